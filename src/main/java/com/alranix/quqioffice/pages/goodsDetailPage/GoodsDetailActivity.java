/*
 * Shows one goods item and lets the user pick a spec, a duration and, in the team market, a team
 * before ordering. Route extras are injected into pageType, nodeId and quqiId, and then initData
 * either opens the team picker or asks the presenter to load the detail. The presenter calls back
 * into showDetail, which rebuilds the spec chips. Picking a spec rebuilds the duration chips, and
 * picking a duration updates the price and the buy button. selectedAttrName, selectedSubAttr,
 * quqiId and pageType are shared across these handlers and are read when the order is generated.
 */
package com.alranix.quqioffice.pages.goodsDetailPage;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prirevio.library.widget.CornerTextView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.alranix.quqioffice.GlideHelper;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.goodsDetail.GoodsAttr;
import com.alranix.quqioffice.model.goodsDetail.GoodsDetail;
import com.alranix.quqioffice.model.goodsDetail.GoodsSubAttr;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.widget.picker.LoopPickerPopup;
import com.alranix.quqioffice.widget.picker.PickerNode;
import com.alranix.quqioffice.widget.purchase.OnPayResultListener;
import com.alranix.quqioffice.widget.purchase.PurchaseDialog;

import app.filepicker.util.FormatUtils;
import app.util2.LogUtils;
import app.util2.NumberUtils;
import app.util2.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情页
 */
@Route(path = "/app/goodsDetailPage")
public class GoodsDetailActivity extends BaseActivity implements GoodsDetailView {
    @Autowired(name = "PAGE_TYPE")
    public int pageType; //商品所属市场，2-个人，3-团队

    @Autowired(name = "NODE_ID")
    public String nodeId;

    @Autowired(name = "QUQI_ID")
    public long quqiId;

    private ImageView iconView;//banner中的第一张图片
    private ImageView cornerView;//banner右上角的角标
    private ImageView tagView;//商品名称前的标签
    private TextView nameView;//商品名称
    private TextView infoView;//商品简介
    private FlexboxLayout attrLayout;//商品规格列表
    private FlexboxLayout subAttrLayout;//商品时长列表
    private TextView originalPriceView;//商品当前展示的时长对应的价格
    private TextView priceView;//商品当前展示的时长对应的售价
    private ImageView linePriceTagView;//商品当前展示的时长对应的价格icon
    private TextView rechargeButton;//充值按钮
    private CornerTextView teamChooser;//文本按钮， 用于选择兑换哪个团队
    private TextView descView;//商品描述
    private View divider;//团队选择控件上面的分割线

    private LayoutInflater inflater;//用于创建新的视图

    /**
     * Compared by name, so clicking the spec chip that is already selected does nothing.
     */
    private String selectedAttrName;//当前已选中的商品规格
    /**
     * Compared by reference in the duration click handler; null means no duration is chosen, and
     * updateBuyButton then leaves the button as it is.
     */
    private GoodsSubAttr selectedSubAttr;//当前已选中的商品时长

    private GoodsDetailPresenter presenter;

    /**
     * Index into the filtered team list built in showTeamChooser, not into the full session team
     * list.
     */
    private int selectedTeamIndex = 0;//当前已选中的团队

    @Override
    protected void onResumeAgain() {
        super.onResumeAgain();
    }

    /**
     * Opens a single-column bottom picker of the session's teams, skipping teams whose type is 2.
     * The arrow icon points up while the picker is open and is reset on select or cancel.
     */
    public void showTeamChooser() {
        FormatUtils.setCompoundDrawableAt(teamChooser, getResources().getDrawable(R.drawable.ic_triangle_up_orange), 2);
        List<PickerNode> nodes = new ArrayList<>();
        for (Team team : SessionManager.getInstance().getTeams()) {
            if (team.type != 2) {
                nodes.add(new PickerNode(team.name, team.quqiId));
            }
        }

        LoopPickerPopup.PickerBuilder builder = new LoopPickerPopup.PickerBuilder(this, new LoopPickerPopup.PickerCallback() {
            @Override
            public void onSelected(int index, String content, int code, String url) {
                FormatUtils.setCompoundDrawableAt(teamChooser, getResources().getDrawable(R.drawable.ic_triangle_down_black), 2);
                // Choosing a team updates the chooser's text and style, switches quqiId to that
                // team and reloads the detail for it, so prices and buy state follow the chosen
                // team.
                if (nodes != null && nodes.size() > index) {
                    selectedTeamIndex = index;
                    PickerNode node = nodes.get(index);
                    if (node != null) {
                        teamChooser.setStrokeColor(R.color.category_item_stroke_color);
                        teamChooser.setSolidColor(getResources().getColor(R.color.category_item_solid_color));
                        teamChooser.setText(node.getName());

                        quqiId = node.getId();
                        presenter.loadDetail(quqiId, nodeId);
                    }
                }
            }

            @Override
            public void onCancel() {
                FormatUtils.setCompoundDrawableAt(teamChooser, getResources().getDrawable(R.drawable.ic_triangle_down_black), 2);
                // In the team market with no team chosen yet there is nothing to load, so
                // cancelling the picker closes the page.
                if (pageType == 3 && quqiId <= 0) {
                    finish();
                }
            }
        });
        builder.setOptions(nodes);
        builder.setCancelable(false);
        builder.setYearIndex(selectedTeamIndex);
        builder.setSingleColumn(true);
        builder.build().showAtBottom(this);
    }

