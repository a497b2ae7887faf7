/*
 * Shows the market page: a top banner carousel, a row of privilege icons, four tabs and a
 * two-column goods grid, all filled through MarketPresenter, whose results come back through the
 * MarketView methods. initData requests the market types and both banner sets. showMarketTypes
 * decides whether tab zero exists, then setupTabs builds the tab bar and clicks the starting tab.
 * Every tab click calls loadGoods with the ID for that tab. pageType, quqiId and personalQuqiId
 * are shared by the click handlers, the team picker and the goods listener, so each handler reads
 * the latest values. Choosing the group tab with no group chosen opens the team picker first.
 */
package com.alranix.quqioffice.pages.marketPage;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prirevio.library.widget.EEmptyView;
import com.prirevio.library.widget.bannerView.BannerItem;
import com.prirevio.library.widget.bannerView.BannerView;
import com.prirevio.library.widget.bannerView.OnPageClickListener;
import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.model.HomeBanner;
import com.alranix.quqioffice.model.Market;
import com.alranix.quqioffice.model.MarketType;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.UriRouter;
import com.alranix.quqioffice.util.WebPageNavigator;
import com.alranix.quqioffice.utils.animTabBar.TabBarAnimator;
import com.alranix.quqioffice.widget.picker.LoopPickerPopup;
import com.alranix.quqioffice.widget.picker.PickerNode;
import com.alranix.quqioffice.widget.popMenu.OnMenuItemClickListener;

import app.util2.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：市集
 */
@Route(path = "/app/marketPage")
public class MarketActivity extends BaseActivity implements MarketView, View.OnClickListener {
    /**
     * Row holding the selected group name; it is visible only while the group tab (pageType 3) is
     * active.
     */
    private FlexboxLayout teamChoiceLayout;
    private TextView teamChoiceText;
    /**
     * Index of the active tab, 0 to 3, and also the page type sent to loadGoods. It is overwritten
     * from the PAGE_TYPE extra by the injection in initView.
     */
    @Autowired(name = "PAGE_TYPE")
    public int pageType; // 2个人 ，3群组
    /**
     * Group ID sent with tabs 0, 1 and 3. A value of 0 or below means no group is chosen, which
     * makes the group tab open the team picker.
     */
    @Autowired(name = "QUQI_ID")
    public long quqiId;  // 群组id
    /**
     * ID of the personal team. It is sent instead of quqiId for tab 2 and for goods whose market
     * type is 2.
     */
    public long personalQuqiId; // 个人群组id
    private BannerView bannerView;
    private TextView tipText;
    private FlexboxLayout iconBoxLayout;
    /**
     * Width of one privilege icon, computed on first use as a quarter of the screen width.
     */
    private int iconWidth;
    private LayoutInflater inflater;
    private RecyclerView recyclerView;

