/*
 * Hosts the cloud file picker. It injects the routing extras, opens one CloudFilePickerFragment
 * for the team's top folder, and relays the toolbar's right-side toggle to the newest picker
 * fragment as select-all or unselect-all. Fragments call setSelectAllTitle to keep that toggle's
 * text in step with their selection.
 */
package com.alranix.quqioffice.pages.cloudFilePicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prirevio.library.widget.CrumbView;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.session.SessionManager;

import java.util.List;

@Route(path = "/app/cloudFilePicker")
public class CloudFilePickerActivity extends BaseActivity {

    @Autowired(name = "SELECT_LOCATION_TYPE")
    public int selectLocationType;

    @Autowired(name = "REQUEST_TOKEN")
    public String requestToken;

    @Autowired(name = "QUQI_ID")
    public long ququiId;

    @Autowired(name = "target_node_id")
    public long targetNodeId;

    @Autowired(name = "fileMode")
    public int fileMode;

    private FragmentManager fragmentManager;

    @Override
    protected void onPreInit() {
        super.onPreInit();
        // Injection must come first, because fileMode below depends on it.
        ARouter.getInstance().inject(this);

        if (fileMode == 2) {
            // The dark theme applies only to views inflated after this call.
            setTheme(R.style.DarkAppTheme);
        }
        setFileMode(fileMode);
    }

    @Override
    protected void initData() {
        showFileFragment();
    }

    @Override
    protected void initView() {
        toolbar.setTitle("从私人云选择文件");
        toolbar.setRightTitle("全选");
        CrumbView crumb = findViewById(R.id.cv_crumb_view);
        crumb.setActivity(this);
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void setupListeners() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.copy_file_activity_layout;
    }

    @Override
    protected void onActionFour() {
        super.onActionFour();

        String title = toolbar.getRightTitle().getText().toString();
        // The title holds the toggle state. If it reads the unselect text, this tap clears the
        // selection and shows the select text; otherwise it selects all and shows the unselect
        // text.
        boolean isUnselectAll = "全不选".equals(title);
        if (isUnselectAll) {
            title = "全选";
        } else {
            title = "全不选";
        }
        toolbar.setRightTitle(title);
        List<Fragment> fragments = fragmentManager.getFragments();
        // Walks from the end, so only the most recently added picker fragment receives the change.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof CloudFilePickerFragment) {
                ((CloudFilePickerFragment) fragment).selectAll(!isUnselectAll);
                break;
            }
        }
    }

    public void showFileFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setBreadCrumbTitle(SessionManager.getInstance().getTeamName(ququiId));
        // Starts at folder id 0 of the launched team, titled with the team name from the session.
        transaction.replace(R.id.linear_container, CloudFilePickerFragment.newInstance(selectLocationType,
                ququiId, 0L, targetNodeId, true, fileMode, requestToken));
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void setSelectAllTitle(boolean select) {
        String title = "全选";
        if (select) {
            title = "全不选";
        }
        toolbar.setRightTitle(title);
    }

    @Override
    public void onBackPressed() {
        // With more than one entry a page can be popped. With only the first page left, Back
        // closes the activity instead of emptying the container.
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Applies the slide animation to every way of closing, including Back on the first page.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
}
