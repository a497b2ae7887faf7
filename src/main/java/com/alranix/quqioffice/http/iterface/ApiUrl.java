/*
 * Holds the relative endpoint paths the client sends to its backend, a few absolute URLs, and
 * static helpers that turn a path into a full address. getUrl puts SCHEME and BASE_HOST in front
 * of a path. getTargetHost and the builders that call it first add a subdomain word, so the same
 * kind of path can go to a different service host. SCHEME and BASE_HOST are mutable statics read
 * on each call, so every URL these helpers build after a change uses the new host, while the
 * absolute constants keep their own. Paths that contain {name} tokens, or end in a slash or
 * question mark, are templates the caller must complete before use.
 */
package com.alranix.quqioffice.http.iterface;

/**
 * All members are static, so the class is used through its name. The path constants are
 * compile-time strings, while the non-final fields and the builder methods decide which host a
 * path ends up on.
 */
public class ApiUrl {

    /**
     * Bare host with no scheme and no trailing slash. Every builder concatenates it directly, so
     * adding a slash here would double up against paths that start with one. It is public and not
     * final, so assigning it redirects all URLs built afterwards.
     */
    public static String BASE_HOST = "cloud.example";
    public static String SCHEME = System.getProperty("quqi.scheme", "https://");

    /**
     * Fixed literal with a leading dot. Unlike the builders it does not follow BASE_HOST, so it
     * has to be kept in step by hand if the host changes.
     */
    public static final String COOKIE_HOST = ".cloud.example";

    /**
     * app端用户登录接口-密码登录
     */
    public static final String LOGIN_BY_PWD_URL = "/auth/person/v2/login/password";

    /**
     * app端用户登录接口-获取验证码登录
     */
    public static final String LOGIN_BY_VERIFY_CODE_URL = "/auth/v2/person/login/phonecode";

    /**
     * Sits under /auth/account, while the private-space check on the next constant uses
     * /auth/person; the two paths differ only in that segment.
     */
    public static final String VERIFY_PASSWORD = "/auth/account/v2/password/check";

    public static final String VERIFY_PASSWORD_PRIVATE_SPACE = "/auth/person/v2/password/check";

    //微信登录
    public static final String WX_LOGIN_URL = "/auth/wechat/mobile/login";

    //注册
    public static final String REGISTER_URL = "/auth/person/register";

    //获取验证码
    public static final String GET_VERIFY_URL = "/auth/v3/code";
    /**
     * Shares the /auth prefix with the code request above but is a separate v1 path, so the two
     * are versioned independently.
     */
    public static final String GET_CAPTCHA_IMG = "/auth/v1/captcha";

    //修改头像
    public static final String UPDATE_PERSONAL_AVATAR = "/auth/account/setavatarurl";

    /**
     * 切换默认的host
     */
    public static final String CHECK_SWITCH_HOST_URL = "https://cloud.example/auth/getVersion";

    /**
     * Absolute URL split over two literals that the compiler joins into one. Like the host-switch
     * URL above, it names its own host (here with port 7001), so neither SCHEME nor BASE_HOST
     * affects it. Passing it to getUrl would put a second host in front of it.
     */
    public static final String CHECK_VERSION_URL = "https://update.cloud" +
            ".example:7001/api/checkUpdate";

    // 通用接口，检测用户是否已注册
    public static final String CHECK_PHONE_IS_REGISTERED = "/auth/person/register/check";

    /**
     * 获取联系方式开关、公告
     */
    public static final String GET_ON_OFF_URL = "/auth/getLeftInfo";

    /**
     * 更新开关状态
     */
    public static final String UPDATE_ON_OFF_URL = "/auth/updatePassportOnOff";

    /**
     * 用户基础信息获取
     */
    public static final String GET_USER_INFO = "/auth/account/info";

    /**
     * 默认打开
     */
    public static final String GET_LAST_VISIT = "/auth/getPriorityVisitQuqiId";

    /**
     * 是否设置过密码
     */
    public static final String GET_HAS_PASSWORD = "/auth/account/havepassword";

    /**
     * 获取上传拆分文件时传入的参数
     */
    public static final String UPLOAD_APPLY_URL = "/api/doc/applyUploadFile";

    /**
     * 检查上传文件
     */
    public static final String CHECK_UPLOAD_FILE_URL = "/api/doc/checkUploadFile";

    /**
     * 检查是否是新UI用户
     */
    public static final String CHECK_IS_NEW_UI = "/passport/v1/assignment/version";

    /**
     * 网盘文件上传
     */
    public static final String UPLOAD_START_URL = "/upload/v3/doc/commit";

    /**
     * 网盘个性化初始化接口
     */
    public static final String API_INIT_DATA = "/api/initdata";

    /**
     * 简单上传
     */
    public static final String SIMPLE_UPLOAD = "/upload/v1/simpleUpload";

