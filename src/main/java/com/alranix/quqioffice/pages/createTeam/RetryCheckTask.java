/*
 * Runnable that repeats the server creation check, using its callback's activity and team id.
 */
package com.alranix.quqioffice.pages.createTeam;

class RetryCheckTask implements Runnable {
    final TeamCheckCallback callback;

    RetryCheckTask(TeamCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.checkTeamCreated(callback.teamId);
    }
}
