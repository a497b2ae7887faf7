/*
 * Shows system messages in a RecyclerView, with one extra row of item type 10003 always appended
 * after the messages. That row uses the refresh-header layout, and every other item type uses the
 * message layout. The constructor and setItems both copy the given list into the adapter's own
 * list and then append the type-10003 row, so it stays last. setHeaderText edits only that last
 * row. Taps on a message's agree button report the row's current adapter position through the
 * IndexCallback set with setOnItemClickListener.
 */
package com.alranix.quqioffice.pages.messages.systemMessage;

import android.content.Context;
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
import com.alranix.quqioffice.model.ChatDetailData;

import app.callback.IndexCallback;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owned by the adapter; callers' lists are copied in, so later changes to them don't reach the
     * view.
     */
    private List<ChatDetailData.ChatDetail> items;
    private LayoutInflater inflater;
    private IndexCallback listener;

    /**
     * Starts as 10 dp and holds pixels once the constructor converts it; used as popup padding for
     * rows without buttons.
     */
    private int iconSize = 10;
    /**
     * Starts as 16 dp and holds pixels after construction; used as popup padding for rows that
     * show the buttons.
     */
    private int padding = 16;
    private Context context;

    public MessageAdapter(Context context, List<ChatDetailData.ChatDetail> details) {
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        if (details != null) {
            items.addAll(details);
        }

        this.context = context;

        // Each value is converted exactly once here; converting again would scale an already-pixel
        // value a second time.
        iconSize = DensityUtils.dpToPx(context, iconSize);
        padding = DensityUtils.dpToPx(context, padding);

        // Because of this call, getItemCount is at least 1 even when details is null or empty.
        addRefreshHeader();
    }

    /**
     * Each call adds another type-10003 row at the end; setHeaderText only updates the last one.
     */
    public void addRefreshHeader() {
        ChatDetailData.ChatDetail chatDetail = new ChatDetailData.ChatDetail();
        chatDetail.itemType = 10003;
        chatDetail.content = "";

        items.add(chatDetail);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own itemType is the view type, so types 1 and 2 set by the model both fall
        // through to the message layout in onCreateViewHolder.
        return items.get(position).itemType;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        ChatDetailData.ChatDetail data = items.get(position);
        if (holder instanceof HeaderViewHolder) {
            // An empty content hides the header text, and any other content shows it.
            if ("".equals(data.content)) {
                ((HeaderViewHolder) holder).textView.setVisibility(View.GONE);
            } else {
                ((HeaderViewHolder) holder).textView.setVisibility(View.VISIBLE);
                ((HeaderViewHolder) holder).textView.setText(data.content);
            }

        } else {
            // contentObj must be non-null here; the model drops items whose JSON fails to parse
            // before they reach the list. The name slot shows the item's time string, and a failed
            // icon load falls back to default_team_icon.
            GlideHelper.getGlideRequests(context)
                    .load(data.contentObj.iconUrl)
                    .error(R.drawable.default_team_icon)
                    .into(((MessageViewHolder)holder).avatar);
            ((MessageViewHolder)holder).nameView.setText(data.time);
            ((MessageViewHolder)holder).contentView.setText(data.contentObj.content);

            ((MessageViewHolder)holder).denyButton.setVisibility(View.GONE);

            // Holders are recycled, so both branches set padding and button visibility; otherwise
            // a reused view would keep the previous row's layout. For example, subType 30001 gets
            // 16 dp padding and visible buttons, and any other subType gets 10 dp and hidden
            // buttons.
            if (data.contentObj.subType == 30001) {
                ((MessageViewHolder)holder).popupView.setPadding(padding, padding, padding, padding);
                ((MessageViewHolder)holder).agreeButton.setText("");
                ((MessageViewHolder)holder).buttonsLayout.setVisibility(View.VISIBLE);
            } else {
                ((MessageViewHolder)holder).popupView.setPadding(iconSize, iconSize, iconSize, iconSize);
                ((MessageViewHolder)holder).buttonsLayout.setVisibility(View.GONE);
            }

            ((MessageViewHolder)holder).agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so a listener set after binding still
                    // fires. The position is read from the holder then, not from the bound
                    // position, so it stays correct after inserts.
                    if (listener != null) {
                        listener.onIndex(holder.getAdapterPosition());
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only type 10003 gets the header layout; every other value, including unknown types, gets
        // the message layout.
        if (viewType == 10003) {
            return new HeaderViewHolder(inflater.inflate(R.layout.item_type_refresh_header, parent, false));
        }

        return new MessageViewHolder(inflater.inflate(R.layout.message_team_item_layout, parent, false));
    }

    /**
     * Replaces all rows, re-appends the trailing type-10003 row and redraws the whole list.
     */
    public void setItems(List<ChatDetailData.ChatDetail> details) {
        items.clear();
        if (details != null) {
            items.addAll(details);
        }
        addRefreshHeader();
        notifyDataSetChanged();
    }

    public void setHeaderText(String text) {
        // The trailing row sits at getItemCount() - 1; with two messages it is index 2 of 3. The
        // itemType check keeps a message row from being overwritten.
        if (items.size() > 0 && items.get(getItemCount() -1).itemType == 10003) {
            items.get(getItemCount() - 1).content = text;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds views of the message layout; every field is looked up once here and reused on each
     * bind.
     */
    static class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView contentView;
        public CornerTextView agreeButton;
        public CornerTextView denyButton;
        public LinearLayout buttonsLayout;
        public View popupView;
        ImageView avatar;

        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            contentView = itemView.findViewById(R.id.tv_msg);
            agreeButton = itemView.findViewById(R.id.tv_agree);
            denyButton = itemView.findViewById(R.id.tv_deny);
            buttonsLayout = itemView.findViewById(R.id.ll_buttons);
            popupView = itemView.findViewById(R.id.rl_popup);
        }
    }

    /**
     * Holds the single text view of the type-10003 row.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_msg);
        }
    }

    /**
     * May be called before or after binding, since clicks read the field when they happen.
     */
    public void setOnItemClickListener(IndexCallback onItemClickListener) {
        this.listener = onItemClickListener;
    }
}
