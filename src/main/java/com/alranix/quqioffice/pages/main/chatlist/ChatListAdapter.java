/*
 * Feeds chat summaries to a RecyclerView from an internal list that it fills by copying. Each
 * item's itemType serves as its view type: 101 builds an empty placeholder row that binds nothing,
 * and any other value builds a chat row with name, icon, last message, date and unread badge.
 * setItems replaces the contents and redraws everything, and a click on a row reports its position
 * to the IndexCallback set through setItemClickListener.
 */
package com.alranix.quqioffice.pages.main.chatlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.IndexCallback;
import com.alranix.quqioffice.GlideHelper;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.model.ChatListData.ChatInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ChatListViewHolder> {
    /**
     * Owned by the adapter and never replaced; getItems returns this live list, so edits through
     * it show only after a notify call.
     */
    private List<ChatInfo> items;
    private LayoutInflater inflater;
    private Context context;
    private IndexCallback itemClickListener;

    public ChatListAdapter(Context context, List<ChatInfo> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        // Copies the given list so later changes to the caller's list do not reach the adapter; a
        // null list throws from addAll.
        this.items = new ArrayList<>();
        this.items.addAll(items);
    }

    public List<ChatInfo> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).itemType;
    }

    public void setItems(List<ChatInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        // Rebinds every row, since no finer change is reported.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ChatListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ChatListViewHolder viewHolder;
        // 101 is the item type of the empty placeholder; every other type gets the chat row
        // layout.
        if (viewType == 101) {
            viewHolder = new EmptyViewHolder(inflater.inflate(R.layout.chat_list_empty_item_layout, parent, false));
        } else {
            viewHolder = new ChatViewHolder(inflater.inflate(R.layout.chat_list_item_layout, parent, false));
        }

        return viewHolder;
    }

    @SuppressLint({"RecyclerView", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull ChatListViewHolder holder, final int position) {
        if (holder instanceof EmptyViewHolder) {
            return;
        }
        ChatViewHolder viewHolder = (ChatViewHolder) holder;
        ChatInfo item = items.get(position);
        viewHolder.nameView.setText(item.teamName);

        // Group types 4, 5 and 6 use fixed notify icons; for any other type iconRes stays 0 and
        // the team's own icon is loaded, with the default icon as placeholder.
        int iconRes = 0;
        if (item.groupType == 4) {
            iconRes = R.drawable.chat_list_team_notify_icon;
        } else if (item.groupType == 5) {
            iconRes = R.drawable.chat_list_system_notify_icon;
        } else if (item.groupType == 6) {
            iconRes = R.drawable.chat_list_firend_notify_icon;
        }

        GlideHelper.getGlideRequests(context)
                .load(iconRes > 0 ? iconRes : item.teamIcon)
                .placeholder(R.drawable.default_team_icon)
                .into(viewHolder.iconView);

        // Stuck items (isStick 1) get the itemStick background; every other value resets it, which
        // a recycled row needs.
        viewHolder.itemView.setBackgroundColor(context.getResources()
                .getColor(item.isStick == 1 ? R.color.itemStick : R.color.ffTo00));

        // A preview needs both a non-empty lastMessage and a msg object; otherwise the row shows
        // the no-message text and clears date and badge.
        if (!TextUtils.isEmpty(item.lastMessage) && item.msg != null) {
            // team_notify_team_update prefixes the message's sender name only when present;
            // team_update shows the bare content; any other type always prefixes
            // lastMessageSenderName.
            if ("team_notify_team_update".equals(item.msg.type)) {
                viewHolder.messageView.setText((!TextUtils.isEmpty(item.msg.senderName) ? (item.msg.senderName + ": ") : "")
                        + item.msg.content);
            } else {
                viewHolder.messageView.setText("team_update".equals(item.msg.type) ?
                        item.msg.content : (item.lastMessageSenderName + ": " + item.msg.content));
            }
            viewHolder.dateView.setText(item.date);
            if (item.unreadCnt > 0) {
                viewHolder.unreadView.setVisibility(View.VISIBLE);
                // Counts above 99 are capped: 150 shows 99+, while 7 shows 7.
                viewHolder.unreadView.setText(item.unreadCnt > 99 ? "99+" : (item.unreadCnt + ""));
            } else {
                viewHolder.unreadView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.messageView.setText("暂无消息");
            viewHolder.dateView.setText("");
            viewHolder.unreadView.setVisibility(View.GONE);
        }
        // Reports the position captured at bind time and reads the listener only when clicked, so
        // a listener set later still takes effect.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onIndex(position);
                }
            }
        });

    }

    /**
     * With no listener set, clicks are ignored.
     */
    void setItemClickListener(IndexCallback listener) {
        this.itemClickListener = listener;
    }

    /**
     * Common base so onCreateViewHolder can return either row kind; it holds nothing beyond the
     * item view.
     */
    static class ChatListViewHolder extends RecyclerView.ViewHolder {
        ChatListViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 消息Item
     */
    static class ChatViewHolder extends ChatListViewHolder {
        TextView nameView;
        TextView messageView;
        TextView dateView;
        TextView unreadView;
        ImageView iconView;


        /**
         * Looks up the five child views once per holder, so binding does not search the layout
         * again.
         */
        ChatViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            messageView = itemView.findViewById(R.id.tv_msg);
            dateView = itemView.findViewById(R.id.tv_date);
            unreadView = itemView.findViewById(R.id.tv_unread_count);
        }
    }

    /**
     * Used for item type 101; binding returns early for it.
     */
    static class EmptyViewHolder extends ChatListViewHolder {

        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
