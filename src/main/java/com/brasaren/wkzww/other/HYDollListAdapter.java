/*
 * Shows doll records in RecyclerView rows. Each row is a DollRecordView created in code rather
 * than inflated from a layout, and it renders its record through bindRecord together with the
 * position. The constructor's list is used by reference. A click reads the position from the
 * view's tag and passes it, with the record at that index, to the listener if one is set.
 */
package com.brasaren.wkzww.other;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brasaren.wkzww.model.HYDollRecordModel;
import com.brasaren.wkzww.view.DollRecordView;

import java.util.ArrayList;

public class HYDollListAdapter extends RecyclerView.Adapter<HYDollListAdapter.ViewHolder> {
    private ArrayList<HYDollRecordModel> items = new ArrayList<>();
    private DollListItemClickListener listener;

    public HYDollListAdapter(ArrayList<HYDollRecordModel> items) {
        this.items = items;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public DollRecordView dollView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The item view itself is the DollRecordView. The cast holds because
            // onCreateViewHolder creates only that type.
            dollView = (DollRecordView) itemView;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DollRecordView dollView = new DollRecordView(parent.getContext());
        return new ViewHolder(dollView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Binding is delegated to the view, which receives both the record and its adapter
        // position.
        holder.dollView.bindRecord(items.get(position), position);
        // The tag is refreshed on each bind because the view is recycled across positions.
        holder.dollView.setTag(position);
        holder.dollView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                if (listener != null) {
                    // The record is fetched from the list at click time, using the index stored at
                    // the last bind.
                    listener.onItemClick(position, items.get(position));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(DollListItemClickListener listener) {
        this.listener = listener;
    }

    public interface DollListItemClickListener {
        void onItemClick(int position, HYDollRecordModel model);
    }
}
