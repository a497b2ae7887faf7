/*
 * Shows download records in a RecyclerView as two row kinds: view type 0 becomes a transfer row
 * with icon, progress and controls, and any other type becomes a group header. The adapter keeps
 * its own copy of the DownloadInfo list, replaced through updateData, plus a selectMode flag that
 * decides whether unfinished rows show their controls or a checkbox. A full bind sets every view
 * from the item's transfer state and installs the click handlers. refreshItem triggers a payload
 * bind that rewrites only the progress views. Row clicks report the holder's current adapter
 * position to listeners set through the setters, while the group button reports the item's group
 * button state instead.
 */
package com.alranix.quqioffice.pages.transferList.download;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.listeners.OnIndexSelectedListener;
import com.alranix.quqioffice.listeners.OnPositionListener;
import com.alranix.quqioffice.listeners.OnProgressListener;
import com.alranix.quqioffice.listeners.OnSelectListener;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.utils.transfer.TransferState;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;
import com.alranix.quqioffice.utils.transfer.exception.TransferException;
import com.alranix.quqioffice.widget.RoundProgressBar;

import app.callback.IndexCallback;
import app.util2.DateUtils;
import file.type.FileIcons;

import java.util.ArrayList;
import java.util.List;

public class DownloadListAdapter extends RecyclerView.Adapter<DownloadListAdapter.BaseViewHolder> {
    private LayoutInflater inflater;
    /**
     * The constructor and updateData copy the caller's elements in, so later changes to the
     * caller's list reach the screen only after another updateData call.
     */
    private List<DownloadInfo> items = new ArrayList<>();
    /**
     * Only affects rows that are not complete; finished rows show the checkbox in both modes.
     */
    private boolean selectMode;

    /**
     * Each listener is optional and is read when a click happens, not at bind time, so a listener
     * set after binding still receives the next click.
     */
    private IndexCallback itemClickListener;
    private OnSelectListener itemLongClickListener;
    private OnIndexSelectedListener itemButtonClickListener;
    private OnPositionListener groupButtonClickListener;
    private OnProgressListener stateButtonClickListener;

    public DownloadListAdapter(Context context, List<DownloadInfo> items) {
        this.items.addAll(items);
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type goes straight to onCreateViewHolder, where 0 selects the transfer
        // row and every other value the group header.
        return items.get(position).getItemType();
    }

