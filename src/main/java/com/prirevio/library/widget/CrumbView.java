/*
 * A horizontal, scrolling breadcrumb bar that mirrors an activity's fragment back stack.
 * setActivity must be called first to register a back-stack listener. Each change runs
 * updateCrumbs, which keeps one inflated item per back-stack entry in a single LinearLayout. It
 * keeps the leading items whose tag is still the same entry and rebuilds from the first mismatch.
 * Clicking an item pops the stack back to its entry, the last item is styled bold with its icon
 * hidden, and the bar then scrolls to its right end.
 */
package com.prirevio.library.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import lib.base.common.Dimens;
import lib.base.common.Ids;
import lib.base.common.Layouts;
import app.res2.SkinColors;
import lib.base.common.Styleable;

public class CrumbView extends HorizontalScrollView {
    /**
     * Null until setActivity runs; updateCrumbs reads it but is only called from the listener
     * registered there.
     */
    private FragmentManager fragmentManager;
    private LinearLayout container;
    /**
     * Taken from the attribute, or from the skin color resource by default, and applied to every
     * item in updateItemStyle.
     */
    private int textColor;

    public CrumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.CrumbView);
        try {
            // The finally block recycles the TypedArray even if reading the color throws.
            textColor = ta.getColor(Styleable.CrumbView_textColor, context.getResources().getColor(SkinColors.crumb_text_color));
        } finally {
            ta.recycle();
        }
        initView(context);
    }

    public void setActivity(AppCompatActivity activity) {
        fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateCrumbs();
            }
        });
    }

    private void initView(Context context) {
        Resources r = context.getResources();
        // HorizontalScrollView accepts a single direct child, so all items live in this one
        // container.
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        int margin = r.getDimensionPixelOffset(Dimens.margin_screen_edge);
        container.setPadding(margin, 0, margin, 0);
        container.setGravity(Gravity.CENTER_VERTICAL);
        addView(container);
    }

    private void updateCrumbs() {
        int count = fragmentManager.getBackStackEntryCount();
        int childCount = container.getChildCount();
        // Trace: stack [A,B,C] with items [A,B,D]. At i=2, D's tag is not C, so D is removed,
        // childCount becomes 2, and a new item for C is inflated.
        for (int i = 0; i < count; i++) {
            final FragmentManager.BackStackEntry e = fragmentManager.getBackStackEntryAt(i);
            // 从第一个不一致的位置起移除旧的面包屑
            if (i < childCount) {
                View v0 = container.getChildAt(i);
                // Entries are compared by reference.
                if (v0.getTag() != e) {
                    // Removing at index i repeatedly works because later children shift down; the
                    // loop runs childCount-i times and clears everything from i on.
                    for (int j = i; j < childCount; j++) {
                        container.removeViewAt(i);
                    }
                    childCount = i;
                }
            }
            if (i >= childCount) {
                // With a null root, the item's own layout_* attributes are not applied and the
                // container's default params are used.
                View v = LayoutInflater.from(getContext()).inflate(Layouts.crumb_item_layout, null);
                TextView tv_name = v.findViewById(Ids.tv_crumb_name);
                tv_name.setText(e.getBreadCrumbTitle());
                v.setTag(e);
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tags are always set to an entry at creation, so the else branch, which
                        // pops back to the first entry, is only a fallback.
                        if (v.getTag() instanceof FragmentManager.BackStackEntry) {
                            FragmentManager.BackStackEntry entry = (FragmentManager.BackStackEntry) v.getTag();
                            // Flag 0 pops everything above the entry but keeps the entry itself,
                            // so the clicked crumb becomes the last one.
                            fragmentManager.popBackStack(entry.getId(), 0);
                        } else {
                            if (fragmentManager.getBackStackEntryCount() > 0) {
                                FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(0);
                                fragmentManager.popBackStack(entry.getId(), 0);
                            }
                        }
                    }
                });
                container.addView(v);
            }
        }
        childCount = container.getChildCount();
        // Drops leftover items when the stack has shrunk; for example, 4 items with count 2
        // removes index 3, then index 2.
        for (int i = childCount; i > count; i--) {
            container.removeViewAt(i - 1);
        }
        childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Only the last child, where i equals childCount-1, gets the selected style.
            updateItemStyle(container.getChildAt(i), i >= childCount - 1);
        }
        // Posted so the scroll runs after the new items have been laid out and the content width
        // is known.
        this.post(new Runnable() {

            @Override
            public void run() {
                CrumbView.this.fullScroll(View.FOCUS_RIGHT);
            }
        });

    }

    private void updateItemStyle(View view, boolean selectedItem) {
        TextView tv_name = view.findViewById(Ids.tv_crumb_name);
        ImageView iv_icon = view.findViewById(Ids.iv_crumb_icon);
        tv_name.setTextColor(textColor);
        if (selectedItem) {
            tv_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // The last item shows bold text with its icon hidden; all others show normal text with
            // the icon visible.
            iv_icon.setVisibility(View.GONE);
        } else {
            tv_name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            iv_icon.setVisibility(View.VISIBLE);
        }
    }
}
