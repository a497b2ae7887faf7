/*
 * Backs a grid of file operation buttons, keeping the full item list plus a visible subset that is
 * either everything or only the first four when collapsed. The collapse state lives in app
 * preferences: setItems reads it each time, and toggleExpanded flips it, so every adapter shares
 * it. setItemsEnabled matches items by title, each button shows the subtitle, and taps go to the
 * registered OperationListener.
 */
package com.alranix.quqioffice.pages.encryptedSpace.fileOperations;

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

import java.util.ArrayList;
import java.util.List;

public class OperationsAdapter extends RecyclerView.Adapter<OperationsAdapter.OperationViewHolder> {

    public static class OperationViewHolder extends RecyclerView.ViewHolder {
        public OperationViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private LayoutInflater inflater;
    private List<BannerBuilder> allItems = new ArrayList<>(); // 全部文件操作项
    private List<BannerBuilder> visibleItems = new ArrayList<>(); // 当前可见文件操作
    private OperationListener listener;

    public OperationsAdapter(Context context, boolean collected) {
        inflater = LayoutInflater.from(context);
    }

    // 切换展开/收起状态，返回切换后是否收起
    public boolean toggleExpanded() {
        // The new state is the opposite of what is on screen: more than four visible means the
        // list is expanded, so it collapses. Example: with six items and four shown this gives
        // false and all six appear; tapping again sees six and collapses. With four or fewer items
        // it is always false.
        boolean isCollapsed = visibleItems != null && visibleItems.size() > 4;
        AppPreferences.getInstance().setFileOperationCollapsed(isCollapsed); // 保存收起状态
        refreshVisibleItems(isCollapsed); // 刷新可见项
        notifyDataSetChanged(); // 通知数据集变化
        return isCollapsed;
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    public void setItems(List<BannerBuilder> items) {
        allItems.clear();
        // Copies the references into the adapter's own list, so later changes to the caller's list
        // are not seen until setItems is called again.
        allItems.addAll(items);
        refreshVisibleItems(AppPreferences.getInstance().isFileOperationCollapsed());
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public OperationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OperationViewHolder(inflater.inflate(R.layout.file_list_operation_item_layout, parent, false));
    }

    /**
     * allItems is searched, so items cut off by the collapsed view are updated too.
     * A null title in the array throws.
     */
    public void setItemsEnabled(boolean enabled, String... titleArray) {
        for (String title : titleArray) {
            for (BannerBuilder item : allItems) {
                if (title.equals(item.getTitle())) {
                    item.setClickable(enabled);
                }
            }
        }
        // A full refresh is needed because matching items may sit anywhere in the visible list,
        // and binding reads isClickable.
        notifyDataSetChanged();
    }

    // 收起时最多显示 4 项
    public void refreshVisibleItems(boolean isCollapsed) {
        if (allItems == null) return; // 确保 allItems 不为 null
        visibleItems.clear();
        // For example, ten items collapsed give min(10, 4) = 4, while two items give 2, so a short
        // list is never padded.
        int displayCount = isCollapsed ? Math.min(allItems.size(), 4) : allItems.size();
        for (int i = 0; i < displayCount; i++) {
            visibleItems.add(allItems.get(i));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull OperationViewHolder holder, int position) {
        // The item layout's root view is cast to EImageTextButton, so that layout must keep that
        // widget as its root.
        BannerBuilder item = visibleItems.get(position);
        ((EImageTextButton) holder.itemView).setButtonEnabled(item.isClickable());
        ((EImageTextButton) holder.itemView).setIconResource(item.getImageRes());
        ((EImageTextButton) holder.itemView).setTitle(item.getSubtitle());
        // The listener field is read at tap time, so a listener set after binding still receives
        // clicks; with none set, a tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOperationClick(item);
                }
            }
        });
    }

    public void setListener(OperationListener listener) {
        this.listener = listener;
    }
}