    /**
     * Enables the button only when the chosen duration canBuy. Otherwise the label says why,
     * choosing between two texts by whether the isTrial flag is set.
     */
    public void updateBuyButton() {
        if (selectedSubAttr == null) {
            return;
        }

        rechargeButton.setEnabled(selectedSubAttr.canBuy);
        rechargeButton.setText(selectedSubAttr.canBuy ? "立即兑换" :
                (NumberUtils.isFlagSet(selectedSubAttr.isTrial) ? "已体验过同等或更高特权" : "已获得此特权或更高特权  无需兑换"));
    }

    /**
     * Uses presenter and the views, so initView and setupListeners must have run first. Example:
     * pageType 3 with quqiId 0 shows the chooser and opens it, while pageType 2 with quqiId 0
     * loads with the personal team's id.
     */
    @Override
    protected void initData() {
        LogUtils.log("initData: marketType = " + pageType + " quqiId = " + quqiId);
        if (pageType == 3 && quqiId <= 0) {
            divider.setVisibility(View.VISIBLE);
            teamChooser.setVisibility(View.VISIBLE);
            // Posted to the view's message queue so the picker opens after the current setup
            // finishes; the chooser's click listener is what opens it.
            teamChooser.post(new Runnable() {
                @Override
                public void run() {
                    teamChooser.performClick();
                }
            });
        } else {
            // If there is no personal team, quqiId stays 0 and the load still runs with it.
            if (pageType == 2 && quqiId <= 0) {
                Team team = SessionManager.getInstance().getPersonalTeam();
                if (team != null) {
                    quqiId = team.quqiId;
                }
            }
            divider.setVisibility(View.GONE);
            teamChooser.setVisibility(View.GONE);
            presenter.loadDetail(quqiId, nodeId);
        }
    }

