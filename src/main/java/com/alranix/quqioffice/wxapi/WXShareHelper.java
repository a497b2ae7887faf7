/*
 * Sends content to WeChat either as an image or as a webpage link with a thumbnail, into the
 * timeline or a chat depending on config.isTimeLine. share chooses the path: operateType 1 shares
 * an image, taken from config.shareImg if it is live or else decoded from config.url as a file
 * path; any other type shares a webpage whose thumbnail comes from a resource id, or from thumbUrl
 * loaded by Glide, with a default icon used if that load fails. Every send registers the app if
 * installed, builds a WXMediaMessage and sends it through the shared API. Sharing an image uses up
 * config.shareImg and leaves the field null.
 */
package com.alranix.quqioffice.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util2.LogUtils;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alranix.quqioffice.GlideHelper;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.imageutil.BitmapUtils;
import com.alranix.quqioffice.model.ShareConfig;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * 微信分享帮助类
 */
public class WXShareHelper {
    private Context context;
    public WXShareHelper(Context context) {
        this.context = context;
    }

    public void share(final ShareConfig config) {
        LogUtils.logError("quqi", "shareToWx: url: " + config.thumbUrl);
        // Only 1 selects image sharing; every other value, including 0, shares a webpage.
        if (config.operateType == 1) {
            if (null != config.shareImg && !config.shareImg.isRecycled()){
                shareImage(config);
            }
            else{
                // Here url is read as a local file path, not as a web address.
                shareImageFromPath(config,config.url);
            }
        } else {
            // A positive resource id is decoded at once; otherwise the thumbnail is fetched
            // asynchronously and the send happens later in a callback.
            if (config.resThumb > 0) {
                shareWebpage(config, BitmapFactory.decodeResource(context.getResources(), config.resThumb));
            } else {
                MyAppAgent agent = MyAppAgent.getInstance();
                agent.ensureInitialized();
                // Skipping the memory cache gives this target a freshly decoded bitmap each time.
                GlideHelper.getGlideRequests(agent).asBitmap()
                        .load(config.thumbUrl)
                        .skipMemoryCache(true)
                        .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,
                                                @Nullable Transition<? super Bitmap> transition) {
                        // A missing or recycled bitmap falls back to the bundled default icon, the
                        // same as a failed load.
                        if (resource == null || resource.isRecycled()) {
                            shareWebpage(config, BitmapFactory.decodeResource(context.getResources(), R.drawable.default_share_icon));
                        } else {
                            shareWebpage(config, resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        shareWebpage(config, BitmapFactory.decodeResource(context.getResources(), R.drawable.default_share_icon));
                    }
                });
            }
        }
    }

    /**
     * 链接形式（WXWebpageObject）微信分享API
     * @param thumbIcon 链接缩略前的Icon
     */
    public void shareWebpage(ShareConfig config, Bitmap thumbIcon) {
        WXApiHolder.registerAppIfInstalled(context);
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = config.url;
        WXMediaMessage wxMediaMessage = new WXMediaMessage(webpageObject);
        wxMediaMessage.title = config.title;
        wxMediaMessage.description = config.description;
        wxMediaMessage.thumbData = BitmapUtils.compressBitmap(thumbIcon, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = wxMediaMessage;
        req.scene = config.isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        WXApiHolder.getApi(context).sendReq(req);
    }

    /**
     * 图片形式（WXImageObject）微信分享API
     */
    public void shareImageFromPath(ShareConfig config, String path) {
        config.shareImg = BitmapFactory.decodeFile(path);
        // If the file cannot be decoded nothing is sent and the caller is not told.
        if (config.shareImg != null) {
            shareImage(config);
        }
    }


    /**
     * 图片形式（WXImageObject）微信分享API
     */
    public void shareImage(ShareConfig config) {
        WXApiHolder.registerAppIfInstalled(context);
        // The image object is built from the full bitmap before that bitmap is recycled further
        // down.
        WXImageObject imgObj = new WXImageObject(config.shareImg);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // Scaled to 200 by 200 whatever the aspect ratio, so an 800 by 400 image gives a squashed
        // thumbnail.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(config.shareImg, 200, 200, true);
        // Scaling can hand back the source bitmap when it is already 200 by 200, and it must not
        // be recycled then, since it is still used as the thumbnail.
        if (thumbBmp != config.shareImg) {
            config.shareImg.recycle();
        }
        // Cleared so this config holds no reference to a recycled bitmap; a second image share
        // needs a new shareImg or a path.
        config.shareImg = null;

        // The thumbnail bytes are taken before the bitmap is recycled on the next line.
        msg.thumbData = BitmapUtils.compressBitmap(thumbBmp, true);
        thumbBmp.recycle();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = config.isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        WXApiHolder.getApi(context).sendReq(req);
    }

    private String buildTransaction(String type) {
        // Tags the request with a type prefix and the current milliseconds, for example "img"
        // followed by the digits; a null type gives the bare number.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
