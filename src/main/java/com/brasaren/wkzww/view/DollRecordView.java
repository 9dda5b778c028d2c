/*
 * Builds its children from a layout inflated into itself. Each bind fills the picture, name and
 * time, plus a state label, from the record and its product.
 */
package com.brasaren.wkzww.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasaren.wkzww.R;
import com.brasaren.wkzww.model.HYDollRecordModel;
import com.brasaren.wkzww.model.HYProductModel;
import com.brasaren.wkzww.other.http.ApiRequest;

/**
 * One caught doll of the two-column "my dolls" list: picture, name, catch time and what became of
 * it.
 */
public class DollRecordView extends FrameLayout {

    private ImageView iconView;
    private TextView nameView;
    private TextView timeView;
    private TextView stateView;

    public DollRecordView(Context context) {
        super(context);
        // Inflating with this view as root attaches the layout as its child, so findViewById below
        // searches that layout.
        inflate(context, R.layout.app_doll_record_view, this);
        iconView = (ImageView) findViewById(R.id.dollIconIv);
        nameView = (TextView) findViewById(R.id.dollNameTv);
        timeView = (TextView) findViewById(R.id.dollTimeTv);
        stateView = (TextView) findViewById(R.id.dollStateTv);
    }

    /**
     * States 3, 4 and 5 are named as on HYCatchDollInfoActivity; other states show no state text.
     */
    public void bindRecord(HYDollRecordModel record, int position) {
        HYProductModel product = record.getProduct();
        ApiRequest.loadImage(getContext(), product.getImages(), iconView);
        nameView.setText(product.getName());
        timeView.setText(record.getCreateTime());
        // Each of the three cases picks a string resource; any other value, such as 0 or 6, falls
        // through to default.
        switch (record.getState()) {
            case 3:
                stateView.setText(R.string.hy_dealed);
                break;
            case 4:
                stateView.setText(R.string.hy_doll_status_exchange);
                break;
            case 5:
                stateView.setText(R.string.hy_doll_status_send);
                break;
            default:
                // Clearing is needed when this view is bound again to another record; otherwise
                // the previous record's state label would remain.
                stateView.setText("");
                break;
        }
    }
}
