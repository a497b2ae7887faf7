/*
 * Measures the screen and status bar, and styles an Activity's status bar: its background color,
 * the light-status-bar flag for dark icons, the toolbar offset and the display-cutout layout. Work
 * is gated by SDK level: setStatusBarColor acts only from Lollipop, setStatusBarColorBySdk picks
 * one of two colors for Lollipop versus Marshmallow and later, and setLightStatusBarMode acts only
 * from Marshmallow. The composite helpers take colors from SkinColors resource ids.
 * setStatusBarDark sets only the color; the others set the icon flag after the color, and
 * setStatusBarStyleBySdk does so only when not immersed.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import app.res2.SkinColors;
import app.util.DensityUtils;

public class StatusBarUtils {
    /**
     * 获取屏幕高度
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        // A null context gives 0 rather than throwing; the width and status bar queries use the
        // same guard.
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 获取屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 状态栏高度
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // The system dimen is looked up by name in the android package; if it is absent,
        // getIdentifier returns 0 and getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * Determine the height of the status bar for Lollipop and later
     *
     * @param context context
     * @return height of the status bar by Lollipop SDK
     */
    public static int getStatusBarHeightLollipop(Context context) {
        // This returns the height only on Lollipop or later, and getStatusBarHeightPreLollipop
        // only before it, so at most one of the pair returns the looked-up height on any device.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && context != null) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            return resources.getDimensionPixelSize(resourceId);
        }

        return 0;
    }

    /**
     * Determine the height of the status bar for before Lollipop
     *
     * @param context context
     * @return height of the status bar before Lollipop SDK
     */
    public static int getStatusBarHeightPreLollipop(Context context) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && context != null) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;

    }

    public static int getAvailableHeight(Context context) {
        int statusBarHeight = getStatusBarHeight(context);
        // Passes the measured status bar height to DensityUtils.heightWithoutStatusBar, which
        // produces the result.
        return DensityUtils.heightWithoutStatusBar(context, statusBarHeight);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if(activity == null){return;}
        // Window.setStatusBarColor exists only from Lollipop, so on older devices the color is
        // left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && activity.getWindow() != null) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * 设置状态栏背景和文字颜色
     *
     * @param statusBarTextBlack 为 true 时黑色背景、浅色文字；为 false 时使用皮肤状态栏颜色、深色文字
     */
    public static void setLightStatusBar(Activity activity, boolean statusBarTextBlack) {
        if(activity == null){return;}
        // true gives a black background with the light flag cleared; false gives skin colors
        // chosen by SDK with the flag set, so the flag is the inverse of the argument.
        if (statusBarTextBlack) {
            setStatusBarColor(activity, activity.getResources().getColor(SkinColors.black));
        }else {
            setStatusBarColorBySdk(activity, activity.getResources().getColor(SkinColors.statusBarColor1),  activity.getResources().getColor(SkinColors.statusBarColor));
        }
        setLightStatusBarMode(activity, !statusBarTextBlack);
    }

    /**
     * 设置状态栏背景颜色
     *
     * @param isImmersedColor 为 true 时状态栏为黑色，否则为透明
     */
    public static void setStatusBarDark(Activity activity, boolean isImmersedColor) {
        if(activity == null){return;}
        if (isImmersedColor) {
            setStatusBarColor(activity, activity.getResources().getColor(SkinColors.black));
        } else {
            setStatusBarColor(activity, Color.TRANSPARENT);
        }
    }


    /**
     * 根据当前版本，来改变顶部状态栏背景颜色
     * @param mActivity
     * @param statusBarColor  5.x 版本使用
     * @param statusBarColor2 6.0 及以上版本使用
     */
    public static void setStatusBarColorBySdk(Activity mActivity, int statusBarColor, int statusBarColor2) {
        if(null == mActivity || mActivity.getWindow() == null){
            return;
        }
        // Marshmallow and later take statusBarColor2, Lollipop and Lollipop MR1 take
        // statusBarColor, and earlier versions are left alone.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            mActivity.getWindow().setStatusBarColor(statusBarColor2);

        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            mActivity.getWindow().setStatusBarColor(statusBarColor);
        }
    }

    /**
     * 根据系统设置，更改顶部的状态栏颜色
     * @param mActivity
     * @param statusBarTextBlack 背景较浅
     * @param isImmersedColor 顶部是否沉浸式
     */
    public static void setStatusBarStyleBySdk(Activity mActivity, boolean statusBarTextBlack, boolean isImmersedColor) {
        if(isImmersedColor){
            setStatusBarColor(mActivity, mActivity.getResources().getColor(SkinColors.black));

        }else {
            // On Marshmallow and later the existing color is kept here and only the icon flag
            // changes; Lollipop to Lollipop MR1 get the skin color or transparent.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                mActivity.getWindow().setStatusBarColor(statusBarTextBlack ? mActivity.getResources().getColor(SkinColors.statusBarColor1) : Color.TRANSPARENT);
            }
            setLightStatusBarMode(mActivity, statusBarTextBlack);
        }
    }

    //根据系统版本SDK>=23 改变状态栏字体
    public static void setLightStatusBarMode(Activity activity, boolean lightStatusBar){
        if(activity == null){return;}
        //SDK 23 及以上才能修改状态栏字体的颜色
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.getWindow() != null){
                // setSystemUiVisibility replaces the whole flag set, so any other system UI flags
                // on the decor view are cleared as well as the light flag being toggled.
                activity.getWindow().getDecorView().setSystemUiVisibility(lightStatusBar ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
        }
    }

    //statusBarTextBlack 背景较浅
    public static void applyStatusBarStyle(Activity activity, boolean statusBarTextBlack, boolean isImmersedColor){
        if(activity == null){return;}
        // Immersed forces black with the light flag off; otherwise the bar becomes transparent and
        // the flag follows statusBarTextBlack.
        if(isImmersedColor){
            setStatusBarColor(activity, activity.getResources().getColor(SkinColors.black));
            setLightStatusBarMode(activity, false);
        } else {
            setStatusBarColor(activity, Color.TRANSPARENT);
            setLightStatusBarMode(activity, statusBarTextBlack);
        }
    }


    /**
     * 顶部状态栏下面，页面向上偏移(getStatusBarHeightLollipop)
     * @param mContext
     * @param toolbarContainer
     */
    public static void setToolbarTopMargin(Context mContext, CollapsingToolbarLayout toolbarContainer){
        if(mContext == null || toolbarContainer == null){
            return;
        }
        AppBarLayout.LayoutParams toolbarLp = (AppBarLayout.LayoutParams) toolbarContainer.getLayoutParams();
        // Sets the bottom margin, not the top, to minus the status bar height; before Lollipop
        // that height is 0, so the margin becomes 0.
        toolbarLp.bottomMargin = - StatusBarUtils.getStatusBarHeightLollipop(mContext);
        toolbarContainer.setLayoutParams(toolbarLp);
    }


    /**
     * 支持刘海屏优化
     * @param activity 当前activity
     */
    public static void enableCutoutMode(Activity activity){
        // 通过反射调用 Window.addExtraFlags，系统不提供时忽略
        try {
            // The method is looked up by reflection; if it is absent or the call fails, the
            // exception is caught and logged, and execution continues to the cutout setting.
            Window.class.getMethod("addExtraFlags", int.class).invoke(activity.getWindow(), 1792);
        }catch (Exception e){
            LogUtils.logError("", "onCreate: addExtraFlags not found");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // From Android P, SHORT_EDGES lets the window lay out into the display cutout along
            // the short edges.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }

}
