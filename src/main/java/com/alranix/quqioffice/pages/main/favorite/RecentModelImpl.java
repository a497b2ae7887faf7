/*
 * Keeps the favorites fetched from the server in recents and a display list in filteredRecents,
 * and sends results to a RecentView. fetchFavorites replaces recents and calls buildRecents, which
 * resets both filters to "all", fills in each entry's team, date and icon fields, and shows the
 * list without headers. setTypeFilter and setTeamFilter store the choice and call applyFilter,
 * which rebuilds filteredRecents from recents and inserts date header rows. teamId and typeId are
 * set only by buildRecents or the setters, so the filter menus and applyFilter expect buildRecents
 * to have run first.
 */
package com.alranix.quqioffice.pages.main.favorite;

import android.text.TextUtils;

import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.model.FilterItem;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.recent.FavoritesData;
import com.alranix.quqioffice.model.recent.Recent;
import com.alranix.quqioffice.util.FileTypeMapper;
import com.alranix.quqioffice.util.PreviewUrlBuilder;

import java.util.ArrayList;
import java.util.List;

import app.util2.DateUtils;
import file.type.FileIcons;
import file.type.FileTypePredicates;

public class RecentModelImpl implements RecentModel {
    List<Recent> recents = new ArrayList<>();  // 最近使用原始数据
    List<Recent> filteredRecents = new ArrayList<>(); // 过滤后的最近使用数据
    RecentView view;
    /**
     * Holds the selected team as a quqiId string, or "all", and is compared with
     * String.valueOf(recent.quqiId).
     */
    String teamId;
    /**
     * Holds the selected file type id as FileTypeMapper maps it, or "all".
     */
    String typeId;

    public RecentModelImpl(RecentView view) {
        this.view = view;
    }

