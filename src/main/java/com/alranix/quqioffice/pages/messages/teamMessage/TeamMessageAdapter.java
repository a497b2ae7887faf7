/*
 * Renders a team's message list in a RecyclerView. Each chat item shows an avatar, a
 * time-and-group line and its text. Items whose parsed content has subType 0 also get a deny/agree
 * button row styled by the item's applyState. The adapter keeps its own copy of the list and, in
 * the constructor and setItems, appends one item of type 10003 at the end, so message positions
 * match the caller's list. Button taps go to the OnToggleListener set through setApplyListener,
 * with the holder's current position.
 */
package com.alranix.quqioffice.pages.messages.teamMessage;

import android.content.Context;
import app.util.DensityUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prirevio.library.widget.CornerTextView;
import com.alranix.quqioffice.GlideHelper;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.listeners.OnToggleListener;
import com.alranix.quqioffice.model.ChatDetailData.ChatDetail;

import java.util.ArrayList;
import java.util.List;

public class TeamMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Both paddings start as dp values and are replaced with pixel values in the constructor;
     * binding uses only the converted ones.
     */
    private int smallPadding = 10;
    private int padding = 16;
    private LayoutInflater inflater;
    private List<ChatDetail> items;
    private Context context;
    private OnToggleListener listener;

    public TeamMessageAdapter(Context context, List<ChatDetail> items) {
        this.inflater = LayoutInflater.from(context);
        // The caller's list is copied so later clears in setItems leave it alone; the ChatDetail
        // objects are shared references, so state changed elsewhere shows up on the next redraw.
        this.items = new ArrayList<>();
        if (items != null) {
            this.items.addAll(items);
        }
        this.context = context;
        this.smallPadding = DensityUtils.dpToPx(context, smallPadding);
        this.padding = DensityUtils.dpToPx(context, padding);
        // The trailing item is added even when items is null, so a new adapter reports a count of
        // at least one.
        addRefreshHeader();
    }

    // Appends the trailing refresh item (view type 10003)
    public void addRefreshHeader() {
        ChatDetail item = new ChatDetail();
        item.itemType = 10003;
        item.content = "";
        items.add(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own itemType is the view type, so the trailing item yields 10003 and every
        // other value goes to the chat layout in onCreateViewHolder.
        return items.get(position).itemType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatDetail item = items.get(position);
        if (holder instanceof RefreshHeaderViewHolder) {
            // On the trailing item, an empty content hides the text view; any other content is
            // shown as is.
            if ("".equals(item.content)) {
                ((RefreshHeaderViewHolder) holder).messageView.setVisibility(View.GONE);
            } else {
                ((RefreshHeaderViewHolder) holder).messageView.setVisibility(View.VISIBLE);
                ((RefreshHeaderViewHolder) holder).messageView.setText(item.content);
            }
        } else {
            // Every other position must be a chat item with contentObj set; the avatar falls back
            // to the default team icon when loading fails.
            GlideHelper.getGlideRequests(context)
                    .load(item.contentObj.iconUrl)
                    .error(R.drawable.default_team_icon)
                    .into(((ChatDetailViewHolder) holder).avatarView);

            ((ChatDetailViewHolder) holder).nameView.setText(item.time + " " + item.contentObj.groupName);
            ((ChatDetailViewHolder) holder).contentView.setText(item.contentObj.content);
            // Only subType 0 items get the button row. applyState 0 shows both buttons with a
            // yellow agree button. 1, 2 and -1001 keep the row but hide deny (INVISIBLE, so its
            // space stays) and grey out agree. Any other state, such as -1 when no status came
            // back for a pushed item, drops the row, uses the small padding and replaces the text
            // with getStatusText.
            if (item.contentObj.subType == 0){
                // Each branch sets padding and row visibility itself because a recycled holder
                // keeps whatever the previous item left there.
                if (item.applyState == 0) {
                    ((ChatDetailViewHolder) holder).popupView.setPadding(padding, padding, padding, padding);
                    ((ChatDetailViewHolder) holder).buttonLayout.setVisibility(View.VISIBLE);
                    ((ChatDetailViewHolder) holder).denyButton.setVisibility(View.VISIBLE);
                    ((ChatDetailViewHolder) holder).agreeButton.setSolidColor(context.getResources().getColor(R.color.new_yellow));
                    ((ChatDetailViewHolder) holder).agreeButton.setText("");
                } else if (item.applyState == 1) {
                    ((ChatDetailViewHolder) holder).popupView.setPadding(padding, padding, padding, padding);
                    ((ChatDetailViewHolder) holder).buttonLayout.setVisibility(View.VISIBLE);
                    ((ChatDetailViewHolder) holder).denyButton.setVisibility(View.INVISIBLE);
                    ((ChatDetailViewHolder) holder).agreeButton.setSolidColor(context.getResources().getColor(R.color.gray_eb));
                    ((ChatDetailViewHolder) holder).agreeButton.setText("");
                } else if (item.applyState == 2) {
                    ((ChatDetailViewHolder) holder).popupView.setPadding(padding, padding, padding, padding);
                    ((ChatDetailViewHolder) holder).buttonLayout.setVisibility(View.VISIBLE);
                    ((ChatDetailViewHolder) holder).denyButton.setVisibility(View.INVISIBLE);
                    ((ChatDetailViewHolder) holder).agreeButton.setSolidColor(context.getResources().getColor(R.color.gray_eb));
                    ((ChatDetailViewHolder) holder).agreeButton.setText("");
                } else if (item.applyState == -1001) {
                    ((ChatDetailViewHolder) holder).popupView.setPadding(padding, padding, padding, padding);
                    ((ChatDetailViewHolder) holder).buttonLayout.setVisibility(View.VISIBLE);
                    ((ChatDetailViewHolder) holder).denyButton.setVisibility(View.INVISIBLE);
                    ((ChatDetailViewHolder) holder).agreeButton.setSolidColor(context.getResources().getColor(R.color.gray_eb));
                    ((ChatDetailViewHolder) holder).agreeButton.setText("");
                } else {
                    ((ChatDetailViewHolder) holder).popupView.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
                    ((ChatDetailViewHolder) holder).buttonLayout.setVisibility(View.GONE);
                    ((ChatDetailViewHolder) holder).contentView.setText(getStatusText(item.applyState));
                }
            } else {
                ((ChatDetailViewHolder) holder).popupView.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
                ((ChatDetailViewHolder) holder).buttonLayout.setVisibility(View.GONE);
            }

            ((ChatDetailViewHolder) holder).denyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than bind time, so it stays
                    // correct after items shift; deny forwards with isReject true whenever a
                    // listener is set.
                    if (listener != null) {
                        listener.onToggle(holder.getAdapterPosition(), true);
                    }
                }
            });

            ((ChatDetailViewHolder) holder).agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Agree acts only while the bound item's applyState is 0; after an accept or
                    // reject the requester sets it to 1 or 2, and later taps are ignored.
                    if (item.applyState == 0 && listener != null) {
                        listener.onToggle(holder.getAdapterPosition(), false);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 根据不同的itemType创建不同的VH
        if (viewType != 10003) {
            // Types other than 10003, such as the 1 and 2 the requester assigns, share the chat
            // layout.
            return new ChatDetailViewHolder(inflater.inflate(R.layout.message_team_item_layout, parent, false));
        } else {
            return new RefreshHeaderViewHolder(inflater.inflate(R.layout.item_type_refresh_header, parent, false));
        }
    }

    /**
     * Replaces the whole content, re-adds the trailing item and redraws everything; callers pass
     * the requester's full accumulated list each time, not just a new page.
     */
    public void setItems(List<ChatDetail> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        addRefreshHeader();
        notifyDataSetChanged();
    }

    public void setRefreshContent(String content) {
        // Changes the last item only when it is the type-10003 item that the constructor and
        // setItems keep at the end; with an empty list nothing happens.
        if (items.size() > 0 && items.get(getItemCount() - 1).itemType == 10003) {
            items.get(getItemCount() - 1).content = content;
            notifyDataSetChanged();
        }
    }

    /**
     * The listener receives a position counted from the top of this adapter's list, plus whether
     * the tap was deny.
     */
    public void setApplyListener(OnToggleListener listener) {
        this.listener = listener;
    }

    /**
     * Gives the text shown for states that fall outside the button branch; unlisted states return
     * the initial value.
     */
    private String getStatusText(int status) {
        String text = "";
        switch (status) {
            case -2:
                text = "";
                break;
            case -1:
                text = "";
                break;
            case 3:
                text = "";
                break;
        }
        return text;
    }

    /**
     * Holds the single text view of the trailing item.
     */
    static class RefreshHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView messageView;

        public RefreshHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            messageView = itemView.findViewById(R.id.tv_msg);
        }
    }

    /**
     * Caches the chat row views found by id, so binding does not search the layout each time.
     */
    static class ChatDetailViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        public TextView nameView;
        public TextView contentView;
        public CornerTextView denyButton;
        public CornerTextView agreeButton;
        public LinearLayout buttonLayout;
        public View popupView;

        public ChatDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            contentView = itemView.findViewById(R.id.tv_msg);
            denyButton = itemView.findViewById(R.id.tv_deny);
            agreeButton = itemView.findViewById(R.id.tv_agree);
            buttonLayout = itemView.findViewById(R.id.ll_buttons);
            popupView = itemView.findViewById(R.id.rl_popup);
        }
    }
}
