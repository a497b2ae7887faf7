/*
 * Backs the "my rights" list with one RecyclerView adapter over a private copy of Rights rows,
 * where each row's itemType picks both its layout and how it is bound. Group headers (10001) are
 * inflated but never bound, manage rows (10002) show a manage or expired label, and every other
 * type shows a validity period or an invalid label. Clicks are passed on as adapter positions to
 * the listener set through setMenuListener. The two end paddings are given in dp and converted to
 * pixels once, in the constructor.
 */
package com.alranix.quqioffice.pages.myRights;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.model.Rights;
import com.alranix.quqioffice.widget.popMenu.OnMenuItemClickListener;

import app.util2.DateUtils;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class RightsAdapter extends RecyclerView.Adapter<RightsAdapter.RightsViewHolder> {
    private final LayoutInflater inflater;
    private final List<Rights> rights;
    private OnMenuItemClickListener menuListener;
    /**
     * Both paddings start as dp values and are replaced by their pixel sizes in the constructor,
     * so after construction they always hold pixels.
     */
    private int manageEndPadding = 31;
    private int endPadding = 16;

    public RightsAdapter(Context context, List<Rights> rights) {
        inflater = LayoutInflater.from(context);

        // Copying into a new list means clearing it in replaceRights never touches the caller's
        // list.
        this.rights = new ArrayList<>();
        this.rights.addAll(rights);

        manageEndPadding = DensityUtils.dpToPx(context, manageEndPadding);
        endPadding = DensityUtils.dpToPx(context, endPadding);
    }

    public List<Rights> getRights() {
        return rights;
    }

    @Override
    public int getItemCount() {
        return rights.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the row's itemType: 10001 gets the group layout in onCreateViewHolder,
        // and every other value gets the item layout.
        return rights.get(position).itemType;
    }

    public void replaceRights(List<Rights> newRights) {
        rights.clear();
        rights.addAll(newRights);
        notifyDataSetChanged();
    }

    public Rights getItem(int position) {
        // A position at or past the end gives null instead of an exception.
        if (rights != null && rights.size() > position) return rights.get(position);
        return null;
    }

    @NonNull
    @Override
    public RightsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // 10001: group header row
        if (viewType == 10001) {
            View groupLayout = inflater.inflate(R.layout.my_righs_group_item_layout, viewGroup, false);
            return new GroupViewHolder(groupLayout);
        } else {
            View itemLayout = inflater.inflate(R.layout.my_righs_item_layout, viewGroup, false);
            return new ItemViewHolder(itemLayout);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RightsViewHolder holder, int position) {
        // Group header rows keep whatever their inflated layout shows and get no click listener.
        if (holder instanceof GroupViewHolder) return;

        Rights rightItem = rights.get(position);
        holder.nameView.setText(rightItem.getDesc());
        // Manage rows: a non-expired row is clickable, shows an arrow and needs the wider end
        // padding to leave room for it, while an expired row drops the arrow and uses the normal
        // padding.
        if (rightItem.itemType == 10002) {
            if (rightItem.isExpired) {
                holder.itemView.setClickable(false);
                holder.periodView.setText("过期无法管理");
                holder.arrowView.setVisibility(View.GONE);
                holder.periodView.setPadding(0, 0, endPadding, 0);
            } else {
                holder.itemView.setClickable(true);
                holder.periodView.setText("管理");
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.periodView.setPadding(0, 0, manageEndPadding, 0);
            }

            holder.periodView.setTextSize(14);
            holder.lineView.setVisibility(View.GONE);
            holder.periodView.setEnabled(false);
        } else {
            holder.itemView.setClickable(false);
            holder.arrowView.setVisibility(View.GONE);
            // 101: last item of a group, hides the divider
            holder.lineView.setVisibility(rightItem.itemType == 101 ? View.INVISIBLE : View.VISIBLE);

            holder.periodView.setTextSize(12);
            holder.periodView.setPadding(0, 0, endPadding, 0);
            // A deleted or expired row is dimmed to half alpha and disabled; the else branch
            // restores full alpha and enabled, because recycled holders keep earlier settings.
            if (rightItem.isDeleted || rightItem.isExpired) {
                holder.periodView.setText("已失效");
                holder.nameView.setAlpha(0.5F);
                holder.periodView.setAlpha(0.5f);
                holder.itemView.setEnabled(false);
            } else {
                if (rightItem.forever) {
                    holder.periodView.setText("永久");
                } else {
                    // One is subtracted from endTime before formatting, so an end value lying
                    // exactly on a day boundary formats as the previous day.
                    holder.periodView.setText(DateUtils.formatDate(rightItem.startTime) + "至" + DateUtils.formatDate(rightItem.endTime - 1));
                }

                holder.nameView.setAlpha(1F);
                holder.periodView.setAlpha(1f);
                holder.itemView.setEnabled(true);
            }
        }

        // The position is read at click time, not at bind time, so a recycled or moved holder
        // reports its current position (RecyclerView.NO_POSITION, -1, if it has been removed).
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null)
                    menuListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    public void setMenuListener(OnMenuItemClickListener listener) {
        menuListener = listener;
    }

    /**
     * Both holder subclasses share this id lookup; onBindViewHolder tells them apart only by their
     * subclass.
     */
    static class RightsViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView periodView;
        ImageView arrowView;
        View lineView;

        RightsViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            periodView = itemView.findViewById(R.id.tv_period);
            arrowView = itemView.findViewById(R.id.iv_arrow);
            lineView = itemView.findViewById(R.id.line_view);
        }
    }

    static class ItemViewHolder extends RightsViewHolder {
        ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class GroupViewHolder extends RightsViewHolder {
        GroupViewHolder(View itemView) {
            super(itemView);
        }
    }
}
