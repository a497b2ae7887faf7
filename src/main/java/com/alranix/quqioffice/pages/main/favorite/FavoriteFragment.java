/*
 * Shows the user's favorite files in a list, loaded through a RecentPresenterImpl that reports
 * back through showRecents, showError and the filter methods. initView finds the views,
 * onPreCreate builds the presenter, adapter and click handlers, and onPreInit starts the first
 * fetch, so they must run in that order because each uses what the one before set. EventBus events
 * between onStart and onStop, and changes of visibility, make the presenter reload, with hideMode
 * mirroring the hide-recent preference. A tap opens the item in the media previewer or the file
 * navigator, and a long press offers to remove it from favorites.
 */
package com.alranix.quqioffice.pages.main.favorite;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prirevio.ctdialog.menuPopup.MenuPopupItem;
import com.prirevio.ctdialog.menuPopup.popup.MenuPopup;
import com.prirevio.library.widget.EEmptyView;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.annotations.MediaType;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.listeners.RecyclerItemTouchListener;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.fileopen.FileNavigator;
import com.alranix.quqioffice.model.FilterItem;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.model.recent.Recent;
import com.alranix.quqioffice.pages.base.BaseFragment;
import com.alranix.quqioffice.pages.docPreview.mediaPreview.MediaPreviewLauncher;
import com.alranix.quqioffice.widget.popMenu.BubbleMenu;
import com.alranix.quqioffice.widget.popMenu.OnMenuItemClickListener;
import com.alranix.quqioffice.widget.popMenu.PopCenterMenuItem;

import java.util.ArrayList;
import java.util.List;

import file.type.FileTypePredicates;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/favorite")
public class FavoriteFragment extends BaseFragment implements RecentFragmentView {

    private RecyclerView recyclerView;
    private TextView teamFilterView;
    private TextView typeFilterView;
    private RecentAdapter adapter;
    private RecentPresenter presenter;
    private EEmptyView emptyLayout;
    /**
     * Copy of the hide-recent preference, read in onPreInit and on event 220010; it is passed to
     * each fetch or load and chooses the empty view's message and icon.
     */
    boolean hideMode = false;

    @Override
    protected int getLayoutId() {
        return R.layout.recent_fragment_layout;
    }

