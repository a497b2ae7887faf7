/*
 * Base fragment that inflates the subclass layout once, keeps it in rootView, and runs initView,
 * initListeners and initData each time the view is created.
 */
package com.prirevio.filepicker.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public View rootView;
    public Context context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        // The view is kept across onCreateView calls, so a fragment that comes back from the back
        // stack reuses it. The three init hooks still run again on that same view.
        if (rootView == null) {
            // 将布局文件转化为View对象
            rootView = inflater.inflate(getLayoutId(), container, false);
        }

        initView();
        initListeners();
        initData();

        return rootView;
    }

    protected abstract void initView();

    protected abstract void initListeners();

    protected abstract void initData();

    protected abstract int getLayoutId();

}
