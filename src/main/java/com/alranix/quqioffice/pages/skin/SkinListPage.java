/*
 * Screen listing skins in a three-column grid, marking the active one and applying a tapped skin.
 * initView builds the adapter that setupListeners and initData then use, so it must run before
 * them. applySkin stores the choice and recreates the activity so the new skin takes effect.
 */
package com.alranix.quqioffice.pages.skin;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import app.skin.SkinManager;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.model.SkinRes;
import com.alranix.quqioffice.pages.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/app/skinListPage")
public class SkinListPage extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * Only passed to the adapter, which keeps its own copy.
     */
    private List<SkinRes> skinList;
    SkinAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.skin_list_page_layout;
    }

    @Override
    protected void setupListeners() {
        adapter.setOnItemClickListener(new SkinItemClickListener(this));
    }

    @Override
    protected void initData() {
        skinList.add(new SkinRes("default", "默认", R.drawable.ic_skin_default_cover));
        skinList.add(new SkinRes("default_dark", "黑色", R.drawable.ic_skin_default_dark_cover));
        skinList.add(new SkinRes("chuntian", "雨过天青", R.drawable.ic_skin_yuguotianqing_corver));
        adapter.setItems(skinList);
        // An empty stored skin name falls back to the light or dark default according to dark
        // mode, so one of the built-in entries gets the check.
        String skinName = SkinManager.getInstance(this).getSkinName();
        if ("".equals(skinName)) {
            if (SkinManager.getInstance(this).isDarkMode()) {
                adapter.setSelectedId("default_dark");
            } else {
                adapter.setSelectedId("default");
            }
        } else {
            adapter.setSelectedId(skinName);
        }
    }

    @Override
    protected void initView() {
        toolbar.setTitle("皮肤");
        recyclerView = findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        skinList = new ArrayList<>();
        adapter = new SkinAdapter(context, skinList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void applySkin(String skinId) {
        showToast("切换成功");
        SkinManager.getInstance(context).setSkin(skinId);
        // recreate() runs only when a window exists; the selection is updated in either case.
        if (getWindow() != null) {
            getWindow().setWindowAnimations(R.style.recreateAnimation);
            recreate();
        }
        adapter.setSelectedId(skinId);
    }
}
