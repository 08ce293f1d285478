// Stand-in for android-pdf-viewer 2.8.x (com.github.barteksc, not served by any registry): only the members this app calls.
package com.github.barteksc.pdfviewer.listener;

/** Called when the shown page changes; page is 0-based. */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
