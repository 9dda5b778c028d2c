/*
 * Binds catch-history records into RecyclerView rows, each showing the product's name and image,
 * the record's creation time, a success or fail label and an optional appeal marker. The list
 * given to the constructor is kept by reference and read by position for both counting and
 * binding. Each row stores its position as the outer layout's tag. A click reads that tag back,
 * looks the record up again in the list and hands both to the listener set through setListener.
 */
package com.brasaren.wkzww.other;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasaren.wkzww.R;
import com.brasaren.wkzww.model.HYDollRecordModel;
import com.brasaren.wkzww.other.http.ApiRequest;

import java.util.ArrayList;

public class HYCatchHistoryAdapter extends RecyclerView.Adapter<HYCatchHistoryAdapter.ViewHolder> {
    /**
     * The constructor replaces this initial empty list with the caller's list, so any change the
     * caller makes to that list appears here after the usual notify call.
     */
    private ArrayList<HYDollRecordModel> items = new ArrayList<>();
    private CatchHistoryItemClickListener listener;

    public HYCatchHistoryAdapter(ArrayList<HYDollRecordModel> items) {
        this.items = items;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout outLayout;
        private ImageView icon;
        private TextView name;
        private TextView time;
        private TextView status;
        private TextView appeal;

        public ViewHolder(View itemView) {
            super(itemView);
            outLayout = (LinearLayout) itemView.findViewById(R.id.outLl);
            icon = (ImageView) itemView.findViewById(R.id.iconIv);
            name = (TextView) itemView.findViewById(R.id.nameEt);
            time = (TextView) itemView.findViewById(R.id.timeTv);
            status = (TextView) itemView.findViewById(R.id.statusTv);
            appeal = (TextView) itemView.findViewById(R.id.statusAppeal);
        }

        /**
         * Only the value 2 shows the fail text and colour; any other value, including 0 or an
         * unknown code, is shown as a success.
         */
        public void setStatus(int state) {
            // state 1表示成功 ， 2表示失败
            if (2 == state) {
                status.setText(status.getContext().getText(R.string.hy_catch_fail));
                status.setTextColor(ContextCompat.getColor(status.getContext(), R.color.catch_fail));
            } else {
                status.setText(status.getContext().getText(R.string.hy_catch_succes));
                status.setTextColor(ContextCompat.getColor(status.getContext(), R.color.catch_succes));
            }
        }

        /**
         * Only 1 shows the appeal label; any other value uses GONE, so the label takes no space in
         * the row.
         */
        public void setAppealVisible(int visible) {
            if (1 == visible) {
                appeal.setVisibility(View.VISIBLE);
            } else {
                appeal.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hy_catch_history_item, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final HYDollRecordModel model = items.get(position);
        // Rows are recycled, so the tag is rewritten on every bind to the index this view now
        // shows.
        holder.outLayout.setTag(position);
        holder.name.setText(model.getProduct().getName());
        holder.time.setText(model.getCreateTime());
        // The icon is loaded with the TextView's own context, straight from the product's image
        // value, with no empty check.
        ApiRequest.loadImage(holder.icon.getContext(), model.getProduct().getImages(), holder.icon);
        // 设置是否有申诉
        holder.setAppealVisible(model.getIsAppeal());
        // 设置状态
        holder.setStatus(model.getState());
        holder.outLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the index stored at the last bind and fetches the record from the shared
                // list at click time, rather than using the model captured during binding.
                int position = (Integer) v.getTag();
                // With no listener set, taps are ignored.
                if (null != listener) {
                    listener.onItemClick(position, items.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(CatchHistoryItemClickListener listener) {
        this.listener = listener;
    }

    public interface CatchHistoryItemClickListener {
        void onItemClick(int position, HYDollRecordModel model);
    }
}
