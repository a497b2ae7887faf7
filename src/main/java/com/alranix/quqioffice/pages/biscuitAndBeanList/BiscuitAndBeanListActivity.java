/*
 * Shows one month of biscuit or bean records, chosen by the injected isBiscuit flag, filtered by
 * three tabs (all, added, reduced). It acts as the BiscuitAndBeanListContract view for a
 * BiscuitListLoader. Every tab click or picked month calls loadDetails with the mode, the current
 * tabType and the year-month string, and the loader answers through showDetails and
 * showWalletInfo. In bean mode the month picker stays disabled until wallet info arrives and sets
 * its earliest month. BaseActivity's order matters here: initView finds views, setupListeners
 * builds the adapter and loader, and initData issues the first loads.
 */
package com.alranix.quqioffice.pages.biscuitAndBeanList;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prirevio.library.widget.EEmptyView;
import com.prirevio.library.widget.ListDividerDecoration;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.model.BiscuitDetail;
import com.alranix.quqioffice.model.WalletInfo;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.utils.animTabBar.TabBarAnimator;
import com.alranix.quqioffice.widget.picker.date.DatePickerBuilder;
import com.alranix.quqioffice.widget.picker.date.OnDatePickedListener;

import app.util2.DateUtils;
import app.util2.NumberUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/app/biscuitAndBeanList")
public class BiscuitAndBeanListActivity extends BaseActivity implements View.OnClickListener
        , BiscuitAndBeanListContract {

    /**
     * Filled from the PAGE_TYPE extra by the inject call in initView; false when absent.
     */
    @Autowired(name = "PAGE_TYPE")
    public boolean isBiscuit;
    /**
     * Filled from the NODE_ID extra and shown, via NumberUtils.toIntString, as the current
     * balance.
     */
    @Autowired(name = "NODE_ID")
    public float balance = 0;
    private TabBarAnimator tabBar;
    private int[] tabIds = new int[]{R.id.tv_tab_one, R.id.tv_tab_two, R.id.tv_tab_three};
    private RecyclerView recyclerView;
    private EEmptyView emptyView;
    private TextView dateView;
    private BiscuitAndBeanListAdapter adapter;
    /**
     * Month being shown; starts at the current year and month and changes only through the picker.
     */
    public int year;
    public int month;
    /**
     * Lower bound for the picker, set from the wallet's addTime; 0 until showWalletInfo runs.
     */
    public int minYear;
    public int minMonth;
    /**
     * Current filter, one of TabType; starts at ALL (0) and is sent with every reload, including
     * month changes.
     */
    public int tabType;
    private BiscuitListLoader presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.biscuit_and_bean_list_page_layout;
    }

    public String getYearMonth(){
        // Year, a hyphen, then the month passed through DateUtils.padTwoDigits; used as the
        // searchDate of every loadDetails call.
        return year + "-" + DateUtils.padTwoDigits(month);
    }

    @Override
    protected void setupListeners() {
        // The adapter takes its mode here and keeps it; recyclerView must already be found, which
        // initView does first.
        adapter = new BiscuitAndBeanListAdapter(context, new ArrayList<BiscuitDetail>(), isBiscuit);
        recyclerView.setAdapter(adapter);
        // Created here rather than in initData, which runs next and uses it at once.
        presenter = new BiscuitListPresenter2(this);

        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerBuilder datePickerBuilder = new DatePickerBuilder(BiscuitAndBeanListActivity.this, new OnDatePickedListener() {
                    @Override
                    public void onDatePicked(int year, int month, int day, String dateStr) {
                        // Stores the pick before reloading so getYearMonth sends the new month
                        // with the tab in use.
                        BiscuitAndBeanListActivity.this.year = year;
                        BiscuitAndBeanListActivity.this.month = month;
                        if(dateView != null){
                            dateView.setText(year + "年" + DateUtils.padTwoDigits(month) + "月");
                        }
                        if(presenter != null){
                            presenter.loadDetails(isBiscuit, tabType, getYearMonth());
                        }
                    }
                });
                // The range runs from the wallet's first month to the current month; the picker
                // opens on day 1 of the shown month, written without zero padding.
                datePickerBuilder.setMinYear(minYear);
                datePickerBuilder.setMinMonth(minMonth);
                datePickerBuilder.setMaxYear(DateUtils.currentYear());
                datePickerBuilder.setMaxMonth(DateUtils.currentMonth());
                datePickerBuilder.setSelectedDate(year + "-" + month + "-1");
                datePickerBuilder.build().show(BiscuitAndBeanListActivity.this);
            }
        });
    }

    @Override
    protected void initData() {
        // Only bean mode asks for wallet info, which is what enables the month picker.
        if(!isBiscuit){
            presenter.loadWalletInfo();
        }
        presenter.loadDetails(isBiscuit, tabType, getYearMonth());
    }

    @Override
    protected void initView() {
        // Must run before isBiscuit and balance are read below; BaseActivity calls initView after
        // setContentView, so the toolbar and views exist.
        ARouter.getInstance().inject(this);
        year = DateUtils.currentYear();
        month = DateUtils.currentMonth();
        emptyView = findViewById(R.id.empty_layout);
        dateView = findViewById(R.id.tv_date);
        // Biscuit mode leaves the date view enabled with its layout text; bean mode shows the
        // current month and disables it until showWalletInfo.
        if(isBiscuit){
            toolbar.setTitle("曲奇饼明细");
            emptyView.setMsg("最近三个月无数据");
        }else {
            toolbar.setTitle("曲奇豆明细");
            // The balance row is visible only in bean mode, though its text is set in both.
            findViewById(R.id.rl_beans_balance).setVisibility(View.VISIBLE);
            dateView.setText(year + "年" + DateUtils.padTwoDigits(month) + "月");
            dateView.setEnabled(false);
        }
        TextView balanceView = findViewById(R.id.tv_bean_balance);
        balanceView.setText("当前余额：" + NumberUtils.toIntString(balance));
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new ListDividerDecoration(context, 16, 0));

        // Tab setup is posted to a later UI-thread turn; the tab click listeners are attached in
        // the same runnable, so onClick never runs before tabBar exists.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                TextView[] tabViews = new TextView[tabIds.length];
                View lineView = findViewById(R.id.tab_line);
                for (int i = 0; i < tabIds.length; i++) {
                    TextView tabView = findViewById(tabIds[i]);
                    tabViews[i] = tabView;
                    tabView.setOnClickListener(BiscuitAndBeanListActivity.this);
                }
                TabBarAnimator.Builder builder = new TabBarAnimator.Builder(context, tabViews, lineView);
                builder.setCentered(true);
                builder.setMode(1);
                tabBar = builder.build();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each tab moves the indicator, stores its type so month changes keep the filter, and
        // reloads the current month.
        switch (v.getId()){
            case R.id.tv_tab_one:
                tabBar.moveIndicatorTo(0);
                tabType = TabType.ALL;
                presenter.loadDetails(isBiscuit, TabType.ALL, getYearMonth());
                break;
            case R.id.tv_tab_two:
                tabBar.moveIndicatorTo(1);
                tabType = TabType.ADD;
                presenter.loadDetails(isBiscuit, TabType.ADD, getYearMonth());
                break;
            case R.id.tv_tab_three:
                tabBar.moveIndicatorTo(2);
                tabType = TabType.REDUCE;
                presenter.loadDetails(isBiscuit, TabType.REDUCE, getYearMonth());
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page timing is recorded only in biscuit mode; onResume starts it and onPause ends it
        // with the same key.
        if(isBiscuit){
            AnalyticsUtil.endPage("bing_detailsPage_visit");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isBiscuit){
            AnalyticsUtil.startPage("bing_detailsPage_visit");
        }
    }

    @Override
    public void showDetails(int type, List<BiscuitDetail> data) {
        // Null shows the empty view but leaves the adapter's old rows; a list replaces the rows
        // and shows the empty view only when it has no items.
        if(data != null){
            adapter.replaceItems(data);
            emptyView.setVisibility(data.size() > 0 ? View.GONE : View.VISIBLE);
        }else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showWalletInfo(WalletInfo data) {
        // Null wallet info leaves the picker disabled in bean mode.
        if(data == null) return;
        minYear = DateUtils.yearOfTimestamp(data.addTime);
        minMonth = DateUtils.monthOfTimestamp(data.addTime);
        dateView.setEnabled(true);
    }

    /**
     * Source-only constant holder; its values are the operation codes sent to loadDetails and
     * compared against each row's getOperation in the adapter.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD})
    @interface TabType {
        int ALL = 0;//全部
        int ADD = 1000;//+
        int REDUCE = 2000;//-
    }
}
