/*
 * Feeds a RecyclerView with friend rows plus two synthetic rows held in the same list: a
 * new-friend request entry at position 0 and a 共n个好友 footer at the end. Each MyFriend's itemType
 * chooses its view holder. The page mode fixed at construction decides whether friend rows show a
 * selection circle or biscuit, remark and delete buttons. Taps are reported by adapter position
 * through IndexCallback and PairCallback, and the host maps a position back to a row with
 * getFriend. setFriendsWithCount is the main entry: it replaces the list and then re-adds the
 * header and footer unless isSearching is set.
 */
package com.alranix.quqioffice.pages.myFriends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.IndexCallback;
import app.callback.PairCallback;

import com.alranix.quqioffice.GlideHelper;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.model.MyFriend;

import java.util.ArrayList;
import java.util.List;

public class MyFriendsAdapter extends RecyclerView.Adapter<MyFriendsAdapter.BaseViewHolder> {

    /**
     * 页面模式：我的好友列表
     */
    public static final int MyFriendsViewType = 0;

    /**
     * 页面模式：添加好友入群列表
     */
    public static final int GroupOperationViewType = 1;

    /**
     * 好友列表项类型：新朋友入口，用于跳入“好友申请列表”页面
     */
    static final int FriendsRequestViewType = 10002;

    /**
     * 好友列表项类型：底部文字说明，用于显示“共n个好友”
     */
    private static final int FriendsCountViewType = 10003;

    private Context context;
    private LayoutInflater inflater;

    /**
     * The adapter's own list, copied from the caller. Header and footer rows are inserted into it,
     * so positions here include them.
     */
    private List<MyFriend> friends;
    private IndexCallback itemClickListener;
    private PairCallback actionListener;

    /**
     * The page mode, not a row type; onCreateViewHolder's parameter of the same name is the row
     * type.
     */
    private final int viewType;

    /**
     * 新朋友申请数
     */
    private int newFriendCount;

    /**
     * 结尾提示，共几个好友
     */
    private int friendCount;

    /**
     * 是否处于搜索状态，搜索状态时，"新朋友"和"共n个好友"两个入口都不展示
     */
    private boolean isSearching;

    /**
     * isSearching is still false here, so the header row is added unless the given list already
     * starts with one. Copying the list keeps that insertion out of the caller's list.
     */
    public MyFriendsAdapter(Context context, int viewType, List<MyFriend> friends) {
        super();
        this.context = context;
        this.viewType = viewType;
        inflater = LayoutInflater.from(context);
        this.friends = new ArrayList<>();
        this.friends.addAll(friends);
        ensureNewFriendItem();
    }

    /**
     * Stores the count even during a search. ensureNewFriendItem then skips the header, and the
     * stored count shows once a non-search list is set.
     */
    public void setNewFriendCount(int count) {
        newFriendCount = count;
        ensureNewFriendItem();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Header, footer and friend rows share one list, so each row's view type is read from its
        // own itemType.
        return friends.get(position).itemType;
    }

    /**
     * Keeps the last friendCount, so search results reuse the count from the most recent full
     * list.
     */
    public void setFriends(List<MyFriend> friends, boolean searching) {
        setFriendsWithCount(friends, searching, friendCount);
    }

