/*
 * Shows group notifications in a paged RecyclerView fed by NotificationPresenterImpl, which calls
 * back through showNotifications. initViews builds the list and its scroll listener, and
 * initListeners registers on EventBus and creates the presenter and adapter. initData and the
 * scroll listener both use those objects, so initListeners must run before either. The canLoadMore
 * flag lets only one page request run at a time: a request clears it and the next
 * showNotifications sets it again.
 */
package com.alranix.quqioffice.pages.teamNotify;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.MessageEvent;
import com.alranix.quqioffice.listener.OnItemActionListener;
import com.alranix.quqioffice.model.ChatDetailData;
import com.alranix.quqioffice.pages.base.BaseActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/groupNotificationPage")
public class TeamNotificationActivity extends BaseActivity implements NotificationView {

    private RecyclerView recyclerView;
    private TextView emptyView;
    private boolean canLoadMore = true;
    private LinearLayoutManager layoutManager;
    private NotificationAdapter adapter;
    NotificationPresenter presenter;

    @Override
    protected void initData() {
        presenter.loadNotifications();
    }

    @Override
    protected void initViews() {
        b.a.a.a.b.a_2.b().a(this);
        titleBar.setTitle("群组通知");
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
                // load the next page once the list rests on its last item
                if (newState == RecyclerView.SCROLL_STATE_IDLE && canLoadMore &&
                        adapter.getItemCount() > 0
                        && layoutManager.findFirstCompletelyVisibleItemPosition() > 0
                        && layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                    b.b.c.i.e_2.b("quqi", "加载更多");
                    adapter.showFooter("加载中...");
                    // Clearing the flag stops further idle events from sending duplicate requests
                    // until the presenter answers.
                    canLoadMore = false;
                    presenter.loadNotifications();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initListeners, so the bus no longer delivers to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the presenter's callbacks can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        b.b.c.i.e_2.b("quqi", "onMessageEvent: ==================");
        // Only code 107 is handled; its data is cast to a String user id, and any other payload
        // type would throw here.
        if (messageEvent.code == 107) {
            String userId = (String) messageEvent.data;
            presenter.onChatMessageReceived(userId);
        }
    }

    @Override
    public void showNotifications(List<ChatDetailData.ChatDetail> data) {
        // Any answer, empty or not, opens the way for the next page.
        canLoadMore = true;
        if (data != null && data.size() > 0) {
            emptyView.setVisibility(View.GONE);
            adapter.setData(data);
        } else {
            // An empty answer on an empty list shows the empty text; on a list that already has
            // items it means the end was reached, so a footer replaces the loading footer.
            if (adapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText("还没有消息");
            } else {
                emptyView.setVisibility(View.GONE);
                adapter.showFooter("无更多内容");
            }
        }
    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    protected void initListeners() {
        EventBus.getDefault().register(this);
        presenter = new NotificationPresenterImpl(this);
        adapter = new NotificationAdapter(context, null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemActionListener(new OnItemActionListener() {
            @Override
            public void onItemAction(int position, boolean containSavePic) {
                // Hands only the position and flag on; the presenter decides what the action does.
                presenter.onItemAction(position, containSavePic);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.group_notify_activity_layout;
    }
}
