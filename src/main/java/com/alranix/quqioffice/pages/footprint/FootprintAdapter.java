/*
 * Shows a list of footprint records as rows of avatar, nickname and a visit-time message in a
 * RecyclerView. The adapter keeps its own list of records, filled by the constructor and replaced
 * wholesale by setFootprints, which then redraws every row. Each row's views are looked up once in
 * the view holder and filled on bind, the avatar through Glide and the time text from a message
 * already stored on each record.
 */
package com.alranix.quqioffice.pages.footprint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alranix.quqioffice.GlideHelper;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.model.footprint.Footprint;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FootprintAdapter extends RecyclerView.Adapter<FootprintAdapter.FootprintViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Private list: the constructor and setFootprints copy the caller's elements into it, so later
     * changes to the caller's list don't reach the adapter until setFootprints is called again.
     */
    private List<Footprint> footprints;

    static class FootprintViewHolder extends RecyclerView.ViewHolder {
        public TextView nickname;
        public TextView timeText;
        public CircleImageView avatar;

        public FootprintViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_icon);
            nickname = itemView.findViewById(R.id.tv_name);
            timeText = itemView.findViewById(R.id.tv_msg);
        }
    }

    public FootprintAdapter(Context context, List<Footprint> footprints) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.footprints = new ArrayList<>();
        // addAll throws on a null list, so callers must pass an empty list instead, as
        // TeamFootprintActivity does.
        this.footprints.addAll(footprints);
    }

    public void setFootprints(List<Footprint> footprints) {
        // Clearing and refilling replaces the contents in place; notifyDataSetChanged then makes
        // the RecyclerView rebind every visible row, since no finer change is reported.
        this.footprints.clear();
        this.footprints.addAll(footprints);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return footprints.size();
    }

    @NonNull
    @Override
    public FootprintViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FootprintViewHolder(inflater.inflate(R.layout.footprint_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FootprintViewHolder holder, int position) {
        Footprint footprint = footprints.get(position);
        // The placeholder shows while the avatar loads and the error drawable replaces it when
        // loading fails.
        GlideHelper.getGlideRequests(context)
                .load(footprint.getAvatarUrl())
                .placeholder(R.drawable.ic_footprint_avatar_default)
                .error(R.drawable.ic_footprint_avatar_err)
                .into(holder.avatar);
        holder.nickname.setText(footprint.getNickname());
        // The message is not computed here; whoever supplies the list must set it on each record
        // first.
        holder.timeText.setText(footprint.getTimeMsg());
    }
}
