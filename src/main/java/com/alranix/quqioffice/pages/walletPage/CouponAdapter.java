/*
 * Displays coupons in a RecyclerView, one inflated row per coupon showing discount, name, expiry
 * date and a near-expiry tag. The adapter keeps its own copy of the list, which setCoupons
 * replaces as a whole. Row taps go to a single optional CouponClickListener.
 */
package com.alranix.quqioffice.pages.walletPage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.model.Coupon;
import com.alranix.quqioffice.widget.coupon.CouponClickListener;

import app.util2.DateUtils;
import app.util2.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {

    private final LayoutInflater inflater;
    /**
     * A private list copied from the caller's list, so later changes to that list don't alter what
     * is shown until setCoupons is called again; the Coupon objects themselves are shared.
     */
    private final List<Coupon> coupons;
    private CouponClickListener listener;

    public CouponAdapter(Context context, List<Coupon> coupons) {
        this.inflater = LayoutInflater.from(context);
        this.coupons = new ArrayList<>();
        if (coupons != null) {
            this.coupons.addAll(coupons);
        }
    }


    @Override
    public int getItemCount() {
        return coupons.size();
    }

    /**
     * Clears and refills the list, with a null argument leaving it empty, then redraws every row;
     * for example, setCoupons(null) after three coupons gives a getItemCount() of 0.
     */
    public void setCoupons(List<Coupon> coupons) {
        this.coupons.clear();
        if (coupons != null) {
            this.coupons.addAll(coupons);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CouponViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CouponViewHolder(inflater.inflate(R.layout.my_coupon_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CouponViewHolder holder, int position) {
        Coupon coupon = coupons.get(position);
        holder.priceView.setText(NumberUtils.toIntString(coupon.getDiscount()));
        holder.nameView.setText(coupon.getName());
        holder.useTimeView.setText("有效期至：" + DateUtils.formatTimestamp(coupon.getExpire()));
        // GONE rather than INVISIBLE, so the tag takes no space on coupons not flagged as about to
        // expire.
        holder.expireTag.setVisibility(coupon.isWillExpire() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, not bind time, so a listener set after binding
                // still receives taps; with none set, taps are ignored.
                if (listener != null) {
                    listener.onCouponClick(coupon);
                }
            }
        });
    }

    public void setOnItemClickListener(CouponClickListener listener) {
        this.listener = listener;
    }

    static class CouponViewHolder extends RecyclerView.ViewHolder {

        TextView priceView;
        TextView nameView;
        TextView useTimeView;
        ImageView useIcon;
        ImageView expireTag;

        public CouponViewHolder(@NonNull View itemView) {
            super(itemView);
            priceView = itemView.findViewById(R.id.tv_price);
            nameView = itemView.findViewById(R.id.tv_name);
            useTimeView = itemView.findViewById(R.id.tv_use_time);
            useIcon = itemView.findViewById(R.id.tv_use);
            expireTag = itemView.findViewById(R.id.iv_will_expire_tag);
        }
    }
}