    /**
     * 上传文件初始化
     */
    public static final String UPLOAD_INIT_URL = "/api/upload/v1/file/init";

    /**
     * 获取上传临时凭证
     */
    public static final String GET_UPLOAD_CREDENTIAL = "/upload/v1/tempKey";

    /**
     * 已经上传的分片号列表
     */
    public static final String UPLOADED_PARTS = "/upload/v1/listParts";

    /**
     * 上传完成
     */
    public static final String UPLOAD_FINISH = "/api/upload/v1/file/finish";

    /**
     * 取消上传删除已经上传的分片
     */
    public static final String UPLOAD_DELETE = "/upload/v1/abort";

    /**
     * 取消上传multi批量上传删除
     */
    public static final String UPLOAD_BATCH_DELETE = "/upload/v1/multiAbort";

    /**
     * 批量删除文件
     */
    public static final String BATCH_DELETE_FILE = "/api/node/batchDel";

    /**
     * 批量复制目录或文件
     */
    public static final String BATCH_COPY_FILE = "/api/node/batchCopy";

    /**
     * 只上传文件
     */
    public static final String UPLOAD_FILE_URL = "/api/doc/upload";

    /**
     * 获取上传、删除文件的域名和接口
     */
    public static final String GET_UPLOAD_DELETE_HOST = "/api/upload/v1/getUrl";

    /**
     * 调用删除文件接口
     */
    public static final String UPLOAD_DELETE_URL = "/upload/doc/delete";

    /**
     * 新建文档
     */
    public static final String MAKE_DOC_URL = "/api/doc/addDoc";

    /**
     * 创建文件夹
     */
    public static final String MAKE_DIR_URL = "/api/dir/mkDir";

    /**
     * 获取文件目录
     */
    public static final String GET_DIR_LIST_URL = "/api/dir/lsDirs";

    /**
     * 获取某个目录下的子文件或文件夹
     */
    public static final String GET_FILE_LIST_URL = "/api/dir/ls";

    /**
     * 文件列表的扩展状态
     */
    public static final String GET_FILE_LIST_STATUS = "/api/node/extension";

    /**
     * 获取、设置目录浏览方式
     */
    public static final String GET_FILE_LIST_MODEL = "/api/doc/getDirBrowseType";
    /**
     * Same /api/doc/...DirBrowseType stem as the getter above; only the get/set prefix in the last
     * segment tells them apart.
     */
    public static final String SET_FILE_LIST_MODEL = "/api/doc/setDirBrowseType";

    /**
     * 批量获取缩略图
     */
    public static final String GET_FILE_THUMBNAILS = "/api/doc/thumbnailBatch";

    /**
     * 获取指定类型文件列表
     */
    public static final String GET_ALL_DIR_BY_TYPE = "/list/specifiedtype";

    /**
     * 下载文件
     */
    public static final String DOWNLOAD_URL = "/api/doc/getDownload";

    /**
     * office文件查看下载
     */
    public static final String OFFICE_DOWNLOAD_URL = "/api/doc/getOfficeDownload";

    /**
     * 获取视频的分辨率以及分辨率对应的清晰度
     */
    public static final String GET_VIDEO_PARAMS_URL = "/api/vod/getVodQuality";

    /**
     * 获取视频地址
     */
    public static final String GET_VIDEO_URL = "/api/v2/vod/getVodUrl";

    /**
     * 重命名文件
     */
    public static final String FILE_RENAME_DOC = "/api/doc/renameDoc";

    /**
     * 重命名目录
     */
    public static final String FILE_RENAME_DIR = "/api/dir/renameDir";

    /**
     * 下载前校验接口
     */
    public static final String DOWNLOAD_CHECK = "/api/doc/downloadCheck";

    /**
     * 目录或文件批量移动校验
     */
    public static final String BATCH_REMOVE_CHECK = "/api/dir/mvBatchCheck";

    /**
     * 获取账号权益
     */
    public static final String GET_RIGHTS_OF_ACCOUNT = "/rightItems/v1/diskUser";

    /**
     * 获取普通团队权益
     */
    public static final String GET_RIGHTS_OF_TEAM = "/rightItems/v1/commonGroup";

    /**
     * 获取个人团队权益
     */
    public static final String GET_RIGHTS_OF_PERSONAL_TEAM =
            "/rightItems/v1/diskUserPersonalGroupMergedItems";

    /**
     * 最近访问记录列表
     */
    public static final String GET_RECENT = "/api/browse/ls";

    /**
     * 删除最近访问记录
     */
    public static final String DELETE_RECENT_RECORD = "/api/browse/del";

    /**
     * 获取收藏列表
     */
    public static final String GET_FAVORITES = "/api/fav/ls";
    /**
     * 添加收藏
     */
    public static final String ADD_COLLECT = "/api/fav/add";

