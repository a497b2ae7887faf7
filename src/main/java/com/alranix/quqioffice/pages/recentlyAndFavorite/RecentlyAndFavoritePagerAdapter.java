/*
 * Supplies the fragments of the recent/favorite pager: each position looks up its route and builds
 * the fragment through ARouter.
 */
package com.alranix.quqioffice.pages.recentlyAndFavorite;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import com.alibaba.android.arouter.launcher.ARouter;

public class RecentlyAndFavoritePagerAdapter extends FragmentPagerAdapter {
    /**
     * The array length is the page count, so adding a route adds a page.
     */
    private String[] pageRoutes = {"/app/recent", "/app/favorite"};

    public RecentlyAndFavoritePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) ARouter.getInstance().build(pageRoutes[position]).navigation();
    }

    @Override
    public int getCount() {
        return pageRoutes.length;
    }
}
