/*
 * Binds a list of file shares to a RecyclerView, with an optional last row that acts as a
 * load-more footer and is itself a FileShare built from a label. refreshShares replaces the whole
 * list, appends the footer when the list is non-empty, and redraws. getItemViewType passes each
 * item's type to onCreateViewHolder, which picks either the footer layout or the share layout.
 * Clicks leave the adapter as adapter positions: a row click goes to the pop-menu listener and a
 * check-icon click goes to the check listener, so callers map positions back to items through
 * getShare.
 */
package com.alranix.quqioffice.pages.fileShareManagement.listPage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.listeners.OnIndexSelectedListener;
import com.alranix.quqioffice.model.FileShare;
import com.alranix.quqioffice.widget.popMenu.OnMenuItemClickListener;

import app.util2.DateUtils;
import file.type.FileIcons;

import java.util.ArrayList;
import java.util.List;

public class FileShareAdapter extends RecyclerView.Adapter<FileShareAdapter.BaseViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    /**
     * The adapter's own copy of the shares. After refreshShares on a non-empty list, its last
     * element is the footer, so its size is one more than the caller's list.
     */
    private List<FileShare> items;
    private OnMenuItemClickListener popMenuListener;
    private OnIndexSelectedListener checkListener;
    /**
     * Only chooses the footer's label; it does not change how share rows are bound.
     */
    private boolean batchMode = false;

    public FileShareAdapter(Context context, List<FileShare> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Copies the caller's list instead of keeping it. No footer is added here; only
        // refreshShares adds one.
        this.items = new ArrayList<>();
        if (items != null)
            this.items.addAll(items);
        batchMode = false;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer's item type is the value onCreateViewHolder tests to choose the load-more
        // layout.
        return items.get(position).getItemType();
    }

    private void addLoadMoreFooter() {
        // An empty list gets no footer, so an empty page shows no rows at all.
        if (items.size() > 0) {
            String name;
            if (batchMode) {
                name = context.getString(R.string.batch_mode_load_more_is_disabled);
            } else {
                name = context.getString(R.string.pull_up_load_more);
            }
            FileShare fileShare = new FileShare(name);
            items.add(fileShare);
        }
    }

    public void refreshShares(List<FileShare> items, boolean isBatchMode) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        // Set before the footer is built so that the footer's label matches the new mode.
        batchMode = isBatchMode;
        addLoadMoreFooter();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 6660 is the item type of the load-more footer
        if (viewType == 6660) {
            return new LoadMoreViewHolder(inflater.inflate(R.layout.item_type_load_more, parent, false));
        } else {
            return new FileShareViewHolder(inflater.inflate(R.layout.file_share_page_item, parent, false));
        }
    }

    /**
     * The footer occupies the last index, so this can return it. Indexes past the end or below
     * zero give null.
     */
    public FileShare getShare(int index) {
        if (items != null && index >= 0 && items.size() > index) {
            return items.get(index);
        }
        return null;
    }

    /**
     * Reads the last index, so it expects the list to hold at least one item. The name is applied
     * only if that last item is the footer, yet the adapter redraws and returns true for any
     * non-null name.
     */
    public boolean setFooterName(String name) {
        if (name != null) {
            FileShare share = items.get(items.size() - 1);
            if (share.getItemType() == 6660) {
                share.name = name;
            }
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
        FileShare item = items.get(position);
        if (holder instanceof FileShareViewHolder) {
            FileShareViewHolder viewHolder = (FileShareViewHolder) holder;
            viewHolder.icon.setImageResource(FileIcons.iconForType(item.getFileType()));
            viewHolder.nameText.setText(item.getName() + item.getExt());
            viewHolder.timeText.setText(DateUtils.formatDateOnly(item.getAddTime()));
            // The validity text comes from getValidityText and is inserted into the valid_until
            // format string.
            viewHolder.statusText.setText(context.getString(R.string.valid_until, getValidityText(item)));
            // The check state is shown through the ImageView's selected state rather than a real
            // checkbox widget.
            viewHolder.checkBox.setSelected(item.isChecked());
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, not captured at bind time, so
                    // it stays correct after rows shift.
                    if (checkListener != null)
                        checkListener.onIndexSelected(holder.getAdapterPosition());
                }
            });
        } else {
            // Only two holder types are ever created, so any holder that is not a share row is the
            // footer.
            LoadMoreViewHolder viewHolder = (LoadMoreViewHolder) holder;
            viewHolder.label.setText(item.getName());
        }

        // This listener is set for both row types, so the pop-menu listener can also receive the
        // footer's index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popMenuListener != null) {
                    popMenuListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    public String getValidityText(FileShare share) {
        // A null share gives an empty string.
        if (share == null)
            return "";
        String text = "永久";
        // Status 0 uses the expiry time: -1 keeps the default text and any other value is
        // formatted as a date and time. Statuses 2 and 4 get their own fixed text, while 1, 3 and
        // any unlisted status keep the default "永久". Example: status 0 with expireTime -1 returns
        // "永久".
        switch (share.getStatus()) {
            case 0:
                if (share.getExpireTime() == -1) {
                    text = "永久";
                } else {
                    text = DateUtils.formatDateTime(share.getExpireTime());
                }
                break;
            case 1:
                break;
            case 2:
                text = "已过期";
                break;
            case 3:
                break;
            case 4:
                text = "被封禁";
                break;
        }
        return text;
    }

    public void setPopMenuListener(OnMenuItemClickListener listener) {
        this.popMenuListener = listener;
    }

    public void setCheckListener(OnIndexSelectedListener listener) {
        this.checkListener = listener;
    }

    static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    static class FileShareViewHolder extends BaseViewHolder {

        private ImageView icon;
        private TextView nameText;
        private TextView timeText;
        private ImageView checkBox;
        private TextView statusText;

        public FileShareViewHolder(@NonNull View view) {
            super(view);
            icon = view.findViewById(R.id.iv_icon);
            nameText = view.findViewById(R.id.tv_name);
            timeText = view.findViewById(R.id.tv_msg);
            statusText = view.findViewById(R.id.tv_status);
            checkBox = view.findViewById(R.id.tv_is_checked);
        }
    }

    // load more
    static class LoadMoreViewHolder extends BaseViewHolder {
        private TextView label;

        public LoadMoreViewHolder(@NonNull View view) {
            super(view);
            // Uses the same view id as the share row's time text, but looks it up inside the
            // footer layout.
            label = view.findViewById(R.id.tv_msg);
        }
    }
}
