/*
 * Renders recycle bin rows as a mix of date headers and file rows in one RecyclerView. Each row's
 * view type comes straight from its RecycleData.itemType: onCreateViewHolder picks a layout from
 * it, and onBindViewHolder fills whichever holder came back. The adapter keeps its own copy of the
 * rows, which setData replaces wholesale. It reports clicks as plain positions through an
 * IndexCallback, so the caller decides what a click means.
 */
package com.alranix.quqioffice.pages.recycleBin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.IndexCallback;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.model.RecycleData;
import com.alranix.quqioffice.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class RecycleBinAdapter extends RecyclerView.Adapter<RecycleBinAdapter.BaseViewHolder> {

    private LayoutInflater inflater;
    private List<RecycleData> items;
    private IndexCallback itemClickListener;

    /**
     * Copies data into a private list so later changes to the caller's list do not reach the
     * adapter; data must be non-null or addAll throws.
     */
    public RecycleBinAdapter(Context context, List<RecycleData> data) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        items.addAll(data);
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder treats any itemType other than 100 as a file row.
        return items.get(position).itemType;
    }

    void setItemClickListener(IndexCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // view type 100 is a date group header
        if (viewType == 100) {
            return new GroupViewHolder(inflater.inflate(R.layout.recycle_bin_item_group_layout, parent, false));
        }
        return new ItemViewHolder(inflater.inflate(R.layout.recycle_bin_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        RecycleData data = items.get(position);

        // Branches on the holder class rather than the view type; the two agree because each
        // holder class is created for only one layout.
        if (holder instanceof GroupViewHolder) {
            ((GroupViewHolder) holder).dateView.setText(data.date);
        } else if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).checkedView.setSelected(data.isChecked);
            ((ItemViewHolder) holder).nameView.setText(data.name);
            ((ItemViewHolder) holder).msgView.setText(FileUtils.formatSize(data.size) + "  " + data.deleteUserName);
            ((ItemViewHolder) holder).iconView.setImageResource(data.iconDefault);
        }

        // Header rows get this listener too, so a tap on a date row also reaches onIndex with the
        // position bound here.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onIndex(position);
                }
            }
        });
    }

    public void setData(List<RecycleData> data) {
        // Replaces every row and redraws all of them with notifyDataSetChanged, since no diff is
        // computed.
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    static class BaseViewHolder extends RecyclerView.ViewHolder {

        BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class GroupViewHolder extends BaseViewHolder {
        TextView dateView;

        GroupViewHolder(View itemView) {
            super(itemView);
            // Reuses the tv_name id that file rows use for their name.
            dateView = itemView.findViewById(R.id.tv_name);
        }
    }

    static class ItemViewHolder extends BaseViewHolder {
        TextView nameView, msgView;
        ImageView iconView;
        ImageView checkedView;

        ItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            msgView = itemView.findViewById(R.id.tv_msg);
            iconView = itemView.findViewById(R.id.iv_icon);
            checkedView = itemView.findViewById(R.id.tv_is_checked);
        }
    }
}
