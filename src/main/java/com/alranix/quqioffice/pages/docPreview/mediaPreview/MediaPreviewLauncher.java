/*
 * Builds an ordered list of media entries from one file or from a folder listing, runs an
 * EncryptChecker on the target file, and then routes to the picture, video or audio preview page.
 * The fluent setters fix mediaType, fileMode and requestToken first. openSingleFile or
 * openFromList then call prepareAndOpen, whose check callback overwrites fileMode and requestToken
 * before navigateToPreview runs. The selected list reaches the destination page as Gson JSON in
 * DataCache under a per-type key, while the start index, mode and token travel as route extras.
 * The static helpers read, copy and clear those cached lists for the pages that consume them.
 */
package com.alranix.quqioffice.pages.docPreview.mediaPreview;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.annotations.MediaType;
import com.alranix.quqioffice.model.SelectMedia;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.session.LaunchState;
import com.alranix.quqioffice.util.DataCache;
import com.alranix.quqioffice.encrypt.CheckCallback;
import com.alranix.quqioffice.encrypt.EncryptChecker;

import file.type.FileTypePredicates;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MediaPreviewLauncher {

    /**
     * Context handed to the EncryptChecker builder.
     */
    private Activity activity;

    /**
     * fileMode is 1 unless setFileMode is called. A mediaType matching none of the MediaType cases
     * selects no list entries and no route.
     */
    private int mediaType, fileMode = 1;
    private String requestToken;
    /**
     * Sent only with the video route: true when a single file is opened, false when a filtered
     * list is opened.
     */
    private boolean needUpdatePlayList;

    public static MediaPreviewLauncher create(Activity activity) {
        return new MediaPreviewLauncher(activity);
    }

    public MediaPreviewLauncher(Activity activity) {
        this.activity = activity;
    }

    /**
     * The setters return this for chaining. They must run before an open method, because mediaType
     * filters the list and the mode and token seed the check.
     */
    public MediaPreviewLauncher setMediaType(int type) {
        mediaType = type;
        return this;
    }

    public MediaPreviewLauncher setFileMode(int mode) {
        fileMode = mode;
        return this;
    }

    public MediaPreviewLauncher setRequestToken(String token) {
        requestToken = token;
        return this;
    }

    /**
     * Wraps one file in a one-entry list opened at index 0; a null file is ignored. This entry
     * carries only ids and name, while list entries also carry extension and size.
     */
    public void openSingleFile(FileData fileData) {
        if (fileData == null) {
            return;
        }

        needUpdatePlayList = true;

        List<SelectMedia> selectList = new ArrayList<>();
        selectList.add(new SelectMedia(fileData.quqiId, fileData.nodeId, fileData.getName()));

        prepareAndOpen(fileData.quqiId, fileData.nodeId, 0, selectList);
    }

    /**
     * Keeps the non-deleted entries that match mediaType, in their original order. The start index
     * is the target's position within that filtered list, not within dataList.
     */
    public void openFromList(long quqiId, long nodeId, List<FileData> dataList) {
        if (dataList == null) {
            return;
        }

        if (dataList.size() == 0) {
            return;
        }

        needUpdatePlayList = false;

        List<SelectMedia> selectList = new ArrayList<>();
        // counts matching media until the requested file is reached
        boolean beforeTarget = true;
        int openIndex = 0;
        for (int i = 0; i < dataList.size(); i++) {
            FileData data = dataList.get(i);
            // Deleted entries are left out of the list and are not counted toward the start index.
            if (data.isDeleted()) {
                continue;
            }

            boolean isValidMedia = false;

            // Which flag admits an entry depends on mediaType. Any other value leaves every entry
            // out, so the bounds check below returns.
            switch (mediaType){
                case MediaType.PICTURE:
                    isValidMedia = data.isImg;
                    break;
                case MediaType.VIDEO:
                    isValidMedia = data.isVideo;
                    break;
                case MediaType.AUDIO:
                    isValidMedia = FileTypePredicates.isAudioType(data.fileType);
                    break;
                default:
                    break;
            }
            if (!isValidMedia) {
                continue;
            }

            // Example with PICTURE: for [img A, doc B, img C, img D] with C as the target, A
            // raises openIndex to 1, B is filtered out, C stops the count, and the list becomes
            // [A, C, D] with C at 1.
            if (beforeTarget) {
                if (quqiId == data.quqiId && nodeId == data.nodeId) {
                    beforeTarget = false;
                } else {
                    openIndex ++;
                }
            }

            selectList.add(new SelectMedia(data.quqiId, data.nodeId, data.getName(), data.getExt(), data.size));
        }

        // If the target never matches, openIndex ends equal to the list size, so nothing opens.
        if (openIndex < 0 || selectList.size() <= openIndex) {
            return;
        }

        prepareAndOpen(quqiId, nodeId, openIndex, selectList);
    }

    /**
     * Navigation happens only inside the check callback. The callback ignores the matched flag and
     * adopts the mode and token the check returns.
     */
    private void prepareAndOpen(long quqiId, long nodeId, int openIndex, List<SelectMedia> selectedList) {
        EncryptChecker.Builder encryptBuilder = new EncryptChecker.Builder(activity, quqiId, nodeId);
        encryptBuilder.setMode(fileMode);
        encryptBuilder.setToken(requestToken);
        encryptBuilder.setCallback(new CheckCallback() {
            @Override
            public void onResult(boolean matched, int mode, String token) {
                // Written back to the fields, so the route extras carry the checked mode and token
                // rather than the values from the setters.
                fileMode = mode;
                requestToken = token;
                navigateToPreview(selectedList, openIndex);
            }
        });
        encryptBuilder.build();
    }

    private void navigateToPreview(List<SelectMedia> selectedFiles, int index) {
        if (index < 0) {
            return;
        }

        // Raises the shared praise-prompt flag before any route is chosen.
        LaunchState.getInstance().praisePromptPending = true;

        switch (mediaType) {
            case MediaType.PICTURE:
                // The picture page receives the whole list through the cache and only the index as
                // an extra.
                String pictureCache = MyAppAgent.getInstance().getGson().toJson(selectedFiles);
                DataCache.getInstance().saveData("open_picture_files_KEY", pictureCache);
                ARouter.getInstance()
                        .build("/app/docMediaPreview")
                        .withInt("open_pic_index", index)
                        .withInt("fileMode", fileMode)
                        .withString("REQUEST_TOKEN", requestToken)
                        .navigation();
                break;
            case MediaType.VIDEO:
                // The video and audio pages receive the target's ids and title directly, in
                // addition to the cached list.
                SelectMedia media = selectedFiles.get(index);
                String videoCache = MyAppAgent.getInstance().getGson().toJson(selectedFiles);
                DataCache.getInstance().saveData("open_video_files_KEY", videoCache);
                ARouter.getInstance()
                        .build("/app/videoPlayerPage")
                        .withLong("QUQI_ID", media.getQuqiId())
                        .withLong("NODE_ID", media.getNodeId())
                        .withString("DIR_NAME", media.getTitle())
                        .withString("REQUEST_TOKEN", requestToken)
                        .withInt("fileMode", fileMode)
                        .withBoolean("NEED_UPDATE_PLAY_LIST_SIZE", needUpdatePlayList)
                        .navigation();
                break;
            case MediaType.AUDIO:
                SelectMedia audio = selectedFiles.get(index);
                String audioCache = MyAppAgent.getInstance().getGson().toJson(selectedFiles);
                DataCache.getInstance().saveData("open_audio_files_KEY", audioCache);
                ARouter.getInstance()
                        .build("/app/audioPlayerPage")
                        .withLong("QUQI_ID", audio.getQuqiId())
                        .withLong("NODE_ID", audio.getNodeId())
                        .withString("DIR_NAME", audio.getTitle())
                        .withString("REQUEST_TOKEN", requestToken)
                        .withInt("fileMode", fileMode)
                        .navigation();
                break;

            default:
                break;
        }
    }

    /**
     * Reads the video key back. When Gson yields null, as it does for a null string, an empty list
     * is returned instead.
     */
    public static List<SelectMedia> getCachedVideos() {
        String cacheData = DataCache.getInstance().getData("open_video_files_KEY");
        Type valueType = new TypeToken<List<SelectMedia>>() {
        }.getType();
        List<SelectMedia> res = MyAppAgent.getInstance().getGson().fromJson(cacheData, valueType);
        if (res == null) {
            res = new ArrayList<>();
        }
        return res;
    }

    /**
     * Loads the picture list and also copies it into the video cache.
     */
    public static List<SelectMedia> getCachedPictures() {
        return loadPictureCache(true);
    }

    /**
     * Parses the picture key. A non-null result is mirrored into the video cache when the flag is
     * set. A null result becomes an empty list and is not mirrored.
     */
    public static List<SelectMedia> loadPictureCache(boolean isNeedSaveVideo) {
        String data = DataCache.getInstance().getData("open_picture_files_KEY");
        Type valueType = new TypeToken<List<SelectMedia>>() {
        }.getType();
        List<SelectMedia> res = MyAppAgent.getInstance().getGson().fromJson(data, valueType);
        if (res == null) {
            res = new ArrayList<>();
        } else {
            if (isNeedSaveVideo) {
                saveVideoCache(res);
            }
        }
        return res;
    }

    /**
     * A null or empty list leaves the existing video cache untouched. Otherwise the list is
     * serialized from a new ArrayList of the same elements.
     */
    public static void saveVideoCache(List<SelectMedia> list) {
        if (list == null) {
            return;
        }
        if (list.size() == 0) {
            return;
        }
        List<SelectMedia> mediaCopy = new ArrayList<>();
        for (SelectMedia media : list) {
            mediaCopy.add(media);
        }
        String data = MyAppAgent.getInstance().getGson().toJson(mediaCopy);
        DataCache.getInstance().saveData("open_video_files_KEY", data);
    }

    /**
     * Called from PicturePreviewActivity.onDestroy, so the picture list lives only as long as that
     * page.
     */
    public static void clearPictureCache() {
        DataCache.getInstance().removeData("open_picture_files_KEY");
    }

}
