/*
 * Hosts the friends list in one of two modes chosen by the routed pageType. One is a plain list
 * with biscuit, remark and delete actions for each friend; the other is a group mode where friends
 * are picked and then submitted to join group ququiId. User input from the adapter's callbacks,
 * the search view and the confirm button goes to a FriendViewProxy presenter. Results come back
 * through the MyFriendsView callbacks, which refill the adapter and switch the empty, search-count
 * and search-none views. The searching flag and selectedCount are shared between the input
 * handlers and those callbacks. Injection in initView must happen before setupListeners reads
 * pageType, and the presenter created in setupListeners must exist before initData or a resume
 * callback uses it.
 */
package com.alranix.quqioffice.pages.myFriends;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prirevio.library.widget.EEmptyView;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.model.MyFriend;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.WebPageNavigator;
import com.alranix.quqioffice.widget.CommonDialog;
import com.alranix.quqioffice.widget.ESearchView.ESearchView;
import com.alranix.quqioffice.widget.ESearchView.SearchListener;
import com.alranix.quqioffice.widget.GiveBiscuitDialog;
import com.alranix.quqioffice.widget.inputdialog.InputCallback;
import com.alranix.quqioffice.widget.inputdialog.InputDialog;

import app.callback.DialogCallback;
import app.callback.IndexCallback;
import app.callback.PairCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/myFriendsList")
public class MyFriendsActivity extends BaseActivity implements MyFriendsView {
    /**
     * Either MyFriendsAdapter.MyFriendsViewType or GroupOperationViewType. Any value other than
     * GroupOperationViewType gets the plain-list title and a hidden bottom bar.
     */
    @Autowired(name = "PAGE_TYPE")
    public int pageType;

    /**
     * Cap on how many friends may be selected in group mode. It is compared with selectedCount
     * before a new selection is allowed.
     */
    @Autowired(name = "REMAINING_COUNT")
    public int remainingCount;

    /**
     * Group to join, also passed to loadFriends. A value of zero or less is replaced in initData
     * by the session's current team id.
     */
    @Autowired(name = "QUQI_ID")
    public long ququiId;

    private RecyclerView recyclerView;
    private ESearchView searchView;
    private EEmptyView emptyView;
    private TextView searchCountView;
    private TextView searchNoneView;

    private TextView confirmView;

    private FriendsPresenter presenter;
    private MyFriendsAdapter adapter;

    /**
     * Last count reported through updateSelectedCount; it starts at zero.
     */
    private int selectedCount = 0;
    /**
     * The open remark dialog. It is kept so a failure can be shown inside it and so a newly
     * arrived list or search result can dismiss it.
     */
    private InputDialog pendingDialog;
    /**
     * True while the search box holds text. It is handed to the adapter so that search results
     * leave out the new-friend header and the count footer.
     */
    private boolean searching = false;

    @Override
    protected int getLayoutId() {
        return R.layout.my_friends_layout;
    }

    @Override
    protected void onResumeAgain() {
        // Reloads in either mode whenever BaseActivity reports a repeated resume. onResume, by
        // contrast, refreshes only the plain list.
        super.onResumeAgain();
        presenter.loadFriends(pageType, ququiId);
    }

    @Override
    protected void onActionThree() {
        super.onActionThree();
        AnalyticsUtil.logEvent(context, "friendsList_addBtn_click");
        WebPageNavigator.openAddFriendPage();
    }

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy, so onMessageEvent receives CodedResult
        // posts only while the page is alive.
        EventBus.getDefault().register(this);

        // Falls back to the session's team id when no positive id was routed.
        if (ququiId <= 0) {
            ququiId = SessionManager.getInstance().getCurrentTeamId();
        }