    @Override
    protected void initView() {
        StatusBarUtils.setLightStatusBarMode(this, true);
        // Injection must come before initData reads pageType and quqiId.
        ARouter.getInstance().inject(this);

        iconView = findViewById(R.id.iv_goods_icon);
        cornerView = findViewById(R.id.iv_goods_corner);
        tagView = findViewById(R.id.iv_goods_tag);
        nameView = findViewById(R.id.tv_goods_name);
        infoView = findViewById(R.id.tv_info);
        attrLayout = findViewById(R.id.fll_goods_attr);
        subAttrLayout = findViewById(R.id.fll_goods_sub_attr);
        originalPriceView = findViewById(R.id.tv_original_price);
        priceView = findViewById(R.id.tv_price);
        rechargeButton = findViewById(R.id.bt_start_recharge);
        linePriceTagView = findViewById(R.id.iv_line_price_tag);
        teamChooser = findViewById(R.id.tv_team_chooser);
        descView = findViewById(R.id.tv_goods_desc);
        divider = findViewById(R.id.line);

        setGoodsName(null);

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.ctl);
        StatusBarUtils.setToolbarTopMargin(context, collapsingToolbarLayout);
    }

    /**
     * Gives every CornerTextView child the unselected look, a gray stroke and a transparent fill,
     * before the clicked chip is highlighted; children of other types are left alone.
     */
    public void resetChildStyles(ViewGroup parent) {
        if (parent == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (view instanceof CornerTextView) {
                CornerTextView attrView = (CornerTextView) view;
                attrView.setStrokeColor(R.color.gray_d8);
                attrView.setSolidColor(getResources().getColor(R.color.transparent));

            }
        }
    }

    /**
     * Empty or null titles are ignored, so the previous name stays in place.
     */
    public void setGoodsName(String title) {
        if (!TextUtils.isEmpty(title)) {
            nameView.setText(title);
        }
    }

    /**
     * Clears both chip rows and the selection, then adds one chip per spec and auto-clicks the
     * first. Example with specs A and B: A is clicked and its durations are shown. On the next
     * frame A's first duration is clicked, which sets the price and the button.
     */
    public void showGoodsAttrs(List<GoodsAttr> attrList) {
        selectedAttrName = null;
        selectedSubAttr = null;
        attrLayout.removeAllViews();
        subAttrLayout.removeAllViews();
        if (attrList == null) {
            return;
        }
        for (final GoodsAttr attr : attrList) {
            final CornerTextView attrView = createAttrView(attrLayout);
            if (!TextUtils.isEmpty(attr.name)) {
                attrView.setText(attr.name);
            }
            attrView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the current spec again is ignored so its duration selection is
                    // kept.
                    if (attr.getName().equals(selectedAttrName)) {
                        return;
                    }
                    selectedAttrName = attr.getName();
                    // Any earlier duration belongs to another spec, so it is dropped before the
                    // durations are rebuilt.
                    selectedSubAttr = null;

                    resetChildStyles(attrLayout);
                    attrView.setStrokeColor(R.color.category_item_stroke_color);
                    attrView.setSolidColor(getResources().getColor(R.color.category_item_solid_color));
                    showSubAttrs(attr.goodsSubAttrs);//展示所有子级商品

                    //设置按钮状态
                    rechargeButton.setEnabled(false);
                    // This runs after showSubAttrs, whose first-duration click is posted to a
                    // later frame, so that click's updateBuyButton later overrides this disabled
                    // state.
                    rechargeButton.setText("兑换前请选择规格和时长");
                }
            });

            attrLayout.addView(attrView);
        }
        // With an empty spec list nothing is clicked, the duration row stays empty and the button
        // keeps its previous state.
        if (attrLayout.getChildCount() > 0) {
            View view = attrLayout.getChildAt(0);
            view.performClick();
        }
    }

    @Override
    protected void setupListeners() {
        // Created here, before initData uses it to load.
        presenter = new GoodsDetailPresenterImpl(this);

        findViewById(R.id.bt_start_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current quqiId, the selected duration and pageType; the payment
                // result reported to the listener is ignored by this page.
                PurchaseDialog.PurchaseDialogBuilder builder = new PurchaseDialog.PurchaseDialogBuilder(context);
                builder.setListener(new OnPayResultListener() {
                    @Override
                    public void onResult(boolean hasPaid) {

                    }
                });

                builder.generateOrder(quqiId, selectedSubAttr, pageType);
            }
        });

        teamChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTeamChooser();
            }
        });
    }

    /**
     * The inflater is created once and reused. Inflating with attachToRoot false takes layout
     * params from the parent but leaves adding the chip to the caller.
     */
    public CornerTextView createAttrView(ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        return (CornerTextView) inflater.inflate(R.layout.goods_attr_item_layout, parent, false);
    }

    @Override
    public void showDetail(GoodsDetail detail) {
        if (detail == null) {
            return;
        }
        if (detail.goodsAttrs != null) {
            showGoodsAttrs(detail.goodsAttrs);
            pageType = detail.targetType;
        }

        if (detail.banners != null && detail.banners.length > 0) {
            // Only the first banner image is displayed.
            GlideHelper.getGlideRequests(context).load(detail.banners[0]).into(iconView);
        }

        // The corner mark and tag images are hidden when their URLs are empty, so images from an
        // earlier load do not stay visible.
        if (TextUtils.isEmpty(detail.getCornerMark())) {
            cornerView.setVisibility(View.GONE);
        } else {
            cornerView.setVisibility(View.VISIBLE);
            GlideHelper.getGlideRequests(context).load(detail.getCornerMark()).into(cornerView);
        }

        if (TextUtils.isEmpty(detail.getTagPic())) {
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setVisibility(View.VISIBLE);
            GlideHelper.getGlideRequests(context).load(detail.getTagPic()).into(tagView);
        }

        setGoodsName(detail.getName());
        infoView.setText(detail.getDescribe());
    }

    /**
     * Rebuilds the duration chips for one spec; null leaves the row empty.
     */
    public void showSubAttrs(List<GoodsSubAttr> subAttrList) {
        subAttrLayout.removeAllViews();
        if (subAttrList == null) {
            return;
        }
        for (final GoodsSubAttr subAttr : subAttrList) {
            final CornerTextView attrView = createAttrView(subAttrLayout);
            if (!TextUtils.isEmpty(subAttr.name)) {
                attrView.setText(subAttr.name);
            }

            attrView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reference comparison, so clicking the chosen duration again does nothing.
                    if (selectedSubAttr == subAttr) {
                        return;
                    }
                    selectedSubAttr = subAttr;

                    //重置button样式
                    resetChildStyles(subAttrLayout);
                    attrView.setStrokeColor(R.color.category_item_stroke_color);
                    attrView.setSolidColor(getResources().getColor(R.color.category_item_solid_color));

                    String moneyStr;
                    // A purchaseType of 1 formats the price with formatDecimal and shows the
                    // ic_biscuit_small icon; any other value uses formatMoney and the
                    // ic_bean_small icon.
                    if (subAttr.purchaseType == 1) {
                        moneyStr = NumberUtils.formatDecimal(subAttr.vipPrice);
                        linePriceTagView.setImageResource(R.drawable.ic_biscuit_small);
                    } else {
                        moneyStr = NumberUtils.formatMoney(subAttr.vipPrice);
                        linePriceTagView.setImageResource(R.drawable.ic_bean_small);
                    }


                    originalPriceView.setText("x" + moneyStr);

                    updateBuyButton();
                }
            });

            subAttrLayout.addView(attrView);
        }

        //延迟到下一帧再默认选中第一个时长
        attrLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posting lets the spec click handler finish disabling the button first, so this
                // click's updateBuyButton decides the final button state. The check skips the
                // click if either row was cleared in the meantime.
                if (attrLayout.getChildCount() > 0 && subAttrLayout.getChildCount() > 0) {
                    View view = subAttrLayout.getChildAt(0);
                    view.performClick();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.goods_detail_page_layout;
    }
}
