/*
 * Builds the ordered set of file-operation buttons once in the constructor, chosen by transfer
 * mode, and shows either the first four or all of them in a RecyclerView. The collapsed choice is
 * stored in AppPreferences: the constructor reads it and toggleExpanded writes it, so later
 * adapters start in the same state. visibleItems is filled as a prefix of allItems, so a clicked
 * adapter position equals that item's index in allItems, which is the index setItemsEnabled takes.
 */
package com.alranix.quqioffice.pages.newFileList.operations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prirevio.library.widget.EImageTextButton;
import com.prirevio.library.widget.bannerView.BannerBuilder;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.widget.popMenu.OnMenuItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class FileOperationAdapter extends RecyclerView.Adapter<FileOperationAdapter.OperationViewHolder> {
    private LayoutInflater inflater;
    /**
     * Operations in build order. Transfer mode gives five entries (transfer out, delete, rename,
     * move, copy) and the other mode gives seven (share, download, delete, rename, move, copy,
     * collect), so indexes depend on mode: delete is 1 in transfer mode and 2 otherwise.
     */
    private List<BannerBuilder> allItems = new ArrayList<>();
    /**
     * Holds the same builder objects as allItems, not copies, and is rebuilt by
     * updateVisibleItems.
     */
    private List<BannerBuilder> visibleItems = new ArrayList<>();
    private OnMenuItemClickListener menuListener;


    public FileOperationAdapter(Context context, boolean isTransferMode) {
        if (isTransferMode) {
            BannerBuilder transfer = BannerBuilder.create();
            transfer.setSubtitle("转出");
            transfer.setImageRes(R.drawable.file_operation_transfer_out_white);
            allItems.add(transfer);
        } else {
            BannerBuilder share = BannerBuilder.create();
            share.setSubtitle("分享");
            share.setImageRes(R.drawable.file_operation_share_white);
            // Inside this else branch isTransferMode is false, so share is made clickable.
            share.setClickable(!isTransferMode);
            allItems.add(share);

            BannerBuilder download = BannerBuilder.create();
            download.setSubtitle("下载");
            download.setImageRes(R.drawable.file_operation_download_white);
            allItems.add(download);
        }

        BannerBuilder delete = BannerBuilder.create();
        delete.setSubtitle("删除");
        delete.setImageRes(R.drawable.ic_recycle_bin);
        allItems.add(delete);

        BannerBuilder rename = BannerBuilder.create();
        rename.setSubtitle("重命名");
        rename.setImageRes(R.drawable.file_operation_rename_white);
        allItems.add(rename);

        BannerBuilder move = BannerBuilder.create();
        move.setSubtitle("移动到");
        move.setImageRes(R.drawable.file_operation_move_white);
        allItems.add(move);

        BannerBuilder copy = BannerBuilder.create();
        copy.setSubtitle("复制到");
        copy.setImageRes(R.drawable.file_operation_copy_white);
        allItems.add(copy);

        if(!isTransferMode) {
            BannerBuilder collect = BannerBuilder.create();
            collect.setSubtitle("收藏");
            collect.setImageRes(R.drawable.ic_preview_collect);
            collect.setClickable(!isTransferMode);
            allItems.add(collect);
        }

        // Both modes yield at least five items, so the size guard in updateVisibleItems never
        // blocks this first fill. No notify is needed because no RecyclerView holds this adapter
        // yet.
        updateVisibleItems(AppPreferences.getInstance().isFileOperationCollapsed());

        inflater = LayoutInflater.from(context);
    }

    public boolean toggleExpanded() {
        // Four or fewer visible items means the grid is collapsed, so the next state is expanded.
        // With seven items, a collapsed grid shows 4, so whetherExpand is true, the stored flag
        // becomes false and all 7 appear. An expanded grid shows 7, so it collapses back to 4.
        boolean whetherExpand = visibleItems == null || visibleItems.size() <= 4;
        AppPreferences.getInstance().setFileOperationCollapsed(!whetherExpand);

        updateVisibleItems(!whetherExpand);
        notifyDataSetChanged();
        // Returns the new collapsed state; true means the grid now shows four items.
        return !whetherExpand;
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    @NonNull
    @Override
    public OperationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OperationViewHolder(inflater.inflate(R.layout.file_list_operation_item_layout, parent, false));
    }

    public void updateVisibleItems(boolean collapsed) {
        if(allItems == null || allItems.size() < 4)
            return;

        visibleItems.clear();
        // Four matches one row of the four-column grid that FileOperationsBar sets up.
        int size = collapsed ? 4 : allItems.size();

        for (int index = 0; index < size; index++) {
            visibleItems.add(allItems.get(index));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull OperationViewHolder holder, int position) {
        BannerBuilder operation = visibleItems.get(position);

        ((EImageTextButton)holder.itemView).setButtonEnabled(operation.isClickable());
        ((EImageTextButton)holder.itemView).setIconResource(operation.getImageRes());
        ((EImageTextButton)holder.itemView).setTitle(operation.getSubtitle());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(menuListener != null) {
                    // The position is read at click time rather than captured at bind, so it
                    // follows later list changes.
                    menuListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Indexes at or beyond allItems.size() are skipped. Items hidden while collapsed are changed
     * too; visibleItems holds the same builder objects as allItems, so a change made here persists
     * after expanding.
     */
    public void setItemsEnabled(boolean clickable, int... position) {
        for (int index = 0 ; index < position.length ; index++) {
            if(position[index] < allItems.size()) {
                allItems.get(position[index]).setClickable(clickable);
            }
        }

        // Rebinds every visible row so that setButtonEnabled picks up the new flags.
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnMenuItemClickListener listener) {
        // Read on each click, so a listener set after rows are bound still takes effect.
        this.menuListener = listener;
    }

    public static class OperationViewHolder extends RecyclerView.ViewHolder {

        public OperationViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }
}
