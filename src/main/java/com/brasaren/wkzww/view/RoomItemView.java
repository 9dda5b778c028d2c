package com.brasaren.wkzww.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasaren.wkzww.R;
import com.brasaren.wkzww.model.HYRoomModel;
import com.brasaren.wkzww.other.http.ApiRequest;

/**
 * One room of the two-column home list: cover, name, price per game and, for a promotion, its
 * countdown.
 */
public class RoomItemView extends FrameLayout {

    private ImageView coverView;
    private TextView nameView;
    private TextView priceView;
    private HYTimeTextView timeView;

    public RoomItemView(Context context) {
        super(context);
        inflate(context, R.layout.app_room_item_view, this);
        coverView = (ImageView) findViewById(R.id.roomCoverIv);
        nameView = (TextView) findViewById(R.id.roomNameTv);
        priceView = (TextView) findViewById(R.id.roomPriceTv);
        timeView = (HYTimeTextView) findViewById(R.id.roomTimeTv);
    }

    public void bindRoom(HYRoomModel room, int position) {
        ApiRequest.loadImage(getContext(), room.getCover(), coverView);
        nameView.setText(room.getName());
        // A promotion plays at its own price, as LiveRoomActivity is told.
        int price = room.isPromotionType() ? room.getPromotionPrice() : room.getPrice();
        priceView.setText(String.format(getContext().getString(R.string.hy_wawa_coin_unit), price + ""));
        timeView.setRoomModel(room);
    }

    /**
     * "00:00:00" once the promotion has ended.
     */
    public String getHyTimeTvStr() {
        return timeView.getText().toString();
    }
}
