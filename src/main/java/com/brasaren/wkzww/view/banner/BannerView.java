/*
 * Shows banner images in a carousel and turns a tap on one into an in-app action. setData stores
 * the model list, gives the carousel one image URL per model in the same order, and registers this
 * view as the click listener. A click position therefore indexes straight back into the stored
 * list. The click handler logs the tap, records analytics, and then opens a web page, recharge,
 * the invitation code or a live room, depending on the model's action type.
 */
package com.brasaren.wkzww.view.banner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.brasaren.wkzww.HYMainActivity;
import com.brasaren.wkzww.HYMyInvitationCodeActivity;
import com.brasaren.wkzww.HYPayOtherActivity;
import com.brasaren.wkzww.HYWebActivity;
import com.brasaren.wkzww.R;
import com.brasaren.wkzww.model.HYBannerModel;
import com.brasaren.wkzww.model.HYRoomModel;
import com.brasaren.wkzww.other.AnalyticsUtil;
import com.brasaren.wkzww.other.Logger;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;

public class BannerView extends FrameLayout implements OnBannerListener {

    private Banner banner;
    /**
     * Set only by setData with a non-null list. Click positions index into it, so it must stay
     * aligned with the images passed to the carousel.
     */
    private ArrayList<HYBannerModel> bannerModels;
    private Context context;

    public BannerView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void initView() {
        // Inflating with this as the parent attaches the layout under this FrameLayout and returns
        // this view, so the banner lookup searches its children.
        View root = LayoutInflater.from(context).inflate(R.layout.hy_banner_view, this);

        banner = (Banner) root.findViewById(R.id.banner);


    }

    public void setData(ArrayList<HYBannerModel> bannerModels) {
        // A null list is ignored, which leaves any earlier images and models in place.
        if(bannerModels!=null){
            this.bannerModels = bannerModels;
            ArrayList<String> data = new ArrayList<>();
            // Image URLs are collected in list order, so carousel position 0 is
            // bannerModels.get(0). An empty list starts the carousel with no images.
            for(HYBannerModel hyBannerModel : bannerModels){
                data.add(hyBannerModel.getImg());
            }
            //设置banner样式
            banner.setBannerStyle(1);
            //设置图片加载器
            banner.setImageLoader(new HYBannerImageLoader());
            //设置图片集合
            banner.setImages(data);
            //banner设置方法全部调用完毕时最后调用
            banner.start();

            banner.setOnBannerListener(BannerView.this);
        }
    }

    /**
     * Case 4 starts the room from context as an HYActivity, so this view must be built with such an
     * activity. Action types other than 1 to 4 only log and record analytics.
     */
    @Override
    public void OnBannerClick(int position) {
        HYBannerModel hyBannerModel = bannerModels.get(position);
        Logger.logInfo("banner =" + hyBannerModel.toString());
        // Int addition runs before string concatenation, so position 0 logs 1banner_id.
        Logger.logInfo(position + 1 + "banner_id");
        HashMap<String, String> map = new HashMap<>();
        // Analytics ids are one-based: the first banner is sent as 1.
        map.put("banner_item_id", position + 1 + "");
        AnalyticsUtil.onEventWithMap(context, "banner_item_click", map);
        switch (hyBannerModel.getActionType()) {
            case 1:
                //open web
                HYWebActivity.start(context, hyBannerModel.getTitle(), hyBannerModel.getH5Url());
                break;
            case 2:
                //open recharge
                HYPayOtherActivity.start(context);
                break;
            case 3:
                //open invitation code
                HYMyInvitationCodeActivity.start(context);
                break;
            case 4:
                //open room
                HYRoomModel roomModel = new HYRoomModel(hyBannerModel.getH5Url());
                HashMap<String, String> roomMap = new HashMap<>();
                roomMap.put("room_id", roomModel.getId() + "");
                roomMap.put("room_name", roomModel.getName());
                AnalyticsUtil.onEventWithMap(context.getApplicationContext(), "room_click", roomMap);
                HYMainActivity.openLiveRoom(context, roomModel);
                break;
        }
    }

    /**
     * 設置高度
     *
     * @param height dp
     */
    public void setHeight(float height) {
        FrameLayout.LayoutParams layoutParams = (LayoutParams) banner.getLayoutParams();
        // Height is given in dp and converted to pixels; for example, 150 dp on a screen of
        // density 2 gives 300 px.
        layoutParams.height = SizeUtils.dp2px(height);
        banner.setLayoutParams(layoutParams);
    }
}