    /**
     * 添加批量收藏
     */
    public static final String BATCH_ADD_COLLECT = "/api/fav/batchAdd";

    /**
     * 取消收藏
     */
    public static final String CANCEL_COLLECT = "/api/fav/del";


    //我的回收站
    public static final String RECYCLE_BIN = "/api/del/companyRecycle";

    //批量还原节点
    public static final String RECYCLE_BIN_RESTORE = "/api/node/batchRestore";

    //批量彻底删除节点
    public static final String RECYCLE_BIN_SMASH = "/api/node/batchSmash";

    //批量移动文件
    public static final String BATCH_REMOVE_FILE = "/api/doc/mvDocs";

    /**
     * 获取公告
     */
    public static final String GET_BULLETIN = "/v2/announcement";

    /**
     * 获取团队动态和开关
     */
    public static final String GET_TEAMS_STATE = "/api/node/getRootNotifyandOnOff";

    /**
     * Feedback submission and the satisfaction evaluation below both live under /api/suggest.
     */
    public static final String ADD_FEED_BACK = "/api/suggest/submit";

    /**
     * 满意度评价
     */
    public static final String GRADE_STATISTICS = "/api/suggest/evaluate";

    /**
     * 私密空间状态
     */
    public static final String GET_PRIVATE_SPACE_STATUS = "/api/secretSpace/status";

    /**
     * 检查账号状态
     */
    public static final String CHECK_PASSPORT = "/api/checkpassportsync";

    /**
     * 获取专属客服信息
     */
    public static final String GET_CUSTOMER_SERVICE = "/v1/getCSInfo";

    /**
     * 获取广告配置
     */
    public static final String GET_AD_CONFIG = "/ad";

    /**
     * 移入私密空间
     */
    public static final String MOVE_INTO_PRIVATE_SPACE = "/api/secretSpace/moveIntoNodes";

    /**
     * 移出私密空间
     */
    public static final String MOVE_OUT_PRIVATE_SPACE = "/api/secretSpace/moveOutNodes";

    /**
     * 复制文件
     */
    public static final String PRIVATE_SPACE_FILE_COPY = "/api/secretSpace/copyNodes";

    /**
     * 移动文件
     */
    public static final String PRIVATE_SPACE_FILE_MOVE = "/api/secretSpace/moveNodes";

    /**
     * 删除文件
     */
    public static final String PRIVATE_SPACE_FILE_DELETE = "/api/secretSpace/deleteNodes";

    /**
     * 摇一摇开关
     */
    public static final String SET_PRIVATE_SPACE_SHAKE_ON_OFF = "/api/secretSpace/setOnOffShake";

    /**
     * Wallet payment path on the /vipWallet service rather than /api.
     */
    public static final String PAY_USE_BISCUIT = "/vipWallet/v1/wallet/pay";

    // 获取私密空间详情
    public static final String GET_PRIVATE_SPACE_INFO = "/api/secretSpace/detail";

    /**
     * Companion to the private-space detail path above, with the same /api/secretSpace prefix.
     */
    public static final String GET_PRIVATE_SPACE_STORAGE_INFO = "/api/secretSpace/storageInfo";

    /**
     * The friend paths here and below all sit under /passport/v1.
     */
    public static final String MY_FRIEND_LIST = "/passport/v1/friend";

    public static final String GET_FRIEND_APPLY_LIST = "/passport/v1/friendApply";

    public static final String GET_FRIEND_APPLY_COUNT = "/passport/v1/friendApply/notifyCount";

    public static final String GET_FRIEND_APPLY_STATUS = "/passport/v1/friendApply/status/multi";

    /**
     * Split literal joined at compile time into one template. The whole {applyId} token, braces
     * included, has to be replaced with the application id before use, since nothing in this class
     * substitutes it.
     */
    public static final String PROCESS_FRIEND_APPLY_AGREE = "/passport/v1/friendApply/{applyId}" +
            "/agree";

    /**
     * Same template as the agree path with /reject as the last segment, so one id substitution can
     * serve both.
     */
    public static final String PROCESS_FRIEND_APPLY_REJECT = "/passport/v1/friendApply/{applyId}" +
            "/reject";

    /**
     * Biscuit transfer to a friend goes through the passport service, not the /vipWallet service
     * where the other biscuit paths live.
     */
    public static final String SEND_BISCUIT_TO_FRIEND = "/passport/v1/friendTransferCookie";

    /**
     * Ends with a slash, so an identifier is expected to be appended directly:
     * /passport/v1/friendNickname/ plus 42 gives /passport/v1/friendNickname/42.
     */
    public static final String SETTING_FRIEND_NICK_NAME = "/passport/v1/friendNickname/";

    /**
     * Same slash-terminated pattern as the nickname path; the friend id completes it.
     */
    public static final String DELETE_FRIEND = "/passport/v1/friend/";


