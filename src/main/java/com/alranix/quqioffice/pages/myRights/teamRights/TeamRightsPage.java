/*
 * Lists the rights of a group or private cloud identified by route extras. initView injects
 * pageType and ququiId and sets the title, and setupListeners attaches an empty TeamRightsAdapter.
 * fetchRights requests the list, and showRights drops invalid entries, hands the rest to the
 * adapter and toggles the empty view; both need the adapter and emptyView to be set already.
 * onResume records ququiId as the session's current team id.
 */
package com.alranix.quqioffice.pages.myRights.teamRights;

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
import com.alranix.quqioffice.model.Rights;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.session.SessionManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Route(path = "/app/teamRightsPage")
public class TeamRightsPage extends BaseActivity {
    @Autowired(name = "PAGE_TYPE")
    public int pageType;
    @Autowired(name = "QUQI_ID")
    public long ququiId;

    private RecyclerView recyclerView;
    private TeamRightsAdapter adapter;
    private EEmptyView emptyView;

    @Override
    protected void initData() {
        fetchRights();
    }

    public void fetchRights() {
        // A missing or non-positive id skips the request and goes straight to the empty view.
        if (ququiId <= 0) {
            showRights(null);
            return;
        }

        showPageLoading();
        RequestController.INSTANCE.getMyRightsList(pageType, ququiId, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isFromCache) {
                hidePageLoading();
                // The payload is cast without a check to a list of Rights, and showRights then
                // filters that same list in place.
                showRights((List<Rights>) response.data);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                hidePageLoading();
                showToast(errorMsg);
            }

            @Override
            public void onException(Throwable ex, String errorMsg) {
                hidePageLoading();
                // Falls back to a generic failure message when the exception carries no message.
                showToast(errorMsg == null ? "获取失败" : errorMsg);
            }
        });
    }

    /**
     * The list passed in must be mutable, because invalid entries are removed from it through its
     * iterator.
     */
    public void showRights(List<Rights> rights) {
        if (rights == null || rights.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }

        // Drop rights that are deleted or no longer valid
        long currentMills = System.currentTimeMillis();
        for (Iterator<Rights> it = rights.iterator(); it.hasNext(); ) {
            Rights r = it.next();
            // Keeps a right only if it is not deleted and is either permanent or has a start
            // before its end and an end still in the future; for example, start 100 and end 200 is
            // kept at time 150 and dropped at time 200.
            if (!r.isDeleted && (r.forever || (r.getStartTime() < r.getEndTime() && r.getEndTime() > currentMills))) {
                // ok
            } else {
                it.remove();
            }
        }

        // The adapter copies the filtered list, and if every entry was removed, the empty view is
        // shown instead.
        adapter.updateRights(rights);
        emptyView.setVisibility(rights.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initView() {
        // Injection has to happen first, because the title below depends on pageType.
        ARouter.getInstance().inject(this);
        // A page type of 3 gives the group title; every other value gives the private-cloud title.
        toolbar.setTitle(pageType == 3 ? "群组特权" : "私人云特权");
        emptyView = findViewById(R.id.empty_layout);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void onResume() {
        super.onResume();
        SessionManager.getInstance().setCurrentTeamId(ququiId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.team_righs_page_layout;
    }

    @Override
    protected void setupListeners() {
        adapter = new TeamRightsAdapter(context, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        emptyView.setButtonVisible(false);
    }
}
