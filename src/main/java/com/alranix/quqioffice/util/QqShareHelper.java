/*
 * Shares either a link card or a local image to QQ through the QQ open SDK, using the Activity
 * given at construction. For a link card, shareConfigToQq loads the thumbnail with Glide and saves
 * it to a file named after the current time in the image cache directory. It then recycles the
 * bitmap and passes the file path to sendNewsToQq. If loading fails or the bitmap arrives already
 * recycled, the card is sent without an image. Both share paths fill a Bundle with QQShare keys,
 * create a Tencent instance from the app id resource and a file provider authority, and call
 * shareToQQ with a ShareUiListener bound to the activity.
 */
package com.alranix.quqioffice.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alranix.quqioffice.imageutil.BitmapUtils;
import com.alranix.quqioffice.GlideHelper;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.model.ShareConfig;
import com.alranix.quqioffice.wxapi.ShareUiListener;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.Tencent;

import java.io.File;

public class QqShareHelper {
    /**
     * The activity supplies the string resources and launches the share. Every public method
     * returns without doing anything when it is null.
     */
    private Activity activity;

    public QqShareHelper(Activity context) {
        activity = context;
    }

    /**
     * 执行分享
     */
    public void shareConfigToQq(final ShareConfig shareConfig) {
        // With a null activity or config, nothing is loaded or shared and no callback runs.
        if (activity == null || shareConfig == null) {
            return;
        }

        MyAppAgent agent = MyAppAgent.getInstance();
        agent.getApp();
        // skipMemoryCache keeps the decoded bitmap out of Glide's memory cache, which matters
        // because onResourceReady recycles it right after saving.
        GlideHelper.with(agent)
                .asBitmap()
                .load(shareConfig.resThumb)
                .skipMemoryCache(true)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (!resource.isRecycled()) {
                            // The file name is the current time in milliseconds, so two shares
                            // started in the same millisecond would write to the same file.
                            File file = new File(FileUtils.getJoinedPath(FileUtils.getImageCacheDir(), System.currentTimeMillis() + ""));
                            BitmapUtils.saveBitmapFile(resource, file);
                            // The bitmap is recycled only after it has been written to disk, and
                            // only the file path is used after this point.
                            resource.recycle();
                            sendNewsToQq(shareConfig, file.getAbsolutePath());
                        } else {
                            // A bitmap that is already recycled cannot be saved, so the card is
                            // shared with only its text and link.
                            sendNewsToQq(shareConfig, null);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // A failed thumbnail load still shares the card, just without an image.
                        sendNewsToQq(shareConfig, null);
                    }

                    // The bitmap is recycled in onResourceReady, so this target keeps nothing that
                    // would need releasing here.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    /**
     * imageUrl is a local file path from shareConfigToQq, or null when no thumbnail could be
     * saved.
     */
    private void sendNewsToQq(ShareConfig shareConfig, String imageUrl) {
        if (activity == null || shareConfig == null) {
            return;
        }

        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareConfig.title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareConfig.description);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareConfig.url);
        // The image key is added only when a saved file exists, so a failed thumbnail leaves it
        // out of the bundle.
        if (imageUrl != null) {
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        }
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, activity.getString(R.string.app_name_real));
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 2);
        String appId = activity.getString(R.string.qq_appid);
        MyAppAgent agent = MyAppAgent.getInstance();
        agent.getApp();
        // The authority string has to match the FileProvider declared for the app, or the SDK
        // cannot expose local files through it.
        Tencent tencent = Tencent.createInstance(appId, agent, "com.alranix.quqioffice.fileProvider");
        tencent.shareToQQ(activity, params, new ShareUiListener(activity));
    }

    /**
     * 分享本地图片
     */
    public void shareLocalImageToQq(String localImage) {
        // A null path returns early, just as a null activity does.
        if (activity == null || localImage == null) {
            return;
        }

        final Bundle params = new Bundle();
        // The share uses the image type with a local path. Unlike sendNewsToQq, it sets no title,
        // summary or target URL.
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, localImage);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, activity.getString(R.string.app_name_real));
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 2);
        String appId = activity.getString(R.string.qq_appid);
        MyAppAgent agent = MyAppAgent.getInstance();
        agent.getApp();
        Tencent tencent = Tencent.createInstance(appId, agent, "com.alranix.quqioffice.fileProvider");
        tencent.shareToQQ(activity, params, new ShareUiListener(activity));
    }
}
