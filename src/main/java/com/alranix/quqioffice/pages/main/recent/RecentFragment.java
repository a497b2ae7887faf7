/*
 * Shows the recent-files list with team and type filter menus and acts as the view for
 * RecentPresenterImpl. onPreCreate builds the presenter, the adapter and the click handlers, and
 * onPreInit reads the hide setting and starts the first fetch, so the presenter must exist before
 * onPreInit, event handling or clicks use it. Results return through the RecentView callbacks:
 * showRecents also updates the empty view, while showFilteredRecents only swaps the rows. Taps
 * open a preview or a navigator for the entry, a long press offers deleting the record, and
 * EventBus events received while the fragment is started trigger refetches.
 */
package com.alranix.quqioffice.pages.main.recent;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prirevio.ctdialog.menuPopup.MenuItems;
import com.prirevio.ctdialog.menuPopup.factory.MenuFactory;
import com.prirevio.library.widget.EEmptyView;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.annotations.MediaType;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.listeners.RecyclerItemTouchListener;
import com.alranix.quqioffice.model.FilterItem;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.model.recent.Recent;
import com.alranix.quqioffice.pages.base.BaseFragment;
import com.alranix.quqioffice.pages.docPreview.mediaPreview.MediaPreviewLauncher;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.fileopen.FileNavigator;
import com.alranix.quqioffice.widget.popMenu.BubbleMenu;
import com.alranix.quqioffice.widget.popMenu.OnMenuItemClickListener;
import com.alranix.quqioffice.widget.popMenu.PopCenterMenuItem;

import file.type.FileTypePredicates;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/recent")
public class RecentFragment extends BaseFragment implements RecentView {

    private RecyclerView recyclerView;

    private RecentPresenter presenter;
    private RecentAdapter adapter;
    /**
     * Mirrors AppPreferences.isHideRecent(). It is read again in onPreInit and on event 220010.
     */
    boolean hideMode = false;

