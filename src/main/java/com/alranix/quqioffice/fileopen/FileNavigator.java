/*
 * Sends the user to the screen that shows a node: a folder listing when list mode is on, otherwise
 * a viewer chosen by file type. Callers configure it with chained setters after from(activity),
 * then call open() directly or call checkAndOpen(). checkAndOpen() first runs EncryptChecker and
 * lets its callback replace the file mode and token before opening. fileMode steers both paths:
 * modes 3 and 2 pick their own folder screens, and any value other than 1 marks the document page
 * as private space.
 */
package com.alranix.quqioffice.fileopen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.encrypt.CheckCallback;
import com.alranix.quqioffice.encrypt.EncryptChecker;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.event.DocNodeArgs;
import com.alranix.quqioffice.pages.encryptedSpace.EncryptedSpaceActivity;
import com.alranix.quqioffice.pages.webView.WebPageUrls;
import com.alranix.quqioffice.session.LaunchState;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.utils.bookreader.activities.ReaderActivity;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import file.type.FileTypePredicates;

public class FileNavigator {
    private Activity activity;
    private long quqiId;
    private long nodeId;
    /**
     * -1 means no parent is known, and open() then skips posting the 509 event.
     */
    private long parentId = -1;
    private boolean personal;
    private String fileType;
    private String dirName;
    /**
     * Defaults to 1, which takes the superFileListActivity route and sends isPrivateSpace=false.
     */
    private int fileMode = 1;
    private String requestToken;
    private boolean fromTransferPage;

    private boolean listMode;
    private boolean verified;

    private FileNavigator(Activity activity) {
        this.activity = activity;
    }

    public FileNavigator setDirName(String dirName) {
        this.dirName = dirName;
        return this;
    }

    public FileNavigator setQuqiId(long quqiId) {
        this.quqiId = quqiId;
        return this;
    }

    public FileNavigator setFromTransferPage(boolean fromTransferPage) {
        this.fromTransferPage = fromTransferPage;
        return this;
    }

    public FileNavigator setRequestToken(String token) {
        this.requestToken = token;
        return this;
    }

    public FileNavigator setParentId(long parentId) {
        this.parentId = parentId;
        return this;
    }

    public FileNavigator setPersonal(boolean personal) {
        this.personal = personal;
        return this;
    }

    public static FileNavigator from(Activity activity) {
        return new FileNavigator(activity);
    }

