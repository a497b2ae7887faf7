package com.alranix.quqioffice.pages.main.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alranix.quqioffice.GlideHelper;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.listeners.OnItemClickListener;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.footprint.Footprint;
import com.alranix.quqioffice.util.AppPreferences;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Mixed list whose view type comes from Team.itemType. swipedPosition is the one grid row showing
 * its action buttons, or -1 for none. swipeOpen is set only from it by updateSwipeState.
 */
public class TeamListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Team> teams;
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    private int groupCount = 0;
    private int adminCount = 0;
    private boolean swipeOpen;
    private int swipedPosition = -1;

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param teamList 数据list
     */
    public TeamListAdapter(Context context, List<Team> teamList, int supperTotal) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Copies the given list, so later changes to the caller's list do not reach the adapter.
        teams = new ArrayList<>();
        teams.addAll(teamList);
        // Seeded with the list size until setCounts replaces it.
        groupCount = teams.size();
    }

    public boolean isSwiping() {
        return swipeOpen;
    }

    public void updateSwipeState() {
        // Call this after swipedPosition changes. Until then isSwiping returns the previous value.
        swipeOpen = swipedPosition != -1;
    }

    public void refreshItem(int position) {
        // A non-empty payload routes to the payload overload. That overload only toggles the grid
        // row's action buttons and skips rebinding text and images.
        notifyItemChanged(position, "target");//target,这个参数随便写，在局部刷新的时候有用
    }


    @Override
    public int getItemCount() {
        return teams.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Types other than 101, 10003, 6660 and 0 all get the grid holder.
        return teams.get(position).itemType;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 101) {
            return new HeaderViewHolder(inflater.inflate(R.layout.team_group_item_layout, parent, false));
        } else if (viewType == 10003) {
            return new FooterViewHolder(inflater.inflate(R.layout.team_footer_item_layout, parent, false));
        } else if (viewType == 6660) {
            return new MessageViewHolder(inflater.inflate(R.layout.item_type_load_more, parent, false));
        } else if (viewType == 0) {
            return new TeamRowViewHolder(inflater.inflate(R.layout.team_row_item_layout, parent, false));
        } else {
            return new TeamGridViewHolder(inflater.inflate(R.layout.team_grid_item_layout, parent, false));
        }
    }


    public Team getTeam(int position) {
        // Returns null past the end. A negative position still throws.
        if (teams.size() <= position)
            return null;
        return teams.get(position);
    }

    /**
     * 关闭侧滑
     *
     * @param position
     */
    public void closeSwipe(int position) {
        // Closes whichever row is open, whatever position is passed, and refreshes only that row.
        int lastSwipedPosition = swipedPosition;
        if (swipedPosition != -1) {
            swipedPosition = -1;
            refreshItem(lastSwipedPosition);
        }
    }

    /**
     * 关闭其他的侧滑
     */
    public void closeSwipeIfOther(int position) {
        // No-op when the given row is already the open one.
        if (swipedPosition == position) {
            return;
        }
        closeSwipe(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            // With an empty payload, super performs a full bind through the two-argument overload.
            super.onBindViewHolder(holder, position, payloads);
        } else {
            if (holder instanceof TeamGridViewHolder) {
                TeamGridViewHolder groupViewHolder = (TeamGridViewHolder) holder;
                if (swipedPosition == position) {
                    // Visibility is checked first so a row already in the right state is not
                    // touched.
                    if (groupViewHolder.stickSwitchText.getVisibility() != View.VISIBLE) {
                        groupViewHolder.stickSwitchText.setVisibility(View.VISIBLE);
                        groupViewHolder.setAllReadText.setVisibility(View.VISIBLE);
                        groupViewHolder.lineView.setVisibility(View.VISIBLE);
                    }
                } else if (swipedPosition != position) {
                    if (groupViewHolder.stickSwitchText.getVisibility() != View.GONE) {
                        groupViewHolder.stickSwitchText.setVisibility(View.GONE);
                        groupViewHolder.setAllReadText.setVisibility(View.GONE);
                        groupViewHolder.lineView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public void setCounts(int groupCount, int adminCount) {
        this.groupCount = groupCount;
        this.adminCount = adminCount;
        // The rebind updates the header. The summary row text is built only in setTeams, so call
        // setCounts first for it to show new counts.
        notifyDataSetChanged();
    }

    public void resetSwipe() {
        swipeOpen = false;
    }

    public void setTeams(List<Team> teamList, boolean isCreate) {
        teams.clear();
        teams.addAll(teamList);
        // Positions change with the new list, so the open row is cleared. swipeOpen keeps its
        // value until updateSwipeState or resetSwipe.
        swipedPosition = -1;
        if (groupCount > 0) {
            // Appends a summary row when groupCount > 0. Example: groupCount 5 and adminCount 2
            // give "5个群组, 我管理的2个".
            teams.add(new Team(groupCount + "个群组, 我管理的" + adminCount + "个"));
        }
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The footer has nothing to bind. The header reads only groupCount and preferences, never
        // teams.
        if (holder instanceof FooterViewHolder) {
            return;
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.titleText.setVisibility(groupCount > 0 ? View.VISIBLE : View.GONE);
            if (AppPreferences.getInstance().isCreateTeamRecommended()) {
                headerHolder.titleText.setText("收起推荐");
                headerHolder.subtitleText.setVisibility(View.VISIBLE);
            } else {
                headerHolder.titleText.setText("发现群组>>");
                headerHolder.subtitleText.setVisibility(View.GONE);
            }
            headerHolder.titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return;
        }
        Team team = teams.get(position);
        if (holder instanceof MessageViewHolder) {
            MessageViewHolder msgHolder = (MessageViewHolder) holder;
            msgHolder.messageText.setText(team.name);
        } else if (holder instanceof TeamRowViewHolder) {
            TeamRowViewHolder groupHolder = (TeamRowViewHolder) holder;
            groupHolder.nameText.setText(team.name);
            // The tag shows only for type 21. INVISIBLE keeps its space.
            groupHolder.superTag.setVisibility(team.type != 21 ? View.INVISIBLE : View.VISIBLE);
            if (team.isStick == 1) {
                groupHolder.itemRoot.setBackgroundColor(context.getResources().getColor(R.color.itemStick));
            } else {
                groupHolder.itemRoot.setBackgroundColor(context.getResources().getColor(R.color.ffTo00));
            }
            groupHolder.memberCountText.setText(team.memberCount + "");

            //加载头像
            GlideHelper.getGlideRequests(context).load(team.avatarUrl).placeholder(R.drawable.default_team_icon).into(groupHolder.iconView);

            // The badge needs node notifications on and an unread count above 0. Counts over 99
            // show "99+", for example 150 shows "99+" and 42 shows "42".
            if (team.isNodeNotifyOpen && team.unreadCount > 0) {
                groupHolder.unreadText.setVisibility(View.VISIBLE);
                groupHolder.unreadText.setText(team.unreadCount > 99 ? "99+" : team.unreadCount + "");
            } else {
                groupHolder.unreadText.setVisibility(View.INVISIBLE);
            }
            // The closed-notification icon shows when app push is off.
            groupHolder.notifyCloseIcon.setVisibility(team.isAppPushOpen ? View.GONE : View.VISIBLE);
            groupHolder.moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while swipeOpen is set.
                    if (!isSwiping() && listener != null)
                        listener.onItemClick(v, position, 0);
                }
            });
        } else {
            TeamGridViewHolder groupViewHolder = (TeamGridViewHolder) holder;
            groupViewHolder.nameText.setText(team.name);
            groupViewHolder.memberCountText.setText(team.memberCount + "个成员");
            groupViewHolder.superTag.setVisibility(team.type != 21 ? View.INVISIBLE : View.VISIBLE);

            if (team.isStick == 1) {
                groupViewHolder.stickSwitchText.setText("取消置顶");
                groupViewHolder.contentLayout.setBackgroundResource(R.drawable.shape_team_grid_stick_bg);
                groupViewHolder.stickTag.setVisibility(View.VISIBLE);
            } else {
                groupViewHolder.stickSwitchText.setText("置顶");
                groupViewHolder.contentLayout.setBackgroundResource(R.drawable.shape_team_grid_nromal_bg);
                groupViewHolder.stickTag.setVisibility(View.GONE);
            }
            if (team.isNodeNotifyOpen && team.unreadCount > 0) {
                groupViewHolder.unreadText.setVisibility(View.VISIBLE);
                groupViewHolder.unreadText.setText(team.unreadCount > 99 ? "99+" : team.unreadCount + "");
            } else {
                groupViewHolder.unreadText.setVisibility(View.INVISIBLE);
            }
            if (swipedPosition == position) {
                if (groupViewHolder.stickSwitchText.getVisibility() != View.VISIBLE) {
                    groupViewHolder.stickSwitchText.setVisibility(View.VISIBLE);
                    groupViewHolder.setAllReadText.setVisibility(View.VISIBLE);
                    groupViewHolder.lineView.setVisibility(View.VISIBLE);
                }
            } else if (swipedPosition != position) {
                if (groupViewHolder.stickSwitchText.getVisibility() != View.GONE) {
                    groupViewHolder.stickSwitchText.setVisibility(View.GONE);
                    groupViewHolder.setAllReadText.setVisibility(View.GONE);
                    groupViewHolder.lineView.setVisibility(View.GONE);
                }
            }
            //置顶、取消置顶
            groupViewHolder.stickSwitchText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The open row is closed before forwarding. The third argument is 0 for more,
                    // 1 for the stick switch and 2 for mark all read.
                    closeSwipe(position);
                    if (listener != null)
                        listener.onItemClick(v, position, 1);
                }
            });
            groupViewHolder.setAllReadText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeSwipe(position);
                    if (listener != null)
                        listener.onItemClick(v, position, 2);
                }
            });
            groupViewHolder.moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSwiping() && listener != null)
                        listener.onItemClick(v, position, 0);
                }
            });

            // Swipe state lives in this listener, and each bind installs a new listener, so
            // rebinding resets it.
            groupViewHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
                int previousSwiped;
                // Float.MIN_VALUE means "no start yet". startX is taken from the first MOVE, since
                // DOWN is not handled.
                float startX = Float.MIN_VALUE;
                boolean swiped = false;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            if (swiped) {
                                return false;
                            }
                            // While another row is open, this row cannot be swiped until that one
                            // closes.
                            if (swipedPosition != -1 && swipedPosition != position) {
                                return false;
                            }
                            if (startX == Float.MIN_VALUE) {
                                startX = event.getX();
                            }
                            // A left drag of 30 px opens the row and a right drag of 30 px closes
                            // it. Example: start 200, current x 168 is a 32 px left drag, so the
                            // row opens. swiped allows one decision per gesture.
                            if (startX - event.getX() >= 30.0F) {
                                swiped = true;
                                // Opens only when this row is not already open and swipeOpen is
                                // false.
                                if (swipedPosition != position && !isSwiping()) {
                                    swipedPosition = position;
                                    previousSwiped = swipedPosition;
                                    refreshItem(previousSwiped);
                                }
                            } else if (event.getX() - startX >= 30.0F) {
                                swiped = true;
                                previousSwiped = swipedPosition;
                                swipedPosition = -1;
                                refreshItem(previousSwiped);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // Only UP clears the gesture state for the next drag.
                            startX = Float.MIN_VALUE;
                            swiped = false;
                            break;
                    }
                    ;
                    // Always returns false, so clicks and RecyclerView scrolling still receive the
                    // events.
                    return false;
                }
            });
            //添加足迹
            int childCount = groupViewHolder.footprintLayout.getChildCount();
            int validFootprints = childCount;
            for (int i = 0; i < validFootprints; i++) {
                //翻转子View的显示循序
                CircleImageView avatarView = (CircleImageView) groupViewHolder.footprintLayout.getChildAt(validFootprints - i - 1);
                if (team.getFootprints().size() <= i) {
                    GlideHelper.getGlideRequests(context).load(R.drawable.ic_footprint_avatar_default).into(avatarView);
                } else {
                    Footprint footprint = team.getFootprints().get(i);
                    GlideHelper.getGlideRequests(context).load(footprint.getAvatarUrl()).placeholder(R.drawable.ic_footprint_avatar_default).error(R.drawable.ic_footprint_avatar_err).into(avatarView);
                }
            }
        }
    }

    /**
     * 顶部视图
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView subtitleText;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_not_commend);
            subtitleText = itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * 底部视图
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * 消息视图
     */
    static class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView messageText;

        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.tv_msg);
        }
    }

    /**
     * 普通群item
     */
    static class TeamRowViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameText;
        TextView memberCountText;
        TextView unreadText;
        ImageView moreIcon;
        ImageView notifyCloseIcon;

        View typeLine;
        View itemRoot;
        ImageView superTag;


        TeamRowViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_name);
            unreadText = view.findViewById(R.id.tv_unread_count);
            iconView = view.findViewById(R.id.iv_icon);
            moreIcon = view.findViewById(R.id.iv_more);
            memberCountText = view.findViewById(R.id.tv_staff_num);
            notifyCloseIcon = view.findViewById(R.id.iv_team_notify_close_icon);
            typeLine = view.findViewById(R.id.type_line);
            itemRoot = view.findViewById(R.id.item_root);
            superTag = view.findViewById(R.id.iv_super_tag);
        }
    }

    static class TeamGridViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout contentLayout;
        TextView nameText;
        TextView memberCountText;
        TextView unreadText;
        ImageView moreIcon;
        RelativeLayout footprintLayout;
        ImageView superTag;
        TextView stickSwitchText;
        TextView setAllReadText;
        ImageView stickTag;
        View lineView;

        TeamGridViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_name);
            unreadText = view.findViewById(R.id.tv_unread_count);
            moreIcon = view.findViewById(R.id.iv_more);
            memberCountText = view.findViewById(R.id.tv_staff_num);
            contentLayout = view.findViewById(R.id.cl_content);
            stickTag = view.findViewById(R.id.iv_team_stick_tag);
            stickSwitchText = view.findViewById(R.id.tv_stick_switch);
            setAllReadText = view.findViewById(R.id.tv_set_all_read);
            lineView = view.findViewById(R.id.line_view);
            footprintLayout = view.findViewById(R.id.ll_footprint);
            superTag = view.findViewById(R.id.iv_super_tag);
        }
    }
}
