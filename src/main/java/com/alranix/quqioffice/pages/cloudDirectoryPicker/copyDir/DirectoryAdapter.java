/*
 * RecyclerView adapter that shows FileData entries by name, one row each, and reports row taps as
 * positions through an IndexCallback. It keeps its own list, filled from the constructor argument
 * and from setItems, so later changes to the caller's list do not show until setItems is called
 * again.
 */
package com.alranix.quqioffice.pages.cloudDirectoryPicker.copyDir;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.IndexCallback;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.model.fileList.FileData;

import java.util.ArrayList;
import java.util.List;

public class DirectoryAdapter extends RecyclerView.Adapter<DirectoryAdapter.DirectoryViewHolder> {

    private LayoutInflater inflater;

    private List<FileData> items;

    private IndexCallback listener;

    public DirectoryAdapter(Context context, List<FileData> list) {
        inflater = LayoutInflater.from(context);
        // The constructor copies the given list into its own. A null list makes addAll throw a
        // NullPointerException.
        items = new ArrayList<>();
        items.addAll(list);
    }

    @Override
    public int getItemCount() {
        return items.size();

    }

    public void setItems(List<FileData> items) {
        this.items.clear();
        this.items.addAll(items);
        // Signals a full refresh, so every visible row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public DirectoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DirectoryViewHolder(inflater.inflate(R.layout.copy_dir_list_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final DirectoryViewHolder holder, int position) {
        FileData item = items.get(position);
        holder.nameView.setText(item.getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before setOnItemClickListener is called, taps do nothing.
                if (listener != null) {
                    // The position is read at click time, not bind time, so it follows later
                    // moves. It can be RecyclerView.NO_POSITION (-1) while a layout is pending,
                    // and it is passed on unchecked.
                    listener.onIndex(holder.getAdapterPosition());
                }

            }
        });
    }


    public void setOnItemClickListener(IndexCallback callback) {
        this.listener = callback;
    }

    static class DirectoryViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public DirectoryViewHolder(View itemView) {
            super(itemView);
            // The row layout must contain a TextView with this id.
            nameView = itemView.findViewById(R.id.tv_name);

        }
    }
}
