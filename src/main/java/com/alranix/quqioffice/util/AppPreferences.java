/*
 * Keeps app-wide and per-account settings in one private SharedPreferences file, reached through a
 * lazily created singleton. The settings cover onboarding-guide versions, tips and bubbles, lock
 * codes, session data, media options and transfer counters. Many keys have the current passport id
 * from getPassportId() appended, so each account keeps its own values. setPassportId therefore
 * decides which set of those values every later call reads and writes. Every writer uses apply(),
 * so a value can be read back at once in this process while the disk write finishes in the
 * background. Guide checks compare a stored int with a fixed threshold, so raising both numbers
 * shows a guide again once.
 */
package com.alranix.quqioffice.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alranix.quqioffice.MyAppAgent;

public class AppPreferences {
    /**
     * volatile makes the fully built instance visible to other threads before they skip the lock
     * in getInstance; without it the double-checked locking there could hand out an object whose
     * preferences field is not yet set.
     */
    private static volatile AppPreferences instance = null;
    private SharedPreferences preferences;

    private AppPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app. Every key below lives in this one file, so
        // renaming the file would make all stored settings read as their defaults.
        preferences = context.getSharedPreferences("quqi_preference", Context.MODE_PRIVATE);
        // The preference version is written on every construction, so it is present after the
        // first getInstance call in each process.
        initPreferenceVersion();
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops a second thread that waited on the lock from building another instance. The
     * MyAppAgent singleton itself is passed as the Context, so the file is opened on an
     * application-level object rather than on any activity.
     */
    public static AppPreferences getInstance() {
        if(instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    MyAppAgent agent = MyAppAgent.getInstance();
                    agent.getApp();
                    instance = new AppPreferences(agent);
                }
            }
        }
        return instance;
    }

    /**
     * 记录APP首次启动
     */
    public void markIntroductionPageShown() {
        SharedPreferences.Editor editor = preferences.edit();
        // Writing 8 is what clears the check in isIntroductionPageNeeded, because that method
        // treats any value below 8 as not yet shown.
        editor.putInt("INTRODUCTION_PAGE_VERSION", 8);
        editor.apply();
    }

    /**
     * 是否需要显示新手引导
     */
    public boolean isIntroductionPageNeeded() {
        int lastVersion = preferences.getInt("INTRODUCTION_PAGE_VERSION", 0);
        // A fresh install reads the default 0, and 0 < 8 shows the introduction. After
        // markIntroductionPageShown stores 8, 8 < 8 is false and it stays hidden.
        return lastVersion < 8;
    }

    /**
     * 记录APP引导页显示
     */
    public void markHomePageGuideVersion4() {
        SharedPreferences.Editor editor = preferences.edit();
        // Storing 4 still leaves isHomePageGuideNeeded true, because 4 < 5; only
        // markHomePageGuideVersion5 hides the home-page guide.
        editor.putInt("GUIDE_OF_HOME_PAGE_VERSION", 4);
        editor.apply();
    }

    /**
     * 记录APP引导页显示
     */
    public void markHomePageGuideVersion5() {
        SharedPreferences.Editor editor = preferences.edit();
        // Writing 5 meets the threshold in isHomePageGuideNeeded, so the home-page guide stops
        // showing.
        editor.putInt("GUIDE_OF_HOME_PAGE_VERSION", 5);
        editor.apply();
    }

    /**
     * 是否需要显示首页面的新手指引蒙版
     */
    public boolean isHomePageGuideNeeded() {
        int lastVersion = preferences.getInt("GUIDE_OF_HOME_PAGE_VERSION", 0);
        // With no stored value the result is 0 < 5, which is true. It is still true after version
        // 4 is stored, and becomes false only once 5 is stored.
        return lastVersion < 5;
    }

    public void markPersonalDiskGuideShown() {
        SharedPreferences.Editor editor = preferences.edit();
        // The value written equals the threshold checked in isPersonalDiskGuideNeeded, so that
        // check turns false after this call.
        editor.putInt("GUIDE_OF_PERSONAL_DISK_VERSION", 5);
        editor.apply();
    }

    public boolean isPersonalDiskGuideNeeded() {
        int lastVersion = preferences.getInt("GUIDE_OF_PERSONAL_DISK_VERSION", 0);
        // Returns true until markPersonalDiskGuideShown has stored 5. This key has no passport id
        // suffix, so one account's dismissal hides the guide for every account on the device.
        return lastVersion < 5;
    }


    /**
     * 记录APP引导页显示
     */
    public void markFileListGuideShown() {
        SharedPreferences.Editor editor = preferences.edit();
        // 5 matches the threshold in isFileListGuideNeeded, so this call alone is enough to hide
        // the file-list guide.
        editor.putInt("GUIDE_OF_FILE_LIST_VERSION", 5);
        editor.apply();
    }

    /**
     * 是否需要显示文件列表页面的新手指引蒙版
     */
    public boolean isFileListGuideNeeded() {
        int lastVersion = preferences.getInt("GUIDE_OF_FILE_LIST_VERSION", 0);
        return lastVersion < 5;
    }

    /**
     * 记录APP引导页显示
     */
    public void markEncryptedSpaceGuideShown() {
        SharedPreferences.Editor editor = preferences.edit();
        // Storing 5 makes isEncryptedSpaceGuideNeeded return false from then on.
        editor.putInt("GUIDE_OF_ENCRYPTED_SPACE_VERSION", 5);
        editor.apply();
    }

    /**
     * 是否需要显示加密空间页面的新手指引蒙版
     */
    public boolean isEncryptedSpaceGuideNeeded() {
        int lastVersion = preferences.getInt("GUIDE_OF_ENCRYPTED_SPACE_VERSION", 0);
        return lastVersion < 5;
    }

    /**
     * 记录APP引导页显示
     */
    public void markEbookGuideShown() {
        SharedPreferences.Editor editor = preferences.edit();
        // The e-book guide uses a threshold of 1, unlike the other guides, so storing 1 hides it.
        editor.putInt("GUIDE_OF_EBOOK_VERSION", 1);
        editor.apply();
    }

    /**
     * 是否需要显示电子书页面的新手指引蒙版
     */
    public boolean isEbookGuideNeeded() {
        int lastVersion = preferences.getInt("GUIDE_OF_EBOOK_VERSION", 0);
        // An unset key reads as 0, and 0 < 1 shows the guide.
        return lastVersion < 1;
    }

    public void hideEncryptedEnterTag() {
        SharedPreferences.Editor editor = preferences.edit();
        // The entry tag defaults to shown, and this writes the only value that hides it. Nothing
        // in this class sets it back to true.
        editor.putBoolean("SHOW_ENCRYPTED_ENTER_TAG", false);
        editor.apply();
    }

    public boolean isEncryptedEnterTagShown() {
        // Returns true until hideEncryptedEnterTag has run.
        return preferences.getBoolean("SHOW_ENCRYPTED_ENTER_TAG", true);
    }

    public void hideEncryptedSettingBubble() {
        SharedPreferences.Editor editor = preferences.edit();
        // Like the entry tag, the setting bubble starts visible, and this call hides it on every
        // later check.
        editor.putBoolean("SHOW_ENCRYPTED_SETTING_BUBBLE", false);
        editor.apply();
    }

    public boolean isEncryptedSettingBubbleShown() {
        return preferences.getBoolean("SHOW_ENCRYPTED_SETTING_BUBBLE", true);
    }

    public void setUnusedFlag(boolean isSucceed) {

    }

    public boolean isDisabledFeatureOn() {
        return  false;
    }

    public boolean isDisabledOptionOn() {
        return false;
    }

    public boolean isVipTipHidden() {
        return false;
    }

    public boolean isUpgradeDisabled() {
        return false;
    }

    public boolean isVipEntryHidden() {
        return false;
    }

    public boolean isVipTagHidden() {
        return false;
    }

    public boolean isWelfareFlagSet() {
        return false;
    }

    public boolean shouldRouteCouponToVipPage() {
        return false;
    }

    public boolean isMarketEnabled() {
        return false;
    }

    public boolean isRightsTabEnabled() {
        return false;
    }

    public void setSortOnOff(String flag) {  // 列表排序
        SharedPreferences.Editor editor = preferences.edit();
        // The flag string is stored as given and is shared by all accounts, because the key has no
        // passport id suffix.
        editor.putString("SORT_ON_OFF", flag);
        editor.apply();
    }

    public String getSortOnOff() {// 列表排序
        // Returns an empty string when no sort flag has ever been saved.
        return preferences.getString("SORT_ON_OFF", "");
    }

    /**
     * 私密空间节点
     */
    public void setPrivateSpaceRootNodeId(long rootNodeId) {
        SharedPreferences.Editor editor = preferences.edit();
        // The root node id is stored under a fixed key, so one value is shared across accounts.
        editor.putLong("PRIVATE_SPACE_ROOT_NODE_ID", rootNodeId);
        editor.apply();
    }

    /**
     * 私密空间节点
     */
    public long getPrivateSpaceRootNodeId() {

        // 0 means no private-space root has been stored yet.
        return preferences.getLong("PRIVATE_SPACE_ROOT_NODE_ID", 0);
    }

    /**
     * 加密空间节点
     */
    public void setEncryptedSpaceRootNodeId(long rootNodeId) {
        SharedPreferences.Editor editor = preferences.edit();
        // This is kept under its own key, separate from the private-space root id.
        editor.putLong("ENCRYPTED_SPACE_ROOT_NODE_ID", rootNodeId);
        editor.apply();
    }

    /**
     * 加密空间节点
     */
    public long getEncryptedSpaceRootNodeId() {

        // Reads 0 until setEncryptedSpaceRootNodeId has stored an id.
        return preferences.getLong("ENCRYPTED_SPACE_ROOT_NODE_ID", 0);
    }

    /**
     * app PIN锁密码
     */
    public void setAppPinLockCode(String pinCode) {
        SharedPreferences.Editor editor = preferences.edit();
        // The key ends in the current passport id, so each account keeps its own PIN. For example,
        // passport 42 writes "APP_PIN_LOCK_CODE_42"; before any passport id is set, the suffix is
        // 0.
        editor.putString("APP_PIN_LOCK_CODE_" + getPassportId(), pinCode);
        editor.apply();
    }

    /**
     * app PIN锁密码
     */
    public String getAppPinLockCode() {
        // Returns an empty string when the current account has no PIN stored. A PIN saved under
        // another passport id is not visible here.
        return preferences.getString("APP_PIN_LOCK_CODE_" + getPassportId(), "");
    }

    /**
     * app 手势锁密码
     */
    public void setAppGestureLockCode(String gestureLockCode) {
        SharedPreferences.Editor editor = preferences.edit();
        // The gesture code is also stored per account, under the gesture prefix followed by the
        // passport id.
        editor.putString("APP_GESTURE_LOCK_CODE_" + getPassportId(), gestureLockCode);
        editor.apply();
    }

    /**
     * app 手势锁密码
     */
    public String getAppGestureLockCode() {
        return preferences.getString("APP_GESTURE_LOCK_CODE_" + getPassportId(), "");
    }

    /**
     * app 锁
     */
    public void setAppLockType(int appLockType) {
        SharedPreferences.Editor editor = preferences.edit();
        // The lock type is saved per account, next to the PIN and gesture codes.
        editor.putInt("APP_LOCK_TYPE_" + getPassportId(), appLockType);
        editor.apply();
    }

    /**
     * app 锁
     */
    public int getAppLockType() {
        // 0 is returned for an account that never chose a lock type.
        return preferences.getInt("APP_LOCK_TYPE_" + getPassportId(), 0);
    }

    /**
     * app 锁开关
     */
    public void setAppLockOpen(boolean isOpen) {
        SharedPreferences.Editor editor = preferences.edit();
        // The open/closed switch is kept per account, separate from the stored codes, so turning
        // the lock off leaves those codes in place.
        editor.putBoolean("IS_APP_LOCK_OPEN_" + getPassportId(), isOpen);
        editor.apply();
    }

    /**
     * app 锁开关
     */
    public boolean isAppLockOpen() {
        // Defaults to false, so an account that never enabled the lock reads as unlocked.
        return preferences.getBoolean("IS_APP_LOCK_OPEN_" + getPassportId(), false);
    }

    /**
     * 最新版本的apk md5
     */
    public void setAppNewVersionMd5(String appMd5) {
        // A null checksum is stored as an empty string, so clearing the value and never setting it
        // look the same to getAppNewVersionMd5.
        if (appMd5 == null) {
            appMd5 = "";
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("APP_NEW_VERSION_MD5", appMd5);
        editor.apply();
    }

    /**
     * 最新版本的apk md5
     */
    public String getAppNewVersionMd5() {
        return preferences.getString("APP_NEW_VERSION_MD5", "");
    }

    /**
     * 用户User-Agent
     */
    public void setUserAgent(String userAgent) {
        // The User-Agent string is stored app-wide, without a passport id.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("USER_AGENT", userAgent);
        editor.apply();
    }

    /**
     * 用户User-Agent
     */
    public String getUserAgent() {

        // Empty string when no User-Agent has been saved.
        return preferences.getString("USER_AGENT", "");
    }

    /**
     * 用户cookie
     */
    public void setCookie(String cookie) {
        SharedPreferences.Editor editor = preferences.edit();
        // The cookie is kept under one global key, so it is replaced when the next value is
        // stored.
        editor.putString("COOKIE", cookie);
        editor.apply();
    }

    /**
     * 用户cookie
     */
    public String getCookie() {

        // Returns an empty string when no cookie is stored.
        return preferences.getString("COOKIE", "");
    }

    /**
     * 设置广告的启动次数
     */
    public void setAdLaunchTimes(int times) {
        SharedPreferences.Editor editor = preferences.edit();
        // The key ends in an underscore but has no passport id appended, so the count is shared by
        // all accounts.
        editor.putInt("AD_LAUNCH_TIMES_", times);
        editor.apply();
    }

    /**
     * 获取广告的启动次数
     */
    public int getAdLaunchTimes() {
        // Reads 0 before the first setAdLaunchTimes call.
        return preferences.getInt("AD_LAUNCH_TIMES_", 0);
    }

    /**
     * 设置当前账号的passport id
     */
    public void setPassportId(long passportId) {
        SharedPreferences.Editor editor = preferences.edit();
        // Every per-account key in this class reads this value on each call. Changing it switches
        // which stored set is visible without moving any data, and the old account's values stay
        // on disk under their own suffix.
        editor.putLong("passport_id_v1", passportId);
        editor.apply();
    }

    /**
     * 获取当前账号的passport id
     */
    public long getPassportId() {
        // Returns 0 until a passport id is stored, so per-account keys written before login end in
        // 0.
        return preferences.getLong("passport_id_v1", 0);
    }

    /**
     * 是否自动播放下一个视频
     */
    public void setAutoToNextVideo(boolean autoToNext) {
        SharedPreferences.Editor editor = preferences.edit();
        // Auto-advance is kept per account.
        editor.putBoolean("AUTO_TO_NEXT_VIDEO_" + getPassportId(), autoToNext);
        editor.apply();
    }

    /**
     * 是否自动播放下一个视频
     */
    public boolean isAutoToNextVideo() {
        // Defaults to true, so videos advance to the next one unless the current account has
        // turned this off.
        return preferences.getBoolean("AUTO_TO_NEXT_VIDEO_" + getPassportId(), true);
    }

    /**
     * 音频的循环模式
     */
    public void setAudioLoopMode(int loopMode) {
        SharedPreferences.Editor editor = preferences.edit();
        // The loop mode is global: all accounts share one value.
        editor.putInt("AUDIO_LOOP_MODE", loopMode);
        editor.apply();
    }

    public int getAudioLoopMode() {
        // 0 is returned when no loop mode has been saved.
        return preferences.getInt("AUDIO_LOOP_MODE", 0);
    }

    /**
     * APP通知的开关
     */
    public void setAppNotifySwitch(boolean isSwitchOn) {
        SharedPreferences.Editor editor = preferences.edit();
        // The notification switch is stored per account.
        editor.putBoolean("APP_NOTIFY_SWITCH_" + getPassportId(), isSwitchOn);
        editor.apply();
    }

    /**
     * APP通知的开关
     */
    public boolean isAppNotifyEnabled() {
        // Notifications count as on until the current account turns them off.
        return preferences.getBoolean("APP_NOTIFY_SWITCH_" + getPassportId(), true);
    }

    /**
     * 设置跳过版本
     */
    public void setSkipAppVersion(int version) {
        SharedPreferences.Editor editor = preferences.edit();
        // The skipped version number is global, not per account.
        editor.putInt("SKIP_APP_VERSION", version);
        editor.apply();
    }

    /**
     * 初始化当前的preference版本
     */
    public void initPreferenceVersion() {
        SharedPreferences.Editor editor = preferences.edit();
        // Always writes 1 and is called from the constructor, so the stored value is never absent
        // after startup.
        editor.putInt("perference_version", 1);
        editor.apply();
    }

    /**
     * 获取跳过版本
     */
    public int getSkipAppVersion() {
        // 0 means no version has been skipped.
        return preferences.getInt("SKIP_APP_VERSION", 0);
    }

    /**
     * 设置用户名
     */
    public void setUserName(String userName) {
        SharedPreferences.Editor editor = preferences.edit();
        // The name is kept under one global key and is replaced by the next call.
        editor.putString("USER_NAME", userName);
        editor.apply();
    }

    /**
     * 获取用户名
     */
    public String getUserName() {
        return preferences.getString("USER_NAME", "");
    }

    /**
     * 设置用户手机号
     */
    public void setUserPhone(String userPhone) {
        SharedPreferences.Editor editor = preferences.edit();
        // Unlike most keys in this class, this one is lowercase.
        editor.putString("user_phone", userPhone);
        editor.apply();
    }

    /**
     * 获取用户手机号
     */
    public String getUserPhone() {
        // Returns an empty string when no phone number is stored.
        return preferences.getString("user_phone", "");
    }

    /**
     * 设置团队列表的显示方式
     */
    public void setTeamListDisplayType(int displayType) {
        SharedPreferences.Editor editor = preferences.edit();
        // The display type is stored per account.
        editor.putInt("TEAM_LIST_DISPLAY_TYPE_" + getPassportId(), displayType);
        editor.apply();
    }

    /**
     * 0 is the display type for an account that never chose one.
     */
    public int getTeamListDisplayType() {
        return preferences.getInt("TEAM_LIST_DISPLAY_TYPE_" + getPassportId(), 0);
    }

    public void setCurrentVipType(int state) {
        SharedPreferences.Editor editor = preferences.edit();
        // The VIP type is cached per account.
        editor.putInt("CURRENT_VIP_TYPE_" + getPassportId(), state);
        editor.apply();
    }

    public int getCurrentVipType() {
        // Reads 0 when no VIP type has been cached for the current passport id.
        return preferences.getInt("CURRENT_VIP_TYPE_" + getPassportId(), 0);
    }

    /**
     * 设置公告索引
     */
    public void setBulletinIndex(int bulletinIndex) {
        SharedPreferences.Editor editor = preferences.edit();
        // No underscore separates the prefix from the passport id, so passport 42 uses
        // "BULLETIN_INDEX42". Existing values are found only if this exact concatenation is kept.
        editor.putInt("BULLETIN_INDEX" + getPassportId(), bulletinIndex);
        editor.apply();
    }

    /**
     * 获取公告索引
     */
    public int getBulletinIndex() {
        // Returns 0 for an account with no stored index.
        return preferences.getInt("BULLETIN_INDEX" + getPassportId(), 0);
    }

    /**
     * 设置消息的更新时间
     */
    public void setBulletinUpdateTime(long bulletinUpdateTime) {
        SharedPreferences.Editor editor = preferences.edit();
        // The time is stored per account, with the passport id appended directly after the prefix.
        editor.putLong("BULLETIN_UPDATE_TIME" + getPassportId(), bulletinUpdateTime);
        editor.apply();
    }

    /**
     * 获取消息的更新时间
     */
    public long getBulletinUpdateTime() {
        // 0 is returned when no update time has been stored.
        return preferences.getLong("BULLETIN_UPDATE_TIME" + getPassportId(), 0);
    }

    /**
     * 设置最新的活动id
     */
    public void setNewActivityId(String newActivityId) {
        SharedPreferences.Editor editor = preferences.edit();
        // The activity id is kept per account.
        editor.putString("NEW_ACTIVITY_ID" + getPassportId(), newActivityId);
        editor.apply();
    }

    /**
     * 获取最新的活动id
     */
    public String getNewActivityId() {
        // Empty string when the current account has no stored activity id.
        return preferences.getString("NEW_ACTIVITY_ID" + getPassportId(), "");
    }

    /**
     * 获取动态未读数
     */
    public int getDynamicUnread() {
        // This key is global and returns 0 when absent.
        return preferences.getInt("DYNAMIC_UNREAD", 0);
    }

    /**
     * 设置是否开放个人页面
     */
    public void setPersonalPageOpen(boolean isOpen) {
        SharedPreferences.Editor editor = preferences.edit();
        // The personal-page switch is stored per account.
        editor.putBoolean("IS_OPEN_PERSONAL_PAGE" + getPassportId(), isOpen);
        editor.apply();
    }

    public boolean isPersonalPageOpen() {
        // Defaults to false, so the personal page counts as closed until this account opens it.
        return preferences.getBoolean("IS_OPEN_PERSONAL_PAGE" + getPassportId(), false);
    }

    /**
     * 是否隐藏最近
     */
    public void setHideRecent(boolean hideRecent) {
        SharedPreferences.Editor editor = preferences.edit();
        // The recent-items setting is per account.
        editor.putBoolean("IS_HIDE_RECENT" + getPassportId(), hideRecent);
        editor.apply();
    }

    /**
     * 是否隐藏最近
     */
    public boolean isHideRecent() {
        // False by default, so recent items show unless hidden for this account.
        return preferences.getBoolean("IS_HIDE_RECENT" + getPassportId(), false);
    }

    /**
     * 是否推荐创建团队
     */
    public boolean isCreateTeamRecommended() {
        // Defaults to true for any account that has no stored value under this key.
        return preferences.getBoolean("IS_COMMEND_CREATE_TEAM" + getPassportId(), true);
    }

    /**
     * 是否折叠文件操作
     */
    public void setFileOperationCollapsed(boolean collapsed) {
        SharedPreferences.Editor editor = preferences.edit();
        // The collapse state is global, so all accounts share it.
        editor.putBoolean("IS_FILE_OPERATION_COLLAPSE", collapsed);
        editor.apply();
    }

    /**
     * 是否折叠文件操作
     */
    public boolean isFileOperationCollapsed() {
        // File operations start expanded, because the default is false.
        return preferences.getBoolean("IS_FILE_OPERATION_COLLAPSE", false);
    }

    /**
     * 是否显示隐私协议
     */
    public void setPrivacyDialogShowFlag(int showFlag) {
        SharedPreferences.Editor editor = preferences.edit();
        // An int flag is stored rather than a boolean; its meaning is left to the callers.
        editor.putInt("IS_SHOW_PRIVACY_DIALOG_INT", showFlag);
        editor.apply();
    }

    /**
     * 是否显示隐私协议
     */
    public int getPrivacyDialogShowFlag() {
        // Returns 0 when no flag has been stored.
        return preferences.getInt("IS_SHOW_PRIVACY_DIALOG_INT", 0);
    }

    /**
     * 不再显示存储权限提醒
     */
    public void hideStoragePermissionTip() {
        SharedPreferences.Editor editor = preferences.edit();
        // This writes the only value that hides the tip, and it applies to every account.
        editor.putBoolean("IS_SHOW_STORAGE_PERMISSION", false);
        editor.apply();
    }

    /**
     * 是否显示权限提醒——true显示，false不显示
     */
    public boolean isStoragePermissionTipShown() {
        // Returns true until hideStoragePermissionTip has run.
        return preferences.getBoolean("IS_SHOW_STORAGE_PERMISSION", true);
    }

    /**
     * 设置用户头像
     */
    public void setUserAvatar(String userAvatar) {
        SharedPreferences.Editor editor = preferences.edit();
        // The avatar string is kept under one global key.
        editor.putString("USER_AVATAR", userAvatar);
        editor.apply();
    }

    /**
     * 获取用户头像
     */
    public String getUserAvatar() {
        // Empty string when no avatar has been saved.
        return preferences.getString("USER_AVATAR", "");
    }

    public void setApkChannel(String apkChannel) {
        SharedPreferences.Editor editor = preferences.edit();
        // The channel string is stored globally.
        editor.putString("APK_CHANNEL", apkChannel);
        editor.apply();
    }

    public String getApkChannel() {
        // Returns an empty string when no channel has been recorded.
        return preferences.getString("APK_CHANNEL", "");
    }

    public void setTransferUploadFailedNum(int failedNum) {
        // Negative input is clamped to 0, so a caller that decrements past zero stores 0: for
        // example, -3 becomes 0.
        failedNum = Math.max(failedNum, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("TRANSFER_UPLOAD_FAILED_NUM_" + getPassportId(), failedNum);
        editor.apply();
    }

    public void setTransferDownloadFailedNum(int failedNum) {
        // The same clamp as for uploads keeps the stored download count non-negative.
        failedNum = Math.max(failedNum, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("TRANSFER_DOWNLOAD_FAILED_NUM_" + getPassportId(), failedNum);
        editor.apply();
    }

    public int getTransferUploadFailedNum() {
        // Per-account upload failure count, 0 when unset.
        return preferences.getInt("TRANSFER_UPLOAD_FAILED_NUM_" + getPassportId(), 0);
    }

    public int getTransferDownloadFailedNum() {
        // Per-account download failure count, 0 when unset.
        return preferences.getInt("TRANSFER_DOWNLOAD_FAILED_NUM_" + getPassportId(), 0);
    }

    public int getTransferFailedTotal() {
        // Adds the current account's two counts. For example, 2 upload failures and 3 download
        // failures give 5.
        return getTransferUploadFailedNum() + getTransferDownloadFailedNum();
    }

    public void markTransferUploadSuccess() {
        SharedPreferences.Editor editor = preferences.edit();
        // A global one-way flag: this class only ever writes true here.
        editor.putBoolean("TRANSFER_UP_A_FILE_SUCCESS", true);
        editor.apply();
    }

    public boolean isTransferUploadSuccess() {
        // Reads false until markTransferUploadSuccess has run.
        return preferences.getBoolean("TRANSFER_UP_A_FILE_SUCCESS", false);
    }

    public void markTransferDownloadSuccess() {
        SharedPreferences.Editor editor = preferences.edit();
        // The key spells "DOW" rather than "DOWN"; reads and writes must keep that exact spelling
        // to match.
        editor.putBoolean("TRANSFER_DOW_A_FILE_SUCCESS", true);
        editor.apply();
    }

    public boolean isTransferDownloadSuccess() {
        // Reads false until markTransferDownloadSuccess has run.
        return preferences.getBoolean("TRANSFER_DOW_A_FILE_SUCCESS", false);
    }

    public void recordRatingDialogShowTime() {
        SharedPreferences.Editor editor = preferences.edit();
        // Records the current wall-clock time in milliseconds since the epoch.
        editor.putLong("RATING_DIALOG_SHOW_TIME", System.currentTimeMillis());
        editor.apply();
    }

    public long getRatingDialogShowTime() {
        // -1 separates the case of never being shown from any real timestamp.
        return preferences.getLong("RATING_DIALOG_SHOW_TIME", -1);
    }

    public void setRatingDialogShowTimes(int times) {
        SharedPreferences.Editor editor = preferences.edit();
        // The count is stored as given and shared by all accounts.
        editor.putInt("RATING_DIALOG_SHOW_TIMES", times);
        editor.apply();
    }

    public int getRatingDialogShowTimes() {
        // Returns 0 before any count has been stored.
        return preferences.getInt("RATING_DIALOG_SHOW_TIMES", 0);
    }
}
