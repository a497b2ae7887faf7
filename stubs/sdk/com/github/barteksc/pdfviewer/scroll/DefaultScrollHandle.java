// Stand-in for android-pdf-viewer (com.github.barteksc, not served by any registry): the
// default scroll handle; this plain stand-in draws nothing.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle implements ScrollHandle {
    private final Context context;

    public DefaultScrollHandle(Context context) {
        this.context = context;
    }
}
