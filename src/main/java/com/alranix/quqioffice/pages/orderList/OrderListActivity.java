/*
 * Lists the user's orders for one month under four tabs, with a month picker in the toolbar.
 * Loading goes through OrderListPresenterImpl, which forwards to OrderListRepository and calls
 * back into showOrders and showWalletInfo here. tabIndex and the selected year and month are the
 * shared state that every reload reads. The wallet info sets the earliest pickable month and
 * enables the toolbar's right title, which stays disabled until then. Tapping a row opens the
 * payment order detail page for tab 0 and the goods order detail page for the other tabs.
 */
package com.alranix.quqioffice.pages.orderList;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prirevio.library.widget.EEmptyView;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.model.GoodsOrder;
import com.alranix.quqioffice.model.WalletInfo;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.util.TabIndicator;
import com.alranix.quqioffice.widget.picker.date.DatePickerBuilder;
import com.alranix.quqioffice.widget.picker.date.OnDatePickedListener;

import app.callback.IndexCallback;
import app.util2.DateUtils;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/app/orderListPage")
public class OrderListActivity extends BaseActivity implements View.OnClickListener, OrderListView {

    /**
     * Not read here except to pass it on to the goods order detail page; it stays 0 when the route
     * gives no QUQI_ID.
     */
    @Autowired(name = "QUQI_ID")
    public long quqiId;

    private EEmptyView emptyView;
    private RecyclerView recyclerView;
    private OrderListAdapter adapter;
    private TabIndicator tabSwitcher;
    /**
     * Array position is the tab index: the first id is tab 0, which loads payment orders, and the
     * presenter receives the same index as the order type.
     */
    private int[] tabIds = new int[]{R.id.tv_tab_one, R.id.tv_tab_two, R.id.tv_tab_three, R.id.tv_tab_four};
    /**
     * Starts at 0, so the first load in initData asks for payment orders.
     */
    public int tabIndex;

    private OrderListPresenter orderListPresenter;

    /**
     * Month the list is filtered by; initView sets it to the current month and the picker
     * overwrites it.
     */
    public int selectedYear;
    public int selectedMonth;

    /**
     * Earliest pickable month, taken from the wallet's addTime; both fields stay 0 until
     * showWalletInfo receives a non-null result.
     */
    public int startYear;
    public int startMonth;

    @Override
    protected void onActionFour() {
        super.onActionFour();
        DatePickerBuilder builder = new DatePickerBuilder(this, new OnDatePickedListener() {
            @Override
            public void onDatePicked(int year, int month, int day, String timestamp) {
                // The pick is stored before the reload because loadOrders reads the month back
                // through getYearMonth.
                selectedYear = year;
                selectedMonth = month;
                if (toolbar != null) {
                    toolbar.setRightTitle(year + "年" + DateUtils.padTwoDigits(month) + "月");
                }

                // Reloads the tab that is currently shown, not tab 0.
                if (orderListPresenter != null) {
                    orderListPresenter.loadOrders(tabIndex, getYearMonth());
                }
            }
        });

        // The range runs from the wallet start month to the current month.
        builder.setMinYear(startYear);
        builder.setMinMonth(startMonth);
        builder.setMaxYear(DateUtils.currentYear());
        builder.setMaxMonth(DateUtils.currentMonth());
        // Here the month is not padded and the day is fixed at 1, so month 3 ends the string with
        // -3-1, unlike the padded form getYearMonth builds.
        builder.setSelectedDate(selectedYear + "-" + selectedMonth + "-1");
        builder.build().show(this);
    }

    public String getYearMonth() {
        // Joins the year and the padded month with a dash; this is the month key that every
        // loadOrders call sends.
        return selectedYear + "-" + DateUtils.padTwoDigits(selectedMonth);
    }