    /**
     * 会员权益相关
     */
    public static final String GET_LEVEL_LIST = "/v1/personalRights";
    /**
     * Ends in a question mark, so query parameters go straight after it as key=value pairs joined
     * by &. Appending another ? would break the query.
     */
    public static final String GET_BEAN_LIST = "/vipWallet/v1/beanDetails?";
    /**
     * Same query-ready form as the bean list, but on the v2 cookieDetails path.
     */
    public static final String GET_BISCUIT_LIST = "/vipWallet/v2/cookieDetails?";
    public static final String GET_VIP_INFO = "/vipWallet/v3/vip";
    /**
     * Both coupon checks live under /v1/coupon and differ only in their last segment.
     */
    public static final String CHECK_HAS_EXPIRE_COUPON = "/v1/coupon/checkExpired";
    public static final String CHECK_HAS_COUPONS = "/v1/coupon/checkAvailable";

    /**
     * 福利
     */
    //获取消息 注册赠送的赠品
    public static final String GET_REGISTER_GIVEAWAY_COUNT = "/v1/getSignUpAwardContent";

    //获取所有问卷调查
    public static final String GET_QUESTIONNAIRE = "/v1/questionnaire";

    //点击问卷调查
    public static final String CLICK_QUESTIONNAIRE = "/v1/questionnaire";

    //领取福利
    public static final String RECEIVE_COUPONS = "/v1/couponActivity/receiveActive";

    /**
     * 优惠券
     */
    public static final String GET_MY_ALL_VIPS = "/vipWallet/v1/vipObjsWithEfficient";
    /**
     * The coupon pop-up paths here and below share the /v1/coupon prefix with the checks above.
     */
    public static final String GET_NEW_COUPONS = "/v1/coupon/getNew";
    public static final String UPDATE_COUPONS_STATE = "/v1/coupon/closeCouponPopUp";

    /**
     * Uses /v1/coupon/receiveAll, separate from the /v1/couponActivity path used by
     * RECEIVE_COUPONS.
     */
    public static final String DRAW_ALL_COUPONS = "/v1/coupon/receiveAll";
    public static final String GET_MY_COUPONS = "/v1/coupon/getAll";


    /**
     * 验证码、聊天
     */
    public static final String GET_COMMON_VERIFY_CODE = "/auth/v3/common/validatecode";
    /**
     * The chat list lives under /api/comment, while message detail, group info and sending below
     * use a separate /chat prefix.
     */
    public static final String GET_CHAT_LIST = "/api/comment/group/new/lastMessageInfos";
    public static final String GET_CHAT_DETAIL_LIST = "/chat/message/list";
    public static final String GET_GROUP_INFO = "/chat/group/info/get";
    public static final String CHAT_SEND_MESSAGE = "/chat/message/send";
    public static final String UPDATE_MESSAGE_LEVEL = "/chat/message/level/set";
    /**
     * Marks notifications read through /api/node rather than the /chat service used by the lines
     * just above.
     */
    public static final String SET_ALL_READ = "/api/node/setNotify";

    // 获取、更新聊天access token
    public static final String GET_ACCESS_TOKEN = "/api/comment/group/getAcessToken";
    /**
     * Same final segment as GET_ACCESS_TOKEN and differs only in the /api/system prefix in place
     * of /api/comment, so the two are easy to mix up.
     */
    public static final String UPDATE_ACCESS_TOKEN = "/api/system/group/getAcessToken";

    /**
     * 获取分享详情
     */
    public static final String GET_SHARE_DETAIL = "/disk/share/detail";

    /**
     * 团队开关
     */
    public static final String GET_TEAM_SWITCH = "/api/team/onOff";


    // 消息免打扰
    public static final String SET_NOTIFY_SWITCH = "/api/node/setNotifyOnOff";

    // 设置分享开关
    public static final String SET_SHARE_SWITCH = "/api/team/setShareOnOff";

    // 退出团队
    public static final String QUITE_TEAM = "/v1/group/{quqi_id}/passport";

    // 创建群聊
    public static final String ADD_CHAT_GROUP = "/api/comment/group/addGroup";
    /**
     * Root-node variant of the add-group path above.
     */
    public static final String ADD_CHAT_ROOT_GROUP = "/api/comment/group/addRootNodeGroup";

    // 限制群成员可见
    public static final String SET_MEMBER_ON_OFF = "/v1/showGroupMembersOnOff/";
    /**
     * Identical string to SET_MEMBER_ON_OFF, so whether a request reads or writes the switch is
     * decided by how the caller sends it, not by the constant. Both end in a slash, so a group id
     * is appended.
     */
    public static final String GET_MEMBER_ON_OFF = "/v1/showGroupMembersOnOff/";

    // 限制群聊
    public static final String SET_CHAT_ON_OFF = "/v1/groupChatOnOff/";
    /**
     * Same shared get/set string arrangement as the member-visibility pair.
     */
    public static final String GET_CHAT_ON_OFF = "/v1/groupChatOnOff/";

