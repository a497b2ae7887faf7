// Stand-in for happy-bubble's BubbleDialog (com.github.xujiaji:happy-bubble, not served by any
// registry): a dialog without dim that shows its content in a BubbleLayout next to the view it
// was opened from (below it for Position.BOTTOM, and so on), with the arrow pointing at that
// view. Only the members the app calls.
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class BubbleDialog extends Dialog {
    public enum Position { LEFT, TOP, RIGHT, BOTTOM }

    private BubbleLayout bubbleLayout;
    private View contentView;
    private View clickedView;
    private Position[] positions = {Position.BOTTOM};
    private boolean calBar;
    private int layoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int margin;
    private int offsetX;
    private int offsetY;

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        bubbleLayout = new BubbleLayout(context);
    }

    /**
     * Whether the status bar height is taken off the anchor's screen position.
     */
    public BubbleDialog calBar(boolean calBar) {
        this.calBar = calBar;
        return this;
    }

    public BubbleDialog setPosition(Position... positions) {
        if (positions != null && positions.length > 0) {
            this.positions = positions;
        }
        return this;
    }

    public BubbleDialog addContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public BubbleDialog setLayout(int width, int height, int margin) {
        this.layoutWidth = width;
        this.layoutHeight = height;
        this.margin = margin;
        return this;
    }

    public BubbleDialog setClickedView(View clickedView) {
        this.clickedView = clickedView;
        return this;
    }

    public BubbleDialog setBubbleLayout(BubbleLayout bubbleLayout) {
        if (bubbleLayout != null) {
            this.bubbleLayout = bubbleLayout;
        }
        return this;
    }

    public BubbleDialog setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public BubbleDialog setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (contentView != null) {
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            bubbleLayout.removeAllViews();
            bubbleLayout.addView(contentView);
        }
        if (bubbleLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) bubbleLayout.getParent()).removeView(bubbleLayout);
        }
        setContentView(bubbleLayout);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
        place();
    }

    private void place() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Only the first of the given positions is used here, whereas the library treats several
        // positions as an order of preference and picks one the bubble fits in.
        Position position = positions[0];
        bubbleLayout.setLook(position == Position.BOTTOM ? BubbleLayout.Look.TOP
                : position == Position.TOP ? BubbleLayout.Look.BOTTOM
                : position == Position.LEFT ? BubbleLayout.Look.RIGHT : BubbleLayout.Look.LEFT);

        int width = layoutWidth == ViewGroup.LayoutParams.MATCH_PARENT ? dm.widthPixels - 2 * margin : layoutWidth;
        bubbleLayout.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
        int bubbleWidth = bubbleLayout.getMeasuredWidth();
        int bubbleHeight = bubbleLayout.getMeasuredHeight();

        int[] location = new int[2];
        int anchorWidth = 0;
        int anchorHeight = 0;
        if (clickedView != null) {
            clickedView.getLocationOnScreen(location);
            anchorWidth = clickedView.getWidth();
            anchorHeight = clickedView.getHeight();
        }
        if (calBar) {
            int id = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) {
                location[1] -= getContext().getResources().getDimensionPixelSize(id);
            }
        }
        int anchorX = location[0] + offsetX;
        int anchorY = location[1] + offsetY;
        int x;
        int y;
        switch (position) {
            case TOP:
                x = anchorX + anchorWidth / 2 - bubbleWidth / 2;
                y = anchorY - bubbleHeight;
                break;
            case LEFT:
                x = anchorX - bubbleWidth;
                y = anchorY + anchorHeight / 2 - bubbleHeight / 2;
                break;
            case RIGHT:
                x = anchorX + anchorWidth;
                y = anchorY + anchorHeight / 2 - bubbleHeight / 2;
                break;
            default:
                x = anchorX + anchorWidth / 2 - bubbleWidth / 2;
                y = anchorY + anchorHeight;
                break;
        }
        x = Math.max(margin, Math.min(dm.widthPixels - margin - bubbleWidth, x));
        y = Math.max(0, y);
        if (position == Position.TOP || position == Position.BOTTOM) {
            bubbleLayout.setLookPosition(anchorX + anchorWidth / 2 - x);
        } else {
            bubbleLayout.setLookPosition(anchorY + anchorHeight / 2 - y);
        }

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = x;
        params.y = y;
        params.width = width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = layoutHeight;
        window.setAttributes(params);
    }
}