    @Override
    protected void setupListeners() {
        // Starts with an empty list; rows arrive later through showOrders.
        adapter = new OrderListAdapter(context, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        // The presenter holds this page only weakly, so this field is what keeps the presenter
        // alive; initData uses it, so this method must run before initData.
        orderListPresenter = new OrderListPresenterImpl(this);

        adapter.setOnItemClickListener(new IndexCallback() {
            @Override
            public void onIndex(int index) {
                // getItem returns null for a position outside the list, such as -1 when the row is
                // no longer bound, and then the tap is ignored.
                GoodsOrder order = adapter.getItem(index);
                if (order == null) {
                    return;
                }
                // Tab 0 rows are payment orders. Their targetType (0 or 4 from the repository)
                // goes along as PAGE_TYPE, and the detail page uses the VIP layout for 0.
                if (tabIndex == 0) {
                    ARouter.getInstance()
                            .build("/app/payOrderDetailPage")
                            .withString("QUQI_ID", order.orderId)
                            .withInt("PAGE_TYPE", order.targetType)
                            .navigation();
                } else {
                    // Goods orders open their own page keyed by order_id, with IS_PAY_RESULT false
                    // and this page's quqiId passed on.
                    ARouter.getInstance()
                            .build("/app/goodsOrderDetailPage")
                            .withString("order_id", order.orderId)
                            .withBoolean("IS_PAY_RESULT", false)
                            .withLong("QUQI_ID", quqiId)
                            .navigation();
                }

            }
        });
    }

    @Override
    protected void initData() {
        // Wallet info and the first list load are requested together; the current month's list
        // does not wait for the start month.
        orderListPresenter.loadWalletInfo();
        orderListPresenter.loadOrders(tabIndex, getYearMonth());
    }

    @Override
    protected void initView() {
        toolbar.setTitle("我的订单");
        selectedYear = DateUtils.currentYear();
        selectedMonth = DateUtils.currentMonth();
        toolbar.setRightTitle(selectedYear + "年" + DateUtils.padTwoDigits(selectedMonth) + "月");
        // Stays disabled until showWalletInfo gets a non-null wallet result and enables it.
        toolbar.setRightTitleEnable(false);
        emptyView = findViewById(R.id.empty_layout);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Tab setup is posted to the view's message queue, so tabSwitcher stays null until that
        // runnable runs after this method returns.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                TextView[] tabViews = new TextView[tabIds.length];
                View mLine = findViewById(R.id.tab_line);
                for (int i = 0; i < tabIds.length; i++) {
                    int id = tabIds[i];
                    TextView textView = findViewById(id);
                    tabViews[i] = textView;
                    textView.setOnClickListener(OrderListActivity.this);
                }
                // Views are passed in tabIds order, so selectTab(i) marks the same tab that
                // onClick maps to index i.
                tabSwitcher = TabIndicator.create(context, tabViews, mLine);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_list_page_layout;
    }

    @Override
    public void onClick(View v) {
        // Each tab moves the indicator, records its index for later reloads and row taps, then
        // reloads with the current month; ids other than the four tabs do nothing.
        switch (v.getId()) {
            case R.id.tv_tab_one:
                tabSwitcher.selectTab(0);
                tabIndex = 0;
                orderListPresenter.loadOrders(0, getYearMonth());
                break;

            case R.id.tv_tab_two:
                tabSwitcher.selectTab(1);
                tabIndex = 1;
                orderListPresenter.loadOrders(1, getYearMonth());
                break;

            case R.id.tv_tab_three:
                tabSwitcher.selectTab(2);
                tabIndex = 2;
                orderListPresenter.loadOrders(2, getYearMonth());
                break;

            case R.id.tv_tab_four:
                tabSwitcher.selectTab(3);
                tabIndex = 3;
                orderListPresenter.loadOrders(3, getYearMonth());
                break;
            default:
                break;
        }
    }

    @Override
    public void showOrders(int type, List<GoodsOrder> list) {
        // The type argument is not used; a non-null list replaces the adapter contents, and the
        // empty view shows only when that list has no rows.
        if (list != null) {
            adapter.updateData(list);
            emptyView.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        } else {
            // A null list shows the empty view but leaves the previous rows in the adapter.
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showWalletInfo(WalletInfo info) {
        // A null wallet result leaves the start month at 0 and the right title disabled.
        if (info == null) {
            return;
        }
        startYear = DateUtils.yearOfTimestamp(info.addTime);
        startMonth = DateUtils.monthOfTimestamp(info.addTime);
        toolbar.setRightTitleEnable(true);
    }
}
