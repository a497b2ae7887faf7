/*
 * Shows one chat thread of a team or node, loads and pages its messages through a
 * FileActionCallback presenter, and sends new text with @mentions. initView, setupListeners and
 * initData have to run in that order: injection and view lookups come first, then setupListeners
 * creates the presenter, switch presenter and adapter that initData and the callbacks showItems,
 * appendItems, refreshItems and showError use. Live updates arrive over EventBus as coded events
 * in onMessageEvent. The text watcher, the mention event and the send action share atPassportIds,
 * atPosition and ignoreTextChange so that each tab-terminated @name in the input stays paired with
 * one passport id in text order.
 */
package com.alranix.quqioffice.pages.messages.chatMessage;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.annotations.MediaType;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.http.iterface.ApiUrl;
import com.alranix.quqioffice.http.socket.res.ChatMsgStateChange;
import com.alranix.quqioffice.listeners.Marker;
import com.alranix.quqioffice.listeners.OnFileTaskListener;
import com.alranix.quqioffice.listeners.OnSelectionListener;
import com.alranix.quqioffice.listeners.OnTextSelectedListener;
import com.alranix.quqioffice.model.AtUserComplete;
import com.alranix.quqioffice.model.ChatDetailData;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.TeamSwitch;
import com.alranix.quqioffice.model.UpdateAccessToken;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.pages.docPreview.mediaPreview.MediaPreviewLauncher;
import com.alranix.quqioffice.pages.teamSettings.teamSwitch.SwitchPresenter;
import com.alranix.quqioffice.pages.teamSettings.teamSwitch.SwitchService;
import com.alranix.quqioffice.pages.teamSettings.teamSwitch.TeamSwitchView;
import com.alranix.quqioffice.session.LaunchState;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppUtils;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.fileopen.FileNavigator;
import com.alranix.quqioffice.fileopen.NodeQuery;
import com.alranix.quqioffice.widget.praise.PraiseDialog;
import app.util2.LogUtils;
import file.type.FileTypePredicates;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/chatMessagePage")
public class ChatMessagePage extends BaseActivity implements ChatDetailCallback, TeamSwitchView, View.OnClickListener {
    /**
     * Filled from intent extras by ARouter.inject in initView; this team id goes into every load,
     * route and session lookup on the page.
     */
    @Autowired(name = "QUQI_ID")
    public long ququiId;
    @Autowired(name = "NODE_ID")
    public long nodeId;
    @Autowired(name = "DIR_NAME")
    public String dirName;
    /**
     * Both may arrive null; initData turns null into an empty string before the first load, and
     * paging always sends empty strings.
     */
    @Autowired(name = "chat_group_id")
    public String chatGroupId;
    @Autowired(name = "chat_token")
    public String chatToken;

    private RecyclerView recyclerView;
    private ChatDetailAdapter adapter;
    private LinearLayoutManager layoutManager;
    private EditText inputEdit;
    private ImageView importantIcon;
    private View emptyView;
    private ImageView transmitIcon, gotoDirIcon;
    private ViewGroup inputContainer;

    /**
     * hasMore lets only one older-page load run at a time: it is cleared when a load starts and
     * set again in showItems. isDeleting records whether the current edit removes characters.
     * ignoreTextChange is true for user typing; setting it false makes the watcher skip the next
     * programmatic setText once.
     */
    private boolean hasMore = true, isDeleting = false, ignoreTextChange = true;
    /**
     * -1 means unset. atPosition is where the latest typed insertion began, waiting for a member
     * pick; atStart and atEnd bound the mention hit by a deletion, atEnd being the index of its
     * tab.
     */
    private int atStart = -1, atEnd = -1, atPosition = -1;
    /**
     * Passport ids of inserted mentions in text order: entry i belongs to the i-th atPattern match
     * and to the i-th tab-separated segment at send time.
     */
    private final List<String> atPassportIds = new ArrayList<>();

    private Matcher matcher;
    private Pattern atPattern = Pattern.compile("@.+?\t");
    private Handler handler;
    /**
     * Created in setupListeners and null until then.
     */
    FileActionCallback presenter;
    SwitchService teamPresenter;
    private Team team;

    @Override
    protected int getLayoutId() {
        return R.layout.chat_detail_activity_layout;
    }

    @Override
    protected void onResumeAgain() {
        super.onResumeAgain();
        PraiseDialog.PraiseBuilder.obtain(this).showAfterPurchase();
    }

