// Stand-in for android-pdf-viewer (com.github.barteksc, not served by any registry): the
// listener the viewer calls once the document is open, with its number of pages.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
