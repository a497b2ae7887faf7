/*
 * RecyclerView adapter showing one row per BKFolder: the name with its count, a cover loaded with
 * Glide or a default image, and the folder's selected flag. It keeps its own copy of the list,
 * refilled by updateFolders, which redraws every row. A tap on a row passes its position to the
 * IndexCallback that PopupController sets.
 */
package app.picker.folder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prirevio.filepicker.bean.BKFolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import app.filepicker.DrawableIds;
import app.filepicker.IdRes;
import app.filepicker.LayoutIds;
import app.callback.IndexCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<BKFolder> folders;
    private IndexCallback listener;

    public FolderAdapter(Context context, List<BKFolder> folders) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // A new list, so later structural changes to the caller's list are not seen until
        // updateFolders; the BKFolder objects themselves are shared, so changes to their selected
        // flags are.
        this.folders = new ArrayList<>();
        this.folders.addAll(folders);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public void updateFolders(List<BKFolder> folders) {
        this.folders.clear();
        this.folders.addAll(folders);
        // Rebinds every row, so a selection flag moved since the last bind shows up.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new FolderViewHolder(inflater.inflate(LayoutIds.bk_album_folder_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final FolderAdapter.FolderViewHolder folderViewHolder, @SuppressLint("RecyclerView") final int position) {
        BKFolder folder = folders.get(position);
        // For example "Camera (12)".
        folderViewHolder.name.setText(folder.getName() + " (" + folder.getCount() + ")");
        if (!TextUtils.isEmpty(folder.getCoverPath())) {
            // Decodes the cover file as a bitmap and shows the default image while it loads.
            Glide.with(context)
                    .asBitmap()
                    .load(new File(folder.getCoverPath()))
                    .apply(new RequestOptions().placeholder(DrawableIds.picker_default_img))
                    .into(folderViewHolder.icon);
        } else {
            // A recycled holder may still have a load pending from an earlier folder; clearing it
            // stops that image landing on this row.
            Glide.with(context).clear(folderViewHolder.icon);
            folderViewHolder.icon.setImageResource(DrawableIds.picker_default_img);
        }
        // The position is captured at bind time and stays right because the only data change,
        // updateFolders, rebinds all rows; with no listener set, taps do nothing.
        folderViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onIndex(position);
            }
        });
        folderViewHolder.itemView.setSelected(folder.isSelected());
    }

    void setListener(IndexCallback listener) {
        this.listener = listener;
    }

    static class FolderViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        FolderViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(IdRes.iv_icon);
            name = itemView.findViewById(IdRes.tv_name);
        }
    }
}
