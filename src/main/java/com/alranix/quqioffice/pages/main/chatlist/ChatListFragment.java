package com.alranix.quqioffice.pages.main.chatlist;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prirevio.library.utils.skinUtil.model.SkinModel;
import com.prirevio.library.widget.EEmptyView;
import com.prirevio.library.widget.EToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.model.ChatListData;
import com.alranix.quqioffice.pages.base.BaseFragment;
import com.alranix.quqioffice.pages.main.MainActivity;
import com.alranix.quqioffice.session.LaunchState;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import app.util2.StatusBarUtils;
import app.skin.SkinManager;
import app.skin.target.ImageSkinTarget;
import app.skin.target.TextSkinTarget;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Route "/app/chatList". onPreCreate uses the RecyclerView and icons found in initView, so initView
 * must run before onPreCreate.
 */
@Route(path = "/app/chatList")
public class ChatListFragment extends BaseFragment implements ChatListPageView, View.OnClickListener {

    private RecyclerView recyclerView;
    private ChatListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ChatListListener presenter;
    private ImageView rightIconOne;
    private ImageView rightIconTwo;
    private ImageView transferFailedIcon;
    private EEmptyView emptyView;
    private SkinModel.Skin skin;
    private AppBarLayout appBarLayout;
    private TextView titleView;
    /**
     * Unread row positions from the last showChatList. The code 103 handler reads them in list
     * order, so ascending positions give "next unread below the top".
     */
    private List<Integer> positions;

    @Override
    protected int getLayoutId() {
        return R.layout.chat_list_fragment_layout;
    }

    @Override
    protected void onPreInit() {
        // The flag is cleared before fetching. onStart reloads only while it is true, and code 107
        // events are skipped while it is true.
        LaunchState.getInstance().chatListReloadPending = false;
        presenter.getData();
    }

