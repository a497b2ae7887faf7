/*
 * Hosts the friend message list. It creates the presenter and adapter, asks for the first page in
 * initData, and loads further pages when scrolling stops at the footer. Results come back through
 * showMessages, showError and showApiError. Agree and deny taps go to the presenter with the
 * tapped position. An event bus subscription refreshes the list for matching group events, and a
 * friend-limit failure on agreement may open a membership dialog.
 */
package com.alranix.quqioffice.pages.messages.friendMessage;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.listeners.OnToggleListener;
import com.alranix.quqioffice.model.ChatDetailData;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.WebPageNavigator;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.widget.CommonDialog;

import java.util.List;

import app.callback.DialogCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/friendMessagePage")
public class FriendMessagePage extends BaseActivity implements FriendMessageView {
    /**
     * Set from the session's current team id in initData and sent with every load request.
     */
    public long userId;

    @Autowired(name = "CHAT_GROUP_TYPE")
    public int chatGroupType;

    private RecyclerView recyclerView;
    private FriendMessageAdapter adapter;
    private LinearLayoutManager layoutManager;
    private View emptyView;

    FriendMessagePresenter presenter;

    // 是否允许触发加载更多，加载期间为false
    private boolean canLoadMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.group_notify_activity_layout;
    }

    @Override
    protected void initView() {
        // Injection runs first, so chatGroupType holds the intent extra before any load request
        // reads it.
        ARouter.getInstance().inject(this);
        toolbar.setTitle("好友消息");
        recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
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
                // Loading starts only when scrolling stops with the footer fully visible and the
                // first row not fully visible. With 15 messages plus the footer, position 15 must
                // be in view after scrolling down. A short list that fits on screen from position
                // 0 never pages.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The footer row is always present, so the item count is at least 1.
                    // canLoadMore is cleared here and set back to true in showMessages or showError,
                    // which stops a second request while one is pending.
                    if (canLoadMore && adapter.getItemCount() > 0
                            && layoutManager.findFirstCompletelyVisibleItemPosition() > 0 &&
                            layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                        // showMessages or showError later replaces this loading label.
                        adapter.updateFooterText("加载中...");
                        canLoadMore = false;
                        presenter.loadMessages(userId, chatGroupType);
                    }
                }
            }
        });
    }

    @Override
    protected void setupListeners() {
        // Registration is undone in onDestroy. onMessageEvent runs on the main thread while the
        // page is registered.
        EventBus.getDefault().register(this);

        presenter = new FriendMessagePresenterImpl(this);
        // A null list gives an adapter with only the footer row until the first result arrives.
        adapter = new FriendMessageAdapter(context, null);
        recyclerView.setAdapter(adapter);

        adapter.setItemActionListener(new OnToggleListener() {
            @Override
            public void onToggle(int position, boolean isReject) {
                // isReject is true for the deny button and false for agree, matching processApply's
                // reject flag.
                AnalyticsUtil.logEvent(context, isReject ? "friendsNewsPg_refusetBtn_click" : "friendsNewsPg_acceptBtn_click");
                presenter.processApply(position, isReject);
            }
        });
    }

    @Override
    protected void initData() {
        // The presenter from setupListeners must already exist here. hidePageLoading in
        // showMessages or showError undoes showPageLoading.
        userId = SessionManager.getInstance().getCurrentTeamId();
        showPageLoading();
        presenter.loadMessages(userId, chatGroupType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult result) {
        // Only events with code 107 are handled. Their data is cast to a String group id, and the
        // interactor reloads only when it equals its current group.
        if (result.code == 107) {
            String groupId = (String) result.data;
            presenter.refreshIfSameGroup(groupId);
        }
    }

    // 显示消息
    @Override
    public void showMessages(List<ChatDetailData.ChatDetail> chatDetails) {
        hidePageLoading();
        canLoadMore = true;

        // replaceItems also resets the footer to its default text.
        if (chatDetails != null && chatDetails.size() > 0) {
            emptyView.setVisibility(View.GONE);
            adapter.replaceItems(chatDetails);
        } else {
            // An empty result while only the footer is shown reveals the empty view. If rows are
            // already shown, they stay and only the footer text changes.
            if (adapter.getItemCount() <= 1) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                adapter.updateFooterText("无更多内容");
            }
        }
    }

    @Override
    public void showError(String error) {
        // The loading indicator is hidden and paging is re-enabled; the error text is not displayed.
        hidePageLoading();
        canLoadMore = true;
        adapter.updateFooterText("加载失败");
    }

    @Override
    public void showApiError(int code, String error) {
        if (code == 100201) {
            // 我的好友上限
            AnalyticsUtil.logEvent(context, "friendsNewsPg_myUpperLimit_toast");

            int vipType = SessionManager.getInstance().getVipType();
            // Any vipType other than 4 opens a dialog that can lead to the membership page and
            // logs each choice. With 4, only the server message is shown as a toast.
            if (vipType != 4) {
                AnalyticsUtil.logEvent(context, "friendsNewsPg_raiseUpperLimit");
                CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
                builder.setTitle("提示");
                builder.setMessage("您的好友数量已达上限，开通星耀会员可扩充上限");
                builder.setCancelText("我再想想");
                builder.setConfirmText("立即开通");
                builder.setCallback(new DialogCallback() {
                    @Override
                    public void onCancel(boolean actively) {
                        AnalyticsUtil.logEvent(context, "friendsNewsPg_raiseUpperLimit_cancleBtn_click");
                    }

                    @Override
                    public void onConfirm() {
                        AnalyticsUtil.logEvent(context, "friendsNewsPg_raiseUpperLimit_buyNowBtn_click");
                        WebPageNavigator.openVipPageStopBack(context);
                    }
                });
                builder.build().show();
            } else {
                showToast(error);
            }
        } else if (code == 100202) {
            // 对方的好友上限
            AnalyticsUtil.logEvent(context, "friendsNewsPg_othersUpperLimit_toast");
            showToast(error);
        }
    }
}
