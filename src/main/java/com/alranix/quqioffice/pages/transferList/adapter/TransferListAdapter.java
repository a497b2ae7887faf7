/*
 * Renders a mixed list of upload tasks and group headers in a RecyclerView, choosing each row's
 * layout from the UploadInfo item type: 0 gives a task row and any other value gives a group
 * header. A full bind sets every view of a row from its transfer state and the adapter-wide select
 * mode, and it attaches the click handlers. refreshItem instead triggers a light bind that
 * rewrites only the size, percent, ring and speed of a task row. Clicks never act here: each one
 * is forwarded, with the row's current adapter position or the group's button state, to a listener
 * the owner sets. When no listener is set, the click is dropped. The adapter keeps its own copy of
 * the rows, which updateData replaces wholesale.
 */
package com.alranix.quqioffice.pages.transferList.adapter;

import android.content.Context;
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
import com.alranix.quqioffice.pages.transferList.TransferChangeListener;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.utils.transfer.TransferState;
import com.alranix.quqioffice.utils.transfer.exception.TransferException;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadInfo;
import com.alranix.quqioffice.widget.RoundProgressBar;
import app.callback.IndexCallback;
import app.util2.DateUtils;
import file.type.FileIcons;

import java.util.ArrayList;
import java.util.List;

public class TransferListAdapter extends RecyclerView.Adapter<TransferListAdapter.BaseViewHolder> {

    /**
     * Owned copy of the rows; the constructor and updateData copy into it, so later changes to the
     * caller's list do not reach the adapter until updateData runs again.
     */
    private List<UploadInfo> uploadInfos = new ArrayList<>();

    private LayoutInflater inflater;
    private IndexCallback itemClickListener;
    private OnSelectListener itemLongClickListener;
    /*选择*/
    private OnIndexSelectedListener checkClickListener;
    /**
     * When true, unfinished task rows show the checkbox in place of the pause/resume control;
     * finished rows show the checkbox either way. Only updateData changes it.
     */
    private boolean selectMode;
    /*暂停和开始*/
    private OnProgressListener stateClickListener;
    /**
     * Receives the group header's button state when its button is tapped, not a row position.
     */
    private OnPositionListener groupClickListener;
    /**
     * Receives an error code together with a row position when the secondary state text of a row
     * is tapped; only codes 15 and 10010 are forwarded to it.
     */
    private TransferChangeListener errorActionListener;

    /**
     * Copies the given list, so a null list throws here and an empty list gives an adapter with no
     * rows.
     */
    public TransferListAdapter(Context context, List<UploadInfo> list) {
        uploadInfos.addAll(list);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return uploadInfos.size();
    }

    /**
     * The value returned here arrives as viewType in onCreateViewHolder, where 0 selects the task
     * layout and everything else the group layout.
     */
    @Override
    public int getItemViewType(int position) {
        return uploadInfos.get(position).getItemType();
    }

    /**
     * Replaces every row and the select mode, then redraws the whole list with full binds, which
     * also recreates every click handler.
     */
    public void updateData(List<UploadInfo> list, boolean selectMode) {
        uploadInfos.clear();
        uploadInfos.addAll(list);
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    /**
     * Returns null instead of throwing for a negative or too-large position, so callers can pass
     * getAdapterPosition results straight in; those are -1 for a row no longer in the adapter.
     */
    public UploadInfo getItem(int position) {
        if (position < 0 || uploadInfos == null || uploadInfos.size() <= position) {
            return null;
        }
        return uploadInfos.get(position);
    }

    /**
     * Marks the row changed with a non-empty payload, so RecyclerView calls the three-argument
     * onBindViewHolder with that payload and only the progress views of the row are rewritten.
     */
    public void refreshItem(int position) {
        notifyItemChanged(position, "tag");
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new ItemViewHolder(inflater.inflate(R.layout.transfer_item_layout, parent, false));
        } else {
            return new GroupViewHolder(inflater.inflate(R.layout.transfer_item_group_layout, parent, false));
        }
    }

