/*
 * Shows the banners a team already owns in a two-column grid, marks the one in use and lets the
 * user switch to another. initData starts two independent requests: one for the team's current
 * banner URL and one for the owned banners. Each request feeds the adapter on its own, so they may
 * finish in either order. Tapping a banner sends it to the server; on success the activity posts
 * an event with the response data, returns RESULT_OK and closes.
 */
package com.alranix.quqioffice.pages.bannerMarket;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prirevio.library.widget.EEmptyView;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.listeners.RecyclerItemTouchListener;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.TeamBanner;
import com.alranix.quqioffice.model.TeamBaseInfo;
import com.alranix.quqioffice.pages.base.BaseActivity;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/app/existingBannerPage")
public class ExistingBannerActivity extends BaseActivity {

    @Autowired(name = "QUQI_ID")
    public long quqiId;

    private RecyclerView recyclerView;

    private TeamBannerAdapter bannerAdapter;

    private EEmptyView emptyView;

    /**
     * Holds the last loaded list, which the adapter copies. It stays null until the banner request
     * succeeds, so taps before then are ignored.
     */
    private List<TeamBanner> banners;

    @Override
    protected int getLayoutId() {
        return R.layout.quqi_gallery_layout;
    }

    @Override
    protected void initView() {
        toolbar.setTitle("群组特色封面");

        emptyView = findViewById(R.id.empty_layout);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
    }

    @Override
    protected void setupListeners() {
        // quqiId must be injected before initData, because all of its requests read it.
        ARouter.getInstance().inject(this);
        bannerAdapter = new TeamBannerAdapter(context, new ArrayList<>());
        recyclerView.setAdapter(bannerAdapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(recyclerView) {
            @Override
            public void onItemClick(View view, int position) {
                // Positions are checked against the activity's own list, so a tap past its end
                // does nothing.
                if (banners != null && banners.size() > position) {
                    setTeamBanner(banners.get(position).getId());
                }
            }
        });
    }

    public void loadTeamBanner() {
        RequestController.INSTANCE.getTeamBaseInfo(quqiId, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean cache) {
                TeamBaseInfo info = (TeamBaseInfo) response.data;
                // An empty or missing URL leaves the selection unset, so no banner is marked in
                // use. Failures are ignored in the same way.
                if (info != null && !TextUtils.isEmpty(info.bannerUrl)) {
                    bannerAdapter.setSelectedUrl(info.bannerUrl);
                }
            }

            @Override
            public void onException(Throwable e, String msg) {

            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });
    }

    public void setTeamBanner(String bannerId) {
        // Every outcome below hides this dialog.
        showLoading("设置中...");
        RequestController.INSTANCE.setTeamBanner(quqiId, bannerId, new HttpCallback() {
            @Override
            public void onException(Throwable e, String msg) {
                hideLoading();
                showToastWithFallback(msg, "获取失败");
            }

            @Override
            public void onFailed(int code, String msg) {
                hideLoading();
                showToast(msg);
            }

            @Override
            public void onSuccess(ESResponse response, boolean cache) {
                hideLoading();
                // CodedResult subscribers receive the response data under code 119. setResult then
                // reports success to the launching activity before the page closes.
                EventBus.getDefault().post(new CodedResult<>(119, response.data));
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void initData() {

        // The page loading indicator tracks only the banner list request; the current-banner
        // request does not touch it.
        showPageLoading();

        loadTeamBanner();
        RequestController.INSTANCE.getExistingBanner(quqiId, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean cache) {
                hidePageLoading();
                banners = (List) response.data;
                // A null or empty list shows the empty view and leaves the adapter unchanged.
                if (banners != null && banners.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    bannerAdapter.setBanners(banners);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onException(Throwable e, String msg) {
                hidePageLoading();
                showToastWithFallback(msg, "获取失败");
            }

            @Override
            public void onFailed(int code, String msg) {
                hidePageLoading();
                showToast(msg);
            }
        });
    }

}
