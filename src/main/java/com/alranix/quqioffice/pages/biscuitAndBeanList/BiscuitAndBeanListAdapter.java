/*
 * Binds BiscuitDetail records into a RecyclerView with two row kinds: detail rows and a trailing
 * footer whose item type is 10003. The mode fixed at construction picks the fields. Biscuit rows
 * show a message, the biscuit count and a time prefix; bean rows hide the message and show the
 * bean count. replaceItems swaps the whole list and, in biscuit mode with at least 10 rows,
 * appends the footer; getItemViewType and onCreateViewHolder use each row's itemType to pick the
 * layout.
 */
package com.alranix.quqioffice.pages.biscuitAndBeanList;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.IndexCallback;
import app.util2.DateUtils;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.model.BiscuitDetail;

import java.util.ArrayList;
import java.util.List;

public class BiscuitAndBeanListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private List<BiscuitDetail> items;
    private Context context;
    private boolean biscuitMode;
    private IndexCallback itemClickListener;

    public BiscuitAndBeanListAdapter(Context context, List<BiscuitDetail> items, boolean biscuitMode) {
        this.context = context;
        this.biscuitMode = biscuitMode;
        inflater = LayoutInflater.from(context);
        // Copies the given list, so later changes to the caller's list do not reach the adapter.
        this.items = new ArrayList<>();
        this.items.addAll(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each row's own itemType decides the holder; 10003 marks the footer.
        return this.items.get(position).itemType;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        BiscuitDetail data = this.items.get(position);
        // Footer rows only show fixed text and get no click listener.
        if(holder instanceof LoadMoreHolder){
            LoadMoreHolder loadMoreHolder = (LoadMoreHolder) holder;
            loadMoreHolder.tipView.setText("没有更多了～");
            return;
        }
        if(biscuitMode){
            // Called before the biscuit getters below are read.
            data.initBiscuit();
            BiscuitItemHolder itemHolder = (BiscuitItemHolder) holder;
            itemHolder.nameView.setText(data.getTypeName());
            itemHolder.msgView.setText(data.getBisMsg());
            itemHolder.msgView.setVisibility(View.VISIBLE);
            itemHolder.iconView.setImageResource(R.drawable.ic_biscuit_middle);
            // The count is shown as "x" followed by the value, e.g. x5.
            itemHolder.numberView.setText("x" + data.getBiscuit());
            itemHolder.timeView.setText(data.getBisTimePrefix() + DateUtils.formatDateTime(data.getAddTime()));
        }else {
            BiscuitItemHolder itemHolder = (BiscuitItemHolder) holder;
            itemHolder.nameView.setText(data.getTypeName());
            itemHolder.msgView.setVisibility(View.GONE);
            itemHolder.iconView.setImageResource(R.drawable.ic_bean_small);
            itemHolder.numberView.setText("x" + data.getBean());
            itemHolder.timeView.setText(DateUtils.formatDateTime(data.getAddTime()));
        }

        // Rows whose operation equals TabType.ADD get a "+" in a highlight color; any other value,
        // including ALL, gets "-" in the textColorBlack color.
        if(data.getOperation() == BiscuitAndBeanListActivity.TabType.ADD){
            BiscuitItemHolder itemHolder = (BiscuitItemHolder) holder;
            itemHolder.typeView.setText("+");
            itemHolder.typeView.setTextColor(Color.parseColor("#FFC300"));
            itemHolder.numberView.setTextColor(Color.parseColor("#FFC300"));
        }else {
            BiscuitItemHolder itemHolder = (BiscuitItemHolder) holder;
            itemHolder.typeView.setText("-");
            itemHolder.typeView.setTextColor(context.getResources().getColor(R.color.textColorBlack));
            itemHolder.numberView.setTextColor(context.getResources().getColor(R.color.textColorBlack));
        }
        // The position is read from the holder at click time, so it stays right after rows move;
        // the listener is reset on every bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.onIndex(holder.getAdapterPosition());
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than 10003 gets the detail layout.
        if (10003 != viewType) {
            return new BiscuitItemHolder(inflater.inflate(R.layout.biscuit_and_bean_list_item_layout, parent, false));
        }
        return new LoadMoreHolder(inflater.inflate(R.layout.item_type_load_more, parent, false));
    }

    public void replaceItems(List<BiscuitDetail> data){
        items.clear();
        items.addAll(data);
        // 饼明细满一页时在末尾追加“没有更多”项
        if(biscuitMode && items.size() >= 10){
            items.add(new BiscuitDetail(10003));
        }
        notifyDataSetChanged();
    }

    /**
     * Detail row views, found once per holder and reused on rebinds.
     */
    static class BiscuitItemHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView typeView;
        TextView nameView;
        TextView msgView;
        TextView timeView;
        TextView numberView;

        public BiscuitItemHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            msgView = itemView.findViewById(R.id.tv_msg);
            timeView = itemView.findViewById(R.id.tv_time);
            numberView = itemView.findViewById(R.id.tv_number);
            typeView = itemView.findViewById(R.id.tv_type);
        }
    }

    static class LoadMoreHolder extends RecyclerView.ViewHolder {
        TextView tipView;
        public LoadMoreHolder(@NonNull View itemView) {
            super(itemView);
            // The footer reuses the tv_msg id within its own layout.
            tipView = itemView.findViewById(R.id.tv_msg);
        }
    }
}
