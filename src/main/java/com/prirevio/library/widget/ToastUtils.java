/*
 * Static toast helpers: the string-resource variants resolve the text, and every variant ends in
 * showToastWithDuration, which inflates the custom toast layout, writes the message into it and
 * shows it centred. The variants without a duration use Toast.LENGTH_SHORT.
 */
package com.prirevio.library.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import app.library.res.LayoutId;
import app.library.res.ViewId;

/**
 * @Description: 使用自定义布局的吐司
 */

public class ToastUtils {
    public static void showToastRes(Context context, @StringRes int resId){
        showToastResWithDuration(context, resId, Toast.LENGTH_SHORT);
    }
    public static void showToastResWithDuration(Context context, @StringRes int resId, int duration){
        String msg = context.getResources().getString(resId);
        showToastWithDuration(context, msg, duration);
    }
    public static void showToast(Context context, String msg){
        showToastWithDuration(context, msg, Toast.LENGTH_SHORT);
    }
    public static void showToastWithDuration(Context context, String msg, int duration){
        // Null or empty messages show nothing.
        if (msg!=null && !"".equals(msg)) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without a parent, so layout_ attributes on the layout's root are dropped.
            View layout = inflater.inflate(LayoutId.toast_layout, null);
            TextView text = layout.findViewById(ViewId.tv_msg);
            text.setText(msg);
            Toast toast = new Toast(context);
            // Centred, with a y offset of 70.
            toast.setGravity(Gravity.CENTER, 0, 70);
            toast.setDuration(duration);
            toast.setView(layout);
            toast.show();
        }
    }
}
