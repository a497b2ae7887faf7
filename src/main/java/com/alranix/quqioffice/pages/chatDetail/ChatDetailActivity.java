/*
 * Shows one team's message thread, optionally tied to a node, loading messages through
 * ChatPresenter and drawing them in a RecyclerView via ChatMessageAdapter. Launch extras are
 * injected in initViews and the presenter and adapter are created in initListeners; initData uses
 * both views and the presenter, so it depends on those two running first. The presenter answers
 * through the ChatView callbacks at the end of the class, and EventBus events update read state,
 * levels and deletions, refresh the team and complete @-mentions. A TextWatcher keeps a list of
 * passport ids paired by position with the tab-terminated "@name" mentions in the input, and
 * sending turns those mentions into HTML spans.
 */
package com.alranix.quqioffice.pages.chatDetail;

import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.manager.ChatStatus;
import com.alranix.quqioffice.manager.TeamManager;
import com.alranix.quqioffice.event.MessageEvent;
import com.alranix.quqioffice.listener.FileClickListener;
import com.alranix.quqioffice.listener.LinkClickListener;
import com.alranix.quqioffice.listener.MessageMenuListener;
import com.alranix.quqioffice.listener.OpenUrlCallback;
import com.alranix.quqioffice.http.iterface.ApiUrl;
import com.alranix.quqioffice.http.socket.res.ChatMsgStateChange;
import com.alranix.quqioffice.tools.CacheStore;
import com.alranix.quqioffice.tools.NumberUtils;
import com.alranix.quqioffice.tools.open.ChatJumpHelper;
import com.alranix.quqioffice.tools.open.FileOpenBuilder;
import com.alranix.quqioffice.model.AtUserComplete;
import com.alranix.quqioffice.model.ChatDetailData;
import com.alranix.quqioffice.model.SelectMedia;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.UpdateAccessToken;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.pages.docPreview.mediaPreview.MediaPreviewManager;
import com.alranix.quqioffice.utils.audioPlayer.AudioPlayItem;
import com.alranix.quqioffice.widget.popMenu.PopMenu;
import com.alranix.quqioffice.widget.popMenu.PopMenuClickListener;
import com.alranix.quqioffice.widget.popMenu.PopMenuItem;
import lib.base.common.utils.Logger;
import lib.base.common.utils.media.MediaTypeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/chatDetailPage")
public class ChatDetailActivity extends BaseActivity implements ChatView, View.OnClickListener {

    /**
     * Team id, passed to message loads, team lookups and most navigations from this page.
     */
    @Autowired(name = "QUQI_ID")
    public long quqiId;

    /**
     * A non-zero value hides the transfer, market and go-to-directory icons in initViews; it stays
     * 0 when the extra is absent.
     */
    @Autowired(name = "NODE_ID")
    public long nodeId;

    @Autowired(name = "DIR_NAME")
    public String dirName;

    /**
     * initData replaces null with an empty string before the first load, while paging loads pass
     * empty strings instead of these two values.
     */
    @Autowired(name = "chat_group_id")
    public String chatGroupId;

    @Autowired(name = "chat_token")
    public String chatToken;

    private RecyclerView recyclerView;
    private EditText inputEdit;
    private ImageView importantIcon;
    private ImageView categoryTagIcon;
    private TextView emptyView;
    private ChatMessageAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Created in initListeners and used to post the scroll-to-bottom after the list shrinks.
     */
    private Handler handler;
    /**
     * Decides whether the category tag icon shows; event 114 fetches it again.
     */
    Team team;

    /**
     * Created in initListeners; every load goes through it, and it reports back through the
     * ChatView methods.
     */
    ChatPresenter presenter;

    private ImageView rightTwoIcon;
    private ImageView gotoDirIcon;
    private ImageView marketIcon;
    /**
     * Guards paging: it is cleared when an older-page load starts, so repeated idle-scroll events
     * don't start another, and showMessages sets it again.
     */
    private boolean hasMore = true;

