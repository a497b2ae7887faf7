/*
 * Shows the banner goods that a chosen team can exchange, in a two-column grid, and lets the user
 * buy one. The activity takes the team and node ids from its route and asks a presenter proxy for
 * the wallet and the goods list. The presenter answers through this class's view methods, which
 * fill the adapter. The team comes from the route or, when none is given, from a bottom picker. A
 * successful exchange reloads both the goods and the wallet.
 */
package com.alranix.quqioffice.pages.bannerMarket;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prirevio.library.widget.EEmptyView;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.VipAndWallet;
import com.alranix.quqioffice.model.goodsDetail.BannerGoodsDetail;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.widget.picker.LoopPickerPopup;
import com.alranix.quqioffice.widget.picker.PickerNode;
import com.alranix.quqioffice.widget.popMenu.OnMenuItemClickListener;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/app/bannerMarketPage")
public class BannerMarketActivity extends BaseActivity implements BannerMarketActivityView,  View.OnClickListener {

    private TextView teamChoiceText;
    private RecyclerView recyclerView;
    private EEmptyView emptyView;
    private BannerMarketAdapter adapter;

    /**
     * Every presenter call reads this field; 0 or less means no team has been chosen yet.
     */
    @Autowired(name = "QUQI_ID")
    public long quqiId;

    @Autowired(name = "NODE_ID")
    public String nodeId;

    private BannerMarketPresenterContract presenter;

    /**
     * This is an index into the filtered picker list, not into the session's team list. It
     * preselects the last choice when the picker reopens.
     */
    private int selectedTeamIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.banner_market_activity_layout;
    }

    @Override
    protected void initView() {
        toolbar.setTitle("群组特色封面");

        // Injection must come before the team lookup below, because that lookup reads quqiId.
        ARouter.getInstance().inject(this);

        teamChoiceText = findViewById(R.id.tv_team_choice);
        recyclerView = findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.empty_layout);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));

        Team team = SessionManager.getInstance().getTeamById(quqiId);
        if (team != null) {
            teamChoiceText.setText(team.name);
        }
    }

    @Override
    protected void setupListeners() {
        // The adapter and the presenter are created here, so initData and the click handlers
        // depend on this method having run first.
        adapter = new BannerMarketAdapter(context, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        presenter = new BannerMarketPresenterProxy(this);

        adapter.setOnItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // getGoodsAt returns null past the end of the list, and goods without a
                // sub-attribute are skipped, so no order is requested for either.
                BannerGoodsDetail bannerGoodsDetail = adapter.getGoodsAt(position);
                if (bannerGoodsDetail != null && bannerGoodsDetail.goodsSubAttr != null) {
                    // The second and third arguments are the goods id and the sub-attribute's
                    // attrId. The presenter reports the outcome and triggers refreshAfterExchange
                    // on success.
                    presenter.exchangeBanner(quqiId, bannerGoodsDetail.id, bannerGoodsDetail.getGoodsSubAttr().attrId);
                }
            }
        });

        teamChoiceText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        presenter.loadVipAndWallet();
        // Without a team from the route, nothing is loaded until the picker returns a choice.
        // Posting to the text view defers the popup until that view is attached.
        if (quqiId > 0) {
            presenter.loadBannerMarket(quqiId, nodeId);
        } else {
            teamChoiceText.post(new Runnable() {
                @Override
                public void run() {
                    showTeamPicker();
                }
            });
        }
    }

    public void showTeamPicker() {
        final List<PickerNode> nodes = new ArrayList<>();
        for (Team team : SessionManager.getInstance().getTeams()) {
            // Teams of type 2 never appear. For example, teams [A type 1, B type 2, C type 1] list
            // only A and C, so picker row 1 maps to C.
            if (team.type == 2) continue;
            PickerNode pickerNode = new PickerNode(team.name, team.quqiId);
            nodes.add(pickerNode);
        }

        LoopPickerPopup.PickerBuilder builder = new LoopPickerPopup.PickerBuilder(this, new LoopPickerPopup.PickerCallback() {
            @Override
            public void onSelected(int year, String yearText, int month, String monthText) {
                // The single-column picker reports the chosen row in the year argument, and the
                // month arguments are ignored.
                if (nodes != null && nodes.size() > year) {
                    selectedTeamIndex = year;
                    PickerNode pickerNode = nodes.get(year);
                    if (pickerNode != null) {
                        // Only the goods are reloaded for the new team, because loadVipAndWallet
                        // takes no team argument.
                        quqiId = pickerNode.getId();
                        presenter.loadBannerMarket(quqiId, nodeId);
                        if (teamChoiceText != null) {
                            teamChoiceText.setText(pickerNode.getName());
                        }
                    }
                }
            }

            @Override
            public void onCancel() {
                // Without a chosen team the page has nothing to show
                if (quqiId <= 0) {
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

    @Override
    public void showBannerGoods(List<BannerGoodsDetail> goods) {
        // A null list leaves the adapter's previous goods in place and only shows the empty view.
        // An empty list clears the grid and shows the empty view as well.
        if (goods != null) {
            adapter.setGoods(goods);
            emptyView.setVisibility(goods.size() > 0 ? View.GONE : View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showVipAndWallet(VipAndWallet vipAndWallet) {
        // Nothing happens until walletInfo is present. VIP pricing applies whenever vipInfo is
        // non-null, and the wallet's bean amount becomes the balance each card is checked against.
        if (vipAndWallet != null && vipAndWallet.walletInfo != null) {
            adapter.setVipMode(vipAndWallet.vipInfo != null, vipAndWallet.walletInfo.bean);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_team_choice) {
            showTeamPicker();
        }
    }

    @Override
    public void refreshAfterExchange() {
        presenter.loadBannerMarket(quqiId, nodeId);
        presenter.loadVipAndWallet();
    }
}
