/*
 * Copies one string to the system clipboard and reports the result with a toast. An instance is
 * built through create, with the context and text fixed for its lifetime, and copyToClipboard is
 * the single action. The success and fail toast texts are fields that reset restores to their
 * defaults.
 */
package app.util2;

import android.content.ClipData;
import android.content.Context;
import android.text.TextUtils;

import com.prirevio.library.widget.ToastUtils;

public class ClipboardHelper {
    private Context context;
    private String text;
    private String successText = "";
    private String failText = "";

    private ClipboardHelper(Context context, String text){
        this.context = context;
        this.text = text;
    }

    public static ClipboardHelper create(Context context, String text){
        return new ClipboardHelper(context, text);
    }

    public ClipboardHelper reset(){
        successText = "";
        failText = "";
        return this;
    }

    /**
     * 将文本复制到剪贴板并提示
     * @return 是否复制成功
     */
    public boolean copyToClipboard(){
        // A null context returns false before any toast, because showing a toast needs the
        // context.
        if(context == null){return false;}
        android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) context.getSystemService("");
        if(TextUtils.isEmpty(text)){
            ToastUtils.showToast(context, failText);
            return false;
        }
        if(clipboardManager == null) {
            ToastUtils.showToast(context, failText);
            return false;
        }
        ClipData clipData = ClipData.newPlainText(null, text);
        clipboardManager.setPrimaryClip(clipData);
        ToastUtils.showToast(context, successText);
        return true;
    }
}
