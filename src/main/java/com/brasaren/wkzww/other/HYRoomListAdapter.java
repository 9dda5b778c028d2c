/*
 * Binds each HYRoomModel in a list to a RoomItemView created in code, with one view type for all
 * rows, and forwards taps to OnRoomClickListener. A tap on a promotion room whose timer string
 * reads 00:00:00 shows a toast instead of reaching the listener.
 */
package com.brasaren.wkzww.other;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.brasaren.wkzww.R;
import com.brasaren.wkzww.model.HYRoomModel;
import com.brasaren.wkzww.view.RoomItemView;

import java.util.ArrayList;

public class HYRoomListAdapter extends RecyclerView.Adapter {


    private ArrayList<HYRoomModel> rooms = new ArrayList<>();

    private OnRoomClickListener listener;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RoomItemView roomView;

        public ViewHolder(View itemView) {
            super(itemView);

            roomView = (RoomItemView) itemView;
        }

    }

    public HYRoomListAdapter(ArrayList<HYRoomModel> rooms) {

        // The caller's list itself is kept, so the caller refills it and calls
        // notifyDataSetChanged to update the rows.
        this.rooms = rooms;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        bindItem((ViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createItemView(parent,viewType);
    }

    public ViewHolder createItemView(ViewGroup parent, int viewType) {

        RoomItemView roomView = new RoomItemView(parent.getContext());

        return new ViewHolder(roomView);
    }

    public void bindItem(ViewHolder holder, int position) {

        holder.roomView.bindRoom(rooms.get(position),position);

        // The position is stored as the view's tag at bind time and read back in the click
        // handler, so a tap uses the row this view was last bound to.
        holder.roomView.setTag(position);

        holder.roomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RoomItemView item = (RoomItemView) view;
                int position = (int) view.getTag();
                HYRoomModel room = rooms.get(position);
                // A promotion room counts as expired when the item view's timer string is exactly
                // 00:00:00. In that case the tap only shows a toast, and the listener is not
                // called.
                if (room.isPromotionType() &&
                        TextUtils.equals("00:00:00", item.getHyTimeTvStr()))
                {
                    ToastHelper.showLongToastRes(R.string.hy_discount_time_out);
                    return;
                }
                if (listener != null) {

                    listener.onRoomClick(position,room);
                }
            }
        });

    }


    @Override
    public int getItemCount() {

        return rooms.size();
    }


    public interface OnRoomClickListener {

        void onRoomClick(int position, HYRoomModel room);
    }

    public void setListener(OnRoomClickListener listener) {
        this.listener = listener;
    }


}
