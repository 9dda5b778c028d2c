/*
 * Lists catch records for multi-selection, followed by one trailing footer row. The footer is the
 * last adapter position, so positions 0 to n-1 map directly onto items. Records with state 1 are
 * clickable and show a check box reflecting membership in selectedItems; any other state shows a
 * status label and disables the row. Each tap toggles the record in selectedItems, rebinds every
 * row and then reports the position, the record and the live selection list to the listener.
 * Records arrive through setItems, not the constructor.
 */
package com.brasaren.wkzww.other;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasaren.wkzww.R;
import com.brasaren.wkzww.model.HYDollRecordModel;
import com.brasaren.wkzww.model.HYProductModel;
import com.brasaren.wkzww.other.http.ApiRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class HYDealDollAdapter extends RecyclerView.Adapter {
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOT = 2;
    private ArrayList<HYDollRecordModel> items = new ArrayList<>();
    /**
     * Membership is tested with contains and remove, so it follows the model's equals. setItems
     * never clears it, so selections made on an earlier list stay here until the same record is
     * tapped again.
     */
    private ArrayList<HYDollRecordModel> selectedItems = new ArrayList<>();

    /**
     * Starts as an empty View. onCreateViewHolder wraps whatever view is current when the footer
     * holder is created, so setFootView has to come before that.
     */
    private View footView;
    private Context context;
    private DealDollItemClickListener listener;

    public HYDealDollAdapter(Context context) {
        this.context = context;
        footView = new View(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_FOOT) {
            holder = new FootHolder(footView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_hydeal_catch_doll_item, parent, false);
            holder = new ItemHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, final int position) {
        // The footer carries no data, so binding it does nothing.
        if (getItemViewType(position) == TYPE_FOOT) {
            return;
        } else {
            final HYDollRecordModel model = items.get(position);
            final ItemHolder holder = (ItemHolder) baseHolder;
            HYProductModel productModel = model.getProduct();
            // With no image, any pending Glide request on this recycled ImageView is cleared
            // before the placeholder is set, so a late load for an earlier row cannot replace it.
            if (!TextUtils.isEmpty(productModel.getImages())) {
                ApiRequest.loadImage(context, productModel.getImages(), holder.icon);
            } else {
                Glide.clear(holder.icon);
                holder.icon.setImageResource(R.mipmap.hy_holder_icon);
            }
            holder.name.setText(productModel.getName());
            holder.time.setText(model.getCreateTime());
            // Only selectable records show the check box, ticked when the record is in
            // selectedItems; other states show the status text instead.
            if (model.getState() == 1) {
                if (selectedItems.contains(model)) {
                    holder.showSelected();
                } else {
                    holder.showUnselected();
                }
            } else {
                holder.showStatus();
            }
            // state = 1 可以选  state=2 不可选
            if (model.getState() == 1) {
                holder.outLayout.setEnabled(true);
            } else {
                holder.outLayout.setEnabled(false);
            }
            // The tag is the model, so the handler toggles exactly the record this recycled row
            // currently shows.
            holder.outLayout.setTag(model);
            holder.outLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HYDollRecordModel dollModel = (HYDollRecordModel) v.getTag();
                    if (selectedItems.contains(dollModel)) {
                        selectedItems.remove(dollModel);
                    } else {
                        selectedItems.add(dollModel);
                    }
                    // Rebinds every row so each check box matches the new set. The listener then
                    // receives the same live list object, which later taps keep changing.
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onItemClick(position, dollModel, selectedItems);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so an empty list still yields a count of 1.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 3 items the count is 4: position 3 is the footer and positions 0 to 2
        // are records.
        return position == getItemCount() - 1 ? TYPE_FOOT : TYPE_ITEM;
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public RelativeLayout outLayout;
        public ImageView icon;
        public TextView name;
        public TextView time;
        public ImageView selectedIcon;
        public TextView status;

        public ItemHolder(View itemView) {
            super(itemView);
            outLayout = (RelativeLayout) itemView.findViewById(R.id.outRl);
            icon = (ImageView) itemView.findViewById(R.id.iconIv);
            name = (TextView) itemView.findViewById(R.id.nameTv);
            time = (TextView) itemView.findViewById(R.id.timeTv);
            selectedIcon = (ImageView) itemView.findViewById(R.id.selectedIv);
            status = (TextView) itemView.findViewById(R.id.statusTv);
        }

        public void showSelected() {
            status.setVisibility(View.GONE);
            selectedIcon.setVisibility(View.VISIBLE);
            selectedIcon.setImageResource(R.mipmap.hy_check_box_selected);
        }

        public void showUnselected() {
            status.setVisibility(View.GONE);
            selectedIcon.setVisibility(View.VISIBLE);
            selectedIcon.setImageResource(R.mipmap.hy_check_box);
        }

        public void showStatus() {
            status.setVisibility(View.VISIBLE);
            selectedIcon.setVisibility(View.GONE);
        }
    }

    public static class FootHolder extends RecyclerView.ViewHolder {
        public FootHolder(View itemView) {
            super(itemView);
        }
    }

    public void setListener(DealDollItemClickListener listener) {
        this.listener = listener;
    }

    public void setFootView(View footView) {
        this.footView = footView;
    }

    /**
     * A null argument is ignored and the current list stays.
     */
    public void setItems(ArrayList<HYDollRecordModel> items) {
        if (null != items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public interface DealDollItemClickListener {
        void onItemClick(int position, HYDollRecordModel model, ArrayList<HYDollRecordModel> selectedItems);
    }
}
