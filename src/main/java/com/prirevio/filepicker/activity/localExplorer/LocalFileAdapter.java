/*
 * Lists local files and folders in one row layout, each with an extension icon, a name, and an
 * uploaded tag for pinned entries. Folders show an arrow where files show a checkbox that reflects
 * their selection. The adapter copies the entries it is given and only reports tapped positions
 * through the IndexCallback, leaving selection and navigation to the caller.
 */
package com.prirevio.filepicker.activity.localExplorer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prirevio.filepicker.bean.BKFile;

import app.filepicker.DrawableIds;
import app.filepicker.IdRes;
import app.filepicker.LayoutIds;
import app.callback.IndexCallback;
import file.type.FileIcons;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地文件Adapter
 */
public class LocalFileAdapter extends RecyclerView.Adapter<LocalFileAdapter.LocalFileViewHolder> {
    private LayoutInflater inflater;
    private List<BKFile> files;
    private IndexCallback clickListener;

    /**
     * Copies the list, so changes to fileList appear only after replaceFiles.
     */
    public LocalFileAdapter(Context context, List<BKFile> fileList) {
        inflater = LayoutInflater.from(context);

        files = new ArrayList<>();
        files.addAll(fileList);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public void replaceFiles(List<BKFile> fileList) {
        files.clear();
        files.addAll(fileList);
        notifyDataSetChanged();
    }

    @Override
    public LocalFileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LocalFileViewHolder(inflater.inflate(LayoutIds.fp_file_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(LocalFileViewHolder holder, int position) {
        final BKFile bkFile = files.get(position);

        holder.iconView.setImageResource(FileIcons.iconForExtension(bkFile.getBucket()));
        holder.nameView.setText(bkFile.getName());

        // Folders get the arrow image and skip the selected state, so only files show a checkbox.
        if (bkFile.isFolder()) {
            holder.checkedView.setImageResource(DrawableIds.ic_big_dir_arrow);
        } else {
            holder.checkedView.setImageResource(DrawableIds.picker_checkbox_selector);
            holder.checkedView.setSelected(bkFile.isSelected());
        }
        // Pinned entries show the uploaded mark. Visibility is set both ways because rows are
        // recycled and could otherwise keep another entry's mark.
        holder.uploadedTagView.setVisibility(bkFile.isPinned() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it matches the row's current place; it
                // can be RecyclerView.NO_POSITION while the row is being removed.
                if (clickListener != null) clickListener.onIndex(holder.getAdapterPosition());
            }
        });
    }

    public void setClickListener(IndexCallback clickListener) {
        this.clickListener = clickListener;
    }

    static class LocalFileViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        ImageView uploadedTagView;
        ImageView checkedView;

        LocalFileViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(IdRes.iv_icon);
            nameView = itemView.findViewById(IdRes.tv_name);
            uploadedTagView = itemView.findViewById(IdRes.iv_uploaded_tag);
            checkedView = itemView.findViewById(IdRes.tv_is_checked);
        }
    }
}
