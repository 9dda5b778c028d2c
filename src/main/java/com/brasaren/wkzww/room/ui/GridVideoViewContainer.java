package com.brasaren.wkzww.room.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.brasaren.wkzww.room.rtc.RoomUser;

import java.util.HashMap;

/**
 * List of video cells, one per entry of the uid -> SurfaceView map handed to initViewContainer.
 */
public class GridVideoViewContainer extends RecyclerView {
    private GridVideoViewContainerAdapter adapter;

    public GridVideoViewContainer(Context context) {
        super(context);
    }

    public GridVideoViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridVideoViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The adapter inflates with the activity, so it is made from this view's context, not from
     * the (application) context passed in.
     */
    public void initViewContainer(Context context, int localUid, HashMap<Integer, SurfaceView> uids) {
        if (adapter == null) {
            adapter = new GridVideoViewContainerAdapter(getContext(), localUid, uids, null);
            adapter.setHasStableIds(true);
        } else {
            adapter.setLocalUid(localUid);
            adapter.init(uids, localUid, true);
        }
        setAdapter(adapter);
        setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        adapter.notifyDataSetChanged();
    }

    public RoomUser getItem(int position) {
        return adapter.getItem(position);
    }
}
