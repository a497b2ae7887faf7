/*
 * RecyclerView adapter for cloud file rows, ending in a load-more row. It keeps its own copy of
 * the data and appends a footer of view type 6660 whenever the list is non-empty. getItemViewType
 * routes each row to a load-more, create-group or file holder, and updateLastItemName rewrites the
 * footer text. File rows dim deleted entries, show size or child count, and load an icon that
 * prefers a locally cached image; taps and check taps are reported by current adapter position.
 */
package com.alranix.quqioffice.pages.cloudFilePicker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import app.callback.IndexCallback;
import com.prirevio.library.widget.EllipsisTextView;
import com.alranix.quqioffice.GlideHelper;
import com.alranix.quqioffice.GlideRequest;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.util.DataCache;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.utils.glide.MyGlideUrl;
import file.type.FileTypeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.BaseViewHolder> {

    private IndexCallback itemClickListener;
    private IndexCallback checkClickListener;

    private Context context;
    private LayoutInflater inflater;
    private List<FileData> files;

    /**
     * files must not be null, because ArrayList.addAll throws on null.
     */
    public FileListAdapter(Context context, List<FileData> files) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.files = new ArrayList<>();
        this.files.addAll(files);
        addLoadMoreItem();
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each row's view type is its itemType, which onCreateViewHolder switches on.
        return files.get(position).itemType;
    }

    public void updateFiles(List<FileData> files) {
        this.files.clear();
        this.files.addAll(files);
        addLoadMoreItem();
        notifyDataSetChanged();
    }

    /**
     * Appended only to a non-empty list, so an empty folder shows no rows at all; 3 files give an
     * item count of 4.
     */
    public void addLoadMoreItem() {
        if (files.size() > 0) {
            files.add(new FileData(context.getString(R.string.pull_up_load_more), 6660));
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 6660 is the footer type set by addLoadMoreItem, and 106 gets the create-group layout;
        // any other type becomes a file row.
        if (viewType == 6660) {
            return new LoadMoreViewHolder(inflater.inflate(R.layout.item_type_load_more, parent, false));
        }

        if (viewType == 106) {
            return new CreateGroupViewHolder(inflater.inflate(R.layout.item_new_create_group_dark, parent, false));
        }
        return new FileViewHolder(inflater.inflate(R.layout.choose_cloud_disk_file_item_layout, parent, false));
    }

    public void setItemClickListener(IndexCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Returns true whenever a name is given and the list has any row, and refreshes even if the
     * last row is not the footer. Returns false for a null name or an empty list.
     */
    public boolean updateLastItemName(String loadMoreName) {
        if (loadMoreName != null) {
            if (files.size() > 0) {
                FileData last = files.get(files.size() - 1);
                if (last.itemType == 6660) {
                    last.setName(loadMoreName);
                }
                notifyDataSetChanged();
                return true;
            }
        }

        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Create-group rows have no data to bind.
        if (holder instanceof CreateGroupViewHolder) {
            return;
        }

        FileData file = files.get(position);
        if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
            loadMoreViewHolder.textView.setText(file.getName());
        } else {
            FileViewHolder fileViewHolder = (FileViewHolder) holder;
            if (fileViewHolder.checkView != null) {
                // Deleted files stay visible at 40% opacity, but their row and check box are
                // disabled.
                fileViewHolder.checkView.setEnabled(!file.isDeleted());
            }
            fileViewHolder.itemView.setAlpha(file.isDeleted() ? 0.4f : 1.0f);
            fileViewHolder.itemView.setEnabled(!file.isDeleted());
            fileViewHolder.nameView.setTextWithSuffix(file.getName(), file.getExt());
            if (file.isDir()) {
                fileViewHolder.msgView.setText(file.date + "  " + file.childNum + "项");
            } else {
                fileViewHolder.msgView.setText(file.date + "  " + FileUtils.formatSize(file.size) + "  " + file.getLastEditorName());
            }
            loadIcon(file, fileViewHolder.iconView);
            fileViewHolder.checkView.setSelected(file.isChecked);
            fileViewHolder.checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkClickListener != null) {
                        // getAdapterPosition is read at click time, so the index stays correct
                        // after rows move without a rebind.
                        checkClickListener.onIndex(holder.getAdapterPosition());
                    }
                }
            });
            fileViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onIndex(holder.getAdapterPosition());
                    }
                }
            });
        }
    }

    public void loadIcon(FileData file, ImageView iconView) {
        if (file == null || iconView == null) {
            return;
        }

        // The remote request uses iconUrl with its cache key when present, else the default icon,
        // which also covers load errors. The version signature makes Glide treat each file version
        // as a new image.
        GlideRequest<Drawable> builder = GlideHelper.getGlideRequests(context).load(file.iconUrl != null ? new MyGlideUrl(file.iconUrl, file.iconCacheKey) : file.iconDefault)
                .signature(new ObjectKey(file.version)).error(file.iconDefault);
        boolean load = false;
        if (file.isImg) {
            // The cache key joins team, a literal 1, node and version; team 12, node 345 and
            // version 3 give "12_1_345_3".
            String path = DataCache.getInstance().getData(file.quqiId + "_1_" + file.nodeId + "_" + file.version);
            if (FileTypeUtils.isImageFileName(path)) {
                File cacheFile = new File(path);
                if (cacheFile.exists() && cacheFile.isFile()) {
                    load = true;
                    // The local cached file is shown with the remote request as its thumbnail, so
                    // an image appears while the file decodes.
                    GlideHelper.getGlideRequests(context).load(cacheFile).signature(new ObjectKey(file.version)).placeholder(file.iconDefault).thumbnail(builder).into(iconView);
                }
            }
        }

        // Without a usable cached file, the remote request alone fills the view.
        if (!load) {
            builder.placeholder(file.iconDefault).into(iconView);
        }
    }

    /**
     * Common base, so one adapter can return load-more, file and create-group holders.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class LoadMoreViewHolder extends BaseViewHolder {

        private TextView textView;

        public LoadMoreViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_msg);
        }
    }

    static class FileViewHolder extends BaseViewHolder {
        EllipsisTextView nameView;
        TextView msgView;
        public ImageView iconView;
        public ImageView checkView;

        public FileViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_name);
            msgView = view.findViewById(R.id.tv_msg);
            iconView = view.findViewById(R.id.iv_icon);
            checkView = view.findViewById(R.id.tv_is_checked);
        }
    }

    static class CreateGroupViewHolder extends BaseViewHolder {
        public CreateGroupViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
    /**
     * Receives the adapter position of a tapped check box.
     */
    public void setCheckClickListener(IndexCallback callback) {
        this.checkClickListener = callback;
    }
}
