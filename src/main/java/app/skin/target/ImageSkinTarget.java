/*
 * Pairs an ImageView with optional dark and light drawable resource ids that SkinManager.applySkin
 * picks between; an id left at 0 means the image is not changed. The setters return this, so a
 * target is built in one chain, e.g. ImageSkinTarget.of(view).setDarkResId(a).setLightResId(b).
 */
package app.skin.target;

import android.widget.ImageView;

public class ImageSkinTarget {
    private ImageView imageView;
    private int darkResId;
    private int lightResId;

 
    public static ImageSkinTarget of(ImageView imageView) {
        return new ImageSkinTarget(imageView);
    }
    

    private ImageSkinTarget(ImageView imageView) {
        this.imageView = imageView;
    }

    public int getDarkResId() {
        return darkResId;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public int getLightResId() {
        return lightResId;
    }

    public ImageSkinTarget setDarkResId(int darkResId) {
        this.darkResId = darkResId;
        return this;
    }

    public ImageSkinTarget setLightResId(int lightResId) {
        this.lightResId = lightResId;
        return this;
    }

}
