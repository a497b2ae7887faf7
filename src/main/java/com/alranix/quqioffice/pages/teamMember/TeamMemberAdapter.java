/*
 * RecyclerView adapter that draws the presenter's display list, where each entry's itemType picks
 * a header row or a member row. Member rows show or hide their add-friend, edit-name and check
 * buttons and friend label by mode, own passport id, canEdit and the member's flags, and banned
 * members then override those choices. Clicks report the row's adapter position to the
 * IndexCallback, or the position with an action code to the PairCallback, leaving the change of
 * state to the caller.
 */
package com.alranix.quqioffice.pages.teamMember;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alranix.quqioffice.GlideHelper;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.model.TeamMember;

import app.callback.IndexCallback;
import app.callback.PairCallback;

import java.util.ArrayList;
import java.util.List;

public class TeamMemberAdapter extends RecyclerView.Adapter<TeamMemberAdapter.BaseViewHolder> {
    /**
     * Values the presenter writes into Member.itemType; getItemViewType returns them unchanged.
     */
    static final int ITEM_MEMBER = 0;
    static final int ITEM_GROUP = 101;
    private Context context;
    private LayoutInflater inflater;
    /**
     * The adapter's own copy of the rows, refilled by the setters.
     */
    private List<TeamMember.Member> members;
    private int mode;
    private IndexCallback itemClickListener;
    private PairCallback actionListener;
    private boolean canEdit;
    private long selfPassportId;

