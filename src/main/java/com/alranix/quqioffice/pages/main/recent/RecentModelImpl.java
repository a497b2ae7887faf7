/*
 * Holds the fetched recent records and builds the list shown to the user, sending every result
 * through a RecentResultListener. fetchRecents loads records over HTTP, and groupRecents adds team
 * name, avatar, friendly date and icon data, then interleaves date header rows (itemType 101) into
 * displayedRecents. The filter setters and deleteRecord rebuild displayedRecents from recents
 * using the dates groupRecents stored, so groupRecents must have run on the current records first.
 * teamFilter and typeFilter are shared by the loaders, setters and rebuilders, and each regroup
 * resets them to "all".
 */
package com.alranix.quqioffice.pages.main.recent;

import android.text.TextUtils;

import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.FilterItem;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.recent.Recent;
import com.alranix.quqioffice.model.recent.RecentData;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.FileTypeMapper;
import com.alranix.quqioffice.util.PreviewUrlBuilder;

import app.util2.DateUtils;
import file.type.FileIcons;
import file.type.FileTypePredicates;

import java.util.ArrayList;
import java.util.List;

public class RecentModelImpl implements RecentModel {

    /**
     * recents holds the raw records in server order; displayedRecents is the last built display
     * list with header rows, which deleteRecord indexes by position.
     */
    List<Recent> recents = new ArrayList<>();
    List<Recent> displayedRecents = new ArrayList<>();
    RecentResultListener view;
    /**
     * Both start as "all" and groupRecents resets them to "all". The filter setters and loaders
     * call equals on them.
     */
    String teamFilter = "all", typeFilter = "all";

    @Override
    public void refresh(boolean hideMode) {
        if (hideMode) {
            recents.clear();
            view.showRecents(recents);
            return;
        }
        if (recents.size() > 0) {
            if (displayedRecents.size() > 0) {
                view.showRecents(displayedRecents);
            } else {
                groupRecents();
            }
        } else {
            fetchRecents(hideMode);
        }
    }

    @Override
    public void loadTypeFilters() {
        // Produces one entry per file type category present among the records, listed in
        // FileTypeMapper.FILE_TYPE_IDS order after a leading all-types entry. For each type id,
        // the inner loop stops at the first record of that type that passes the current team
        // filter, so no category is added twice. The all-types entry is unselected when the
        // current typeFilter matches a listed type.
        List<FilterItem> itemList = new ArrayList<>();
        itemList.add(new FilterItem("所有类型"));
        for (String typeId : FileTypeMapper.FILE_TYPE_IDS) {
            for (Recent recent : recents) {
                if (recent.itemType != 1 && (teamFilter.equals("all") || teamFilter.equals(String.valueOf(recent.quqiId)))) {
                    FilterItem filterItem = FileTypeMapper.getFilterItem(recent.fileType);
                    if (filterItem.itemId.equals(typeId)) {
                        filterItem.isSelected = filterItem.itemId.equals(typeFilter);
                        if (filterItem.isSelected) {
                            itemList.get(0).isSelected = false;
                        }
                        itemList.add(filterItem);
                        break;
                    }
                }
            }
        }
        view.showTypeFilters(itemList);
    }

