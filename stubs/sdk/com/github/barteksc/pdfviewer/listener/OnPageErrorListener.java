// Stand-in for android-pdf-viewer (com.github.barteksc, not served by any registry): the
// listener the viewer calls when one page cannot be rendered.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
