/*
 * Shows the session's teams and, when the picker config is in mode 3, rebuilds a folder path as a
 * stack of directory pages. onPreInit fills the list and, on first creation only, asks
 * WeakDirPathPresenter for the path. The result returns to showDirPathList, which may run an
 * encryption check before addPathNodes pushes one CopyDirListFragment per node through navigateTo.
 * Tapping a team opens that team's top folder directly.
 */
package com.alranix.quqioffice.pages.cloudDirectoryPicker.teamPicker;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.IndexCallback;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.model.LogPostData;
import com.alranix.quqioffice.model.PreviousNode;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.pages.base.BaseFragment;
import com.alranix.quqioffice.pages.cloudDirectoryPicker.CloudDirectoryPickerConfig;
import com.alranix.quqioffice.pages.cloudDirectoryPicker.copyDir.CopyDirListFragment;
import com.alranix.quqioffice.session.LaunchState;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.encrypt.CheckCallback;
import com.alranix.quqioffice.encrypt.EncryptChecker.Builder;

import java.util.List;

public class TeamPickerFragment extends BaseFragment implements DirPathListView {

    private RecyclerView recyclerView;
    private TeamListAdapter adapter;

    public CloudDirectoryPickerConfig config;
    private DirPathPresenter presenter;
    /**
     * Set in onCreate and cleared on first use in onPreInit, so the path request runs once per
     * fragment instance, not each time the view is rebuilt.
     */
    private boolean firstLoad = false;
    private FragmentManager fragmentManager;

    @Override
    protected int getLayoutId() {
        return R.layout.copy_team_list_fragment_layout;
    }

    @Override
    public void initView() {
        // The presenter holds this fragment only weakly, so path results that arrive after it is
        // collected are dropped.
        presenter = new WeakDirPathPresenter(this);

        fragmentManager = getActivity().getSupportFragmentManager();

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,
                RecyclerView.VERTICAL, false));
    }

    @Override
    protected void onPreCreate() {

    }

    @Override
    public void showDirPathList(List<PreviousNode> nodes) {
        // Null means the path could not be loaded; the picker then stays on the team list.
        if (nodes == null) {
            return;
        }

        // With two or more nodes, EncryptChecker checks the node at index 1 in mode 4 before any
        // page is pushed. A single node skips the check and gets a null token.
        if (nodes.size() > 1) {
            showLoading(null);

            PreviousNode node = nodes.get(1);
            Builder builder = new Builder(getActivity(), node.quqi_id, node.node_id);
            builder.setMode(4);
            builder.setShowLoading(false);
            builder.setCallback(new CheckCallback() {
                @Override
                public void onResult(boolean success, int action, String error) {
                    hideLoading();
                    // Pages are pushed whatever the success flag is, and the error argument
                    // becomes the token for every page.
                    addPathNodes(nodes, error);
                }
            });
            builder.build();

        } else {
            addPathNodes(nodes, null);
        }
    }

    public void addPathNodes(List<PreviousNode> nodes, String encryptToken) {
        if (nodes == null) {
            return;
        }

        int size = nodes.size();
        // Each node becomes its own back-stack entry, so Back walks up the path. Only the final
        // node is flagged lastNode; three nodes give false, false, true.
        for (int i = 0; i < size; i++) {
            PreviousNode node = nodes.get(i);
            navigateTo(node.quqi_id, node.node_id, node.node_name, encryptToken, i == size - 1);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstLoad = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 重置请求日志数据
        RequestController.INSTANCE.setLogPostData(new LogPostData());
    }

    @Override
    public void onPreInit() {
        // Uses recyclerView and presenter, so initView must already have run; without arguments
        // the list is left empty.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        config = bundle.getParcelable("CLOUD_DISK_PATH_CONFIG");
        adapter = new TeamListAdapter(context, SessionManager.getInstance().getTeams());
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new IndexCallback() {
            @Override
            public void onIndex(int index) {
                // Records the tapped team as the current company name and team id in LaunchState,
                // then opens its folder 0 as the last node.
                Team team = adapter.getTeams().get(index);
                LaunchState.getInstance().userInfo.companyName = team.name;
                long quqiId = LaunchState.getInstance().userInfo.quqiId = team.quqiId;

                navigateTo(quqiId, 0L, team.name, null, true);
            }
        });

        if (config == null) {
            return;
        }

        if (firstLoad) {
            firstLoad = false;
            if (config.getMode() == 3) {
                presenter.requestDirPath(config.getQuqiId(), config.getRootId());
            }
        }
    }

    public static TeamPickerFragment newInstance(CloudDirectoryPickerConfig config) {
        TeamPickerFragment fragment = new TeamPickerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("CLOUD_DISK_PATH_CONFIG", config);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 跳转到下一页
     * 
     * @param quqiId   团队id
     * @param folderId 文件夹id
     * @param title    标题（文件夹名称）
     * @param lastNode 是否是路径的最后一个节点
     */
    public void navigateTo(long quqiId, long folderId, String title, String encryptToken, boolean lastNode) {
        // Each back-stack entry carries the folder name as its breadcrumb title.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setBreadCrumbTitle(title);

        // The page gets its own config built by copy(this.config), then takes this page's team,
        // folder and token.
        CloudDirectoryPickerConfig config = CloudDirectoryPickerConfig.copy(this.config);
        config.setQuqiId(quqiId);
        config.setRootId(folderId);
        config.setToken(encryptToken);
        CopyDirListFragment fragment = CopyDirListFragment.newInstance(config, lastNode);
        transaction.replace(R.id.linear_container, fragment);
        // Each page is added to the back stack, so Back returns to the page below it.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
