/*
 * Turns a flat list of FileData into RecyclerView rows, and each item's itemType picks both the
 * row layout and the holder class. Besides data rows, the adapter's own copy of the list gets
 * extra rows: an album header (103) in album mode, a hint row (121/122) when grouping hints apply,
 * a footer (6660) showing counts or load-more state, and a trailing empty row (10001) unless
 * batch. The three setters replace the data and then call rebuildFooter before notifying. That
 * rebuild leaves headerCount and hintIndex, which toDataPosition uses to map a row position back
 * to a data index.
 */
package com.alranix.quqioffice.pages.fileList;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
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
import com.alranix.quqioffice.util.DataCache;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.utils.glide.MyGlideUrl;

import app.util.DensityUtils;
import app.util2.LogUtils;
import app.util2.StatusBarUtils;
import file.type.FileTypePredicates;
import file.type.FileTypeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView Adapter
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.BaseViewHolder> {
    private Context context;
    private LayoutInflater inflater;

    // Data sets
    private List<FileData> items;

    // Callbacks
    private OnRangeChangeListener itemListener;
    /**
     * Receives add and take button clicks on expandable group rows, with the group's groupType and
     * true for add or false for take.
     */
    private OnNameCheckedListener groupListener;

    // 0: list, 1: thumb, 2: album
    private int viewMode = 0;
    /**
     * When true, the footer shows the disabled-load-more text and the check boxes on group and
     * album rows are shown.
     */
    private boolean batchMode = false;
    /**
     * While true (and not in batch mode), the footer shows the pull-up prompt instead of file and
     * folder counts.
     */
    private boolean hasMore = true;
    private boolean hintEnabled = true;
    private boolean groupingEnabled = false;
    /**
     * Number of files hidden in album mode; it appears in the album header text and raises the
     * header height from 44dp to 74dp.
     */
    private int hiddenCount = 0;
    /**
     * Rows placed before the data by rebuildFooter: 1 in album mode (the 103 header), otherwise 0.
     * toDataPosition subtracts it.
     */
    private int headerCount = 0;
    /**
     * Index of the hint row in items, or -1 when there is none; rows after it are shifted one more
     * place by toDataPosition.
     */
    private int hintIndex = -1;
    /**
     * When false, unread counts and unread tags are hidden on list and thumb rows, whatever
     * updateCount holds.
     */
    private boolean showUpdateCount = true;

    /**
     * Last hint state that was applied; setHint compares its arguments against these two fields
     * and returns early when nothing changed.
     */
    private boolean showHint = false;
    private String hintText = "0G/0G";

    private int primaryTextColor;
    private int secondaryTextColor;

    /**
     * Height applied to the album header layout: status bar height plus 44dp, or plus 74dp when
     * files are hidden, so the hidden-file line has room.
     */
    private int headerHeight = 0;

    /**
     * Cached copies of the session display flags; onConfigChanged compares them with the session
     * to decide whether to rebind every row.
     */
    private boolean multilineName;
    private boolean showExtension, showVideo;

    public int getHeaderCount() {
        return headerCount;
    }

    /**
     * Footer text. Batch mode wins over hasMore when picking the string. Otherwise it counts only
     * rows of type 0, 1 or 2, so header, hint, group, footer and empty rows never inflate the
     * totals. For example, 3 folders and 5 files give "3个文件夹, 5个文件", and a list holding only group
     * rows gives the no_more string.
     */
    public String getFooterText() {
        if (items != null && items.size() > 0){
            if (hasMore || batchMode){
                return context.getString(batchMode ? R.string.batch_mode_load_more_is_disabled : R.string.pull_up_load_more);
            }

            int fileCount = 0;
            int dirCount = 0;

            // only list, thumb and album items are counted
            for (FileData item : items){
                if (item.itemType == 1 ||
                        item.itemType == 2 ||
                        item.itemType == 0){
                    if (item.isDir()){
                        dirCount++;
                    }else {
                        fileCount++;
                    }
                }
            }

            String msg = "";
            if (dirCount > 0){
                msg += dirCount + "个文件夹";
            }
            if (fileCount > 0){
                if (msg.length() > 0){
                    msg+= ", ";
                }
                msg += fileCount + "个文件";
            }

            if (msg.length() == 0){
                msg = context.getString(R.string.no_more);
            }

            return msg;
        }

        // Reached when the list is empty, so an empty list always shows the pull-up prompt.
        return context.getString(R.string.pull_up_load_more);
    }

    /**
     * Sets hasMore back to true and rewrites the footer; nothing changes when the list has fewer
     * than two rows.
     */
    public void resetFooter(){
        hasMore = true;
        refreshFooter();
    }

    public boolean refreshFooter(){
        return updateFooter(null);
    }

    public FileListAdapter(Context context, List<FileData> items,
                           boolean hintEnabled, boolean groupingEnabled){
        // Delegates with batch false.
        this(context, items, hintEnabled, groupingEnabled, false);
    }

    public FileListAdapter(Context context, List<FileData> items,
                           boolean hintEnabled, boolean groupingEnabled, boolean batch){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The caller's list is copied, so inserting header, hint, footer and empty rows changes
        // only the adapter's list. No rebuildFooter runs here, so those rows appear only after one
        // of the setters is called.
        this.items = new ArrayList<>();
        this.items.addAll(items);
        this.hintEnabled = hintEnabled;
        this.groupingEnabled = groupingEnabled;

        hiddenCount = 0;
        primaryTextColor = context.getResources().getColor(R.color.textColorBlack);
        secondaryTextColor  = context.getResources().getColor(R.color.textColor66);

        headerHeight = StatusBarUtils.getStatusBarHeight(context) + DensityUtils.dpToPx(context, 44.0F);

        // Read once here; later changes to these session settings reach the rows only through
        // onConfigChanged.
        multilineName = SessionManager.getInstance().isNameMultiline();
        showVideo = SessionManager.getInstance().isShowVideoName();
        showExtension = SessionManager.getInstance().isShowSuffix();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * itemType doubles as the view type, so the types of the inserted rows (103, 121, 122, 6660,
     * 10001) choose their holders in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).itemType;
    }

    /**
     * 根据配置重置布局
     */
    public void onConfigChanged(){
        // Rebinds every row only when at least one of the three display flags differs from the
        // cached copy, and then refreshes the cache.
        if (multilineName != SessionManager.getInstance().isNameMultiline()
                || showVideo != SessionManager.getInstance().isShowVideoName()
                || showExtension != SessionManager.getInstance().isShowSuffix()){

            multilineName = SessionManager.getInstance().isNameMultiline();
            showVideo = SessionManager.getInstance().isShowVideoName();
            showExtension = SessionManager.getInstance().isShowSuffix();

            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public FileListAdapter.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Hint rows of both types 121 and 122 use PrivateSpaceViewHolder with different layouts,
        // types 100 and 101 share the group layout, and type 0 or any unlisted type falls to the
        // list layout.
        switch (viewType){
            case 1:
                return new ThumbViewHolder(inflater.inflate(R.layout.file_thumb_item_layout, parent, false));
            case 121:
                return new PrivateSpaceViewHolder(inflater.inflate(R.layout.private_space_entry_item, parent, false));
            case 122:
                return new PrivateSpaceViewHolder(inflater.inflate(R.layout.private_sapce_entry_thumb_item_layout, parent, false));
            case 6660:
                return new LoadMoreViewHolder(inflater.inflate(R.layout.item_type_load_more, parent, false));
            case 10001:
                return new EmptyViewHolder(inflater.inflate(R.layout.empty_item_layout, parent, false));
            case 2:
                return new AlbumViewHolder(inflater.inflate(R.layout.file_album_item_layout, parent, false));
            case 106:
                return new NewCreateViewHolder(inflater.inflate(R.layout.item_new_create_group, parent, false));
            case 103:
                return new AlbumHeaderViewHolder(inflater.inflate(R.layout.file_album_item_header_layout, parent, false));
            case 100:
            case 101:
                return new GroupViewHolder(inflater.inflate(R.layout.file_list_item_group_layout, parent, false));
            default:
                return new ListViewHolder(inflater.inflate(R.layout.file_list_item_layout, parent, false));
        }
    }

    /**
     * Returns the internal list itself, including header, hint, footer and empty rows. Changes
     * made through it are not followed by any notify call.
     */
    public List<FileData> getItems(){
        return this.items;
    }

    /**
     * Replaces the data, view mode and hidden count, then rebuilds the extra rows with batch
     * false, so the empty row is always appended here whatever batchMode holds. For example,
     * hidden 3 makes the header status bar height plus 74dp, and hidden 0 makes it plus 44dp.
     */
    public void setItemsWithHidden(List<FileData> items, int viewMode, boolean showUpdateCount, int hidden){
        this.showUpdateCount = showUpdateCount;
        this.viewMode = viewMode;
        this.items.clear();
        this.items.addAll(items);
        this.hiddenCount = hidden;
        this.headerHeight = StatusBarUtils.getStatusBarHeight(context) + DensityUtils.dpToPx(context, hidden > 0 ? 74.0F : 44.0F);
        this.rebuildFooter(false);
        this.notifyDataSetChanged();
    }

    /**
     * Like setItemsWithHidden, but with no hidden files, so the header gets the height without
     * hidden files.
     */
    public void setItemsWithBatch(List<FileData> items, int viewMode, boolean showUpdateCount){
        this.showUpdateCount = showUpdateCount;
        this.viewMode = viewMode;
        this.items.clear();
        this.items.addAll(items);
        this.hiddenCount = 0;
        this.headerHeight = StatusBarUtils.getStatusBarHeight(context) + DensityUtils.dpToPx(context, 44.0F);
        this.rebuildFooter(false);
        this.notifyDataSetChanged();
    }

    /**
     * Keeps the current view mode and header height. A batch value of true also sets batchMode and
     * skips the trailing empty row. Each rebuild adds a new album header and footer, so a list
     * that already has them gets a second copy.
     */
    public void setItems(List<FileData> items, boolean batch){
        this.items.clear();
        this.items.addAll(items);
        this.batchMode = batch;
        this.rebuildFooter(batch);
        this.notifyDataSetChanged();
    }

    /**
     * 设置是否有更多数据
     */
    public boolean setHasMore(boolean hasMore){
        LogUtils.log("updateFooter: hasMore = " + hasMore);
        this.hasMore = hasMore;
        return refreshFooter();
    }

    /**
     * Maps a row position to a data index by removing the header rows, and one more for positions
     * after the hint row. For example, with headerCount 0 and hintIndex 0, position 3 gives 2; in
     * album mode, headerCount 1 and hintIndex -1, position 5 gives 4. The hint row's own position
     * is not excluded.
     */
    public int toDataPosition(int position){
        return hintIndex >= 0 && position > hintIndex ? position - getHeaderCount() - 1
                : position - getHeaderCount();
    }

    /**
     * @param show      是否显示
     * @param text      标题
     */
    public void setHint(boolean show, String text){
        // An unchanged show flag and text are a no-op, so repeated calls cost no rebind.
        if (this.showHint == show && this.hintText.equals(text)){
            return;
        }

        // 不支持分组显示
        if (!hintEnabled || !groupingEnabled || viewMode == 2){
            // In the unsupported case, showHint and hintText are left as they were and nothing is
            // notified.
            hintIndex = -1;
            return;
        }

        this.showHint = show;
        this.hintText = text;

        // Renames, inserts or removes the hint row and sets hintIndex; the footer text is not
        // recomputed here.
        updateHintItem();

        // 数据变更
        notifyDataSetChanged();
    }

    /**
     * Writes msg, or the computed footer text when msg is null, into the footer row: the last
     * row, or the second-last when the trailing empty row sits after the footer. Returns true and
     * notifies whenever there are two or more rows, even if no footer is found.
     */
    public boolean updateFooter(String msg){
        if (items.size() > 1){
            FileData footer = items.get(items.size() - 1);
            if (footer.itemType != 6660){
                footer = items.get(items.size() - 2);
            }
            if (footer.itemType == 6660){
                footer.setName(msg == null ? getFooterText() : msg);
            }
            // 数据变更
            notifyDataSetChanged();

            return true;
        }

        // With zero or one row nothing is notified; setBatchMode relies on this false result to
        // notify by itself.
        return false;
    }

    /**
     * Order matters: the counters are reset first, then the album header or the hint row is
     * placed, then the footer, and last the empty row, so the footer text is computed before the
     * empty row exists.
     */
    public void rebuildFooter(boolean batch){
        headerCount = 0;
        hintIndex = -1;

        if (viewMode == 2){
            headerCount += 1;
            items.add(0, new FileData(103));
        }else if (viewMode == 0 || viewMode == 1){
            if (hintEnabled && groupingEnabled){
                updateHintItem();
            }
        }

        // A footer is added only when at least one row exists beyond the header and hint rows. For
        // example, album mode with no data gives items=[103]: size 1 is not greater than 1, so
        // there is no footer, only the empty row.
        if (items.size() > headerCount + (hintIndex >= 0 ? 1 : 0)){
            items.add(new FileData(getFooterText(), 6660));
        }

        // The empty row stays last, after the footer.
        if (!batch){
            items.add(new FileData(10001));
        }
    }

    /**
     * 更新分组提醒条目
     */
    public void updateHintItem(){
        // 使用FileData对象表示标题
        hintIndex = -1;

        for (int index = 0; index < items.size(); index++) {
            FileData item = items.get(index);
            if (item.itemType == 121 || item.itemType == 122) {
                if (showHint){
                    item.name = hintText;
                    hintIndex = index;
                }else {
                    items.remove(item);
                    hintIndex = -1;
                }

                return;
            }

            if (item.itemType == 106 ||
                    "newCreate".equals(item.groupType)) {
                continue;
            }

            if (showHint){
                hintIndex = index;
                // The hint type follows the current mode: 121 in list mode, otherwise 122, which
                // selects the thumb hint layout.
                items.add(index, new FileData(hintText, viewMode == 0 ? 121 : 122));
            }

            return;
        }

        if (showHint){
            hintIndex = items.size();
            items.add(new FileData(hintText, viewMode == 0 ? 121 : 122));
        }
    }

    /**
     * The footer text and the check box visibility depend on batchMode. When refreshFooter did not
     * notify (fewer than two rows), notifyDataSetChanged is called here so the rows still rebind.
     */
    public void setBatchMode(boolean batchMode){
        this.batchMode = batchMode;
        if (!refreshFooter()){
            this.notifyDataSetChanged();
        }
    }

    /**
     * checkBox is assigned only by the list, thumb, album and group holders; it stays null
     * elsewhere, which is why binding null-checks it.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder{
        ImageView checkBox;

        BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class ListViewHolder extends BaseViewHolder{
        EllipsisTextView nameView;
        TextView msgView;
        ImageView iconView;
        LinearLayout videoMsgLayout;
        TextView unreadCountView;
        TextView unreadTagView;

        ListViewHolder(View itemView) {
            super(itemView);
            videoMsgLayout = itemView.findViewById(R.id.ll_video_msg);
            nameView = itemView.findViewById(R.id.tv_name);
            msgView = itemView.findViewById(R.id.tv_msg);
            iconView = itemView.findViewById(R.id.iv_icon);
            unreadCountView = itemView.findViewById(R.id.tv_unread_count);
            unreadTagView = itemView.findViewById(R.id.tv_unread_tag);
            checkBox = itemView.findViewById(R.id.tv_is_checked);
        }
    }

    /**
     * One layout serves folders, text documents, images and videos, and other files; binding
     * switches the visibility of each view for the branch that applies.
     */
    static class ThumbViewHolder extends BaseViewHolder{
        EllipsisTextView nameView;
        TextView msgView;
        TextView typeView;
        TextView sizeView;
        TextView wikiDetailView;
        ImageView iconView;
        ImageView imageView;
        LinearLayout videoMsgLayout;
        TextView unreadCountView;
        ImageView unreadTagView;
        ImageView playIcon;

        ThumbViewHolder(View itemView) {
            super(itemView);
            videoMsgLayout = itemView.findViewById(R.id.ll_video_msg);
            nameView = itemView.findViewById(R.id.tv_file_name);
            msgView = itemView.findViewById(R.id.tv_file_msg);
            typeView = itemView.findViewById(R.id.tv_file_type);
            sizeView = itemView.findViewById(R.id.tv_file_size);
            wikiDetailView = itemView.findViewById(R.id.tv_wiki_detail);
            iconView = itemView.findViewById(R.id.iv_icon);
            imageView = itemView.findViewById(R.id.iv_img);
            checkBox = itemView.findViewById(R.id.tv_is_checked);
            unreadCountView = itemView.findViewById(R.id.tv_unread_count);
            unreadTagView = itemView.findViewById(R.id.tv_unread_tag);
            playIcon = itemView.findViewById(R.id.iv_video_play_icon);
        }
    }

    static class AlbumViewHolder extends BaseViewHolder{
        ImageView iconView;
        LinearLayout videoMsgLayout;
        ImageView playIcon;

        AlbumViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            checkBox = itemView.findViewById(R.id.tv_is_checked);
            videoMsgLayout =  itemView.findViewById(R.id.ll_video_msg);
            playIcon = itemView.findViewById(R.id.iv_video_play_icon);
        }
    }

    /**
     * Shared by types 100 and 101; binding treats 101 as a plain group title and 100 as an
     * expandable group.
     */
    static class GroupViewHolder extends BaseViewHolder{
        TextView nameView;
        TextView tipView;
        ImageView expandIcon;
        ImageView addButton;
        ImageView takeButton;

        GroupViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            tipView = itemView.findViewById(R.id.tv_album_tip);
            checkBox = itemView.findViewById(R.id.tv_is_checked);
            expandIcon = itemView.findViewById(R.id.iv_group_state);
            addButton = itemView.findViewById(R.id.iv_dir_group_add_bt);
            takeButton = itemView.findViewById(R.id.iv_dir_group_take_bt);
        }
    }

    static class AlbumHeaderViewHolder extends BaseViewHolder {
        View headerLayout;
        TextView otherFileView;

        AlbumHeaderViewHolder(View itemView) {
            super(itemView);
            headerLayout = itemView.findViewById(R.id.fl_header);
            otherFileView = itemView.findViewById(R.id.tv_other_file);
        }
    }

    static class EmptyViewHolder extends BaseViewHolder {

        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class LoadMoreViewHolder extends BaseViewHolder{
        private TextView messageView;

        public LoadMoreViewHolder(@NonNull View itemView) {
            super(itemView);
            messageView = itemView.findViewById(R.id.tv_msg);
        }
    }

    static class NewCreateViewHolder extends BaseViewHolder{
        public NewCreateViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    static class PrivateSpaceViewHolder extends BaseViewHolder{
        private TextView messageView;

        public PrivateSpaceViewHolder(@NonNull View itemView) {
            super(itemView);
            messageView = itemView.findViewById(R.id.tv_msg);
        }
    }

    /**
     * Empty and new-create rows bind nothing, and the album header only gets its height and
     * hidden-file text. Load-more rows return after setting their text, so they get no click
     * listeners. Hint rows set their text and then fall through to the click listeners. Every
     * other row gets its type-specific bind and then its listeners.
     */
    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder,  @SuppressLint("RecyclerView") final int position) {
        if (holder instanceof EmptyViewHolder || holder instanceof NewCreateViewHolder){
            return;
        }

        if (holder instanceof AlbumHeaderViewHolder){
            AlbumHeaderViewHolder headerViewHolder = (AlbumHeaderViewHolder)holder;
            ViewGroup.LayoutParams layoutParams = headerViewHolder.headerLayout.getLayoutParams();
            layoutParams.height = headerHeight;
            headerViewHolder.headerLayout.setLayoutParams(layoutParams);
            if (hiddenCount > 0){
                // The hidden count is wrapped in a coloured font tag; for example, hiddenCount 3
                // shows 3 in that colour within the sentence.
                headerViewHolder.otherFileView.setText(Html.fromHtml("相册模式下仅展示图片和视频，有<font color='#90CFFF'>" + hiddenCount + "</font>个文件被隐藏"));
            }else {
                headerViewHolder.otherFileView.setText("");
            }

            return;
        }

        final FileData item = items.get(position);

        if (holder.checkBox != null) {
            holder.checkBox.setEnabled(!item.isDeleted());
        }
        // Deleted items are dimmed to 0.4 and disabled; the image branch of the thumb layout dims
        // them further to 0.2.
        holder.itemView.setAlpha(item.isDeleted() ? 0.4f : 1);
        holder.itemView.setEnabled(!item.isDeleted());

        if (holder instanceof PrivateSpaceViewHolder){
            ((PrivateSpaceViewHolder) holder).messageView.setText(item.getName());
        }

        if (holder instanceof LoadMoreViewHolder){
            ((LoadMoreViewHolder) holder).messageView.setText(item.getName());
            return;
        }

        boolean isItemChecked = item.isChecked;

        if (holder instanceof GroupViewHolder){
            GroupViewHolder itemViewHolder = (GroupViewHolder)holder;

            itemViewHolder.nameView.setText(item.groupName);

            // A type 101 group shows only its title, plus a check box in batch mode. Other groups
            // show an open or closed arrow, and outside batch mode they show add and take buttons
            // chosen by groupType.
            if (item.itemType == 101){
                itemViewHolder.nameView.setTextColor(primaryTextColor);
                itemViewHolder.expandIcon.setVisibility(View.GONE);
                itemViewHolder.addButton.setVisibility(View.GONE);
                itemViewHolder.takeButton.setVisibility(View.GONE);
                itemViewHolder.checkBox.setVisibility(batchMode ? View.VISIBLE : View.GONE);
            }else {
                itemViewHolder.nameView.setTextColor(secondaryTextColor);
                itemViewHolder.expandIcon.setVisibility(View.VISIBLE);
                itemViewHolder.expandIcon.setImageResource(item.isExpand ? R.drawable.ic_dir_group_open : R.drawable.ic_dir_group_close);

                if (batchMode){
                    itemViewHolder.checkBox.setVisibility(View.VISIBLE);
                    itemViewHolder.addButton.setVisibility(View.GONE);
                    itemViewHolder.takeButton.setVisibility(View.GONE);
                }else {
                    itemViewHolder.checkBox.setVisibility(View.GONE);

                    if ("dir".equals(item.groupType) || "wiki".equals(item.groupType)){
                        itemViewHolder.addButton.setVisibility(View.VISIBLE);
                        itemViewHolder.takeButton.setVisibility(View.GONE);
                    }else if ("img".equals(item.groupType)){
                        itemViewHolder.addButton.setVisibility(View.VISIBLE);
                        itemViewHolder.takeButton.setVisibility(View.VISIBLE);
                        itemViewHolder.takeButton.setImageResource(R.drawable.ic_dir_group_take_photo);
                    }else if ("video".equals(item.groupType)){
                        itemViewHolder.addButton.setVisibility(View.VISIBLE);
                        itemViewHolder.takeButton.setVisibility(View.VISIBLE);
                        itemViewHolder.takeButton.setImageResource(R.drawable.ic_dir_group_take_video);
                    }else {
                        itemViewHolder.addButton.setVisibility(View.GONE);
                        itemViewHolder.takeButton.setVisibility(View.GONE);
                    }

                    // Listeners are attached only outside batch mode; in batch mode both buttons
                    // are hidden, so earlier listeners on a reused holder cannot be reached.
                    itemViewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (groupListener != null){
                                groupListener.onNameChecked(item.groupType, true);
                            }
                        }
                    });

                    itemViewHolder.takeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (groupListener != null){
                                groupListener.onNameChecked(item.groupType, false);
                            }
                        }
                    });
                }
            }

        }else if (holder instanceof ListViewHolder){
            ListViewHolder itemViewHolder = (ListViewHolder)holder;

            // Three lines when multiline names are on, otherwise one.
            itemViewHolder.nameView.setMaxLines(multilineName ? 3 : 1);

            // The extension is passed only when showExtension is set; otherwise null is passed as
            // the suffix.
            itemViewHolder.nameView.setTextWithSuffix(item.getName(), showExtension ? item.getExt() : null);

            if (item.isDir()) {
                // Folders show date and child count; files show formatted size, date and last
                // editor.
                itemViewHolder.msgView.setText(item.date + "  " + item.childNum + "项");

            } else {
                itemViewHolder.msgView.setText(FileUtils.formatSize(item.size) + "  " + item.date + "  " + item.getLastEditorName());
            }

            loadIcon(item, itemViewHolder.iconView);

            itemViewHolder.videoMsgLayout.setVisibility(item.isVideo ? View.VISIBLE : View.GONE);

            // Folders show the count, capped so that 150 becomes "99+"; files show only the tag
            // icon.
            if (showUpdateCount && item.updateCount > 0){
                if (item.isDir()){
                    itemViewHolder.unreadCountView.setVisibility(View.VISIBLE);
                    itemViewHolder.unreadTagView.setVisibility(View.GONE);
                    itemViewHolder.unreadCountView.setText(item.updateCount > 99 ? "99+" : (item.updateCount + ""));
                }else {
                    itemViewHolder.unreadCountView.setVisibility(View.GONE);
                    itemViewHolder.unreadTagView.setVisibility(View.VISIBLE);
                }
            }else {
                itemViewHolder.unreadCountView.setVisibility(View.GONE);
                itemViewHolder.unreadTagView.setVisibility(View.GONE);
            }
        }else if (holder instanceof ThumbViewHolder){
            ThumbViewHolder itemViewHolder = (ThumbViewHolder) holder;

            if (item.isDir()){
                itemViewHolder.imageView.setVisibility(View.GONE);
                itemViewHolder.videoMsgLayout.setVisibility(View.GONE);
                itemViewHolder.playIcon.setVisibility(View.GONE);

                itemViewHolder.iconView.setVisibility(View.VISIBLE);
                itemViewHolder.msgView.setVisibility(View.VISIBLE);
                itemViewHolder.nameView.setVisibility(View.VISIBLE);
                itemViewHolder.typeView.setVisibility(View.VISIBLE);
                itemViewHolder.sizeView.setVisibility(View.GONE);

                itemViewHolder.wikiDetailView.setVisibility(View.GONE);
                itemViewHolder.iconView.setImageResource(item.iconDefault);
                itemViewHolder.msgView.setText(item.date);
                itemViewHolder.nameView.setTexts(item.getName());
                itemViewHolder.typeView.setText(item.childNum + "项");
            }else if (FileTypePredicates.isQuqiTextType(item.fileType)) {
                itemViewHolder.imageView.setVisibility(View.GONE);
                itemViewHolder.videoMsgLayout.setVisibility(View.GONE);
                itemViewHolder.playIcon.setVisibility(View.GONE);

                itemViewHolder.iconView.setVisibility(View.GONE);
                itemViewHolder.sizeView.setVisibility(View.GONE);

                itemViewHolder.wikiDetailView.setVisibility(View.VISIBLE);
                itemViewHolder.msgView.setVisibility(View.VISIBLE);
                itemViewHolder.nameView.setVisibility(View.VISIBLE);
                itemViewHolder.typeView.setVisibility(View.VISIBLE);

                itemViewHolder.wikiDetailView.setText(item.getDetail());
                itemViewHolder.msgView.setText(item.date + "  " + item.getLastEditorName());
                itemViewHolder.nameView.setTextWithSuffix(item.getName(), showExtension ? item.getExt() : null);

                itemViewHolder.typeView.setText(FileUtils.formatSize(item.size));
            }else if (item.isImg || (!showVideo && item.isVideo)){
                itemViewHolder.iconView.setVisibility(View.GONE);
                itemViewHolder.msgView.setVisibility(View.GONE);
                itemViewHolder.nameView.setVisibility(View.GONE);
                itemViewHolder.typeView.setVisibility(View.GONE);
                itemViewHolder.sizeView.setVisibility(View.GONE);
                itemViewHolder.wikiDetailView.setVisibility(View.GONE);

                itemViewHolder.imageView.setVisibility(View.VISIBLE);
                holder.itemView.setAlpha(item.isDeleted() ? 0.2f : 1);

                loadIcon(item, itemViewHolder.imageView);

                itemViewHolder.videoMsgLayout.setVisibility(item.isVideo ? View.VISIBLE : View.GONE);

                itemViewHolder.playIcon.setVisibility(item.isVideo ? View.VISIBLE : View.GONE);
            }else {
                itemViewHolder.imageView.setVisibility(View.GONE);
                itemViewHolder.videoMsgLayout.setVisibility(View.GONE);
                itemViewHolder.playIcon.setVisibility(View.GONE);

                itemViewHolder.iconView.setVisibility(View.VISIBLE);
                itemViewHolder.msgView.setVisibility(View.VISIBLE);
                itemViewHolder.nameView.setVisibility(View.VISIBLE);
                itemViewHolder.typeView.setVisibility(View.VISIBLE);

                itemViewHolder.wikiDetailView.setVisibility(View.GONE);
                itemViewHolder.iconView.setImageResource(item.iconDefault);

                itemViewHolder.msgView.setText(item.date + "  " + item.getLastEditorName());
                itemViewHolder.nameView.setTextWithSuffix(item.getName(), showExtension ? item.getExt() : null);

                // For "other" files the type view shows the extension and the size gets its own
                // view; otherwise the type view shows the size.
                if ("other".equals(item.groupType)){
                    itemViewHolder.sizeView.setVisibility(View.VISIBLE);
                    itemViewHolder.typeView.setText(item.getExt());
                    itemViewHolder.sizeView.setText(FileUtils.formatSize(item.size));
                }else {
                    itemViewHolder.sizeView.setVisibility(View.GONE);
                    itemViewHolder.typeView.setText(FileUtils.formatSize(item.size));
                }
            }

            if (showUpdateCount && item.updateCount > 0){
                if (item.isDir()){
                    itemViewHolder.unreadCountView.setVisibility(View.VISIBLE);
                    itemViewHolder.unreadTagView.setVisibility(View.GONE);
                    itemViewHolder.unreadCountView.setText(item.updateCount > 99 ? "99+" : (item.updateCount + ""));
                }else {
                    itemViewHolder.unreadCountView.setVisibility(View.GONE);
                    itemViewHolder.unreadTagView.setVisibility(View.VISIBLE);
                }
            }else {
                itemViewHolder.unreadCountView.setVisibility(View.GONE);
                itemViewHolder.unreadTagView.setVisibility(View.GONE);
            }
        }else if (holder instanceof AlbumViewHolder){
            AlbumViewHolder itemViewHolder = (AlbumViewHolder) holder;

            // INVISIBLE rather than GONE keeps the space of the check box and the video info, so
            // album cells keep one layout in and out of batch mode.
            itemViewHolder.checkBox.setVisibility(batchMode ? View.VISIBLE : View.INVISIBLE);
            itemViewHolder.playIcon.setVisibility(item.isVideo ? View.VISIBLE : View.GONE);

            loadIcon(item, itemViewHolder.iconView);

            itemViewHolder.videoMsgLayout.setVisibility(item.isVideo ? View.VISIBLE : View.INVISIBLE);
        }

        // Listeners report the position captured at bind time and the current viewMode. That
        // position counts header and hint rows, and toDataPosition removes them. Returning false
        // does not consume the long press.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemListener != null){
                    itemListener.onRangeChanged(position, viewMode, true);
                }
                return false;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null){
                    itemListener.onRangeChanged(position, viewMode, false);
                }
            }
        });

        if (holder.checkBox != null){
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null){
                        // 10002 marks a check box click
                        itemListener.onRangeChanged(position, 10002, false);
                    }
                }
            });
            // The selected state comes from item.isChecked, read before the type-specific bind.
            holder.checkBox.setSelected(isItemChecked);
        }
    }

    /**
     * Builds a remote request from iconUrl with its cache key, or from the default icon when
     * iconUrl is null. It is signed with the item version, so a new version does not reuse a
     * cached image. For images, a local path stored in DataCache under quqiId_1_nodeId_version
     * (for example quqiId 7, nodeId 42, version 3 gives "7_1_42_3") is loaded first when it names
     * an existing file, with the remote request as its thumbnail.
     */
    public void loadIcon(FileData item, ImageView imageView){
        if (null == item || null == imageView) {
            return;
        }

        boolean isImage = false;
        GlideRequest<Drawable> requestBuilder = GlideHelper.getGlideRequests(context)
                .load(item.iconUrl != null ? new MyGlideUrl(item.iconUrl, item.iconCacheKey) : item.iconDefault)
                .signature(new ObjectKey(item.version))
                .error(item.iconDefault);

        // 本地缓存优先加载
        if (item.isImg) {
            String imagePath = DataCache.getInstance().getData(item.quqiId + "_1_" + item.nodeId + "_" + item.version);
            if (FileTypeUtils.isImageFileName(imagePath)) {
                File imageFile = new File(imagePath);
                if (imageFile.exists() && imageFile.isFile()) {
                    isImage = true;
                    GlideHelper.getGlideRequests(context)
                            .load(imageFile)
                            .signature(new ObjectKey(item.version))
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .placeholder(item.iconDefault)
                            .thumbnail(requestBuilder)
                            .into(imageView);
                }
            }
        }

        // Without a usable local file, only the remote or default request loads.
        if (!isImage) {
            requestBuilder.placeholder(item.iconDefault).into(imageView);
        }
    }

    /**
     * Both listeners may stay null; every callback checks for null before calling them.
     */
    public void setItemListener(OnRangeChangeListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setGroupListener(OnNameCheckedListener groupListener) {
        this.groupListener = groupListener;
    }
}
