/*
 * Draws an ImageSpan's drawable centred vertically on its text line instead of in ImageSpan's
 * default bottom-aligned position.
 */
package com.alranix.quqioffice.clause;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class CheckboxImageSpan extends ImageSpan {

    public CheckboxImageSpan(@NonNull Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        // Example: with baseline y 100, ascent -30, descent 8 and a 24px-high drawable, the line
        // middle is (108 + 70) / 2 = 89, so transY is 89 - 12 = 77.
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // center the drawable vertically on the text line
        int transY = ((y + fontMetricsInt.descent + y + fontMetricsInt.ascent) / 2
                - drawable.getBounds().bottom / 2);
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