    /**
     * Example: with friendCount 3 and a list of header, A, B, C, a footer named 共3个好友 is appended.
     * A later call with count 4 renames it, and count 0 removes it. Only the last item is checked,
     * so the footer must stay last. The whole method is skipped while searching.
     */
    public void updateFriendCountFooter() {
        if (isSearching) {
            return;
        }

        if (friendCount > 0) {
            if (friends.size() > 0 && friends.get(friends.size() - 1).itemType == FriendsCountViewType) {
                friends.get(friends.size() - 1).name = "共" + friendCount + "个好友";
            } else {
                MyFriend friend = new MyFriend(FriendsCountViewType, "共" + friendCount + "个好友");
                friends.add(friend);
            }
        } else {
            if (friends.size() > 0 && friends.get(friends.size() - 1).itemType == FriendsCountViewType) {
                friends.remove(friends.size() - 1);
            }
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == FriendsRequestViewType) {
            View itemView = inflater.inflate(R.layout.my_friends_new_item_layout, parent, false);
            return new NewFriendViewHolder(itemView);
        } else if (viewType == FriendsCountViewType) {
            View itemView = inflater.inflate(R.layout.my_friends_footer_layout, parent, false);
            // SimpleViewHolder casts the whole item view to TextView, so the footer and
            // group-title layouts must have a TextView as their root.
            return new SimpleViewHolder(itemView);
        } else if (viewType == 101) {
            // 分组标题
            View itemView = inflater.inflate(R.layout.my_friends_group_item_layout, parent, false);
            return new SimpleViewHolder(itemView);
        } else {
            // Any row type other than the three checked above gets a full friend row.
            View itemView = inflater.inflate(R.layout.my_friends_item_layout, parent, false);
            return new FriendViewHolder(itemView);
        }
    }

    public void setFriendsWithCount(List<MyFriend> friends, boolean searching, int count) {
        // Must be set before ensureNewFriendItem and updateFriendCountFooter, since both return
        // early while searching. A header or footer already in the incoming list is reused, not
        // duplicated.
        isSearching = searching;

        this.friends.clear();
        this.friends.addAll(friends);
        friendCount = count;
        ensureNewFriendItem();
        updateFriendCountFooter();

        notifyDataSetChanged();
    }

    /**
     * Either updates the count on a header already at position 0 or inserts a new one there. A
     * header anywhere else in the list is not detected.
     */
    public void ensureNewFriendItem() {
        if (isSearching) {
            return;
        }

        if (friends.size() > 0 && friends.get(0).itemType == FriendsRequestViewType) {
            friends.get(0).count = newFriendCount;
        } else {
            friends.add(0, new MyFriend(FriendsRequestViewType, newFriendCount));
        }
    }

    /**
     * Returns null for an index at or past the end, which the activity handles by doing nothing.
     */
    public MyFriend getFriend(int index) {
        if (friends != null && friends.size() > index) {
            return friends.get(index);
        }

        return null;
    }

