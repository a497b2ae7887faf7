/*
 * Paints skin colors and light or dark mode onto toolbar, status bar, title text and icons, and
 * switches the app between light, dark and named skins. applySkin paints the background through
 * applyBackground, then uses skin.isDarkBg() to pick the status-bar mode and the light or dark
 * drawable of each target; a null skin takes the light path. Skin choice is persisted through
 * PreferenceHelper as a night mode plus a skin name, and each name write runs init afterwards.
 */
package app.skin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.prirevio.library.utils.skinUtil.model.SkinModel.Skin;

import app.res2.BoolRes;
import app.res2.SkinColors;
import app.skin.target.ImageSkinTarget;
import app.skin.target.TextSkinTarget;
import app.util2.PreferenceHelper;
import app.util2.StatusBarUtils;
import app.util2.ViewUtil;

import java.io.File;

public class SkinManager {


    private Context mContext;
    private static SkinManager sInstance;

    public SkinManager(Context context) {
        mContext = context;
        init();
    }

    /**
     * Lazily creates one shared instance from the first context passed; later calls return it and
     * ignore their argument.
     */
    public static SkinManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SkinManager(context);
        }
        return sInstance;
    }

    /**
     * 根据皮肤数据设置标题栏背景、状态栏、标题文字及图标
     * 深色背景时文字为白色，图标使用浅色资源；否则使用标题栏文字颜色，图标使用深色资源
     */
    public void applySkin(Activity activity, Skin skin, View statusBarWrapper,
            TextSkinTarget textSkinTarget, ImageSkinTarget... imageSkinTargets) {
        applyBackground(skin, statusBarWrapper, SkinColors.toolbarColor);
        // This first pass sets white text and the light drawable; both branches below set the text
        // color again, and the light branch replaces it with the toolbar text color and the dark
        // drawable.
        if (textSkinTarget != null) {
            TextView tv = textSkinTarget.getTextView();
            tv.setTextColor(tv.getContext().getResources().getColor(SkinColors.white));
            if (textSkinTarget.getLightResId() > 0) {
                Drawable dk = tv.getResources().getDrawable(textSkinTarget.getLightResId());
                ViewUtil.setCompoundDrawable(tv, dk, 2);
            }

        }
        // A null skin is treated like a skin without a dark background; the status-bar flag then
        // comes from the windowLightStatusBar boolean resource rather than being forced.
        if (skin == null || !skin.isDarkBg()) {
            StatusBarUtils.setLightStatusBarMode(activity,
                    activity.getResources().getBoolean(BoolRes.windowLightStatusBar));
                    
            if (textSkinTarget != null) {
                TextView tv = textSkinTarget.getTextView();
                tv.setTextColor(tv.getContext().getResources().getColor(SkinColors.toolbarTextColor));
                if (textSkinTarget.getDarkResId() > 0) {
                    Drawable dk = tv.getResources().getDrawable(textSkinTarget.getDarkResId());
                    ViewUtil.setCompoundDrawable(tv, dk, 2);
                }

            }
            
            // In light mode the title and the images get their dark resource.
            // With no images passed, the varargs array is empty and the loop is skipped.
            for (ImageSkinTarget imageSkinTarget : imageSkinTargets) {
                // A resource id of 0 is the unset field default in ImageSkinTarget, so such images
                // keep whatever they currently show.
                if (imageSkinTarget.getDarkResId() > 0) {
                    imageSkinTarget.getImageView().setImageResource(imageSkinTarget.getDarkResId());
                }
            }
        } else {
            StatusBarUtils.setLightStatusBarMode(activity, false);
            if (textSkinTarget != null) {
                TextView tv = textSkinTarget.getTextView();
                tv.setTextColor(tv.getContext().getResources().getColor(SkinColors.white));
                if (textSkinTarget.getLightResId() > 0) {
                    Drawable dk = tv.getResources().getDrawable(textSkinTarget.getLightResId());
                    ViewUtil.setCompoundDrawable(tv, dk, 2);
                }

            }
            // On a dark background the title and the images get their light resource.
            for (ImageSkinTarget imageSkinTarget : imageSkinTargets) {
                if (imageSkinTarget.getLightResId() > 0) {
                    imageSkinTarget.getImageView().setImageResource(imageSkinTarget.getLightResId());
                }
            }
        }
    }

    /**
     * Makes the same status-bar choice as applySkin without touching any view: false when the skin
     * has a dark background, otherwise the windowLightStatusBar resource value.
     */
    public void applyStatusBar(Activity activity, Skin skin) {
        if (skin != null && skin.isDarkBg()) {
            StatusBarUtils.setLightStatusBarMode(activity, false);
        } else {
            StatusBarUtils.setLightStatusBarMode(activity,
                    activity.getResources().getBoolean(BoolRes.windowLightStatusBar));
        }
    }

    /**
     * defaultColor is a color resource id applied first; a non-null skin then overrides it with
     * #FFFFFF on a dark background or #333333 otherwise, so defaultColor only remains when skin is
     * null.
     */
    public void applyTextColor(Skin skin, TextView tv, int defaultColor) {
        if (tv == null) {
            return;
        }
        tv.setTextColor(tv.getResources().getColor(defaultColor));
        if (skin != null) {
            tv.setTextColor(Color.parseColor(skin.isDarkBg() ? "#FFFFFF" : "#333333"));

        }
    }

    /**
     * def is a color resource id painted first; a skin carrying a bgColor string repaints with
     * Color.parseColor, which throws IllegalArgumentException on an unparseable string. Returns
     * true only when the skin color was applied, e.g. a null skin leaves the def color and returns
     * false.
     */
    public boolean applyBackground(Skin skin, View view, int def) {
        if (view == null) {
            return false;
        }
        view.setBackgroundColor(view.getResources().getColor(def));
        if (skin != null && skin.getBgColor() != null) {
            view.setBackgroundColor(Color.parseColor(skin.getBgColor()));
            return true;
        }
        return false;
    }

    /**
     * 切换指定风格皮肤
     *
     * default 和 default_dark 分别切换为浅色和深色风格，其他名称使用浅色模式并保存皮肤名称
     */
    public void setSkin(String skinName) {
        // Names are compared by calling equals on the literal, so a null name reaches the final
        // branch, where saving null clears the stored name just as resetSkin does.
        if ("default".equals(skinName)) {
            useLightSkin();
            return;
        }
        if ("default_dark".equals(skinName)) {
            useDarkSkin();
            return;
        }

        // Any other name forces light mode, both on the AppCompat delegate and in saved
        // preferences, and then stores the name.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        PreferenceHelper.getInstance(mContext).setNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        saveSkinName(mContext, skinName);
    }

    /**
     * 获取当前皮肤的风格
     */
    public int getMode() {
        return PreferenceHelper.getInstance(mContext).getDefaultSkinMode();
    }

    /**
     * 判断是否是深色模式
     */
    public boolean isDarkMode() {
        // Dark only when the stored mode equals MODE_NIGHT_YES; MODE_NIGHT_NO and every other
        // value count as not dark.
        return PreferenceHelper.getInstance(mContext).getDefaultSkinMode() == AppCompatDelegate.MODE_NIGHT_YES;
    }


    /**
     * 使用浅色风格
     */
    public void useLightSkin() {
        // Clearing the saved name first means a named skin no longer applies once the default
        // light style is chosen; the mode is set on the delegate and also stored in preferences.
        resetSkin(mContext);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        PreferenceHelper.getInstance(mContext).setNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * 使用深色风格
     */
    public void useDarkSkin() {
        // Same order as useLightSkin: the name is cleared before dark mode is set on the delegate
        // and in preferences.
        resetSkin(mContext);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        PreferenceHelper.getInstance(mContext).setNightMode(AppCompatDelegate.MODE_NIGHT_YES);
    }

    /**
     * 重置皮肤资源，清空Preferences中保存的皮肤名称。
     */
    public void resetSkin(Context context) {
        saveSkinName(context, null);
    }

    /**
     * 获取皮肤名称
     *
     * @return 皮肤名称
     */
    public String getSkinName() {
        return PreferenceHelper.getInstance(mContext).getSkinName();
    }

    private void saveSkinName(Context context, String skinName) {
        PreferenceHelper.getInstance(context).setSkinName(skinName);
        init();
    }

    /**
     * 判断 files/skins 目录下是否存在指定名称的皮肤文件
     */
    public static boolean skinFileExists(Context context, String skinName) {
        // Builds <filesDir>/skins/<skinName>; string concatenation turns a null name into the
        // segment "null", and File.exists returns true for a directory as well as a file.
        String dir = context.getFilesDir().getPath() + File.separator + "skins" + File.separator + skinName;
        File file = new File(dir);
        return file.exists();
    }

    public Skin loadSkin(String skinName) {
        return null;
    }

    public void init() {
    }
}
