/*
 * Turns a TextView's text into tappable clause links, which can be preceded by a checkbox image
 * that the user toggles. Callers chain the setters and then call apply(). apply() takes the text
 * and selected state from the view, spans each bracketed clause and installs a click listener that
 * flips the checkbox. The clicked flag is shared by the clause spans and that listener, so a
 * clause tap does not also toggle the checkbox.
 */
package com.alranix.quqioffice.clause;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import com.alranix.quqioffice.R;

import app.util.DensityUtils;

public class ClauseLinkBuilder {

    private Context context;
    private String text;
    private int colorRes;
    private TextView textView;
    private ClauseListener listener;
    private boolean checkable;
    /**
     * Mirrors the TextView's selected state. apply() seeds it, the click listener flips it, and
     * addCheckbox picks the drawable from it.
     */
    private boolean checked;

    private boolean clicked = false;

    private ClauseLinkBuilder(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    public static ClauseLinkBuilder create(Context context, TextView textView) {
        return new ClauseLinkBuilder(context, textView);
    }

    public ClauseLinkBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public ClauseLinkBuilder setColorRes(@ColorRes int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public ClauseLinkBuilder setCheckable(boolean checkable) {
        this.checkable = checkable;
        return this;
    }

    public ClauseLinkBuilder setListener(ClauseListener listener) {
        this.listener = listener;
        return this;
    }

    private void addCheckbox(SpannableStringBuilder builder) {
        // The checkbox is a 24dp square, and its bounds give CheckboxImageSpan the height it
        // centres on the line.
        int rectSize = DensityUtils.dpToPx(context, 24.0F);
        Drawable drawable = context.getResources().getDrawable(checked ? R.drawable.ic_clause_checkbox_checked : R.drawable.ic_clause_checkbox_normal);
        drawable.setBounds(0, 0, rectSize, rectSize);
        // replaces the "[check_box]" placeholder with the checkbox image
        CheckboxImageSpan imgSpan = new CheckboxImageSpan(drawable);
        // The range 0 to 11 is exactly the length of "[check_box]", so the builder's text must
        // begin with that placeholder.
        builder.setSpan(imgSpan, 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public ClauseLinkBuilder apply() {
        // Nothing is built without a context or view. An empty builder text falls back to the
        // view's current text, and if that is also empty, apply() does nothing.
        if (context == null || textView == null) return this;
        if (text == null || "".equals(text)) {
            text = textView.getText().toString();
        }
        if ("".equals(text)) return this;

        checked = textView.isSelected();

        SpannableStringBuilder builder = new SpannableStringBuilder();

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkable) return;
                // a click on a clause link also reaches this listener; skip it
                if (clicked) {
                    clicked = false;
                    return;
                }
                checked = !checked;
                textView.setSelected(checked);
                // Copies the current text together with its spans, so the clause links stay and
                // only a checkbox image for the new state is set over the placeholder.
                SpannableStringBuilder updated = new SpannableStringBuilder(textView.getText());
                addCheckbox(updated);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setText(updated);
                if (listener != null) {
                    listener.onCheckChanged(checked);
                }
            }
        });

        int start;
        int end = 0;
        int clauseCount = 0;

        if (checkable) {
            // The placeholder plus its space shifts every clause start by 12 characters, and the
            // bracket search below scans this prefixed text.
            text = "[check_box] " + text;
            builder.append(text);
            addCheckbox(builder);
        } else {
            builder.append(text);
        }
        // every "\u300a...\u300b" part becomes a clickable clause
        while ((start = text.indexOf("\u300a", end)) > -1 && (end = text.indexOf("\u300b", start)) > start) {
            // Example: "Read 《A》 and 《B》" yields a span over "《A》" with index 0 and one over "《B》"
            // with index 1. Each search resumes at the previous closing bracket, and an opening
            // bracket with no closing bracket after it ends the loop. The index is copied because
            // clauseCount keeps changing.
            int clauseIndex = clauseCount;
            final ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    // A colorRes of 0, the unset default, falls back to R.color.blue_018.
                    ds.setColor(context.getResources().getColor(colorRes > 0 ? colorRes : R.color.blue_018));
                    ds.bgColor = context.getResources().getColor(R.color.transparent);
                }

                @Override
                public void onClick(@NonNull View widget) {
                    clicked = true;
                    if (listener != null) {
                        listener.onClauseClick(clauseIndex);
                    }
                }
            };
            // Using end + 1 makes the closing bracket part of the link.
            builder.setSpan(clickableSpan, start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            clauseCount++;
        }

        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(builder);
        return this;
    }
}