    // 成员邀请开关
    public static final String GET_ADD_MEMBER_ON_OFF = "/v1/groupMemberInviteOnOff/";
    /**
     * Again identical to its getter counterpart above.
     */
    public static final String ADD_MEMBER_ON_OFF = "/v1/groupMemberInviteOnOff/";

    // 有分享文件的团队列表
    public static final String GET_HAS_FILE_SHARE_TEAMS = "/disk/share/groupList";

    // 所有文件分享列表
    public static final String GET_ALL_TEAM_FILE_SHARE_LIST = "/disk/share/sharing/list";

    // 单个文件分享列表
    public static final String GET_FILE_SHARE_LIST = "/disk/share/list";

    // 停止分享
    public static final String SET_SHARES_INVALID = "/disk/share/stop";

    // 批量停止分享
    public static final String BATCH_SET_SHARES_INVALID = "/disk/share/multiGroup/batchStop";

    // 刷新分享提取码
    public static final String ENCRYPT_SHARE = "/disk/share/extract_code/refresh";

    // 删除分享提取码
    public static final String UN_ENCRYPT_SHARE = "/disk/share/extract_code/delete";

    // 修改分享有效期
    public static final String UPDATE_SHARE_EXPIRE = "/disk/share/expire_time/update";

    /**
     * 插图库
     */
    //获取插图库列表
    public static final String QUQI_GALLERY_LIST = "/v1/groupIllustrationGallery/";

    //团队设置开关
    public static final String SET_ALLOW_SEARCHED = "/v1/allowSearchedOnOff/";
    /**
     * These team switches follow the same slash-terminated /v1/...OnOff/ form and take an id
     * appended at the end.
     */
    public static final String SET_APP_PUSH_SWITCH = "/v1/appPushOnOff/";
    public static final String SET_APPLICATION_SWITCH = "/v1/auditJoinOnOff/";
    public static final String SET_TEAM_STICK = "/v1/passportStickOnOff/";
    /**
     * Unlike the switches above, this sits under /auth/company and has no trailing slash, so an id
     * appended to it would fuse with the unstick segment.
     */
    public static final String SET_TEAM_UNSTICK = "/auth/company/unstick";

    /**
     * 成员邀请
     */
    public static final String SET_INVITE_SWITCH = "/v1/shareInviteOnOff/";
    /**
     * Slash-terminated like the invite switch above, so an id completes it.
     */
    public static final String GET_TEAM_INVITE_CREDENTIAL = "/v1/invitationCredential/";


    /**
     * 成员申请
     */
    public static final String GET_LAST_TEAM_APPLY = "/v1/application/last";
    /**
     * Slash-terminated, so the caller supplies the rest of the path after it.
     */
    public static final String PROCESS_TEAM_APPLICATION = "/v1/application/";
    public static final String GET_APPLY_STATUS = "/v1/application/list/";
    /**
     * Template with {quqi_id}; the token must be replaced by the team id before sending, the same
     * as every other {quqi_id} path in this class.
     */
    public static final String MY_FRIEND_LIST_TEAM = "/v1/group/{quqi_id}/friend/list";
    public static final String ADD_FRIEND_TO_TEAM = "/v1/group/{quqi_id}/inviteFriendsJoin";
    /**
     * Has no template token: unlike the two lines above, the team is not part of this path.
     */
    public static final String ADD_TEAM_MEMBER_TO_FRIEND = "/v1/group/passport/friendApply";


    /**
     * 等级相关
     */
    public static final String GET_EXP = "/v1/expStat";
    /**
     * Pop-up counterpart of the experience statistics path above, with the same /v1 prefix.
     */
    public static final String GET_UPGRADE_POPUP = "/v1/expStatAlert";


    /**
     * 商品
     */
    public static final String GET_MARKET_GOODS_BY_TAG = "/goods/tag/info";
    /**
     * The tag-filtered and unfiltered goods lists share the /goods prefix; only the tag variant
     * carries /tag.
     */
    public static final String GET_MARKET_GOODS_LIST_BY_TAG = "/goods/tag/infoList";
    public static final String GET_MARKET_GOODS_LIST = "/goods/infoList";

    /**
     * 商品分类信息
     */
    public static final String GET_MARK_TYPE_LIST = "/goods/shelfList";
    public static final String GET_MARK_LIST = "/goods/showcase";

    /**
     * 日志相关
     */
    public static final String LOG_POST_DATA_URL = "/log/postdata";
    /**
     * Device info, log apply and notify below all use /api/collect/v1, separate from the /log path
     * above.
     */
    public static final String UPLOAD_DEVICE_MSG = "/api/collect/v1/device";
    /**
     * Same path as LOG_UPLOAD apart from the trailing slash, so the two constants are not
     * interchangeable when something is appended.
     */
    public static final String LOG_APPLY = "/api/collect/v1/upload";
    public static final String LOG_NOTIFY = "/api/collect/v1/notify";

