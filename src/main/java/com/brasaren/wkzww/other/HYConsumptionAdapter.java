/*
 * Shows coin-consumption records as RecyclerView rows with a description, a time and a signed
 * amount coloured by direction. The constructor's list is used by reference for both counting and
 * binding. The row model is stored as the outer layout's tag. A click passes the position captured
 * at bind time and that tagged model to the listener set through setListener.
 */
package com.brasaren.wkzww.other;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasaren.wkzww.R;
import com.brasaren.wkzww.model.HYConsumptionModel;

import java.util.ArrayList;

public class HYConsumptionAdapter extends RecyclerView.Adapter<HYConsumptionAdapter.ViewHolder> {
    private ArrayList<HYConsumptionModel> items = new ArrayList<>();
    private ConsumptionItemClickListener listener;

    public HYConsumptionAdapter(ArrayList<HYConsumptionModel> items) {
        this.items = items;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout outLayout;
        public TextView name;
        public TextView time;
        public TextView status;

        public ViewHolder(View itemView) {
            super(itemView);
            outLayout = (RelativeLayout) itemView.findViewById(R.id.outRl);
            name = (TextView) itemView.findViewById(R.id.nameTv);
            time = (TextView) itemView.findViewById(R.id.timeTv);
            status = (TextView) itemView.findViewById(R.id.statusTv);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hy_consumption_item, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final HYConsumptionModel model = items.get(position);
        holder.name.setText(model.getDesc());
        holder.time.setText(model.getCreateTime());
        // The flag alone decides sign and colour, and the amount is printed as given. For example,
        // an amount of 10 shows "+10" in the add colour when isAddType is true and "-10" in the
        // subtract colour otherwise.
        if (model.isAddType()) {
            holder.status.setText("+" + model.getWawaAmount());
            holder.status.setTextColor(ContextCompat.getColor(holder.status.getContext(), R.color.hy_add_coin));
        } else {
            holder.status.setText("-" + model.getWawaAmount());
            holder.status.setTextColor(ContextCompat.getColor(holder.status.getContext(), R.color.hy_sub_coin));
        }
        // Tagging the model itself lets the click handler hand over the record this row shows
        // without indexing the list again.
        holder.outLayout.setTag(model);
        holder.outLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (null != listener) {
                    listener.onItemClick(position, (HYConsumptionModel) v.getTag());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(ConsumptionItemClickListener listener) {
        this.listener = listener;
    }

    public interface ConsumptionItemClickListener {
        void onItemClick(int position, HYConsumptionModel model);
    }
}
