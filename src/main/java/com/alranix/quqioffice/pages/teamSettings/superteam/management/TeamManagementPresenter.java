/*
 * Adds nothing to BaseView; TeamManagementPresenterImpl forwards those calls to the page.
 */
package com.alranix.quqioffice.pages.teamSettings.superteam.management;

import com.alranix.quqioffice.pages.base.BaseView;

public interface TeamManagementPresenter extends BaseView {
}
