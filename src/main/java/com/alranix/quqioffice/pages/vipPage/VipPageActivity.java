/*
 * Membership purchase page that shows the user's membership state, a row of goods to buy, and an
 * agreement line that must be checked before paying. setupListeners needs the views found by
 * initView and must run before initData, which uses the presenter and the adapter it creates. The
 * presenter answers through showVipInfo, which stores vipInfo and rebuilds the layout in
 * refreshVipState, and through showGoods, which fills the adapter. The purchase button sends
 * members whose expire time is -1 to the market, asks for the agreement to be checked, or opens
 * the payment dialog for the selected good. A successful payment event then either closes the page
 * or reloads the data.
 */
package com.alranix.quqioffice.pages.vipPage;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prirevio.library.widget.CornerTextView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.alranix.quqioffice.GlideHelper;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.clause.ClauseLinkBuilder;
import com.alranix.quqioffice.clause.ClauseListener;
import com.alranix.quqioffice.http.iterface.ApiUrl;
import com.alranix.quqioffice.http.socket.res.PaymentResult;
import com.alranix.quqioffice.model.VipInfo;
import com.alranix.quqioffice.model.WalletGoods;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.widget.ExplainDialog;
import com.alranix.quqioffice.widget.payment.RechargeDialog;
import com.alranix.quqioffice.widget.popMenu.OnMenuItemClickListener;

import app.util2.DateUtils;
import app.util.DensityUtils;
import app.util2.NumberUtils;
import app.util2.StatusBarUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/vipPage")
public class VipPageActivity extends BaseActivity implements View.OnClickListener, VipView {

    private VipPresenter presenter;

    private ImageView vipRightsImage;
    private TextView purchaseDealText;
    private CornerTextView vipStatusText;
    private ViewGroup purchaseButton;
    private TextView purchaseText;

    private CircleImageView userIconImage;
    private TextView userNameText;
    private ImageView continueDescImage;

    private RecyclerView goodsRecyclerView;

    private TextView selectedPriceText;
    private TextView selectedGoodsTagText;

    private ImageView moreRightsTagImage;

    private CollapsingToolbarLayout collapsingToolbar;
    private FlexboxLayout userInfoLayout;
    private ImageView vipBannerImage;
    private ImageView unVipBannerImage;
    private AppBarLayout appBarLayout;
    private NestedScrollView scrollView;

    private VipGoodsAdapter goodsAdapter;

    private VipInfo vipInfo;

    /**
     * These sizes start as dp and are converted to pixels once, in setupListeners; converting them
     * again would scale them twice.
     */
    private int paddingStart = 33;
    private int paddingEnd = 33;
    private int paddingEndUnVip = 150;
    private int paddingBottom = 16;
    private int paddingBottomUnVip = 13;

    private int vipTopMargin = 25;
    private int unVipTopMargin = 95;

    private int spacing = 0;

    /**
     * Created in setupListeners only after the first refreshVipState call, so that first call runs
     * while this is still null.
     */
    private AppBarLayout.OnOffsetChangedListener offsetListener;

    /**
     * True keeps the page open and reloads data after a successful payment, while false closes the
     * page. It defaults to true and can be overridden by the STOP_AUTO_BACK extra.
     */
    @Autowired(name = "STOP_AUTO_BACK")
    boolean stopAutoBack = true;

    @Override
    protected int getLayoutId() {
        return R.layout.vip_page_layout;
    }

    /**
     * Both of these base-class actions open the same price explanation dialog.
     */
    @Override
    protected void onActionThree() {
        super.onActionThree();
        showPriceDescription();
    }

    @Override
    protected void onActionFour() {
        super.onActionFour();
        showPriceDescription();
    }

    /**
     * The text is parsed as HTML so the <br> tags become line breaks. The dialog can be cancelled
     * and has no close button.
     */
    public void showPriceDescription() {
        ExplainDialog.Builder builder = new ExplainDialog.Builder(context);
        builder.setContent(Html.fromHtml("价格说明：<br>" +
                "1.划线价格：是指曲奇会员无优惠的销售标价。<br>" +
                "2.未划线价格：是指曲奇会员当前销售价格，具体成交价格可能因活动优惠等因素发生变化，最终以订单支付金额为准。<br>" +
                "3.优惠：如无特殊说明，优惠指在划线价格基础上计算出的优惠比例。"));
        builder.setCloseVisible(false);
        builder.setCancelable(true);
        builder.build();
    }

