// Stand-in for android-pdf-viewer (com.github.barteksc, not served by any registry): the scroll
// handle type that PDFView.Configurator.scrollHandle takes.
package com.github.barteksc.pdfviewer.scroll;

public interface ScrollHandle {
}
