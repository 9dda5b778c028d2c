/*
 * Binds each UserEntity of a list the caller owns to a UserItemView built in code, one row per
 * entry, and passes the row's position along with it.
 */
package com.brasaren.wkzww.room.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.brasaren.wkzww.room.ui.widget.UserItemView;
import com.brasaren.wkzww.wsmanager.entity.UserEntity;

import java.util.List;

/**
 * Avatars of the room's viewers. The list is the activity's own; it calls notifyDataSetChanged
 * after each change.
 */
public class UserListAdaper extends RecyclerView.Adapter<UserListAdaper.ViewHolder> {

    /**
     * Holds the caller's list itself rather than a copy, so getItemCount and onBindViewHolder read
     * whatever it contains now.
     */
    private final List<UserEntity> users;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public UserItemView userView;

        public ViewHolder(UserItemView itemView) {
            super(itemView);
            userView = itemView;
        }
    }

    public UserListAdaper(List<UserEntity> users) {
        this.users = users;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No layout is inflated; each holder wraps a fresh UserItemView built from the parent's
        // context.
        return new ViewHolder(new UserItemView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.userView.setData(users.get(position), position);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }
}
