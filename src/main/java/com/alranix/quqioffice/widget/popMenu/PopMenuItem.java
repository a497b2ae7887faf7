/*
 * Menu row view that inflates pop_menu_item into itself and exposes that layout's tv_text TextView
 * through getTitle.
 */
package com.alranix.quqioffice.widget.popMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alranix.quqioffice.R;

public class PopMenuItem extends LinearLayout {

    private TextView title;
    private ImageView icon;

    /**
     * The only way to create a row takes an AttributeSet, which may be null; both constructors end
     * in inflateLayout.
     */
    public PopMenuItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopMenuItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * Inflates with no parent and adds the result as a child, so the row's look comes from
     * pop_menu_item.
     */
    public void inflateLayout(Context context) {
        View contentView = inflate(context, R.layout.pop_menu_item, null);
        title =  contentView.findViewById(R.id.tv_text);
        addView(contentView);
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getTitle() {
        return title;
    }
}
