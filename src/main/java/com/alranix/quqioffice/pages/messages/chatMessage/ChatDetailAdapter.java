/*
 * Renders a chat message list in a RecyclerView, where each item's itemType picks a header, left
 * or right text, left or right file, or fallback plain layout. Binding turns the HTML content into
 * text, makes URL-like substrings into clickable blue spans that report to the link listener, and
 * loads the avatar. For file messages it builds one row per file, plus a footer that opens the
 * folder or the recycle bin through the file listener. The adapter keeps its own list with a
 * synthetic header at index 0, inserted by the constructor and by setItems, and setHeaderText
 * rewrites that header's text. Listeners are read when a click fires, so they may be set after
 * binding, and a null listener just ignores the click.
 */
package com.alranix.quqioffice.pages.messages.chatMessage;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alranix.quqioffice.GlideHelper;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.listeners.Marker;
import com.alranix.quqioffice.listeners.OnSelectionListener;
import com.alranix.quqioffice.listeners.OnTextSelectedListener;
import com.alranix.quqioffice.model.ChatDetailContent;
import com.alranix.quqioffice.model.ChatDetailData;
import com.alranix.quqioffice.widget.LinkClickMovementMethod;

import app.util.DensityUtils;
import file.type.FileIcons;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids come from each item's itemType; onCreateViewHolder maps these values and sends
     * any other value to the plain SimpleViewHolder layout.
     */
    private static final int TYPE_LEFT_COMMON = 2;
    private static final int TYPE_LEFT_FILES = 3;
    private static final int TYPE_RIGHT_COMMON = 4;
    private static final int TYPE_RIGHT_FILES = 5;
    private static final int TYPE_HEADER = 10002;
    // Sub type whose files are shown struck through and open the recycle bin
    private static final int SUB_TYPE_RECYCLED = 101;
    private Context context;
    /**
     * The adapter's own copy of the list, with the header row at index 0 after the constructor or
     * setItems, so inserting the header never touches the caller's list.
     */
    private List<ChatDetailData.ChatDetail> items;
    private LayoutInflater inflater;
    private OnSelectionListener fileListener;
    private Pattern linkPattern;
    private OnTextSelectedListener linkListener;
    /**
     * Holds a dp value until the constructor converts it to pixels, as does paddingVertical; both
     * pad the footer under the file rows.
     */
    private int paddingHorizontal = 38;
    private int paddingVertical = 10;
    /**
     * Replaced in the constructor by 0.7dp in pixels and used as the height of the file-list
     * dividers.
     */
    private int lineHeight = 1;
    /**
     * Set to 1 each time addHeaderItem runs; no shown code sets it to any other value.
     */
    private int headerShown;


    public ChatDetailAdapter(Context context, List<ChatDetailData.ChatDetail> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        if (items != null) {
            this.items.addAll(items);
        }
        paddingHorizontal = DensityUtils.dpToPx(context, paddingHorizontal);
        paddingVertical = DensityUtils.dpToPx(context, paddingVertical);
        lineHeight = DensityUtils.dpToPx(context, 0.7f);
        String regex =
                "((http[s]{0,1})://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|(" +
                        "[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)";
        linkPattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        // The header goes in after the copy so that it sits at index 0, ahead of every message.
        addHeaderItem();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each item's own itemType is the view type, so a value outside the known ids falls
        // through to SimpleViewHolder.
        return items.get(position).itemType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatDetailData.ChatDetail item = items.get(position);
        // Header and plain holders are not BaseViewHolder subclasses, so they must return here
        // before the casts below.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).messageView.setText(item.content);
            return;
        }
        if (holder instanceof SimpleViewHolder) {
            ((SimpleViewHolder) holder).messageView.setText(item.contentObj.content);
            return;
        }

        // Left holders show the time before the sender name, while right holders put the sender
        // first.
        if (holder instanceof LeftCommonViewHolder || holder instanceof LeftFilesViewHolder) {
            ((BaseViewHolder) holder).nameTimeView.setText(item.time + " " + item.senderName);
        } else if (holder instanceof RightCommonViewHolder) {
            ((RightCommonViewHolder) holder).readCountView.setText(item.readCount + "人已读");
            ((BaseViewHolder) holder).nameTimeView.setText(item.senderName + " " + item.time);
        } else {
            ((BaseViewHolder) holder).nameTimeView.setText(item.senderName + " " + item.time);
        }

        // Html.fromHtml strips the tags first, so the link offsets refer to the displayed text,
        // not the raw HTML.
        SpannableString spannable = new SpannableString(Html.fromHtml(item.contentObj.content));
        Matcher matcher = linkPattern.matcher(spannable);
        int lastEnd = 0;
        // find(lastEnd) resumes after the previous match, and lastEnd - link.length() equals the
        // match start; for example, in "see a.com now" the match covers 4..9, so the span runs
        // 4..9 and the next search starts at 9.
        while (matcher.find(lastEnd)) {
            lastEnd = matcher.end();
            // Captured on each pass so that every span reports its own link text.
            String link = matcher.group();
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (linkListener != null) {
                        linkListener.onTextSelected(link);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Links are drawn blue and without the default underline.
                    ds.setUnderlineText(false);
                    ds.setColor(ChatDetailAdapter.this.context.getResources().getColor(R.color.blue));
                }
            }, lastEnd - link.length(), lastEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((BaseViewHolder) holder).contentView.setText(spannable);
        ((BaseViewHolder) holder).contentView.setMovementMethod(LinkClickMovementMethod.getInstance());
        // A positive iconRes means a local drawable replaces the sender's icon; otherwise
        // senderIcon is loaded, with the default team icon as the placeholder.
        GlideHelper.with(context)
                .load(item.iconRes > 0 ? item.iconRes : item.senderIcon)
                .placeholder(R.drawable.default_team_icon)
                .into(((BaseViewHolder) holder).avatarView);
        ((BaseViewHolder) holder).avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avatar taps only log an analytics event.
                AnalyticsUtil.logEvent(context, "message_details_avatar_click");
            }
        });

        if (holder instanceof RightCommonViewHolder) {
            ((RightCommonViewHolder) holder).readCountView.setText(item.readCount + "人已读");
        }

        // Only LeftFilesViewHolder and RightFilesViewHolder reach this block, since the text
        // holders have no file container.
        if (!(holder instanceof CommonViewHolder) && holder instanceof FilesViewHolder) {
            FilesViewHolder filesViewHolder = (FilesViewHolder) holder;
            List<ChatDetailContent.ChatFile> files = item.contentObj.files;
            if (files != null && files.size() >= 1) {
                // Set to visible again because a reused holder may have been hidden for an earlier
                // message without files.
                filesViewHolder.filesContainer.setVisibility(View.VISIBLE);
                // Rows from the holder's previous binding are cleared before the rebuild;
                // otherwise they would pile up.
                filesViewHolder.filesContainer.removeAllViews();
                // Messages with the recycled sub type strike through every file name.
                int flag = item.contentObj.subType == SUB_TYPE_RECYCLED ? Paint.STRIKE_THRU_TEXT_FLAG : 0;
                boolean left = holder instanceof LeftFilesViewHolder;
                for (int j = 0; j < item.contentObj.files.size(); j++) {
                    // Dividers go only between rows here; one more is added after the last row,
                    // above the footer.
                    if (j > 0) {
                        filesViewHolder.filesContainer.addView(createDivider(left));
                    }

                    // An effectively final copy of j for the click listener, because Java requires
                    // captured locals to be effectively final.
                    int index = j;
                    ViewGroup fileItem = (ViewGroup) inflater.inflate(
                            left ? R.layout.chat_detail_files_left_item_layout : R.layout.chat_detail_files_right_item_layout,
                            null);
                    filesViewHolder.filesContainer.addView(fileItem);
                    ImageView iconView = fileItem.findViewById(R.id.iv_icon);
                    TextView nameView = fileItem.findViewById(R.id.tv_name);
                    // setPaintFlags replaces all paint flags, so with 0 it also drops
                    // anti-aliasing, which the next line turns back on.
                    nameView.setPaintFlags(flag);
                    nameView.getPaint().setAntiAlias(true);// 抗锯齿
                    nameView.setText(item.contentObj.files.get(j).nodeName);
                    iconView.setImageResource(FileIcons.iconForType(item.contentObj.files.get(index).fileType));
                    fileItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is read at click time, so a listener set after binding
                            // still gets the click.
                            if (fileListener == null || item.contentObj.files.size() < 1) {
                                return;
                            }

                            ChatDetailContent.ChatFile file = item.contentObj.files.get(index);
                            // The first argument is false for a file row; the footer passes true,
                            // with parentId and an empty type and name instead of the file's
                            // fields.
                            fileListener.onOptionChanged(false,
                                    item.contentObj.subType == SUB_TYPE_RECYCLED,
                                    file.nodeId,
                                    file.fileType,
                                    file.nodeName);
                        }
                    });
                }

                filesViewHolder.filesContainer.addView(createDivider(left));
                // The footer row follows the final divider; a tap reports the message's parentId
                // and recycled flag.
                TextView textView = new TextView(context);
                textView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                textView.setTextColor(context.getResources().getColor(R.color.gray_999));
                textView.setTextSize(12);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fileListener == null) return;
                        fileListener.onOptionChanged(true,
                                item.contentObj.subType == SUB_TYPE_RECYCLED,
                                item.contentObj.parentId,
                                "",
                                "");
                    }
                });
                // A single file shows the open-folder label, while several files show a centred
                // show-all label; recycled messages keep the open-recycle-bin label in both cases
                // and use start gravity when there are several files.
                if (item.contentObj.files.size() == 1) {
                    textView.setText(item.contentObj.subType == SUB_TYPE_RECYCLED ?
                            "打开回收站" : "打开目录");
                    filesViewHolder.filesContainer.addView(textView);
                } else {
                    textView.setGravity(item.contentObj.subType == SUB_TYPE_RECYCLED ?
                            Gravity.START : Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                    textView.setText(item.contentObj.subType == SUB_TYPE_RECYCLED ?
                            "打开回收站" : "显示全部");
                    filesViewHolder.filesContainer.addView(textView);
                }
            } else {
                // A null or empty file list hides the container, so a reused holder does not show
                // rows from a previous message.
                filesViewHolder.filesContainer.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return new HeaderViewHolder(inflater.inflate(R.layout.item_type_refresh_header, parent, false));
            case TYPE_LEFT_COMMON:
                return new LeftCommonViewHolder(inflater.inflate(R.layout.chat_detail_left_common_item, parent, false));
            case TYPE_LEFT_FILES:
                return new LeftFilesViewHolder(inflater.inflate(R.layout.chat_detail_left_files_item, parent, false));
            case TYPE_RIGHT_COMMON:
                return new RightCommonViewHolder(inflater.inflate(R.layout.chat_detail_right_common_item, parent, false));
            case TYPE_RIGHT_FILES:
                return new RightFilesViewHolder(inflater.inflate(R.layout.chat_detail_right_files_item, parent, false));
            default:
                return new SimpleViewHolder(inflater.inflate(R.layout.chat_detail_simple_item, parent, false));
        }
    }

    public void setItems(List<ChatDetailData.ChatDetail> items) {
        // Clearing first keeps exactly one header, since addHeaderItem inserts a new one on every
        // call.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        addHeaderItem();
        notifyDataSetChanged();
    }

    /**
     * Inserts without checking for an existing header, so call it only on a list that has none, as
     * the constructor and setItems do.
     */
    public void addHeaderItem() {
        headerShown = 1;
        ChatDetailData.ChatDetail headerDetail = new ChatDetailData.ChatDetail();
        headerDetail.itemType = TYPE_HEADER;
        headerDetail.content = "无更多评论";
        items.add(0, headerDetail);
    }

    public int getHeaderShown() {
        return headerShown;
    }

    public void setHeaderText(String content) {
        // Only updates when index 0 holds the header row; otherwise the call has no effect.
        if (items.size() > 0 && items.get(0).itemType == TYPE_HEADER) {
            items.get(0).content = content;
            notifyDataSetChanged();
        }
    }

    public void setFileListener(OnSelectionListener listener) {
        this.fileListener = listener;
    }

    public void setLinkListener(OnTextSelectedListener linkListener) {
        this.linkListener = linkListener;
    }

    /**
     * The divider is full width and lineHeight pixels tall, with different colours for left and
     * right bubbles; it uses LinearLayout params to match the files container.
     */
    private View createDivider(boolean left) {
        View view = new View(context);
        view.setBackgroundColor(context.getResources().getColor(left ? R.color.line_color : R.color.chat_right_line));
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight));
        return view;
    }

    public void setLoadListener(Marker listener) {
    }

    /**
     * Fallback holder for unknown view types, which binds contentObj.content with no HTML or link
     * handling.
     */
    static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public TextView messageView;

        public SimpleViewHolder(@NonNull View itemView) {
            super(itemView);
            messageView = itemView.findViewById(R.id.tv_msg);
        }
    }

    /**
     * Shared fields for the message holders; each concrete subclass fills them from its own
     * layout, which must contain the ids it looks up.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public TextView nameTimeView;
        public TextView contentView;
    }

    /**
     * Text message holder; the subclasses fill importantTagView, but this adapter never binds it.
     */
    static class CommonViewHolder extends BaseViewHolder {

        public CommonViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public TextView readCountView;
        public ImageView importantTagView;
    }

    /**
     * File message holder whose filesContainer receives the rows built in onBindViewHolder.
     */
    static class FilesViewHolder extends BaseViewHolder {

        public FilesViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public LinearLayout filesContainer;
    }

    static class LeftCommonViewHolder extends CommonViewHolder {
        public LeftCommonViewHolder(@NonNull View itemView) {
            super(itemView);
            this.avatarView = itemView.findViewById(R.id.iv_icon);
            this.nameTimeView = itemView.findViewById(R.id.tv_name);
            this.contentView = itemView.findViewById(R.id.tv_msg);
            this.importantTagView = itemView.findViewById(R.id.iv_important_tag);
        }
    }

    static class LeftFilesViewHolder extends FilesViewHolder {
        public LeftFilesViewHolder(@NonNull View itemView) {
            super(itemView);
            this.avatarView = itemView.findViewById(R.id.iv_icon);
            this.nameTimeView = itemView.findViewById(R.id.tv_name);
            this.contentView = itemView.findViewById(R.id.tv_msg);
            this.filesContainer = itemView.findViewById(R.id.ll_files);
        }
    }

    /**
     * The only holder that fills readCountView, which onBindViewHolder sets to the item's read
     * count.
     */
    static class RightCommonViewHolder extends CommonViewHolder {

        public RightCommonViewHolder(@NonNull View itemView) {
            super(itemView);
            this.avatarView = itemView.findViewById(R.id.iv_icon);
            this.nameTimeView = itemView.findViewById(R.id.tv_name);
            this.contentView = itemView.findViewById(R.id.tv_msg);
            this.readCountView = itemView.findViewById(R.id.tv_read_num);
            this.importantTagView = itemView.findViewById(R.id.iv_important_tag);
        }
    }

    static class RightFilesViewHolder extends FilesViewHolder {
        public RightFilesViewHolder(@NonNull View itemView) {
            super(itemView);
            this.avatarView = itemView.findViewById(R.id.iv_icon);
            this.nameTimeView = itemView.findViewById(R.id.tv_name);
            this.contentView = itemView.findViewById(R.id.tv_msg);
            this.filesContainer = itemView.findViewById(R.id.ll_files);
        }
    }

    /**
     * Shows the header row's content string, which starts as the no-more-comments text until
     * setHeaderText replaces it.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView messageView;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            messageView = itemView.findViewById(R.id.tv_msg);
        }
    }
}
