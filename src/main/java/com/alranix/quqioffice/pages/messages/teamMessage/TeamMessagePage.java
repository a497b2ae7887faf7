/*
 * Activity showing a team's message list. It reads the group type from the route, asks the
 * presenter for the first page for the current team, and loads further pages when the list is
 * scrolled to its end. Results come back through showMessages or showError, which clear the
 * loading state and re-enable paging. Pushed group refreshes arrive as EventBus events and are
 * passed to the presenter. setupListeners must run before initData and before any scroll, because
 * it creates the presenter and adapter both of them use.
 */
package com.alranix.quqioffice.pages.messages.teamMessage;

import android.view.View;
import com.alibaba.android.arouter.launcher.ARouter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.listeners.OnToggleListener;
import com.alranix.quqioffice.model.ChatDetailData;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.session.SessionManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/groupMessagePage")
public class TeamMessagePage extends BaseActivity implements TeamMessageView {
    TeamMessagePresenter presenter;
    private TeamMessageAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private View emptyView;
    @Autowired(name = "CHAT_GROUP_TYPE")
    public int chatGroupType;
    public long teamId;
    /**
     * Prevents overlapping page requests: cleared when a scroll starts a load and set again by
     * showMessages or showError.
     */
    private boolean canLoadMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.group_notify_activity_layout;
    }

    @Override
    protected void initData() {
        // Read once here and reused by every later page request from the scroll listener.
        teamId = SessionManager.getInstance().getCurrentTeamId();
        showPageLoading();
        presenter.loadData(teamId, chatGroupType);
    }

    @Override
    protected void initView() {
        // Fills chatGroupType from the route's CHAT_GROUP_TYPE extra; this has to happen before
        // initData passes the value on.
        ARouter.getInstance().inject(this);
        toolbar.setTitle("");
        recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setScrollbarFadingEnabled(true);
        emptyView = findViewById(R.id.tv_empty);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && canLoadMore && adapter.getItemCount() > 0) {
                    // Loads only when the first item is no longer fully visible and the trailing
                    // refresh item is. Example: 15 messages plus the trailing item give a count of
                    // 16, so a last fully visible position of 15 triggers a load. If everything
                    // fits on screen, the first visible position stays 0 and nothing loads.
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() > 0 && layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                        adapter.setRefreshContent("");
                        canLoadMore = false;
                        presenter.loadData(teamId, chatGroupType);
                    }
                }
            }
        });
    }

    @Override
    protected void setupListeners() {
        // Registered here and unregistered in onDestroy, so events are handled only while the
        // activity exists.
        EventBus.getDefault().register(this);
        presenter = new TeamMessagePresenterImpl(this);
        adapter = new TeamMessageAdapter(context, null);
        recyclerView.setAdapter(adapter);
        adapter.setApplyListener(new OnToggleListener() {
            @Override
            public void onToggle(int position, boolean isReject) {
                // The requester indexes its own list with this adapter position; the two line up
                // because the adapter's extra item sits after all messages.
                presenter.operateApply(position, isReject);
            }
        });
    }

    @Override
    public void showError(String msg) {
        hidePageLoading();
        canLoadMore = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult event) {
        // Code 107 events carry a group id as a String; the requester drops ids other than its
        // current group.
        if (event.code == 107) {
            String groupId = (String) event.data;
            presenter.onMessageRefresh(groupId);
        }
    }

    @Override
    public void showMessages(List<ChatDetailData.ChatDetail> items) {
        hidePageLoading();
        canLoadMore = true;
        if (items != null && items.size() > 0) {
            emptyView.setVisibility(View.GONE);
            adapter.setItems(items);
        } else {
            // Only the trailing item remains, so there are no messages and the empty view is
            // shown.
            if (adapter.getItemCount() <= 1) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                adapter.setRefreshContent("");
            }
        }
    }
}