    @Override
    public void fetchRecents(boolean hideMode) {
        if (hideMode) {
            recents.clear();
            view.showRecents(recents);
            return;
        }
        // Each non-empty success replaces recents and regroups. An empty or missing payload clears
        // recents and shows an empty list, leaving displayedRecents as it was.
        RequestController.INSTANCE.getRecent(new HttpCallback() {
            @Override
            public void onException(Throwable e, String msg) {
                // Network exceptions without a message fall back to a fixed error text.
                view.showError(msg == null ? "获取失败" : msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                view.showError(msg);
            }

            @Override
            public void onSuccess(ESResponse res, boolean fromCache) {
                RecentData data = (RecentData)res.data;
                if (data != null && data.recents != null && data.recents.size() > 0) {
                    recents.clear();
                    recents.addAll(data.recents);
                    groupRecents();
                } else {
                    recents.clear();
                    view.showRecents(recents);
                }
            }
        });
    }

    /**
     * Each record takes its team data from the first team with the same quqiId. With no teams in
     * the session, the method returns after resetting the filters, before changing
     * displayedRecents or calling the view.
     */
    public void groupRecents() {
        List<Team> teamList = SessionManager.getInstance().getTeams();
        teamFilter = "all";
        typeFilter = "all";
        if (teamList == null || teamList.size() < 1) return;
        displayedRecents.clear();
        String lastDate = "";
        for (Recent recent : recents) {
            for (Team team:teamList) {
                if (team.quqiId == recent.quqiId) {
                    recent.teamIcon = team.avatarUrl;
                    recent.teamName = team.name;
                    break;
                }
            }
            recent.date = DateUtils.friendlyDate(recent.browseTime);
            recent.itemType = 0;
            // A header row is added whenever the date differs from the previous record's, so
            // records dated Today, Today, Yesterday give [Today header, r1, r2, Yesterday header,
            // r3]. Records that share a date but are not adjacent get a header each time.
            if (!lastDate.equals(recent.date)) {
                lastDate = recent.date;
                displayedRecents.add(new Recent(101, lastDate));
            }

            // Pictures get a server thumbnail URL and the isImg flag that RecentAdapter uses for
            // its cached-file lookup; other files get an empty iconUrl and a video flag.
            if (FileTypePredicates.isImageType(recent.fileType)) {
                recent.isImg = true;
                recent.iconUrl = PreviewUrlBuilder.getDownloadThumbnailUrl(recent.quqiId, recent.nodeId);
            } else {
                recent.isVideo = FileTypePredicates.isVideoType(recent.fileType);
                recent.iconUrl = "";
            }
            recent.iconDefault = FileIcons.iconForType(recent.fileType);
            // Version 1 feeds both the Glide signature and the cache key in
            // RecentAdapter.loadIcon.
            recent.version = 1;
            displayedRecents.add(recent);
        }
        view.showRecents(displayedRecents);
    }

    /**
     * Rebuilds the headed list from all records without filtering, reusing the dates from
     * groupRecents, and reports through showRecents so the empty view is updated.
     */
    public void buildDisplayList() {
        displayedRecents.clear();
        String lastDate = "";
        for (Recent recent : recents) {
            if (!lastDate.equals(recent.date)) {
                lastDate = recent.date;
                displayedRecents.add(new Recent(101, lastDate));
            }
            displayedRecents.add(recent);
        }
        view.showRecents(displayedRecents);
    }

    @Override
    public void setTypeFilter(String typeFilter) {
        if (this.typeFilter.equals(typeFilter)) {
            return;
        }

        this.typeFilter = typeFilter;
        applyFilters();
    }

    /**
     * Each branch walks recents in order and keeps the records that pass the active filters. The
     * type filter compares the record's FileTypeMapper category id, and the team filter compares
     * String.valueOf(quqiId). Headers are inserted only before kept records, so a date with no
     * kept records gets no header. Results go to showFilteredRecents.
     */
    public void applyFilters() {
        displayedRecents.clear();
        String lastDate;
        if ("all".equals(teamFilter) && "all".equals(typeFilter)) {
            lastDate = "";
            for (Recent recent : recents) {
                if (!lastDate.equals(recent.date)) {
                    lastDate = recent.date;
                    displayedRecents.add(new Recent(101, lastDate));
                }
                displayedRecents.add(recent);
            }
            view.showFilteredRecents(displayedRecents);
            return;
        } else if ("all".equals(teamFilter)) {
            lastDate = "";
            for (Recent recent : recents) {
                if (FileTypeMapper.getFilterItem(recent.fileType).itemId.equals(typeFilter)) {
                    if (!lastDate.equals(recent.date)) {
                        lastDate = recent.date;
                        displayedRecents.add(new Recent(101, lastDate));
                    }
                    displayedRecents.add(recent);
                }
            }
            view.showFilteredRecents(displayedRecents);
            return;
        } else if ("all".equals(typeFilter)) {
            lastDate = "";
            for (Recent recent : recents) {
                if (teamFilter.equals(String.valueOf(recent.quqiId))) {
                    if (!lastDate.equals(recent.date)) {
                        lastDate = recent.date;
                        displayedRecents.add(new Recent(101, lastDate));
                    }
                    displayedRecents.add(recent);
                }
            }
            view.showFilteredRecents(displayedRecents);
            return;
        } else {
            lastDate = "";
            for (Recent recent : recents) {
                if (teamFilter.equals(String.valueOf(recent.quqiId)) && FileTypeMapper.getFilterItem(recent.fileType).itemId.equals(typeFilter)) {
                    if (!lastDate.equals(recent.date)) {
                        lastDate = recent.date;
                        displayedRecents.add(new Recent(101, lastDate));
                    }
                    displayedRecents.add(recent);
                }
            }
            view.showFilteredRecents(displayedRecents);
            return;
        }
    }

    @Override
    public void loadTeamFilters() {
        // Walks the session teams in order and adds one entry per team that has at least one
        // record passing the type filter. The itemId is the quqiId as text, the same form
        // applyFilters compares against.
        List<FilterItem> itemList = new ArrayList<>();
        itemList.add(new FilterItem("所有群组"));
        for (Team team : SessionManager.getInstance().getTeams()) {
            for (Recent recent : recents) {
                if (recent.itemType != 1 && (typeFilter.equals("all") || typeFilter.equals(FileTypeMapper.getFilterItem(recent.fileType).itemId)) && team.quqiId == recent.quqiId) {
                    FilterItem filterItem = new FilterItem(team.quqiId + "", team.name);
                    filterItem.isSelected = filterItem.itemId.equals(teamFilter);
                    if (filterItem.isSelected) {
                        itemList.get(0).isSelected = false;
                    }
                    itemList.add(filterItem);
                    break;
                }
            }
        }
        view.showTeamFilters(itemList);
    }

    @Override
    public void setTeamFilter(String teamFilter) {
        if (this.teamFilter.equals(teamFilter)) {
            return;
        }

        this.teamFilter = teamFilter;
        applyFilters();
    }

    public RecentModelImpl(RecentResultListener view) {
        this.view = view;
    }

    @Override
    public void deleteRecord(int position) {
        // position is a row index into displayedRecents as shown by the adapter; an index past the
        // end is ignored.
        if (displayedRecents == null || displayedRecents.size() <= position) return;
        Recent deleteItem = displayedRecents.get(position);
        RequestController.INSTANCE.deleteRecentRecord(deleteItem.quqiId, deleteItem.nodeId, new HttpCallback() {
            @Override
            public void onException(Throwable e, String msg) {
                view.showToast(TextUtils.isEmpty(msg) ? "操作失败!" : msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                view.showToast(msg);
            }

            @Override
            public void onSuccess(ESResponse res, boolean fromCache) {
                // Rebuilds the display list under the current teamFilter and typeFilter.
                recents.remove(deleteItem);
                if ("all".equals(teamFilter) && "all".equals(typeFilter)) {
                    buildDisplayList();
                } else {
                    applyFilters();
                }
            }
        });
    }
}
