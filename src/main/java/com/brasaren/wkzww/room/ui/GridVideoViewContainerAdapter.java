/*
 * Feeds a RecyclerView with one cell per room user, each cell a FrameLayout holding that user's
 * SurfaceView. init turns a uid-to-SurfaceView map into the ordered mUsers list, placing a newly
 * added local user first, appending new remote users and dropping users whose uid left the map,
 * and it sizes cells once unless forced. Binding moves each user's SurfaceView into its cell and
 * forwards double taps to the listener along with that user.
 */
package com.brasaren.wkzww.room.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.brasaren.wkzww.R;
import com.brasaren.wkzww.room.rtc.RoomUser;
import com.brasaren.wkzww.room.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GridVideoViewContainerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static Logger log = LoggerFactory.getLogger(GridVideoViewContainerAdapter.class);

    // on double tapped
    protected final VideoViewEventListener mListener;

    // context related
    protected final Context mContext;
    protected final LayoutInflater mInflater;
    protected int mItemWidth;
    protected int mItemHeight;

    // host user uid
    private int mLocalUid;

    // surface view bookkeeping
    private ArrayList<RoomUser> mUsers;

    /**
     * localUid is stored before init, which compares keys against mLocalUid.
     */
    public GridVideoViewContainerAdapter(Context context, int localUid, HashMap<Integer, SurfaceView> uids, VideoViewEventListener listener) {
        this.mContext = context;
        // The context must be an Activity; any other Context fails this cast.
        this.mInflater = ((Activity) context).getLayoutInflater();
        this.mListener = listener;
        mUsers = new ArrayList<>();
        mLocalUid = localUid;
        init(uids, localUid, false);
    }

    public void setLocalUid(int localUid) {
        // Only the field changes; mUsers is not revisited until the next init call.
        mLocalUid = localUid;
    }

    public int getLocalUid() {
        return mLocalUid;
    }

    public void init(HashMap<Integer, SurfaceView> uids, int localUid, boolean force) {
        // 1, collect a user entry for every surface view, the local user first

        for (Map.Entry<Integer, SurfaceView> uid : uids.entrySet()) {
            // Key 0 and the stored local uid are both treated as the local user; an existing entry
            // with uid 0 is renamed to the local uid instead of being added again.
            if (uid.getKey() == 0 || uid.getKey() == mLocalUid) {
                boolean hasLocalUser = false;
                for (RoomUser user : mUsers) {
                    if (user.uid == uid.getKey() && user.uid == 0) {
                        user.uid = mLocalUid;
                        hasLocalUser = true;
                        break;
                    } else if (user.uid == mLocalUid) {
                        hasLocalUser = true;
                        break;
                    }
                }
                if (!hasLocalUser) {
                    mUsers.add(0, new RoomUser(mLocalUid, uid.getValue(), 0, 0));
                }
            } else {
                boolean hasUser = false;
                for (RoomUser user : mUsers) {
                    // An already listed remote user keeps the SurfaceView it was created with;
                    // only missing uids are appended, after the local entry.
                    if (user.uid == uid.getKey()) {
                        hasUser = true;
                    }
                }
                if (!hasUser) {
                    mUsers.add(new RoomUser(uid.getKey(), uid.getValue(), 0, 0));
                }
            }
        }

        // Pruning uses the iterator's remove so the list can shrink during the loop without a
        // ConcurrentModificationException.
        for (Iterator<RoomUser> iterator = mUsers.iterator(); iterator.hasNext(); ) {
            RoomUser user = iterator.next();
            SurfaceView view = uids.get(user.uid);
            if (view == null) {
                // The mask prints the uid as an unsigned 32-bit value, e.g. -1 logs as 4294967295.
                log.warn("after_changed remove not exited members " + (user.uid & 0xFFFFFFFFL) + " " + user.view);
                iterator.remove();
            }
        }
        // 2, calculate item dimensions

        if (force || mItemWidth == 0 || mItemHeight == 0) {
            WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(outMetrics);
            int count = uids.size();
            // Cells are 94.45% of screen width with height 4/3 of that width; for a 1080 px
            // screen, 1080 x 0.9445 = 1020.06 truncates to 1020, and 1020 x 1.3333334 gives 1360.
            mItemWidth = (int) (ScreenUtils.getInstance(mContext).getScreenWidth() * 0.9445f);
            mItemHeight = (int) (mItemWidth * 1.3333334f);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.video_view_container, parent, false);
        // Every cell takes the size computed in init, overriding the inflated layout's own
        // dimensions.
        view.getLayoutParams().width = mItemWidth;
        view.getLayoutParams().height = mItemHeight;
        return new VideoUserStatusHolder(view);
    }

    protected final void stripSurfaceView(SurfaceView view) {
        // A SurfaceView can have only one parent, so it is detached from its old cell before being
        // added elsewhere; that parent must be a FrameLayout or the cast fails.
        ViewParent parent = view.getParent();
        if (parent != null) {
            FrameLayout group = (FrameLayout) parent;
            group.removeView(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        VideoUserStatusHolder myHolder = (VideoUserStatusHolder) holder;

        final RoomUser user = mUsers.get(position);

        log.debug("onBindViewHolder " + position + " " + user + " " + myHolder + " " + myHolder.itemView);

        FrameLayout holderView = (FrameLayout) myHolder.itemView;

        holderView.setOnTouchListener(new OnDoubleTapListener(mContext) {
            @Override
            public void onDoubleTap(View view, MotionEvent e) {
                if (mListener != null) {
                    mListener.onItemDoubleClick(view, user);
                }
            }

            @Override
            public void onSingleTapUp() {
            }
        });

        // Only an empty cell receives the user's view; a cell that already holds a child is left
        // as is.
        if (holderView.getChildCount() == 0) {
            SurfaceView targetView = user.view;
            stripSurfaceView(targetView);
            holderView.addView(targetView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public int getItemCount() {
        // With six users only positions 0 to 3 are bound, the first four entries of mUsers; users
        // beyond these stay in the list but get no cell.
        int size = mUsers.size();
        // limit not more than 4
        return size < 4 ? size : 4;
    }

    public RoomUser getItem(int pos) {
        return mUsers.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        RoomUser user = getItem(pos);
        SurfaceView view = user.view;
        if (view == null)
            throw new NullPointerException("SurfaceView destroyed for user " + user.uid + " " + user.state + " " + user.flag);
        // The id mixes the uid with the view's identity hash, e.g. uid 5 and identity hash 1234
        // hash the string "51234", so replacing a user's SurfaceView changes its id.
        return (String.valueOf(user.uid) + System.identityHashCode(view)).hashCode();
    }
}