    /**
     * Slash-terminated form of the upload path, ready for an appended segment; without the slash
     * that segment would fuse with upload.
     */
    public static final String LOG_UPLOAD = "/api/collect/v1/upload/";


    /**
     * 签到
     */
    public static final String CHECK_IN = "/v1/checkIn";

    /**
     * State query nested under the check-in path.
     */
    public static final String GET_CHECK_IN_STATE = "/v1/checkIn/state";

    /**
     * 会员升级
     */
    public static final String GET_VIP_AND_WALLET = "/vipWallet/v2/vipAndWallet";
    public static final String GET_VIP_RIGHTS_CONFIG = "/vipWallet/v1/vipRights/allList";
    public static final String CHECK_VIP_CAN_UPGRADE = "/v1/convertAmount/check";
    /**
     * Order placement goes to /goods, while the surrounding VIP paths use /vipWallet and /v1.
     */
    public static final String GENERATE_ORDER = "/goods/placeOrder";

    /**
     * 折扣活动
     */
    public static final String CHECK_SHOW_DISCOUNT_ACTIVITY = "/v1/vipActivity/discountActivityStatus";

    /**
     * 传输限制
     */
    public static final String GET_UPLOAD_SIZE_LIMIT = "/api/getUpdownSize";
    /**
     * Transfer counts come from /disk/passport_config, the same prefix as the media speed config
     * below, rather than the /api prefix of the size limit above.
     */
    public static final String GET_TRANSFER_CONFIG = "/disk/passport_config/transmission_count";

    /**
     * 获取音视频可选播放倍速
     */
    public static final String GET_MEDIA_SPEED_RATE = "/disk/passport_config/vod_audio_playable_speed_level";


    public static final String GET_TEAM_INFO = "/api/team/info";
    public static final String GET_HOME_BANNER = "/v2/banner";

    /**
     * 团队升级、商品
     */
    public static final String GET_TEAM_UPGRADE_MSG = "/v1/group/{quqi_id}/upgrade";
    public static final String GET_GOODS_DETAIL = "/goods/info";
    public static final String GOODS_PURCHASE = "/goods/purchase";
    /**
     * Template on the v2 group path. {quqi_id} is replaced by the team id, and only the version
     * segment distinguishes it from the v1 team paths.
     */
    public static final String DELETE_TEAM = "/v2/group/{quqi_id}";
    public static final String SET_TEAM_TYPE = "/v1/group/{quqi_id}/type";

    /**
     * 加密相关
     */
    public static final String CHECK_IS_ENCRYPTED_FILE = "/api/groupParadise/checkNodeIn";
    /**
     * The encrypted-space paths use /api/groupParadise, while the private-space ones further down
     * use /api/secretSpace. The open, close, setPassword and enter endpoints mirror each other
     * across the two.
     */
    public static final String GET_ENCRYPTED_SPACE_STATUS = "/api/groupParadise/status";
    public static final String OPEN_ENCRYPTED_SPACE = "/api/groupParadise/open";
    public static final String CLOSE_ENCRYPTED_SPACE = "/api/groupParadise/close";
    public static final String SET_ENCRYPTED_SPACE_PWD = "/api/groupParadise/setPassword";
    public static final String ENTER_ENCRYPTED_SPACE = "/api/groupParadise/enter";
    public static final String OPEN_PRIVATE_SPACE = "/api/secretSpace/open";
    public static final String CLOSE_PRIVATE_SPACE = "/api/secretSpace/close";
    public static final String SET_PRIVATE_SPACE_PWD = "/api/secretSpace/setPassword";
    public static final String ENTER_PRIVATE_SPACE = "/api/secretSpace/enter";
    /**
     * Versioned under /api/v1/groupParadise, unlike the unversioned encrypted-space paths above.
     */
    public static final String ENCRYPTED_PWD_SWITCH = "/api/v1/groupParadise/passwordOnoff";
    /**
     * The footprint paths here and below use a separate /footprint/v1 prefix.
     */
    public static final String GET_TEAMS_FOOTPRINT = "/footprint/v1/groupFootprints/top";
    public static final String GET_TEAMS_MEMBER_INFO = "/v1/group/passport/batch/count";
    public static final String ADD_TEAM_FOOTPRINT = "/footprint/v1/groupFootprint";
    public static final String GET_TEAM_FOOTPRINT = "/footprint/v1/groupFootprints";
    /**
     * The expansion goods lookups below go to the /goods service, split by group and personal.
     */
    public static final String GET_TEAM_MEMBER_EXPAND_GOODS = "/goods/group/memberGoodsInfo";
    public static final String GET_TEAM_STORAGE_EXPAND_GOODS = "/goods/group/spaceGoodsInfo";
    public static final String GET_PERSONAL_DISK_EXPAND_GOODS = "/goods/personal/spaceGoods";
    /**
     * This entry check is v3 while its setter on the next line is v1, so neither path can be
     * derived from the other.
     */
    public static final String GET_ENCRYPTED_SPACE_ENTRY_SHOW = "/api/v3/groupParadise/showEntry";
    public static final String SET_ENCRYPTED_SPACE_ENTRY_SHOW = "/api/v1/groupParadise/accessModeSwitch";
    public static final String GET_ENCRYPTED_SPACE_TIP = "/api/v1/groupParadise/tip";
    public static final String PAY_ENTER_ENCRYPTED_SPACE = "/api/v1/groupParadise/accessPermissionBuy";
    public static final String GET_ENCRYPTED_FILE_OPERATIONS = "/v1/superGroup/encryptedSpace/operations";