    @Override
    protected void onPreCreate() {
        // Paired with the EventBus call in onDestroyView, so events are handled only between
        // onPreCreate and onDestroyView.
        EventBus.getDefault().register(this);
        // Every getData path dereferences presenter, so it must exist before onPreInit, onStart or
        // onVisibleChanged reach it.
        presenter = new ChatListPresenter2(this);
        //设置适配器
        adapter = new ChatListAdapter(context, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(index -> {
            // The row is read before presenter.onItemClick, which clears that position's unread
            // state.
            ChatListData.ChatInfo chatInfo = adapter.getItems().get(index);
            presenter.onItemClick(index);
            // groupType 4, 5 and 6 open aggregate pages that receive only the type. Any other
            // value opens a single chat keyed by quqiId and groupId.
            if (chatInfo.groupType == 4) {
                AnalyticsUtil.logEvent(context, "message_tab_groupMsg_click");
                //群消息
                ARouter.getInstance().build("/app/groupMessagePage")
                        .withInt("CHAT_GROUP_TYPE", chatInfo.groupType)
                        .navigation();
            } else if (chatInfo.groupType == 5) {
                AnalyticsUtil.logEvent(context, "message_tab_systemMsg_click");
                //系统消息
                ARouter.getInstance().build("/app/systemMessagePage")
                        .withInt("CHAT_GROUP_TYPE", chatInfo.groupType)
                        .navigation();

            } else if (chatInfo.groupType == 6) {
                AnalyticsUtil.logEvent(context, "message_tab_friendMsg_click");
                //好友消息
                ARouter.getInstance().build("/app/friendMessagePage")
                        .withInt("CHAT_GROUP_TYPE", chatInfo.groupType)
                        .navigation();
            } else {
                AnalyticsUtil.logEvent(context, "message_tab_singleGroup_click");
                //单聊
                ARouter.getInstance().build("/app/chatMessagePage")
                        .withLong("QUQI_ID", chatInfo.quqiId)
                        .withLong("NODE_ID", 0L)
                        .withString("DIR_NAME", chatInfo.teamName)
                        .withString("chat_group_id", chatInfo.groupId == null ? "" : chatInfo.groupId)
                        .navigation();
            }
        });
        // Both icons share onClick, which dispatches on the view id.
        rightIconOne.setOnClickListener(this);
        rightIconTwo.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        StatusBarUtils.setLightStatusBarMode(getActivity(), getResources().getBoolean(R.bool.windowLightStatusBar));
        EToolbar defaultToolbar = rootView.findViewById(R.id.ct_default_toolbar);
        // The cast requires the toolbar's parent to be a CollapsingToolbarLayout. The top margin
        // keeps the toolbar below the status bar.
        CollapsingToolbarLayout.LayoutParams lp = (CollapsingToolbarLayout.LayoutParams) defaultToolbar.getLayoutParams();
        lp.topMargin = StatusBarUtils.getStatusBarHeightLollipop(context);
        defaultToolbar.setLayoutParams(lp);
        transferFailedIcon = rootView.findViewById(R.id.iv_transfer_failed);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        emptyView = rootView.findViewById(R.id.empty_layout);
        appBarLayout = rootView.findViewById(R.id.appbar_layout);
        titleView = rootView.findViewById(R.id.tv_main_title);
        rightIconOne = rootView.findViewById(R.id.iv_right_icon_one);
        rightIconTwo = rootView.findViewById(R.id.iv_right_icon_two);
    }

    /**
     * Delivered on the main thread, so views are touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult codedResult) {
        if (codedResult.code == 103) {
            if (null == layoutManager || null == recyclerView)
                return;
            //滚到指定位置
            recyclerView.stopScroll();
            // With no unread positions, 0 is passed and the handler stops.
            if (null == positions || positions.size() < 1) {
                layoutManager.scrollToPositionWithOffset(0, 0);
                return;
            }
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
            // When lastPosition is the adapter's last item, nothing happens if firstPosition is 0.
            // Otherwise it wraps to the first unread position.
            if (lastPosition == adapter.getItemCount() - 1) {
                if (firstPosition == 0)
                    return;
                layoutManager.scrollToPositionWithOffset(positions.get(0), 0);
                return;
            }
            int index = -1;
            // Picks the first unread position greater than firstPosition, wrapping to the first
            // one if none is. Example: positions [3, 8], firstPosition 5 gives 8. firstPosition 9
            // finds no match and gives 3.
            for (int temp : positions) {
                if (temp > firstPosition) {
                    index = temp;
                    break;
                }
            }
            if (index == -1) {
                index = positions.get(0);
            }
            layoutManager.scrollToPositionWithOffset(index, 0);
        } else if (codedResult.code == 106) {
            presenter.getData();
        } else if (codedResult.code == 107) {
            // Skipped while isNetworkAvailable is true. data must be a String, or the cast throws
            // ClassCastException.
            if (LaunchState.getInstance().chatListReloadPending)
                return;
            String data = (String) codedResult.data;
            presenter.onGroupChanged(data);
        } else if (codedResult.code == 220001) {
            refreshBadge();
        }
    }

    /**
     * Calls before initView return early. INVISIBLE keeps the icon's space when there are no
     * failed transfers.
     */
    public void refreshBadge() {
        if (transferFailedIcon == null) {
            return;
        }
        AppPreferences appPreferences = AppPreferences.getInstance();
        transferFailedIcon.setVisibility(appPreferences.getTransferFailedTotal() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshBadge();
        // The skin is reloaded on every resume and kept so onHiddenChanged can reapply the status
        // bar with it.
        skin = SkinManager.getInstance(context).loadSkin("main_top_bar");
        SkinManager skinManager = SkinManager.getInstance(context);
        TextSkinTarget titleTarget = TextSkinTarget.of(titleView);
        ImageSkinTarget addTarget = ImageSkinTarget.of(rightIconOne);
        addTarget.setDarkResId(R.drawable.ic_home_page_bar_add);
        ImageSkinTarget transferTarget = ImageSkinTarget.of(rightIconTwo);
        transferTarget.setDarkResId(R.drawable.ic_transfer);
        transferTarget.setLightResId(R.drawable.ic_transfer_white);
        skinManager.applySkin(getActivity(), skin, appBarLayout, titleTarget,
                new ImageSkinTarget[]{addTarget, transferTarget});
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads once per time the flag is set. Clearing it first keeps a second onStart from
        // reloading again.
        if (LaunchState.getInstance().chatListReloadPending) {
            LaunchState.getInstance().chatListReloadPending = false;
            presenter.getData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        // Refetches on every change to visible, whatever the adapter holds.
        if (!visible)
            return;
        presenter.getData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden)
            return;
        // Reapplies the status bar from the skin loaded in onResume, which is null if onResume has
        // not run yet.
        SkinManager.getInstance(context).applyStatusBar(getActivity(), skin);
        //获取数据
        if (null != adapter
                && (null == adapter.getItems() || adapter.getItems().size() <= 0)) {//处理已经显示数据的，不需要重复刷新
            presenter.getData();
        }
    }

    @Override
    public void onClick(View v) {
        // Both branches cast the host to MainActivity. Any other host throws ClassCastException.
        switch (v.getId()) {
            case R.id.iv_right_icon_one:
                AnalyticsUtil.logEvent(context, "message_tab_add_click");
                //添加
                ((MainActivity) getActivity()).showAddPopup(v);
                break;
            case R.id.iv_right_icon_two:
                AnalyticsUtil.logEvent(context, "message_tab_transmit_click");
                //中转站
                ((MainActivity) getActivity()).openTransferPage();
                break;
        }
    }

    @Override
    public void showChatList(List<ChatListData.ChatInfo> list, int totalUnreadCount, List<Integer> unreadPositions) {
        adapter.setItems(list);
        // The empty view is shown exactly when the list is empty. Presenter2 never passes null.
        emptyView.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        Activity activity = getActivity();
        this.positions = unreadPositions;
        // The unread total goes to tab index 1. It is skipped when the host is finishing or is not
        // a MainActivity.
        if (activity instanceof MainActivity && !activity.isFinishing()) {
            ((MainActivity) activity).updateTabMsgCount(1, totalUnreadCount);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
