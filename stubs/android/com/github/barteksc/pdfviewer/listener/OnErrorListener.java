// Stand-in for android-pdf-viewer 2.8.x (com.github.barteksc, not served by any registry): only the members this app calls.
package com.github.barteksc.pdfviewer.listener;

/** Called when the document cannot be read. */
public interface OnErrorListener {
    void onError(Throwable t);
}