    /**
     * 支付
     */
    public static final String GET_WALLET_INFO = "/vipWallet/v1/wallet";
    public static final String GET_VIP_PRIVATE_SPACE_INFO = "/vipWallet/v1/detailedSecretSpaceSizeConfig";
    /**
     * Payment channel, goods and order paths use /pay, while the wallet, VIP and goods-order paths
     * stay on /vipWallet.
     */
    public static final String GET_RECHARGE_CHANNEL = "/pay/v1/channel";
    public static final String GET_VIP_GOODS_LIST = "/pay/v2/goods";
    public static final String GENERATE_WALLET_ORDER = "/pay/v1/order";
    /**
     * Identical string to GENERATE_WALLET_ORDER; creating and listing orders are told apart by the
     * request, not by this path.
     */
    public static final String GET_PAY_ORDER_LIST = "/pay/v1/order";
    public static final String GET_GOODS_ORDER_LIST = "/vipWallet/v2/goodsOrders";
    /**
     * Slash-terminated, so the order id is appended directly.
     */
    public static final String GET_GOODS_ORDER_DETAIL = "/vipWallet/v2/goodsOrder/";
    /**
     * Same pattern on the /pay service.
     */
    public static final String GET_PAY_ORDER_DETAIL = "/pay/v1/order/";
    public static final String GET_VIP_UPGRADE_GOODS_INFO = "/goods/vipUpgrade/list";
    /**
     * Third version of the /pay goods path; GET_VIP_GOODS_LIST above uses v2.
     */
    public static final String GET_WALLET_GOODS_LIST = "/pay/v3/goods";

    /**
     * 文档格式转换
     */
    public static final String HTML_TRANSFORM_TO_WORD = "/api/doc/htmlTransformDoc";
    public static final String SHEET_TRANSFORM_TO_EXCEL = "/api/doc/sheetTransformExcel";
    /**
     * Versioned v2 path, unlike the /api/doc paths around it, which carry no version.
     */
    public static final String GET_DOC = "/api/v2/doc/getDoc";



    public static String getHost() {
        return SCHEME + BASE_HOST;
    }

    public static String getUrl(String api) {
        return getHost() + api;
    }

    public static String getLogUrl(String api) {
        String host = getTargetHost("clientlog", "");
        return host + api;
    }

    /**
     * Routes the path to the exp subdomain.
     */
    public static String getExpUrl(String api) {
        String host = getTargetHost("exp", "");
        return host + api;
    }

    /**
     * Routes to the api subdomain and returns the full URL, path included.
     */
    public static String getApiHost(String api) {
        String host = getTargetHost("api", "");
        return host + api;
    }

    /**
     * Routes to the group subdomain.
     */
    public static String getGroupUrl(String api) {
        String host = getTargetHost("group", "");
        return host + api;
    }

    public static String getAlbumUrl(String api) {
        String host = getTargetHost("album", "-");
        return host + api;
    }

    /**
     * Routes to the upload subdomain.
     */
    public static String getUploadHost(String api) {
        String host = getTargetHost("upload", "-");
        return host + api;
    }

    public static String getBulletinUrl(String api) {
        String host = getTargetHost("notice", "-");
        return host + api;
    }

    public static String getTargetHost(String scene, String separate) {
        return SCHEME + scene + "" + "." + BASE_HOST;
    }

    /**
     * Returns BASE_HOST as is, with no scheme or subdomain, and reflects any reassignment.
     */
    public static String getHostWithoutScheme() {
        return BASE_HOST;
    }

    /**
     * Share creation lives under /api/share/v2, separate from the /disk/share paths used to list
     * and stop shares.
     */
    public static final String ADD_SHARE_URL = "/api/share/v2/add";

