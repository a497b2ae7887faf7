/*
 * Callbacks from preview pages to their host: toast text and per-index detail results.
 */
package com.alranix.quqioffice.pages.docPreview.mediaPreview;

public interface PreviewActionListener {
    void showToast(String msg);
    void onDetailLoaded(int index);
    void onDetailFailed(int index);
}
