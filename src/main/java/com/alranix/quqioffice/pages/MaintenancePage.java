/*
 * Service maintenance screen that turns its window into a full-width, screen-high panel with a
 * transparent background at the bottom. Its button finishes the page and, 10 ms later, opens the
 * main route, while back sends the whole task to the background instead of closing the page.
 * Finishing plays only an exit animation.
 */
package com.alranix.quqioffice.pages;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.pages.base.BaseActivity;

import app.util2.StatusBarUtils;

@Route(path = "/app/maintenancePage")
public class MaintenancePage extends BaseActivity {

    @Override
    protected void initView() {
        if (getWindow() != null) {
            // Done in initView so the window layout is set as soon as the content is laid out.
            WindowManager.LayoutParams layout = getWindow().getAttributes();
            layout.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(layout);
            // Width matches the parent and height is the full screen height that StatusBarUtils
            // reports.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, StatusBarUtils.getScreenHeight(context));
            getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        findViewById(R.id.tv_empty_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler is made when the button is tapped and posts on that thread; the page
                // finishes at once and the main route opens 10 ms later.
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ARouter.getInstance().build("/app/main").navigation();
                    }
                }, 10);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }


    @Override
    protected void setupListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.service_maintenance_page;
    }

    @Override
    public void finish() {
        // No enter animation is used (0) and the closing page plays dialog_out.
        super.finish();
        overridePendingTransition(0, R.anim.dialog_out);
    }
}
