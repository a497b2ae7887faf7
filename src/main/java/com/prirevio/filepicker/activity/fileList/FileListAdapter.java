/*
 * Shows picker entries in three row styles, chosen per entry: plain file rows with an extension
 * icon, media tiles with a Glide-loaded preview, and group header rows. The adapter keeps its own
 * copy of the entries, which replaceFiles swaps out as a whole, and getFiles returns another copy,
 * so edits to either list do not reach the other. Taps are only reported here. A row tap sends its
 * current adapter position to the IndexCallback, and a tap on a group header's check icon sends it
 * to the IntCallback, leaving selection changes and refreshes to the caller.
 */
package com.prirevio.filepicker.activity.fileList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prirevio.filepicker.bean.BKFile;
import com.prirevio.filepicker.config.FileTypes;
import com.prirevio.filepicker.config.FilePickerConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import app.filepicker.DrawableIds;
import app.filepicker.IdRes;
import app.filepicker.LayoutIds;
import app.filepicker.callback.IntCallback;
import app.filepicker.util.FormatUtils;
import app.callback.IndexCallback;
import file.type.FileIcons;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 文件列表Adapter
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.BaseViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<BKFile> files;
    private FilePickerConfig config;
    private IndexCallback itemClickListener;
    private IntCallback checkClickListener;

    /**
     * The incoming list is copied, so later changes to fileList do not show until replaceFiles is
     * called.
     */
    public FileListAdapter(Context context, List<BKFile> fileList, FilePickerConfig filePickerConfig) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        files = new ArrayList<>();
        files.addAll(fileList);
        config = filePickerConfig;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's file type doubles as the view type: 0 and 1 pick dedicated layouts in
        // onCreateViewHolder, and every other value becomes a group header.
        return files.get(position).getFileType();
    }

    /**
     * Swaps in a copy of the new entries and redraws every row; no per-item change is signalled,
     * so no item animations run.
     */
    public void replaceFiles(List<BKFile> fileList) {
        files.clear();
        files.addAll(fileList);
        notifyDataSetChanged();
    }

    public List<BKFile> getFiles() {
        return new ArrayList<>(files);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Example: type 0 inflates the list row, type 1 the grid tile held by VideoViewHolder, and
        // type 2 or any other value the group header layout.
        if (viewType == 0) {
            return new FileViewHolder(inflater.inflate(LayoutIds.fp_file_item_layout, parent, false));
        } else if (viewType == 1) {
            return new VideoViewHolder(inflater.inflate(LayoutIds.fp_file_item_grid_layout, parent, false));
        } else {
            return new GroupViewHolder(inflater.inflate(LayoutIds.fp_file_item_group_layout, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
        final BKFile bkFile = files.get(position);
        if (holder instanceof FileViewHolder) {
            FileViewHolder fileViewHolder = (FileViewHolder) holder;
            fileViewHolder.iconView.setImageResource(FileIcons.iconForExtension(bkFile.getBucket()));
            fileViewHolder.nameView.setText(bkFile.getName());
        } else if (holder instanceof VideoViewHolder) {
            // With a span count of 2 the tile is treated as a video. A positive duration loads a
            // preview and shows the length; otherwise a default image and the bucket text stand
            // in.
            if (config.spanCount == 2) {
                VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                videoViewHolder.durationView.setVisibility(View.VISIBLE);
                if (bkFile.getDurationSeconds() <= 0) {
                    videoViewHolder.previewView.setImageResource(DrawableIds.picker_default_img);
                    videoViewHolder.tagView.setVisibility(View.VISIBLE);
                    videoViewHolder.durationView.setVisibility(View.GONE);
                    videoViewHolder.tagView.setText(bkFile.getBucket());
                } else {
                    Glide.with(context).load(new File(bkFile.getPath())).apply(new RequestOptions().placeholder(DrawableIds.picker_default_img))
                            .into(videoViewHolder.previewView);
                    videoViewHolder.tagView.setVisibility(View.GONE);
                    videoViewHolder.durationView.setVisibility(View.VISIBLE);
                    // Minutes and seconds come from integer division and remainder: 125 seconds
                    // gives 02:05, and 3725 seconds gives 62:05 because hours are not split out.
                    videoViewHolder.durationView.setText(String.format(Locale.CHINA, "%02d:%02d", bkFile.getDurationSeconds() / 60, bkFile.getDurationSeconds() % 60));
                }
            } else {
                // Any other span count treats the tile as an image. The preview always loads and
                // the duration is hidden. The tag is GIF if the album value matches as a MIME type
                // or the bucket as an extension; otherwise it uses the width and height test.
                Glide.with(context).load(new File(bkFile.getPath())).apply(new RequestOptions().placeholder(DrawableIds.picker_default_img))
                        .into(((VideoViewHolder) holder).previewView);
                ((VideoViewHolder) holder).durationView.setVisibility(View.GONE);
                if (FileTypes.isGifMimeType(bkFile.getAlbum()) || FileTypes.isGifExtension(bkFile.getBucket())) {
                    ((VideoViewHolder) holder).tagView.setVisibility(View.VISIBLE);
                    ((VideoViewHolder) holder).tagView.setText("动图");
                } else if (FormatUtils.isGreaterThanTriple(bkFile.getWidth(), bkFile.getHeight())) {
                    ((VideoViewHolder) holder).tagView.setVisibility(View.VISIBLE);
                    ((VideoViewHolder) holder).tagView.setText("长图");
                } else {
                    ((VideoViewHolder) holder).tagView.setVisibility(View.GONE);
                }
            }
        } else {
            ((GroupViewHolder) holder).groupNameView.setText(bkFile.getName());
            // Only group headers wire the check icon to the check callback. In the other row types
            // the icon only mirrors selection, and the row click is the sole action.
            holder.checkedIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time instead of capturing position, so
                    // the callback gets the row's current place after insertions or removals. It
                    // can be RecyclerView.NO_POSITION while the row is being removed.
                    if (checkClickListener != null)
                        checkClickListener.onResult(holder.getAdapterPosition());
                }
            });
        }
        // Set for all three holder types, so each layout must provide a view with the
        // tv_is_checked id.
        holder.checkedIcon.setSelected(bkFile.isSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same click-time position lookup as the check icon, so the index matches
                // the current list.
                if (itemClickListener != null) itemClickListener.onIndex(holder.getAdapterPosition());
            }
        });
    }

    public void setItemClickListener(IndexCallback clickListener) {
        itemClickListener = clickListener;
    }

    public void setCheckClickListener(IntCallback intCallback) {
        checkClickListener = intCallback;
    }

    /**
     * Base for the three holders. Each subclass looks up checkedIcon itself because the check view
     * sits in a different layout for each.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {
        ImageView checkedIcon;

        BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class VideoViewHolder extends BaseViewHolder {
        ImageView previewView;
        TextView tagView;
        TextView durationView;

        VideoViewHolder(View itemView) {
            super(itemView);
            previewView = itemView.findViewById(IdRes.iv_preview);
            tagView = itemView.findViewById(IdRes.tv_img_tag);
            durationView = itemView.findViewById(IdRes.tv_duration);
            checkedIcon = itemView.findViewById(IdRes.tv_is_checked);
        }
    }

    static class GroupViewHolder extends BaseViewHolder {
        TextView groupNameView;

        GroupViewHolder(View itemView) {
            super(itemView);
            groupNameView = itemView.findViewById(IdRes.tv_group_name);
            checkedIcon = itemView.findViewById(IdRes.tv_is_checked);
        }
    }

    static class FileViewHolder extends BaseViewHolder {
        ImageView iconView;
        TextView nameView;

        FileViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(IdRes.iv_icon);
            nameView = itemView.findViewById(IdRes.tv_name);
            checkedIcon = itemView.findViewById(IdRes.tv_is_checked);
        }
    }
}