    public TeamMemberAdapter(Context context, int mode, List<TeamMember.Member> members, boolean canEdit,
                      long selfPassportId) {
        this.context = context;
        this.mode = mode;
        this.inflater = LayoutInflater.from(context);
        // Copying matters because setMembers clears this list before addAll; holding the caller's
        // list instead, as the presenter passes the same visibleMembers each time, would clear the
        // source and leave the adapter empty.
        this.members = new ArrayList<>();
        this.members.addAll(members);
        this.canEdit = canEdit;
        this.selfPassportId = selfPassportId;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Every row is rebound because button visibility depends on the mode.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    @Override
    public int getItemViewType(int position){
        // Header rows carry ITEM_GROUP and member rows ITEM_MEMBER, as set in the presenter's
        // rebuildVisibleList.
        return members.get(position).itemType;
    }

    public void setMembers(List<TeamMember.Member> members, boolean canEdit, long selfId) {
        this.members.clear();
        this.members.addAll(members);
        this.canEdit = canEdit;
        this.selfPassportId = selfId;
        notifyDataSetChanged();
    }

    public TeamMember.Member getMember(int position){
        // Positions past the end give null instead of throwing.
        if(members != null && members.size() > position){
            return members.get(position);
        }
        return null;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than ITEM_GROUP gets the member layout.
        if (viewType != ITEM_GROUP) {
            return new MemberViewHolder(inflater.inflate(R.layout.team_member_item_layout, parent, false));
        } else {
            return new GroupViewHolder(inflater.inflate(R.layout.my_friends_group_item_layout, parent, false));
        }
    }

    /**
     * Unlike setMembers, canEdit and selfPassportId are left unchanged.
     */
    public void setMembersWithMode(List<TeamMember.Member> members, int mode) {
        this.members.clear();
        this.members.addAll(members);
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
        final TeamMember.Member m = members.get(position);
        if (holder instanceof MemberViewHolder) {
            holder.nameView.setText(m.name);

            GlideHelper.getGlideRequests(context).load(m.avatar).placeholder(R.drawable.default_friend_icon).into(((MemberViewHolder) holder).iconView);

            // Mode 2 has no check button: the own row always gets edit-name, others get it only
            // when canEdit and show the friend label or the add-friend button by isFriend; modes
            // other than 2, 3 and 4 hide all four controls.
            if (mode == 2) {
                ((MemberViewHolder) holder).operateButton.setVisibility(View.GONE);
                if (selfPassportId == m.passportId) {
                    ((MemberViewHolder) holder).editNameButton.setVisibility(View.VISIBLE);
                    ((MemberViewHolder) holder).addFriendButton.setVisibility(View.GONE);
                    ((MemberViewHolder) holder).friendLabel.setVisibility(View.GONE);
                } else {
                    if (m.isFriend) {
                        ((MemberViewHolder) holder).editNameButton.setVisibility(canEdit ? View.VISIBLE : View.GONE);
                        ((MemberViewHolder) holder).addFriendButton.setVisibility(View.GONE);
                        ((MemberViewHolder) holder).friendLabel.setVisibility(View.VISIBLE);
                    } else {
                        ((MemberViewHolder) holder).editNameButton.setVisibility(canEdit ? View.VISIBLE : View.GONE);
                        ((MemberViewHolder) holder).addFriendButton.setVisibility(View.VISIBLE);
                        ((MemberViewHolder) holder).friendLabel.setVisibility(View.GONE);
                    }
                }
            } else if (mode == 3) {
                ((MemberViewHolder) holder).addFriendButton.setVisibility(View.GONE);
                ((MemberViewHolder) holder).editNameButton.setVisibility(View.GONE);
                ((MemberViewHolder) holder).friendLabel.setVisibility(View.GONE);
                // In mode 3 only non-admins get the check button, drawn selected when isChecked.
                if (m.isAdmin == 1) {
                    ((MemberViewHolder) holder).operateButton.setVisibility(View.GONE);
                } else {
                    ((MemberViewHolder) holder).operateButton.setVisibility(View.VISIBLE);
                    ((MemberViewHolder) holder).operateButton.setSelected(m.isChecked);
                }

            } else if (mode == 4) {
                ((MemberViewHolder) holder).addFriendButton.setVisibility(View.GONE);
                ((MemberViewHolder) holder).editNameButton.setVisibility(View.GONE);
                ((MemberViewHolder) holder).friendLabel.setVisibility(View.GONE);
                // In mode 4 the check button shows only on the checked row, matching the single
                // selection kept by toggleCheck.
                if (m.isChecked) {
                    ((MemberViewHolder) holder).operateButton.setVisibility(View.VISIBLE);
                    ((MemberViewHolder) holder).operateButton.setSelected(m.isChecked);
                } else {
                    ((MemberViewHolder) holder).operateButton.setVisibility(View.GONE);
                }

            } else {
                ((MemberViewHolder) holder).operateButton.setVisibility(View.GONE);
                ((MemberViewHolder) holder).addFriendButton.setVisibility(View.GONE);
                ((MemberViewHolder) holder).editNameButton.setVisibility(View.GONE);
                ((MemberViewHolder) holder).friendLabel.setVisibility(View.GONE);
            }

            // This runs after the mode branches so it overrides them: banned members get a
            // half-transparent icon and no friend or edit controls, and outside mode 3 their check
            // button is hidden and the message label shown.
            if (m.isBanned) {
                ((MemberViewHolder) holder).iconView.setAlpha(0.5f);
                if (mode != 3) {
                    ((MemberViewHolder) holder).messageLabel.setVisibility(View.VISIBLE);
                    ((MemberViewHolder) holder).operateButton.setVisibility(View.GONE);
                } else {
                    ((MemberViewHolder) holder).messageLabel.setVisibility(View.GONE);
                }

                ((MemberViewHolder) holder).addFriendButton.setVisibility(View.GONE);
                ((MemberViewHolder) holder).friendLabel.setVisibility(View.GONE);
                ((MemberViewHolder) holder).editNameButton.setVisibility(View.GONE);
            } else {
                ((MemberViewHolder) holder).iconView.setAlpha(1f);
                ((MemberViewHolder) holder).messageLabel.setVisibility(View.GONE);
            }

            ((MemberViewHolder) holder).operateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        // The position is read at click time, not captured at bind, so it stays
                        // right after rows move; the second argument is the action code, 2 for the
                        // check button, 0 for add-friend and 1 for edit-name.
                        actionListener.onPair(holder.getAdapterPosition(), 2);
                    }
                }
            });

            ((MemberViewHolder) holder).addFriendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onPair(holder.getAdapterPosition(), 0);
                    }
                }
            });

            ((MemberViewHolder) holder).editNameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onPair(holder.getAdapterPosition(), 1);
                    }
                }
            });

            // A tap anywhere on a member row reports only its position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onIndex(holder.getAdapterPosition());
                    }
                }
            });

        } else {
            // Header rows show only the member's groupName.
            holder.nameView.setText(m.groupName);
        }

    }

    /**
     * nameView lives in the base holder so both row kinds can set it without a cast.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class GroupViewHolder extends BaseViewHolder {
        GroupViewHolder(View itemView) {
            super(itemView);
            // The header layout reuses the tv_name id for its title.
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }

    static class MemberViewHolder extends BaseViewHolder {
        TextView friendLabel;
        TextView messageLabel;
        ImageView iconView;
        ImageView addFriendButton;
        ImageView editNameButton;
        ImageView operateButton;

        /**
         * All views are looked up once here so binding does no findViewById calls.
         */
        MemberViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            friendLabel = itemView.findViewById(R.id.tv_friend);
            messageLabel = itemView.findViewById(R.id.tv_msg);
            iconView = itemView.findViewById(R.id.iv_icon);
            addFriendButton = itemView.findViewById(R.id.iv_add_friend);
            editNameButton = itemView.findViewById(R.id.iv_edit_nick_name);
            operateButton = itemView.findViewById(R.id.iv_operate);
        }
    }


    /**
     * Until a listener is set, row taps are ignored.
     */
    public void setItemClickListener(IndexCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Until a listener is set, button taps are ignored.
     */
    public void setActionListener(PairCallback actionListener) {
        this.actionListener = actionListener;
    }

}
