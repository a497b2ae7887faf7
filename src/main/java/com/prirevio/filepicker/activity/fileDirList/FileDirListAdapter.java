/*
 * Draws the picker rows from a private copy of the list, using a file layout for type 0 rows and a
 * header layout for any other type. The copy holds the same BKFile objects the activity changes,
 * but rows only redraw when updateFiles replaces the contents and notifies the view. Taps go back
 * as positions: a header's check mark goes to the item click listener, and a tap on any row goes
 * to the check listener.
 */
package com.prirevio.filepicker.activity.fileDirList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.IndexCallback;
import file.type.FileIcons;
import com.alranix.quqioffice.R;
import app.filepicker.callback.IntCallback;

import com.prirevio.filepicker.bean.BKFile;

import java.util.ArrayList;
import java.util.List;

public class FileDirListAdapter extends RecyclerView.Adapter<FileDirListAdapter.ItemViewHolder> {

    /**
     * Shared base lets binding set the name and check mark for either row kind; its own
     * constructor leaves both views null for the subclasses to fill.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView checkView;
        TextView nameView;

        ItemViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Holder for file rows, which add an icon to the shared views.
     */
    static class FileViewHolder extends ItemViewHolder {
        ImageView iconView;

        FileViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.iv_icon);
            nameView = view.findViewById(R.id.tv_name);
            checkView = view.findViewById(R.id.tv_is_checked);
        }
    }

    static class GroupViewHolder extends ItemViewHolder {
        GroupViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_group_name);
            checkView = view.findViewById(R.id.tv_is_checked);
        }
    }

    private LayoutInflater inflater;
    private List<BKFile> files;

    private IntCallback itemClickListener;
    private IndexCallback checkListener;

    public FileDirListAdapter(Context context, List<BKFile> files) {
        this.inflater = LayoutInflater.from(context);
        // Copies the references, so later changes to the caller's list do not reach the adapter
        // until updateFiles is called.
        this.files = new ArrayList<>();
        this.files.addAll(files);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the row's file type, which onCreateViewHolder reads to pick a layout.
        return files.get(position).getFileType();
    }

    public void updateFiles(List<BKFile> files) {
        this.files.clear();
        this.files.addAll(files);
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only type 0 uses the file layout; headers and any other type get the group layout.
        if (viewType == 0) {
            return new FileViewHolder(inflater.inflate(R.layout.fp_file_item_layout, parent, false));
        } else {
            return new GroupViewHolder(inflater.inflate(R.layout.fp_file_item_group_layout, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, int position) {
        BKFile file = files.get(position);
        if (holder instanceof FileViewHolder) {
            FileViewHolder fileHolder = (FileViewHolder) holder;
            // The icon comes from passing the row's bucket value to FileIcons.iconForExtension.
            fileHolder.iconView.setImageResource(FileIcons.iconForExtension(file.getBucket()));
        } else {
            // Only header rows get this listener, so a header sends taps on its check mark to the
            // item click listener and taps elsewhere on the row to the check listener.
            holder.checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The position is read at tap time rather than captured at bind time, so
                        // it follows rows that moved after binding.
                        itemClickListener.onResult(holder.getAdapterPosition());
                    }
                }
            });
        }
        holder.nameView.setText(file.getName());
        holder.checkView.setSelected(file.isSelected());
        // Listeners are set again on every bind because holders are reused for other positions;
        // when no listener is set, the tap is ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener != null) {
                    checkListener.onIndex(holder.getAdapterPosition());
                }
            }
        });
    }

    public void setCheckListener(IndexCallback listener) {
        this.checkListener = listener;
    }

    public void setItemClickListener(IntCallback listener) {
        this.itemClickListener = listener;
    }

}
