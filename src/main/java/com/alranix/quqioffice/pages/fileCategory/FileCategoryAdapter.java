/*
 * Feeds a RecyclerView from an adapter-owned copy of FileData rows, choosing each row's holder and
 * layout from its itemType: group headers (100, 101), album tiles (2), a load-more footer (6660),
 * and a file row for anything else. The constructor, setFileList and setFileListInBatchMode each
 * copy the incoming rows and then append one footer row if the list is non-empty, so the footer is
 * the last element and is counted by getItemCount. onBindViewHolder fills the views and wires
 * clicks. Row taps, long presses and check-mark taps go to the OnRangeChangeListener with the
 * position and a mode. Group add and capture buttons go to the OnNameCheckedListener with the
 * group type. batchMode is assigned only in setFileListInBatchMode and decides whether check marks
 * replace the group buttons.
 */
package com.alranix.quqioffice.pages.fileCategory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prirevio.library.widget.EllipsisTextView;
import com.bumptech.glide.signature.ObjectKey;
import com.alranix.quqioffice.GlideHelper;
import com.alranix.quqioffice.GlideRequest;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.listeners.OnNameCheckedListener;
import com.alranix.quqioffice.listeners.OnRangeChangeListener;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.util.DataCache;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.utils.glide.MyGlideUrl;

