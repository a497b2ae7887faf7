/*
 * Shows skin choices in a grid list, marking the one whose id equals selectedId with a check icon
 * and forwarding taps to an IndexCallback as positions. The adapter keeps its own copy of the
 * items. setItems and setSelectedId each replace that state and redraw every row, so callers
 * change the data only through them.
 */
package com.alranix.quqioffice.pages.skin;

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
import com.alranix.quqioffice.model.SkinRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 皮肤
 */
public class SkinAdapter extends RecyclerView.Adapter<SkinAdapter.SkinViewHolder> {

    /**
     * The adapter's own copy of the skins. It is never null, so getItemCount and onBindViewHolder
     * need no null checks.
     */
    private List<SkinRes> items = new ArrayList<>();
    private LayoutInflater inflater;
    private IndexCallback itemClickListener;
    /**
     * Id of the skin that gets the check icon. While it is null no row matches, so no check is
     * shown.
     */
    private String selectedId;

    public SkinAdapter(Context context, List<SkinRes> items) {
        // Copies the caller's list rather than keeping it, so later edits to that list show only
        // after setItems.
        this.items.addAll(items);
        inflater = LayoutInflater.from(context);
    }

    public SkinRes getItem(int position) {
        // Positions at or past the end return null instead of throwing, which lets the click
        // listener ignore stale taps.
        if (items == null || items.size() <= position) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void setItems(List<SkinRes> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SkinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SkinViewHolder(inflater.inflate(R.layout.skin_list_item_layout, parent, false));
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull SkinViewHolder holder, int position) {
        SkinRes model = this.items.get(position);
        holder.nameView.setText(model.getName());
        // equals is called on the item's id, so a null selectedId leaves every check hidden.
        holder.checkView.setVisibility(model.getId().equals(selectedId) ? View.VISIBLE : View.GONE);
        holder.coverView.setImageResource(model.getIconRID());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read when the tap happens, not when the row is bound, so it
                    // matches the row's current place.
                    itemClickListener.onIndex(holder.getAdapterPosition());
                }
            }
        });
    }

    public void setOnItemClickListener(IndexCallback listener) {
        itemClickListener = listener;
    }

    public static class SkinViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private ImageView coverView;
        private ImageView checkView;

        public SkinViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            coverView = itemView.findViewById(R.id.iv_cover);
            checkView = itemView.findViewById(R.id.iv_checkbox);
        }
    }
}