    /**
     * The row is captured as final so its listeners act on this binding's friend. The position
     * passed to callbacks is read fresh with getAdapterPosition at click time.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        final MyFriend friend = this.friends.get(position);

        // 好友列表项
        if (holder instanceof FriendViewHolder) {
            // 1.填充“好友名字”
            holder.nameView.setText(friend.name);

            // 2.填充“好友头像”
            GlideHelper.getGlideRequests(context)
                    .load(friend.avatar)
                    .placeholder(R.drawable.default_friend_icon)
                    .into(((FriendViewHolder) holder).avatarView);

            // 3.填充“好友列表项右侧的操作区域”，分为两类：
            // （1）“添加好友入群”（GroupOperationViewType）：显示“选中图标”
            if (viewType == GroupOperationViewType) {
                ((FriendViewHolder) holder).giveBiscuitView.setVisibility(View.GONE);
                ((FriendViewHolder) holder).editNickNameView.setVisibility(View.GONE);
                ((FriendViewHolder) holder).deleteView.setVisibility(View.GONE);
                ((FriendViewHolder) holder).operateView.setVisibility(View.VISIBLE);

                // 只有 status=0 的好友可以选择
                ((FriendViewHolder) holder).operateView.setEnabled(friend.status == 0);
                ((FriendViewHolder) holder).operateView.setSelected(friend.isChecked);
                ((FriendViewHolder) holder).operateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only status-0 friends reach the item-click callback, matching the
                        // enabled state set just above.
                        if (friend.status != 0) {
                            return;
                        }
                        if (itemClickListener != null) {
                            itemClickListener.onIndex(holder.getAdapterPosition());
                        }
                    }
                });
            }

            // （2）“我的好友”（MyFriendsViewType）：显示“赠送饼干、修改备注、删除好友”三个图标
            else {
                ((FriendViewHolder) holder).operateView.setVisibility(View.GONE);
                ((FriendViewHolder) holder).deleteView.setVisibility(View.VISIBLE);
                // Banned friends keep only the delete button, with a dimmed avatar and the message
                // line shown. Both branches reset every view because recycled holders keep their
                // previous state.
                if (friend.isBanned) {
                    ((FriendViewHolder) holder).avatarView.setAlpha(0.5f);
                    ((FriendViewHolder) holder).messageView.setVisibility(View.VISIBLE);
                    ((FriendViewHolder) holder).giveBiscuitView.setVisibility(View.GONE);
                    ((FriendViewHolder) holder).editNickNameView.setVisibility(View.GONE);
                } else {
                    ((FriendViewHolder) holder).avatarView.setAlpha(1f);
                    ((FriendViewHolder) holder).messageView.setVisibility(View.GONE);
                    ((FriendViewHolder) holder).giveBiscuitView.setVisibility(View.VISIBLE);
                    ((FriendViewHolder) holder).editNickNameView.setVisibility(View.VISIBLE);
                }
                ((FriendViewHolder) holder).giveBiscuitView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (actionListener != null) {
                            // Codes 0, 1 and 2 are what the activity's PairCallback maps to
                            // biscuit, remark and delete.
                            actionListener.onPair(holder.getAdapterPosition(), 0);
                        }
                    }
                });
                ((FriendViewHolder) holder).editNickNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (actionListener != null) {
                            actionListener.onPair(holder.getAdapterPosition(), 1);
                        }
                    }
                });
                ((FriendViewHolder) holder).deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (actionListener != null) {
                            actionListener.onPair(holder.getAdapterPosition(), 2);
                        }
                    }
                });
            }
        }

        else if (holder instanceof NewFriendViewHolder) {
            // 进入“好友申请列表”页面，填充“申请红点”标识
            if (friend.count > 0) {
                ((NewFriendViewHolder) holder).unreadCountView.setVisibility(View.VISIBLE);
                ((NewFriendViewHolder) holder).unreadCountView.setText("" + friend.count);
            } else {
                ((NewFriendViewHolder) holder).unreadCountView.setVisibility(View.INVISIBLE);
            }
        }

        else {
            // 分组标题或底部统计
            holder.nameView.setText(friend.groupName);
        }

        // Every row type gets this listener, including the header and footer. A tap is forwarded
        // only when that row's status is 0.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (friend.status != 0) {
                    return;
                }

                if (itemClickListener != null) {
                    itemClickListener.onIndex(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * nameView is filled in by the subclasses. NewFriendViewHolder never sets it, and its binding
     * branch never reads it.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    class SimpleViewHolder extends BaseViewHolder {

        SimpleViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView;
        }
    }

    class FriendViewHolder extends BaseViewHolder {
        TextView messageView;
        ImageView avatarView;

        /**
         * “赠送饼干”按钮
         */
        ImageView giveBiscuitView;

        /**
         * “修改备注”按钮
         */
        ImageView editNickNameView;

        /**
         * “删除好友”按钮
         */
        ImageView deleteView;

        /**
         * “选中小圆圈”标识符号
         */
        ImageView operateView;

        FriendViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            messageView = itemView.findViewById(R.id.tv_msg);
            avatarView = itemView.findViewById(R.id.iv_icon);
            giveBiscuitView = itemView.findViewById(R.id.iv_give_biscuit);
            editNickNameView = itemView.findViewById(R.id.iv_edit_nick_name);
            deleteView = itemView.findViewById(R.id.iv_delete);
            operateView = itemView.findViewById(R.id.iv_operate);
        }
    }

    class NewFriendViewHolder extends BaseViewHolder {
        /**
         * “新朋友”图标，用于显示新好友申请的未读数量
         */
        TextView unreadCountView;

        /**
         * 显示在“好友列表”的第一行，用于点击查看全部好友申请
         */
        NewFriendViewHolder(View itemView) {
            super(itemView);
            unreadCountView = itemView.findViewById(R.id.tv_unread_count);
        }
    }

    /**
     * Listeners are read when a click happens, so setting one after rows are bound still takes
     * effect.
     */
    public void setOnItemClickListener(IndexCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemActionListener(PairCallback actionListener) {
        this.actionListener = actionListener;
    }
}
