package com.alranix.quqioffice.session;

import android.net.Uri;

import com.alranix.quqioffice.model.UserInfo;

/**
 * Process-wide holder of public mutable flags, created on the first getInstance call. Fields start
 * at the defaults shown, and nothing here resets them.
 */
public class LaunchState {
    private static LaunchState instance = null;
    public String pushClientId = "";
    public boolean openedFromShare = false;
    public boolean rememberLogin = false;
    public boolean isDebug = false;
    public boolean isTeamSpace = false;
    public UserInfo userInfo = new UserInfo();
    public boolean isUploading = false;
    public boolean badgeApplied = false;
    public boolean isNetworkAvailable = false;
    public boolean isPhotoMode = false;
    public Uri sharedUri;
    public long startTime = 0;
    public long endTime = 0;
    public boolean isSelected = false;
    public boolean isEditing = false;
    public boolean isLoaded = false;
    public boolean isSyncing = false;

    private LaunchState() {
    }

    public static LaunchState getInstance() {
        if (null == instance) {
            instance = new LaunchState();
        }
        return instance;
    }
}
