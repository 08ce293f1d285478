// Stand-in for the CCI WebRTC video SDK (not served by any registry): only the members this app calls; no media, connection answered locally.
package com.cci.webrtcsdk;

/** A conference member. The app only receives it in OnCCIWebRTCEvent callbacks and reads none of its members. */
public class Participant {
}