    /**
     * Copies the adapter's current selection into the price bar and redraws the agreement line to
     * match the good's renewable flag. With nothing selected, only the agreement line is redrawn
     * with the single-agreement text, and the price and tag keep their earlier content.
     */
    public void updateSelectedGoods() {
        WalletGoods goods = goodsAdapter.getSelectedGoods();
        if (goods != null) {
            selectedPriceText.setText("¥" + NumberUtils.trimFloat(goods.price));
            selectedGoodsTagText.setText(goods.title);
            selectedGoodsTagText.setVisibility(View.VISIBLE);
            // A renewable good adds the auto-renewal agreement as a second clause.
            showAgreementDialog(NumberUtils.isFlagSet(goods.renewable));
        } else {
            showAgreementDialog(false);
        }
    }

    public void refreshVipState() {
        // 先禁用再启用，重置按钮状态
        purchaseButton.setEnabled(false);
        purchaseButton.setEnabled(true);

        // Hidden here and shown again by updateSelectedGoods once a good is selected.
        selectedGoodsTagText.setVisibility(View.GONE);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) moreRightsTagImage.getLayoutParams();

        // A null vipInfo takes the non-member branch. Both branches still store it in the session.
        if (vipInfo != null && vipInfo.isVip()) {
            // 是 vip
            SessionManager.getInstance().setVipInfo(vipInfo);

            StatusBarUtils.setLightStatusBarMode(this, true);

            // Members get the offset listener, which swaps toolbar icons, colours and status bar
            // mode as the app bar collapses.
            appBarLayout.addOnOffsetChangedListener(offsetListener);

            collapsingToolbar.setBackgroundColor(Color.parseColor("#ECDDC5"));
            userInfoLayout.setJustifyContent(JustifyContent.CENTER);
            userInfoLayout.setPadding(paddingStart, 0, paddingEnd, paddingBottom);
            unVipBannerImage.setVisibility(View.GONE);
            vipBannerImage.setVisibility(View.VISIBLE);
            vipRightsImage.setEnabled(true);
            layoutParams.topMargin = vipTopMargin;

            // A negative expire time selects the vip_forever status text. This branch hides the
            // price, the toolbar right items and the agreement line, sets the market text on the
            // button and empties the goods.
            if (vipInfo.getExpireTime() < 0) {
                selectedPriceText.setVisibility(View.GONE);
                purchaseText.setText(R.string.goto_market_and_enjoy);

                vipStatusText.setText("• " + getString(R.string.vip_forever) + " •");

                continueDescImage.setVisibility(View.GONE);
                toolbar.setRightIconVisible(View.GONE);
                toolbar.setRightTitleVisible(View.GONE);
                purchaseDealText.setVisibility(View.GONE);
                // With the adapter emptied, getSelectedGoods returns null, and showGoods will not
                // refill it while the expire time is -1.
                goodsAdapter.setGoods(null);
            } else {
                presenter.showExpireInfo();
                selectedPriceText.setVisibility(View.VISIBLE);

                purchaseText.setText("立即续费");

                vipStatusText.setText("• " + getString(R.string.vip_expire_to, DateUtils.formatDate(vipInfo.getExpireTime())) + " •");

                toolbar.setRightIconVisible(View.VISIBLE);
                toolbar.setRightTitleVisible(View.VISIBLE);

                continueDescImage.setVisibility(View.GONE);
                purchaseDealText.setVisibility(View.VISIBLE);
            }
        } else {
            // 不是 vip
            SessionManager.getInstance().setVipInfo(vipInfo);

            StatusBarUtils.setLightStatusBarMode(this, false);

            // The null check covers the first refresh from setupListeners, which runs before the
            // listener exists.
            if (offsetListener != null) {
                appBarLayout.removeOnOffsetChangedListener(offsetListener);
            }

            selectedPriceText.setVisibility(View.VISIBLE);
            presenter.showExpireInfo();

            collapsingToolbar.setBackgroundColor(getResources().getColor(R.color.ffTo00));
            userInfoLayout.setJustifyContent(JustifyContent.FLEX_START);
            userInfoLayout.setPadding(paddingStart, 0, paddingEndUnVip, paddingBottomUnVip);
            vipBannerImage.setVisibility(View.GONE);
            unVipBannerImage.setVisibility(View.VISIBLE);
            layoutParams.topMargin = unVipTopMargin;
            vipRightsImage.setEnabled(false);

            vipStatusText.setText("");
            purchaseText.setText("立即加入");

            toolbar.setRightIconVisible(View.VISIBLE);
            toolbar.setRightTitleVisible(View.VISIBLE);

            continueDescImage.setVisibility(View.GONE);
            purchaseDealText.setVisibility(View.VISIBLE);
        }

