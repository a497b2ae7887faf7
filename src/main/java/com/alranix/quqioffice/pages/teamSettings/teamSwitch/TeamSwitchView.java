/*
 * Screen-side contract the presenter relays to: the same switch callbacks as SwitchView, plus
 * loading display from BaseLoadingView.
 */
package com.alranix.quqioffice.pages.teamSettings.teamSwitch;

import com.alranix.quqioffice.model.TeamSwitch;
import com.alranix.quqioffice.pages.base.BaseLoadingView;

public interface TeamSwitchView extends BaseLoadingView {
    void showSwitch(TeamSwitch teamSwitch);

    void showSwitchError(int switchType,String msg);

    void onSwitchSet(int switchType);

}
