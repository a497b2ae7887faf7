/*
 * Shows the user's profile, VIP card, friend-request badge, welfare banner and customer-service
 * unread count, and routes taps on them to other pages or to the Udesk chat. Data comes from a
 * MePresenterImpl created in onPreCreate; its results return through the MeView setters, while
 * EventBus events, onResume and onVisibleChanged trigger reloads. onPreCreate relies on the fields
 * initView assigns. The last VipInfo is kept in a field that setUpgradeGoods fills with goods and
 * sku ids for the upgrade tap to read. A Handler created in onPreCreate carries delayed and
 * cross-thread unread-count refreshes and is cleared in onDestroy.
 */
package com.alranix.quqioffice.pages.main.mine;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.udesk.UdeskSDKManager;
import cn.udesk.callback.IUdeskNewMessage;
import cn.udesk.config.UdeskConfig;
import cn.udesk.model.MsgNotice;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prirevio.library.widget.CornerTextView;
import com.alranix.quqioffice.GlideHelper;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.http.socket.res.FriendSocket;
import com.alranix.quqioffice.http.socket.res.PaymentResult;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.UserInfoData;
import com.alranix.quqioffice.model.VipInfo;
import com.alranix.quqioffice.model.VipUpgradeGoods;
import com.alranix.quqioffice.pages.base.BaseFragment;
import com.alranix.quqioffice.pages.main.MainActivity;
import com.alranix.quqioffice.pages.webView.WebPageUrls;
import com.alranix.quqioffice.session.LaunchState;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.WebPageNavigator;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.widget.coupon.dialog.CouponDialog;
import com.alranix.quqioffice.widget.upgrade.UpgradeCallback;
import com.alranix.quqioffice.widget.upgrade.UpgradeDialog;

import app.util2.DateUtils;
import app.util2.LogUtils;
import app.util2.NumberUtils;
import app.util2.StatusBarUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with ARouter under this path so other pages can open it by route string.
 */
@Route(path = "/app/me")
public class MeFragment extends BaseFragment implements MeView, View.OnClickListener {

    /**
     * Created in onPreCreate; most callers below use it without a null check, so they depend on
     * onPreCreate having run.
     */
    private MePresenter presenter;

    private ImageView transferFailedIcon;
    private TextView unreadCountText;
    private ImageView userIcon;
    private TextView userNameText;
    private TextView phoneText;
    private View myShareLayout;
    private View walletLayout;

    /**
     * Non-null while registered with UdeskSDKManager; onResume registers only when it is null, and
     * onDestroy clears both.
     */
    private IUdeskNewMessage newMessageListener;

    /**
     * Bound to the looper of the thread that ran onPreCreate and nulled in onDestroy, which the
     * Udesk listener checks before posting.
     */
    private Handler handler;


    private View customerServiceLayout;
    private TextView friendApplyCountText;

    private ConstraintLayout welfareView;
    private TextView welfareNameText;
    private TextView welfareButton;
    private ImageView welfareIcon;
    private ImageView welfareCloseIcon;

    private TextView walletMsgText;
    private View walletUnreadDot;

    /**
     * Last VipInfo passed to setVipInfo, possibly null; setUpgradeGoods writes goods and sku ids
     * into it and the upgrade tap reads them.
     */
    private VipInfo vipInfo;
    private ImageView cardIcon;
    private ImageView vipLogo;
    private ImageView vipNoneLogo;
    private TextView vipMsg;
    private TextView expireText;
    private TextView renewText;
    /**
     * Visible only when setUpgradeGoods finds goods for the current VIP; hidden for non-members.
     */
    private CornerTextView upgradeLevelText;

    @Override
    protected int getLayoutId() {
        return R.layout.me_page_layout;
    }

