package app.util2;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class ViewUtil {

    /**
     * Puts the drawable, at its own size, on one side of the text: 0 left, 1 top, 2 right,
     * 3 bottom. The other sides keep their drawables; a null drawable clears the side.
     */
    public static void setCompoundDrawable(TextView textView, Drawable drawable, int position) {
        if (textView == null || position < 0 || position > 3) {
            return;
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        Drawable[] drawables = textView.getCompoundDrawables();
        drawables[position] = drawable;
        textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
