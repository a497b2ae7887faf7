/*
 * Backs the two-column goods grid. Each item shows a title, an icon loaded with Glide and two
 * optional tag badges chosen from numeric codes. The adapter keeps its own list, which
 * replaceGoods swaps as a whole. Taps are reported as adapter positions through an
 * OnMenuItemClickListener, and the activity turns a position back into goods with getGoods.
 */
package com.alranix.quqioffice.pages.marketPage;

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
import com.alranix.quqioffice.model.Market;
import com.alranix.quqioffice.widget.popMenu.OnMenuItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MarketGoodsAdapter extends RecyclerView.Adapter<MarketGoodsAdapter.GoodsViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private OnMenuItemClickListener itemClickListener;
    /**
     * Owned by the adapter. The constructor and replaceGoods copy items into it rather than keep
     * the caller's list.
     */
    private List<Market.MarketGoods> goods;


    public MarketGoodsAdapter(Context context, List<Market.MarketGoods> goods, int type) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.goods = new ArrayList<>();
        this.goods.addAll(goods);
    }

    public void setOnItemClickListener(OnMenuItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnRetryListener(View.OnClickListener listener) {

    }

    public Market.MarketGoods getGoods(int position) {
        // Returns null when position is at or past the end of the list.
        if (goods == null || goods.size() <= position) {
            return null;
        }
        return goods.get(position);
    }


    @Override
    public int getItemCount() {
        return goods.size();
    }

    public void replaceGoods(List<Market.MarketGoods> goodsList, int type) {
        // Clears and refills the list, then redraws every item.
        goods.clear();
        goods.addAll(goodsList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new GoodsViewHolder(inflater.inflate(R.layout.market_item_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final GoodsViewHolder holder, int i) {
        Market.MarketGoods info = goods.get(i);

        // Center tag codes: 0 hides the badge but keeps its space, and 1 and 2 each pick an icon.
        // Any other code leaves the view as it was last bound.
        switch (info.getCenterTag()) {
            case 0:
                holder.centerTagView.setVisibility(View.INVISIBLE);
                break;
            case 1:
                holder.centerTagView.setVisibility(View.VISIBLE);
                holder.centerTagView.setImageResource(R.drawable.ic_market_tag_experience);
                break;
            case 2:
                holder.centerTagView.setVisibility(View.VISIBLE);
                holder.centerTagView.setImageResource(R.drawable.ic_market_tag_activity);
                break;
            default:
                break;
        }

        // Corner tag codes 1 to 4 each pick a badge and 0 hides it; other codes leave the view
        // unchanged.
        switch (info.getCornerTag()) {
            case 0:
                holder.cornerTagView.setVisibility(View.INVISIBLE);
                break;
            case 1:
                holder.cornerTagView.setVisibility(View.VISIBLE);
                holder.cornerTagView.setImageResource(R.drawable.ic_market_tag_package);
                break;
            case 2:
                holder.cornerTagView.setVisibility(View.VISIBLE);
                holder.cornerTagView.setImageResource(R.drawable.ic_market_tag_vip);
                break;
            case 3:
                holder.cornerTagView.setVisibility(View.VISIBLE);
                holder.cornerTagView.setImageResource(R.drawable.ic_market_tag_new);
                break;
            case 4:
                holder.cornerTagView.setVisibility(View.VISIBLE);
                holder.cornerTagView.setImageResource(R.drawable.ic_market_tag_hot);
                break;
            default:
                break;
        }
        holder.titleView.setText(info.getTitle());
        GlideHelper.getGlideRequests(context).load(info.getIconUrl()).into(holder.iconView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read at tap time, so it matches the item's current place
                    // even if items moved after binding.
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Looks up the item's views once, when the row is inflated, so binding needs no lookups.
     */
    static class GoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView centerTagView;
        ImageView iconView;
        ImageView cornerTagView;
        TextView titleView;

        public GoodsViewHolder(@NonNull View itemView) {
            super(itemView);
            centerTagView = itemView.findViewById(R.id.iv_center_tag);
            iconView = itemView.findViewById(R.id.iv_icon);
            cornerTagView = itemView.findViewById(R.id.iv_corner_tag);
            titleView = itemView.findViewById(R.id.tv_name);
        }
    }
}
