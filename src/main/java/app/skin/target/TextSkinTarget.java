/*
 * Pairs a TextView with dark and light drawable resource ids that SkinManager.applySkin picks
 * between by background; an id of 0, the field default, makes it skip the drawable and only
 * recolor the text.
 */
package app.skin.target;

import android.widget.TextView;

public class TextSkinTarget {
    private TextView textView;
    private int darkResId;
    private int lightResId;


    private TextSkinTarget(TextView textView) {
        this.textView = textView;
    }
    
    public static TextSkinTarget of(TextView textView) {
        return new TextSkinTarget(textView);
    }

    public int getDarkResId() {
        return darkResId;
    }

    public TextView getTextView() {
        return textView;
    }

    public int getLightResId() {
        return lightResId;
    }

}
