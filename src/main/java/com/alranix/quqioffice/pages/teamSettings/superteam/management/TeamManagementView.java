/*
 * Adds nothing to BaseLoadingView; TeamManagementPage implements it and its presenter calls it.
 */
package com.alranix.quqioffice.pages.teamSettings.superteam.management;

import com.alranix.quqioffice.pages.base.BaseLoadingView;

public interface TeamManagementView extends BaseLoadingView {
}
