/*
 * Shows the friend message list in a RecyclerView from its own copy of the items, with one footer
 * row appended after the data. Each item's itemType picks the row. 1 is a plain time-and-text
 * message, 10003 is the footer, and any other value becomes an application row with agree and deny
 * buttons. The page swaps in new data through replaceItems and changes the footer text through
 * updateFooterText. Button taps go to the registered OnToggleListener with the row's current
 * adapter position and a flag that is true for deny.
 */
package com.alranix.quqioffice.pages.messages.friendMessage;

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
import com.alranix.quqioffice.listeners.OnToggleListener;
import com.alranix.quqioffice.model.ChatDetailData;

import java.util.ArrayList;
import java.util.List;

public class FriendMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<ChatDetailData.ChatDetail> items;

    private OnToggleListener itemActionListener;

    /**
     * The incoming list is copied into a new ArrayList, so later changes to the caller's list do
     * not show until replaceItems is called. A null list gives an adapter holding only the footer.
     */
    public FriendMessageAdapter(Context context, List<ChatDetailData.ChatDetail> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        if (items != null) {
            this.items.addAll(items);
        }
        this.context = context;

        addEmptyFooter();
    }

    // 在列表末尾添加一个底部提示项，用于显示信息
    public void addEmptyFooter() {
        // The footer is appended after the data, which is the only place updateFooterText looks
        // for it. Its itemType 10003 routes it to the footer holder in both onCreateViewHolder and
        // onBindViewHolder.
        ChatDetailData.ChatDetail footer = new ChatDetailData.ChatDetail();
        footer.itemType = 10003;
        footer.content = "无更多内容";
        this.items.add(footer);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.items.get(position).itemType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // 普通消息
            return new TimeMessageViewHolder(this.inflater.inflate(R.layout.message_friend_simple_item_layout, parent, false));
        }
        if (viewType == 10003) {
            // 底部的提示项
            return new SystemMessageViewHolder(this.inflater.inflate(R.layout.item_type_refresh_header, parent, false));
        } else {
            // Every view type other than 1 and 10003 gets the application layout, including the 2
            // the interactor assigns to applications.
            return new FriendApplyViewHolder(this.inflater.inflate(R.layout.message_team_item_layout, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final ChatDetailData.ChatDetail detail = this.items.get(position);
        // The holder class decides which fields are read. The plain and application branches
        // dereference contentObj, so only the footer item may lack it.
        if (holder instanceof SystemMessageViewHolder) {
            // 空白底部，占位
            if ("".equals(detail.content)) {
                ((SystemMessageViewHolder) holder).msgView.setVisibility(View.GONE);
            } else {
                ((SystemMessageViewHolder) holder).msgView.setVisibility(View.VISIBLE);
                ((SystemMessageViewHolder) holder).msgView.setText(detail.content);
            }
        } else if (holder instanceof TimeMessageViewHolder) {
            ((TimeMessageViewHolder) holder).timeView.setText(detail.time);
            ((TimeMessageViewHolder) holder).msgView.setText(detail.contentObj.content);
        } else {
            GlideHelper.getGlideRequests(this.context)
                    .load(detail.contentObj.userAvatar)
                    .error(R.drawable.default_team_icon)
                    .into(((FriendApplyViewHolder) holder).avatarView);
            ((FriendApplyViewHolder) holder).nameView.setText(detail.time + " " + detail.contentObj.userName);
            ((FriendApplyViewHolder) holder).msgView.setText(detail.contentObj.content);

            // Expiry is checked before applyState, so an expired application always shows the gray
            // expired button. Otherwise 0 shows both buttons, 1 shows the agreed label, and any
            // other value shows the rejected label.
            if (detail.isExpired) {
                // 申请已过期
                ((FriendApplyViewHolder) holder).denyButton.setVisibility(View.INVISIBLE);
                ((FriendApplyViewHolder) holder).agreeButton.setSolidColor(this.context.getResources().getColor(R.color.gray_eb));
                ((FriendApplyViewHolder) holder).agreeButton.setText("已过期");
            } else if (detail.applyState == 0) {
                // 申请待处理
                ((FriendApplyViewHolder) holder).denyButton.setVisibility(View.VISIBLE);
                ((FriendApplyViewHolder) holder).agreeButton.setSolidColor(this.context.getResources().getColor(R.color.new_yellow));
                ((FriendApplyViewHolder) holder).agreeButton.setText("同意");
            } else {
                ((FriendApplyViewHolder) holder).denyButton.setVisibility(View.INVISIBLE);
                ((FriendApplyViewHolder) holder).agreeButton.setSolidColor(this.context.getResources().getColor(R.color.gray_eb));
                ((FriendApplyViewHolder) holder).agreeButton.setText(detail.applyState == 1 ? "已同意" : "已拒绝");
            }

            ((FriendApplyViewHolder) holder).denyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemActionListener != null) {
                        // The position is read at click time rather than captured at bind time, so
                        // it reflects the row's place after later changes. processApply uses it as
                        // an index into the interactor's list; the indexes match because the
                        // footer comes after every data row.
                        itemActionListener.onToggle(holder.getAdapterPosition(), true);
                    }
                }
            });
            ((FriendApplyViewHolder) holder).agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This handler checks the item captured at bind time, so taps on expired or
                    // already handled applications send nothing. The deny handler has no such
                    // check; its button is visible only while the application is pending.
                    if (detail.isExpired) {
                        // 申请已过期
                        return;
                    }
                    if (detail.applyState == 0) {
                        if (itemActionListener != null) {
                            itemActionListener.onToggle(holder.getAdapterPosition(), false);
                        }
                    }
                }
            });
        }
    }

    // 重新设置数据到列表
    public void replaceItems(List<ChatDetailData.ChatDetail> items) {
        // The footer is added again because clear removed it, so any text set earlier by
        // updateFooterText is replaced by the default text.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        addEmptyFooter();
        notifyDataSetChanged();
    }

    // 更新底部的文字提示信息
    public void updateFooterText(String text) {
        // The last item is changed only if its itemType marks it as the footer. A full
        // notifyDataSetChanged then rebinds every row.
        if (this.items.size() > 0 && this.items.get(getItemCount() - 1).itemType == 10003) {
            this.items.get(getItemCount() - 1).content = text;
            notifyDataSetChanged();
        }
    }

    // 设置item的回调接口
    public void setItemActionListener(OnToggleListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }


    // 普通消息ViewHolder，显示时间和内容
    static class TimeMessageViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView, msgView;

        public TimeMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_time);
            msgView = itemView.findViewById(R.id.tv_msg);
        }
    }

    // 底部提示ViewHolder
    static class SystemMessageViewHolder extends RecyclerView.ViewHolder {
        private TextView msgView;

        public SystemMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            this.msgView = itemView.findViewById(R.id.tv_msg);
        }
    }

    // 好友申请ViewHolder
    static class FriendApplyViewHolder extends RecyclerView.ViewHolder {
        /**
         * These are CornerTextViews so onBindViewHolder can set their fill color for each
         * application state.
         */
        public TextView nameView, msgView;
        public CornerTextView agreeButton, denyButton;

        ImageView avatarView;

        public FriendApplyViewHolder(@NonNull View itemView) {
            super(itemView);

            this.avatarView = itemView.findViewById(R.id.iv_icon);
            this.nameView = itemView.findViewById(R.id.tv_name);
            this.msgView = itemView.findViewById(R.id.tv_msg);
            this.denyButton = itemView.findViewById(R.id.tv_deny);
            this.agreeButton = itemView.findViewById(R.id.tv_agree);
        }
    }
}
