/*
 * Shows a capped preview of team members in a RecyclerView, optionally followed by an add-member
 * tile. The constructor, setMembers and setShowAddEntry all rebuild the rows through refreshData.
 * refreshData keeps a full copy in allMembers and a trimmed copy in members, which is what the
 * RecyclerView reads. Taps report only an adapter position to the IndexCallback, and getItem maps
 * that position back to a member.
 */
package com.alranix.quqioffice.pages.teamSettings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.IndexCallback;
import app.util2.LogUtils;
import com.alranix.quqioffice.GlideHelper;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class TeamMemberAdapter extends RecyclerView.Adapter<TeamMemberAdapter.MemberViewHolder> {
    private LayoutInflater inflater;
    private List<TeamMember.Member> members;
    /**
     * Untrimmed copy of the last list given, so toggling showAddEntry can bring back members that
     * were cut off.
     */
    private List<TeamMember.Member> allMembers;
    private Context context;
    private IndexCallback listener;
    private boolean showAddEntry;
    private int maxSize;

    public TeamMemberAdapter(Context context, List<TeamMember.Member> members, boolean showAddEntry) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.showAddEntry = showAddEntry;
        // The tile takes one cell, so the cap drops to 4 to keep the total at 5. With 7 members
        // this gives 4 members plus the tile, or 5 members without it.
        maxSize = showAddEntry ? 4 : 5;
        refreshData(members);
    }

    /**
     * The argument must be non-null, since it is copied and sized with no check. Both lists are
     * fresh copies, so later changes to the caller's list show only when this runs again.
     */
    private void refreshData(List<TeamMember.Member> members) {
        LogUtils.log("loadData: showAddEntry = " + showAddEntry + " -- maxSize = " + maxSize);
        this.allMembers = new ArrayList<>(members);
        this.members = new ArrayList<>();
        if (members.size() > maxSize) {
            for (int i = 0; i < maxSize; i++) {
                this.members.add(members.get(i));
            }
        } else {
            this.members.addAll(members);
        }
        if (showAddEntry) {
            // onBindViewHolder recognises this entry by itemType 10003 and labels it from
            // groupName. It counts in getItemCount and reaches the click callback like any other
            // row.
            this.members.add(new TeamMember.Member(10003, "添加成员"));
        }
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    public void setMembers(List<TeamMember.Member> members) {
        refreshData(members);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MemberViewHolder(inflater.inflate(R.layout.team_settings_member_item_layout, parent, false));
    }

    /**
     * The cap depends on showAddEntry, so the rows must be rebuilt. Rebuilding from allMembers
     * rather than the trimmed list lets hidden members reappear.
     */
    public void setShowAddEntry(boolean showAddEntry) {
        LogUtils.log("setShowAddEntry: " + showAddEntry);
        this.showAddEntry = showAddEntry;
        maxSize = showAddEntry ? 4 : 5;
        refreshData(allMembers);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
        TeamMember.Member member = members.get(position);
        if (member.itemType == 10003) {
            holder.nameView.setText(member.groupName);
            holder.avatarView.setImageResource(R.drawable.add_member_icon);
        } else {
            holder.nameView.setText(member.name);
            GlideHelper.getGlideRequests(context)
                    .load(member.avatar)
                    .placeholder(R.drawable.default_friend_icon)
                    .into(holder.avatarView);
        }
        //控制群主标志
        holder.adminTagView.setVisibility(member.isAdmin == 1 ? View.VISIBLE : View.GONE);

        // The listener is read at click time, so one set after binding still gets taps.
        // getAdapterPosition gives the row's current position, not the one captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onIndex(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Returns null for a position at or past the end of the displayed rows. The add-member tile
     * counts as a position here.
     */
    public TeamMember.Member getItem(int position) {
        if (null != members && members.size() > position) {
            return members.get(position);
        }
        return null;
    }

    static class MemberViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;
        public ImageView adminTagView;
        TextView nameView;

        public MemberViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            avatarView = itemView.findViewById(R.id.iv_icon);
            adminTagView = itemView.findViewById(R.id.iv_administrator_tag);
        }
    }

    public void setOnItemClickListener(IndexCallback listener) {
        this.listener = listener;
    }
}