    private MarketGoodsAdapter goodsAdapter;
    private TabBarAnimator tabBar;
    private TextView[] tabViews;
    private View tabLine;
    private MarketPresenter presenter;
    private EEmptyView emptyView;
    /**
     * Tab to return to if the team picker is cancelled; any negative value means there is nothing
     * to restore. It is set when the group tab is clicked with no group chosen.
     */
    private int savedPageType = -100;
    /**
     * Picker row of the last chosen team, so the picker reopens on it.
     */
    private int selectedTeamIndex = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.market_activity_layout;
    }

    @Override
    protected void initView() {
        toolbar.setTitle("市集");
        // Injection must run before pageType is range-checked below, because it overwrites the
        // field with the PAGE_TYPE extra.
        ARouter.getInstance().inject(this);
        tipText = findViewById(R.id.tv_tip);
        teamChoiceLayout = findViewById(R.id.ll_team_choice);
        teamChoiceText = findViewById(R.id.tv_team_choice);

        bannerView = findViewById(R.id.banner_view);
        ViewGroup.LayoutParams params = bannerView.getLayoutParams();
        // Banner height is 0.368 of the screen width, truncated; for example, a 1080-pixel-wide
        // screen gives 397.
        params.height = (int) (StatusBarUtils.getScreenWidth(context) * 0.368);
        bannerView.setLayoutParams(params);
        bannerView.setAutoPlay(true);

        iconBoxLayout = findViewById(R.id.fl_box);
        recyclerView = findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.empty_layout);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));

        tabLine = findViewById(R.id.tab_line);
        int[] tabIds = {R.id.tv_tab_zero, R.id.tv_tab_one, R.id.tv_tab_two, R.id.tv_tab_three};
        int length = tabIds.length;
        tabViews = new TextView[length];
        // Tabs start disabled because onClick uses tabBar, which exists only after the runnable
        // posted in setupTabs has built it. That runnable re-enables them.
        for (int i = 0; i < length; i++) {
            TextView tabView = findViewById(tabIds[i]);
            tabViews[i] = tabView;
            tabView.setOnClickListener(this);
            tabView.setEnabled(false);
        }
        // An out-of-range type falls back to tab 1; for example, PAGE_TYPE 7 becomes 1.
        if (pageType >= tabViews.length) {
            pageType = 1;
        }
    }

    /**
     * Sets the privilege tip for the current pageType. Tab 0 hides it, and values outside 0 to 3
     * leave it unchanged.
     */
    public void updateTipText(){
        switch (pageType) {
            case 0:
                tipText.setVisibility(View.GONE);
                tipText.setText("");
                break;
            case 1:
                tipText.setVisibility(View.VISIBLE);
                tipText.setText("以下特权适用于私人云和任意群组");
                break;
            case 2:
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(getString(R.string.right_tip, "私人云"));
                break;
            case 3:
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(getString(R.string.right_tip, "本群组，群内成员均可享受"));
                break;
            default:
                break;
        }
    }

    /**
     * Called from showMarketTypes after pageType has been moved off tab 0 if that tab is hidden.
     */
    public void setupTabs() {
        teamChoiceLayout.setVisibility(pageType == 3 ? View.VISIBLE : View.GONE);
        // The runnable runs on a later UI-thread pass, after the rest of this method. By then
        // quqiId and personalQuqiId are already settled when the starting tab's click fires.
        teamChoiceLayout.post(new Runnable() {
            @Override
            public void run() {
                TabBarAnimator.Builder builder = new TabBarAnimator.Builder(context, tabViews, tabLine);
                builder.setSelectedIndex(pageType);
                builder.setMode(1);
                tabBar = builder.build();

                for (TextView tabView : tabViews) {
                    tabView.setEnabled(true);
                }
                // The simulated click goes through onClick, and that is what loads the first page
                // of goods.
                tabViews[pageType].performClick();
            }
        });
        // A group ID from the intent is kept only when starting on the group tab. Otherwise it
        // becomes -1, so a later click on tab 3 finds no group and opens the picker.
        if (pageType == 3) {
            Team team = SessionManager.getInstance().getTeamById(quqiId);
            if (team != null) {
                teamChoiceText.setText(team.name);
            }
        } else {
            quqiId = -1;
        }

        // 个人云群组id
        Team team = SessionManager.getInstance().getPersonalTeam();
        if (team != null) {
            personalQuqiId = team.quqiId;
        }

        updateTipText();
    }

    @Override
    protected void initData() {
        // presenter is created in setupListeners, so that must run before these calls. Banner
        // types 2 and 3 match the two branches in showBanners.
        presenter.loadMarketTypes();
        // 请求banner
        presenter.loadBanners(2);
        presenter.loadBanners(3);
    }

    @Override
    public void showMarketTypes(List<MarketType> typeList) {
        if (tabViews == null || tabViews.length == 0) {
            return;
        }
        // Tab zero is shown only for a type whose ID is 0, that is flagged to show and that has a
        // non-empty name. Its label keeps at most the first two characters, so a four-character
        // name shows only its first two.
        TextView tabZero = tabViews[0];
        boolean isShowTabZero = false;
        if (typeList != null && typeList.size() != 0) {
            for (MarketType marketType : typeList) {
                if (marketType.getId() == 0 && marketType.isShow() && !TextUtils.isEmpty(marketType.getName())) {
                    isShowTabZero = true;
                    if (marketType.getName().length() <= 2) {
                        tabZero.setText(marketType.getName());
                    } else {
                        tabZero.setText(marketType.getName().substring(0, 2));
                    }
                    tabZero.setVisibility(View.VISIBLE);
                    break;
                }
            }

            // 未找到可展示的类型时隐藏第一个标签
            if (!isShowTabZero) {
                // With tab zero hidden, a start on tab 0 falls back to tab 1.
                if (pageType == 0) {
                    pageType = 1;
                }
                tabZero.setVisibility(View.GONE);
            }
            setupTabs();
        } else {
            // A null or empty list, which the model also sends on any failure, hides tab zero the
            // same way, so the tabs are still built.
            if (pageType == 0) {
                pageType = 1;
            }
            tabZero.setVisibility(View.GONE);
            setupTabs();
        }
    }

    @Override
    protected void setupListeners() {
        // The adapter starts empty; showGoods fills it later.
        goodsAdapter = new MarketGoodsAdapter(context, new ArrayList<Market.MarketGoods>(), pageType);
        recyclerView.setAdapter(goodsAdapter);

        // The presenter is created here rather than in initView, and initData relies on it already
        // existing.
        presenter = new MarketPresenterImpl(this);
        goodsAdapter.setOnItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Market.MarketGoods marketGoods = goodsAdapter.getGoods(position);
                if (marketGoods == null) {
                    return;
                }

                // 含多个商品id
                if (marketGoods.getGoodsId().contains(",")) {
                    // A goods ID containing a comma, such as "12,15", stands for several goods. It
                    // opens the list page with the whole string as NODE_ID instead of a detail
                    // page.
                    ARouter.getInstance().build("/app/bannerMarketPage")
                            .withLong("QUQI_ID", quqiId)
                            .withString("NODE_ID", marketGoods.getGoodsId())
                            .navigation();
                    return;
                }

                // Market type 2 goods are opened with personalQuqiId, and all others with the
                // current quqiId.
                ARouter.getInstance().build("/app/goodsDetailPage")
                        .withString("NODE_ID", marketGoods.getGoodsId())
                        .withLong("QUQI_ID",
                                marketGoods.getMarketType() == 2 ? personalQuqiId : quqiId)
                        .withInt("PAGE_TYPE", marketGoods.getMarketType())
                        .withString("DIR_NAME", marketGoods.getTitle())
                        .navigation();
            }
        });

        goodsAdapter.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebPageNavigator.openVipPage(context, false);
            }
        });

        teamChoiceText.setOnClickListener(this);
        bannerView.setOnPageClickListener(new OnPageClickListener() {
            @Override
            public void onItemClick(BannerItem bannerItem) {
                // Banner items without a link do nothing when tapped.
                if (bannerItem == null || TextUtils.isEmpty(bannerItem.getLinkUrl())) {
                    return;
                }
                UriRouter.openLink(context, bannerItem.getLinkUrl());
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Tabs 0 and 1 load with quqiId and tab 2 with personalQuqiId. Each click also moves the
        // indicator and refreshes the tip.
        switch (view.getId()) {
            case R.id.tv_tab_zero:
                tabBar.moveIndicatorTo(0);
                pageType = 0;
                presenter.loadGoods(quqiId, pageType);
                teamChoiceLayout.setVisibility(View.GONE);
                updateTipText();
                break;
            case R.id.tv_tab_one:
                tabBar.moveIndicatorTo(1);
                pageType = 1;
                presenter.loadGoods(quqiId, pageType);
                teamChoiceLayout.setVisibility(View.GONE);
                updateTipText();
                break;
            case R.id.tv_tab_two:
                tabBar.moveIndicatorTo(2);
                pageType = 2;
                presenter.loadGoods(personalQuqiId, pageType);
                teamChoiceLayout.setVisibility(View.GONE);
                updateTipText();
                break;
            case R.id.tv_tab_three:
                tabBar.moveIndicatorTo(3);
                updateTipText();
                teamChoiceLayout.setVisibility(View.VISIBLE);
                // With no group chosen, pageType keeps the previous tab, which is saved so that a
                // cancelled picker can return to it. Clicking the team name routes back here to
                // showTeamChooser.
                if (quqiId <= 0) {
                    savedPageType = pageType;
                    teamChoiceText.performClick();
                    return;
                }
                // pageType becomes 3 only once a group exists, which lets the cancel logic tell
                // whether the group tab was really entered.
                pageType = 3;
                updateTipText();
                presenter.loadGoods(quqiId, pageType);
                break;
            case R.id.tv_team_choice:
                showTeamChooser();
                break;
            default:
                break;

        }
    }

    /**
     * Lists every session team except those of type 2 in a single-column picker. The first
     * column's index, yearNode, is the position in nodeList.
     */
    public void showTeamChooser() {
        final List<PickerNode> nodeList = new ArrayList<>();
        for (Team team : SessionManager.getInstance().getTeams()) {
            if (team.type == 2) {
                continue;
            }
            nodeList.add(new PickerNode(team.name, team.quqiId));
        }

        LoopPickerPopup.PickerBuilder builder = new LoopPickerPopup.PickerBuilder(this, new LoopPickerPopup.PickerCallback() {
            @Override
            public void onSelected(int yearNode, String yearName, int monthNode, String monthName) {
                // Selecting a team commits the group tab: it clears savedPageType, sets pageType
                // to 3 and loads that team's goods.
                if (nodeList != null && nodeList.size() > yearNode) {
                    selectedTeamIndex = yearNode;
                    PickerNode node = nodeList.get(yearNode);
                    if (node == null) {
                        return;
                    }
                    savedPageType = -1;
                    pageType = 3;
                    quqiId = node.getId();
                    updateTipText();
                    presenter.loadGoods(quqiId, pageType);
                    if (teamChoiceText != null) {
                        teamChoiceText.setText(node.getName());
                    }
                }
            }

            @Override
            public void onCancel() {
                // Cancelling after an unconfirmed click on tab 3 restores the saved tab and
                // reloads its goods with the ID that tab uses.
                if (savedPageType >= 0 && pageType != 3) {
                    pageType = savedPageType;
                    savedPageType = -1;
                    teamChoiceLayout.setVisibility(View.GONE);
                    tabBar.moveIndicatorTo(pageType);
                    presenter.loadGoods(pageType == 2 ? personalQuqiId : quqiId, pageType);
                    updateTipText();
                } else if (pageType == 3 && quqiId <= 0) {
                    finish();
                }
            }
        });
        builder.setOptions(nodeList);
        builder.setCancelable(false);
        // Reopens the picker on the last chosen row.
        builder.setYearIndex(selectedTeamIndex);
        builder.setSingleColumn(true);
        builder.build().showAtBottom(this);
    }

    @Override
    protected void onPause() {
        // Auto-play is stopped while the page is in the background and restarted in onResume.
        super.onPause();
        if (bannerView != null) {
            bannerView.stopAutoPlay();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerView != null) {
            bannerView.startAutoPlay();
        }
    }

    /**
     * @param type 2：市集页顶部大Banner，3：市集页特权栏目
     */
    @Override
    public void showBanners(int type, List<HomeBanner> bannerList) {
        // Type 2 is the top carousel. setData runs even with an empty list, so old items are
        // cleared while the view is hidden.
        if (type == 2) {
            List<BannerItem> dataList = new ArrayList<>();
            if (bannerList != null && bannerList.size() > 0) {
                bannerView.setVisibility(View.VISIBLE);
                for (HomeBanner homeBanner : bannerList) {
                    dataList.add(new BannerItem(homeBanner.address, homeBanner.link, homeBanner.title));
                }
            } else {
                bannerView.setVisibility(View.GONE);
            }
            bannerView.setData(dataList);
        } else if (type == 3) {
            // Type 3 rebuilds the privilege icon row. Each tap opens that item's URL.
            if (bannerList != null && bannerList.size() > 0) {
                iconBoxLayout.setVisibility(View.VISIBLE);
                if (iconWidth == 0) {
                    // Each icon is a quarter of the screen width, truncated; a 1080-pixel screen
                    // gives 270-pixel icons.
                    iconWidth = StatusBarUtils.getScreenWidth(context) / 4;
                }
                if (inflater == null) {
                    inflater = LayoutInflater.from(context);
                }
                // Old icons are removed first, so repeated loads do not add duplicates.
                iconBoxLayout.removeAllViews();
                for (final HomeBanner homeBanner : bannerList) {
                    FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(iconWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.market_banner_item, iconBoxLayout, false);
                    itemLayout.setLayoutParams(params);
                    iconBoxLayout.addView(itemLayout);
                    ImageView iconView = itemLayout.findViewById(R.id.iv_icon);
                    TextView nameView = itemLayout.findViewById(R.id.tv_name);
                    Glide.with(context).load(homeBanner.getImgUrl()).centerCrop().placeholder(R.drawable.ic_footprint_avatar_default).into(iconView);
                    nameView.setText(homeBanner.getTitle());
                    itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UriRouter.openLink(context, homeBanner.getUrl());
                        }
                    });
                }
            } else {
                iconBoxLayout.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void showGoods(int pageType, List<Market.MarketGoods> goodsList) {
        // A null list is treated like an empty one: the empty view shows and the tip is hidden.
        if (goodsList != null) {
            // pageType here is the one the request was made with, not necessarily the current tab.
            goodsAdapter.replaceGoods(goodsList, pageType);
            emptyView.setVisibility(goodsList.size() > 0 ? View.GONE : View.VISIBLE);
            tipText.setVisibility(goodsList.size() > 0 ? View.VISIBLE : View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.GONE);
        }
    }

}
