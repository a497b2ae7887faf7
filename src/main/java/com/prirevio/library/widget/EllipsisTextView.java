/*
 * TextView that replaces the platform's end ellipsis on the last line with its own: it keeps a
 * front part of the text, then "...", the last three characters before the suffix, and the suffix
 * itself. setTextWithSuffix records how long the suffix is, and onMeasure uses that after the
 * normal measure pass to rebuild and reset the text.
 */
package com.prirevio.library.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * @Description: 自定义的textView,省略号不是系统默认添加
 * 省略号放在文本中间，保留结尾部分和后缀
 */

public class EllipsisTextView extends AppCompatTextView {
    /**
     * Suffix length plus one for the dot; only setTextWithSuffix and setTexts update it.
     */
    private int suffixLength = 0;

    public EllipsisTextView (Context context) {
        super(context);
    }

    public EllipsisTextView (Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsisTextView (Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextWithSuffix(String prefix, String suffix) {
        if (suffix != null && suffix.length() > 0) {
            // For suffix "pdf" this is 4, covering ".pdf".
            suffixLength = suffix.length() + 1;
            setText(prefix + "." + suffix);
        } else {
            suffixLength = 0;
            setText(prefix);
        }
    }

    public void setTexts(String prefix) {
        setTextWithSuffix(prefix, null);
    }

    private float measureTextWidth (String text) {
        return getPaint().measureText(text);
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getLineCount() == 0) {
            return;
        }
        if (getLayout() == null) {
            return;
        }
        // Nonzero only when the layout itself ellipsized the last line, which needs an ellipsize
        // mode set on the view.
        int lastEllipsisCount = getLayout().getEllipsisCount(getLineCount() - 1);
        if (lastEllipsisCount == 0) {
            return;
        }

        String text = getText().toString();
        int textLength = text.length();
        if (textLength < (3 + suffixLength)) {
            return;
        }
        // Example: "report_final_version.pdf" (24 chars) with suffix length 4 takes substring(17)
        // = "ion.pdf", so target is "...ion.pdf".
        String target = "..." + text.substring(textLength - 3 - suffixLength);

        float totalWidth = measureTextWidth(target);
        // The span ending just before the hidden characters starts with about target's length in
        // characters; the loops below then shift start until that span is about as wide as target
        // in pixels.
        int start = textLength - 1 - lastEllipsisCount - target.length();
        int end = textLength - 1 - lastEllipsisCount;
        if (start<0 || end < start){
            return;
        }
        float lineWidth = measureTextWidth(text.substring(start, end));

        if (totalWidth > lineWidth && start > 0){
            start -= 1;
            while (totalWidth > measureTextWidth(text.substring(start, end)) && start > 0) {
                start -= 1;
            }
            if (start < textLength ){
                start += 1;
            }
        } else if (totalWidth < lineWidth && start < end){
            start += 1;
            while (totalWidth < measureTextWidth(text.substring(start, end)) && start < end) {
                start += 1;
            }
        }
        int suitableEnd = start;

        String normalText = text;
        // At either bound the whole original text is used as the front part.
        if (suitableEnd > 0 && suitableEnd < textLength) {
            normalText = text.substring(0, suitableEnd);
        }
        setText(normalText + target);
    }
}
