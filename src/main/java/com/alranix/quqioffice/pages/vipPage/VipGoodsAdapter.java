/*
 * Shows the goods on offer as a single-choice strip. Each row shows a title, the current price and
 * a struck-through higher price, and the row at selectedPosition is marked selected. The adapter
 * keeps its own copy of the goods, and setGoods replaces that copy wholesale. A tap first moves
 * the selection and redraws every row, then passes the tapped index to the listener so the page
 * can read getSelectedGoods.
 */
package com.alranix.quqioffice.pages.vipPage;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.NumberUtils;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.model.WalletGoods;
import com.alranix.quqioffice.widget.popMenu.OnMenuItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class VipGoodsAdapter extends RecyclerView.Adapter<VipGoodsAdapter.GoodsViewHolder> {

    private LayoutInflater inflater;

    /**
     * Never null. The constructor and setGoods add the caller's elements to this list, so later
     * changes to the caller's list object do not reach the adapter.
     */
    private List<WalletGoods> goodsList = new ArrayList<>();

    /**
     * Defaults to the first item. setGoods does not reset it, so a new, shorter list can leave it
     * past the end, which getSelectedGoods then reports as no selection.
     */
    private int selectedPosition = 0;

    private OnMenuItemClickListener clickListener;
    public VipGoodsAdapter(Context context, List<WalletGoods> goodsList) {
        if (goodsList != null) {
            this.goodsList.addAll(goodsList);
        }
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Redraws every row, because both the old and the new selected row must change their selected
     * state.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return goodsList.size();
    }

    public void setGoods(List<WalletGoods> goodsList) {
        this.goodsList.clear();
        if (goodsList != null) {
            this.goodsList.addAll(goodsList);
        }

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.vip_purchase_method_item_layout, parent, false);
        return new GoodsViewHolder(view);
    }

    /**
     * Returns null for an empty list or an index out of range; for example, selectedPosition 2
     * with two goods gives null.
     */
    public WalletGoods getSelectedGoods() {
        if (goodsList != null && goodsList.size() > selectedPosition) {
            return goodsList.get(selectedPosition);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull final GoodsViewHolder holder, int position) {
        WalletGoods goods = this.goodsList.get(position);

        holder.titleText.setText(goods.title);

        holder.priceText.setText("¥" + NumberUtils.trimFloat(goods.price));
        holder.originalPriceText.setText("¥" + NumberUtils.trimFloat(goods.showPrice));
        holder.originalPriceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.originalPriceText.getPaint().setAntiAlias(true);
        // The struck price shows only when it exceeds the current price: 30 against 25 shows it,
        // 25 against 25 hides it. INVISIBLE keeps its layout space.
        if (goods.showPrice - goods.price > 0.00f) {
            holder.originalPriceText.setVisibility(View.VISIBLE);
        } else {
            holder.originalPriceText.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setSelected(selectedPosition == position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Until a listener is set, taps do nothing, not even move the selection.
                if (clickListener != null) {
                    VipGoodsAdapter.this.setSelectedPosition(holder.getAdapterPosition());
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    public void setOnItemClickListener(OnMenuItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    static class GoodsViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView priceText;
        TextView originalPriceText;

        public GoodsViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_goods_name);
            priceText = itemView.findViewById(R.id.tv_goods_price);
            originalPriceText = itemView.findViewById(R.id.tv_goods_price_original);
        }
    }
}
