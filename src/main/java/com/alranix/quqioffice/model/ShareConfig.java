/*
 * Collects the inputs for one share action: image, link, texts, thumbnail and target flags.
 */
package com.alranix.quqioffice.model;

import android.graphics.Bitmap;

public class ShareConfig {
    public Bitmap shareImg;
    public String url;
    public String title;
    public String description;
    /**
     * Starts at -1; the network address of the thumbnail goes in thumbUrl instead.
     */
    public int resThumb = -1;
    public String thumbUrl; // 网络图片地址
    public boolean isTimeLine;
    public int operateType;

}