    /**
     * Replaces the whole list and the mode, then redraws every row; no payload is passed, so each
     * row gets a full bind.
     */
    public void updateData(List<DownloadInfo> items, boolean selectMode) {
        this.items.clear();
        this.items.addAll(items);
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    /**
     * Bounds-checked lookup that returns null for a negative or too-large position instead of
     * throwing.
     */
    public DownloadInfo getItem(int position) {
        if (position<0 || items==null || items.size()<=position) {
            return null;
        }
        return items.get(position);
    }

    public void refreshItem(int position) {
        // The non-empty payload sends the rebind to the payload branch of onBindViewHolder, which
        // updates progress only; the payload's content is never read, only whether the list is
        // empty.
        notifyItemChanged(position, "tag");
    }

    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // attachToRoot is false so RecyclerView adds the row itself while the parent still
            // supplies its layout params.
            View view = inflater.inflate(R.layout.transfer_item_layout, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.transfer_item_group_layout, parent, false);
            return new GroupViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind, as after updateData or when a recycled holder
        // is reused.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            DownloadInfo info = items.get(position);
            // Float division keeps the fraction before scaling: progress 512 of size 2048 gives
            // 0.25 * 100 = 25. A size of 0 does not throw: positive progress gives Infinity, which
            // casts to Integer.MAX_VALUE and is capped to 100 below, and zero progress gives NaN,
            // which casts to 0.
            int progress = (int) ((Float.valueOf(info.getProgress()) / info.getSize()) * 100);
            progress = Math.min(progress, 100);

            // Group headers have no progress views, so a payload bind leaves them as they were.
            if (holder instanceof ItemViewHolder) {
                final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.msgView.setText(FileUtils.formatSize(info.size) + "(" + progress + "%)");
                itemViewHolder.progressBar.setProgress(progress);
                // The start icon and speed text are set whatever the item's state; name, file icon
                // and listeners keep their values from the last full bind.
                itemViewHolder.stateButtonView.setImageResource(R.drawable.transfer_icon_start);
                itemViewHolder.stateView.setText(FileUtils.formatSpeed(info.getSpeed()));
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
        final DownloadInfo info = items.get(position);
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.nameView.setText(info.name);

            // Chosen once and used both by finished rows and by unfinished rows in select mode.
            int selectRes = (info.isChecked) ? R.drawable.ic_checkbox_checked : R.drawable.ic_checkbox_normal;
            // Reset on every bind because the failed case disables this view and holders are
            // recycled; without it a reused row would stay disabled.
            itemViewHolder.stateView.setEnabled(true);

            // state 8: the download has finished
            if (info.getTransferState() == TransferState.STATE_COMPLETE) {
                // A missing type is derived from the name's extension and written back into the
                // item, so later binds skip this lookup.
                if (TextUtils.isEmpty(info.getMimeType())) {
                    info.setMimeType(FileUtils.getFileExtension(info.getName()));
                }
                itemViewHolder.iconView.setImageResource(FileIcons.iconForExtension(info.getMimeType()));
                // Finished rows hide the controls and state text and show the modified date with
                // the size instead of progress.
                itemViewHolder.controlButtonLayout.setVisibility(View.GONE);
                itemViewHolder.stateView.setVisibility(View.GONE);

                itemViewHolder.selectView.setVisibility(View.VISIBLE);
                itemViewHolder.selectView.setImageResource(selectRes);
                itemViewHolder.msgView.setText(DateUtils.formatDate(info.getModifyTime()) + "  " + FileUtils.formatSize(info.size));
            } else {
                // Unfinished rows choose the icon from the item's file type field rather than from
                // its extension.
                itemViewHolder.iconView.setImageResource(FileIcons.iconForTypeFallback(info.fileType));

                // In select mode the checkbox replaces the control buttons; outside it the
                // checkbox is hidden.
                if (selectMode) {
                    itemViewHolder.controlButtonLayout.setVisibility(View.GONE);
                    itemViewHolder.selectView.setVisibility(View.VISIBLE);
                    itemViewHolder.selectView.setImageResource(selectRes);
                } else {
                    itemViewHolder.controlButtonLayout.setVisibility(View.VISIBLE);
                    itemViewHolder.selectView.setVisibility(View.GONE);
                }

                itemViewHolder.stateView.setVisibility(View.VISIBLE);
                // Same percentage rule as the payload branch, capped at 100 when progress passes
                // the recorded size.
                int progress = (int) ((Float.valueOf(info.getProgress()) / info.getSize()) * 100);
                progress = Math.min(progress, 100);

                // Each case sets size with percentage, the bar, the button icon and a status line;
                // pause is the only case with the stop icon, and failed shows the error text and
                // an empty bar instead of the size.
                switch (info.getTransferState()) {
                    case TransferState.STATE_CONVERTING:
                        itemViewHolder.msgView.setText(FileUtils.formatSize(info.size) + "(" + progress + "%)");
                        itemViewHolder.progressBar.setProgress(progress);
                        itemViewHolder.stateButtonView.setImageResource(R.drawable.transfer_icon_start);
                        itemViewHolder.stateView.setText("文件转换中...");
                        break;
                    case TransferState.STATE_PREPARE:
                    case TransferState.STATE_IN_PROGRESS:
                        itemViewHolder.msgView.setText(FileUtils.formatSize(info.size) + "(" + progress + "%)");
                        itemViewHolder.progressBar.setProgress(progress);
                        itemViewHolder.stateButtonView.setImageResource(R.drawable.transfer_icon_start);
                        itemViewHolder.stateView.setText(FileUtils.formatSpeed(info.getSpeed()));
                        break;
                    case TransferState.STATE_PAUSE:
                        itemViewHolder.msgView.setText(FileUtils.formatSize(info.size) + "(" + progress + "%)");
                        itemViewHolder.progressBar.setProgress(progress);
                        itemViewHolder.stateView.setText("已暂停...");
                        itemViewHolder.stateButtonView.setImageResource(R.drawable.transfer_icon_stop);
                        break;
                    case TransferState.STATE_WAITING:
                        itemViewHolder.msgView.setText(FileUtils.formatSize(info.size) + "(" + progress + "%)");
                        itemViewHolder.progressBar.setProgress(progress);
                        itemViewHolder.stateButtonView.setImageResource(R.drawable.transfer_icon_start);
                        itemViewHolder.stateView.setText("等待下载...");
                        break;
                    case TransferState.STATE_WAITING_NETWORK:
                        itemViewHolder.msgView.setText(FileUtils.formatSize(info.size) + "(" + progress + "%)");
                        itemViewHolder.progressBar.setProgress(progress);
                        itemViewHolder.stateButtonView.setImageResource(R.drawable.transfer_icon_start);
                        itemViewHolder.stateView.setText("等待网络...");
                        break;
                    case TransferState.STATE_WAITING_WIFI:
                        itemViewHolder.msgView.setText(FileUtils.formatSize(info.size) + "(" + progress + "%)");
                        itemViewHolder.progressBar.setProgress(progress);
                        itemViewHolder.stateButtonView.setImageResource(R.drawable.transfer_icon_start);
                        itemViewHolder.stateView.setText("等待WiFi...");
                        break;
                    case TransferState.STATE_FAILED:
                        // The text comes from the error code and message through
                        // TransferException; the state view is then disabled until the next bind
                        // resets it.
                        itemViewHolder.msgView.setText(TransferException.getErrMsg(info.getErrorCode(), info.getErrMsg()));
                        itemViewHolder.progressBar.setProgress(0);
                        itemViewHolder.stateButtonView.setImageResource(R.drawable.transfer_icon_down_failed);
                        itemViewHolder.stateView.setText("下载失败...");
                        itemViewHolder.stateView.setEnabled(false);
                        break;
                }
            }

            // item点击
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The position is read from the holder when the click happens rather than
                        // captured at bind time, so it stays correct after rows move; it is -1
                        // once the row has left the adapter, which the fragment's handlers ignore.
                        itemClickListener.onIndex(holder.getAdapterPosition());
                    }
                }
            });

            // item长按
            itemViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemLongClickListener != null) {
                        itemLongClickListener.onSelect(holder.getAdapterPosition());
                    }
                    // Returning true consumes the long press, so the platform does not deliver
                    // the click listener on release.
                    return true;
                }
            });

            // item勾选
            itemViewHolder.selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemButtonClickListener != null) {
                        itemButtonClickListener.onIndexSelected(holder.getAdapterPosition());
                    }
                }
            });

            // 下载按钮点击
            itemViewHolder.stateButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (stateButtonClickListener != null) {
                        stateButtonClickListener.onProgress(holder.getAdapterPosition());
                    }
                }
            });
        } else {
            // Any holder that is not an ItemViewHolder is a group header, since onCreateViewHolder
            // creates only these two kinds.
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            groupViewHolder.nameView.setText(info.getName());

            // State 1 shows the pause-all label, 2 the continue-all label, and any other value
            // hides the button.
            if (info.getGroupButtonState() == 1) {
                groupViewHolder.buttonView.setVisibility(View.VISIBLE);
                groupViewHolder.buttonView.setText("全部暂停");
            } else if (info.getGroupButtonState() == 2) {
                groupViewHolder.buttonView.setVisibility(View.VISIBLE);
                groupViewHolder.buttonView.setText("全部继续");
            } else {
                groupViewHolder.buttonView.setVisibility(View.GONE);
            }

            groupViewHolder.buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (groupButtonClickListener != null) {
                        // Sends the button state rather than a position, read from the item
                        // captured at bind time when the click happens.
                        groupButtonClickListener.onPosition(info.groupButtonState);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(IndexCallback listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnSelectListener listener) {
        this.itemLongClickListener = listener;
    }

    public void setOnItemButtonClickListener(OnIndexSelectedListener listener) {
        this.itemButtonClickListener = listener;
    }

    public void setOnGroupButtonClickListener(OnPositionListener listener) {
        this.groupButtonClickListener = listener;
    }

    public void setOnStateButtonClickListener(OnProgressListener listener) {
        this.stateButtonClickListener = listener;
    }

    /**
     * Common base so one adapter type parameter covers both row kinds.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class ItemViewHolder extends BaseViewHolder {
        public ImageView iconView, stateButtonView, selectView;
        public TextView nameView, msgView, stateView;
        public RoundProgressBar progressBar;
        public RelativeLayout controlButtonLayout;

        /**
         * Child views are looked up once per holder so every later bind reuses them.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            nameView= itemView.findViewById(R.id.tv_name);
            msgView = itemView.findViewById(R.id.tv_msg);
            stateView = itemView.findViewById(R.id.tv_transfer_state);
            selectView = itemView.findViewById(R.id.cb_select);
            stateButtonView = itemView.findViewById(R.id.iv_state_button);
            progressBar = itemView.findViewById(R.id.rpb_progress);
            controlButtonLayout = itemView.findViewById(R.id.rl_control_button);
        }
    }

    /**
     * Holds only the header's title and its group button.
     */
    static class GroupViewHolder extends BaseViewHolder {
        public TextView nameView, buttonView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            nameView= itemView.findViewById(R.id.tv_group_name);
            buttonView = itemView.findViewById(R.id.tv_group_button);
        }
    }
}