    @Override
    protected void initView() {
        // onVisibleChanged sets the same status bar mode again on every visibility change.
        StatusBarUtils.setLightStatusBarMode(getActivity(), false);

        // rootView is the layout inflated from getLayoutId; every lookup below expects its id to
        // exist in me_page_layout.
        transferFailedIcon = rootView.findViewById(R.id.iv_transfer_failed);
        unreadCountText = rootView.findViewById(R.id.tv_unread_count);
        userIcon = rootView.findViewById(R.id.iv_user_icon);
        userNameText = rootView.findViewById(R.id.tv_user_name);
        phoneText = rootView.findViewById(R.id.tv_phone);
        myShareLayout = rootView.findViewById(R.id.ll_my_share);
        walletLayout = rootView.findViewById(R.id.ll_wallet);
        customerServiceLayout = rootView.findViewById(R.id.ll_my_customer_service);
        friendApplyCountText = rootView.findViewById(R.id.tv_friend_apply_count);

        welfareView = rootView.findViewById(R.id.ll_welfare_view);
        welfareNameText = rootView.findViewById(R.id.tv_welfare_name);
        welfareButton = rootView.findViewById(R.id.tv_welfare_button);
        welfareIcon = rootView.findViewById(R.id.iv_welfare_icon);
        welfareCloseIcon = rootView.findViewById(R.id.iv_welfare_close);

        walletMsgText = rootView.findViewById(R.id.tv_wallet_msg);
        walletUnreadDot = rootView.findViewById(R.id.iv_wallet_unread_dot);

        cardIcon = rootView.findViewById(R.id.iv_card);
        vipLogo = rootView.findViewById(R.id.iv_vip_logo);
        vipNoneLogo = rootView.findViewById(R.id.iv_vip_none_logo);
        vipMsg = rootView.findViewById(R.id.tv_vip_msg);
        expireText = rootView.findViewById(R.id.tv_expire);
        renewText = rootView.findViewById(R.id.tv_renew);
        upgradeLevelText = rootView.findViewById(R.id.tv_upgrade_level);
    }

