/*
 * Registers every page reachable through the router's "app" group by filling a caller-supplied map
 * from route key to RouteMeta. The router passes its own atlas to loadInto, and each put binds one
 * key to a route type (activity or fragment), a destination class, the lowercased path, the group
 * name, an optional map from extra name to type code, a priority of -1 and an extra value of
 * Integer.MIN_VALUE. The class keeps no state, so the atlas is the only thing changed, and a put
 * under a key that is already present replaces the earlier value.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alranix.quqioffice.pages.ExitAppPage;
import com.alranix.quqioffice.pages.FileShareQRCodePage;
import com.alranix.quqioffice.pages.MaintenancePage;
import com.alranix.quqioffice.pages.ModifyBannerActivity;
import com.alranix.quqioffice.pages.PreferenceSettingsActivity;
import com.alranix.quqioffice.pages.PrivateSpace.PrivateSpaceActivity;
import com.alranix.quqioffice.pages.SecuritySettings.GestureLockPageActivity;
import com.alranix.quqioffice.pages.SecuritySettings.GestureLockSettingActivity;
import com.alranix.quqioffice.pages.SecuritySettings.PinLockPageActivity;
import com.alranix.quqioffice.pages.SecuritySettings.PinLockSettingActivity;
import com.alranix.quqioffice.pages.SecuritySettings.SecuritySettingsActivity;
import com.alranix.quqioffice.pages.TeamShareQRCodePage;
import com.alranix.quqioffice.pages.bannerMarket.BannerMarketActivity;
import com.alranix.quqioffice.pages.bannerMarket.ExistingBannerActivity;
import com.alranix.quqioffice.pages.biscuitAndBeanList.BiscuitAndBeanListActivity;
import com.alranix.quqioffice.pages.cloudDirectoryPicker.CloudDirectoryPickerActivity;
import com.alranix.quqioffice.pages.cloudFilePicker.CloudFilePickerActivity;
import com.alranix.quqioffice.pages.createTeam.CreateTeamActivity;
import com.alranix.quqioffice.pages.docPreview.NonsupportDocActivity;
import com.alranix.quqioffice.pages.docPreview.PdfPreviewActivity;
import com.alranix.quqioffice.pages.docPreview.audioPlayer.AudioPlayerActivity;
import com.alranix.quqioffice.pages.docPreview.mediaPreview.PicturePreviewActivity;
import com.alranix.quqioffice.pages.docPreview.videoPlayer.VideoPlayerActivity;
import com.alranix.quqioffice.pages.encryptedSpace.EncryptedSpaceActivity;
import com.alranix.quqioffice.pages.encryptedSpace.setting.EncryptedSettingPage;
import com.alranix.quqioffice.pages.fileCategory.FileCategoryActivity;
import com.alranix.quqioffice.pages.fileList.FileListActivity;
import com.alranix.quqioffice.pages.fileShareManagement.detailPage.FileShareDetailPage;
import com.alranix.quqioffice.pages.fileShareManagement.listPage.FileShareListPage;
import com.alranix.quqioffice.pages.footprint.TeamFootprintActivity;
import com.alranix.quqioffice.pages.friendApplyList.FriendApplyListPage;
import com.alranix.quqioffice.pages.goodsDetailPage.GoodsDetailActivity;
import com.alranix.quqioffice.pages.introductionPage.IntroductionPageActivity;
import com.alranix.quqioffice.pages.localPdfPreview.LocalPdfPreviewActivity;
import com.alranix.quqioffice.pages.login.codeLogin.CodeLoginActivity;
import com.alranix.quqioffice.pages.login.codeLogin.LoginActivity;
import com.alranix.quqioffice.pages.login.pwdLogin.PwdLoginActivity;
import com.alranix.quqioffice.pages.main.MainActivity;
import com.alranix.quqioffice.pages.main.chatlist.ChatListFragment;
import com.alranix.quqioffice.pages.main.favorite.FavoriteFragment;
import com.alranix.quqioffice.pages.main.home.HomeFragment;
import com.alranix.quqioffice.pages.main.mine.MeFragment;
import com.alranix.quqioffice.pages.main.personaldisk.PersonalDiskFragment;
import com.alranix.quqioffice.pages.main.recent.RecentFragment;
import com.alranix.quqioffice.pages.marketPage.MarketActivity;
import com.alranix.quqioffice.pages.messages.chatMessage.ChatMessagePage;
import com.alranix.quqioffice.pages.messages.friendMessage.FriendMessagePage;
import com.alranix.quqioffice.pages.messages.systemMessage.SystemMessagePage;
import com.alranix.quqioffice.pages.messages.teamMessage.TeamMessagePage;
import com.alranix.quqioffice.pages.myFriends.MyFriendsActivity;
import com.alranix.quqioffice.pages.myRights.MyRightsActivity;
import com.alranix.quqioffice.pages.myRights.privateSpaceManagement.PrivateSpaceManagementActivity;
import com.alranix.quqioffice.pages.myRights.privateSpaceManagement.PrivateSpacePwdSettingActivity;
import com.alranix.quqioffice.pages.myRights.speedRateManagement.SpeedRateManagementPage;
import com.alranix.quqioffice.pages.myRights.teamRights.TeamRightsPage;
import com.alranix.quqioffice.pages.orderDetail.GoodsOrderDetailActivity;
import com.alranix.quqioffice.pages.orderDetail.PayOrderDetailActivity;
import com.alranix.quqioffice.pages.orderList.OrderListActivity;
import com.alranix.quqioffice.pages.recentlyAndFavorite.RecentlyAndFavoritePage;
import com.alranix.quqioffice.pages.recycleBin.RecyclerActivity;
import com.alranix.quqioffice.pages.register.RegisterActivity;
import com.alranix.quqioffice.pages.scanQRCode.ScanQRCodeActivity;
import com.alranix.quqioffice.pages.settings.AccountAndSecurityPage;
import com.alranix.quqioffice.pages.settings.SystemSettingsPage;
import com.alranix.quqioffice.pages.skin.SkinListPage;
import com.alranix.quqioffice.pages.teamMember.TeamMembersActivity;
import com.alranix.quqioffice.pages.teamSettings.TeamTypeSettingActivity;
import com.alranix.quqioffice.pages.teamSettings.personal.PersonalTeamSettingsActivity;
import com.alranix.quqioffice.pages.teamSettings.superteam.TeamSettingsPage;
import com.alranix.quqioffice.pages.teamSettings.superteam.management.TeamManagementPage;
import com.alranix.quqioffice.pages.transferList.TransferListActivity;
import com.alranix.quqioffice.pages.verifyPassword.VerifyPasswordActivity;
import com.alranix.quqioffice.pages.videoRecord.VideoPreviewActivity;
import com.alranix.quqioffice.pages.videoRecord.VideoRecordActivity;
import com.alranix.quqioffice.pages.vipPage.VipPageActivity;
import com.alranix.quqioffice.pages.walletPage.GetBeansPage;
import com.alranix.quqioffice.pages.walletPage.WalletPage;
import com.alranix.quqioffice.pages.webView.InnerWebPageActivity;
import com.alranix.quqioffice.pages.webView.OuterWebPageActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements IRouteGroup so the router can ask one object to add all "app" routes at once; with no
 * fields, any instance behaves like any other, and repeating loadInto leaves the atlas holding the
 * same keys and classes.
 */
