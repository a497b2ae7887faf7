/*
 * Has no state or behaviour; its constructor takes a presenter and keeps nothing from it.
 */
package com.alranix.quqioffice.pages.teamSettings.superteam.management;

public class TeamManagementModel {

    TeamManagementModel(final TeamManagementPresenter presenter) {
    }
}
