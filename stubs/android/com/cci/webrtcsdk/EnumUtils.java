// Stand-in for the CCI WebRTC video SDK (not served by any registry): only the members this app calls; no media, connection answered locally.
package com.cci.webrtcsdk;

public class EnumUtils {

    /** Layout of the conference video. The app names the type in a callback only and uses no constant. */
    public enum LAYOUT_MODE {
    }
}
