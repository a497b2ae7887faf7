/*
 * RecyclerView adapter that shows media titles in a list and marks a single selected row with a
 * leading arrow and orange text, leaving other rows dark gray. It works on its own copy of the
 * list passed in. Each row tap reports that row's position to the OnMenuItemClickListener.
 * setSelectedIndex moves the mark by rebinding every row.
 */
package com.alranix.quqioffice.widget.s;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.model.SelectMedia;
import com.alranix.quqioffice.widget.popMenu.OnMenuItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {

    private LayoutInflater inflater;
    private List<SelectMedia> mediaList;
    private int selectedIndex;
    private OnMenuItemClickListener itemListener;

    public void setItemListener(OnMenuItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    public MediaAdapter(Context context, List<SelectMedia> mediaList, int index) {
        inflater = LayoutInflater.from(context);
        // Copies the list, so later changes to the caller's list do not reach the adapter.
        this.mediaList = new ArrayList<>();
        this.mediaList.addAll(mediaList);
        // A value outside 0..size-1, such as -1, leaves every row unmarked.
        this.selectedIndex = index;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        // Rebinds all rows so the old mark is cleared and the new one is drawn.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }


    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder, @SuppressLint("RecyclerView") int position) {

        SelectMedia media = mediaList.get(position);
        if (position == selectedIndex) {
            holder.titleView.setText("‣  " + media.getTitle());
            holder.titleView.setTextColor(Color.rgb(253, 129, 46));
        } else {
            holder.titleView.setText(media.getTitle());
            holder.titleView.setTextColor(Color.rgb(3, 3, 3));
        }

        // 绑定事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListener != null) {
                    itemListener.onItemClick(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MediaViewHolder(inflater.inflate(R.layout.choice_team_item_popup_layout, parent, false));
    }


    public static class MediaViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        public MediaViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_name);
        }
    }
}