    @Override
    protected void initView() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        teamFilterView = rootView.findViewById(R.id.tv_team);
        typeFilterView = rootView.findViewById(R.id.tv_type);
        emptyLayout = rootView.findViewById(R.id.empty_layout);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult codedResult) {
        // Code 105 refetches only when the list has no rows; a null list counts as empty, so a
        // filled list is not reloaded.
        if (codedResult.code == 105) {
            if (adapter.getRecents() == null || adapter.getRecents().size() < 1) {
                presenter.fetchFavorites(hideMode);
            }
        } else if (codedResult.code == 106) {

        } else if (codedResult.code == 220010) {
            // Code 220010 re-reads the preference first, so both the load and the empty view use
            // the new mode.
            hideMode = AppPreferences.getInstance().isHideRecent();
            presenter.loadRecents(hideMode);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are delivered only while the fragment is registered, so ones sent while it is
        // stopped never reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPreInit() {
        // presenter is created in onPreCreate, which must already have run; the loading indicator
        // stays until showRecents or showError hides it.
        hideMode = AppPreferences.getInstance().isHideRecent();
        showLoading(null);
        presenter.fetchFavorites(hideMode);
    }

    @Override
    protected void onPreCreate() {
        // recyclerView and both filter labels come from initView, so it must have run before this
        // method.
        presenter = new RecentPresenterImpl(this);

        // 初始化 RecyclerView
        adapter = new RecentAdapter(context, new ArrayList<Recent>());
        recyclerView.setAdapter(adapter);

        // 初始化 teamFilterView
        teamFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadTeamFilters();
            }
        });

        // 初始化 typeFilterView
        typeFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadTypeFilters();
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(recyclerView, true) {
            @Override
            public void onItemClick(View view, int position) {
                Recent recent = adapter.getRecents().get(position);
                // Rows of itemType 101 ignore both taps and long presses.
                if (recent.itemType == 101) {
                    return;
                }
                // A file whose team the session no longer has cannot be opened, so the user sees a
                // toast instead.
                if (SessionManager.getInstance().getTeamById(recent.quqiId) == null) {
                    showToast(getString(R.string.not_in_team));
                    return;
                }

                // Pictures, videos and audio go to the media previewer with file mode 4, the same
                // mode the navigator gets below; the checks run in this order, so a row flagged as
                // both image and video opens as a picture.
                if (recent.isImg) {
                    MediaPreviewLauncher mediaPreviewLauncher = MediaPreviewLauncher.create(getActivity());
                    mediaPreviewLauncher.setMediaType(MediaType.PICTURE);
                    mediaPreviewLauncher.setFileMode(4);
                    mediaPreviewLauncher.openSingleFile(new FileData(recent.quqiId, recent.nodeId, recent.fileType, recent.name));
                } else if (recent.isVideo) {
                    MediaPreviewLauncher mediaPreviewLauncher = MediaPreviewLauncher.create(getActivity());
                    mediaPreviewLauncher.setMediaType(MediaType.VIDEO);
                    mediaPreviewLauncher.setFileMode(4);
                    mediaPreviewLauncher.openSingleFile(new FileData(recent.quqiId, recent.nodeId, recent.fileType, recent.name));
                } else if (FileTypePredicates.isAudioType(recent.fileType)) {
                    MediaPreviewLauncher mediaPreviewLauncher = MediaPreviewLauncher.create(getActivity());
                    mediaPreviewLauncher.setMediaType(MediaType.AUDIO);
                    mediaPreviewLauncher.setFileMode(4);
                    mediaPreviewLauncher.openSingleFile(new FileData(recent.quqiId, recent.nodeId, recent.fileType, recent.name));
                } else {
                    FileNavigator fileNavigator = FileNavigator.from(getActivity());
                    // Only the types "dir" and "folder" open in list mode; a fileType of "pdf",
                    // for example, gives false.
                    fileNavigator.setListMode(TextUtils.equals("dir", recent.fileType) ||
                            TextUtils.equals("folder", recent.fileType));
                    fileNavigator.setQuqiId(recent.quqiId);
                    fileNavigator.setNodeId(recent.nodeId);
                    fileNavigator.setFileType(recent.fileType);
                    fileNavigator.setDirName(recent.name);
                    fileNavigator.setPersonal(SessionManager.getInstance().isPersonalTeam(recent.quqiId));
                    fileNavigator.setFileMode(4);
                    fileNavigator.checkAndOpen();
                }
            }

            @Override
            public void onItemLongClick(View view, final int position) {
                if (view == null) {
                    return;
                }
                Recent recent = adapter.getRecents().get(position);
                if (recent.itemType == 101) {
                    return;
                }
                // The menu has a single item, so any index it reports cancels the favorite at the
                // pressed position, which the listener captured when the menu was built.
                MenuPopup menu = new MenuPopup(context);
                menu.addItem(MenuPopupItem.create("取消收藏"));
                menu.setOnItemClickListener(new OnMenuItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        presenter.cancelFavorite(position);
                    }
                });
                menu.show(view, view.getWidth(),0);
            }
        });
    }

    @Override
    protected void onVisibleChanged(boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);
        // This can arrive before onPreCreate has made the presenter, hence the null check; after
        // that, every change, to shown or to hidden, refetches.
        if (presenter != null) {
            presenter.fetchFavorites(hideMode);
        }
    }

    @Override
    public void showRecents(List<Recent> recents) {
        hideLoading();
        // The empty view shows only for an empty list, but its message and icon are set each time
        // so they follow the current hideMode; the adapter gets the list even when it is empty,
        // which clears the old rows.
        emptyLayout.setVisibility(recents.size()>0?View.GONE:View.VISIBLE);
        emptyLayout.setMsg(hideMode ? R.string.file_hide_msg : R.string.default_empty_msg);
        emptyLayout.setIcon(hideMode ? R.drawable.hide_data_icon:R.drawable.empty_common_icon);
        adapter.updateData(recents);
    }

    /**
     * 显示过滤菜单
     *
     * @param isTeamFilter 显示的是否为群组过滤
     * @param filters      过滤数据
     */
    public void showFilterMenu(final boolean isTeamFilter, final List<FilterItem> filters) {
        // Items are added in the order of filters, so the index the click listener receives maps
        // straight back to filters.get(index).
        List<PopCenterMenuItem> popMenuItems = new ArrayList<>();
        for (int i = 0, j = filters.size(); i < j; i += 1) {
            final FilterItem typeItem = filters.get(i);
            PopCenterMenuItem categoryMenuItem = new PopCenterMenuItem(context);
            categoryMenuItem.setTitle(typeItem.itemName);
            // The selected filter is drawn in the primary colour and the others in black.
            if (typeItem.isSelected) {
                categoryMenuItem.setTitleColor(ContextCompat.getColor(context, R.color.colorPrimary));
            } else {
                categoryMenuItem.setTitleColor(ContextCompat.getColor(context, R.color.black));
            }
            popMenuItems.add(categoryMenuItem);
        }
        final BubbleMenu bubbleMenu = new BubbleMenu(context);
        bubbleMenu.addItems(popMenuItems);
        bubbleMenu.setShowDividers(true);
        bubbleMenu.build();
        // The bubble anchors to the team label or the type label, matching isTeamFilter.
        bubbleMenu.attachTo(isTeamFilter ? teamFilterView : typeFilterView);
        bubbleMenu.setBubbleColor(Color.WHITE);
        bubbleMenu.setOnItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onItemClick(int index) {
                bubbleMenu.dismiss();
                if (isTeamFilter) {
                    // A choice renames the tapped label to the filter's name and hands its id to
                    // the presenter.
                    teamFilterView.setText(filters.get(index).itemName);
                    presenter.setTeamFilter(filters.get(index).itemId);
                } else {
                    typeFilterView.setText(filters.get(index).itemName);
                    presenter.setTypeFilter(filters.get(index).itemId);
                }
            }
        });
        bubbleMenu.show();
    }

    @Override
    public void showError(String msg) {
        // Hides the indicator started in onPreInit, so a failed load does not leave it showing.
        hideLoading();
        showToast(msg);
    }

    /**
     * 显示类型筛选菜单
     */
    @Override
    public void showTypeFilters(List<FilterItem> filters) {
        showFilterMenu(false, filters);
    }

    /**
     * 显示群组筛选菜单
     */
    @Override
    public void showTeamFilters(List<FilterItem> filters) {
        showFilterMenu(true, filters);
    }

    /**
     * 刷新RecyclerView List筛选过的数据
     */
    @Override
    public void showFilteredRecents(List<Recent> filteredData) {
        // A null result leaves the list unchanged; unlike showRecents, this touches neither the
        // loading indicator nor the empty view, so an empty filtered list shows no empty message.
        if (filteredData != null) {
            adapter.updateData(filteredData);
        }
    }
}