    @Override
    public void fetchFavorites(boolean hideMode) {
        // Hide mode empties the list and shows it without sending any request.
        if (hideMode){
            recents.clear();
            view.showRecents(recents);
            return;
        }
        RequestController.INSTANCE.getFavorites(new HttpCallback() {
            @Override
            public void onException(Throwable throwable, String message) {
                view.showError(message != null ? message : "获取失败");
            }

            @Override
            public void onFailed(int code, String message) {
                view.showError(message);
            }

            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                FavoritesData favoritesData = (FavoritesData) response.data;
                // Only a non-empty favorite list replaces recents and goes through buildRecents. A
                // null or empty result shows an empty list.
                if (favoritesData != null && favoritesData.favorite != null && favoritesData.favorite.size() > 0) {
                    recents.clear();
                    recents.addAll(favoritesData.favorite);
                    buildRecents();
                    return;
                }
                recents.clear();
                view.showRecents(recents);
            }
        });
    }

    @Override
    public void loadRecents(boolean hideMode) {
        // Reuses the data already held: the built list if there is one, or else a rebuild from
        // recents. It fetches only when there are no favorites at all.
        if (hideMode) {
            recents.clear();
            view.showRecents(recents);
        } else if (recents.size() > 0) {
            // 如果有最近数据并且已经加载过了，直接使用
            if (filteredRecents.size() > 0) {
                view.showRecents(filteredRecents);
            } else {
                buildRecents();
            }
        } else {
            // 如果没有最近数据或者没加载，从网络获取
            fetchFavorites(hideMode);
        }
    }

    public void buildRecents() {
        List<Team> teams = SessionManager.getInstance().getTeams();

        // 重置筛选条件
        teamId = "all";
        typeId = "all";

        // This check runs after the filter reset, so with no teams the selection is still cleared,
        // but filteredRecents and the view stay unchanged.
        if (teams == null || teams.size() < 1) {
            return;
        }

        filteredRecents.clear();

        for (Recent recent : recents) {
            for (Team team : teams) {
                // The first team with the same quqiId supplies the name and avatar. An entry with
                // no matching team keeps its earlier teamName and teamIcon.
                if (team.quqiId == recent.quqiId) {
                    recent.teamIcon = team.avatarUrl;
                    recent.teamName = team.name;
                    break;
                }
            }
            // Type 0 makes the adapter use the file-row layout.
            recent.itemType = 0;
            recent.date = DateUtils.friendlyDate(recent.addTime);
            // Images get a server thumbnail URL and isImg, which lets the adapter look for a
            // cached file. Other types get an empty iconUrl and rely on iconDefault.
            if (FileTypePredicates.isImageType(recent.fileType)) {
                recent.isImg = true;
                recent.iconUrl = PreviewUrlBuilder.getDownloadThumbnailUrl(recent.quqiId, recent.nodeId);
            } else {
                recent.isVideo = FileTypePredicates.isVideoType(recent.fileType);
                recent.iconUrl = "";
            }
            recent.iconDefault = FileIcons.iconForType(recent.fileType);
            // The fixed version 1 becomes part of the adapter's cache key and Glide signature.
            recent.version = 1;
            filteredRecents.add(recent);
        }
        view.showRecents(filteredRecents);
    }

    @Override
    public void loadTypeFilters() {
        List<FilterItem> typeFilters = new ArrayList<>();
        typeFilters.add(new FilterItem("所有类型"));

        // Looping over FILE_TYPE_IDS on the outside keeps the menu order and adds at most one item
        // per type id, because break stops at the first entry of the current team that maps to
        // that type.
        for (String fileTypeId : FileTypeMapper.FILE_TYPE_IDS) {
            for (Recent recent : recents) {
                if (recent.itemType == 1) {
                    continue;
                }
                if (!teamId.equals("all") && !teamId.equals(String.valueOf(recent.quqiId))) {
                    continue;
                }
                FilterItem item = FileTypeMapper.getFilterItem(recent.fileType);
                if (item.itemId.equals(fileTypeId)) {
                    // The "all" item stays selected unless an added item equals typeId.
                    item.isSelected = item.itemId.equals(typeId);
                    if (item.isSelected) {
                        typeFilters.get(0).isSelected = false;
                    }
                    typeFilters.add(item);
                    break;
                }
            }
        }
        view.showTypeFilters(typeFilters);
    }

    @Override
    public void setTypeFilter(String selectedType) {
        // Choosing the same selection again does nothing. Any other choice rebuilds the list at
        // once.
        if (TextUtils.equals(typeId, selectedType)) {
            return;
        }
        typeId = selectedType;
        applyFilter();
    }

    /**
     * 应用文件类型和群组的筛选，并显示筛选过的对象
     */
    public void applyFilter() {
        filteredRecents.clear();
        // 无筛选
        if ("all".equals(teamId) && "all".equals(typeId)) {
            // A header row with itemType 101 is added whenever the date differs from the previous
            // kept entry. For example, dates Today, Today, Yesterday give header, item, item,
            // header, item.
            String date = "";
            for (Recent recent : recents) {
                if (!date.equals(recent.date)) {
                    date = recent.date;
                    filteredRecents.add(new Recent(101, date));
                }
                filteredRecents.add(recent);
            }

            view.showFilteredRecents(filteredRecents);
            return;
        }
        String date = "";

        // 按文件类型筛选
        if ("all".equals(teamId)) {
            for (Recent recent : recents) {
                FilterItem recentType = FileTypeMapper.getFilterItem(recent.fileType);
                if (recentType.itemId.equals(typeId)) {
                    if (!date.equals(recent.date)) {
                        date = recent.date;
                        filteredRecents.add(new Recent(101, date));
                    }
                    filteredRecents.add(recent);
                }
            }

            view.showFilteredRecents(filteredRecents);
            return;
        }

        // 按群组筛选
        if ("all".equals(typeId)) {
            for (Recent recent : recents) {
                // The quqiId is compared as a string because the team filter id is a string.
                if (teamId.equals(String.valueOf(recent.quqiId))) {
                    if (!date.equals(recent.date)) {
                        date = recent.date;
                        filteredRecents.add(new Recent(101, date));
                    }
                    filteredRecents.add(recent);
                }
            }

            view.showFilteredRecents(filteredRecents);
            return;
        }

        // 按群组、文件类型筛选
        for (Recent recent : recents) {
            if (teamId.equals(String.valueOf(recent.quqiId))) {
                FilterItem recentType = FileTypeMapper.getFilterItem(recent.fileType);
                if (recentType.itemId.equals(typeId)) {
                    if (!date.equals(recent.date)) {
                        date = recent.date;
                        filteredRecents.add(new Recent(101, date));
                    }
                    filteredRecents.add(recent);
                }
            }
        }
        view.showFilteredRecents(filteredRecents);
    }

    @Override
    public void loadTeamFilters() {
        List<FilterItem> teamFilters = new ArrayList<>();
        teamFilters.add(new FilterItem("所有群组"));
        List<Team> teams = SessionManager.getInstance().getTeams();
        // Iterating the session teams makes the menu follow the team order. Each team is listed
        // once, and only if some entry matching the current type belongs to it.
        for (Team team : teams) {
            for (Recent recent : recents) {
                if (recent.itemType == 1) {
                    continue;
                }
                if (!typeId.equals("all") && !typeId.equals(FileTypeMapper.getFilterItem(recent.fileType).itemId)) {
                    continue;
                }
                if (team.quqiId == recent.quqiId) {
                    FilterItem item = new FilterItem(team.quqiId + "", team.name);
                    item.isSelected = item.itemId.equals(teamId);
                    if (item.isSelected) {
                        teamFilters.get(0).isSelected = false;
                    }
                    teamFilters.add(item);
                    break;
                }
            }
        }
        view.showTeamFilters(teamFilters);
    }

    @Override
    public void setTeamFilter(String quqiId) {
        if (TextUtils.equals(teamId, quqiId)) {
            return;
        }
        teamId = quqiId;
        applyFilter();
    }

    @Override
    public void cancelFavorite(final int position) {
        // The position is checked against filteredRecents, which also holds header rows once
        // applyFilter has run.
        if (filteredRecents == null || filteredRecents.size() <= position) {
            return;
        }
        final Recent recent = filteredRecents.get(position);
        RequestController.INSTANCE.cancelCollect(recent.quqiId, recent.nodeId, new HttpCallback() {
            @Override
            public void onException(Throwable t, String msg) {
                view.showToast(TextUtils.isEmpty(msg) ? "操作失败!" : msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                view.showToast(msg);
            }

            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                // Removes the entry captured when the request was sent. Only filteredRecents
                // changes; recents keeps the entry until the next fetch.
                filteredRecents.remove(recent);
                view.showRecents(filteredRecents);
            }
        });
    }


}
