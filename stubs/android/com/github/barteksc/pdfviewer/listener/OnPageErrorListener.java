// Stand-in for android-pdf-viewer 2.8.x (com.github.barteksc, not served by any registry): only the members this app calls.
package com.github.barteksc.pdfviewer.listener;

/** Called when one page cannot be rendered. */
public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
