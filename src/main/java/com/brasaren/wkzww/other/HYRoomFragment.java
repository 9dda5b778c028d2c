/*
 * Shows one category's rooms in a two-column pull-to-refresh grid. setCategory keeps the full room
 * list and copies rooms whose category id matches into filteredRooms, the list the adapter reads.
 * refreshRooms refilters and redraws. Pull-to-refresh and load-more are forwarded to the hosting
 * HYMainActivity. A click listener set before the view exists is held and handed to the adapter
 * once it is created.
 */
package com.brasaren.wkzww.other;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasaren.wkzww.HYMainActivity;
import com.brasaren.wkzww.R;
import com.brasaren.wkzww.model.HYCategoryModel;
import com.brasaren.wkzww.model.HYRoomModel;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class HYRoomFragment extends Fragment implements
        XRecyclerView.LoadingListener {

    private HYMainActivity activity;

    private ArrayList<HYRoomModel> rooms = new ArrayList<>();
    private ArrayList<HYRoomModel> filteredRooms = new ArrayList<>();
    private HYCategoryModel category;
    private XRecyclerView recyclerView;
    private HYRoomListAdapter adapter;
    private HYRoomListAdapter.OnRoomClickListener listener;


    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This cast means the fragment can only be attached to HYMainActivity; any other host
        // throws ClassCastException.
        activity = (HYMainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is kept when the view is recreated. A reused view is first removed
        // from its old parent, because Android throws IllegalStateException when a view that still
        // has a parent is added again.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.hy_fragment_room, container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        // This runs on every onCreateView, so a fresh adapter over the same filteredRooms list
        // replaces the old one each time.
        initRecyclerView();


        return rootView;
    }


    private void initRecyclerView() {

        // The adapter holds filteredRooms by reference, so filterRooms clearing and refilling it
        // in place is what updates the grid.
        adapter = new HYRoomListAdapter(filteredRooms);

        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerview);

        GridLayoutManager lm = new GridLayoutManager(getActivity(),2);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(true);

        recyclerView.setLoadingListener(this);

        // Applies a listener given earlier through setOnRoomClickListener.
        if (listener != null) {
            adapter.setListener(listener);
        }
    }


    @Override
    public void onRefresh() {

        activity.onRefresh();
    }

    @Override
    public void onLoadMore() {

        activity.onLoadMore();
    }



    /**
     * Refilters without notifying the adapter; refreshRooms is what redraws.
     */
    public void setCategory(HYCategoryModel category, ArrayList<HYRoomModel> rooms) {
        this.category = category;
        this.rooms = rooms;

        filterRooms();
    }

    public HYCategoryModel getCategory() {

        return category;
    }

    public void refresh() {

        if (recyclerView != null) {

            recyclerView.refresh();
        }
    }

    public void refreshComplete() {

        if (recyclerView != null) {

            recyclerView.refreshComplete();
        }
    }


    public void refreshRooms() {
        filterRooms();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Needs category to be set first. It rebuilds filteredRooms in place, keeping the object the
     * adapter holds.
     */
    private void filterRooms() {

        filteredRooms.clear();

        for (HYRoomModel room : rooms) {

            if (room.getCategoryId() == category.getId()) {
                filteredRooms.add(room);
            }
        }
    }


    public void setOnRoomClickListener(HYRoomListAdapter.OnRoomClickListener listener) {
        this.listener = listener;

        if (adapter != null) {
            adapter.setListener(listener);
        }
    }


}
