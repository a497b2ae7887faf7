/*
 * Callbacks through which the data source delivers loaded switch states, errors tagged by switch
 * type, and confirmed changes.
 */
package com.alranix.quqioffice.pages.teamSettings.teamSwitch;

import com.alranix.quqioffice.model.TeamSwitch;
import com.alranix.quqioffice.pages.base.BaseView;

public interface SwitchView extends BaseView {
    void showSwitch(TeamSwitch teamSwitch);

    void showSwitchError(int teamSwitchType,String msg);

    void onSwitchSet(int teamSwitchType);
}
