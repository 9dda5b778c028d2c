package com.brasaren.wkzww.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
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
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.app_room_item_view, this);
        coverView = (ImageView) findViewById(R.id.roomCoverIv);
        nameView = (TextView) findViewById(R.id.roomNameTv);
        priceView = (TextView) findViewById(R.id.roomPriceTv);
        timeView = (HYTimeTextView) findViewById(R.id.roomTimeTv);
    }

    /**
     * The position picks the column, so the wider padding faces the outer edge.
     */
    public void bindRoom(HYRoomModel room, int position) {
        int outer = SizeUtils.dp2px(10);
        int inner = SizeUtils.dp2px(5);
        if (position % 2 == 0) {
            setPadding(outer, inner, inner, inner);
        } else {
            setPadding(inner, inner, outer, inner);
        }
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
