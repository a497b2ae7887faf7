/*
 * Binds a list of media items to playlist rows in a RecyclerView. Each row shows the title with
 * its extension, a formatted size and a Glide thumbnail, with a video icon as placeholder. The
 * constructor copies the given items into its own ArrayList, so adding to or removing from the
 * caller's list later does not change the rows. The row at selectedIndex has both text views set
 * selected; -1 matches no row. Row clicks are passed on as positions to the listener given to
 * setOnItemClickListener.
 */
package com.alranix.quqioffice.widget.playlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alranix.quqioffice.GlideHelper;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.model.SelectMedia;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.util.PreviewUrlBuilder;
import com.alranix.quqioffice.widget.popMenu.OnMenuItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放列表适配器
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private Context context;
    private List<SelectMedia> items;
    /**
     * Row drawn as current; the popup passes -1 when the playing media is not in the list, which
     * leaves every row unselected.
     */
    private int selectedIndex;
    /**
     * Optional; while null, row clicks do nothing.
     */
    private OnMenuItemClickListener itemClickListener;

    public PlaylistAdapter(Context context, List<SelectMedia> items, int selectedIndex) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        this.items.addAll(items);
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        SelectMedia item = items.get(position);
        // Title plus "." and the extension, e.g. title "clip" with ext "mp4" gives "clip.mp4"; a
        // null or empty ext shows just "clip".
        holder.nameText.setText(item.getTitle() + (TextUtils.isEmpty(item.getExt()) ? "" : "." + item.getExt()));
        holder.sizeText.setText(FileUtils.formatSize(item.getSize()));

        // Both branches set the flag explicitly because a recycled holder may still carry the
        // selected state of the row it showed before.
        if (position == selectedIndex) {
            holder.nameText.setSelected(true);
            holder.sizeText.setSelected(true);
        } else {
            holder.nameText.setSelected(false);
            holder.sizeText.setSelected(false);
        }

        // The thumbnail URL is built from the item's quqiId, nodeId and token, and the video icon
        // shows until the image loads.
        GlideHelper.getGlideRequests(context)
                .load(PreviewUrlBuilder.getVideoThumbnailUrl(item.getQuqiId(), item.getNodeId(), item.getToken()))
                .placeholder(R.drawable.ic_file_type_video)
                .into(holder.thumbnail);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after binding still
                // receives clicks.
                if (null != itemClickListener) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.video_play_list_item_layout, parent, false));
    }

    public void setOnItemClickListener(OnMenuItemClickListener menuItemClickListener) {
        this.itemClickListener = menuItemClickListener;
    }

    /**
     * Looks up the icon, name and size views once per inflated row so that binding does not search
     * the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private TextView nameText;
        private TextView sizeText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_icon);
            nameText = itemView.findViewById(R.id.tv_name);
            sizeText = itemView.findViewById(R.id.tv_msg);
        }
    }
}
