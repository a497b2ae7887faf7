/*
 * Callback contract through which a tapped file operation item is reported.
 */
package com.alranix.quqioffice.pages.encryptedSpace.fileOperations;

import com.prirevio.library.widget.bannerView.BannerBuilder;

public interface OperationListener {
    void onOperationClick(BannerBuilder operationItem);
}