public class ARouter$$Group$$app implements IRouteGroup {
  /**
   * Each call writes the same fixed keys into atlas with freshly built RouteMeta objects and
   * parameter maps; it never reads or clears entries, so routes of other groups stay untouched. A
   * null atlas fails with NullPointerException on the first put.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps its mixed case ("/app/accountAndSecurity") while the path stored inside
    // RouteMeta is lowercased ("/app/accountandsecurity"), so a lookup in atlas must use the key
    // spelling. A null parameter map means the route declares no typed extras. The trailing -1 and
    // -2147483648 (Integer.MIN_VALUE) are the priority and extra arguments, the same on every
    // route here.
    atlas.put("/app/accountAndSecurity", RouteMeta.build(RouteType.ACTIVITY, AccountAndSecurityPage.class, "/app/accountandsecurity", "app", null, -1, -2147483648));
    // Each double-brace HashMap is an anonymous HashMap subclass whose initializer runs the puts;
    // being created in an instance method, it also captures this group object. Values follow
    // ARouter's TypeKind ordinals: REQUEST_TOKEN and DIR_NAME are 8 (String), QUQI_ID and NODE_ID
    // are 4 (long), fileMode is 3 (int).
    atlas.put("/app/audioPlayerPage", RouteMeta.build(RouteType.ACTIVITY, AudioPlayerActivity.class, "/app/audioplayerpage", "app", new HashMap<String, Integer>() {{put("REQUEST_TOKEN", 8); put("QUQI_ID", 4); put("fileMode", 3); put("NODE_ID", 4); put("DIR_NAME", 8); }}, -1, -2147483648));
    // NODE_ID is declared 8 (String) here, while audioPlayerPage declares it 4 (long); type codes
    // are set per route, so the same extra name can carry a different type on different pages.
    atlas.put("/app/bannerMarketPage", RouteMeta.build(RouteType.ACTIVITY, BannerMarketActivity.class, "/app/bannermarketpage", "app", new HashMap<String, Integer>() {{put("QUQI_ID", 4); put("NODE_ID", 8); }}, -1, -2147483648));
    // PAGE_TYPE is 0 (boolean) on this route while most other routes declare it 3 (int), and
    // NODE_ID is 6 (float) rather than the 4 or 8 used elsewhere; an extra must be supplied in the
    // type this route declares.
    atlas.put("/app/biscuitAndBeanList", RouteMeta.build(RouteType.ACTIVITY, BiscuitAndBeanListActivity.class, "/app/biscuitandbeanlist", "app", new HashMap<String, Integer>() {{put("PAGE_TYPE", 0); put("NODE_ID", 6); }}, -1, -2147483648));
    // First of the six RouteType.FRAGMENT entries (chatList, favorite, home, me, personalDisk,
    // recent); every other route in this group is RouteType.ACTIVITY, so only these six name
    // fragment classes.
    atlas.put("/app/chatList", RouteMeta.build(RouteType.FRAGMENT, ChatListFragment.class, "/app/chatlist", "app", null, -1, -2147483648));
    // Extra names are matched exactly, and this route mixes styles: lowercase chat_token and
    // chat_group_id (both String) next to uppercase QUQI_ID and NODE_ID (long) and DIR_NAME
    // (String).
    atlas.put("/app/chatMessagePage", RouteMeta.build(RouteType.ACTIVITY, ChatMessagePage.class, "/app/chatmessagepage", "app", new HashMap<String, Integer>() {{put("QUQI_ID", 4); put("chat_token", 8); put("NODE_ID", 4); put("chat_group_id", 8); put("DIR_NAME", 8); }}, -1, -2147483648));
    // SELECT_LOCATION_TYPE and fileMode are int, target_node_id and QUQI_ID are long, and
    // REQUEST_TOKEN is String; the route key says cloudFilePicker and the class is
    // CloudFilePickerActivity.
    atlas.put("/app/cloudFilePicker", RouteMeta.build(RouteType.ACTIVITY, CloudFilePickerActivity.class, "/app/cloudfilepicker", "app", new HashMap<String, Integer>() {{put("SELECT_LOCATION_TYPE", 3); put("REQUEST_TOKEN", 8); put("QUQI_ID", 4); put("fileMode", 3); put("target_node_id", 4); }}, -1, -2147483648));
    // CLOUD_DISK_PATH_CONFIG carries code 10 (Parcelable), the only such code in this group, so
    // this picker takes its whole configuration as one object instead of separate fields; note the
    // key "/app/cloudPathPicker" leads to CloudDirectoryPickerActivity.
    atlas.put("/app/cloudPathPicker", RouteMeta.build(RouteType.ACTIVITY, CloudDirectoryPickerActivity.class, "/app/cloudpathpicker", "app", new HashMap<String, Integer>() {{put("CLOUD_DISK_PATH_CONFIG", 10); }}, -1, -2147483648));
    atlas.put("/app/createTeam", RouteMeta.build(RouteType.ACTIVITY, CreateTeamActivity.class, "/app/createteam", "app", null, -1, -2147483648));
    // Route keys do not always follow class names: "/app/docMediaPreview" opens
    // PicturePreviewActivity, with open_pic_index as an int start position beside the usual token
    // and mode.
    atlas.put("/app/docMediaPreview", RouteMeta.build(RouteType.ACTIVITY, PicturePreviewActivity.class, "/app/docmediapreview", "app", new HashMap<String, Integer>() {{put("REQUEST_TOKEN", 8); put("fileMode", 3); put("open_pic_index", 3); }}, -1, -2147483648));
    // The widest file-preview declaration: seven extras, adding TREE_ID (long) and FILE_TYPE
    // (String) to the token, team, node, mode and directory fields.
    atlas.put("/app/docPreviewUnsupported", RouteMeta.build(RouteType.ACTIVITY, NonsupportDocActivity.class, "/app/docpreviewunsupported", "app", new HashMap<String, Integer>() {{put("REQUEST_TOKEN", 8); put("QUQI_ID", 4); put("TREE_ID", 4); put("fileMode", 3); put("NODE_ID", 4); put("FILE_TYPE", 8); put("DIR_NAME", 8); }}, -1, -2147483648));
    // IS_FROM_TRANSFER_PAGE and DIR_IS_COLLECT are code 0 (boolean); the rest match the directory
    // extras used by the file-list routes.
    atlas.put("/app/encryptedSpace", RouteMeta.build(RouteType.ACTIVITY, EncryptedSpaceActivity.class, "/app/encryptedspace", "app", new HashMap<String, Integer>() {{put("REQUEST_TOKEN", 8); put("IS_FROM_TRANSFER_PAGE", 0); put("QUQI_ID", 4); put("DIR_IS_COLLECT", 0); put("NODE_ID", 4); put("DIR_NAME", 8); }}, -1, -2147483648));
    atlas.put("/app/encryptedSpaceSetting", RouteMeta.build(RouteType.ACTIVITY, EncryptedSettingPage.class, "/app/encryptedspacesetting", "app", new HashMap<String, Integer>() {{put("QUQI_ID", 4); }}, -1, -2147483648));
    atlas.put("/app/existingBannerPage", RouteMeta.build(RouteType.ACTIVITY, ExistingBannerActivity.class, "/app/existingbannerpage", "app", new HashMap<String, Integer>() {{put("QUQI_ID", 4); }}, -1, -2147483648));
    atlas.put("/app/exitAppPage", RouteMeta.build(RouteType.ACTIVITY, ExitAppPage.class, "/app/exitapppage", "app", null, -1, -2147483648));
    atlas.put("/app/favorite", RouteMeta.build(RouteType.FRAGMENT, FavoriteFragment.class, "/app/favorite", "app", null, -1, -2147483648));
    // Resolves to pages.fileList.FileListActivity from the imports; "/app/superFileListActivity"
    // further down names a different class of the same simple name with an identical set of four
    // extras.
    atlas.put("/app/fileListActivity", RouteMeta.build(RouteType.ACTIVITY, FileListActivity.class, "/app/filelistactivity", "app", new HashMap<String, Integer>() {{put("QUQI_ID", 4); put("DIR_IS_COLLECT", 0); put("NODE_ID", 4); put("DIR_NAME", 8); }}, -1, -2147483648));
    // NODE_ID and TEAM_NAME are both 8 (String) here, whereas fileListActivity just above declares
    // NODE_ID as 4 (long).
    atlas.put("/app/fileShareDetailPage", RouteMeta.build(RouteType.ACTIVITY, FileShareDetailPage.class, "/app/filesharedetailpage", "app", new HashMap<String, Integer>() {{put("QUQI_ID", 4); put("TEAM_NAME", 8); put("NODE_ID", 8); put("FILE_TYPE", 8); }}, -1, -2147483648));
    atlas.put("/app/fileShareListPage", RouteMeta.build(RouteType.ACTIVITY, FileShareListPage.class, "/app/filesharelistpage", "app", null, -1, -2147483648));
    // Seven extras for the share QR page: EXPIRE_DAYS is int, IS_ENCRYPT is boolean, FILE_SUFFIX,
    // FILE_TYPE and FILE_NAME are String, QUQI_ID and NODE_ID are long.
    atlas.put("/app/fileShareQRCode", RouteMeta.build(RouteType.ACTIVITY, FileShareQRCodePage.class, "/app/fileshareqrcode", "app", new HashMap<String, Integer>() {{put("QUQI_ID", 4); put("EXPIRE_DAYS", 3); put("FILE_SUFFIX", 8); put("NODE_ID", 4); put("FILE_TYPE", 8); put("FILE_NAME", 8); put("IS_ENCRYPT", 0); }}, -1, -2147483648));
    atlas.put("/app/friendApplyList", RouteMeta.build(RouteType.ACTIVITY, FriendApplyListPage.class, "/app/friendapplylist", "app", null, -1, -2147483648));
    // CHAT_GROUP_TYPE is int on this route and on the group and system message routes, the only
    // extra each of the three declares.
    atlas.put("/app/friendMessagePage", RouteMeta.build(RouteType.ACTIVITY, FriendMessagePage.class, "/app/friendmessagepage", "app", new HashMap<String, Integer>() {{put("CHAT_GROUP_TYPE", 3); }}, -1, -2147483648));
    atlas.put("/app/gestureLockPage", RouteMeta.build(RouteType.ACTIVITY, GestureLockPageActivity.class, "/app/gesturelockpage", "app", null, -1, -2147483648));
    // IS_OPEN_BY_SWITCH (boolean) is the single extra here and on "/app/pinLockSetting"; the
    // matching lock pages "/app/gestureLockPage" and "/app/pinLockPage" declare none.
    atlas.put("/app/gestureLockSetting", RouteMeta.build(RouteType.ACTIVITY, GestureLockSettingActivity.class, "/app/gesturelocksetting", "app", new HashMap<String, Integer>() {{put("IS_OPEN_BY_SWITCH", 0); }}, -1, -2147483648));
    atlas.put("/app/getBeansPage", RouteMeta.build(RouteType.ACTIVITY, GetBeansPage.class, "/app/getbeanspage", "app", null, -1, -2147483648));
    atlas.put("/app/goodsDetailPage", RouteMeta.build(RouteType.ACTIVITY, GoodsDetailActivity.class, "/app/goodsdetailpage", "app", new HashMap<String, Integer>() {{put("PAGE_TYPE", 3); put("QUQI_ID", 4); put("NODE_ID", 8); }}, -1, -2147483648));
    atlas.put("/app/goodsOrderDetailPage", RouteMeta.build(RouteType.ACTIVITY, GoodsOrderDetailActivity.class, "/app/goodsorderdetailpage", "app", new HashMap<String, Integer>() {{put("PAGE_TYPE", 3); put("QUQI_ID", 4); put("IS_PAY_RESULT", 0); put("order_id", 8); }}, -1, -2147483648));
    // Key and class differ: "/app/groupMessagePage" resolves to TeamMessagePage.
    atlas.put("/app/groupMessagePage", RouteMeta.build(RouteType.ACTIVITY, TeamMessagePage.class, "/app/groupmessagepage", "app", new HashMap<String, Integer>() {{put("CHAT_GROUP_TYPE", 3); }}, -1, -2147483648));
    atlas.put("/app/home", RouteMeta.build(RouteType.FRAGMENT, HomeFragment.class, "/app/home", "app", null, -1, -2147483648));
    // WEB_PAGE_URL and FILE_TYPE are String, STOP_AUTO_BACK is boolean, fileMode int;
    // STOP_AUTO_BACK also appears on "/app/vipPage", and "/app/outerWebPage" takes only URL and
    // title strings.
    atlas.put("/app/innerWebPage", RouteMeta.build(RouteType.ACTIVITY, InnerWebPageActivity.class, "/app/innerwebpage", "app", new HashMap<String, Integer>() {{put("WEB_PAGE_URL", 8); put("REQUEST_TOKEN", 8); put("QUQI_ID", 4); put("STOP_AUTO_BACK", 0); put("fileMode", 3); put("FILE_TYPE", 8); }}, -1, -2147483648));
    atlas.put("/app/introductionPage", RouteMeta.build(RouteType.ACTIVITY, IntroductionPageActivity.class, "/app/introductionpage", "app", null, -1, -2147483648));
    atlas.put("/app/localPdfPreviewPage", RouteMeta.build(RouteType.ACTIVITY, LocalPdfPreviewActivity.class, "/app/localpdfpreviewpage", "app", new HashMap<String, Integer>() {{put("file_path", 8); }}, -1, -2147483648));
    // The three login routes differ in class: "/app/loginByCodePage" and "/app/loginPage" both
    // resolve to classes in the codeLogin package (CodeLoginActivity and LoginActivity), while
    // "/app/loginByPwdPage" uses PwdLoginActivity; the two by-code/by-password routes take phone
    // as String.
    atlas.put("/app/loginByCodePage", RouteMeta.build(RouteType.ACTIVITY, CodeLoginActivity.class, "/app/loginbycodepage", "app", new HashMap<String, Integer>() {{put("phone", 8); }}, -1, -2147483648));
    atlas.put("/app/loginByPwdPage", RouteMeta.build(RouteType.ACTIVITY, PwdLoginActivity.class, "/app/loginbypwdpage", "app", new HashMap<String, Integer>() {{put("phone", 8); }}, -1, -2147483648));
    // IS_OTHER_DEVICE_LOGIN is the only extra of the plain login route, declared boolean.
    atlas.put("/app/loginPage", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/app/loginpage", "app", new HashMap<String, Integer>() {{put("IS_OTHER_DEVICE_LOGIN", 0); }}, -1, -2147483648));
    // FILE_PATHS_STR carries code 9 (Serializable), the only such code in this group, so the main
    // page receives it as one serialized value; main_action_type is int.
    atlas.put("/app/main", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/app/main", "app", new HashMap<String, Integer>() {{put("FILE_PATHS_STR", 9); put("main_action_type", 3); }}, -1, -2147483648));
    atlas.put("/app/maintenancePage", RouteMeta.build(RouteType.ACTIVITY, MaintenancePage.class, "/app/maintenancepage", "app", null, -1, -2147483648));
    atlas.put("/app/marketPage", RouteMeta.build(RouteType.ACTIVITY, MarketActivity.class, "/app/marketpage", "app", new HashMap<String, Integer>() {{put("PAGE_TYPE", 3); put("QUQI_ID", 4); }}, -1, -2147483648));
    atlas.put("/app/me", RouteMeta.build(RouteType.FRAGMENT, MeFragment.class, "/app/me", "app", null, -1, -2147483648));
    atlas.put("/app/modifyBannerPage", RouteMeta.build(RouteType.ACTIVITY, ModifyBannerActivity.class, "/app/modifybannerpage", "app", new HashMap<String, Integer>() {{put("QUQI_ID", 4); }}, -1, -2147483648));
    // REMAINING_COUNT is int alongside PAGE_TYPE (int) and QUQI_ID (long).
    atlas.put("/app/myFriendsList", RouteMeta.build(RouteType.ACTIVITY, MyFriendsActivity.class, "/app/myfriendslist", "app", new HashMap<String, Integer>() {{put("PAGE_TYPE", 3); put("REMAINING_COUNT", 3); put("QUQI_ID", 4); }}, -1, -2147483648));
    atlas.put("/app/myRightsList", RouteMeta.build(RouteType.ACTIVITY, MyRightsActivity.class, "/app/myrightslist", "app", new HashMap<String, Integer>() {{put("PAGE_TYPE", 3); put("QUQI_ID", 4); }}, -1, -2147483648));
    atlas.put("/app/orderListPage", RouteMeta.build(RouteType.ACTIVITY, OrderListActivity.class, "/app/orderlistpage", "app", new HashMap<String, Integer>() {{put("QUQI_ID", 4); }}, -1, -2147483648));
    atlas.put("/app/outerWebPage", RouteMeta.build(RouteType.ACTIVITY, OuterWebPageActivity.class, "/app/outerwebpage", "app", new HashMap<String, Integer>() {{put("WEB_PAGE_URL", 8); put("WEB_PAGE_TITLE", 8); }}, -1, -2147483648));
    // QUQI_ID is declared 8 (String) on this route, unlike the 4 (long) it has on most routes,
    // including goodsOrderDetailPage just above.
    atlas.put("/app/payOrderDetailPage", RouteMeta.build(RouteType.ACTIVITY, PayOrderDetailActivity.class, "/app/payorderdetailpage", "app", new HashMap<String, Integer>() {{put("PAGE_TYPE", 3); put("QUQI_ID", 8); }}, -1, -2147483648));
    atlas.put("/app/pdfPreviewPage", RouteMeta.build(RouteType.ACTIVITY, PdfPreviewActivity.class, "/app/pdfpreviewpage", "app", new HashMap<String, Integer>() {{put("REQUEST_TOKEN", 8); put("QUQI_ID", 4); put("fileMode", 3); put("NODE_ID", 4); put("DIR_NAME", 8); }}, -1, -2147483648));
    atlas.put("/app/personTeamSettings", RouteMeta.build(RouteType.ACTIVITY, PersonalTeamSettingsActivity.class, "/app/personteamsettings", "app", new HashMap<String, Integer>() {{put("QUQI_ID", 4); }}, -1, -2147483648));
    atlas.put("/app/personalDisk", RouteMeta.build(RouteType.FRAGMENT, PersonalDiskFragment.class, "/app/personaldisk", "app", null, -1, -2147483648));
    atlas.put("/app/pinLockPage", RouteMeta.build(RouteType.ACTIVITY, PinLockPageActivity.class, "/app/pinlockpage", "app", null, -1, -2147483648));
    atlas.put("/app/pinLockSetting", RouteMeta.build(RouteType.ACTIVITY, PinLockSettingActivity.class, "/app/pinlocksetting", "app", new HashMap<String, Integer>() {{put("IS_OPEN_BY_SWITCH", 0); }}, -1, -2147483648));
    atlas.put("/app/preferenceSettingPage", RouteMeta.build(RouteType.ACTIVITY, PreferenceSettingsActivity.class, "/app/preferencesettingpage", "app", null, -1, -2147483648));
    // "/app/privateFileListActivity" resolves to PrivateSpaceActivity and declares the same
    // directory extras as "/app/encryptedSpace" except IS_FROM_TRANSFER_PAGE.
    atlas.put("/app/privateFileListActivity", RouteMeta.build(RouteType.ACTIVITY, PrivateSpaceActivity.class, "/app/privatefilelistactivity", "app", new HashMap<String, Integer>() {{put("REQUEST_TOKEN", 8); put("QUQI_ID", 4); put("DIR_IS_COLLECT", 0); put("NODE_ID", 4); put("DIR_NAME", 8); }}, -1, -2147483648));
    atlas.put("/app/privateSpaceManagement", RouteMeta.build(RouteType.ACTIVITY, PrivateSpaceManagementActivity.class, "/app/privatespacemanagement", "app", null, -1, -2147483648));
    atlas.put("/app/privateSpacePwdSetting", RouteMeta.build(RouteType.ACTIVITY, PrivateSpacePwdSettingActivity.class, "/app/privatespacepwdsetting", "app", new HashMap<String, Integer>() {{put("REQUEST_TOKEN", 8); }}, -1, -2147483648));
    // Resolves to ScanQRCodeActivity despite the key "/app/qrCodeDecoder"; similarly
    // "/app/recyclerPage" below opens RecyclerActivity.
    atlas.put("/app/qrCodeDecoder", RouteMeta.build(RouteType.ACTIVITY, ScanQRCodeActivity.class, "/app/qrcodedecoder", "app", null, -1, -2147483648));
    atlas.put("/app/recent", RouteMeta.build(RouteType.FRAGMENT, RecentFragment.class, "/app/recent", "app", null, -1, -2147483648));
    atlas.put("/app/recentlyAndFavorite", RouteMeta.build(RouteType.ACTIVITY, RecentlyAndFavoritePage.class, "/app/recentlyandfavorite", "app", null, -1, -2147483648));
    atlas.put("/app/recyclerPage", RouteMeta.build(RouteType.ACTIVITY, RecyclerActivity.class, "/app/recyclerpage", "app", new HashMap<String, Integer>() {{put("QUQI_ID", 4); }}, -1, -2147483648));
    atlas.put("/app/register", RouteMeta.build(RouteType.ACTIVITY, RegisterActivity.class, "/app/register", "app", null, -1, -2147483648));
    atlas.put("/app/securitySettingsPage", RouteMeta.build(RouteType.ACTIVITY, SecuritySettingsActivity.class, "/app/securitysettingspage", "app", null, -1, -2147483648));
    atlas.put("/app/skinListPage", RouteMeta.build(RouteType.ACTIVITY, SkinListPage.class, "/app/skinlistpage", "app", null, -1, -2147483648));
    atlas.put("/app/speedRateManagerPage", RouteMeta.build(RouteType.ACTIVITY, SpeedRateManagementPage.class, "/app/speedratemanagerpage", "app", null, -1, -2147483648));
    // "/app/splash" targets the top-level com.alranix.quqioffice.MainActivity, which is a different
    // class from the pages.main.MainActivity behind "/app/main". The fully qualified name is what
    // keeps the two apart.
    atlas.put("/app/splash", RouteMeta.build(RouteType.ACTIVITY, com.alranix.quqioffice.MainActivity.class, "/app/splash", "app", null, -1, -2147483648));
    // The fully qualified newFileList.FileListActivity keeps this route apart from the imported
    // fileList.FileListActivity behind "/app/fileListActivity"; both declare QUQI_ID,
    // DIR_IS_COLLECT, NODE_ID and DIR_NAME with the same codes.
    atlas.put("/app/superFileListActivity", RouteMeta.build(RouteType.ACTIVITY, com.alranix.quqioffice.pages.newFileList.FileListActivity.class, "/app/superfilelistactivity", "app", new HashMap<String, Integer>() {{put("QUQI_ID", 4); put("DIR_IS_COLLECT", 0); put("NODE_ID", 4); put("DIR_NAME", 8); }}, -1, -2147483648));
    atlas.put("/app/superTeamManagement", RouteMeta.build(RouteType.ACTIVITY, TeamManagementPage.class, "/app/superteammanagement", "app", new HashMap<String, Integer>() {{put("QUQI_ID", 4); }}, -1, -2147483648));
    // Resolves to the imported superteam.TeamSettingsPage; "/app/teamSettings" below names the
    // normal package's TeamSettingsPage by full name.
    atlas.put("/app/superTeamSettings", RouteMeta.build(RouteType.ACTIVITY, TeamSettingsPage.class, "/app/superteamsettings", "app", new HashMap<String, Integer>() {{put("QUQI_ID", 4); }}, -1, -2147483648));
    atlas.put("/app/systemMessagePage", RouteMeta.build(RouteType.ACTIVITY, SystemMessagePage.class, "/app/systemmessagepage", "app", new HashMap<String, Integer>() {{put("CHAT_GROUP_TYPE", 3); }}, -1, -2147483648));
    atlas.put("/app/systemSetting", RouteMeta.build(RouteType.ACTIVITY, SystemSettingsPage.class, "/app/systemsetting", "app", null, -1, -2147483648));
    // "/app/teamFilesActivity" resolves to FileCategoryActivity, with PAGE_TYPE (int) and QUQI_ID
    // (long).
    atlas.put("/app/teamFilesActivity", RouteMeta.build(RouteType.ACTIVITY, FileCategoryActivity.class, "/app/teamfilesactivity", "app", new HashMap<String, Integer>() {{put("PAGE_TYPE", 3); put("QUQI_ID", 4); }}, -1, -2147483648));
    atlas.put("/app/teamFootprintList", RouteMeta.build(RouteType.ACTIVITY, TeamFootprintActivity.class, "/app/teamfootprintlist", "app", new HashMap<String, Integer>() {{put("QUQI_ID", 4); }}, -1, -2147483648));
    atlas.put("/app/teamMembers", RouteMeta.build(RouteType.ACTIVITY, TeamMembersActivity.class, "/app/teammembers", "app", new HashMap<String, Integer>() {{put("PAGE_TYPE", 3); put("QUQI_ID", 4); }}, -1, -2147483648));
    atlas.put("/app/teamRightsPage", RouteMeta.build(RouteType.ACTIVITY, TeamRightsPage.class, "/app/teamrightspage", "app", new HashMap<String, Integer>() {{put("PAGE_TYPE", 3); put("QUQI_ID", 4); }}, -1, -2147483648));
    // The fully qualified normal.TeamSettingsPage avoids a clash with the imported
    // superteam.TeamSettingsPage; both routes take only QUQI_ID as long.
    atlas.put("/app/teamSettings", RouteMeta.build(RouteType.ACTIVITY, com.alranix.quqioffice.pages.teamSettings.normal.TeamSettingsPage.class, "/app/teamsettings", "app", new HashMap<String, Integer>() {{put("QUQI_ID", 4); }}, -1, -2147483648));
    atlas.put("/app/teamShareQRCodePage", RouteMeta.build(RouteType.ACTIVITY, TeamShareQRCodePage.class, "/app/teamshareqrcodepage", "app", new HashMap<String, Integer>() {{put("QUQI_ID", 4); }}, -1, -2147483648));
    atlas.put("/app/teamTypeSettings", RouteMeta.build(RouteType.ACTIVITY, TeamTypeSettingActivity.class, "/app/teamtypesettings", "app", new HashMap<String, Integer>() {{put("QUQI_ID", 4); }}, -1, -2147483648));
    atlas.put("/app/transfer", RouteMeta.build(RouteType.ACTIVITY, TransferListActivity.class, "/app/transfer", "app", null, -1, -2147483648));
    atlas.put("/app/verifyPasswordPage", RouteMeta.build(RouteType.ACTIVITY, VerifyPasswordActivity.class, "/app/verifypasswordpage", "app", new HashMap<String, Integer>() {{put("PAGE_TYPE", 3); }}, -1, -2147483648));
    // IS_FROM_FLOAT and NEED_UPDATE_PLAY_LIST_SIZE are boolean; the other five extras repeat the
    // audio and PDF preview declarations.
    atlas.put("/app/videoPlayerPage", RouteMeta.build(RouteType.ACTIVITY, VideoPlayerActivity.class, "/app/videoplayerpage", "app", new HashMap<String, Integer>() {{put("REQUEST_TOKEN", 8); put("QUQI_ID", 4); put("IS_FROM_FLOAT", 0); put("fileMode", 3); put("NODE_ID", 4); put("NEED_UPDATE_PLAY_LIST_SIZE", 0); put("DIR_NAME", 8); }}, -1, -2147483648));
    // The largest map here, nine extras: duration, QUQI_ID, TREE_ID and PARENT_ID are long, path,
    // coverpath and type are lowercase String names, and the two VIDEO_RECTOR quality values are
    // int.
    atlas.put("/app/videoPreview", RouteMeta.build(RouteType.ACTIVITY, VideoPreviewActivity.class, "/app/videopreview", "app", new HashMap<String, Integer>() {{put("duration", 4); put("path", 8); put("coverpath", 8); put("QUQI_ID", 4); put("TREE_ID", 4); put("VIDEO_RECTOR_QUALITY", 3); put("VIDEO_RECTOR_MAX_QUALITY", 3); put("type", 8); put("PARENT_ID", 4); }}, -1, -2147483648));
    // Shares five extras with "/app/videoPreview" using the same codes, leaving out duration,
    // path, coverpath and type.
    atlas.put("/app/videoRecord", RouteMeta.build(RouteType.ACTIVITY, VideoRecordActivity.class, "/app/videorecord", "app", new HashMap<String, Integer>() {{put("QUQI_ID", 4); put("TREE_ID", 4); put("VIDEO_RECTOR_QUALITY", 3); put("VIDEO_RECTOR_MAX_QUALITY", 3); put("PARENT_ID", 4); }}, -1, -2147483648));
    atlas.put("/app/vipPage", RouteMeta.build(RouteType.ACTIVITY, VipPageActivity.class, "/app/vippage", "app", new HashMap<String, Integer>() {{put("STOP_AUTO_BACK", 0); }}, -1, -2147483648));
    // Last put; once it runs, atlas holds every "app" route, and nothing is returned because the
    // caller's map is the result.
    atlas.put("/app/walletPage", RouteMeta.build(RouteType.ACTIVITY, WalletPage.class, "/app/walletpage", "app", null, -1, -2147483648));
  }
}