    @Override
    protected void onActionThree() {
        super.onActionThree();
        AnalyticsUtil.logEvent(context, "message_details_set_click");
        // Opens team settings from the toolbar action; nothing happens when the session holds no
        // team with this id.
        Team team = SessionManager.getInstance().getTeamById(ququiId);
        if (team == null) return;
        ARouter.getInstance().build("/app/superTeamSettings")
                .withLong("QUQI_ID", team.quqiId)
                .navigation();
    }

    @Override
    protected void initData() {
        showPageLoading();
        LaunchState.getInstance().chatListReloadPending = true;
        // The presenter always receives non-null strings here.
        if (chatGroupId == null) {
            chatGroupId = "";
        }
        if (chatToken == null) {
            chatToken = "";
        }
        // Filter 3 loads all messages, matching the unselected important toggle; the result comes
        // back through showItems or showError.
        presenter.loadChat(ququiId, nodeId, chatGroupId, chatToken, 3);
        team = SessionManager.getInstance().getTeamById(ququiId);
        // Only type 21 teams where the user is not an admin (isAdmin != 1) fetch the switch; the
        // answer arrives in showSwitch, which may hide the input bar.
        if (team != null && team.type == 21 && team.isAdmin != 1) {
            teamPresenter.loadChatSwitch(ququiId);
        }
    }

