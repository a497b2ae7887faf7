// Stand-in for android-pdf-viewer (com.github.barteksc, not served by any registry): how pages
// are fitted into the view.
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
