/*
 * Presenter for a friends list. loadFriends fetches friends through RequestController,
 * sortByPinyin orders them, and groupFriends builds a second list for the view with header rows
 * (itemType 101), then reapplies the last search keyword. Selection lives as isChecked flags on
 * the MyFriend objects, and checkedCount mirrors them here, so toggleFriend, joinGroup and
 * regrouping all read the same flags. Delete, join and remark requests show a loading state and
 * hide it on every callback path. All results reach the UI only through the FriendsListView given
 * to the constructor.
 */
package com.alranix.quqioffice.pages.myFriends;

import android.text.TextUtils;

import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.CountRes;
import com.alranix.quqioffice.model.MyFriend;
import com.alranix.quqioffice.model.MyFriendRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class FriendPresenterImpl implements FriendsActionHandler {

    private FriendsListView view;
    /**
     * Flat, pinyin-sorted friends from the most recent non-null response; searches and deletions
     * work on this list, and groupFriends rebuilds groupedFriends from it.
     */
    private List<MyFriend> friends;

    /**
     * The list handed to the view. The same ArrayList instance is cleared and refilled on each
     * regroup, so it holds friends interleaved with header rows whose itemType is 101.
     */
    private List<MyFriend> groupedFriends;
    /**
     * Changed by toggleFriend, which raises it on check and lowers it on uncheck, and recounted
     * when the list is regrouped or reloaded empty.
     */
    private int checkedCount = 0;
    /**
     * Last keyword passed to searchFriends, kept so groupFriends can show the same search again
     * after the data changes; null or empty means the full grouped list.
     */
    private String keyword;

    public FriendPresenterImpl(FriendsListView view) {
        this.view = view;
    }

    /**
     * Needs friends to be non-null. Entries whose pinyin is empty or does not start with an ASCII
     * letter sort after letter ones. setDefaultPin is also called on them before sorting as a side
     * effect.
     */
    public void sortByPinyin() {
        for (MyFriend friend : friends) {
            if (friend.getPinyin().length() == 0 || !Pattern.matches("^[A-Za-z].*", friend.getPinyin())) {
                friend.setDefaultPin();
            }
        }
        Collections.sort(friends, new Comparator<MyFriend>() {
            @Override
            public int compare(MyFriend friend1, MyFriend friend2) {
                // Equal pinyin returns 0 before the letter test. Otherwise letter-led entries come
                // before the rest, and entries of the same kind compare case-insensitively, so
                // "bob" and "Ben" sort as "Ben", "bob".
                if (friend1.getPinyin().equals(friend2.getPinyin())) {
                    return 0;
                }
                boolean other1 = friend1.getPinyin().length() == 0 || !Pattern.matches("^[A-Za-z].*", friend1.getPinyin());
                boolean other2 = friend2.getPinyin().length() == 0 || !Pattern.matches("^[A-Za-z].*", friend2.getPinyin());
                if (other1 != other2) {
                    // 若不是字母开头的，则加入到最后
                    return other1 ? 1 : -1;
                }

                return friend1.getPinyin().compareToIgnoreCase(friend2.getPinyin());
            }
        });
    }

    @Override
    public void toggleFriend(String passportId) {
        // Nothing happens, not even a count update, until groupFriends has produced a non-empty
        // list and a non-empty id is given.
        if (groupedFriends == null || groupedFriends.size() <= 0 || passportId == null || passportId.length() == 0) {
            return;
        }
        for (MyFriend friend : groupedFriends) {
            // 跳过分组标题项
            if (friend.itemType == 101) {
                continue;
            }
            if (passportId.equals(friend.passportId)) {
                // The assignment flips the flag and the if tests its new value: unchecked to
                // checked adds one, checked to unchecked subtracts one. The loop stops at the
                // first match, so one entry at most changes per call.
                if (friend.isChecked = !friend.isChecked) {
                    ++checkedCount;
                } else {
                    --checkedCount;
                }
                break;
            }
        }
        // Sent even when no entry matched, so the view gets the current list and count after every
        // tap.
        view.updateSelectedCount(groupedFriends, checkedCount);
    }

    @Override
    public void refreshFriends() {
        // Only the success path updates the view, and null data shows 0; the exception and failure
        // callbacks leave the shown count as it was.
        RequestController.INSTANCE.getFriendApplyCount(new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {

                CountRes countRes = (CountRes) response.data;

                view.showNewFriendCount(countRes == null ? 0 : countRes.count);
            }

            @Override
            public void onException(Throwable exception, String message) {

            }

            @Override
            public void onFailed(int errorCode, String message) {

            }
        });
    }

    @Override
    public void loadFriends(int page, long quqiId) {
        RequestController.INSTANCE.getMyFriends(page, quqiId, new HttpCallback() {
            @Override
            public void onException(Throwable exception, String message) {

                view.showError(TextUtils.isEmpty(message) ? "获取好友列表失败" : message);
            }

            @Override
            public void onFailed(int errorCode, String message) {

                view.showError(message);
            }

            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {

                // The response may carry either a MyFriendRes wrapper or the list itself; when
                // data is null, friends keeps what the previous load stored.
                if (response.data != null) {
                    if (response.data instanceof MyFriendRes) {
                        friends = ((MyFriendRes)response.data).getList();
                    } else {
                        friends = (List<MyFriend>) response.data;
                    }
                }

                // An empty result resets the selection count and tells the view there is nothing
                // to show. A non-empty one must be sorted before grouping, because groupFriends
                // adds a header only when the group letter differs from the previous entry's.
                if (friends == null || friends.size() <= 0) {

                    checkedCount = 0;
                    view.updateSelectedCount(groupedFriends, checkedCount);
                    view.showFriends(null, 0);
                } else {

                    sortByPinyin();
                    groupFriends();
                }
            }
        });
    }

    @Override
    public void searchFriends(String keyword) {
        this.keyword = keyword;
        List<MyFriend> result = new ArrayList<>();
        // Three cases. An empty keyword restores the grouped list with the friend count, headers
        // not counted. No friends gives an empty result. Otherwise the flat list is filtered to
        // names containing the keyword as a case-sensitive substring, so results carry no header
        // rows.
        if (keyword == null || keyword.length() == 0) {

            view.showFriends(groupedFriends, friends == null ? 0 : friends.size());
        } else if (friends == null || friends.size() == 0) {

            view.showSearchResult(result, keyword);
        } else {
            for (MyFriend friend : friends) {

                if (friend.name.contains(keyword)) {

                    result.add(friend);
                }
            }

            view.showSearchResult(result, keyword);
        }
    }

    /**
     * Needs friends to be non-null and already sorted. For example, sorted pinyins "alice",
     * "bella", "bob" give [A header, alice, B header, bella, bob]. checkedCount is recounted from
     * the isChecked flags, so selections survive a regroup.
     */
    public void groupFriends() {

        if (groupedFriends == null) {
            groupedFriends = new ArrayList<>();
        } else {
            groupedFriends.clear();
        }

        String lastGroupName = "";
        List<MyFriend> nameCardList = new ArrayList<>();
        checkedCount = 0;
        for (MyFriend friend : friends) {

            // Reset so every friend is an ordinary row; only objects built with 101 act as
            // headers.
            friend.itemType = 0;
            if (friend.isChecked) {
                ++checkedCount;
            }
            if (friend.isBanned) {
                // Banned friends get pinyin and group "其他" and skip the header logic, so they
                // never split the letter groups. They are appended after a single "其他" header at
                // the end.
                friend.setPinyin("其他");
                friend.groupName = "其他";
                nameCardList.add(friend);
                continue;
            } else if (friend.getPinyin().length() == 0 || "#".equals(friend.getPinyin()) || friend.isBanned) {
                friend.setDefaultPin();
                friend.groupName = "#";
            } else {
                // Upper-casing puts "alice" and "Anna" in the same group "A".
                friend.groupName = String.valueOf(friend.getPinyin().charAt(0)).toUpperCase();
            }

            if (!friend.groupName.equals(lastGroupName)) {
                lastGroupName = friend.groupName;
                groupedFriends.add(new MyFriend(101, lastGroupName));
            }

            groupedFriends.add(friend);
        }

        // 被封禁的好友放在最后
        if (nameCardList.size() > 0) {
            groupedFriends.add(new MyFriend(101, "其他"));
            groupedFriends.addAll(nameCardList);
        }

        view.updateSelectedCount(groupedFriends, checkedCount);
        // Reapplies the saved keyword, so an open search result is refreshed with the new data
        // instead of being replaced by the full list.
        searchFriends(keyword);
    }

    @Override
    public void joinGroup(long quqiId) {
        if (groupedFriends == null) {
            return;
        }
        // Builds a comma-separated id list from checked entries in display order. For example, ids
        // "a1" and "b2" give "a1,b2,", which becomes "a1,b2" after the trailing comma is removed.
        StringBuilder builder = new StringBuilder();
        for (MyFriend friend : groupedFriends) {

            if (friend.isChecked) {

                builder.append(friend.passportId).append(",");
            }
        }

        // No checked entry leaves the builder empty. A lone comma, from a single checked entry
        // with an empty id, is also treated as nothing to send.
        if (builder.length() <= 1) {
            // no friends selected
            return;
        }

        view.showLoading("添加中...");
        builder.deleteCharAt(builder.length() - 1);
        RequestController.INSTANCE.addFriendToTeam(quqiId, builder.toString(), new HttpCallback() {
            @Override
            public void onException(Throwable exception, String message) {

                view.hideLoading();
                view.showToast(TextUtils.isEmpty(message) ? "操作失败" : message);
            }

            @Override
            public void onFailed(int errorCode, String message) {

                view.hideLoading();
                view.showToast(message);
            }

            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {

                view.hideLoading();
                view.onGroupJoined();
            }
        });
    }

    @Override
    public void deleteFriend(final MyFriend friend) {

        // A null friend returns silently, without showing loading.
        if (friend == null) {
            return;
        }

        view.showLoading("删除中...");
        RequestController.INSTANCE.deleteFriend(friend.passportId, new HttpCallback() {
            @Override
            public void onException(Throwable exception, String message) {

                view.hideLoading();
                view.showToast(TextUtils.isEmpty(message) ? "操作失败" : message);
                view.onDeleteResult(false);
            }

            @Override
            public void onFailed(int errorCode, String message) {

                view.hideLoading();
                view.showToast(message);
                view.onDeleteResult(false);
            }

            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {

                view.hideLoading();
                // On success the friend is dropped from the local list and the list is regrouped
                // rather than reloaded. This also recounts selections and refreshes any open
                // search.
                friends.remove(friend);
                groupFriends();
                view.onDeleteResult(true);
            }
        });
    }

    @Override
    public void remarkFriend(String passportId, String nickName) {
        if (passportId == null || passportId.length() == 0) {
            return;
        }
        // An empty id or nickname returns without a request or any feedback.
        if (nickName == null || nickName.length() == 0) {
            return;
        }

        view.showLoading("加载中...");
        RequestController.INSTANCE.setFriendNickName(passportId, nickName, new HttpCallback() {
            @Override
            public void onException(Throwable exception, String message) {

                view.hideLoading();
                view.onRemarkFailed(TextUtils.isEmpty(message) ? "操作失败" : message);
            }

            @Override
            public void onFailed(int errorCode, String message) {

                view.hideLoading();
                view.onRemarkFailed(message);
            }

            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {

                view.hideLoading();
                // The list is reloaded with page 0 and id 0; onRemarkSuccess is called right away,
                // without waiting for that load.
                loadFriends(0, 0);
                view.onRemarkSuccess();
            }
        });
    }
}
