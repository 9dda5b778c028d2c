package com.brasaren.wkzww.room.rtc;

import android.view.SurfaceView;

/**
 * One video cell: the uid and the SurfaceView that shows it.
 */
public class RoomUser {
    public int uid;
    public SurfaceView view;
    public int state;
    public int flag;

    public RoomUser(int uid, SurfaceView view, int state, int flag) {
        this.uid = uid;
        this.view = view;
        this.state = state;
        this.flag = flag;
    }
}
