/*
 * Shows recharge options between a header view and a footer view and tracks one selected option.
 * Position 0 is the header and the last position is the footer, so option i sits at position i + 1
 * and binding reads items.get(position - 1). setItems preselects the first option. Tapping an
 * option's background replaces selectedItem and rebinds all rows, and callers read the choice
 * through getSelectedItem. With a GridLayoutManager attached, the adapter installs its own
 * span-size lookup.
 */
package com.brasaren.wkzww.other;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.brasaren.wkzww.R;
import com.brasaren.wkzww.model.HYPayItemModel;

import java.util.ArrayList;

public class HYPayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEAD = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOT = 2;
    private ArrayList<HYPayItemModel> items = new ArrayList<>();
    /**
     * Compared by reference during binding, so it shows as selected only while it is the same
     * object as an element of the current list.
     */
    private HYPayItemModel selectedItem = null;

    private View headView;
    private View footView;
    private Context context;

    public HYPayAdapter(Context context) {
        this.context = context;
        // Empty views serve as header and footer until setHeadView and setFootView replace them,
        // which has to happen before their holders are created.
        headView = new View(context);
        footView = new View(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_HEAD) {
            holder = new HeadHolder(headView);
        } else if (viewType == TYPE_FOOT) {
            holder = new FootHolder(footView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.hy_pay_item_view, null);
            holder = new ItemHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        // Header and footer carry no data, so binding them does nothing.
        if (getItemViewType(position) == TYPE_HEAD || getItemViewType(position) == TYPE_FOOT) {
            return;
        } else {
            HYPayItemModel model = items.get(position - 1);
            ItemHolder holder = (ItemHolder) baseHolder;
            // Horizontal padding alternates by position. Position 1 (the first option) gets 16dp
            // left and 8dp right, and position 2 gets 8dp left and 16dp right, so options placed
            // in pairs get wider outer edges.
            if ((position + 1) % 2 == 0) {
                holder.outLayout.setPadding(SizeUtils.dp2px(16), SizeUtils.dp2px(8), SizeUtils.dp2px(8), SizeUtils.dp2px(8));
            } else {
                holder.outLayout.setPadding(SizeUtils.dp2px(8), SizeUtils.dp2px(8), SizeUtils.dp2px(16), SizeUtils.dp2px(8));
            }
            if (model == selectedItem) {
                holder.showSelected();
            } else {
                holder.showUnselected();
            }
            String coinInfo = context.getString(R.string.hy_wawa_amount);
            coinInfo = String.format(coinInfo, "" + model.getWawaAmount());
            holder.coin.setText(model.getDesc());
            holder.money.setText("￥" + model.getAmount());
            holder.background.setTag(model);
            holder.background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection follows the tagged model. Rebinding every row moves the highlight,
                    // and no callback is made, so callers must read getSelectedItem themselves.
                    selectedItem = (HYPayItemModel) v.getTag();
                    notifyDataSetChanged();
                }
            });
            // The discount badge appears only for first-recharge options.
            if (model.isFirstRecharge()) {
                holder.discount.setVisibility(View.VISIBLE);
            } else {
                holder.discount.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Header and footer add two rows, so an empty list still has a count of 2.
        return items.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, 4 options give a count of 6: position 0 is the header, position 5 the
        // footer, and positions 1 to 4 are options.
        return position == 0 ? TYPE_HEAD : (position == getItemCount() - 1 ? TYPE_FOOT : TYPE_ITEM);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public RelativeLayout outLayout;
        public RelativeLayout background;
        public TextView coin;
        public TextView money;
        public ImageView discount;

        public ItemHolder(View itemView) {
            super(itemView);
            outLayout = (RelativeLayout) itemView.findViewById(R.id.outRl);
            background = (RelativeLayout) itemView.findViewById(R.id.bgRl);
            coin = (TextView) itemView.findViewById(R.id.coinTv);
            money = (TextView) itemView.findViewById(R.id.moneyTv);
            discount = (ImageView) itemView.findViewById(R.id.discountIv);
        }

        public void showSelected() {
            background.setBackground(ContextCompat.getDrawable(outLayout.getContext(), R.mipmap.hy_pay_item_selected));
            coin.setTextColor(ContextCompat.getColor(outLayout.getContext(), R.color.c_ffffff));
            money.setTextColor(ContextCompat.getColor(outLayout.getContext(), R.color.c_ffffff));
        }

        public void showUnselected() {
            background.setBackground(ContextCompat.getDrawable(outLayout.getContext(), R.mipmap.hy_pay_item_bg));
            coin.setTextColor(ContextCompat.getColor(outLayout.getContext(), R.color.c_111111));
            money.setTextColor(ContextCompat.getColor(outLayout.getContext(), R.color.c_777777));
        }
    }

    public static class FootHolder extends RecyclerView.ViewHolder {
        public FootHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeadHolder extends RecyclerView.ViewHolder {
        public HeadHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The lookup is installed only if a GridLayoutManager is already set when the adapter is
        // attached, so the layout manager must be assigned first.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position - 1 < 0) {
                        position = 1;
                    }
                    return getItemViewType((position - 1)) == TYPE_HEAD || getItemViewType((position - 1)) == TYPE_FOOT ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    public HYPayItemModel getSelectedItem() {
        return selectedItem;
    }

    public void setHeadView(View headView) {
        this.headView = headView;
    }

    public void setFootView(View footView) {
        this.footView = footView;
    }

    /**
     * Replaces the list and selects its first option. The list must not be null. An empty list
     * keeps whatever selectedItem was before.
     */
    public void setItems(ArrayList<HYPayItemModel> items) {
        this.items = items;
        if (this.items.size() > 0) {
            selectedItem = items.get(0);
        }
        notifyDataSetChanged();
    }
}
