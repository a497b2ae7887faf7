/*
 * Page that shows incoming friend requests and lets the user agree or refuse each one. It is the
 * view end of a presenter chain: adapter taps become presenter.handleApply calls, the presenter
 * hands them to the repository, and results come back as showFriendList, loading calls or
 * showApplyError. The list also reloads when an EventBus CodedResult with code 2004 carries a
 * FriendSocket of type 1. setupListeners attaches the adapter to the RecyclerView found in
 * initView, so initView must run first; initData uses the presenter created in setupListeners, and
 * onDestroy undoes its event registration.
 */
package com.alranix.quqioffice.pages.friendApplyList;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prirevio.library.widget.EEmptyView;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.http.socket.res.FriendSocket;
import com.alranix.quqioffice.model.MyFriend;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.WebPageNavigator;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.widget.CommonDialog;
import com.umeng.analytics.MobclickAgent;
import app.callback.DialogCallback;
import app.callback.PairCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/friendApplyList")
public class FriendApplyListPage extends BaseActivity implements FriendApplyPageView {
    private RecyclerView recyclerView;
    private EEmptyView emptyView;
    private FriendApplyAdapter adapter;
    private FriendApplyPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.friend_apply_list_page_layout;
    }

    @Override
    protected void setupListeners() {
        // The presenter holds this page only weakly, while this field holds the presenter
        // strongly.
        presenter = new FriendApplyPresenterImpl(this);
        adapter = new FriendApplyAdapter(context, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        adapter.setItemActionListener(new PairCallback() {

            @Override
            public void onPair(int first, int second) {
                // getFriend returns null for a stale position such as -1, so a tap on a row being
                // removed does nothing.
                MyFriend myFriend = adapter.getFriend(first);
                if (myFriend == null) {
                    return;
                }
                // Only APPLY_OP_AGREE counts as agree; any other code is treated as refuse, both
                // for analytics and for the request.
                if (second == FriendApplyAdapter.APPLY_OP_AGREE) {
                    MobclickAgent.onEvent(context, "FriendsApplyPg_acceptBtn_click");
                } else {
                    MobclickAgent.onEvent(context, "FriendsApplyPg_refusetBtn_click");
                }
                // The answer arrives asynchronously: on success the repository reloads the list,
                // on failure it ends in showApplyError or a toast.
                presenter.handleApply(myFriend.id, second == FriendApplyAdapter.APPLY_OP_AGREE);
            }
        });
    }

    @Override
    protected void initData() {
        // Pairs with the unregister in onDestroy; onMessageEvent calls the presenter, so it must
        // exist before registering.
        EventBus.getDefault().register(this);
        presenter.loadApplyList();
    }

    @Override
    protected void initView() {
        ARouter.getInstance().inject(this);
        toolbar.setTitle("新的好友");
        toolbar.setRightIcon(R.drawable.ic_add_friend_black);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        emptyView = findViewById(R.id.empty_layout);
    }

    @Override
    protected void onActionThree() {
        // Base handling runs first, then the tap is logged and the add-friend page opens.
        super.onActionThree();
        MobclickAgent.onEvent(context, "FriendsApplyPg_addBtn_click");
        WebPageNavigator.openAddFriendPage();
    }

    @Override
    public void showFriendList(List<MyFriend> friends) {
        // Null and empty are handled alike: the empty view shows and the adapter gets a fresh
        // empty list, clearing old rows.
        if (friends != null && friends.size() > 0) {
            emptyView.setVisibility(View.GONE);
            adapter.setFriends(friends);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            adapter.setFriends(new ArrayList<>());
        }
    }

    @Override
    public void showApplyError(int code, String message) {
        // For code 100201 a dialog offering the VIP page appears unless vipType is 4, in which
        // case only the server message is toasted.
        if (code == 100201) {//好友数量达到上限
            AnalyticsUtil.logEvent(context, "friendsNewsPg_myUpperLimit_toast");
            int vipType = SessionManager.getInstance().getVipType();
            if (vipType != 4) {
                AnalyticsUtil.logEvent(context, "friendsNewsPg_raiseUpperLimit");
                CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
                builder.setTitle("提示");
                builder.setMessage("您的好友数量已达上限，开通星耀会员可扩充上限");
                builder.setCancelText("我再想想");
                builder.setConfirmText("立即开通");
                // Confirm logs and opens the VIP page; cancel only logs.
                builder.setCallback(new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        AnalyticsUtil.logEvent(context, "friendsNewsPg_raiseUpperLimit_buyNowBtn_click");
                        WebPageNavigator.openVipPageStopBack(context);
                    }

                    @Override
                    public void onCancel(boolean isCancel) {
                        AnalyticsUtil.logEvent(context, "friendsNewsPg_raiseUpperLimit_cancleBtn_click");
                    }
                });
                CommonDialog dialog = builder.build();
                dialog.show();
            } else {
                showToast(message);
            }
        } else if (code == 100202) {//对方的好友数量达到上限
            AnalyticsUtil.logEvent(context, "friendsNewsPg_othersUpperLimit_toast");
            showToast(message);
        }
    }

    /**
     * Delivered on the main thread because a reload updates views through the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult codedResult) {
        if (codedResult == null) {
            return;
        }
        // Only code 2004 with a FriendSocket of type 1 triggers a reload; data of another type
        // with that code makes the cast throw.
        if (codedResult.code == 2004) {
            FriendSocket friendSocket = (FriendSocket) codedResult.data;
            if (friendSocket != null && friendSocket.type == 1) {
                presenter.loadApplyList();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching the page while it is
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
