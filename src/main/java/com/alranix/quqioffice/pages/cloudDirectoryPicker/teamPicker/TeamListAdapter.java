/*
 * RecyclerView adapter that lists teams as rows with a name, an avatar and a tag icon, and reports
 * row taps by index. It keeps its own list, so later changes to the caller's list are not shown.
 * Callers use getTeams to map a tapped index back to a Team.
 */
package com.alranix.quqioffice.pages.cloudDirectoryPicker.teamPicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.IndexCallback;

import com.alranix.quqioffice.GlideHelper;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.model.Team;

import java.util.ArrayList;
import java.util.List;

public class TeamListAdapter extends RecyclerView.Adapter<TeamListAdapter.TeamViewHolder> {

    private IndexCallback itemClickListener;
    private Context context;
    private LayoutInflater inflater;
    private List<Team> teams;

    public TeamListAdapter(Context context, List<Team> teams) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // A null team list yields an empty adapter rather than failing.
        this.teams = new ArrayList<>();
        if (teams != null) {
            this.teams.addAll(teams);
        }
    }

    /**
     * Returns the adapter's own backing list, whose order matches the row positions.
     */
    public List<Team> getTeams() {
        return teams;
    }

    @Override
    public int getItemCount() {
        return teams.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TeamViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        Team team = teams.get(position);
        holder.nameView.setText(team.name);
        // The tag icon shows only for teams whose type is 21. Otherwise it is GONE, so it takes no
        // layout space.
        holder.tagView.setVisibility(team.type == 21 ? View.VISIBLE : View.GONE);
        // Glide shows the default team icon until the avatar loads.
        GlideHelper.getGlideRequests(context).load(team.avatarUrl).placeholder(R.drawable.default_team_icon).into(holder.iconView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Reports the position captured at bind time; taps made before
                    // setItemClickListener is called are ignored.
                    itemClickListener.onIndex(position);
                }

            }
        });
    }

    @NonNull
    @Override
    public TeamViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TeamViewHolder(inflater.inflate(R.layout.copy_team_list_item_layout, parent, false));
    }

    static class TeamViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView iconView;
        ImageView tagView;

        TeamViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_name);
            iconView = view.findViewById(R.id.iv_icon);
            tagView = view.findViewById(R.id.iv_super_tag);
        }
    }

    /**
     * Must be set for row taps to be reported.
     */
    void setItemClickListener(IndexCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
