/*
 * Screen reached through a router path that lets the user pick a target cloud-disk directory for
 * saving, copying or moving files. ARouter injects the config in onPreInit. setupMode returns
 * early when the config is null; otherwise it chooses the fragment and toolbar title from the
 * config's mode. Each fragment replaces the container content and is pushed onto the back stack.
 * Back presses pop fragments until only the first remains and then finish. finish clears the temp
 * directory and plays a slide animation. onStart shows the lock screen once when both launch flags
 * are set.
 */
package com.alranix.quqioffice.pages.cloudDirectoryPicker;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prirevio.library.widget.CrumbView;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.pages.cloudDirectoryPicker.copyDir.CopyDirListFragment;
import com.alranix.quqioffice.pages.cloudDirectoryPicker.teamPicker.TeamPickerFragment;
import com.alranix.quqioffice.session.LaunchState;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.FileUtils;

@Route(path = "/app/cloudPathPicker")
public class CloudDirectoryPickerActivity extends BaseActivity {

    /**
     * The name must match the extra key that CloudDirectoryPickerNavigator writes.
     */
    @Autowired(name = "CLOUD_DISK_PATH_CONFIG")
    public CloudDirectoryPickerConfig config;

    private FragmentManager fragmentManager;

    @Override
    protected void onPreInit() {
        super.onPreInit();
        // Fills the @Autowired fields from the launching intent's extras.
        ARouter.getInstance().inject(this);
    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected void initView() {
        // Without a config the file mode stays at its default. A config created with create()
        // carries type 1.
        if (config != null) setFileMode(config.getType());
        toolbar.setTitle("保存");
        toolbar.setRightTitle("取消");
        CrumbView crumbView = findViewById(R.id.cv_crumb_view);
        crumbView.setActivity(this);
        // onBackPressed tolerates a null manager, but addFragment and addDirectoryFragment use
        // this field directly.
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void initData() {
        setupMode();
    }

    @Override
    public void onBackPressed() {
        // Every fragment here is added with addToBackStack. With a count of 1 only the first
        // picker is shown, and popping it would leave an empty container, so the activity finishes
        // instead.
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    protected void onActionFour() {
        super.onActionFour();
        // Goes through the overridden finish below, so the temp-dir cleanup and exit animation
        // apply here too.
        finish();
    }

    public void setupMode() {
        if (config == null) return;
        switch (config.getMode()) {
            case 0://转存
                // Mode 0 needs at least one selected file. getSelectedFiles never returns null, so
                // size() is safe. With files present, execution continues into case 3.
                if (config.getSelectedFiles().size() <= 0) {
                    showToast("请先保存为文件再转存");
                    finish();
                    return;
                }
                // falls through to the save mode
            case 3://保存文件
                toolbar.setTitle("保存");
                addFragment();
                break;
            case 1://复制
                toolbar.setTitle("复制到");
                addFragment();
                break;
            // Modes 2 and 4 to 6 all use the directory fragment. Any other mode adds nothing,
            // which leaves the container empty.
            case 2:
                toolbar.setTitle("移动到");
                addDirectoryFragment();
                break;
            case 4:
            case 5:
            case 6:
                toolbar.setTitle("移动到");
                addDirectoryFragment();
                break;
        }
    }

    public void addFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setBreadCrumbTitle("示例网盘");
        // This fragment receives the config object itself, while addDirectoryFragment passes a
        // copy.
        TeamPickerFragment f = TeamPickerFragment.newInstance(config);
        ft.replace(R.id.linear_container, f);
        ft.addToBackStack(null);
        ft.commit();
    }

    public void addDirectoryFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Modes 5 and 6 use a fixed breadcrumb label. Other modes look up the team name for the
        // target quqiId.
        if (config.getMode() == 5 || config.getMode() == 6) {
            ft.setBreadCrumbTitle("私密空间");
        } else {
            ft.setBreadCrumbTitle(SessionManager.getInstance().getTeamName(config.getQuqiId()));
        }

        // The copy is a new config object, but it shares the selected-files list with the
        // original.
        CopyDirListFragment f = CopyDirListFragment.newInstance(CloudDirectoryPickerConfig.copy(config), true);
        ft.replace(R.id.linear_container, f);
        ft.addToBackStack(null);
        ft.commit();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.copy_file_activity_layout;
    }

    @Override
    public void finish() {
        // Runs on every exit path, including the back press, cancel action and the mode 0
        // empty-selection exit.
        FileUtils.clearTempDir();
        super.finish();
        // Sets the exit animation. It is called after super.finish.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both flags are cleared before the lock screen is shown, so it appears only once per
        // external entry.
        if (LaunchState.getInstance().enteredFromOutside && LaunchState.getInstance().lockScreenPending) {
            LaunchState.getInstance().enteredFromOutside = false;
            LaunchState.getInstance().lockScreenPending = false;
            MyAppAgent.getInstance().showLockScreen();
        }
    }

}
