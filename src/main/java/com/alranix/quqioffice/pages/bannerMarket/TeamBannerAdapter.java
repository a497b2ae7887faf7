/*
 * Binds owned team banners into grid cells, each showing the banner image and a tag marking the
 * banner in use. The activity sets the list through setBanners and the current URL through
 * setSelectedUrl. Each call rebinds every cell, so the tag is correct whichever call arrives
 * first.
 */
package com.alranix.quqioffice.pages.bannerMarket;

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
import com.alranix.quqioffice.model.TeamBanner;

import java.util.ArrayList;
import java.util.List;

public class TeamBannerAdapter extends RecyclerView.Adapter<TeamBannerAdapter.TeamBannerViewHolder> {

    private LayoutInflater inflater;

    private List<TeamBanner> banners;

    private Context context;

    /**
     * Null until set, and while null no cell shows the tag, since equals against null is false.
     */
    private String selectedUrl;

    public TeamBannerAdapter(Context context, List<TeamBanner> banners) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.banners = new ArrayList<>();
        // The adapter copies the list, so the caller's list can change without affecting it.
        this.banners.addAll(banners);
    }

    public void setBanners(List<TeamBanner> list) {
        this.banners.clear();
        this.banners.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    @NonNull
    @Override
    public TeamBannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.quqi_gallery_item_layout, parent, false);
        return new TeamBannerViewHolder(view);
    }

    public void setSelectedUrl(String url) {
        selectedUrl = url;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull TeamBannerViewHolder holder, int position) {
        TeamBanner teamBanner = banners.get(position);
        // URLs must match exactly: if the second banner's URL equals selectedUrl, only that cell
        // shows the tag.
        holder.usingTag.setVisibility(teamBanner.getUrl().equals(selectedUrl) ? View.VISIBLE : View.GONE);
        // The placeholder shows while the image loads, and the error drawable replaces it if
        // loading fails.
        GlideHelper.getGlideRequests(context)
                .load(teamBanner.getUrl())
                .placeholder(R.drawable.ic_banner_loading_small)
                .error(R.drawable.ic_banner_error_small)
                .into(holder.picView);
    }

    static class TeamBannerViewHolder extends RecyclerView.ViewHolder {

        public ImageView picView;

        public TextView usingTag;

        public TeamBannerViewHolder(@NonNull View itemView) {
            super(itemView);

            picView = itemView.findViewById(R.id.iv_pic);
            usingTag = itemView.findViewById(R.id.tv_is_using);
        }
    }
}
