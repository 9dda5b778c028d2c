/*
 * Shows one room viewer as a circular avatar: setData stores the user and loads its avatar into
 * the icon through ApiRequest.
 */
package com.brasaren.wkzww.room.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brasaren.wkzww.R;
import com.brasaren.wkzww.other.http.ApiRequest;
import com.brasaren.wkzww.wsmanager.entity.UserEntity;

/**
 * 房间观众用户
 */
public class UserItemView extends RelativeLayout {
  private Context context;
  private ImageView ivIcon;
  private UserEntity userEntity;

  public UserItemView(Context context) {
    super(context);
    this.context = context;
    initView();
  }

  private void initView() {
    // Inflating with this as root attaches the layout's views directly into this RelativeLayout.
    View view = LayoutInflater.from(context).inflate(R.layout.item_room_user,this);
    ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
  }

  public void setData(UserEntity userEntity, int position) {
    this.userEntity = userEntity;
    updateView();
  }

  private void updateView() {
    // With a null user no load is started, so the icon keeps whatever it showed before.
    if (userEntity != null) {
      ApiRequest.loadCircleImage(context, userEntity.avatar, ivIcon);
    }
  }
}
