/*
 * Binds the recent-files list to a RecyclerView with two row kinds chosen by each Recent's
 * itemType: type 0 becomes a file row and any other value a date header. The adapter keeps its own
 * list, filled by copying in the constructor and in setRecents, so later edits to the caller's
 * list don't show until setRecents runs again. File rows show the title, team name, a team avatar
 * and a file icon. For picture entries, loadIcon prefers a locally cached image file and otherwise
 * uses the remote icon request.
 */
package com.alranix.quqioffice.pages.main.recent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prirevio.library.widget.EllipsisTextView;
import com.bumptech.glide.Priority;
import com.bumptech.glide.signature.ObjectKey;
import com.alranix.quqioffice.GlideHelper;
import com.alranix.quqioffice.GlideRequest;
import com.alranix.quqioffice.GlideRequests;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.model.recent.Recent;
import com.alranix.quqioffice.util.DataCache;

import file.type.FileTypeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.RecentViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private List<Recent> recents;

    public RecentAdapter(Context context, List<Recent> recentList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.recents = new ArrayList<>();
        this.recents.addAll(recentList);
    }

    /**
     * Replaces every row and redraws the whole list with notifyDataSetChanged, since no per-item
     * change information is tracked.
     */
    public void setRecents(List<Recent> recentList) {
        recents.clear();
        recents.addAll(recentList);
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, not a copy; the fragment indexes it by adapter position when
     * handling clicks.
     */
    public List<Recent> getRecents() {
        return recents;
    }

    @Override
    public int getItemCount() {
        return recents.size();
    }

    @Override
    public int getItemViewType(int position) {
        return recents.get(position).itemType;
    }

    @NonNull
    @Override
    public RecentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only 0 maps to the file row layout; header rows built with itemType 101, and any other
        // value, get the date layout.
        if (viewType == 0) {
            return new ItemViewHolder(inflater.inflate(R.layout.recent_list_item_layout, parent, false));
        } else {
            return new DateViewHolder(inflater.inflate(R.layout.recent_list_item_date_layout, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecentViewHolder holder, @SuppressLint("RecyclerView") int position) {
        Recent recent = recents.get(position);
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.titleView.setTexts(recent.name);
            loadIcon(recent, itemHolder.iconView);
            // The team avatar loads at low priority behind the file icon and shows a default team
            // icon until it arrives.
            GlideHelper.getGlideRequests(context)
                    .load(recent.teamIcon)
                    .priority(Priority.LOW)
                    .placeholder(R.drawable.default_team_icon)
                    .into(itemHolder.teamIconView);
            itemHolder.titleView.setText(recent.name);
            itemHolder.teamNameView.setText(recent.teamName);
        } else {
            DateViewHolder dateHolder = (DateViewHolder) holder;
            dateHolder.dateView.setText(recent.date);
        }
    }

    /**
     * Returns early when either argument is null. For pictures it looks up a cached path under the
     * key quqiId_1_nodeId_version; for example, quqiId 7, nodeId 42 and version 1 give "7_1_42_1".
     * If that path names an image and exists as a regular file, the file is shown, with the remote
     * request as its thumbnail.
     */
    public void loadIcon(Recent recent, ImageView iv) {
        if (recent == null || iv == null) {
            return;
        }

        boolean loaded = false;
        GlideRequests glideRequests = GlideHelper.getGlideRequests(context);
        // This is the remote request: iconUrl, or the default icon resource when iconUrl is null.
        // The version in the signature makes a changed version miss the earlier cache entry, and
        // load errors fall back to the default icon.
        GlideRequest<Drawable> thumbnail = glideRequests.load(recent.iconUrl == null ? recent.iconDefault : recent.iconUrl)
                .signature(new ObjectKey(recent.version))
                .priority(Priority.HIGH)
                .error(recent.iconDefault);

        if (recent.isImg) {
            String path = DataCache.getInstance().getData(recent.quqiId + "_1_" + recent.nodeId + "_" + recent.version);
            if (FileTypeUtils.isImageFileName(path)) {
                File file = new File(path);
                if (file.exists() && file.isFile()) {
                    GlideHelper.getGlideRequests(context).load(file)
                            .signature(new ObjectKey(recent.version))
                            .placeholder(recent.iconDefault)
                            .thumbnail(thumbnail)
                            .into(iv);
                    loaded = true;
                }
            }
        }
        // Reached for non-pictures and whenever the cached-file lookup fails, so every bound row
        // gets some request into iv.
        if (!loaded) {
            thumbnail.placeholder(recent.iconDefault).into(iv);
        }
    }

    static class ItemViewHolder extends RecentViewHolder {
        EllipsisTextView titleView;
        TextView teamNameView;
        ImageView iconView;
        ImageView teamIconView;
        View moreView;

        ItemViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_name);
            teamNameView = view.findViewById(R.id.tv_team_name);
            iconView = view.findViewById(R.id.iv_icon);
            teamIconView = view.findViewById(R.id.iv_team_icon);
            moreView = view.findViewById(R.id.iv_more);
        }
    }

    static class DateViewHolder extends RecentViewHolder {
        TextView dateView;

        DateViewHolder(View view) {
            super(view);
            dateView = view.findViewById(R.id.tv_date);
        }
    }

    /**
     * Common base so onCreateViewHolder can return either row kind; onBindViewHolder tells them
     * apart with instanceof.
     */
    static class RecentViewHolder extends RecyclerView.ViewHolder {
        RecentViewHolder(View view) {
            super(view);
        }
    }
}
