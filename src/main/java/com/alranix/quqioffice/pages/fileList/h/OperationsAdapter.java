/*
 * Builds the ordered list of file operation buttons and shows either the first four or all of
 * them. In transfer mode the order is transfer out, delete, rename, move to and copy to; otherwise
 * it is share, download, delete, rename, move to, copy to and collect. The collapsed state is read
 * from AppPreferences at construction and written back on each toggle, and a click reports the
 * button's index in the visible list to the listener.
 */
package com.alranix.quqioffice.pages.fileList.h;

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

public class OperationsAdapter extends RecyclerView.Adapter<OperationsAdapter.ItemHolder> {

    private LayoutInflater inflater;
    /**
     * Fixed after the constructor; visibleItems is always a prefix of it holding the same builder
     * objects, so a visible position is also the index here.
     */
    private List<BannerBuilder> allItems;
    private List<BannerBuilder> visibleItems;
    private OnMenuItemClickListener itemClickListener;

    public OperationsAdapter(Context context, boolean transferMode) {
        allItems = new ArrayList<>();
        visibleItems = new ArrayList<>();

        if (transferMode) {
            BannerBuilder transferOutItem = BannerBuilder.create();
            transferOutItem.setSubtitle("转出");
            transferOutItem.setImageRes(R.drawable.file_operation_transfer_out_white);
            allItems.add(transferOutItem);
        } else {
            BannerBuilder shareItem = BannerBuilder.create();
            shareItem.setSubtitle("分享");
            shareItem.setImageRes(R.drawable.file_operation_share_white);
            shareItem.setClickable(!transferMode);
            allItems.add(shareItem);

            BannerBuilder downloadItem = BannerBuilder.create();
            downloadItem.setSubtitle("下载");
            downloadItem.setImageRes(R.drawable.file_operation_download_white);
            allItems.add(downloadItem);
        }

        BannerBuilder deleteItem = BannerBuilder.create();
        deleteItem.setSubtitle("删除");
        deleteItem.setImageRes(R.drawable.ic_recycle_bin);
        allItems.add(deleteItem);

        BannerBuilder renameItem = BannerBuilder.create();
        renameItem.setSubtitle("重命名");
        renameItem.setImageRes(R.drawable.file_operation_rename_white);
        allItems.add(renameItem);

        BannerBuilder moveItem = BannerBuilder.create();
        moveItem.setSubtitle("移动到");
        moveItem.setImageRes(R.drawable.file_operation_move_white);
        allItems.add(moveItem);

        BannerBuilder copyItem = BannerBuilder.create();
        copyItem.setSubtitle("复制到");
        copyItem.setImageRes(R.drawable.file_operation_copy_white);
        allItems.add(copyItem);

        if (!transferMode) {
            BannerBuilder collectItem = BannerBuilder.create();
            collectItem.setSubtitle("收藏");
            collectItem.setImageRes(R.drawable.ic_preview_collect);
            collectItem.setClickable(!transferMode);
            allItems.add(collectItem);
        }

        // The saved preference decides the first view: when collapsed, 4 of the 5 or 7 buttons are
        // shown.
        boolean isCollapsed = AppPreferences.getInstance().isFileOperationCollapsed();
        refreshVisibleItems(isCollapsed);
        inflater = LayoutInflater.from(context);
    }

    public boolean toggleExpanded() {
        // The collapsed state is inferred from the list size, not from the stored preference: with
        // 7 buttons, 4 visible means collapsed, so the preference is set to false, all 7 are shown
        // and false is returned; from 7 visible it goes back to 4 and returns true. The return
        // value is the new collapsed state.
        boolean isCollapsed = visibleItems == null || visibleItems.size() <= 4;
        AppPreferences.getInstance().setFileOperationCollapsed(!isCollapsed);
        refreshVisibleItems(!isCollapsed);
        notifyDataSetChanged();
        return !isCollapsed;
    }

    @Override
    @NonNull
    public OperationsAdapter.ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int pos) {
        return new OperationsAdapter.ItemHolder(inflater.inflate(R.layout.file_list_operation_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OperationsAdapter.ItemHolder holder, int position) {
        BannerBuilder builder = visibleItems.get(position);
        ((EImageTextButton)holder.itemView).setButtonEnabled(builder.isClickable());
        ((EImageTextButton)holder.itemView).setIconResource(builder.getImageRes());
        ((EImageTextButton)holder.itemView).setTitle(builder.getSubtitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time rather than capturing position, so the
                // index reflects the holder's current place in the visible list after rebinding.
                if (itemClickListener != null) itemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    public void setItemsEnabled(boolean enabled, int... position) {
        for (int pos : position) {
            // Positions must not be negative, because get throws for them; only positions at or
            // past the visible count are skipped. Because the builders are shared with allItems, a
            // flag set here survives later collapsing and expanding, while buttons hidden at the
            // time of the call are left unchanged.
            if (pos < visibleItems.size()) {
                visibleItems.get(pos).setClickable(enabled);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    public void refreshVisibleItems(boolean isCollapsed) {
        // The constructor always builds at least 5 buttons, so this guard never returns early for
        // this adapter's own lists.
        if (allItems == null || allItems.size() < 4) return;
        visibleItems.clear();
        int maxSize = isCollapsed ? 4 : allItems.size();
        for (int i = 0; i < maxSize; i++) {
            visibleItems.add(allItems.get(i));
        }
    }

    public void setItemClickListener(OnMenuItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