        // The layout params were edited in place in both branches and are reapplied here so the
        // new top margin takes effect.
        moreRightsTagImage.setLayoutParams(layoutParams);
    }

    /**
     * If no goods have arrived by the end, the closing updateSelectedGoods only draws the
     * single-agreement line.
     */
    @Override
    protected void initData() {
        // 最先注册 EventBus
        EventBus.getDefault().register(this);
        presenter.loadVipData();
        userNameText.setText(SessionManager.getInstance().getNickname());
        String headImgPath = SessionManager.getInstance().getAvatarUrl();

        // With no avatar URL nothing is loaded, and the image view keeps what the layout gives it.
        if (!TextUtils.isEmpty(headImgPath)) {
            GlideHelper.getGlideRequests(context)
                    .load(headImgPath)
                    .placeholder(R.drawable.default_friend_icon)
                    .into(userIconImage);
        }

        updateSelectedGoods();
    }

    /**
     * Only looks views up. setupListeners depends on these fields being set.
     */
    @Override
    protected void initView() {
        toolbar.setTitle("曲奇会员");

        vipRightsImage = findViewById(R.id.iv_vip_rights);
        purchaseDealText = findViewById(R.id.tv_purchase_deal);
        vipStatusText = findViewById(R.id.tv_vip_status);
        purchaseButton = findViewById(R.id.rl_purchase_button);
        purchaseText = findViewById(R.id.tv_purchase);

        userIconImage = findViewById(R.id.iv_user_icon);
        userNameText = findViewById(R.id.tv_user_name);

        continueDescImage = findViewById(R.id.iv_continue_desc);

        selectedPriceText = findViewById(R.id.tv_selected_goods_price);
        selectedGoodsTagText = findViewById(R.id.tv_selected_goods_tag);

        moreRightsTagImage = findViewById(R.id.ic_more_rights_tag);

        collapsingToolbar = findViewById(R.id.ctl);
        userInfoLayout = findViewById(R.id.fl_user_info);
        vipBannerImage = findViewById(R.id.iv_vip_banner);
        unVipBannerImage = findViewById(R.id.iv_un_vip_banner);
        appBarLayout = findViewById(R.id.appbar_layout);
        scrollView = findViewById(R.id.nsv);

        goodsRecyclerView = findViewById(R.id.rv_vip_goods);
    }

    /**
     * Rewrites purchaseDealText as a checkable line of clause links. onClick requires
     * purchaseDealText.isSelected() before it opens payment. Each clause opens the outer web page
     * route at a path under ApiUrl.getHost().
     */
    public void showAgreementDialog(boolean isRenewable) {
        if (isRenewable) {
            ClauseLinkBuilder cb = ClauseLinkBuilder.create(context, purchaseDealText);
            cb.setText("开通即代表您同意《曲奇增值服务协议》《自动续费服务协议》");
            cb.setCheckable(true);
            cb.setListener(new ClauseListener() {
                @Override
                public void onCheckChanged(boolean b) {
                }

                @Override
                public void onClauseClick(int position) {
                    // Clause 0 opens the service agreement; any other index opens the renewal
                    // policy, so position 1 gives host plus /p/vipAutomaticRenewalPolicy.html.
                    ARouter.getInstance().build("/app/outerWebPage")
                            .withString("WEB_PAGE_URL", ApiUrl.getHost() +
                                    (position == 0 ? "/p/valueAddedService.html" : "/p/vipAutomaticRenewalPolicy.html"))
                            .navigation();
                }
            });
            cb.apply();
        } else {
            ClauseLinkBuilder cb = ClauseLinkBuilder.create(context, purchaseDealText);
            cb.setText("开通即代表您同意《曲奇增值服务协议》");
            cb.setCheckable(true);
            cb.setListener(new ClauseListener() {
                @Override
                public void onCheckChanged(boolean b) {
                }

                @Override
                public void onClauseClick(int position) {
                    // With a single clause, every click opens the service agreement, whatever the
                    // position.
                    ARouter.getInstance().build("/app/outerWebPage")
                            .withString("WEB_PAGE_URL", ApiUrl.getHost() + "/p/valueAddedService.html")
                            .navigation();
                }
            });
            cb.apply();
        }
    }

    /**
     * A null or empty list is ignored and the adapter keeps its current goods. The rights tag
     * margin is set before the expire-time check, so it also changes for members whose goods are
     * not shown.
     */
    @Override
    public void showGoods(List<WalletGoods> goodsList) {
        if (goodsList != null && goodsList.size() > 0) {
            purchaseText.setEnabled(true);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) moreRightsTagImage.getLayoutParams();
            layoutParams.topMargin = vipInfo !=null ? vipTopMargin : unVipTopMargin;
            moreRightsTagImage.setLayoutParams(layoutParams);

            // Members with expire time -1 keep the empty list left by refreshVipState.
            if (vipInfo != null && vipInfo.getExpireTime() == -1) {
                return;
            }
            goodsAdapter.setGoods(goodsList);
            // Refreshes the price bar and agreement line for the adapter's kept selection index,
            // which starts at 0.
            updateSelectedGoods();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_purchase_button:
                // Members with expire time -1 are only sent to the market page, PAGE_TYPE 0.
                if (vipInfo != null && vipInfo.getExpireTime() == -1) {
                    // gotoMarket
                    ARouter.getInstance().build("/app/marketPage").withInt("PAGE_TYPE", 0).navigation();
                    return;
                }

                WalletGoods selectedGoods = goodsAdapter.getSelectedGoods();
                if (selectedGoods == null) {
                    // 当前没有选择任何商品
                    return;
                }

                // The agreement must be checked first. The line is tinted, then the tint is
                // cleared after 1000 ms if it is already on screen. Otherwise the app bar
                // collapses, the scroll view jumps to the bottom to reveal the line, and the tint
                // clears after 1200 ms.
                if (!purchaseDealText.isSelected()) {
                    Rect scrollBounds = new Rect();
                    scrollView.getHitRect(scrollBounds);

                    // View.setForeground is only available from API 23, so older devices tint the
                    // background instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        purchaseDealText.setForeground(new ColorDrawable(Color.parseColor("#0F000000")));
                    } else {
                        purchaseDealText.setBackgroundColor(Color.parseColor("#0F000000"));
                    }

                    if (purchaseDealText.getLocalVisibleRect(scrollBounds)) {
                        enablePurchaseHighlight(1000);
                    } else {
                        enablePurchaseHighlight(1200);
                        appBarLayout.setExpanded(false, false);
                        scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
                    }

                    // The toast names the same agreements that the line shows for this good.
                    showToast("请先同意" +
                            (NumberUtils.isFlagSet(selectedGoods.renewable) ? "《曲奇增值服务协议》《自动续费服务协议》" : "《曲奇增值服务协议》"));
                    return;
                }

                // Opens the payment dialog for the selected good with setRecharge(false), passing
                // along the good's renewable flag.
                RechargeDialog.RechargeBuilder builder = new RechargeDialog.RechargeBuilder(context);
                builder.setRenewal(NumberUtils.isFlagSet(selectedGoods.renewable));
                builder.setGoods(selectedGoods);
                builder.setRecharge(false);
                builder.load();
                break;
            case R.id.iv_continue_desc:
                ExplainDialog.Builder b2 = new ExplainDialog.Builder(context);
                b2.setTitle("如何取消自动续费？");
                b2.setContent("登录支付宝, 找到“我的”→进入“设置”→“支付设置”→“免密支付/自动扣款”，找到“示例企业自动续费”解除自动续费项即可。");
                b2.setCloseVisible(false);
                b2.setCancelable(true);
                b2.build();
                break;
            case R.id.iv_un_vip_banner:
                // 非会员的banner
                onUnVipBannerClick();
                break;
            // Goes to the same market page, PAGE_TYPE 0, as the button for members with expire
            // time -1.
            case R.id.ic_more_rights_tag:
                // 展示更多权益
                ARouter.getInstance().build("/app/marketPage").withInt("PAGE_TYPE", 0).navigation();
                break;
        }
    }

    /**
     * Ends the subscription made in initData, so EventBus stops delivering events to this page.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 反注册
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Only code 2000 is handled, and its data must be a PaymentResult or
     * the cast throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult result) {
        if (result == null) {
            return;
        }
        switch (result.code) {
            case 2000:
                PaymentResult paymentResult = (PaymentResult) result.data;
                if (paymentResult == null) {
                    return;
                }
                // Only a successful type 1 payment acts: with stopAutoBack false the page closes,
                // otherwise the presenter loads the data again.
                if (paymentResult.type == 1 && NumberUtils.isFlagSet(paymentResult.isSuccess)) {
                    // 支付成功
                    if (!stopAutoBack) {
                        finish();
                    } else {
                        presenter.loadVipData();
                    }
                }
                break;
        }
    }

    /**
     * Clears the agreement tint set in onClick after at least 1000 ms, so a request for 500
     * becomes 1000. The delayed task does nothing if the page is finishing or destroyed by then.
     */
    public void enablePurchaseHighlight(long delayMillis) {
        if (delayMillis < 1000) {
            delayMillis = 1000;
        }

        purchaseDealText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (VipPageActivity.this.isFinishing()) {
                    return;
                }
                if (VipPageActivity.this.isDestroyed()) {
                    return;
                }

                if (purchaseDealText == null) {
                    return;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    purchaseDealText.setForeground(new ColorDrawable(Color.TRANSPARENT));
                } else {
                    purchaseDealText.setBackgroundColor(Color.LTGRAY);
                }
            }
        }, delayMillis);
    }

    /**
     * Injects the STOP_AUTO_BACK extra into stopAutoBack, then creates the presenter and the
     * adapter that initData and the callbacks rely on.
     */
    @Override
    protected void setupListeners() {
        ARouter.getInstance().inject(this);

        presenter = new VipPageBridge(this);
        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        goodsAdapter = new VipGoodsAdapter(context, null);
        goodsRecyclerView.setAdapter(goodsAdapter);

        // The adapter has already moved its selection before this runs, so updateSelectedGoods
        // reads the newly tapped good.
        goodsAdapter.setOnItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onItemClick(int position) {

                updateSelectedGoods();
            }
        });

        // Converts the dp fields in place. This must happen once, and before refreshVipState below
        // reads them.
        paddingStart = DensityUtils.dpToPx(context, paddingStart);
        paddingEnd = DensityUtils.dpToPx(context, paddingEnd);
        paddingEndUnVip = DensityUtils.dpToPx(context, paddingEndUnVip);
        paddingBottom = DensityUtils.dpToPx(context, paddingBottom);
        paddingBottomUnVip = DensityUtils.dpToPx(context, paddingBottomUnVip);

        vipTopMargin = DensityUtils.dpToPx(context, vipTopMargin);
        unVipTopMargin = DensityUtils.dpToPx(context, unVipTopMargin);

        DensityUtils.dpToPx(context, 125.0F);
        spacing = DensityUtils.dpToPx(context, 16.0F);
        int itemWidth = (StatusBarUtils.getScreenWidth(context) - spacing * 4) / 3;

        // This first refresh runs with vipInfo still null, so the page starts in the non-member
        // layout until showVipInfo arrives.
        refreshVipState();

        purchaseButton.setOnClickListener(this);
        continueDescImage.setOnClickListener(this);
        unVipBannerImage.setOnClickListener(this);
        moreRightsTagImage.setOnClickListener(this);

        // The toolbar takes its collapsed look once the app bar is within 44dp of fully collapsed.
        // For example, a 300px scroll range with a 132px threshold (44dp at 3x) counts offsets
        // from -168 onward as collapsed.
        final int collapseThreshold = DensityUtils.dpToPx(context, 44.0F);
        offsetListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                if (Math.abs(offset) >= appBarLayout.getTotalScrollRange() - collapseThreshold) {
                    toolbar.setLeftIcon(R.drawable.ic_back);
                    toolbar.setTitleColor(getResources().getColor(R.color.textColorBlack));
                    toolbar.setRightTitleColor(R.color.textColorBlack);
                    // The icon is only swapped while it is visible, so an icon hidden by
                    // refreshVipState stays hidden.
                    if (toolbar.getRightIcon().getVisibility() == View.VISIBLE) {
                        toolbar.setRightIcon(R.drawable.ic_mark_circle_question_black);
                    }
                    // 浅色
                    StatusBarUtils.setLightStatusBarMode(VipPageActivity.this, false);
                } else {
                    toolbar.setLeftIcon(R.drawable.ic_back_black);
                    toolbar.setTitleColor(Color.BLACK);
                    toolbar.setRightTitleColor(R.color.black);
                    if (toolbar.getRightIcon().getVisibility() == View.VISIBLE) {
                        toolbar.setRightIcon(R.drawable.ic_mark_circle_question_black_b);
                    }
                    // 深色
                    StatusBarUtils.setLightStatusBarMode(VipPageActivity.this, true);
                }
            }
        };
    }

    /**
     * Stores the presenter's result and rebuilds the whole layout; null is shown as a non-member.
     */
    @Override
    public void showVipInfo(VipInfo vipInfo) {
        this.vipInfo = vipInfo;

        refreshVipState();
    }

    public void onUnVipBannerClick() {
    }
}
