/*
 * Subclasses PopupWindow with a CreatePopup as its content and reports the content view's measured
 * size as its own. Builder gathers the picker options and listener into a CreatePopup.Builder,
 * then show builds the window, applies the settings and shows it at the bottom of the anchor's
 * window. Dismissing restores the activity's full opacity.
 */
package com.alranix.quqioffice.widget.popup3;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.prirevio.filepicker.bean.FileQuery;

public class CreatePopupWindow extends PopupWindow {

    private CreatePopup content;

    /**
     * Private, so windows are created only through Builder.show.
     */
    private CreatePopupWindow(Context context) {
        content = new CreatePopup(context, this);
    }

    @Override
    public int getWidth() {
        // Reports 0 until the content view has been measured.
        return content.contentView.getMeasuredWidth();
    }

    @Override
    public int getHeight() {
        return content.contentView.getMeasuredHeight();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Undoes the dimming applied by CreatePopup.Builder.applyTo.
        content.setWindowAlpha(1);
    }

    public static class Builder {
        private CreatePopup.Builder builder;
        public Builder(Context context) {
            builder = new CreatePopup.Builder(context);
        }

        public Builder setPickerOptions(FileQuery query){
            builder.pickerOptions = query;
            return this;
        }


        public Builder setItemListener(OnItemClickListener listener){
            builder.itemListener = listener;
            return this;
        }

        /**
         * With a null anchor the window is still built and the activity dimmed, but nothing is
         * shown.
         */
        public CreatePopupWindow show( View anchor) {
            CreatePopupWindow window = new CreatePopupWindow(builder.context);
            builder.applyTo(window.content);
            if (anchor != null) {
                window.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            }
            return window;
        }
    }

}
