/*
 * Lists friend requests with name, avatar and either agree/refuse buttons or a status label. Each
 * row's look is chosen on bind from the expiry flag and the numeric status. Button taps are
 * reported, not acted on, through a single PairCallback set by the page, carrying the row position
 * and an APPLY_OP code. The list is a private copy replaced by setFriends, and getFriend lets the
 * listener map a reported position back to its record without going out of range.
 */
package com.alranix.quqioffice.pages.friendApplyList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prirevio.library.widget.CornerTextView;
import com.alranix.quqioffice.GlideHelper;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.model.MyFriend;
import app.callback.PairCallback;

import java.util.ArrayList;
import java.util.List;

public class FriendApplyAdapter extends RecyclerView.Adapter<FriendApplyAdapter.FriendApplyViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<MyFriend> friends;
    /**
     * Operation codes sent as the second value of the PairCallback; the page treats APPLY_OP_AGREE
     * as agree and any other value as refuse.
     */
    public static final int APPLY_OP_REFUSE = 0;
    public static final int APPLY_OP_AGREE = 1;
    /**
     * May stay null; taps are then ignored.
     */
    private PairCallback itemActionListener;

    public FriendApplyAdapter(Context context, List<MyFriend> friends) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.friends = new ArrayList<>();
        this.friends.addAll(friends);
    }

    public MyFriend getFriend(int index) {
        // Returns null instead of throwing for an out-of-range index, e.g. -1 from
        // getAdapterPosition for a row that was just removed, or 5 on a list of 5 items.
        return friends != null && index >= 0 && friends.size() > index ? friends.get(index) : null;
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    public void setFriends(List<MyFriend> friends) {
        this.friends.clear();
        // As in the constructor, a null argument makes addAll throw; pass an empty list to clear.
        this.friends.addAll(friends);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FriendApplyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FriendApplyViewHolder(inflater.inflate(R.layout.friend_apply_list_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FriendApplyViewHolder holder, int position) {
        MyFriend myFriend = friends.get(position);
        holder.nameText.setText(myFriend.name);
        GlideHelper.getGlideRequests(context)
                .load(myFriend.avatar)
                .placeholder(R.drawable.default_friend_icon)
                .into(holder.avatar);
        // Expiry overrides status: an expired request shows 已过期 ("expired") with no buttons
        // whatever its status.
        if (myFriend.isExpired) {
            holder.statusText.setText("已过期");
            holder.statusText.setVisibility(View.VISIBLE);
            holder.rejectButton.setVisibility(View.GONE);
            holder.agreeButton.setVisibility(View.GONE);
        } else {
            // Status 0 is the only case with buttons; 1 shows 已同意 ("agreed"), 2 shows 已拒绝
            // ("refused"), and any other value falls back to 已过期. Every branch sets all three
            // views, which matters because a recycled holder keeps the visibility left by an
            // earlier row.
            if (myFriend.status == 0) {
                holder.statusText.setVisibility(View.GONE);
                holder.rejectButton.setVisibility(View.VISIBLE);
                holder.agreeButton.setVisibility(View.VISIBLE);
            } else if (myFriend.status == 1) {
                holder.statusText.setText("已同意");
                holder.statusText.setVisibility(View.VISIBLE);
                holder.rejectButton.setVisibility(View.GONE);
                holder.agreeButton.setVisibility(View.GONE);
            } else if (myFriend.status == 2) {
                holder.statusText.setText("已拒绝");
                holder.statusText.setVisibility(View.VISIBLE);
                holder.rejectButton.setVisibility(View.GONE);
                holder.agreeButton.setVisibility(View.GONE);
            } else {
                holder.statusText.setText("已过期");
                holder.statusText.setVisibility(View.VISIBLE);
                holder.rejectButton.setVisibility(View.GONE);
                holder.agreeButton.setVisibility(View.GONE);
            }
        }
        // Listeners are set on every bind, replacing those of the row the holder showed before;
        // the position is read at tap time through getAdapterPosition, so inserts or removals
        // after binding don't report a stale index.
        holder.rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemActionListener != null) {
                    itemActionListener.onPair(holder.getAdapterPosition(), APPLY_OP_REFUSE);
                }
            }
        });
        holder.agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemActionListener != null) {
                    itemActionListener.onPair(holder.getAdapterPosition(), APPLY_OP_AGREE);
                }
            }
        });
    }

    static class FriendApplyViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView statusText;
        ImageView avatar;
        CornerTextView rejectButton;
        CornerTextView agreeButton;

        FriendApplyViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            statusText = itemView.findViewById(R.id.tv_msg);
            avatar = itemView.findViewById(R.id.iv_icon);
            rejectButton = itemView.findViewById(R.id.tv_reject);
            agreeButton = itemView.findViewById(R.id.tv_agree);
        }
    }

    public void setItemActionListener(PairCallback callback) {
        this.itemActionListener = callback;
    }
}
