/*
 * Shows a three-page swipeable introduction, keeps a row of dot indicators in step with the
 * visible page, and then routes the user onward. initView inflates the pages, hands them to
 * IntroductionPagerAdapter and builds one dot per page. setupListeners wires the pager's
 * page-selected callback to updateDots, and the start view on the last page to navigateNext.
 * initData records in AppPreferences that the introduction has been shown. setupListeners uses the
 * pager and start view that initView assigns, so initView must run first.
 */
package com.alranix.quqioffice.pages.introductionPage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppPreferences;

import app.util2.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/app/introductionPage")
public class IntroductionPageActivity extends BaseActivity {

    private ViewPager pager;
    /**
     * The inflated pages in display order; the adapter reads this list by position, so dot i
     * always belongs to page i.
     */
    private List<View> pageViews;
    private LinearLayout ll_dots;

    private IntroductionPagerAdapter adapter;
    private View tvStart;

    /**
     * Fixed pixel height given to every dot, read from resources in initView.
     */
    private int dotHeight;

    private int dotMargin;


    /**
     * Picks the route from the stored cookie: any value other than the empty string, null
     * included, builds "/app/main", and the empty string builds "/app/loginPage". The launching
     * extras are forwarded to the target. finish() then removes this activity, so going back does
     * not return to the introduction.
     */
    public void navigateNext() {
        Postcard iPostcard;

        //直接跳转到首页时，带上当前的intent到达MainActivity
        String cookie = SessionManager.getInstance().getCookie();
        if (!"".equals(cookie)) {
            iPostcard = ARouter.getInstance().build("/app/main");
        } else {
            iPostcard = ARouter.getInstance().build("/app/loginPage");
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            iPostcard.with(extras);
        }
        iPostcard.navigation();
        finish();
    }


    /**
     * Gives the dot at position the selected image and every other dot the normal one; with 3 dots
     * and position 1, dot 1 is selected and dots 0 and 2 are normal. It returns early only when
     * position exceeds the dot count. With no dots (a single page), the loop does nothing.
     */
    public void updateDots(int position) {
        int childCount = ll_dots.getChildCount();
        if(childCount<position){
            return;
        }
        for (int i = 0; i < childCount; i++) {
            // The cast holds because initView empties ll_dots before adding only ImageViews to it.
            ImageView imageView = (ImageView) ll_dots.getChildAt(i);
            if (i == position) {
                imageView.setImageResource(R.drawable.ic_introduction_dot_selected);
            } else {
                imageView.setImageResource(R.drawable.ic_introduction_dot_normal);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.introduction_page_layout;
    }

    @Override
    protected void onPreInit() {
        super.onPreInit();
        StatusBarUtils.enableCutoutMode(this);
    }

    @Override
    protected void initView() {
        // Dot height and side margin are read once here and reused for every dot built below.
        dotHeight = getResources().getDimensionPixelSize(R.dimen.view_pager_dot_height);
        dotMargin = getResources().getDimensionPixelSize(R.dimen.radius_5);

        pager = findViewById(R.id.viewpager);
        pageViews = new ArrayList<>();

        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated without a parent, so each page stays detached until the adapter adds it to the
        // pager.
        View view1 = inflater.inflate(R.layout.introduction_2_layout, null);
        View view2 = inflater.inflate(R.layout.introduction_3_layout, null);
        View view3 = inflater.inflate(R.layout.introduction_4_layout, null);

        ll_dots = findViewById(R.id.ll_dots);

        // The start view exists only on the third page, so navigation is reachable only after
        // swiping to the end.
        tvStart = view3.findViewById(R.id.tv_start);

        pageViews.add(view1);
        pageViews.add(view2);
        pageViews.add(view3);

        adapter = new IntroductionPagerAdapter(pageViews);
        pager.setAdapter(adapter);

        // Clears the container so it holds only the dots built below, one per page.
        ll_dots.removeAllViews();
        // Dots are shown only for more than one page; with the three pages above, three dots are
        // added.
        if (adapter.getCount() > 1) {
            // One LayoutParams instance is shared by all dots: wrap-content width, fixed height
            // and equal start and end margins.
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dotHeight);

            dotParams.setMarginStart(dotMargin);
            dotParams.setMarginEnd(dotMargin);

            for (int i = 0; i < adapter.getCount(); i++) {
                ImageView imageView = new ImageView(context);
                // The first dot starts selected to match the pager's initial page 0, before any
                // page-selected callback fires.
                if (i == 0) {
                    imageView.setImageResource(R.drawable.ic_introduction_dot_selected);
                } else {
                    imageView.setImageResource(R.drawable.ic_introduction_dot_normal);
                }
                imageView.setTag(i);
                imageView.setLayoutParams(dotParams);
                imageView.setAdjustViewBounds(true);
                ll_dots.addView(imageView);
            }
        }
    }

    @Override
    protected void initData() {
        AppPreferences.getInstance().markIntroductionPageShown();
    }

    @Override
    protected void setupListeners() {
        tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateNext();
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }
}