import app.util2.LogUtils;
import file.type.FileTypeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileCategoryAdapter extends RecyclerView.Adapter<FileCategoryAdapter.BaseViewHolder> {
    /**
     * Receives position plus mode for row taps, long presses and check-mark taps; while null,
     * those events are ignored.
     */
    private OnRangeChangeListener itemListener;
    private OnNameCheckedListener groupListener;
    /**
     * Mode forwarded with row taps and long presses; check-mark taps send 10002 instead.
     */
    private int selectMode = 0;
    private Context context;
    private LayoutInflater inflater;
    private boolean batchMode = false;
    /**
     * Row references copied from callers; when non-empty, the last element is the footer row added
     * by addLoadMoreFooter.
     */
    private List<FileData> fileList;
    /**
     * Reset to 0 by addLoadMoreFooter and assigned nowhere else; getHeaderCount returns it.
     */
    private int headerCount = 0;

    /**
     * Copies the rows into a new ArrayList so the footer appended here does not alter the caller's
     * list.
     */
    public FileCategoryAdapter(Context context, List<FileData> fileList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.fileList = new ArrayList<>();
        this.fileList.addAll(fileList);
        addLoadMoreFooter(false);
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row's itemType is the view type that onCreateViewHolder switches on.
        return fileList.get(position).itemType;
    }

    /**
     * Replaces the rows and appends the normal load-more footer text; batchMode keeps its previous
     * value.
     */
    public void setFileList(List<FileData> dataList) {
        this.fileList.clear();
        this.fileList.addAll(dataList);
        addLoadMoreFooter(false);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list including the footer, so changes made through it reach the
     * adapter without any notify call.
     */
    public List<FileData> getFileList() {
        return fileList;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        switch (viewType) {
            // Matches the footer type created in addLoadMoreFooter.
            case 6660:
                holder = new LoadMoreViewHolder(inflater.inflate(R.layout.item_type_load_more, parent, false));
                break;
            // Both group types share one layout; onBindViewHolder tells them apart by itemType.
            case 100:
            case 101:
                holder = new GroupViewHolder(inflater.inflate(R.layout.file_list_item_group_layout, parent, false));
                break;
            case 2:
                holder = new AlbumViewHolder(inflater.inflate(R.layout.file_album_item_layout, parent, false));
                break;
            default:
                holder = new FileViewHolder(inflater.inflate(R.layout.file_category_list_item_layout, parent, false));
        }

        return holder;
    }

    /**
     * Renames the last row only if it is the footer, but still notifies and returns true whenever
     * name is non-null and the list is non-empty. For example, [file, footer] gets new footer text
     * and true; an empty list or a null name returns false with no refresh.
     */
    public boolean updateLastItemName(String name) {
        if (name != null && fileList.size() > 0) {
            FileData item = fileList.get(fileList.size() - 1);
            if (item.itemType == 6660) {
                LogUtils.logError("quqi", "name: " + name);
                item.setName(name);
            }
            notifyDataSetChanged();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Appends without clearing or checking for an existing footer, so callers clear the list
     * first; two calls leave two footers. An empty list gets no footer and shows zero items.
     */
    public void addLoadMoreFooter(boolean isBatch) {
        headerCount = 0;

        if (fileList.size() > 0) {
            fileList.add(new FileData(context.getString(isBatch ? R.string.batch_mode_load_more_is_disabled :
                    R.string.pull_up_load_more), 6660));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The listeners below capture this bind-time position; this adapter's own list
        // replacements all call notifyDataSetChanged, which rebinds the rows.
        final FileData data = fileList.get(position);

        if (holder instanceof LoadMoreViewHolder) {
            ((LoadMoreViewHolder) holder).messageView.setText(data.getName());
            // Footer rows return here, so they get no click, long-press or check-mark handling.
            return;
        } else if (holder instanceof GroupViewHolder) {
            ((GroupViewHolder) holder).nameView.setText(data.groupName);
            // Type 101 groups never show the expand arrow or the action buttons; they show only
            // the check mark, and only in batch mode.
            if (data.itemType == 101) {
                ((GroupViewHolder) holder).groupStateView.setVisibility(View.GONE);
                ((GroupViewHolder) holder).addButton.setVisibility(View.GONE);
                ((GroupViewHolder) holder).takePhotoButton.setVisibility(View.GONE);
                ((GroupViewHolder) holder).checkedView.setVisibility(batchMode ? View.VISIBLE : View.GONE);
            } else {
                ((GroupViewHolder) holder).groupStateView.setVisibility(View.VISIBLE);
                ((GroupViewHolder) holder).groupStateView.setImageResource(data.isExpand ? R.drawable.ic_dir_group_open : R.drawable.ic_dir_group_close);
                // In batch mode the check mark replaces the add and capture buttons, and no button
                // listeners are attached.
                if (batchMode) {
                    ((GroupViewHolder) holder).checkedView.setVisibility(View.VISIBLE);
                    ((GroupViewHolder) holder).addButton.setVisibility(View.GONE);
                    ((GroupViewHolder) holder).takePhotoButton.setVisibility(View.GONE);
                } else {
                    ((GroupViewHolder) holder).checkedView.setVisibility(View.GONE);
                    // groupType decides the buttons: "dir" and "wiki" show add only, "img" and
                    // "video" show add plus capture with the photo or video icon, and any other
                    // type shows neither.
                    if ("dir".equals(data.groupType) || "wiki".equals(data.groupType)) {
                        ((GroupViewHolder) holder).addButton.setVisibility(View.VISIBLE);
                        ((GroupViewHolder) holder).takePhotoButton.setVisibility(View.GONE);
                    } else if ("img".equals(data.groupType)) {
                        ((GroupViewHolder) holder).addButton.setVisibility(View.VISIBLE);
                        ((GroupViewHolder) holder).takePhotoButton.setVisibility(View.VISIBLE);
                        ((GroupViewHolder) holder).takePhotoButton.setImageResource(R.drawable.ic_dir_group_take_photo);
                    } else if ("video".equals(data.groupType)) {
                        ((GroupViewHolder) holder).addButton.setVisibility(View.VISIBLE);
                        ((GroupViewHolder) holder).takePhotoButton.setVisibility(View.VISIBLE);
                        ((GroupViewHolder) holder).takePhotoButton.setImageResource(R.drawable.ic_dir_group_take_video);
                    } else {
                        ((GroupViewHolder) holder).addButton.setVisibility(View.GONE);
                        ((GroupViewHolder) holder).takePhotoButton.setVisibility(View.GONE);
                    }

                    ((GroupViewHolder) holder).addButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The add button reports (groupType, true); the capture button below
                            // reports (groupType, false).
                            if (groupListener != null) {
                                groupListener.onNameChecked(data.groupType, true);
                            }
                        }
                    });

                    ((GroupViewHolder) holder).takePhotoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (groupListener != null) {
                                groupListener.onNameChecked(data.groupType, false);
                            }
                        }
                    });
                }
            }
        } else if (holder instanceof FileViewHolder) {
            ((FileViewHolder) holder).nameView.setTextWithSuffix(data.getName(), data.getExt());

            // Directories show date and child count; files show date, formatted size and last
            // editor.
            if (data.isDir()) {
                ((FileViewHolder) holder).infoView.setText(data.date + "  " + data.childNum + "项");
            } else {
                ((FileViewHolder) holder).infoView.setText(data.date + "  " + FileUtils.formatSize(data.size) + "  " + data.getLastEditorName());
            }
            // iconDefault serves as source, placeholder and error image, and the version signature
            // makes a changed version miss the cached image.
            GlideHelper
                    .getGlideRequests(context)
                    .load(data.iconDefault)
                    .signature(new ObjectKey(data.version))
                    .placeholder(data.iconDefault)
                    .error(data.iconDefault)
                    .into(((FileViewHolder) holder).iconView);

        } else if (holder instanceof AlbumViewHolder) {
            // Album tiles load through loadThumbnail; the video overlay uses INVISIBLE rather than
            // GONE, so the tile keeps its layout space.
            loadThumbnail(data, ((AlbumViewHolder) holder).iconView);
            if (data.isVideo) {
                ((AlbumViewHolder) holder).videoLayout.setVisibility(View.VISIBLE);
                ((AlbumViewHolder) holder).playIconView.setVisibility(View.VISIBLE);
            } else {
                ((AlbumViewHolder) holder).videoLayout.setVisibility(View.INVISIBLE);
                ((AlbumViewHolder) holder).playIconView.setVisibility(View.INVISIBLE);
            }
        }

        // Returning false leaves the press unconsumed, so after a long press the View also
        // delivers a tap on release and the listener sees both.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemListener != null) {
                    itemListener.onRangeChanged(position, selectMode, true);
                }
                return false;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onRangeChanged(position, selectMode, false);
                }
            }
        });

        // LoadMoreViewHolder never sets checkedView; other holders get null only if their layout
        // lacks tv_is_checked.
        if (holder.checkedView != null) {
            holder.checkedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onRangeChanged(position, 10002, false);
                    }
                }
            });
            // The check mark's selected state mirrors data.isChecked on every bind.
            holder.checkedView.setSelected(data.isChecked);
        }
    }

    //加载网络，或本地缩略图
    public void loadThumbnail(FileData callbackData, ImageView imageView) {
        // Builds a fallback request (remote URL with cache key when iconUrl is set, otherwise
        // iconDefault). For an image row that has an existing local file, the adapter loads that
        // file and uses the fallback request as the thumbnail; in every other case it loads the
        // fallback request directly with iconDefault as placeholder.
        if (callbackData != null && imageView != null) {
            boolean isImg = false;

            GlideRequest<Drawable> requestBuilder = GlideHelper
                    .getGlideRequests(context)
                    .load(callbackData.iconUrl != null ?
                            new MyGlideUrl(callbackData.iconUrl, callbackData.iconCacheKey) : callbackData.iconDefault)
                    .signature(new ObjectKey(callbackData.version))
                    .error(callbackData.iconDefault);

            if (callbackData.isImg) {
                // Cache key example: quqiId 5, nodeId 42, version 3 gives "5_1_42_3".
                String filePath = DataCache.getInstance().getData(callbackData.quqiId + "_1_" + callbackData.nodeId + "_" + callbackData.version);
                if (FileTypeUtils.isImageFileName(filePath)) {
                    File file = new File(filePath);
                    if (file.exists() && file.isFile()) {
                        isImg = true;
                        GlideHelper
                                .getGlideRequests(context)
                                .load(file)
                                .signature(new ObjectKey(callbackData.version))
                                .placeholder(callbackData.iconDefault)
                                .thumbnail(requestBuilder)
                                .into(imageView);
                    }
                }
            }

            // Reached for non-image rows, or when the cached path is not an image name or not an
            // existing file.
            if (!isImg) {
                requestBuilder.placeholder(callbackData.iconDefault).into(imageView);
            }
        }
    }

    /**
     * checkedView lives here so onBindViewHolder can wire the check mark without knowing the
     * holder subtype.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {
        ImageView checkedView;

        BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Plain file row: name with suffix, info line, icon and check mark.
     */
    static class FileViewHolder extends BaseViewHolder {
        EllipsisTextView nameView;
        TextView infoView;
        ImageView iconView;

        FileViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            infoView = itemView.findViewById(R.id.tv_msg);
            iconView = itemView.findViewById(R.id.iv_icon);
            checkedView = itemView.findViewById(R.id.tv_is_checked);
        }
    }

    /**
     * Album tile: thumbnail, check mark and video overlay views.
     */
    static class AlbumViewHolder extends BaseViewHolder {
        ImageView iconView;
        LinearLayout videoLayout;
        ImageView playIconView;

        AlbumViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            checkedView = itemView.findViewById(R.id.tv_is_checked);
            videoLayout = itemView.findViewById(R.id.ll_video_msg);
            playIconView = itemView.findViewById(R.id.iv_video_play_icon);
        }
    }

    /**
     * Group header: name, expand arrow, check mark, add and capture buttons.
     */
    static class GroupViewHolder extends BaseViewHolder {
        TextView nameView;
        ImageView groupStateView;
        ImageView addButton;
        ImageView takePhotoButton;

        GroupViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            checkedView = itemView.findViewById(R.id.tv_is_checked);
            groupStateView = itemView.findViewById(R.id.iv_group_state);
            addButton = itemView.findViewById(R.id.iv_dir_group_add_bt);
            takePhotoButton = itemView.findViewById(R.id.iv_dir_group_take_bt);
        }
    }

    /**
     * Footer row: only the message text; checkedView stays null.
     */
    static class LoadMoreViewHolder extends BaseViewHolder {
        private TextView messageView;

        public LoadMoreViewHolder(@NonNull View itemView) {
            super(itemView);
            messageView = itemView.findViewById(R.id.tv_msg);
        }
    }

    /**
     * Package-private; the listener is called only for rows bound after it is set, because each
     * bind checks it when the event fires.
     */
    void setItemListener(OnRangeChangeListener listener) {
        this.itemListener = listener;
    }

    /**
     * Replaces the rows, switches batch mode and appends the footer with text that depends on
     * isBatch, then refreshes everything.
     */
    public void setFileListInBatchMode(List<FileData> dataList, boolean isBatch) {
        this.fileList.clear();
        this.fileList.addAll(dataList);
        this.batchMode = isBatch;
        addLoadMoreFooter(isBatch);
        notifyDataSetChanged();
    }
}