    @Override
    protected void initView() {
        // Injection has to come first because dirName and nodeId are read just below.
        ARouter.getInstance().inject(this);
        toolbar.setLeftTitle(dirName);
        recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setScrollbarFadingEnabled(true);
        inputEdit = findViewById(R.id.et_input);
        importantIcon = findViewById(R.id.iv_important);
        emptyView = findViewById(R.id.tv_empty);
        inputContainer = findViewById(R.id.ll_edit);
        transmitIcon = toolbar.findViewById(R.id.iv_right_icon_two);
        gotoDirIcon = findViewById(R.id.iv_goto_dir);

        // A nonzero node hides the transfer, go-to-directory and right toolbar icons.
        if (nodeId != 0) {
            transmitIcon.setVisibility(View.GONE);
            gotoDirIcon.setVisibility(View.GONE);
            toolbar.setRightIconVisible(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_goto_dir:
                AnalyticsUtil.logEvent(context, "message_details_group_click");
                ARouter.getInstance().build("/app/superFileListActivity")
                        .withLong("QUQI_ID", ququiId)
                        .withLong("NODE_ID", 0)
                        .navigation();
                break;

            case R.id.iv_important:
                // Stays disabled until showItems or showError re-enables it, so repeated taps
                // cannot start overlapping loads; the new selection picks the filter below.
                importantIcon.setEnabled(false);
                importantIcon.setSelected(!importantIcon.isSelected());
                // 2: important messages only, 3: all messages
                presenter.loadChat(ququiId, nodeId, chatGroupId, chatToken, importantIcon.isSelected() ? 2 : 3);
                break;

            case R.id.iv_right_icon_two:
                AnalyticsUtil.logEvent(context, "message_details_transmit_click");
                ARouter.getInstance().build("/app/transfer").navigation();
                break;

            // Taps on the input field are only logged; typing is handled by the text watcher.
            case R.id.et_input:
                AnalyticsUtil.logEvent(context, "message_details_input_click");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending scroll runnable posted by the layout listener; nulling handler also
        // stops new posts, since that listener checks it.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult result) {
        switch (result.code) {
            case 107:
                String url = (String) result.data;
                presenter.onNewMessage(url);
                break;
            case 108:
                ChatMsgStateChange.Msg msg = (ChatMsgStateChange.Msg) result.data;
                if (msg == null) return;
                presenter.updateMessageLevel(msg.group_id, msg.message_id, msg.message_level);
                break;
            case 109:
                ChatMsgStateChange.Msg msg1 = (ChatMsgStateChange.Msg) result.data;
                if (msg1 == null) return;
                presenter.markMessagesRead(msg1.group_id, msg1.last_read_message_id, msg1.now_read_message_id, msg1.passport_id);
                break;

            case 111:
                AtUserComplete atUserComplete = (AtUserComplete) result.data;
                // Needs a pending '@' position and a pick with both a name and a passport id.
                if (atPosition < 0 || null == atUserComplete
                        || TextUtils.isEmpty(atUserComplete.name) || TextUtils.isEmpty(atUserComplete.passportId)) {
                    return;
                }
                if (null == inputEdit) return;
                Editable editable = inputEdit.getText();
                // If the text is now too short to hold the remembered '@' index, the pick is
                // dropped.
                if (editable == null || atPosition > editable.length() - 1) return;
                // Rebuilds the text as everything up to and including the '@', the name, a tab,
                // then the rest. Example: "hi @" with atPosition 3 becomes "hi @Ann\t", and "hi @
                // ok" becomes "hi @Ann\t ok".
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(editable.subSequence(0, atPosition + 1));
                stringBuffer.append(atUserComplete.name);
                stringBuffer.append("\t");
                if (atPosition < editable.length() - 1) {
                    stringBuffer.append(editable.subSequence(atPosition + 1, editable.length()));
                }
                // Counts complete mentions before the '@' so the id lands at the matching index,
                // keeping atPassportIds in text order even when inserting ahead of existing
                // mentions; Math.min keeps the index within the list.
                int mentionIndex = 0;
                Matcher prevMatcher = atPattern.matcher(editable.subSequence(0, atPosition));
                while (prevMatcher.find()) {
                    mentionIndex++;
                }
                // Clears the pending position and marks the setText below as programmatic, so the
                // watcher neither records a new insertion nor reopens the member picker.
                atPosition = -1;
                ignoreTextChange = false;
                atPassportIds.add(Math.min(mentionIndex, atPassportIds.size()), atUserComplete.passportId);
                inputEdit.setText(stringBuffer);
                inputEdit.setSelection(stringBuffer.length());
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SessionManager.getInstance().refreshTeam(ququiId);
    }

    @Override
    protected void setupListeners() {
        // Registration pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Used only to post the scroll-to-bottom from the layout listener.
        handler = new Handler();
        presenter = new ChatMessageViewBridge(this);
        teamPresenter = new SwitchPresenter(this);
        // Starts without items; the presenter callbacks fill it.
        adapter = new ChatDetailAdapter(context, null);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging is checked only when scrolling stops.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                // Loads older messages when the first row is fully visible; hasMore is cleared
                // first so later idle events do nothing until showItems sets it again. The filter
                // follows the important toggle.
                if (hasMore && adapter.getItemCount() > 0 && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    LogUtils.logError("quqi", "加载更多");
                    adapter.setHeaderText("加载中...");
                    hasMore = false;
                    presenter.loadChat(ququiId, nodeId, "", "", importantIcon.isSelected() ? 2 : 3);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        adapter.setFileListener(new OnSelectionListener() {
            @Override
            public void onOptionChanged(boolean isFooterClick, boolean isRecycled, long nodeId, String fileType, String name) {
                // A footer tap on a recycled item opens the recycle bin instead of the file.
                if (isFooterClick && isRecycled) {
                    ARouter.getInstance().build("/app/recyclerPage")
                            .withLong("QUQI_ID", ququiId)
                            .navigation();
                    return;
                }

                // Footer taps and "folder" or "dir" types open as a directory listing in file mode
                // 4.
                if (isFooterClick || "folder".equals(fileType) || "dir".equals(fileType)) {
                    AnalyticsUtil.logEvent(context, "message_details_openCatalogue_click");
                    FileNavigator navigator = FileNavigator.from(ChatMessagePage.this);
                    navigator.setListMode(true);
                    navigator.setQuqiId(ququiId);
                    navigator.setNodeId(nodeId);
                    navigator.setDirName(name);
                    navigator.setPersonal(SessionManager.getInstance().isPersonalTeam(ququiId));
                    navigator.setFileMode(4);
                    navigator.checkAndOpen();
                } else {
                    AnalyticsUtil.logEvent(context, "message_details_singleFile_click");
                    if (isRecycled) {
                        showToast("文件已删除");
                        return;
                    }

                    // media type 0: image, 1: video, 2: audio
                    if (FileTypePredicates.isImageType(fileType)) {
                        MediaPreviewLauncher launcher = MediaPreviewLauncher.create(ChatMessagePage.this);
                        launcher.setMediaType(MediaType.PICTURE);
                        launcher.setFileMode(4);
                        launcher.openSingleFile(new FileData(ququiId, nodeId, fileType, name));
                        return;
                    }
                    if (FileTypePredicates.isVideoType(fileType)) {
                        MediaPreviewLauncher launcher = MediaPreviewLauncher.create(ChatMessagePage.this);
                        launcher.setMediaType(MediaType.VIDEO);
                        launcher.setFileMode(4);
                        launcher.openSingleFile(new FileData(ququiId, nodeId, fileType, name));
                        return;
                    }
                    if (FileTypePredicates.isAudioType(fileType)) {
                        MediaPreviewLauncher launcher = MediaPreviewLauncher.create(ChatMessagePage.this);
                        launcher.setMediaType(MediaType.AUDIO);
                        launcher.setFileMode(4);
                        launcher.openSingleFile(new FileData(ququiId, nodeId, fileType, name));
                        return;
                    }

                    // Any type that is not image, video or audio opens through FileNavigator as a
                    // single file, passing its type.
                    FileNavigator navigator = FileNavigator.from(ChatMessagePage.this);
                    navigator.setListMode(false);
                    navigator.setQuqiId(ququiId);
                    navigator.setNodeId(nodeId);
                    navigator.setFileType(fileType);
                    navigator.setDirName(name);
                    navigator.setPersonal(SessionManager.getInstance().isPersonalTeam(ququiId));
                    navigator.setFileMode(4);
                    navigator.checkAndOpen();
                }
            }
        });

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // count > after means characters are being removed, e.g. a backspace gives count 1
                // and after 0. A programmatic setText arrives here too, as one replacement of the
                // whole text.
                if (start < 0) return;
                isDeleting = count > after;
                // Insertions record where the user typed so afterTextChanged can test for '@'; a
                // programmatic edit only resets the flag and is otherwise skipped.
                if (s == null || !isDeleting || !ignoreTextChange) {// 增加
                    if (ignoreTextChange) {
                        atPosition = start;
                    } else {
                        ignoreTextChange = true;
                    }
                    return;
                }

                // 删除
                ignoreTextChange = true;
                // Finds the mention holding the first removed index, drops its passport id at the
                // same index and remembers its span. Example: in "hi @Ann\t" a backspace at index
                // 7 hits the match [3, 8), so id 0 is removed, atStart is 3 and atEnd 7.
                matcher = atPattern.matcher(s);
                atStart = atEnd = -1;
                int index = 0;
                while (matcher.find()) {
                    if (start >= matcher.start() && start < matcher.end()) {
                        if (atPassportIds.size() > index) {
                            atPassportIds.remove(index);
                        }
                        atStart = matcher.start();
                        atEnd = matcher.end() - 1;
                        return;
                    }
                    index++;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text means no mentions are left.
                if (s == null || s.length() <= 0) {
                    atPassportIds.clear();
                    return;
                }
                if (isDeleting) {
                    // Removes the rest of the hit mention. After a one-character deletion the
                    // later text has moved left by one, so atEnd now sits just past the mention;
                    // continuing the example, "hi @Ann" keeps [0, 3) plus [7, 7) and becomes "hi
                    // ".
                    if (atStart > -1 && atEnd > -1) {
                        // Marks the setText below as programmatic so the watcher does not rescan
                        // it.
                        ignoreTextChange = false;
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append(s.subSequence(0, atStart));
                        stringBuffer.append(s.subSequence(atEnd, s.length()));
                        atStart = atEnd = -1;
                        inputEdit.setText(stringBuffer);
                        inputEdit.setSelection(stringBuffer.length());
                    }
                } else {// 增加
                    // When the typed insertion starts with '@', opens the team member page; case
                    // 111 in onMessageEvent completes the mention at atPosition.
                    if (atPosition >= 0 && "@".equals(Character.toString(s.charAt(atPosition)))) {
                        ARouter.getInstance().build("/app/teamMembers")
                                .withInt("PAGE_TYPE", 5)
                                .withLong("QUQI_ID", ququiId)
                                .navigation();
                    }
                }
            }
        });

        inputEdit.setOnClickListener(this);
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action is consumed; other actions return false.
                if (actionId != EditorInfo.IME_ACTION_SEND) {
                    return false;
                }

                AnalyticsUtil.logEvent(context, "message_details_sendMsg");

                if (inputEdit.getText() == null) {
                    showToast("不能发送空消息");
                    return true;
                }

                String input = inputEdit.getText().toString();
                // Whitespace-only input is rejected like empty input.
                if (TextUtils.isEmpty(input) || "".equals(input.trim())) {
                    showToast("不能发送空消息");
                    return true;
                }

                if (TextUtils.isEmpty(input)) {
                    return true;
                }

                // htmlEncode leaves tabs alone, so splitting on them gives one segment per
                // mention, each ending with its @name; segment i with an '@' and an id at index i
                // is wrapped in a span carrying that id. Example: "hi @Ann\tok" gives "hi @Ann"
                // and "ok"; the first becomes "hi " plus a span holding "@Ann" and an &nbsp;, and
                // passportIds becomes that one id.
                String[] raws = TextUtils.htmlEncode(input).split("\t");
                StringBuilder inputText = new StringBuilder();
                StringBuilder passportIds = new StringBuilder();
                for (int i = 0; i < raws.length; i++) {
                    String str = raws[i];
                    int last = str.lastIndexOf("@");
                    if (last > -1 && i < atPassportIds.size()) {
                        passportIds.append(atPassportIds.get(i)).append(",");
                        inputText.append(str.substring(0, last));
                        inputText.append("<span class=\"atwho-inserted\" contenteditable=\"false\"><span data-atwho-passport-id=\"");
                        inputText.append(atPassportIds.get(i));
                        inputText.append("\">");
                        inputText.append(str.substring(last));
                        inputText.append("</span></span>&nbsp;");
                    } else {
                        inputText.append(str);
                    }
                }
                // Drops the trailing comma from the id list.
                if (passportIds.length() > 0) {
                    passportIds.deleteCharAt(passportIds.length() - 1);
                }
                // The input is cleared only when appendItems later reports sentBySelf.
                presenter.sendMessage(inputText.toString(), ququiId, nodeId, passportIds.toString());
                return true;
            }
        });

        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // When the list's bottom moves up, it scrolls to the last message; posting defers
                // the scroll until after the current layout pass.
                if (bottom < oldBottom && adapter != null && adapter.getItemCount() > 0 && handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                        }
                    }, 0);
                }
            }
        });

        adapter.setLoadListener(new Marker() {
        });
        adapter.setLinkListener(new OnTextSelectedListener() {
            @Override
            public void onTextSelected(String text) {
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // Tapped links go to openUrl, which opens app links as files or folders and other
                // links in a web page.
                openUrl(text);
            }
        });
        transmitIcon.setOnClickListener(ChatMessagePage.this);
        gotoDirIcon.setOnClickListener(ChatMessagePage.this);
        importantIcon.setOnClickListener(ChatMessagePage.this);
    }

    @Override
    public void refreshItems(List<ChatDetailData.ChatDetail> items) {
        if (items == null || items.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        adapter.setItems(items);
    }

    @Override
    public void showItems(List<ChatDetailData.ChatDetail> items, boolean newSession) {
        hidePageLoading();
        importantIcon.setEnabled(true);
        hasMore = true;
        if (items == null || items.size() <= 0) {
            if (newSession) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                adapter.setHeaderText("无更多评论");
            }
        } else {
            emptyView.setVisibility(View.GONE);
            final int top = adapter.getItemCount();
            adapter.setItems(items);
            // A new session jumps to the last row; otherwise the row that was on top stays in
            // view. Example: 21 rows before, 41 after and getHeaderShown() 1 give position 41 - 21
            // + 1 = 21.
            layoutManager.scrollToPositionWithOffset(newSession ? adapter.getItemCount() - 1 : adapter.getItemCount() - top + adapter.getHeaderShown(), 0);
        }
    }

    @Override
    public void showError(String message) {
        // Ends any load with the no-more header and a working toggle; hasMore is not set back
        // here.
        hidePageLoading();
        adapter.setHeaderText("无更多评论");
        importantIcon.setEnabled(true);
        showToast(message);
    }

    @Override
    public void appendItems(List<ChatDetailData.ChatDetail> items, boolean sentBySelf) {
        // Sets the shared refresh flag, clears the input only for the user's own message, and
        // scrolls to the newest row.
        LaunchState.getInstance().refreshOnResume = true;
        if (sentBySelf) {
            inputEdit.setText("");
        }
        if (items == null || items.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            adapter.setItems(items);
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    public void showSwitch(TeamSwitch teamSwitch) {
        // The input bar hides only for a known team where the user is not an admin and the switch
        // reports chatOnOff 0; a null switch keeps it visible.
        inputContainer.setVisibility(team != null && team.isAdmin != 1 && teamSwitch != null && teamSwitch.chatOnOff == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showSwitchError(int code, String msg) {

    }

    @Override
    public void onSwitchSet(int state) {

    }

    @Override
    public void onChatGroupCreated(String groupId, String accessToken) {
        // Broadcasts code 110 with the team, node, new group id and token in an UpdateAccessToken.
        EventBus.getDefault().post(new CodedResult<UpdateAccessToken>(110, new UpdateAccessToken(ququiId, nodeId, groupId, accessToken)));
    }

    public void openUrl(String url) {
        LogUtils.logError("quqi", "openUrl: " + url);
        if (!url.startsWith("https://") && !url.startsWith("http://")) {
            url = ApiUrl.SCHEME + url;
        }
        url = url.replaceFirst("http://", "https://");

        // App links start with the API host or contain quqi.<word>.com; everything else opens as a
        // plain web page.
        if (Pattern.compile("quqi\\.\\w+\\.(com)").matcher(url).find() || url.startsWith(ApiUrl.getHost())) {
            String[] uri = url.substring("https://".length()).split("/");
            if (uri.length < 3) {
                openWebPage(url);
                return;
            }

            final long quqiId = AppUtils.parseLongSafe(uri[1]);
            final long nodeId = AppUtils.parseLongSafe(uri[2]);
            // The team id must be positive and the node id non-negative, otherwise the link opens
            // as a web page.
            if (quqiId <= 0 || nodeId < 0) {
                openWebPage(url);
                return;
            }

            LogUtils.logError("quqi", "openUrl: quqiId = " + quqiId + " ------ nodeId = " + nodeId);
            // Looks up the node's type, parent and name, then opens it like a tapped file, also
            // passing parentId.
            NodeQuery.queryNode(quqiId, nodeId, new OnFileTaskListener() {
                @Override
                public void onFileTask(long quqiId, long nodeId, long parentId, String fileType, String name) {
                    if ("dir".equals(fileType) || "folder".equals(fileType)) {
                        FileNavigator navigator = FileNavigator.from(ChatMessagePage.this);
                        navigator.setListMode(true);
                        navigator.setQuqiId(quqiId);
                        navigator.setNodeId(nodeId);
                        navigator.setParentId(parentId);
                        navigator.setDirName(name);
                        navigator.setPersonal(SessionManager.getInstance().isPersonalTeam(quqiId));
                        navigator.setFileMode(4);
                        navigator.checkAndOpen();
                    } else {
                        if (FileTypePredicates.isImageType(fileType)) {
                            MediaPreviewLauncher launcher = MediaPreviewLauncher.create(ChatMessagePage.this);
                            launcher.setMediaType(MediaType.PICTURE);
                            launcher.setFileMode(4);
                            launcher.openSingleFile(new FileData(quqiId, nodeId, fileType, name));
                        } else if (FileTypePredicates.isVideoType(fileType)) {
                            MediaPreviewLauncher launcher = MediaPreviewLauncher.create(ChatMessagePage.this);
                            launcher.setMediaType(MediaType.VIDEO);
                            launcher.setFileMode(4);
                            launcher.openSingleFile(new FileData(quqiId, nodeId, fileType, name));
                        } else if (FileTypePredicates.isAudioType(fileType)) {
                            MediaPreviewLauncher launcher = MediaPreviewLauncher.create(ChatMessagePage.this);
                            launcher.setMediaType(MediaType.AUDIO);
                            launcher.setFileMode(4);
                            launcher.openSingleFile(new FileData(quqiId, nodeId, fileType, name));
                        } else {
                            FileNavigator navigator = FileNavigator.from(ChatMessagePage.this);
                            navigator.setListMode(false);
                            navigator.setQuqiId(quqiId);
                            navigator.setNodeId(nodeId);
                            navigator.setParentId(parentId);
                            navigator.setFileType(fileType);
                            navigator.setDirName(name);
                            navigator.setPersonal(SessionManager.getInstance().isPersonalTeam(quqiId));
                            navigator.setFileMode(4);
                            navigator.checkAndOpen();
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    showToast(error);
                }
            });
        } else {
            openWebPage(url);
        }
    }

    /**
     * Opens url in the app's outer web page route.
     */
    public void openWebPage(String url) {
        ARouter.getInstance().build("/app/outerWebPage")
                .withString("WEB_PAGE_URL", url)
                .navigation();
    }
}