    // @人 相关状态
    private boolean editingMention = false;
    /**
     * False only while the activity rewrites the input itself (mention removal or insertion), so
     * the watcher ignores that one change; beforeTextChanged then resets it to true.
     */
    private boolean skipWatcher = true;
    Matcher atMatcher;
    Pattern atPattern = Pattern.compile("@.+?\t");
    /**
     * Bounds of the mention a deletion falls inside, set in beforeTextChanged and used in
     * afterTextChanged; -1 means there is none.
     */
    private int mentionStart = -1;
    private int mentionEnd = -1;
    /**
     * Start index of the latest user insertion. afterTextChanged checks it for a typed '@', and
     * event 111 inserts the chosen name after it; reset to -1 once used.
     */
    private int atPosition = -1;
    /**
     * Index i holds the id for the i-th mention in the text, which is how the send code pairs ids
     * with mentions.
     */
    private List<String> mentionPassportIds = new ArrayList<>();



    @Override
    protected int getLayoutId() {
        return R.layout.chat_detail_activity_layout;
    }

    @Override
    protected void initData() {
        // The ChatStatus singleton is flagged while this page is open, and the loading state is
        // cleared in showMessages or showNoMoreComments.
        showLoading();
        ChatStatus.getInstance().inChatPage = true;
        if (chatGroupId == null) chatGroupId = "";
        if (chatToken == null) chatToken = "";
        // Type 3 is the value used when the important filter is off (2 when it is on).
        presenter.loadMessages(quqiId, nodeId, chatGroupId, chatToken, 3);
        team = TeamManager.getInstance().getTeam(quqiId);
        // The category tag shows only for a team admin (isAdmin 1) whose team has parentType 0;
        // INVISIBLE keeps its layout space.
        categoryTagIcon.setVisibility((team != null && team.isAdmin == 1 && team.parentType == 0) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void initViews() {
        // Injection has to come first, because dirName feeds the title and nodeId drives the icon
        // visibility below.
        ARouter.getInstance().inject(this);
        inputEdit = findViewById(R.id.et_input);
        importantIcon = findViewById(R.id.iv_important);
        recyclerView = findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.tv_empty);
        categoryTagIcon = findViewById(R.id.iv_category_tag);
        rightTwoIcon = titleBar.findViewById(R.id.iv_right_icon_two);
        marketIcon = titleBar.findViewById(R.id.iv_right_icon_market);
        gotoDirIcon = findViewById(R.id.iv_goto_dir);
        titleBar.setLeftTitle(dirName);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setScrollbarFadingEnabled(true);
        // With a specific node the team-level title icons are hidden.
        if (nodeId != 0) {
            rightTwoIcon.setVisibility(View.GONE);
            marketIcon.setVisibility(View.GONE);
            gotoDirIcon.setVisibility(View.GONE);
            titleBar.setRightIconVisible(View.GONE);
        }
    }

    @Override
    protected void initListeners() {
        // Unregistered in onDestroy; subscribers run on the main thread.
        EventBus.getDefault().register(this);
        TeamManager.getInstance().refreshTeam(quqiId);
        handler = new Handler();
        presenter = new ChatPresenterImpl(this);
        // Starts with null data; rows arrive through addMessages in the view callbacks.
        adapter = new ChatMessageAdapter(context, null);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Paging trigger: when scrolling stops with the first item fully visible,
                    // older messages are requested, filtered by the current important toggle.
                    if (hasMore && adapter.getItemCount() > 0 && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        Logger.d("quqi", "加载更多");
                        adapter.showHint("加载中...");
                        // Cleared before the request so later idle events don't repeat it;
                        // showNoMoreComments leaves it false, so paging stops after that.
                        hasMore = false;
                        presenter.loadMessages(quqiId, nodeId, "", "", importantIcon.isSelected() ? 2 : 3);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        adapter.setFileClickListener(new FileClickListener() {
            @Override
            public void onFileClick(boolean recycled, boolean deleted, long nodeId, String fileType, String fileName) {
                // 文件是否被删除和回收
                if (!recycled && deleted) {
                    // Deleted but not recycled: only a toast. Recycled and deleted: the team's
                    // recycle page opens instead.
                    showToast("文件已删除");
                    return;
                } else if (recycled && deleted) {
                    ARouter.getInstance().build("/app/recyclerPage")
                            .withLong("QUQI_ID", quqiId)
                            .navigation();
                    return;
                }
                // Recycled items and folders open in the file list at that node, flagged as coming
                // from chat.
                if (recycled || "folder".equals(fileType) || "dir".equals(fileType)) {
                    ARouter.getInstance().build("/app/fileListActivity")
                            .withLong("QUQI_ID", quqiId)
                            .withLong("NODE_ID", nodeId)
                            .withString("DIR_NAME", fileName)
                            .withBoolean("IS_COME_FROM_CHAT", true)
                            .navigation();
                } else if (MediaTypeUtils.isVideo(fileType) || MediaTypeUtils.isImage(fileType)) {
                    // Images and videos preview as a one-item media list.
                    List<SelectMedia> mediaList = new ArrayList<>();
                    mediaList.add(new SelectMedia(quqiId, nodeId, fileName, MediaTypeUtils.isVideo(fileType)));
                    MediaPreviewManager.getInstance().preview(mediaList);
                } else {
                    // For audio, a one-item play list is stored as JSON in CacheStore under this
                    // key before the file is opened.
                    if (MediaTypeUtils.isAudio(fileType)) {
                        List<AudioPlayItem> latestItems = new ArrayList<>();
                        AudioPlayItem currentItem = new AudioPlayItem(fileName, quqiId, nodeId);
                        latestItems.add(currentItem);
                        CacheStore.getInstance().put("open_audio_data_KEY", MyAppAgent.getApp().getGson().toJson(latestItems));
                    }
                    // Opened with preview and download both off.
                    FileOpenBuilder.from(ChatDetailActivity.this)
                            .setPreview(false)
                            .setQuqiId(quqiId)
                            .setNodeId(nodeId)
                            .setFileType(fileType)
                            .setFileName(fileName)
                            .setDownloadable(false)
                            .open();
                }
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // A negative start is ignored and leaves all mention state untouched.
                if (start < 0) {
                    return;
                }
                // A change that removes more characters than it adds counts as a deletion; a
                // backspace gives count 1 and after 0.
                editingMention = count > after;
                // Only user deletions (skipWatcher true) look for the mention containing the start
                // of the removed range.
                if (s != null && editingMention && skipWatcher) {
                    skipWatcher = true;
                    atMatcher = atPattern.matcher(s);
                    mentionEnd = -1;
                    mentionStart = -1;
                    // count2 is the 1-based number of the current match, so the id at count2-1 is
                    // dropped to keep the list aligned. For "@A\t@B\t", deleting the tab at 5
                    // lands in the second match (3 to 6), which removes id 1 and sets the bounds
                    // to 3 and 5.
                    int count2 = 0;
                    while (atMatcher.find()) {
                        count2++;
                        if (start >= atMatcher.start() && start < atMatcher.end()) {
                            if (mentionPassportIds.size() > count2 - 1) {
                                mentionPassportIds.remove(count2 - 1);
                            }
                            mentionStart = atMatcher.start();
                            // The end is shifted down by one because it is applied to the text
                            // after a one-character deletion has shortened the mention.
                            mentionEnd = atMatcher.end() - 1;
                            break;
                        }
                    }
                } else {
                    // Any other change: a user edit records where it started, and a programmatic
                    // edit is skipped once and the flag restored.
                    if (skipWatcher) {
                        atPosition = start;
                    } else {
                        skipWatcher = true;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    // If the deletion was inside a mention, the rest of that mention is cut out by
                    // joining the text before mentionStart with the text from mentionEnd; for
                    // "@A\t@B" and bounds 3 and 5 this leaves "@A\t".
                    if (editingMention) {
                        if (mentionStart > -1 && mentionEnd > -1) {
                            // Set before setText so the watcher calls triggered by setText are not
                            // taken as a user edit.
                            skipWatcher = false;
                            StringBuffer buffer = new StringBuffer();
                            CharSequence prevSequence = s.subSequence(0, mentionStart);
                            CharSequence lastSequence = s.subSequence(mentionEnd, s.length());
                            buffer.append(prevSequence);
                            buffer.append(lastSequence);
                            mentionEnd = -1;
                            mentionStart = -1;
                            inputEdit.setText(buffer);
                            inputEdit.setSelection(buffer.length());
                        }
                    } else {
                        // After an insertion, a '@' at its start opens the member list with page
                        // type 5; event 111 later inserts the chosen member at the same
                        // atPosition.
                        if (atPosition >= 0) {
                            String atString = Character.toString(s.charAt(atPosition));
                            if ("@".equals(atString)) {
                                ARouter.getInstance().build("/app/teamMembers")
                                        .withInt("PAGE_TYPE", 5)
                                        .withLong("QUQI_ID", quqiId)
                                        .navigation();
                            }
                        }
                    }
                } else {
                    // Clearing the input also drops every stored mention id.
                    mentionPassportIds.clear();
                }
            }
        });
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is handled here; returning false lets other actions keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (inputEdit.getText() == null) {
                        showToast("不能发送空消息");
                        return true;
                    }
                    String content = inputEdit.getText().toString();
                    // Empty or whitespace-only input is rejected with a toast.
                    if (TextUtils.isEmpty(content)||"".equals(content.trim())) {
                        showToast("不能发送空消息");
                        return true;
                    }
                    // Characters such as < and & in the user's text become entities, while the
                    // span markup added below stays as raw HTML.
                    content = TextUtils.htmlEncode(content);
                    if (!TextUtils.isEmpty(content)) {
                        // Each tab ends a mention, so segment i is paired with
                        // mentionPassportIds[i]. The text from its last '@' onward becomes the
                        // mention span, and &nbsp; takes the tab's place.
                        String[] splits = content.split("\t");
                        StringBuilder builder = new StringBuilder();
                        StringBuilder mentionPassportIdsBuilder = new StringBuilder();
                        for (int i = 0; i < splits.length; i++) {
                            String splitString = splits[i];
                            // Example: "hi @Ann\tok" with ids [p1] splits into "hi @Ann" and "ok";
                            // the first becomes "hi " plus a span carrying p1 around "@Ann"
                            // followed by &nbsp;, the second is kept as it is, and the id string
                            // is "p1".
                            int atPosition = splitString.lastIndexOf("@");
                            // A segment with no '@', or with no id at its index, stays plain text,
                            // and the split drops its tab.
                            if (atPosition > -1 && i < mentionPassportIds.size()) {
                                // @人
                                mentionPassportIdsBuilder.append(mentionPassportIds.get(i));
                                mentionPassportIdsBuilder.append(",");
                                builder.append(splitString.substring(0, atPosition));
                                builder.append("<span class=\"atwho-inserted\" contenteditable=\"false\"><span data-atwho-passport-id=\"");
                                builder.append(mentionPassportIds.get(i));
                                builder.append("\">");
                                builder.append(splitString.substring(atPosition));
                                builder.append("</span></span>&nbsp;");
                            } else {
                                builder.append(splitString);
                            }
                        }
                        if (mentionPassportIdsBuilder.length() > 0) {
                            // Removes the trailing comma, so three ids give "a,b,c".
                            mentionPassportIdsBuilder.deleteCharAt(mentionPassportIdsBuilder.length() - 1);
                        }
                        presenter.sendMessage(builder.toString(), quqiId, nodeId, mentionPassportIdsBuilder.toString());
                        return true;
                    }
                    return true;
                }
                return false;
            }
        });
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 列表高度变小时，将recyclerView滚动到最后一条数据
                if (bottom < oldBottom && adapter != null && adapter.getItemCount() > 0 && handler != null) {
                    // Posted so the scroll runs after the current layout pass has finished.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                        }
                    }, 0);
                }
            }
        });
        adapter.setMessageMenuListener(new MessageMenuListener() {
            @Override
            public void onMessageMenu(int position, View v) {
                // A position without a message item opens no menu.
                ChatDetailData.ChatDetail detail = adapter.getItem(position);
                if (detail == null) {
                    return;
                }
                PopMenu popMenu = new PopMenu(context);
                PopMenuItem shareItem = new PopMenuItem(context);
                shareItem.setId(8);
                // The menu has a single item whose label depends on the level: level 1 offers
                // "important", any other level offers "cancel".
                shareItem.setTitle(detail.messageLevel == 1 ? "重要" : "取消");
                popMenu.addItem(shareItem);

                popMenu.setOutsideDismiss(true);
                popMenu.prepare();
                popMenu.setAnchorView(v);
                popMenu.setBackgroundColor(Color.BLACK);
                popMenu.create();
                popMenu.setClickListener(new PopMenuClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        if (index == 0) {
                            popMenu.dismiss();
                            // Subtracting the header rows turns the adapter position into the
                            // index in the message list; the level flips between 1 and 2.
                            int layoutPosition = position - adapter.getHeaderCount();
                            presenter.setMessageLevel(layoutPosition, detail.id, detail.messageLevel == 1 ? 2 : 1);
                        }
                    }
                });
                popMenu.show();
            }
        });
        adapter.setLinkClickListener(new LinkClickListener() {
            @Override
            public void onLinkClick(String url) {
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                openUrl(url);
            }
        });
        rightTwoIcon.setOnClickListener(this);
        marketIcon.setOnClickListener(this);
        gotoDirIcon.setOnClickListener(this);
        importantIcon.setOnClickListener(this);
    }

    public void openUrl(String url){
        Logger.d("quqi","openUrl: "+url);
        //https 替换
        if (!url.startsWith("https://") && !url.startsWith("http://")) {
            url = ApiUrl.SCHEME + url;
        }
        url = url.replaceFirst("http://", "https://");
        // 判断是否为站内链接
        Pattern pattern = Pattern.compile("quqi\\.\\w+\\.(com)");
        Matcher matcher = pattern.matcher(url);
        if (matcher.find() || url.startsWith(ApiUrl.getHost())) {
            String path = url.substring(8);
            String[] datas = path.split("/");
            if (datas.length >= 3) {
                long quqiId = NumberUtils.parseLong(datas[1]);
                long nodeId = NumberUtils.parseLong(datas[2]);
                // Only a positive team id with a non-negative node id jumps in-app; any other
                // internal link falls through to the web page below.
                if (quqiId > 0 && nodeId >= 0) {
                    Logger.d("quqi", "openUrl: quqiId = " + quqiId + " ------ nodeId = " + nodeId);
                    ChatJumpHelper.jumpTo(quqiId, nodeId, new OpenUrlCallback() {
                        @Override
                        public void onOpenFile(long quqiId2, long nodeId2, long size, String type, String fileName) {
                            // The target is resolved through ChatJumpHelper and then routed like a
                            // file click, except that the size is passed and downloading follows
                            // the team's permission.
                            if ("dir".equals(type) || "folder".equals(type)) {
                                ARouter.getInstance().build("/app/fileListActivity")
                                        .withLong("QUQI_ID", quqiId2)
                                        .withLong("NODE_ID", nodeId2)
                                        .withString("DIR_NAME", fileName)
                                        .navigation();

                            } else if (MediaTypeUtils.isVideo(type) || MediaTypeUtils.isImage(type)) {
                                List<SelectMedia> mediaList = new ArrayList<>();
                                mediaList.add(new SelectMedia(quqiId2, nodeId2, fileName, MediaTypeUtils.isVideo(type)));
                                MediaPreviewManager.getInstance().preview(mediaList);
                            } else {
                                if (MediaTypeUtils.isAudio(type)) {
                                    List<AudioPlayItem> latestItems = new ArrayList<>();
                                    AudioPlayItem currentItem = new AudioPlayItem(fileName, quqiId2, nodeId2);
                                    latestItems.add(currentItem);
                                    CacheStore.getInstance().put("open_audio_data_KEY", MyAppAgent.getApp().getGson().toJson(latestItems));
                                }
                                FileOpenBuilder.from(ChatDetailActivity.this)
                                        .setPreview(false)
                                        .setQuqiId(quqiId2)
                                        .setNodeId(nodeId2)
                                        .setFileSize(size)
                                        .setFileType(type)
                                        .setFileName(fileName)
                                        .setDownloadable(TeamManager.getInstance().getTeamPermission(quqiId2))
                                        .open();
                            }
                        }

                        @Override
                        public void onError(String message) {
                            showToast(message);
                        }
                    });
                    // Returns so the in-app jump does not also open the web page.
                    return;
                }
            }
            openWebPage(url);
        } else {
            // External links open in the same outer web page route as unresolved internal ones.
            ARouter.getInstance().build("/app/outerWebPage")
                    .withString("WEB_PAGE_URL", url)
                    .navigation();
        }
    }

    public void openWebPage(String url) {
        ARouter.getInstance().build("/app/outerWebPage")
                .withString("WEB_PAGE_URL", url)
                .navigation();
    }

    @Override
    protected void openTeamSettings() {
        super.openTeamSettings();
        // Looks the team up again; nothing opens when TeamManager has no team for this id.
        Team team = TeamManager.getInstance().getTeam(quqiId);
        if (team == null) {
            return;
        }
        ARouter.getInstance().build("/app/teamSettings")
                .withLong("QUQI_ID", team.quqiId)
                .navigation();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_right_icon_two:
                ARouter.getInstance().build("/app/transfer").navigation();
                break;
            case R.id.iv_right_icon_market:
                ARouter.getInstance().build("/app/marketPage")
                        .withLong("QUQI_ID", quqiId)
                        .withInt("PAGE_TYPE", 3)
                        .navigation();
                break;
            case R.id.iv_goto_dir:
                ARouter.getInstance().build("/app/fileListActivity")
                        .withLong("QUQI_ID", quqiId)
                        .withLong("NODE_ID", 0L)
                        .withBoolean("IS_COME_FROM_CHAT", true)
                        .navigation();
                break;
            case R.id.iv_important:
                // Disabled until the reload answers, where showMessages or showNoMoreComments
                // enables it again; the new selection picks type 2 (important) or 3 for the
                // reload.
                importantIcon.setEnabled(false);
                importantIcon.setSelected(!importantIcon.isSelected());
                presenter.loadMessages(quqiId, nodeId, chatGroupId, chatToken, importantIcon.isSelected() ? 2 : 3);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.type) {
            case 109:
                ChatMsgStateChange.Msg msg = (ChatMsgStateChange.Msg) event.data;
                if (msg == null) {
                    return;
                }
                // Event 109 passes a read-state change from a socket message to the presenter;
                // null data is ignored.
                presenter.updateReadState(msg.group_id, msg.last_read_message_id, msg.now_read_message_id, msg.passport_id);
                return;
            case 108:
                msg = (ChatMsgStateChange.Msg) event.data;
                if (msg == null) {
                    return;
                }
                // Event 108 carries a message level change for a group.
                presenter.updateMessageLevel(msg.group_id, msg.message_id, msg.message_level);
                break;
            case 107:
                String messageId = (String) event.data;
                // Event 107 carries the id of a deleted message as a String.
                presenter.deleteMessage(messageId);
                break;
            case 114:
                // Guards against the event arriving before initViews has found the icon.
                if (categoryTagIcon == null) {
                    return;
                }
                // The team is fetched again, so the refreshed data is used.
                this.team = TeamManager.getInstance().getTeam(quqiId);
                categoryTagIcon.setVisibility((this.team != null && this.team.isAdmin == 1 && this.team.parentType == 0) ? View.VISIBLE : View.INVISIBLE);
                break;
            case 111:
                AtUserComplete data = (AtUserComplete) event.data;
                // Event 111 completes a mention and needs a pending '@' position, a non-empty name
                // and passport id, and the input view.
                if (atPosition >= 0 && data != null && !TextUtils.isEmpty(data.name) && !TextUtils.isEmpty(data.passportId) && inputEdit != null) {
                    Editable editable = inputEdit.getText();
                    // atPosition must still be inside the text. The name and a tab go right after
                    // the '@': "hi @" with atPosition 3 and the name Ann becomes "hi @Ann\t", and
                    // the text after the '@' is kept.
                    if (editable != null && atPosition <= editable.length() - 1) {
                        StringBuffer buffer = new StringBuffer();
                        CharSequence prevSequence = editable.subSequence(0, atPosition + 1);
                        buffer.append(prevSequence);
                        buffer.append(data.name);
                        buffer.append("\t");
                        if (atPosition < editable.length() - 1) {
                            CharSequence lastSequence = editable.subSequence(atPosition + 1, editable.length());
                            buffer.append(lastSequence);
                        }
                        // Clearing atPosition stops the '@' from being reused, and skipWatcher
                        // false keeps the setText below from counting as a user edit.
                        atPosition = -1;
                        skipWatcher = false;
                        // The id is inserted at the index of its mention in the text. The send code
                        // pairs ids with mentions by position.
                        int mentionIndex = 0;
                        // Mentions before this one are counted on the prefix without its final
                        // '@': "@A\t x @" gives 1, so the id goes in at index 1, capped at the
                        // list size by Math.min.
                        Matcher prevMatcher = atPattern.matcher(prevSequence.subSequence(0, prevSequence.length() - 1));
                        while (prevMatcher.find()) {
                            mentionIndex++;
                        }
                        mentionPassportIds.add(Math.min(mentionIndex, mentionPassportIds.size()), data.passportId);
                        inputEdit.setText(buffer);
                        inputEdit.setSelection(buffer.length());
                    }
                }
                break;
        }
    }

    @Override
    public void showLatestMessages(List<ChatDetailData.ChatDetail> list, boolean isInitLoad) {
        // Flags on the shared ChatStatus that messages have loaded.
        ChatStatus.getInstance().messagesLoaded = true;
        if (isInitLoad) {
            // 输入框初始化
            inputEdit.setText("");
        }
        if (list != null && list.size() > 0) {
            emptyView.setVisibility(View.GONE);
            adapter.addMessages(list);
            // New messages are added and the list scrolls to the last row.
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            // The empty text depends on the filter: "no important comments yet" or "no comments
            // yet".
            emptyView.setText(importantIcon.isSelected() ? "还没有重要评论" : "还没有评论");
        }
    }

    @Override
    public void showMessages(List<ChatDetailData.ChatDetail> list, boolean isInitLoad) {
        // Each page result re-enables the important toggle and paging.
        hideLoading();
        importantIcon.setEnabled(true);
        hasMore = true;
        if (list != null && list.size() > 0) {
            emptyView.setVisibility(View.GONE);
            if (isInitLoad) {
                adapter.addMessages(list);
                // On the first load the list opens at the last row.
                layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, 0);
            } else {
                int historyCount = adapter.getItemCount();
                adapter.addMessages(list);
                // An older page is added; the target is the number of rows added plus the header
                // count, so 20 rows before, 35 after and 1 header gives 16.
                layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - historyCount + adapter.getHeaderCount(), 0);
            }
        } else {
            // An empty first load shows the empty view, while an empty older page shows the "no
            // more comments" hint.
            if (isInitLoad) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(importantIcon.isSelected() ? "还没有重要评论" : "还没有评论");
            } else {
                emptyView.setVisibility(View.GONE);
                adapter.showHint("无更多评论");
            }
        }
    }

    @Override
    public void showMessageList(List<ChatDetailData.ChatDetail> list) {
        // Adds the list without scrolling, or shows the empty view with the filter-dependent text.
        if (list != null && list.size() > 0) {
            emptyView.setVisibility(View.GONE);
            adapter.addMessages(list);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(importantIcon.isSelected() ? "还没有重要评论" : "还没有评论");
        }
    }

    @Override
    public void showNoMoreComments(String message) {
        // Ends loading and enables the toggle again, but leaves hasMore as it is, so paging stays
        // off.
        hideLoading();
        adapter.showHint("无更多评论");
        importantIcon.setEnabled(true);
        showToast(message);
    }

    @Override
    public void updateAccessToken(String groupId, String accessToken) {
        // Broadcasts the new group token as event 110, together with this page's team and node
        // ids.
        EventBus.getDefault().post(new MessageEvent<>(110, new UpdateAccessToken(quqiId, nodeId, groupId, accessToken)));
    }
}
