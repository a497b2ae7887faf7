/*
 * Re-sends the team creation check for the id held by the callback that posted it.
 */
package com.alranix.quqioffice.pages.main;

class RetryCheckRunnable implements Runnable {
    final TeamCheckCallback callback;

    RetryCheckRunnable(TeamCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.helper.checkTeamCreated(callback.teamId);
    }

}
