/*
 * Host-to-page notifications: a numeric state change and a reset.
 */
package com.alranix.quqioffice.pages.docPreview.mediaPreview;

public interface PreviewPageCallback {
    void onPageStateChanged(int pageState);
    void onReset();
}
