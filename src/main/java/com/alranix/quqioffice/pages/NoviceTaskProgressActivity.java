/*
 * Screen routed at /app/noviceTaskProgressPage. It shows a fixed layout and sets the toolbar title
 * to 新手引导. It registers no listeners and loads no data.
 */
package com.alranix.quqioffice.pages;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.pages.base.BaseActivity;

@Route(path = "/app/noviceTaskProgressPage")
public class NoviceTaskProgressActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.novice_task_progress_layout;
    }

    @Override
    protected void initView() {
        toolbar.setTitle("新手引导");
    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected void initData() {

    }
}
