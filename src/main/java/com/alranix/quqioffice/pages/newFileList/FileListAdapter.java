/*
 * Renders a flat list of FileData rows in a RecyclerView, where each row's itemType picks both the
 * view type and the holder layout. The adapter keeps its own list and mixes synthetic rows into
 * it. At the top sits an encrypted-space entry (123) or an entry header (121/122), counted by
 * headerCount; at the end sits a footer (6660) whose text is a load-more prompt or a folder and
 * file count. setData and setDataWithBatch replace the rows, rebuild these synthetic rows through
 * refreshLoadMoreFooter and then call notifyDataSetChanged. Taps, long presses and check-box taps
 * go to an OnRangeChangeListener with the adapter position, and group add buttons go to an
 * OnNameCheckedListener.
 */
package com.alranix.quqioffice.pages.newFileList;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.alranix.quqioffice.GlideHelper;
import com.alranix.quqioffice.GlideRequest;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.listeners.OnNameCheckedListener;
import com.alranix.quqioffice.listeners.OnRangeChangeListener;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.DataCache;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.utils.glide.MyGlideUrl;
import app.util.DensityUtils;
import file.type.FileTypeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.BaseHolder> {
    /**
     * The adapter's own copy of the rows, synthetic header and footer rows included; getData
     * returns this same list, so edits made through it change what is shown at the next rebind.
     */
    private List<FileData> fileData;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Also picks 121 or 122 for the entry header, and the side padding of group and
     * encrypted-entry rows.
     */
    private int viewMode = 0; //0是列表 1是缩略图
    /**
     * While set, the footer shows the batch-mode text instead of counts, group rows show their
     * check box and hide the add button, and album rows show the check mark.
     */
    private boolean batchMode = false;//批量处理
    /**
     * When false and not in batch mode, the footer summarises the loaded folders and files instead
     * of asking to pull up.
     */
    private boolean hasMore = true;
    /**
     * Synthetic header rows are added only while this is true.
     */
    private boolean showLoadMore = true;
    /**
     * The encrypted entry's tag shows only when this and the stored preference are both true.
     */
    private boolean showThumbTag = false;
    /**
     * 2 adds the encrypted entry and 3 allows the entry header. 4 and 5 hide the group add button,
     * and 4 also turns group names white.
     */
    private int browseMode;
    /**
     * Number of synthetic rows in front of the data rows; refreshLoadMoreFooter resets it to 0
     * before re-adding them.
     */
    private int headerCount = 0;
    /**
     * Unread badges on file and thumbnail rows appear only while this is true.
     */
    private boolean showUpdateCount = true;
    private boolean showEntryHeader = false;

    /**
     * Name given to the entry header row; setEntryHeader compares against it to skip unchanged
     * updates.
     */
    private String entryTitle = "0G/0G";
    private OnRangeChangeListener itemClickListener;
    private OnNameCheckedListener groupActionListener;
    /**
     * These three paddings hold dp defaults until the constructor converts them to pixels.
     */
    private int thumbPadding = 16;
    private int rowPadding = 6;
    private int groupPadding = 12;
    private int groupTextColor;

    public FileListAdapter(Context context, List<FileData> fileData, boolean showLoadMore, boolean showThumbTag, int browseMode) {
        this.context = context;
        // thumbPadding is converted from a literal 16 dp, while the other two are converted from
        // their own defaults of 6 and 12 dp.
        this.thumbPadding = DensityUtils.dpToPx(context, 16);
        this.rowPadding = DensityUtils.dpToPx(context, rowPadding);
        this.groupPadding = DensityUtils.dpToPx(context, groupPadding);
        inflater = LayoutInflater.from(this.context);
        this.fileData = new ArrayList<>();
        this.fileData.addAll(fileData);
        this.showLoadMore = showLoadMore;
        this.showThumbTag = showThumbTag;
        this.browseMode = browseMode;
        this.context.getResources().getColor(R.color.textColorBlack);
        groupTextColor = this.context.getResources().getColor(R.color.textColor66);
        // Cached so refreshSettings can tell whether a rebind is needed.
        multilineName = SessionManager.getInstance().isNameMultiline();
        showVideo = SessionManager.getInstance().isShowVideoName();
        showExtension = SessionManager.getInstance().isShowSuffix();
        // Only the encrypted entry can be added here; no footer row exists until setData or
        // setDataWithBatch runs.
        addEncryptedEntry();
        notifyDataSetChanged();
    }

    /**
     * Declared after the constructor but, having no initializers, they keep the values the
     * constructor assigns.
     */
    private boolean multilineName;
    private boolean showVideo;
    private boolean showExtension;

    //121/122 为列表/缩略图下的入口项
    private void refreshEntryHeader() {
        // The header exists only in browse mode 3 with load-more shown; otherwise the list is left
        // untouched.
        if (!showLoadMore || browseMode != 3) {
            return;
        }
        if (showEntryHeader) {
            // Only row 0 is checked, so repeated calls never insert a second header.
            if (fileData.size() == 0 || (fileData.get(0).itemType != 121 && fileData.get(0).itemType != 122)) {
                headerCount++;
                fileData.add(0, new FileData(this.entryTitle, viewMode == 0 ? 121 : 122));
            }
            // Runs for a new or an existing header, so a viewMode change flips it between 121 and
            // 122 and a new title is picked up.
            fileData.get(0).itemType = (viewMode == 0 ? 121 : 122);
            fileData.get(0).name = this.entryTitle;
        } else if (fileData.size() > 0 && (fileData.get(0).itemType == 121 || fileData.get(0).itemType == 122)) {
            headerCount--;
            fileData.remove(0);
        }
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headerCount;
    }

    public String getLoadMoreText() {
        if (fileData != null && fileData.size() > 0) {
            if (!hasMore && !batchMode) {
                int folders = 0;
                int files = 0;
                // Only item types 0, 1 and 2 are counted, so header and footer rows are skipped.
                // For example, 3 folders and 5 files give "3个文件夹, 5个文件", and none of either gives
                // the no_more string.
                for (FileData item : fileData) {
                    if (item.itemType == 0 || item.itemType == 1 || item.itemType == 2) {
                        if (item.isDir()) {
                            folders++;
                        } else {
                            files++;
                        }
                    }
                }
                String countInfo = "";
                if (folders > 0) {
                    countInfo = folders + "个文件夹";
                }
                if (files > 0) {
                    if (countInfo.length() > 0) {
                        countInfo += ", ";
                    }
                    countInfo += files + "个文件";
                }
                return countInfo.length() == 0 ? context.getString(R.string.no_more) : countInfo;
            } else {
                // Reached when more pages may exist or batch mode is on; batch mode takes
                // precedence.
                return context.getString(batchMode ? R.string.batch_mode_load_more_is_disabled : R.string.pull_up_load_more);
            }
        } else {
            // A null or empty list always gets the pull-up prompt.
            return context.getString(R.string.pull_up_load_more);
        }
    }

    public void enableLoadMore() {
        // Only the footer text changes; no footer row is added if the list lacks one.
        hasMore = true;
        refreshLoadMoreItem();
    }

    public boolean refreshLoadMoreItem() {
        // Returns true when the list had more than one row and was rebound.
        return updateLoadMoreText(null);
    }

    @Override
    public int getItemCount() {
        return fileData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row's itemType is returned unchanged, so onCreateViewHolder must switch on the same
        // numbers.
        return fileData.get(position).itemType;
    }

    public void refreshSettings() {
        // Rebinds only when one of the three SessionManager display settings differs from the
        // cached copy.
        if (multilineName != SessionManager.getInstance().isNameMultiline() || showVideo != SessionManager.getInstance().isShowVideoName() || showExtension != SessionManager.getInstance().isShowSuffix()) {
            multilineName = SessionManager.getInstance().isNameMultiline();
            showVideo = SessionManager.getInstance().isShowVideoName();
            showExtension = SessionManager.getInstance().isShowSuffix();
            notifyDataSetChanged();
        }
    }

    public void setBrowseMode() {
        // Only switches into mode 2. The early return stops a second encrypted entry, since
        // addEncryptedEntry inserts without looking for an existing one.
        if (this.browseMode == 2) {
            return;
        }
        this.browseMode = 2;
        addEncryptedEntry();
        notifyDataSetChanged();
    }

    public void setData(List<FileData> data, int viewMode, boolean showUpdateCount) {
        this.showUpdateCount = showUpdateCount;
        // viewMode is set before refreshLoadMoreFooter, so a rebuilt entry header gets the
        // matching 121 or 122.
        this.viewMode = viewMode;
        this.fileData.clear();
        this.fileData.addAll(data);
        // Headers and footer are rebuilt on top of the copied rows; refreshEntryHeader looks for
        // an existing header at index 0, but addEncryptedEntry does not.
        refreshLoadMoreFooter(false);
        notifyDataSetChanged();
    }

    public void addEncryptedEntry() {
        if (!showLoadMore || browseMode != 2) {
            return;
        }
        headerCount++;
        // Does not notify; each caller calls notifyDataSetChanged afterwards.
        fileData.add(0, new FileData("", 123));
    }

    public void setBatchMode(boolean mode) {
        this.batchMode = mode;
        // refreshLoadMoreItem already rebinds when there is more than one row; otherwise the
        // rebind happens here.
        if (!refreshLoadMoreItem()) {
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Types not listed, including plain file rows of type 0, fall to FileHolder with the row
        // layout.
        switch (i) {
            case 2:
                return new AlbumHolder(inflater.inflate(R.layout.file_album_item_layout, viewGroup, false));
            case 1:
                return new ThumbHolder(inflater.inflate(R.layout.file_thumb_item_layout, viewGroup, false));
            case 6660:
                return new LoadMoreHolder(inflater.inflate(R.layout.item_type_load_more, viewGroup, false));
            case 100:
                return new GroupHolder(inflater.inflate(R.layout.st_file_list_item_group_layout, viewGroup, false));
            case 106:
                return new CreateGroupHolder(inflater.inflate(R.layout.item_new_create_group, viewGroup, false));
            case 10001:
                return new EmptyHolder(inflater.inflate(R.layout.empty_item_layout, viewGroup, false));
            case 123:
                return new EncryptedSpaceHolder(inflater.inflate(R.layout.encrypted_space_entry_item, viewGroup, false));
            case 121:
                return new PrivateSpaceHolder(inflater.inflate(R.layout.private_space_entry_item, viewGroup, false));
            case 122:
                return new PrivateSpaceHolder(inflater.inflate(R.layout.private_sapce_entry_thumb_item_layout, viewGroup, false));
            default:
                return new FileHolder(inflater.inflate(R.layout.st_file_row_item_layout, viewGroup, false));
        }
    }

    public boolean setLoadMoreVisible(boolean visible) {
        // Returns refreshLoadMoreItem's result, so false means nothing was rebound.
        this.hasMore = visible;
        return refreshLoadMoreItem();
    }

    static class BaseHolder extends RecyclerView.ViewHolder {
        /**
         * The check box; only file, thumbnail, album and group holders look it up, so it stays
         * null elsewhere and onBindViewHolder checks for null.
         */
        ImageView thumbView;

        BaseHolder(View itemView) {
            super(itemView);
        }
    }

    static class FileHolder extends BaseHolder {
        EllipsisTextView nameTextView;
        TextView msgView;
        ImageView iconView;
        TextView unreadCountView;
        TextView unreadTagView;
        ImageView videoMsgView;

        FileHolder(View itemView) {
            super(itemView);
            videoMsgView = itemView.findViewById(R.id.ll_video_msg);
            nameTextView = itemView.findViewById(R.id.tv_name);
            msgView = itemView.findViewById(R.id.tv_msg);
            iconView = itemView.findViewById(R.id.iv_icon);
            unreadCountView = itemView.findViewById(R.id.tv_unread_count);
            unreadTagView = itemView.findViewById(R.id.tv_unread_tag);
            thumbView = itemView.findViewById(R.id.tv_is_checked);
        }
    }

    static class ThumbHolder extends BaseHolder {
        EllipsisTextView nameTextView;
        ImageView iconView;
        ImageView imageView;
        TextView unreadCountView;
        ImageView unreadTagView;
        ImageView playIcon;

        ThumbHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.tv_file_name);
            iconView = itemView.findViewById(R.id.iv_icon);
            imageView = itemView.findViewById(R.id.iv_img);
            thumbView = itemView.findViewById(R.id.tv_is_checked);
            unreadCountView = itemView.findViewById(R.id.tv_unread_count);
            unreadTagView = itemView.findViewById(R.id.tv_unread_tag);
            playIcon = itemView.findViewById(R.id.iv_video_play_icon);
        }
    }

    static class AlbumHolder extends BaseHolder {
        ImageView iconView;
        LinearLayout videoMsgLayout;
        ImageView playIcon;

        AlbumHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            thumbView = itemView.findViewById(R.id.tv_is_checked);
            videoMsgLayout = itemView.findViewById(R.id.ll_video_msg);
            playIcon = itemView.findViewById(R.id.iv_video_play_icon);
        }
    }

    static class GroupHolder extends BaseHolder {
        TextView nameView;
        TextView albumTipView;
        ImageView stateIcon;
        ImageView takeButton;
        ImageView addButton;

        GroupHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            albumTipView = itemView.findViewById(R.id.tv_album_tip);
            thumbView = itemView.findViewById(R.id.tv_is_checked);
            stateIcon = itemView.findViewById(R.id.iv_group_state);
            addButton = itemView.findViewById(R.id.iv_dir_group_add_bt);
            takeButton = itemView.findViewById(R.id.iv_dir_group_take_bt);
        }
    }

    static class EmptyHolder extends BaseHolder {

        EmptyHolder(View itemView) {
            super(itemView);
        }
    }

    static class LoadMoreHolder extends BaseHolder {
        private TextView messageView;

        public LoadMoreHolder(@NonNull View itemView) {
            super(itemView);
            messageView = itemView.findViewById(R.id.tv_msg);
        }
    }

    static class PrivateSpaceHolder extends BaseHolder {
        private TextView titleView;

        public PrivateSpaceHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_msg);
        }
    }

    static class EncryptedSpaceHolder extends BaseHolder {
        private ImageView tagView;

        public EncryptedSpaceHolder(@NonNull View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.iv_tag);
        }
    }

    static class CreateGroupHolder extends BaseHolder {

        public CreateGroupHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public List<FileData> getData() {
        return fileData;
    }

    public int toDataPosition(int position) {
        // For example, with one header row, adapter position 3 is data index 2.
        return position - getHeaderCount();
    }

    public void setDataWithBatch(List<FileData> data, boolean batchMode) {
        this.fileData.clear();
        this.fileData.addAll(data);
        // batchMode is set before the footer is built, so the footer text is the batch-mode
        // message; viewMode and showUpdateCount keep their previous values.
        this.batchMode = batchMode;
        refreshLoadMoreFooter(batchMode);
        notifyDataSetChanged();
    }

    public void setEntryHeader(boolean showEntryHeader, String title) {
        // An unchanged flag and title return early without rebinding.
        if (this.showEntryHeader == showEntryHeader && this.entryTitle.equals(title)) {
            return;
        }
        this.showEntryHeader = showEntryHeader;
        this.entryTitle = title;
        refreshEntryHeader();
    }

    public void refreshLoadMoreFooter(boolean force) {
        // The rows were just replaced, so the count restarts and each header add increments it
        // again.
        headerCount = 0;
        addEncryptedEntry();
        refreshEntryHeader();
        // A footer is appended only if some row is not a header; with only the encrypted entry
        // (size 1, headerCount 1), none is added.
        if (fileData.size() > headerCount) {
            fileData.add(new FileData(getLoadMoreText(), 6660));
        }
    }

    /**
     * A null msg recomputes the text from the current rows. Only the last row is checked for the
     * footer type. The result is true whenever the list has more than one row, even if no
     * text changed.
     */
    public boolean updateLoadMoreText(String msg) {
        if (this.fileData.size() > 1) {
            final FileData data = fileData.get(fileData.size() - 1);
            if (data.itemType == 6660) {
                data.setName(msg == null ? getLoadMoreText() : msg);
            }
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder baseHolder, @SuppressLint("RecyclerView") final int position) {
        // Empty and create-group rows are never bound, so they also get no click listeners.
        if (baseHolder instanceof EmptyHolder || baseHolder instanceof CreateGroupHolder) {
            return;
        }

        final FileData data = fileData.get(position);

        if (baseHolder instanceof LoadMoreHolder) {
            ((LoadMoreHolder) baseHolder).messageView.setText(data.getName());
            return;
        }

        //处理删除标记样式
        if (baseHolder.thumbView != null) {
            baseHolder.thumbView.setEnabled(!data.isDeleted());
        }
        // Thumbnail rows override this alpha with 0.2 further down.
        baseHolder.itemView.setAlpha(data.isDeleted() ? 0.4f : 1.0f);
        baseHolder.itemView.setEnabled(!data.isDeleted());

        if (baseHolder instanceof EncryptedSpaceHolder) {
            if (showThumbTag && AppPreferences.getInstance().isEncryptedEnterTagShown()) {
                ((EncryptedSpaceHolder) baseHolder).tagView.setVisibility(View.VISIBLE);
            } else {
                ((EncryptedSpaceHolder) baseHolder).tagView.setVisibility(View.GONE);
            }
            // In thumbnail mode, each side gets thumbPadding minus groupPadding, 16 − 12 = 4 dp.
            if (viewMode == 1) {
                ((EncryptedSpaceHolder) baseHolder).itemView.setPaddingRelative(thumbPadding - groupPadding, 0, thumbPadding - groupPadding, 0);
            } else {
                ((EncryptedSpaceHolder) baseHolder).itemView.setPaddingRelative(thumbPadding, 0, thumbPadding, 0);
            }
        } else if (baseHolder instanceof PrivateSpaceHolder) {
            ((PrivateSpaceHolder) baseHolder).titleView.setText(data.getName());
        } else if (baseHolder instanceof GroupHolder) {
            ((GroupHolder) baseHolder).nameView.setText(data.groupName);
            ((GroupHolder) baseHolder).nameView.setTextColor(groupTextColor);
            ((GroupHolder) baseHolder).stateIcon.setVisibility(View.VISIBLE);
            ((GroupHolder) baseHolder).stateIcon.setImageResource(data.isExpand ? R.drawable.ic_dir_group_open : R.drawable.ic_dir_group_close);
            // In batch mode, the group check box replaces the add button whatever the browse mode.
            if (batchMode) {
                ((GroupHolder) baseHolder).thumbView.setVisibility(View.VISIBLE);
                ((GroupHolder) baseHolder).addButton.setVisibility(View.GONE);
            } else {
                ((GroupHolder) baseHolder).thumbView.setVisibility(View.GONE);
                // White appears only here; each bind first sets groupTextColor, so a recycled
                // holder loses the white in other modes. Outside modes 4 and 5, only dir, wiki,
                // img and video groups get an add button.
                if (browseMode == 4) {
                    ((GroupHolder) baseHolder).nameView.setTextColor(Color.WHITE);
                    ((GroupHolder) baseHolder).addButton.setVisibility(View.GONE);
                } else if (browseMode == 5) {
                    ((GroupHolder) baseHolder).addButton.setVisibility(View.GONE);
                } else if (!"dir".equals(data.groupType) && !"wiki".equals(data.groupType) && !"img".equals(data.groupType) && !"video".equals(data.groupType)) {
                    ((GroupHolder) baseHolder).addButton.setVisibility(View.GONE);
                } else {
                    ((GroupHolder) baseHolder).addButton.setVisibility(View.VISIBLE);
                    ((GroupHolder) baseHolder).addButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (groupActionListener != null) {
                                // The add button reports the group's type together with true.
                                groupActionListener.onNameChecked(data.groupType, true);
                            }
                        }
                    });
                }
            }
            // Thumbnail padding matches the encrypted entry, while list rows use rowPadding.
            if (viewMode == 1) {
                ((GroupHolder) baseHolder).itemView.setPaddingRelative(thumbPadding - groupPadding, 0, thumbPadding - groupPadding, 0);
            } else {
                ((GroupHolder) baseHolder).itemView.setPaddingRelative(rowPadding, 0, rowPadding, 0);
            }
        } else if (baseHolder instanceof FileHolder) {
            ((FileHolder) baseHolder).nameTextView.setMaxLines(multilineName ? 3 : 1);
            ((FileHolder) baseHolder).nameTextView.setTextWithSuffix(data.getName(), data.getExt());
            // Folders show the date and child count; files show the date, formatted size and last
            // editor.
            if (data.isDir()) {
                ((FileHolder) baseHolder).msgView.setText(data.date + "  " + data.childNum + "项");
            } else {
                ((FileHolder) baseHolder).msgView.setText(data.date + "  " + FileUtils.formatSize(data.size) + "  " + data.getLastEditorName());
            }
            loadThumbnail(data, ((FileHolder) baseHolder).iconView);

            ((FileHolder) baseHolder).videoMsgView.setVisibility(data.isVideo ? View.VISIBLE : View.GONE);

            // Folders get a number, capped to "99+" from 100 upward (for example, 150 shows
            // "99+"); files get only the tag.
            if (showUpdateCount && data.updateCount > 0) {
                if (data.isDir()) {
                    ((FileHolder) baseHolder).unreadCountView.setVisibility(View.VISIBLE);
                    ((FileHolder) baseHolder).unreadTagView.setVisibility(View.GONE);
                    ((FileHolder) baseHolder).unreadCountView.setText(data.updateCount <= 99 ? data.updateCount + "" : "99+");
                } else {
                    ((FileHolder) baseHolder).unreadCountView.setVisibility(View.GONE);
                    ((FileHolder) baseHolder).unreadTagView.setVisibility(View.VISIBLE);
                }
            } else {
                ((FileHolder) baseHolder).unreadCountView.setVisibility(View.GONE);
                ((FileHolder) baseHolder).unreadTagView.setVisibility(View.GONE);
            }
        } else if (baseHolder instanceof ThumbHolder) {
            ((ThumbHolder) baseHolder).nameTextView.setTextWithSuffix(data.getName(), data.getExt());
            ((ThumbHolder) baseHolder).itemView.setSelected(data.isChecked);
            ((ThumbHolder) baseHolder).itemView.setAlpha(data.isDeleted() ? .2f : 1.0f);
            // Non-media rows show the static default icon; images and videos load a thumbnail, and
            // videos also get a play icon.
            if (!data.isImg && !data.isVideo) {
                ((ThumbHolder) baseHolder).imageView.setVisibility(View.GONE);
                ((ThumbHolder) baseHolder).iconView.setVisibility(View.VISIBLE);
                ((ThumbHolder) baseHolder).iconView.setImageResource(data.iconDefault);
                ((ThumbHolder) baseHolder).playIcon.setVisibility(View.GONE);
            } else {
                ((ThumbHolder) baseHolder).iconView.setVisibility(View.GONE);
                ((ThumbHolder) baseHolder).imageView.setVisibility(View.VISIBLE);
                loadThumbnail(data, ((ThumbHolder) baseHolder).imageView);
                ((ThumbHolder) baseHolder).playIcon.setVisibility(data.isVideo ? View.VISIBLE : View.GONE);
            }

            // Same badge rule as list rows: a capped number for folders, a tag for files.
            if (showUpdateCount && data.updateCount > 0) {
                if (data.isDir()) {
                    ((ThumbHolder) baseHolder).unreadCountView.setVisibility(View.VISIBLE);
                    ((ThumbHolder) baseHolder).unreadTagView.setVisibility(View.GONE);
                    ((ThumbHolder) baseHolder).unreadCountView.setText(data.updateCount <= 99 ? data.updateCount + "" : "99+");
                } else {
                    ((ThumbHolder) baseHolder).unreadCountView.setVisibility(View.GONE);
                    ((ThumbHolder) baseHolder).unreadTagView.setVisibility(View.VISIBLE);
                }
            } else {
                ((ThumbHolder) baseHolder).unreadCountView.setVisibility(View.GONE);
                ((ThumbHolder) baseHolder).unreadTagView.setVisibility(View.GONE);
            }
        } else if (baseHolder instanceof AlbumHolder) {
            ((AlbumHolder) baseHolder).thumbView.setVisibility(batchMode ? View.VISIBLE : View.INVISIBLE);
            ((AlbumHolder) baseHolder).playIcon.setVisibility(data.isVideo ? View.VISIBLE : View.GONE);
            loadThumbnail(data, ((AlbumHolder) baseHolder).iconView);
            ((AlbumHolder) baseHolder).videoMsgLayout.setVisibility(data.isVideo ? View.VISIBLE : View.INVISIBLE);
        }
        // Returning false leaves the long press unconsumed, so Android also performs the click on
        // release, and the listener gets the long-press call followed by a normal one. The
        // position counts header rows; toDataPosition converts it.
        baseHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onRangeChanged(position, viewMode, true);
                }
                return false;
            }
        });
        baseHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onRangeChanged(position, viewMode, false);
                }
            }
        });
        if (baseHolder.thumbView != null) {
            baseHolder.thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        //点击勾选框时以 10002 代替显示模式
                        itemClickListener.onRangeChanged(position, 10002, false);
                    }
                }
            });
            // The check box mirrors the row's isChecked flag on each bind.
            baseHolder.thumbView.setSelected(data.isChecked);
        }
    }

    public void loadThumbnail(FileData data, ImageView imageView) {
        if (data == null || imageView == null) {
            return;
        }
        boolean loadSuccess = false;

        // The base request loads iconUrl through MyGlideUrl with iconCacheKey, or the default icon
        // resource when there is no URL; signing with version makes a new version miss the old
        // cache entry.
        GlideRequest<Drawable> request = GlideHelper.getGlideRequests(context)
                .load(data.iconUrl != null ? new MyGlideUrl(data.iconUrl, data.iconCacheKey) : Integer.valueOf(data.iconDefault))
                .signature(new ObjectKey(data.version))
                .placeholder(data.iconDefault);

        if (data.isImg) {
            // Images first look for a local copy whose path DataCache holds under
            // quqiId_1_nodeId_version; for example, quqiId 7, nodeId 42 and version 3 give
            // "7_1_42_3".
            String localFile = DataCache.getInstance().getData(data.quqiId + "_1_" + data.nodeId + "_" + data.version);
            if (FileTypeUtils.isImageFileName(localFile)) {
                File file = new File(localFile);
                if (file.exists() && file.isFile()) {
                    loadSuccess = true;
                    // The local file is loaded with the remote request as its thumbnail, so the
                    // remote image can appear until the file decodes.
                    GlideHelper.getGlideRequests(context).load(file)
                            .signature(new ObjectKey(data.version))
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .error(data.iconDefault)
                            .thumbnail(request)
                            .into(imageView);
                }
            }
        }
        // Used when the row is not an image or no local file exists; load errors fall back to the
        // default icon.
        if (!loadSuccess) {
            request.error(data.iconDefault).into(imageView);
        }
    }

    /**
     * Receives taps and long presses with the adapter position and viewMode, or 10002 for
     * check-box taps.
     */
    public void setOnItemClickListener(OnRangeChangeListener listener) {
        this.itemClickListener = listener;
    }

    public void setGroupActionListener(OnNameCheckedListener listener) {
        this.groupActionListener = listener;
    }
}
