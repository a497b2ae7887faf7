/*
 * Shows the footprint list for the id passed as QUQI_ID, with a day-count message for each visit.
 * BaseActivity drives the steps: initView builds the list and empty view, setupListeners injects
 * quqiId through ARouter, and initData requests the footprints, turns each access time into a
 * message and hands the list to the adapter. quqiId is read by initData, so the injection has to
 * happen before it.
 */
package com.alranix.quqioffice.pages.footprint;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prirevio.library.widget.EEmptyView;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.footprint.Footprint;
import com.alranix.quqioffice.model.footprint.TeamFootprint;
import com.alranix.quqioffice.pages.base.BaseActivity;
import app.util2.DateUtils;

import java.util.ArrayList;

@Route(path = "/app/teamFootprintList")
public class TeamFootprintActivity extends BaseActivity {
    private FootprintAdapter adapter;
    private EEmptyView emptyView;

    @Autowired(name = "QUQI_ID")
    public long quqiId;

    /**
     * 格式化访问时间
     *
     * @param days 相差天数
     * @return 消息描述
     */
    private String formatVisitTime(int days) {
        // 0 gives 今天来过 ("visited today"); any other value n gives "n天前来过", e.g. 3 gives "3天前来过"
        // ("visited 3 days ago").
        return days == 0 ? "今天来过" : days + "天前来过";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.footprint_layout;
    }

    @Override
    protected void setupListeners() {
        // Sets quqiId from the Intent; if initData ran before this, the request would use 0.
        ARouter.getInstance().inject(this);
    }

    @Override
    protected void initData() {
        // Each of the three callback paths hides this loader again.
        showPageLoading();
        RequestController.INSTANCE.getTeamFootprint(quqiId, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                hidePageLoading();
                TeamFootprint footprintInfo = (TeamFootprint) response.data;
                // A null body or a null list leaves the page as it was: the empty view stays
                // unchanged and the adapter keeps its old rows.
                if (footprintInfo != null && footprintInfo.getFootprints() != null) {
                    // The reference day value is computed once for the whole batch, so every
                    // record is measured against the same point.
                    int nStartDay = DateUtils.dayStartSeconds(System.currentTimeMillis());
                    for (Footprint footprint : footprintInfo.getFootprints()) {
                        // The message is stored on the record, so the adapter only displays it.
                        footprint.setTimeMsg(formatVisitTime(DateUtils.overdueDays(
                                nStartDay, footprint.getAccessTime())));
                    }
                    // The list is passed to the adapter even when empty, so an empty result also
                    // clears earlier rows.
                    emptyView.setVisibility(footprintInfo.getFootprints().size() == 0 ? View.VISIBLE : View.GONE);
                    adapter.setFootprints(footprintInfo.getFootprints());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                hidePageLoading();
                showToast(message);
            }

            @Override
            public void onException(Throwable e, String message) {
                hidePageLoading();
                showToastWithFallback(message, "获取失败");
            }
        });
    }

    @Override
    protected void initView() {
        toolbar.setTitle("足迹");
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.empty_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(TeamFootprintActivity.this));
        // Starts empty because the adapter copies its argument; rows arrive later through
        // setFootprints.
        adapter = new FootprintAdapter(context, new ArrayList<>());
        recyclerView.setAdapter(adapter);
    }
}
