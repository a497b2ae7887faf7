// Stand-in for android-pdf-viewer (com.github.barteksc, not served by any registry): the
// listener the viewer calls when the document cannot be opened.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