    public void open() {
        // Folder screens start with request code 218 against the activity, so their result returns
        // to that activity; only modes 3 and 2 override the slide animation.
        if (listMode) {
            if (fileMode == 3) {
                ARouter.getInstance()
                        .build("/app/encryptedSpace")
                        .withLong("", quqiId)
                        .withLong("NODE_ID", nodeId)
                        .withString("DIR_NAME", dirName)
                        .withBoolean("DIR_IS_COLLECT", false)
                        .withString("REQUEST_TOKEN", requestToken)
                        .withBoolean("IS_FROM_TRANSFER_PAGE", fromTransferPage)
                        .navigation(activity, 218);
                activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            } else if (fileMode == 2) {
                ARouter.getInstance().build("/app/privateFileListActivity")
                        .withLong("", quqiId)
                        .withLong("NODE_ID", nodeId)
                        .withString("DIR_NAME", dirName)
                        .withBoolean("DIR_IS_COLLECT", false)
                        .withString("REQUEST_TOKEN", requestToken)
                        .navigation(activity, 218);
                activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            } else {
                // Any other mode, including the default 1, uses the general list with the default
                // transition.
                ARouter.getInstance().build("/app/superFileListActivity")
                        .withLong("", quqiId)
                        .withLong("NODE_ID", nodeId)
                        .withString("DIR_NAME", dirName)
                        .withBoolean("DIR_IS_COLLECT", false)
                        .withString("REQUEST_TOKEN", requestToken)
                        .navigation(activity, 218);
            }
        } else {
            // Type checks run in the order editable text, audio, office, ebook, so a type matching
            // more than one goes to the first. Anything unmatched falls to the unsupported page.
            // Every branch sets praisePromptPending before it launches.
            if (FileTypePredicates.isEditableTextType(fileType)) {
                LaunchState.getInstance().praisePromptPending = true;
                // The event goes out only for a team node in a mode other than 2 with a known
                // parent; personal files, mode 2 and parentId -1 skip it.
                if (!personal && fileMode != 2 && parentId != -1) {
                    EventBus.getDefault().post(new CodedResult<>(509, new DocNodeArgs(quqiId,
                            parentId, nodeId)));
                }
                SessionManager.getInstance().setCurrentTeamId(quqiId);
                // With quqiId 5, nodeId 9 and fileMode 3, the URL continues with
                // 5&node_id=9&node_name=...&isPrivateSpace=true. dirName is URI-encoded, but the
                // token is appended as it is.
                ARouter.getInstance()
                        .build("/app/innerWebPage")
                        .withString("WEB_PAGE_URL", WebPageUrls
                                .docPreviewPage + "" + quqiId +
                                "&node_id=" + nodeId + "&node_name=" + Uri.encode(dirName) +
                                "&is_personal=" + personal
                                + "&isPrivateSpace=" + (fileMode != 1)
                                + "&token=" + requestToken)
                        .withString("REQUEST_TOKEN", requestToken)
                        .withLong("", quqiId)
                        .withInt("fileMode", fileMode)
                        .withString("FILE_TYPE", fileType)
                        .navigation();
            } else if (FileTypePredicates.isAudioType(fileType)) {
                LaunchState.getInstance().praisePromptPending = true;
                ARouter.getInstance()
                        .build("/app/audioPlayerPage")
                        .withLong("", quqiId)
                        .withLong("NODE_ID", nodeId)
                        .withLong("TREE_ID", 1L)
                        .withString("DIR_NAME", dirName)
                        .withString("REQUEST_TOKEN", requestToken)
                        .withInt("fileMode", fileMode)
                        .navigation();
            } else if (FileTypePredicates.isOfficeType(fileType)) {
                LaunchState.getInstance().praisePromptPending = true;
                // The analytics event is logged only when the caller is EncryptedSpaceActivity.
                if (activity instanceof EncryptedSpaceActivity) {
                    MobclickAgent.onEvent(activity, "encrytedSpace_PDF_click");
                }
                ARouter.getInstance()
                        .build("/app/pdfPreviewPage")
                        .withLong("", quqiId)
                        .withLong("NODE_ID", nodeId)
                        .withLong("TREE_ID", 1L)
                        .withString("DIR_NAME", dirName)
                        .withString("REQUEST_TOKEN", requestToken)
                        .withInt("fileMode", fileMode)
                        .navigation();
            } else if (FileTypePredicates.isEbookType(fileType)) {
                LaunchState.getInstance().praisePromptPending = true;
                if (activity instanceof EncryptedSpaceActivity) {
                    MobclickAgent.onEvent(activity, "encrytedSpace_Book_click");
                }
                // Ebooks bypass the router with a plain Intent to ReaderActivity, started without
                // a request code and without TREE_ID.
                Intent intent = new Intent(activity, ReaderActivity.class);
                intent.putExtra("", quqiId);
                intent.putExtra("NODE_ID", nodeId);
                intent.putExtra("DIR_NAME", dirName);
                intent.putExtra("REQUEST_TOKEN", requestToken);
                intent.putExtra("fileMode", fileMode);
                activity.startActivity(intent);
            } else {
                LaunchState.getInstance().praisePromptPending = true;
                // Unsupported types still navigate, passing FILE_TYPE along with the usual ids.
                ARouter.getInstance()
                        .build("/app/docPreviewUnsupported")
                        .withLong("", quqiId)
                        .withLong("NODE_ID", nodeId)
                        .withLong("TREE_ID", 1L)
                        .withString("DIR_NAME", dirName)
                        .withString("FILE_TYPE", fileType)
                        .withString("REQUEST_TOKEN", requestToken)
                        .withInt("fileMode", fileMode)
                        .navigation();
            }
        }
    }

    public FileNavigator setListMode(boolean listMode) {
        this.listMode = listMode;
        return this;
    }

    public FileNavigator setFileType(String fileType) {
        this.fileType = fileType;
        return this;
    }

    public FileNavigator setNodeId(long nodeId) {
        this.nodeId = nodeId;
        return this;
    }

    public FileNavigator setFileMode(int fileMode) {
        this.fileMode = fileMode;
        return this;
    }

    public void checkAndOpen() {
        // Without an activity no checker is built and nothing opens.
        if (activity == null) {
            return;
        }
        EncryptChecker.Builder checkerBuilder = new EncryptChecker.Builder(activity, quqiId, nodeId);
        checkerBuilder.setMode(fileMode);
        checkerBuilder.setToken(requestToken);
        // The callback overwrites fileMode and requestToken with the checker's values, then calls
        // open() whether the result is true or false.
        checkerBuilder.setCallback(new CheckCallback() {
            @Override
            public void onResult(boolean result, int mode, String token) {
                fileMode = mode;
                requestToken = token;
                verified = result;
                open();
            }
        });
        checkerBuilder.build();
    }
}