    /**
     * A directory's full path and its parents are two separate lookups on /api/dir.
     */
    public static final String GET_DIR_PATH = "/api/dir/allpath";
    public static final String GET_PARENT_DIR = "/api/dir/parents";
    /**
     * Album listings use /photoList, with a secretDir variant on the next line for the private
     * space.
     */
    public static final String GET_ALBUM_LIST = "/photoList/dir";
    public static final String GET_PRIVATE_SPACE_ALBUM_LIST = "/photoList/secretDir";

    // 获取子节点信息
    public static final String GET_FOLDERS_CHIDE_NODE = "/api/doc/getChildrenDocInfo";

    // 获取文档信息
    public static final String GET_DOC_INFO = "/api/doc/getDocInfo";
    /**
     * Slash-terminated; the caller completes it.
     */
    public static final String SET_NEW_TEAM_ADMIN = "/v1/administrator/";


    /**
     * 推送
     */
    public static final String BIND_GT_URL = "/push/bindappclientid";
    /**
     * Mirror of the bind path above; both use /push.
     */
    public static final String UNBIND_GT_URL = "/push/unbindappclientid";


    /**
     * 团队头像和插图
     */
    public static final String UPDATE_TEAM_AVATAR = "/v1/group/{quqi_id}/avatar";
    /**
     * Both team image paths need {quqi_id} replaced by the team id.
     */
    public static final String UPDATE_TEAM_BANNER = "/v1/group/{quqi_id}/illustration";

    /**
     * 内容拷贝和粘贴
     */
    public static final String GET_COPY_NODE = "/api/node/copy_path";
    /**
     * The getter and setter for the copied node path differ only in the set_ prefix of the last
     * segment.
     */
    public static final String SET_COPY_NODE = "/api/node/set_copy_path";


    /**
     * Templated with {quqi_id}; the next line is the same path plus /all.
     */
    public static final String GET_TEAM_MEMBER = "/v1/group/{quqi_id}/passport/list";
    public static final String GET_TEAM_MEMBER_CONTAIN_DELETE = "/v1/group/{quqi_id}/passport/list/all";
    /**
     * Carries two tokens, {quqi_id} and {passport_id}, and both must be replaced before the
     * request is sent.
     */
    public static final String DELETE_MEMBERS = "/v1/group/{quqi_id}/passport/batch/{passport_id}";
    /**
     * Same two-token substitution as the delete path above.
     */
    public static final String ADMIN_MODIFY_MEMBER_NAME = "/v1/group/{quqi_id}/passport/{passport_id}/nickname";
    public static final String SET_DEFAULT_BANNER = "/v1/group/{quqi_id}/illustration/default";
    /**
     * Needs both {quqi_id} and {product_id} replaced.
     */
    public static final String SET_BANNER_BY_GALLERY = "/v1/group/{quqi_id}/illustration/gallerySelect/{product_id}";
    public static final String GET_TEAM_BASE_INFO = "/v1/group/{quqi_id}/baseInfo";

    // 获取普通版、专业版
    public static final String GET_TEAM_TYPE_LIST = "/v1/groupType";
    // 获取所有版本(普通版、专业版、团队版)
    public static final String GET_ALL_TEAM_TYPE_LIST = "/v1/groupType/info";
    // 获取新的获取团队类型
    public static final String GET_NEW_TEAM_TYPE_LIST = "/v1/groupType/selectAllowed";
    // 获取可以创建的团队信息
    public static final String GET_CREATE_TEAM_CONFIG = "/v1/groupType/createConfig";

    /**
     * The team list and creation paths are plain /v1/group paths with no template token, unlike
     * the per-team paths around them.
     */
    public static final String GET_TEAM_LIST = "/v1/group/list";
    public static final String CREATE_SUPER_TEAM = "/v1/group/super";
    public static final String CREATE_TEAM = "/v1/group/normal";
    /**
     * Lives under /auth/company rather than /v1/group, like SET_TEAM_UNSTICK.
     */
    public static final String CREATE_TEAM_CHECK = "/auth/company/isPresetSuccess";

    /**
     * Identical string to GET_TEAM_UPGRADE_MSG; both need {quqi_id} replaced, and only the request
     * tells the two uses apart.
     */
    public static final String UPGRADE_TEAM = "/v1/group/{quqi_id}/upgrade";
    public static final String MODIFY_TEAM_NAME = "/v1/group/{quqi_id}/name";

    /**
     * The team id goes into {quqi_id} in the middle of the path, before the /check segment.
     */
    public static final String GET_TEAM_ANNOUNCEMENT = "/v1/groupAnnouncement/{quqi_id}/check";

    // 广告监测
    public static final String DOUYIN_EVENT_URL = "https://ad.oceanengine.com/track/activate/";
    /**
     * Absolute URL with its own api host and a fixed domain literal, so it ignores SCHEME and
     * BASE_HOST; passing it through a builder would produce a doubled host. The tracking URL on
     * the line above is also absolute.
     */
    public static final String GET_DOUYIN_CALLBACK_URL = "https://api.cloud.example/track/sigal/toutiao";


}
