/*
 * Callbacks the model uses to report results to its presenter, mirroring the page's view
 * interface.
 */
package com.alranix.quqioffice.pages.fileShareManagement.detailPage;

import com.alranix.quqioffice.model.FileShare;
import com.alranix.quqioffice.pages.base.BaseView;

public interface ShareDetailView extends BaseView {
    void showShareDetail(FileShare share, boolean firstLoad,boolean fromCache);

    void onCancelShareSuccess();
}
