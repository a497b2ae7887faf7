/*
 * Binds banner goods into grid cards, each showing a pay price, a second reference price and an
 * exchange button. The activity pushes the goods through setGoods and the wallet state through
 * setVipMode, and both calls rebind every card. Each button's state follows from two checks:
 * whether the team can still buy the goods, and whether the balance covers the pay price. Button
 * taps reach the activity's listener as adapter positions.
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

import app.util2.NumberUtils;
import com.alranix.quqioffice.GlideHelper;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.model.goodsDetail.BannerGoodsDetail;
import com.alranix.quqioffice.widget.popMenu.OnMenuItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class BannerMarketAdapter extends RecyclerView.Adapter<BannerMarketAdapter.BannerGoodsViewHolder> {

    private LayoutInflater inflater;

    private List<BannerGoodsDetail> goods;

    private Context context;

    private boolean vipMode;

    /**
     * Starts at -1 so that no card is disabled for low balance before setVipMode supplies the
     * wallet amount.
     */
    private float balance;

    private OnMenuItemClickListener onItemClickListener;

    public BannerMarketAdapter(Context context, List<BannerGoodsDetail> goods) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The adapter copies the caller's list into its own, so later changes to the caller's list
        // do not reach it.
        this.goods = new ArrayList<>();
        this.goods.addAll(goods);
        balance = -1;
    }

    public BannerGoodsDetail getGoodsAt(int indx) {
        // Returns null for an index at or past the end instead of throwing.
        if (goods != null && goods.size() > indx) {
            return goods.get(indx);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    public void setGoods(List<BannerGoodsDetail> list) {
        // Clearing and refilling keeps the same list object, and the full notify rebinds every
        // card.
        this.goods.clear();
        this.goods.addAll(list);
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BannerGoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.banner_market_item_layout, parent, false);
        return new BannerGoodsViewHolder(view);
    }

    public void setVipMode(boolean vipMode, float balance) {
        this.vipMode = vipMode;
        this.balance = balance;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final BannerGoodsViewHolder holder, int position) {
        BannerGoodsDetail bannerGoodsDetail = goods.get(position);

        // A negative balance means the wallet is not loaded yet
        boolean enough = true;

        // VIP mode swaps the two rows: the VIP price becomes the pay price, and the regular price
        // moves to the second row.
        if (vipMode) {
            holder.payPriceTitle.setText("会员价：");
            holder.payPrice.setText("x" + NumberUtils.formatMoney(bannerGoodsDetail.getGoodsSubAttr().vipPrice));

            holder.linePriceTitle.setText("非会员价：");
            holder.linePrice.setText("x" + NumberUtils.formatMoney(bannerGoodsDetail.getGoodsSubAttr().price));

            // For example, a balance of 5 against a vipPrice of 8 sets enough to false, while a
            // balance of -1 never does.
            if (balance >= 0 && balance < bannerGoodsDetail.getGoodsSubAttr().vipPrice) {
                enough = false;
            }
        } else {
            holder.payPriceTitle.setText("非会员价：");
            holder.payPrice.setText("x" + NumberUtils.formatMoney(bannerGoodsDetail.getGoodsSubAttr().price));
            holder.linePriceTitle.setText("会员价：");
            holder.linePrice.setText("x" + NumberUtils.formatMoney(bannerGoodsDetail.getGoodsSubAttr().vipPrice));
            if (balance >= 0 && balance < bannerGoodsDetail.getGoodsSubAttr().price) {
                enough = false;
            }
        }

        // The button is enabled only when the team can still buy the goods and the balance covers
        // the pay price.
        holder.rechargeButton.setEnabled(bannerGoodsDetail.getGoodsSubAttr().canBuy && enough);

        // canBuy is checked first, so goods the team already owns show the obtained label even
        // when the balance is short.
        holder.rechargeButton.setText(bannerGoodsDetail.getGoodsSubAttr().canBuy ? (enough ? "兑换" : "曲奇豆余额不足") : "群组已获得");

        GlideHelper.getGlideRequests(context)
                .load(bannerGoodsDetail.getIconUrl())
                .placeholder(R.drawable.ic_banner_loading_small)
                .error(R.drawable.ic_banner_error_small)
                .into(holder.icon);

        // A new listener is set on every bind. It reads the holder's position at tap time rather
        // than the bound position, and NO_POSITION means the holder no longer maps to an item.
        holder.rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    public void setOnItemClickListener(OnMenuItemClickListener listener) {
        onItemClickListener = listener;
    }

    static class BannerGoodsViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;

        TextView payPriceTitle;

        TextView payPrice;

        TextView linePriceTitle;

        TextView linePrice;

        TextView rechargeButton;

        public BannerGoodsViewHolder(@NonNull View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.iv_icon);
            payPriceTitle = itemView.findViewById(R.id.tv_pay_price_title);
            payPrice = itemView.findViewById(R.id.tv_pay_price);
            linePriceTitle = itemView.findViewById(R.id.tv_line_price_title);
            linePrice = itemView.findViewById(R.id.tv_line_price);
            rechargeButton = itemView.findViewById(R.id.bt_start_recharge);
        }
    }
}
