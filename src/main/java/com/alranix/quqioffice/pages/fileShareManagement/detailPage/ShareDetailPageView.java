/*
 * Callbacks the detail page implements beyond loading and toasts: show a loaded share and react to
 * a successful cancel.
 */
package com.alranix.quqioffice.pages.fileShareManagement.detailPage;

import com.alranix.quqioffice.model.FileShare;
import com.alranix.quqioffice.pages.base.BaseLoadingView;

public interface ShareDetailPageView extends BaseLoadingView {
    void showShareDetail(FileShare share, boolean firstLoad,boolean fromCache);

    void onCancelShareSuccess();
}
