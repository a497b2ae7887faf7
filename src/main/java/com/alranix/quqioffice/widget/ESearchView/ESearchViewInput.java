/*
 * An edit text that catches the back key before the soft keyboard handles it and clears its own
 * focus instead, so any focus-change listener on it runs.
 */
package com.alranix.quqioffice.widget.ESearchView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.prirevio.library.widget.BkEditText;

public class ESearchViewInput extends BkEditText {
    public ESearchViewInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ESearchViewInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ESearchViewInput(Context context) {
        super(context);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // 拦截软键盘上的返回键
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
            // Acts on the key release only; returning true stops the default handling, so the
            // keyboard is not closed here by the system.
            clearFocus();
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }


}