        // The loading state is cleared again by showFriends or showError.
        showPageLoading();
        presenter.loadFriends(pageType, ququiId);
    }

    @Override
    protected void initView() {
        // Must come before pageType is read below; it fills the fields through
        // MyFriendsActivity$$ARouter$$Autowired.
        ARouter.getInstance().inject(this);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        searchView = findViewById(R.id.es_search);
        FrameLayout bottomLayout = findViewById(R.id.fl_bottom);

        emptyView = findViewById(R.id.empty_layout);
        confirmView = findViewById(R.id.tv_confirm);
        searchCountView = findViewById(R.id.tv_search_count);
        searchNoneView = findViewById(R.id.tv_search_none);

        // Only group mode shows the bottom confirm bar; every other pageType is treated as the
        // plain list and gets the add-friend toolbar icon.
        if (pageType == MyFriendsAdapter.GroupOperationViewType) {
            toolbar.setTitle("添加好友入群");
            bottomLayout.setVisibility(View.VISIBLE);
            confirmView.setText("加入群组");
        } else {
            toolbar.setTitle("我的好友");
            toolbar.setRightIcon(R.drawable.ic_add_friend_black);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult result) {
        // A null event and any code other than 2004 are ignored. Only 2004 triggers a refresh, and
        // it runs on the main thread.
        if (result == null) {
            return;
        }
        if (result.code == 2004) {
            presenter.refreshFriends();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the plain list refreshes on every resume; group mode does no refresh here.
        if (pageType == MyFriendsAdapter.MyFriendsViewType) {
            presenter.refreshFriends();
        }
    }

    @Override
    protected void setupListeners() {
        // The presenter receives this activity as its view.
        presenter = new FriendViewProxy(this);

        // Starts with an empty list, but the adapter still inserts the new-friend header, so
        // position 0 is that header until data arrives.
        adapter = new MyFriendsAdapter(context, pageType, new ArrayList<>());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new IndexCallback() {
            @Override
            public void onIndex(int index) {
                MyFriend friend = adapter.getFriend(index);
                if (friend == null) {
                    return;
                }

                // The header row is recognised by its item type, so it opens the friend-request
                // list in either mode.
                if (friend.itemType == MyFriendsAdapter.FriendsRequestViewType) {
                    // 点击了“新朋友标识”，进入“好友申请列表”页面
                    AnalyticsUtil.logEvent(context, "newFriends_click");
                    ARouter.getInstance().build("/app/friendApplyList").navigation();
                } else if (pageType == MyFriendsAdapter.MyFriendsViewType) {
                    // “我的好友”列表中点击好友不做处理
                    return;
                } else {
                    // 点击了“某个好友”，且当前处于“添加好友入群列表”，则切换好友的选择状态
                    if (!friend.isChecked && selectedCount >= remainingCount) {
                        // Example: with remainingCount 3 and selectedCount 3, tapping an unchecked
                        // friend only shows this toast. Tapping a checked friend still toggles it
                        // off, because deselecting is always allowed.
                        showToast("已超出群组成员上限");
                    } else {
                        presenter.toggleFriend(friend.passportId);
                        // Redraws every row so the toggled check state shows. selectedCount itself
                        // changes only through updateSelectedCount.
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        adapter.setOnItemActionListener(new PairCallback() {
            @Override
            public void onPair(int index, int action) {
                // 0：赠送饼干，1：修改备注，2：删除好友
                if (action == 0) {
                    AnalyticsUtil.logEvent(context, "friendsList_presentBiscuitBtn_click");
                    // The index is the adapter position at the moment of the click. getFriend
                    // returns null past the end of the list, and that ends the action.
                    MyFriend friend = adapter.getFriend(index);
                    if (friend == null) {
                        return;
                    } else {
                        GiveBiscuitDialog.GiveBiscuitBuilder builder = new GiveBiscuitDialog.GiveBiscuitBuilder(context);
                        builder.setFriendId(friend.passportId);
                        builder.setCallback(new DialogCallback() {
                            @Override
                            public void onConfirm() {

                            }

                            @Override
                            public void onCancel(boolean fromBack) {

                            }
                        });
                        builder.show4();
                    }
                } else if (action == 1) {
                    AnalyticsUtil.logEvent(context, "friendsRemark_click");
                    InputDialog.Builder builder = new InputDialog.Builder(context);
                    builder.setTitle("设置好友备注");
                    // The length limit and the hint both allow 15 characters, so change them
                    // together.
                    builder.setMaxLength(15);
                    builder.setHint("最多输入15个字符");
                    builder.setCallback(new InputCallback() {
                        @Override
                        public void onConfirm(InputDialog dialog, String name) {
                            // An empty remark sends no request.
                            if (name == null || name.length() == 0) {
                                return;
                            }
                            // The friend is looked up by index when the remark is confirmed, not
                            // when the dialog opened, so the row at that position at confirm time
                            // is the one renamed.
                            MyFriend friend = adapter.getFriend(index);
                            if (friend == null) {
                                return;
                            }

                            presenter.remarkFriend(friend.passportId, name);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    // Only the most recently opened remark dialog is tracked; any earlier
                    // reference is replaced.
                    pendingDialog = builder.show();
                } else if (action == 2) {
                    AnalyticsUtil.logEvent(context, "deleteFriends_click");
                    AnalyticsUtil.logEvent(context, "deleteFriends_popup");
                    CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
                    builder.setTitle("删除好友");
                    builder.setMessage("删除后，你和Ta都会从彼此的好友列表中消失，确定要删除吗？");
                    builder.setCallback(new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            AnalyticsUtil.logEvent(context, "deleteFriends_popup_confirm_click");
                            // As with the remark, the row is resolved by index only after the user
                            // confirms.
                            MyFriend friend = adapter.getFriend(index);
                            if (friend == null) {
                                return;
                            }
                            presenter.deleteFriend(friend);
                        }

                        @Override
                        public void onCancel(boolean isBack) {
                            AnalyticsUtil.logEvent(context, "deleteFriends_popup_cancle_click");
                        }
                    });
                    builder.build().show();
                }
            }
        });

        searchView.setMaskLayer(findViewById(R.id.mask_layer));
        searchView.setOnSearchViewListener(new SearchListener() {
            @Override
            public void onSearch(String text, boolean isCurrentFocus) {
                // The mask layer shows only while the box is unfocused and empty.
                searchView.setMaskVisible(!isCurrentFocus && TextUtils.isEmpty(text));

                // The flag must be set before searchFriends, because the presenter's reply hands
                // it to the adapter through showFriends or showSearchResult.
                searching = !TextUtils.isEmpty(text);
                presenter.searchFriends(text);

                if (searching) {
                    AnalyticsUtil.logEvent(context, "searchFriends");
                }
            }

            @Override
            public void onFocusChange(boolean isCurrentFocus) {

            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the group id resolved in initData. On success, onGroupJoined closes the
                // page.
                presenter.joinGroup(ququiId);
            }
        });
    }

    @Override
    public void onGroupJoined() {
        // Posts a CodedResult with code 600 on the default EventBus, then finishes this activity.
        EventBus.getDefault().post(new CodedResult<>(600));
        finish();
    }

    @Override
    public void onRemarkSuccess() {
        AnalyticsUtil.logEvent(context, "friendsRemark_success");
    }

    @Override
    public void onRemarkFailed(String message) {
        AnalyticsUtil.logEvent(context, "friendsRemark_fail");
        // The error appears only if the remark dialog is still open; otherwise the failure is only
        // logged.
        if (pendingDialog == null || !pendingDialog.isShowing()) {
            return;
        }
        pendingDialog.showError(message);
    }

    @Override
    public void onDeleteResult(boolean success) {
        AnalyticsUtil.logEvent(context, success ?
                "deleteFriends_success" :
                "deleteFriends_fail");
    }

    @Override
    public void showNewFriendCount(int count) {
        // Updates the header badge. The adapter re-creates the header if it is missing, unless a
        // search is active.
        adapter.setNewFriendCount(count);
    }

    @Override
    public void showError(String msg) {
        // Also ends the initial page loading, so a failed first load does not leave the loading
        // state showing.
        hidePageLoading();

        showToast(msg);
    }

    @Override
    public void updateSelectedCount(List<MyFriend> friends, int count) {
        selectedCount = count;
        confirmView.setEnabled(count > 0);
        // Example: a count of 0 disables the button and restores the default label. A count of 2
        // enables it and formats R.string.add_group with 2.
        String text = count <= 0 ? "加入群组" : getString(R.string.add_group, count);
        confirmView.setText(text);
    }

    @Override
    public void showFriends(List<MyFriend> friends, int count) {
        // A newly arrived list closes any open remark dialog.
        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.dismiss();
        }

        hidePageLoading();

        // Search labels are hidden because this path shows the full list.
        searchCountView.setVisibility(View.GONE);
        searchNoneView.setVisibility(View.GONE);

        // 没有好友时显示空视图
        if (friends == null || friends.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            // Passes a fresh empty list instead of null. The adapter still adds the header and,
            // when count is above zero, the footer, unless searching is set.
            adapter.setFriendsWithCount(new ArrayList<>(), searching, count);
        } else {
            emptyView.setVisibility(View.GONE);
            adapter.setFriendsWithCount(friends, searching, count);
        }
    }

    @Override
    public void showSearchResult(List<MyFriend> friends, String query) {
        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.dismiss();
        }

        if (friends == null || friends.size() <= 0) {
            emptyView.setVisibility(View.GONE);
            searchCountView.setVisibility(View.GONE);
            searchNoneView.setVisibility(View.VISIBLE);
            // The no-match message is the search_friend_none string formatted with the query.
            searchNoneView.setText(getResources().getString(R.string.search_friend_none, query));
            adapter.setFriends(new ArrayList<>(), searching);
        } else {
            emptyView.setVisibility(View.GONE);
            // Example: 5 matches render as 共搜索到5位好友, with the 5 styled in the #F88806 colour once
            // Html.fromHtml reads the font tag.
            String countDesc = "共搜索到<font color='#F88806'>" + friends.size() + "</font>位好友";
            searchCountView.setVisibility(View.VISIBLE);
            searchCountView.setText(Html.fromHtml(countDesc));
            searchNoneView.setVisibility(View.GONE);
            adapter.setFriends(friends, searching);
        }
    }
}
