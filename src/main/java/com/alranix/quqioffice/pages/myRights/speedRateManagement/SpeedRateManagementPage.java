/*
 * Builds a list of speed-playback rights from JSON left in DataCache under the key
 * RIGHTS_MANAGER_DATA. setupListeners uses the container and inflater that initView stores, so
 * initView has to run first. setupListeners removes the cache entry, parses the JSON into Rights
 * with the app's Gson and appends one row for each right that is neither deleted nor expired. Each
 * row shows either a permanent label or a start-to-end date range.
 */
package com.alranix.quqioffice.pages.myRights.speedRateManagement;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.model.Rights;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.util.DataCache;
import app.util2.DateUtils;

import java.util.List;

@Route(path = "/app/speedRateManagerPage")
public class SpeedRateManagementPage extends BaseActivity {
    private LayoutInflater layoutInflater;
    private LinearLayout contentLayout;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        toolbar.setTitle("倍速播放");
        contentLayout = findViewById(R.id.ll_content);
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.speed_rate_management_layout;
    }

    @Override
    protected void setupListeners() {
        // Cached data is read once and then removed
        String response = DataCache.getInstance().getData("RIGHTS_MANAGER_DATA");
        DataCache.getInstance().removeData("RIGHTS_MANAGER_DATA");
        // An empty cached string leaves the container exactly as it was, and the entry is already
        // gone, so a later read finds nothing.
        if ("".equals(response)) {
            return;
        }
        List<Rights> rights = MyAppAgent.getInstance().getGson().fromJson(response, new TypeToken<List<Rights>>() {
        }.getType());
        if (rights == null) {
            return;
        }

        // Rows are rebuilt from scratch, so calling this again does not duplicate them.
        contentLayout.removeAllViews();
        for (Rights right : rights) {

            ViewGroup itemView = (ViewGroup) layoutInflater.inflate(R.layout.rights_management_item_layout, contentLayout, false);
            TextView nameTV = itemView.findViewById(R.id.tv_name);
            TextView periodTV = itemView.findViewById(R.id.tv_period);

            nameTV.setText(right.getDesc());
            // The row is inflated before this check, but a deleted or expired right is never added
            // to the container, so it does not appear at all.
            if (right.isDeleted || right.isExpired) {
                continue;
            }

            if (right.forever) {
                periodTV.setText("永久");
            } else {
                // One millisecond is taken off so that endTime is treated as exclusive and the
                // shown end is the last instant inside the period; for example, an endTime of 1000
                // is formatted as 999.
                periodTV.setText(DateUtils.formatDate(right.startTime) + "至" + DateUtils.formatDate(right.endTime - 1L));
            }
            itemView.setAlpha(1);
            contentLayout.addView(itemView);
        }

    }
}
