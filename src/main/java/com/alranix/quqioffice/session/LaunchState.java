/*
 * Holds process-wide launch and session flags in one lazily created instance. Callers read and
 * write its public fields directly, and no method resets them.
 */
package com.alranix.quqioffice.session;

import android.net.Uri;

import com.alranix.quqioffice.model.UserInfo;

public class LaunchState {
    private static LaunchState instance = null;
    public String pushClientId = "";
    public boolean openedFromShare = false;
    public boolean rememberLogin = false;
    public boolean enteredFromOutside = false;
    public boolean lockScreenPending = false;
    public UserInfo userInfo = new UserInfo();
    public boolean refreshOnResume = false;
    public boolean badgeApplied = false;
    public boolean chatListReloadPending = false;
    public boolean mobileDataConfirmed = false;
    public Uri sharedUri;
    public long pendingShareQuqiId = 0;
    public long pendingShareNodeId = 0;
    public boolean openPersonalTabPending = false;
    public boolean openAdLinkPending = false;
    public boolean praisePromptPending = false;
    public boolean loganInitialized = false;

    private LaunchState() {
    }

    /**
     * Creates the instance on the first call, and later calls return the same object. A field set
     * anywhere is therefore seen by every caller for as long as the process lives.
     */
    public static LaunchState getInstance() {
        if (null == instance) {
            instance = new LaunchState();
        }
        return instance;
    }
}
