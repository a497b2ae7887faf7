/*
 * Activity at route /app/systemMessagePage that lists system messages for the current team.
 * initView builds the list, setupListeners creates the presenter and adapter, and initData starts
 * the first load. setupListeners must run before initData, because initData uses the presenter
 * created there. Scrolling to the end while idle asks the presenter for more messages, and hasMore
 * blocks further requests until showMessages or showError resets it. Events with code 107 from
 * EventBus pass a group id to the presenter so the newest message can be inserted.
 */
package com.alranix.quqioffice.pages.messages.systemMessage;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.model.ChatDetailData;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.session.SessionManager;

import app.callback.IndexCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/systemMessagePage")
public class SystemMessagePage extends BaseActivity implements SystemMessageView {
    @Autowired(name = "CHAT_GROUP_TYPE")
    public int chatGroupType;
    /**
     * Set in initData to the current team id and passed to the model as its tenant or owner id.
     */
    public long userId;

    private RecyclerView recyclerView;
    private MessageAdapter adapter;
    private LinearLayoutManager layoutManager;
    private View emptyView;

    /**
     * Cleared when a page request starts and set again by showMessages or showError, so only one
     * scroll-triggered request runs at a time.
     */
    private boolean hasMore = true;

    SystemMessageRepository presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.group_notify_activity_layout;
    }

    @Override
    protected void initView() {
        // Must come first so the generated injector sets chatGroupType before any load uses it.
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
                // With 9 messages plus the trailing row there are 10 items, and a load fires when
                // item 9 is fully visible. If everything fits on screen, the first fully visible
                // position is 0, and no load fires.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && hasMore
                        && adapter.getItemCount() > 0
                        && layoutManager.findFirstCompletelyVisibleItemPosition() > 0
                        && layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                    // Empties the trailing row's text, which the adapter then hides.
                    adapter.setHeaderText("");
                    hasMore = false;
                    presenter.loadMessages(userId, chatGroupType);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Read here instead of in initView, so the team id is current when the first load starts.
        userId = SessionManager.getInstance().getCurrentTeamId();

        showPageLoading();
        presenter.loadMessages(userId, chatGroupType);
    }


    @Override
    protected void setupListeners() {
        EventBus.getDefault().register(this);

        // The presenter holds this page weakly, so it does not keep the activity alive.
        presenter = new SystemMessagePresenter(this);

        // Starts with only the trailing type-10003 row, so getItemCount is 1.
        adapter = new MessageAdapter(context, null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new IndexCallback() {
            @Override
            public void onIndex(int index) {
                ARouter.getInstance().build("").navigation();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in setupListeners, so events stop reaching a destroyed
        // page.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult result) {
        // Only code 107 is handled, and its data must be the group id as a String.
        if (result.code == 107) {
            String groupId = (String) result.data;
            presenter.onGroupMessage(groupId);
        }
    }


    @Override
    public void showMessages(List<ChatDetailData.ChatDetail> details) {
        hidePageLoading();
        // Re-enables scroll paging after every response.
        hasMore = true;
        if (details == null || details.size() == 0) {
            // A count of 1 or less means only the trailing row is present, so the empty view is
            // shown. Otherwise existing rows stay and the trailing text is cleared.
            if (adapter.getItemCount() <= 1) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                adapter.setHeaderText("");
            }
        } else {
            emptyView.setVisibility(View.GONE);
            // The model sends its full accumulated list, so replacing all rows never loses earlier
            // pages.
            adapter.setItems(details);
        }
    }

    @Override
    public void showError(String errorMessage) {
        // The error text is not shown; the page only leaves the loading state and allows another
        // request.
        hidePageLoading();
        hasMore = true;
    }
}