    private TextView teamFilterView;
    private TextView typeFilterView;
    private EEmptyView emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.recent_fragment_layout;
    }

    @Override
    protected void initView() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        teamFilterView = rootView.findViewById(R.id.tv_team);
        typeFilterView = rootView.findViewById(R.id.tv_type);
        emptyView = rootView.findViewById(R.id.empty_layout);
    }

    @Override
    public void showTypeFilters(List<FilterItem> filters) {
        showFilterMenu(false, filters);
    }

    @Override
    public void showTeamFilters(List<FilterItem> filters) {
        showFilterMenu(true, filters);
    }

    @Override
    public void showError(String errorMsg) {
        hideLoading();
        showToast(errorMsg);
    }

    /**
     * Runs on the main thread. Code 105 fetches only when the adapter holds no rows, so an already
     * filled list is kept. Code 220010 rereads the hide setting and calls refresh, which reuses
     * loaded data when hiding is off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult event) {
        int code = event.code;
        if (code == 105) {
            if (adapter.getRecents() != null && adapter.getRecents().size() >= 1) {
            } else {
                presenter.fetchRecents(hideMode);
            }
        } else if (code == 106) {

        } else if (code == 220010) {
            boolean mode = AppPreferences.getInstance().isHideRecent();
            hideMode = mode;
            presenter.refresh(mode);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is tied to onStart and onStop, so events posted while the fragment is
        // stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Also ends the loading state. The empty view is shown only for an empty list, and its text
     * and icon tell whether the list is empty because hiding is on or because there are no
     * records.
     */
    @Override
    public void showRecents(List<Recent> list) {
        hideLoading();
        emptyView.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        emptyView.setMsg(hideMode ? R.string.file_hide_msg : R.string.default_empty_msg);
        emptyView.setIcon(hideMode ? R.drawable.hide_data_icon : R.drawable.empty_common_icon);
        adapter.setRecents(list);
    }

    @Override
    protected void onPreInit() {
        // Reading the preference before the first fetch makes that fetch respect the hide setting;
        // with hiding on, the model clears its records and shows an empty list without a request.
        hideMode = AppPreferences.getInstance().isHideRecent();
        showLoading(null);
        presenter.fetchRecents(hideMode);
    }

    @Override
    protected void onPreCreate() {
        // The presenter holds this fragment weakly and creates its own model, so the fragment only
        // needs to keep the presenter reference.
        presenter = new RecentPresenterImpl(this);
        // Starts empty; rows arrive later through showRecents or showFilteredRecents.
        adapter = new RecentAdapter(context, new ArrayList<>());
        recyclerView.setAdapter(adapter);

        teamFilterView.setOnClickListener(v -> {
            presenter.loadTeamFilters();
        });
        typeFilterView.setOnClickListener(v -> {
            presenter.loadTypeFilters();
        });

        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(recyclerView, true) {
            @Override
            public void onItemClick(View view, int pos) {
                // pos is an adapter position, and the adapter list also holds date headers; those
                // have itemType 101 and are ignored here and on long press.
                Recent item = adapter.getRecents().get(pos);
                if (item.itemType == 101) return;

                //判断对应团队是否还存在
                if (SessionManager.getInstance().getTeamById(item.quqiId) == null) {
                    showToast(getString(R.string.not_in_team));
                } else if (item.itemType == 0) {
                    // Pictures, videos and audio open in the media previewer with the matching
                    // MediaType. The first two use flags set in RecentModelImpl.groupRecents,
                    // while audio is tested from the file type here.
                    if (item.isImg) {
                        MediaPreviewLauncher launcher = MediaPreviewLauncher.create(getActivity());
                        launcher.setMediaType(MediaType.PICTURE);
                        launcher.setFileMode(4);
                        launcher.openSingleFile(new FileData(item.quqiId, item.nodeId, item.fileType, item.name));
                    } else if (item.isVideo) {
                        MediaPreviewLauncher launcher = MediaPreviewLauncher.create(getActivity());
                        launcher.setMediaType(MediaType.VIDEO);
                        launcher.setFileMode(4);
                        launcher.openSingleFile(new FileData(item.quqiId, item.nodeId, item.fileType, item.name));
                    } else if (FileTypePredicates.isAudioType(item.fileType)) {
                        MediaPreviewLauncher launcher = MediaPreviewLauncher.create(getActivity());
                        launcher.setMediaType(MediaType.AUDIO);
                        launcher.setFileMode(4);
                        launcher.openSingleFile(new FileData(item.quqiId, item.nodeId, item.fileType, item.name));
                    } else {
                        // Everything else goes through FileNavigator, which is told to open in
                        // list mode when the file type is "dir" or "folder", and whether the
                        // entry's team is the personal one.
                        FileNavigator navigator = FileNavigator.from(getActivity());
                        navigator.setListMode("dir".equals(item.fileType) || "folder".equals(item.fileType));
                        navigator.setQuqiId(item.quqiId);
                        navigator.setNodeId(item.nodeId);
                        navigator.setFileType(item.fileType);
                        navigator.setDirName(item.name);
                        navigator.setPersonal(SessionManager.getInstance().isPersonalTeam(item.quqiId));
                        navigator.setFileMode(4);
                        navigator.checkAndOpen();
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                Recent item = adapter.getRecents().get(position);
                if (item.itemType == 101) return;

                MenuFactory menuFactory = new MenuFactory(context);
                menuFactory.addItem(MenuItems.create("删除记录"));
                menuFactory.setOnItemClickListener(new OnMenuItemClickListener() {
                    @Override
                    public void onItemClick(int itemId) {
                        // The position passed on is the adapter row index, which the model
                        // resolves against its displayedRecents list; the two line up because the
                        // adapter copies that list. The clicked itemId is not used, since the menu
                        // has only one entry.
                        presenter.deleteRecord(position);
                    }
                });

                menuFactory.show(view, view.getWidth(), 0);
            }
        });
    }

    /**
     * Refetches on every visibility change, whether shown or hidden. This is skipped until
     * onPreCreate has created the presenter.
     */
    @Override
    protected void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        if (presenter != null) {
            presenter.fetchRecents(hideMode);
        }
    }

    @Override
    public void showFilteredRecents(List<Recent> recentList) {
        // A null list is ignored. Unlike showRecents, this leaves the empty view and the loading
        // state untouched.
        if (recentList != null) {
            adapter.setRecents(recentList);
        }
    }

    /**
     * Builds a popup menu of filters anchored to the team or type label, colouring selected
     * entries in the primary colour and the rest black. A click closes the menu, shows the chosen
     * name on the label and passes that entry's itemId to the presenter. The model ignores an id
     * equal to the current filter, so reselecting it does not rebuild the list.
     */
    public void showFilterMenu(boolean isTeamFilter, List<FilterItem> menuItemList) {
        List<PopCenterMenuItem> itemList = new ArrayList<>();
        for (FilterItem filterItem : menuItemList) {
            PopCenterMenuItem item = new PopCenterMenuItem(context);
            item.setTitle(filterItem.itemName);
            if (filterItem.isSelected) {
                item.setTitleColor(ContextCompat.getColor(context, R.color.colorPrimary));
            } else {
                item.setTitleColor(ContextCompat.getColor(context, R.color.black));
            }
            itemList.add(item);
        }

        BubbleMenu menu = new BubbleMenu(context);
        menu.addItems(itemList);
        menu.setShowDividers(true);
        menu.build();
        menu.attachTo(isTeamFilter ? teamFilterView : typeFilterView);
        menu.setBubbleColor(Color.WHITE);
        menu.setOnItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                menu.dismiss();
                if (isTeamFilter) {
                    // The click position indexes menuItemList directly, because itemList was built
                    // from it in the same order.
                    teamFilterView.setText(menuItemList.get(position).itemName);
                    presenter.setTeamFilter(menuItemList.get(position).itemId);
                } else {
                    typeFilterView.setText(menuItemList.get(position).itemName);
                    presenter.setTypeFilter(menuItemList.get(position).itemId);
                }
            }
        });
        menu.show();
    }
}
