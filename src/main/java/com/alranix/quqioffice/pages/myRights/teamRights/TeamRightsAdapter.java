/*
 * Feeds a RecyclerView with rows that show each right's labeled name, a validity line and an icon
 * loaded through GlideHelper. The adapter keeps its own copy of the rights list. updateRights
 * replaces that list, records the refresh time and redraws every row. onBindViewHolder judges
 * expiry against the recorded refresh time rather than the clock at bind time.
 */
package com.alranix.quqioffice.pages.myRights.teamRights;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alranix.quqioffice.GlideHelper;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.model.Rights;

import app.util2.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class TeamRightsAdapter extends RecyclerView.Adapter<TeamRightsAdapter.RightsViewHolder> {
    private Context context;

    private final LayoutInflater inflater;
    private final List<Rights> rights;
    /**
     * Stays 0 until the first updateRights call, so until then no right with a positive end time
     * counts as ended.
     */
    private long lastRefreshTime;

    public TeamRightsAdapter(Context context, List<Rights> rightsList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Copies the caller's list, so later changes to that list only reach the adapter through
        // updateRights.
        rights = new ArrayList<>();
        this.rights.addAll(rightsList);
    }

    public void updateRights(List<Rights> rightsList) {
        rights.clear();
        rights.addAll(rightsList);
        lastRefreshTime = System.currentTimeMillis();

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rights.size();
    }

    @NonNull
    @Override
    public RightsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RightsViewHolder(inflater.inflate(R.layout.team_righs_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RightsViewHolder holder, int position) {
        final Rights right = rights.get(position);
        holder.nameView.setText("特权名称：" + right.getDesc());

        // A right is marked invalid if it is deleted. A right that is not permanent is also
        // invalid if its period is empty or reversed (start 100, end 100) or if it ended at or
        // before the last refresh. Permanent rights skip the time checks.
        if (right.isDeleted || (!right.forever && (right.getStartTime() >= right.getEndTime() || right.getEndTime() <= lastRefreshTime))) {
            // invalid
            holder.periodView.setText("有效期：已失效");
        } else {
            if (right.forever) {
                holder.periodView.setText("有效期：永久");
            } else {
                // Subtracting one millisecond treats endTime as exclusive, so the displayed end is
                // the last instant inside the period.
                holder.periodView.setText("有效期：" + DateUtils.formatDate(right.startTime) + " 至 " + DateUtils.formatDate(right.endTime - 1L));
            }
        }

        // The icon is requested on every bind, including for rows shown as invalid.
        GlideHelper.getGlideRequests(context)
                .load(right.icon)
                .into(holder.iconView);

    }

    static class RightsViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView periodView;
        ImageView iconView;

        RightsViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            periodView = itemView.findViewById(R.id.tv_period);
            iconView = itemView.findViewById(R.id.ic_icon);
        }
    }
}
