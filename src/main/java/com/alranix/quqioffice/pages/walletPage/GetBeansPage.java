/*
 * Shows a static rules screen with three shortcuts: back to check-in, the team list on the main
 * screen, and the VIP page. It loads no data. initView sets the title and registers the page as
 * click handler for all three views, and onClick dispatches on the view id.
 */
package com.alranix.quqioffice.pages.walletPage;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.util.WebPageNavigator;

@Route(path = "/app/getBeansPage")
public class GetBeansPage extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.get_beans_page_layout;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        toolbar.setTitle("曲奇豆获取规则");
        findViewById(R.id.tv_goto_check_in).setOnClickListener(this);
        findViewById(R.id.tv_goto_team_list).setOnClickListener(this);
        findViewById(R.id.tv_goto_vip_page).setOnClickListener(this);
    }

    @Override
    protected void setupListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case  R.id.tv_goto_check_in:
                // Check-in is reached by closing this page rather than opening a new one, which
                // returns to the activity below it.
                finish();
                break ;
            case R.id.tv_goto_team_list:
                ARouter.getInstance().build("/app/main")
                        .withInt("main_action_type", 5)
                        .navigation() ;
                break ;
            case R.id.tv_goto_vip_page:
                WebPageNavigator.openVipPageStopBack(context);
                break ;
        }
    }
}
