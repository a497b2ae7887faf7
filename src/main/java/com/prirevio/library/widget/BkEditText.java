/*
 * An edit text that can take the back-key release before the input method sees it and hand it to a
 * registered listener instead.
 */
package com.prirevio.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 重写EditText，在输入法之前拦截返回键抬起事件。
 * 做法：使用BkEditText时，实现{@link KeyBackListener}接口，设置后返回键交给onKeyBack()方法处理。
 */
public class BkEditText extends AppCompatEditText {

    private KeyBackListener keyBackListener;

    public BkEditText(Context context) {
        super(context);
    }

    public BkEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BkEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release of BACK is taken; the press and every other key fall through to the
        // default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
            // With no listener set, the back release goes on as usual and the input method can act
            // on it.
            if(keyBackListener != null){
                keyBackListener.onKeyBack();
                // Returning true consumes the event, so the input method does not also handle it,
                // for example by closing the keyboard.
                return true;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Passing null restores the default back-key behavior.
     */
    public void setOnEditTextKeyBackListener(KeyBackListener listener) {
        this.keyBackListener = listener;
    }

    public interface KeyBackListener{
        void onKeyBack();
    }

}
