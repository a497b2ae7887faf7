/*
 * Shows favorite entries in a RecyclerView as two kinds of row: file rows for entries whose
 * itemType is 0, and date header rows for any other itemType. The adapter keeps its own copy of
 * the list, which updateData replaces in full. Binding a file row fills in the name and team text
 * and loads the team avatar. It then calls loadIcon, which, for image entries, prefers a locally
 * cached image file and otherwise loads the icon URL or default icon through Glide.
 */
package com.alranix.quqioffice.pages.main.favorite;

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
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.util.DataCache;
import com.alranix.quqioffice.model.recent.Recent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import file.type.FileTypeUtils;

public class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.BaseViewHolder>{

    private Context context;
    private LayoutInflater inflater;
    private List<Recent> recents;

    public RecentAdapter(Context context, List<Recent> recents) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Copies the caller's list, so later changes to that list leave the rows unchanged until
        // updateData is called.
        this.recents = new ArrayList<>();
        this.recents.addAll(recents);
    }

    public void updateData(List<Recent> recents) {
        this.recents.clear();
        this.recents.addAll(recents);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so changing it without notifying the adapter leaves the rows
     * out of step.
     */
    public List<Recent> getRecents() {
        return this.recents;
    }

    @Override
    public int getItemCount() {
        return recents.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's own itemType picks the layout, for example 0 for files and 101 for the
        // header rows the model inserts.
        return recents.get(position).itemType;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup p, int itemType) {
        if (itemType == 0) {
            return new ItemViewHolder(inflater.inflate(R.layout.favorites_list_item_layout, p, false));
        } else {
            return new DateViewHolder(inflater.inflate(R.layout.recent_list_item_date_layout, p, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        Recent recent = recents.get(position);
        // The holder class decides how to bind, and it matches the entry only because
        // onCreateViewHolder chose that class from the same itemType.
        if (viewHolder instanceof RecentAdapter.ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            holder.nameView.setTexts(recent.name);
            loadIcon(recent, holder.iconView);
            // File icons are requested at HIGH priority, so the team avatar, at LOW, loads after
            // them and shows the default team icon until then.
            GlideHelper.getGlideRequests(context).load(recent.teamIcon).priority(Priority.LOW).placeholder(R.drawable.default_team_icon)
                    .into(holder.teamIconView);
            holder.nameView.setText(recent.name);
            holder.teamNameView.setText(recent.teamName);
        } else {
            DateViewHolder holder = (DateViewHolder) viewHolder;
            holder.dateView.setText(recent.date);
        }
    }

    /**
     * Returns without loading anything when either argument is null.
     */
    public void loadIcon(Recent recent, final ImageView imgView) {
        if (recent == null || imgView == null) {
            return;
        }
        boolean loadedFromCache = false;
        // Built first because it serves as the whole request or as the thumbnail of the
        // cached-file request. A null iconUrl falls back to iconDefault, and the version signature
        // puts the version into Glide's cache key.
        GlideRequest<Drawable> requestBuilder = GlideHelper.getGlideRequests(context).loadAny(recent.iconUrl == null ?
                recent.iconDefault : recent.iconUrl)
                .signature(new ObjectKey(recent.version)).priority(Priority.HIGH)
                .error(recent.iconDefault);

        if (recent.isImg) {
            // The key joins quqiId, the literal 1, nodeId and version with underscores, e.g.
            // quqiId 7, nodeId 42, version 1 gives "7_1_42_1". The stored value is used as a file
            // path.
            String path = DataCache.getInstance().getData(recent.quqiId + "_" + 1 + "_" + recent.nodeId + "_" + recent.version);
            if (FileTypeUtils.isImageFileName(path)) {
                File file = new File(path);
                // Only an existing regular file counts as a hit.
                if (file.exists() && file.isFile()) {
                    loadedFromCache = true;
                    GlideHelper.getGlideRequests(context).load(file).signature(new ObjectKey(recent.version))
                            .placeholder(recent.iconDefault)
                            .thumbnail(requestBuilder)
                            .into(imgView);
                }
            }
        }

        // The flag stops a second into() call from replacing the cached-file load on the same
        // view.
        if (!loadedFromCache) {
            requestBuilder
                    .placeholder(recent.iconDefault)
                    .into(imgView);
        }
    }

    static class BaseViewHolder extends RecyclerView.ViewHolder {

        BaseViewHolder( View v) {
            super(v);
        }
    }


    static class DateViewHolder extends BaseViewHolder {
        TextView dateView;

        DateViewHolder(View v) {
            super(v);
            dateView = v.findViewById(R.id.tv_date);
        }
    }

    /**
     * 表示一个收藏的item布局。
     */
    static class ItemViewHolder extends BaseViewHolder {
        EllipsisTextView nameView;
        TextView teamNameView;
        ImageView iconView;
        ImageView teamIconView;
        View moreView;

        ItemViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.tv_name);
            teamNameView = v.findViewById(R.id.tv_team_name);
            iconView = v.findViewById(R.id.iv_icon);
            teamIconView = v.findViewById(R.id.iv_team_icon);
            moreView = v.findViewById(R.id.iv_more);
        }
    }
}
