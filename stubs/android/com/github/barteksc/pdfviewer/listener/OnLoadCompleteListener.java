// Stand-in for android-pdf-viewer 2.8.x (com.github.barteksc, not served by any registry): only the members this app calls.
package com.github.barteksc.pdfviewer.listener;

/** Called once the document is read, with its page count. */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
