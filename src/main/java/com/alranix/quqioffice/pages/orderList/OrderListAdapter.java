/*
 * Binds GoodsOrder rows into a RecyclerView list and reports row taps as positions. The adapter
 * keeps its own list, which updateData replaces whole, and getItem lets the tap receiver look a
 * position back up with a bounds check. Binding splits on targetType. Types 0 and 4, which the
 * repository uses for payment orders, get a four-way status text and money icons. Other types get
 * success or cancelled text and a currency icon chosen from the currency flag.
 */
package com.alranix.quqioffice.pages.orderList;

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
import com.alranix.quqioffice.model.GoodsOrder;

import app.callback.IndexCallback;
import app.util2.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderItemHolder> {

    private IndexCallback itemClickListener;

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Owned by the adapter: the constructor and updateData copy elements in, so the caller's list
     * can change later without affecting the rows.
     */
    private final List<GoodsOrder> orders;

    public OrderListAdapter(Context ctx, List<GoodsOrder> data) {
        context = ctx;
        inflater = LayoutInflater.from(context);
        orders = new ArrayList<>();
        orders.addAll(data);
    }

    /**
     * Returns null instead of throwing for any index outside 0 to size minus 1, including -1.
     */
    public GoodsOrder getItem(int index) {
        if (index < 0 || index >= orders.size()) {
            return null;
        }
        return orders.get(index);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * data must not be null, because addAll would throw after the old rows are already cleared; on
     * success every row is redrawn.
     */
    public void updateData(List<GoodsOrder> data) {
        orders.clear();
        orders.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public OrderItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderItemHolder(inflater.inflate(R.layout.order_list_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final OrderItemHolder holder, int position) {
        GoodsOrder order = orders.get(position);
        holder.nameView.setText(order.getName());
        holder.typeView.setText(order.getTypeName());
        // Unit price and total both go through NumberUtils.formatDecimal; payment orders from the
        // repository have unitPrice filled from orderPrice, so both show the same number.
        holder.unitPriceView.setText(NumberUtils.formatDecimal(order.unitPrice));
        holder.totalCountView.setText(NumberUtils.formatDecimal(order.orderPrice));

        // The cancelled text is the default, and any branch below may keep it.
        String status = "已取消";
        // For these payment order types, status 1 reads paid, 2 keeps cancelled, 3 reads refunded,
        // and any other value reads unpaid.
        if (order.targetType == 0 || order.targetType == 4) {
            switch (order.status) {
                case 1:
                    status = "已支付";
                    break;
                case 2:
                    // keeps the cancelled text
                    break;
                case 3:
                    status = "已退款";
                    break;
                default:
                    status = "未支付";
                    break;
            }
            holder.statusView.setText(status);
            holder.currencyIcon.setImageResource(R.drawable.ic_money_black);
            holder.currencyIcon2.setImageResource(R.drawable.ic_money_red);
            // Type 0 shows the VIP tag image and type 4 the large biscuit image.
            GlideHelper.getGlideRequests(context)
                    .loadResourceId(order.targetType == 0 ? R.drawable.ic_vip_tag : R.drawable.ic_biscuit_big)
                    .into(holder.icon);
        } else {
            // Other order types show success only for status 0; every other status shows
            // cancelled.
            status = order.status == 0 ? "交易成功" : status;
            holder.statusView.setText(status);
            // Both currency icons switch together on NumberUtils.isFlagSet of currencyType:
            // biscuit when it is set, bean otherwise.
            if (NumberUtils.isFlagSet(order.currencyType)) {
                holder.currencyIcon.setImageResource(R.drawable.ic_biscuit_small);
                holder.currencyIcon2.setImageResource(R.drawable.ic_biscuit_small);
            } else {
                holder.currencyIcon.setImageResource(R.drawable.ic_bean_small);
                holder.currencyIcon2.setImageResource(R.drawable.ic_bean_small);
            }
            GlideHelper.getGlideRequests(context).load(order.getIconUrl()).into(holder.icon);
        }

        // A new listener is set on every bind, replacing the one from the row's earlier binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read at tap time rather than captured at bind time, so it
                    // follows moved rows; it can be -1, which getItem turns into null.
                    itemClickListener.onIndex(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * The callback is stored, not invoked; rows bound before this call still reach it because the
     * field is read on each tap.
     */
    public void setOnItemClickListener(IndexCallback callback) {
        itemClickListener = callback;
    }


    /**
     * Caches the row's child views once per inflated row, so binding does no lookups.
     */
    static class OrderItemHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView nameView;
        TextView typeView;
        TextView unitPriceView;
        TextView amountView;
        TextView totalCountView;
        TextView statusView;
        ImageView currencyIcon;
        ImageView currencyIcon2;

        public OrderItemHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_order_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            typeView = itemView.findViewById(R.id.tv_order_type);
            unitPriceView = itemView.findViewById(R.id.tv_unit_price);
            amountView = itemView.findViewById(R.id.tv_amount);
            totalCountView = itemView.findViewById(R.id.tv_total_count);
            statusView = itemView.findViewById(R.id.tv_order_status);
            currencyIcon = itemView.findViewById(R.id.iv_currency_type);
            currencyIcon2 = itemView.findViewById(R.id.iv_currency_type_1);
        }
    }
}