    /**
     * Returns early if called before initView has found the view. INVISIBLE rather than GONE
     * keeps the icon's layout space when there are no failed transfers.
     */
    public void updateTransferFailedIcon() {
        if (transferFailedIcon == null) return;
        int count = AppPreferences.getInstance().getTransferFailedTotal();
        transferFailedIcon.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public void refreshUnreadCount() {
        // -1 tells updateUnreadCount to ask the Udesk SDK for the count instead of using a given
        // value.
        updateUnreadCount(-1);
    }

    @Override
    public void setFriendApplyCount(int count) {
        friendApplyCountText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // The count is shown in plain decimal, e.g. 3 becomes "3"; unlike the unread badge, values
        // above 99 are not capped.
        friendApplyCountText.setText(count + "");
    }

    @Override
    public void setWelfareVisible(boolean visible) {
        // Each show resets icon, close button and both texts, so the banner looks the same however
        // it was last changed.
        if (visible) {
            welfareView.setVisibility(View.VISIBLE);
            welfareIcon.setImageResource(R.drawable.ic_red_packet);
            welfareCloseIcon.setVisibility(View.VISIBLE);
            welfareNameText.setText("您有一个限时礼包待领取");
            welfareButton.setText("立即领取");
        } else {
            welfareView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves every view registered in onPreCreate, dispatched by view id.
        switch (v.getId()) {
            case R.id.iv_card:
            case R.id.tv_renew: {
                // The analytics event name follows current membership, while the VIP page opened
                // follows the stored VIP type.
                AnalyticsUtil.logEvent(context, SessionManager.getInstance().isVip() ? "myPage_MembershipCard_click" : "myPg_openMembership_click");
                WebPageNavigator.openVipPageByType(context, SessionManager.getInstance().getVipType(), true);
                break;
            }
            case R.id.iv_user_icon: {
                // Opens the in-app web page for the user center with the session user name as the
                // user_name query parameter.
                ARouter.getInstance().build("/app/innerWebPage").withString("WEB_PAGE_URL", WebPageUrls.buildDistPageUrl(WebPageUrls.userCenterPage) + "?user_name=" + SessionManager.getInstance().getUserName()).navigation();
                break;
            }
            case R.id.iv_welfare_close: {

                // The close event is logged only while the welfare flag in AppPreferences is
                // unset.
                if (!AppPreferences.getInstance().isWelfareFlagSet()) {
                    AnalyticsUtil.logEvent(context, "tobeReceivedCoupon_closeBtn_click");
                }

                if (welfareView != null) {
                    welfareView.setVisibility(View.GONE);
                    // Hides the banner locally, then asks the loader to update coupon state; no
                    // reply is awaited.
                    presenter.closeWelfare();
                }
                break;
            }
            case R.id.ll_my_customer_service: {

                // Chat is open only to VIP type 4; any other type, including non-members, is sent
                // to the VIP page and the unread badge is left unchanged.
                if (SessionManager.getInstance().getVipType() != 4) {
                    WebPageNavigator.openVipPageStopBack(context);
                    return;
                }

                long uid = SessionManager.getInstance().getUserId();

                // The user id in decimal serves as both the Udesk sdk_token and the chat
                // identifier; updateUnreadCount queries unread messages with the same string.
                String udeskToken = uid + "";
                Map<String, String> info = new HashMap<>();
                info.put("sdk_token", udeskToken);
                String nickName = SessionManager.getInstance().getUserName();
                info.put("nick_name", nickName);
                String phone = AppPreferences.getInstance().getUserPhone();
                info.put("cellphone", phone);
                Team team = SessionManager.getInstance().getPersonalTeam();
                // With no personal team, both quqiId fields become empty strings.
                String personTeamQuqiId = team == null ? "" : (team.quqiId + "");
                // Multi-line description sent with the user profile: membership flag, personal
                // team id and a version string.
                info.put("description", "is_vip:" + SessionManager.getInstance().isVip() + "\nperson_quqiId:" + personTeamQuqiId + "\nversion:3.5.9");
                Map<String, String> userTextField = new HashMap<>();
                userTextField.put("quqiId", personTeamQuqiId);

                UdeskConfig config = new UdeskConfig.Builder()
                        .setDefaultUserInfo(info)
                        .setDefinedUserTextField(userTextField)
                        .setUsephoto(true)
                        .setUdeskTitlebarBgResId(R.color.white)
                        .setUdeskTitlebarRightTextResId(R.color.black)
                        .setUdeskbackArrowIconResId(R.drawable.ic_back_black)
                        .build();
                UdeskSDKManager.getInstance().entryChat(context, config, udeskToken);
                // Entering the chat zeroes the badge and the tab count directly, without asking
                // the SDK.
                updateUnreadCount(0);
                break;
            }
            case R.id.ll_my_friend: {
                AnalyticsUtil.logEvent(context, "myPage_Friends_click");
                ARouter.getInstance().build("/app/myFriendsList").withInt("PAGE_TYPE", 0).navigation();
                break;
            }
            case R.id.ll_my_share: {
                ARouter.getInstance().build("/app/fileShareListPage").navigation();
                break;
            }
            case R.id.ll_recently: {
                ARouter.getInstance().build("/app/recentlyAndFavorite").navigation();
                break;
            }
            case R.id.ll_system_setting: {
                ARouter.getInstance().build("/app/systemSetting").navigation();
                break;
            }
            case R.id.ll_wallet: {
                ARouter.getInstance().build("/app/walletPage").navigation();
                break;
            }
            case R.id.tv_upgrade_level: {
                // Without a VipInfo, or before setUpgradeGoods has supplied both goods and sku
                // ids, the tap does nothing.
                if (vipInfo == null) return;

                if (TextUtils.isEmpty(vipInfo.getGoodsId()) || TextUtils.isEmpty(vipInfo.getSkuId()))
                    return;
                AnalyticsUtil.logEvent(context, "myPage_upgradeStar_click");
                UpgradeDialog.Builder builder = new UpgradeDialog.Builder(context);
                builder.setCallback(new UpgradeCallback() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        if (presenter != null) {
                            presenter.loadVipInfo();
                        }
                    }
                });
                // Gives the dialog builder the current team id and the ids that setUpgradeGoods
                // stored on vipInfo.
                builder.setSource(SessionManager.getInstance().getCurrentTeamId(), vipInfo.getGoodsId(), vipInfo.getSkuId());
                break;
            }
            case R.id.tv_welfare_button: {

                // Once the welfare flag is set, the button opens the user center instead of the
                // coupon dialog and the banner stays as it is.
                if (AppPreferences.getInstance().isWelfareFlagSet()) {
                    WebPageNavigator.openUserCenter(context);
                    break;
                }

                AnalyticsUtil.logEvent(context, "tobeReceivedCoupon_receiveBtn_click");
                // Unlike the close icon, this path hides the banner without calling closeWelfare.
                new CouponDialog(context).show();
                if (welfareView != null) welfareView.setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            // Drops a pending refreshRunnable or posted unread refresh, then nulls the handler so
            // a late Udesk callback returns early.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (newMessageListener != null) {
            // Clears the SDK listener only if this fragment set one, and nulls the field so a
            // later onResume would register again.
            UdeskSDKManager.getInstance().setNewMessage(null);
            newMessageListener = null;
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult event) {
        if (event == null) return;
        switch (event.code) {
            case 114: {
                //用户信息
                presenter.loadUserInfo();
                break;
            }
            case 2000: {
                //Vip——支付结果
                PaymentResult result = (PaymentResult) event.data;
                // A payment event without a PaymentResult payload ends the handler; only a set
                // success flag reloads VIP info.
                if (result == null) return;
                if (NumberUtils.isFlagSet(result.isSuccess)) {
                    presenter.loadVipInfo();
                }
                break;
            }
            case 2004: {
                FriendSocket friendSocket = (FriendSocket) event.data;
                if (friendSocket != null) {
                    // Only friend socket messages of type 1 refresh the friend-request count.
                    if (friendSocket.type == 1) {
                        presenter.loadFriendApplyCount();
                    }
                }
                break;
            }
            case 220001: {
                updateTransferFailedIcon();
            }
            // This break, outside the braces, still ends the case, so control does not fall into
            // default.
            break;
            default: {
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (LaunchState.getInstance().refreshOnResume) {
            // The flag is cleared before reloading, so a single request causes one full reload
            // rather than one on every resume.
            LaunchState.getInstance().refreshOnResume = false;
            onPreInit();
        }

        // The failed-transfer total is read from AppPreferences, and apart from event 220001
        // nothing pushes changes to it, so it is re-read on each resume.
        updateTransferFailedIcon();

        // Registers the Udesk listener once per fragment instance, refreshing the badge first so
        // it is current before any new message arrives.
        if (newMessageListener == null) {
            refreshUnreadCount();
            newMessageListener = new IUdeskNewMessage() {
                @Override
                public void onNewMessage(MsgNotice msgNotice) {
                    // the handler is gone after onDestroy
                    if (handler == null) return;
                    // Posts to the handler, which runs on the looper of the thread that called
                    // onPreCreate, before touching the badge views.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshUnreadCount();
                        }
                    });
                }
            };
            UdeskSDKManager.getInstance().setNewMessage(newMessageListener);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onPreInit() {
        // Starts four independent loads whose results return through the MeView setters in
        // whatever order their callbacks fire.
        presenter.loadUserInfo();
        presenter.loadVipInfo();
        presenter.checkCoupons();
        presenter.loadFriendApplyCount();
    }

    @Override
    protected void onPreCreate() {
        // Must come before any presenter call; onPreInit and onVisibleChanged use the field
        // unchecked.
        presenter = new MePresenterImpl(this);

        // Lets onMessageEvent receive CodedResult posts; unregistration happens in onDestroyView
        // and onDestroy.
        EventBus.getDefault().register(this);
        // A no-argument Handler binds to the current thread's looper, which is why the Udesk
        // listener posts through it.
        handler = new Handler();

        rootView.findViewById(R.id.ll_system_setting).setOnClickListener(this);
        rootView.findViewById(R.id.ll_my_friend).setOnClickListener(this);
        customerServiceLayout.setOnClickListener(this);
        walletLayout.setOnClickListener(this);
        rootView.findViewById(R.id.ll_wallet).setOnClickListener(this);
        rootView.findViewById(R.id.ll_recently).setOnClickListener(this);
        myShareLayout.setOnClickListener(this);
        welfareButton.setOnClickListener(this);
        welfareCloseIcon.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        cardIcon.setOnClickListener(this);
        renewText.setOnClickListener(this);
        upgradeLevelText.setOnClickListener(this);

        // Paints the card from the session's cached VipInfo, so it has content before any
        // loadVipInfo result arrives.
        setVipInfo(SessionManager.getInstance().getVipInfo());
    }

    @Override
    protected void onVisibleChanged(boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);
        StatusBarUtils.setLightStatusBarMode(getActivity(), false);

        // VIP, coupon and friend-count reloads run on both showing and hiding; only user info
        // waits for the page to become visible.
        presenter.loadVipInfo();
        presenter.checkCoupons();
        presenter.loadFriendApplyCount();
        if (isVisibleToUser) {
            presenter.loadUserInfo();
        } else {
            // Hiding schedules an unread refresh one second later; an earlier pending run is
            // removed first, so rapid toggles leave a single scheduled refresh.
            if (refreshRunnable == null) {
                refreshRunnable = new Runnable() {
                    @Override
                    public void run() {
                        refreshUnreadCount();
                    }
                };
            } else {
                handler.removeCallbacks(refreshRunnable);
            }
            handler.postDelayed(refreshRunnable, 1000);
        }
    }


    /**
     * Created on first hide and reused, which lets removeCallbacks find an earlier posting of the
     * same instance.
     */
    private Runnable refreshRunnable;


    @Override
    public void setUserInfo(UserInfoData userInfoData) {
        // A null result is ignored, leaving the previous name, phone and avatar on screen.
        if (userInfoData != null) {
            // A null name becomes empty before it is saved to the session and shown.
            if (userInfoData.name == null) userInfoData.name = "";
            SessionManager.getInstance().saveUserName(userInfoData.name);
            SessionManager.getInstance().saveAvatarUrl(userInfoData.avatarUrl);
            // An empty phone does not overwrite the stored one, though the phone text still shows
            // the new value.
            if (!TextUtils.isEmpty(userInfoData.phone)) {
                AppPreferences.getInstance().setUserPhone(userInfoData.phone);
            }
            userNameText.setText(userInfoData.name);
            phoneText.setText(userInfoData.phone);
            // The avatar comes from the URL just saved to the session, with a placeholder until it
            // loads.
            GlideHelper.getGlideRequests(context).load(SessionManager.getInstance().getAvatarUrl()).placeholder(R.drawable.default_team_icon).into(userIcon);

        }
    }

    @Override
    public void setVipInfo(VipInfo vipInfo) {
        this.vipInfo = vipInfo;
        // Also stored in SessionManager, so onClick's membership checks see the same state as the
        // card.
        SessionManager.getInstance().setVipInfo(vipInfo);

        // Members get type-specific card art; null or non-member info takes the else branch.
        if (vipInfo != null && vipInfo.isVip()) {
            vipNoneLogo.setVisibility(View.GONE);
            vipMsg.setVisibility(View.GONE);
            expireText.setVisibility(View.VISIBLE);
            renewText.setText("立即续费");
            // Types 1 and 2 share one style, type 4 sets no upgrade colors, and any other type
            // keeps the art set before.
            switch (vipInfo.getType()) {
                case 1:
                case 2: {
                    cardIcon.setImageResource(R.drawable.ic_vip_card_normal);
                    vipLogo.setImageResource(R.drawable.ic_vip_card_normal_logo);
                    renewText.setVisibility(View.VISIBLE);
                    renewText.setBackgroundResource(R.drawable.vip_card_renew_normal);
                    renewText.setTextColor(Color.WHITE);
                    expireText.setTextColor(Color.WHITE);
                    upgradeLevelText.setStrokeColorValue(Color.parseColor("#2735FF"));
                    upgradeLevelText.setTextColor(Color.parseColor("#2836FF"));
                    break;
                }
                case 3: {
                    cardIcon.setImageResource(R.drawable.ic_vip_card_super);
                    vipLogo.setImageResource(R.drawable.ic_vip_card_super_logo);
                    renewText.setVisibility(View.VISIBLE);
                    renewText.setBackgroundResource(R.drawable.vip_card_renew_super);
                    renewText.setTextColor(Color.parseColor("#AC6E26"));
                    expireText.setTextColor(Color.parseColor("#AC6E26"));
                    upgradeLevelText.setStrokeColorValue(Color.parseColor("#A64B00"));
                    upgradeLevelText.setTextColor(Color.parseColor("#A64B00"));
                    break;
                }
                case 4: {
                    cardIcon.setImageResource(R.drawable.ic_vip_card_star);
                    vipLogo.setImageResource(R.drawable.ic_vip_card_star_logo);
                    renewText.setVisibility(View.VISIBLE);
                    renewText.setBackgroundResource(R.drawable.vip_card_renew_star);
                    renewText.setTextColor(Color.WHITE);
                    expireText.setTextColor(Color.WHITE);
                    break;
                }
            }
            // A negative expiry time or remaining-day count marks a membership with no end, e.g.
            // expireTime -1: the forever text shows and the renew button is hidden but keeps its
            // space.
            if (vipInfo.getExpireTime() < 0 || vipInfo.getRemainingDays() < 0) {
                expireText.setText(R.string.vip_forever);
                renewText.setVisibility(View.INVISIBLE);
            } else {
                // Otherwise DateUtils formats the expiry time into the valid-until string.
                expireText.setText(getString(R.string.valid_until, DateUtils.formatDate(vipInfo.getExpireTime())));
            }
        } else {
            vipNoneLogo.setVisibility(View.VISIBLE);
            cardIcon.setImageResource(R.drawable.ic_vip_card_none);
            vipLogo.setImageResource(R.drawable.ic_vip_card_none_logo);
            vipMsg.setVisibility(View.VISIBLE);
            // Non-members never see the upgrade button, and the loader requests goods only for
            // members, so setUpgradeGoods does not show it for them.
            upgradeLevelText.setVisibility(View.GONE);
            renewText.setVisibility(View.VISIBLE);
            renewText.setBackgroundResource(R.drawable.vip_card_renew_none);
            renewText.setTextColor(Color.WHITE);
            expireText.setVisibility(View.GONE);
            renewText.setText("立即开通");
            // A non-member VipInfo supplies the tip text; with null the previous tip stays.
            if (vipInfo != null) {
                vipMsg.setText(vipInfo.getTip());
            }
        }
    }

    public void updateUnreadCount(int count) {
        // Any count of -1 or below means asking the SDK for the unread count of the current
        // connection for this user id.
        if (count <= -1) {
            count = UdeskSDKManager.getInstance().getCurrentConnectUnReadMsgCount(context, SessionManager.getInstance().getUserId() + "");
        }
        if (count > 0) {
            unreadCountText.setVisibility(View.VISIBLE);
            // Display is capped: 150 shows as "99+", 7 as "7"; the tab still receives the uncapped
            // value.
            unreadCountText.setText(count > 99 ? "99+" : count + "");
        } else {
            unreadCountText.setVisibility(View.GONE);
        }

        // The tab count goes to MainActivity only while it hosts this fragment and is not
        // finishing.
        if (getActivity() instanceof MainActivity && !getActivity().isFinishing()) {
            LogUtils.log("updateUnreadCount: msgCount = " + count);
            ((MainActivity) getActivity()).updateTabMsgCount(3, count);
        }
    }

    @Override
    public void setUpgradeGoods(List<VipUpgradeGoods> upgradeGoodsList) {
        // Returns without change when the list is null or empty or no VipInfo is held, so the
        // button keeps its visibility.
        if (upgradeGoodsList == null || upgradeGoodsList.size() == 0 || vipInfo == null) return;
        boolean isSet = false;
        for (VipUpgradeGoods upgradeGoods : upgradeGoodsList) {
            // The first entry whose vip id equals vipObjId supplies the ids; e.g. vipObjId 7
            // against entries with vip ids 5 and 7 picks the second, and with no match the button
            // is hidden.
            if (vipInfo.getVipObjId() == upgradeGoods.getVipId()) {
                isSet = true;
                vipInfo.setGoodsId(upgradeGoods.getGoodsId());
                vipInfo.setSkuId(upgradeGoods.getSkuId());
                break;
            }
        }
        upgradeLevelText.setVisibility(isSet ? View.VISIBLE : View.GONE);
    }
}