    /**
     * Light bind: an empty payload list, as from notifyDataSetChanged, falls back to the full
     * bind; otherwise only a task row's size text, percent, ring and speed are set, whatever its
     * state, and a group row is left as it was.
     */
    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            final UploadInfo uploadInfo = uploadInfos.get(position);
            // Percent of the total progress over the total size, capped at 100, e.g. 512 of 2048
            // bytes gives 25. The division is in float, so a size of 0 gives Infinity, which casts to
            // Integer.MAX_VALUE and is capped to 100; 0 of 0 gives NaN, which casts to 0.
            int progressValue = Math.min((int) (uploadInfo.getTotalProgress() * 1f / uploadInfo.getTotalSize() * 100), 100);
            if (holder instanceof ItemViewHolder) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // Same text form as the in-progress case of the full bind, e.g. the formatted size
                // followed by (25%).
                itemViewHolder.msg.setText(FileUtils.formatSize(uploadInfo.size) + "(" + progressValue + "%)");
                itemViewHolder.progress.setProgress(progressValue);
                itemViewHolder.transferState.setText(FileUtils.formatSpeed(uploadInfo.getSpeed()));
            }
        }
    }

    /**
     * Full bind. A task row gets its name, an icon from the lowercased suffix and a layout chosen
     * by transfer state; finished rows show date, size and checkbox, while other rows show the
     * percent, a status text and either the control or the checkbox depending on select mode. A
     * group row gets its title and a button whose label and visibility follow the group button
     * state.
     */
    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
        final UploadInfo uploadInfo = this.uploadInfos.get(position);
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.name.setText(uploadInfo.name);

            // A null suffix is replaced in the model itself, so the toLowerCase call below cannot
            // throw and later binds see the empty string.
            if (uploadInfo.suffix == null) {
                uploadInfo.suffix = "";
            }
            itemViewHolder.icon.setImageResource(FileIcons.iconForExtension(uploadInfo.suffix.toLowerCase()));

            final int checkIcon = uploadInfo.isChecked
                    ? R.drawable.ic_checkbox_checked
                    : R.drawable.ic_checkbox_normal;
            // Reset on every bind because the failed case disables this view and holders are
            // recycled; without it a recycled row would stay disabled.
            itemViewHolder.transferState.setEnabled(true);
            // state 8: transfer finished
            if (uploadInfo.getTransferState() == TransferState.STATE_COMPLETE) {
                // Cleared here and again before the switch, since only failed rows put text in it
                // and a recycled view could still carry it.
                itemViewHolder.transferStateExpand.setText("");
                itemViewHolder.controlButton.setVisibility(View.GONE);
                itemViewHolder.transferState.setVisibility(View.GONE);
                itemViewHolder.selectBox.setVisibility(View.VISIBLE);
                itemViewHolder.selectBox.setImageResource(checkIcon);
                itemViewHolder.msg.setText(DateUtils.formatDate(uploadInfo.getModifyTime()) + "  " + FileUtils.formatSize(uploadInfo.size));

            } else {
                if (selectMode) {
                    itemViewHolder.controlButton.setVisibility(View.GONE);
                    itemViewHolder.selectBox.setVisibility(View.VISIBLE);
                    itemViewHolder.selectBox.setImageResource(checkIcon);
                } else {
                    itemViewHolder.controlButton.setVisibility(View.VISIBLE);
                    itemViewHolder.selectBox.setVisibility(View.GONE);
                }
                itemViewHolder.transferState.setVisibility(View.VISIBLE);
                // Same capped percent as the light path, built from the total progress and
                // total size.
                int progressValue = Math.min((int) (uploadInfo.getTotalProgress() * 1f / uploadInfo.getTotalSize() * 100), 100);
                itemViewHolder.transferStateExpand.setText("");
                // Prepare shows the size alone, while in-progress, both network waits, waiting and
                // pause show size with percent. Pause is the only state using the stop icon, and
                // failed uses its own icon.
                switch (uploadInfo.getTransferState()) {
                    case TransferState.STATE_PREPARE:
                        itemViewHolder.msg.setText(FileUtils.formatSize(uploadInfo.size));
                        itemViewHolder.progress.setProgress(progressValue);
                        itemViewHolder.stateButton.setImageResource(R.drawable.transfer_icon_start);
                        itemViewHolder.transferState.setText("文件读取中...");

                        break;
                    case TransferState.STATE_IN_PROGRESS:
                        itemViewHolder.msg.setText(FileUtils.formatSize(uploadInfo.size) + "(" + progressValue + "%)");
                        itemViewHolder.progress.setProgress(progressValue);
                        itemViewHolder.stateButton.setImageResource(R.drawable.transfer_icon_start);
                        itemViewHolder.transferState.setText(FileUtils.formatSpeed(uploadInfo.getSpeed()));

                        break;
                    case TransferState.STATE_WAITING_NETWORK:
                        itemViewHolder.msg.setText(FileUtils.formatSize(uploadInfo.size) + "(" + progressValue + "%)");
                        itemViewHolder.progress.setProgress(progressValue);
                        itemViewHolder.stateButton.setImageResource(R.drawable.transfer_icon_start);
                        itemViewHolder.transferState.setText("等待网络...");

                        break;
                    case TransferState.STATE_WAITING_WIFI:
                        itemViewHolder.msg.setText(FileUtils.formatSize(uploadInfo.size) + "(" + progressValue + "%)");
                        itemViewHolder.progress.setProgress(progressValue);
                        itemViewHolder.stateButton.setImageResource(R.drawable.transfer_icon_start);
                        itemViewHolder.transferState.setText("等待WiFi...");

                        break;
                    case TransferState.STATE_WAITING:
                        itemViewHolder.msg.setText(FileUtils.formatSize(uploadInfo.size) + "(" + progressValue + "%)");
                        itemViewHolder.progress.setProgress(progressValue);
                        itemViewHolder.transferState.setText("等待上传...");
                        itemViewHolder.stateButton.setImageResource(R.drawable.transfer_icon_start);

                        break;
                    case TransferState.STATE_PAUSE:
                        itemViewHolder.msg.setText(FileUtils.formatSize(uploadInfo.size) + "(" + progressValue + "%)");
                        itemViewHolder.progress.setProgress(progressValue);
                        itemViewHolder.transferState.setText("已暂停");
                        itemViewHolder.stateButton.setImageResource(R.drawable.transfer_icon_stop);

                        break;
                    case TransferState.STATE_FAILED:
                        // Failed rows show the error message in place of the size and reset the
                        // ring to 0, whatever had been uploaded.
                        itemViewHolder.msg.setText(TransferException.getErrMsg(uploadInfo.getErrorCode(), uploadInfo.getErrMsg()));
                        itemViewHolder.progress.setProgress(0);
                        // Codes 15 and 10010 give the expand text a label; the expand click
                        // handler below forwards only these two codes, so for any other code
                        // tapping the empty expand text does nothing.
                        if (uploadInfo.getErrorCode() == 15) {
                            itemViewHolder.transferState.setText("上传失败");
                            itemViewHolder.transferStateExpand.setText(R.string.elevated_rights);
                        } else if (uploadInfo.getErrorCode() == 10010) {
                            itemViewHolder.transferState.setText("上传失败");
                            itemViewHolder.transferStateExpand.setText("点击扩容");
                        } else {
                            itemViewHolder.transferState.setText("上传失败");
                            itemViewHolder.transferStateExpand.setText("");
                        }
                        itemViewHolder.transferState.setEnabled(false);
                        itemViewHolder.stateButton.setImageResource(R.drawable.transfer_icon_upload_failed);
                        break;
                    default:
                        break;
                }
            }

            // Every click handler reads holder.getAdapterPosition() at click time rather than the
            // position given to this bind, so a row that has since moved reports its current
            // index; a removed row reports -1, which the receiver has to ignore.
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onIndex(holder.getAdapterPosition());
                    }
                }
            });
            itemViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemLongClickListener != null) {
                        itemLongClickListener.onSelect(holder.getAdapterPosition());
                    }
                    // Returning true consumes the long press, so Android does not deliver the
                    // ordinary click when the finger lifts.
                    return true;
                }
            });
            itemViewHolder.selectBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkClickListener != null) {
                        checkClickListener.onIndexSelected(holder.getAdapterPosition());
                    }
                }
            });

            // Captures the uploadInfo bound here, so the code checked is that of the item at bind
            // time; the next full bind of this holder installs a new handler.
            itemViewHolder.transferStateExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (uploadInfo.getErrorCode() == 15 || uploadInfo.getErrorCode() == 10010) {
                        if (errorActionListener != null) {
                            errorActionListener.onChanged(uploadInfo.getErrorCode(), holder.getAdapterPosition());
                        }
                    }
                }
            });

            itemViewHolder.stateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (stateClickListener != null) {
                        stateClickListener.onProgress(holder.getAdapterPosition());
                    }
                }
            });
        } else {
            // Any holder that is not a task row is a group header, matching the split in
            // onCreateViewHolder.
            GroupViewHolder viewHolder = (GroupViewHolder) holder;
            viewHolder.name.setText(uploadInfo.getName());
            // State 1 labels the button to pause all, state 2 to resume all, and any other value
            // hides the button.
            if (uploadInfo.getGroupButtonState() == 1) {
                viewHolder.button.setVisibility(View.VISIBLE);
                viewHolder.button.setText("全部暂停");
            } else if (uploadInfo.getGroupButtonState() == 2) {
                viewHolder.button.setVisibility(View.VISIBLE);
                viewHolder.button.setText("全部继续");
            } else {
                viewHolder.button.setVisibility(View.GONE);
            }
            viewHolder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (groupClickListener != null) {
                        // Passes the state read from the bound item at click time, so the receiver
                        // can tell pause-all (1) from resume-all (2).
                        groupClickListener.onPosition(uploadInfo.groupButtonState);
                    }
                }
            });
        }
    }

    public void setItemClickListener(IndexCallback callback) {
        itemClickListener = callback;
    }

    public void setItemLongClickListener(OnSelectListener callback) {
        itemLongClickListener = callback;
    }

    public void setCheckClickListener(OnIndexSelectedListener callback) {
        checkClickListener = callback;
    }

    public void setStateClickListener(OnProgressListener callback) {
        stateClickListener = callback;
    }

    public void setGroupClickListener(OnPositionListener callback) {
        groupClickListener = callback;
    }

    public void setErrorActionListener(TransferChangeListener callback) {
        errorActionListener = callback;
    }

    /**
     * Common type for both row kinds, so the adapter can declare a single holder type parameter.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Looks up all views of a task row once, when the holder is created, so binds only set values.
     */
    static class ItemViewHolder extends BaseViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView msg;
        public TextView transferState;
        public TextView transferStateExpand;
        public ImageView selectBox;
        public ImageView stateButton;
        public RoundProgressBar progress;
        public RelativeLayout controlButton;

        public ItemViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_icon);
            name = view.findViewById(R.id.tv_name);
            msg = view.findViewById(R.id.tv_msg);
            transferState = view.findViewById(R.id.tv_transfer_state);
            transferStateExpand = view.findViewById(R.id.tv_transfer_state_expand);
            selectBox = view.findViewById(R.id.cb_select);
            stateButton = view.findViewById(R.id.iv_state_button);
            progress = view.findViewById(R.id.rpb_progress);
            controlButton = view.findViewById(R.id.rl_control_button);
        }
    }

    /**
     * Views of a group header row, looked up once when the holder is created.
     */
    static class GroupViewHolder extends BaseViewHolder {
        public TextView name;
        public TextView button;

        public GroupViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_group_name);
            button = view.findViewById(R.id.tv_group_button);
        }
    }
}
