/*
 * Runs the home screen of a room-browsing app: it loads rooms, banners and categories from an HTTP
 * endpoint, builds one tab fragment per category, and shows up to five server-defined shortcut
 * buttons in a bottom sheet tied to the app bar's scroll. A WebSocket hall feed delivers "getToy"
 * broadcasts, which are queued under a lock and handed, one per worker thread, to the main thread
 * as sticky EventBus events. Each event plays a four-second sliding tip, and the tip's end starts
 * the next worker. The EventBus subscription lives between onResume and onPause, and the socket is
 * opened in onCreate and closed in onDestroy.
 */
package com.brasaren.wkzww;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.brasaren.wkzww.broadcast.NetBroadcastReceiver;
import com.brasaren.wkzww.model.HYBannerModel;
import com.brasaren.wkzww.model.HYCategoryModel;
import com.brasaren.wkzww.model.HYRoomModel;
import com.brasaren.wkzww.model.HYShortcutModel;
import com.brasaren.wkzww.model.UserInfoModel;
import com.brasaren.wkzww.other.AnalyticsUtil;
import com.brasaren.wkzww.other.HYRoomFragment;
import com.brasaren.wkzww.other.HYRoomListAdapter;
import com.brasaren.wkzww.other.Logger;
import com.brasaren.wkzww.other.ToastHelper;
import com.brasaren.wkzww.other.dialog.HYLoginHintDialog;
import com.brasaren.wkzww.other.dialog.HYSignRewardDialog;
import com.brasaren.wkzww.other.dialog.HYUpdateDialog;
import com.brasaren.wkzww.other.http.ApiRequest;
import com.brasaren.wkzww.other.http.ResponseCallback;
import com.brasaren.wkzww.other.session.UserSession;
import com.brasaren.wkzww.room.ui.LiveRoomActivity;
import com.brasaren.wkzww.room.ui.event.NetReconnectEvent;
import com.brasaren.wkzww.room.util.JsonUtils;
import com.brasaren.wkzww.view.PagerSlidingTabStrip;
import com.brasaren.wkzww.view.banner.BannerView;
import com.brasaren.wkzww.wsmanager.WsManager;
import com.brasaren.wkzww.wsmanager.event.BroadcastMessage;
import com.brasaren.wkzww.wsmanager.event.HallBroadcastMessage;
import com.brasaren.wkzww.wsmanager.event.LogMessage;
import com.brasaren.wkzww.wsmanager.entity.HallBroadcastEntity;
import com.brasaren.wkzww.wsmanager.entity.LeaveEntity;
import com.brasaren.wkzww.wsmanager.entity.LoginEntity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click target for the header and settings button, and as the room click listener
 * passed to every category fragment built in parseHomeData.
 */
public class HYMainActivity extends HYActivity implements View.OnClickListener,
        HYRoomListAdapter.OnRoomClickListener {

    // 页面顶部区域
    private RelativeLayout userInfoLayout;
    private ImageView userHeadIcon;
    private TextView userNickname;

    // 分页列表区域
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;

    // App Bar 区域
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;

    // 底部按钮区域
    private RelativeLayout bottomLayout;
    private BottomSheetBehavior bottomSheet;

    private ImageView messageTipIcon;
    private FrameLayout bannerContainer;
    private BannerView bannerView;
    private RelativeLayout errorLayout;
    private Button settingButton;
    private ImageView shortcutIcon1;
    private ImageView shortcutIcon2;
    private ImageView shortcutIcon3;
    private ImageView shortcutIcon4;
    private ImageView shortcutIcon5;
    private RelativeLayout shortcutLayout1;
    private RelativeLayout shortcutLayout2;
    private RelativeLayout shortcutLayout3;
    private RelativeLayout shortcutLayout4;
    private RelativeLayout shortcutLayout5;
    private ImageView cardEnterIcon;
    private String categoriesJson;

    // 服务器返回的数据
    private ArrayList<HYBannerModel> bannerList = new ArrayList<>();
    /**
     * Rooms from the latest successful list response; cleared and refilled on each parse and
     * handed to each newly built fragment together with its category.
     */
    private ArrayList<HYRoomModel> roomList = new ArrayList<>();
    private ArrayList<HYShortcutModel> shortcutList = new ArrayList<>();
    /**
     * Backs the pager adapter: getCount and getItem read this list, so after it changes the
     * adapter must be replaced (initViewPager) for the tabs to follow.
     */
    private ArrayList<HYRoomFragment> roomFragments = new ArrayList<>();

    /**
     * Registered in onCreate for connectivity broadcasts and unregistered in onDestroy, so both
     * calls happen once per activity instance.
     */
    private NetBroadcastReceiver netReceiver = new NetBroadcastReceiver();
    /**
     * Static flag read by refreshUserInfo to show or hide the message tip icon; it is shared by
     * every instance and set outside this class.
     */
    public static boolean hasNewMessage = false;
    /**
     * Requested together on API 23 and above; checkPermissions tests indexes 0 to 3, so its checks
     * must change with this array.
     */
    private static String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };

    //监听线程
    Thread broadcastThread;
    /**
     * Pending "getToy" broadcasts, filled on the main thread by onWsHallMsgEvent and drained by
     * the worker thread in broadcastRunnable, always under broadcastLock.
     */
    private LinkedBlockingQueue<HallBroadcastEntity> broadcastQueue = new LinkedBlockingQueue<>();
    /**
     * Monitor for broadcastQueue: the worker waits on it while the queue is empty, and the
     * producer notifies it when the queue goes from empty to one item.
     */
    private Object broadcastLock = new Object();

    /**
     * Delivers exactly one broadcast and then ends; the next worker is started only when the tip
     * animation for this one ends, so tips show one after another and never overlap.
     */
    private final Runnable broadcastRunnable = new Runnable() {
        @Override
        public void run() {
            // Holding the lock across poll, isEmpty and wait means a notify from onWsHallMsgEvent
            // cannot slip in between the empty check and the wait.
            synchronized (broadcastLock) {
                // A first item is taken without the player and name checks that later items get in
                // the loop.
                HallBroadcastEntity item = broadcastQueue.poll();
                // Loops until a usable item appears; an item with no player or no player name is
                // dropped and the wait resumes.
                while (item == null) {
                    try {
                        // Waits only when the queue is truly empty, because onWsHallMsgEvent
                        // notifies only when the size becomes 1; if the thread were waiting while
                        // items remained, no further notify would wake it.
                        if (broadcastQueue.isEmpty()) broadcastLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                    item = broadcastQueue.poll();
                    // Example: a queued entity whose player has a null name is discarded here, the
                    // loop runs again, and the worker waits for the next broadcast.
                    if (item == null || item.player == null || item.player.name == null) {
                        item = null;
                    }
                }
                // Sticky, so a tip posted while the screen is paused shows when it resumes.
                EventBus.getDefault().postSticky(new HallBroadcastMessage(item));
            }
        }
    };

    // 大厅抓中娃娃的滚动提示
    View getToyTipView;

    /**
     * The order matters: initViews must run before showUpdateDialog, which posts through
     * userInfoLayout. The socket connect comes before the first worker thread, which needs hall
     * broadcasts to have anything to show.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_pages);
        initViews();
        // Opens the hall WebSocket whose messages arrive as BroadcastMessage and LogMessage
        // events; leaveLobby closes it in onDestroy.
        WsManager.getInstance().connect();
        showUpdateDialog();
        registerNetReceiver();
        checkPermissions();

        // 初始化数据
        loadHomeData();
        requestSignReward();
        // Starts the first consumer, which blocks until a "getToy" broadcast is queued.
        startBroadcastThread();
    }

    /**
     * Refreshes the header and shortcut data on every return to the screen, then subscribes to
     * EventBus so that sticky tips posted while paused are delivered now.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshUserInfo();
        requestCardEnter();
        isShowRemind();
        // Must pair with the unregister in onPause; registering an already registered subscriber
        // makes EventBus throw.
        EventBus.getDefault().register(this);
    }

    /**
     * Hook called by the base activity with the reminder state; the header is redrawn after the
     * base class handles it.
     */
    @Override
    protected void onIsShowRemind(boolean isShow) {
        super.onIsShowRemind(isShow);
        refreshUserInfo();
    }

    /**
     * 启动主页面
     */
    public static void startMain(Context context) {
        // Clears the whole back stack and the session before launching, so the home screen starts
        // logged out in a new task; context must be an HYActivity because of the cast below.
        ActivityUtils.finishAllActivities();
        UserSession.getInstance().logout();

        Intent intent = new Intent(context, HYMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ((HYActivity) context).startActivityWithNotUserInfo(intent);
    }

    /**
     * A header tap opens the doll list when a session is logged in and otherwise shows the login
     * hint dialog; the settings button opens the settings screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_userinfo_rl:
                AnalyticsUtil.onEvent(getApplicationContext(), "personal_center_button_click");

                // The null check covers a missing session singleton, which counts as logged out.
                if (UserSession.getInstance() != null && UserSession.getInstance().isLoggedIn()) {
                    openMyDoll();
                } else {
                    HYLoginHintDialog dialog = new HYLoginHintDialog();
                    dialog.show(getFragmentManager(), "HYMianActivity");
                }
                break;
            case R.id.settingBtn:
                openSettings();
                break;
        }
    }

    /**
     * Pull-to-refresh entry point: it reloads the full home data, which in turn refreshes every
     * fragment on success or shows the error layout on failure.
     */
    public void onRefresh() {
        Logger.logInfo("下拉刷新");
        loadHomeData();
    }

    /**
     * Only logs; loadHomeData already fetches every room in one page.
     */
    public void onLoadMore() {
        Logger.logInfo("加载更多");
    }

    /**
     * Rooms in state 3 are blocked with a repair toast; any other state records an analytics event
     * with id, name and category, then enters the room.
     */
    @Override
    public void onRoomClick(int position, HYRoomModel roomModel) {
        Logger.logInfo("房间=" + roomModel.getName());
        if (roomModel.getState() == 3) {
            ToastHelper.showShortToastRes(R.string.hy_room_status_repair_tips);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("room_id", roomModel.getId() + "");
            params.put("room_name", roomModel.getName());
            params.put("room_categoryId", roomModel.getCategoryId() + "");
            AnalyticsUtil.onEventWithMap(getApplicationContext(), "room_click", params);
            openLiveRoom(HYMainActivity.this, roomModel);
        }
    }

    /**
     * Retry from the error layout: it hides the error view and asks every existing fragment to
     * refresh itself, without calling loadHomeData.
     */
    @Override
    public void onRefresh(View view) {
        super.onRefresh(view);
        errorLayout.setVisibility(View.GONE);
        for (HYRoomFragment fragment : roomFragments) {
            fragment.refresh();
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        cardEnterIcon = (ImageView) findViewById(R.id.cardEnterIv);
        cardEnterIcon.setVisibility(View.GONE);
        bannerContainer = (FrameLayout) findViewById(R.id.bannerFl);
        userInfoLayout = (RelativeLayout) findViewById(R.id.user_userinfo_rl);
        userHeadIcon = (ImageView) findViewById(R.id.user_headicon_iv);
        userNickname = (TextView) findViewById(R.id.user_nickname_tv);

        errorLayout = (RelativeLayout) findViewById(R.id.errOutRl);
        errorLayout.setVisibility(View.GONE);
        settingButton = (Button) findViewById(R.id.settingBtn);
        settingButton.setOnClickListener(this);

        userInfoLayout.setOnClickListener(this);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabStrip);
        viewPager = (ViewPager) findViewById(R.id.pagers);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbarLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        messageTipIcon = (ImageView) findViewById(R.id.mssageTipIv);

        bottomLayout = (RelativeLayout) findViewById(R.id.bottomRl);
        // Kept invisible until refreshShortcuts finds at least one shortcut with an icon.
        bottomLayout.setVisibility(View.INVISIBLE);
        // The behavior must be taken from bottomLayout here, before updateToolbarAlpha runs, or
        // that method skips the sheet because bottomSheet is null.
        bottomSheet = BottomSheetBehavior.from(bottomLayout);

        shortcutIcon1 = (ImageView) findViewById(R.id.shortcutIv1);
        shortcutIcon2 = (ImageView) findViewById(R.id.shortcutIv2);
        shortcutIcon3 = (ImageView) findViewById(R.id.shortcutIv3);
        shortcutIcon4 = (ImageView) findViewById(R.id.shortcutIv4);
        shortcutIcon5 = (ImageView) findViewById(R.id.shortcutIv5);
        shortcutLayout1 = (RelativeLayout) findViewById(R.id.shortcutRl1);
        shortcutLayout2 = (RelativeLayout) findViewById(R.id.shortcutRl2);
        shortcutLayout3 = (RelativeLayout) findViewById(R.id.shortcutRl3);
        shortcutLayout4 = (RelativeLayout) findViewById(R.id.shortcutRl4);
        shortcutLayout5 = (RelativeLayout) findViewById(R.id.shortcutRl5);

        // All five slots share one listener, which reads the shortcut model that bindShortcut
        // stores as the tag on each slot layout.
        shortcutLayout1.setOnClickListener(shortcutClickListener);
        shortcutLayout2.setOnClickListener(shortcutClickListener);
        shortcutLayout3.setOnClickListener(shortcutClickListener);
        shortcutLayout4.setOnClickListener(shortcutClickListener);
        shortcutLayout5.setOnClickListener(shortcutClickListener);

        // The pager is built here with an empty fragment list; parseHomeData fills the list and
        // rebuilds the pager once categories arrive.
        initAppBarListener();
        initBanner();
        initViewPager();
    }

    /**
     * Maps the app bar's scroll position to a 0 to 1 value: e.g. verticalOffset -150 with a total
     * scroll range of 300 gives 0.5.
     */
    private void initAppBarListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Math.abs is needed because verticalOffset runs from 0 (fully expanded) down to
                // minus the scroll range (fully collapsed).
                float offset = (float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
                updateToolbarAlpha(offset);
            }
        });
    }

    /**
     * Fades the toolbar in as the app bar collapses and keeps the shortcut sheet in step: the
     * sheet is expanded only while the app bar is fully expanded (alpha 0), and collapsed for any
     * other position.
     */
    private void updateToolbarAlpha(float alpha) {
        toolbar.setAlpha(alpha);

        if (bottomSheet != null) {
            // Only exactly 0 counts, so even a one-pixel scroll makes the sheet collapse.
            boolean isCollapsed = (alpha == 0);
            if (isCollapsed && bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
            if (!isCollapsed && bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
    }

    /**
     * Called from initViews and again each time the categories change; a fresh adapter makes the
     * pager and tab strip read the current roomFragments list.
     */
    private void initViewPager() {
        viewPager.setAdapter(new HYPagerAdapter(getSupportFragmentManager()));
        tabStrip.setViewPager(viewPager);
        styleTabStrip();
    }

    /**
     * Replaces any previous banner with a new, invisible one; parseHomeData makes it visible once
     * banner data is set.
     */
    private void initBanner() {
        bannerContainer.removeAllViews();
        bannerView = new BannerView(this);
        // Stays hidden until the first successful home data response.
        bannerView.setVisibility(View.INVISIBLE);
        bannerContainer.addView(bannerView);
    }

    /**
     * Redraws the header from the session: the fixed login text when no user info exists,
     * otherwise the nickname and avatar, the shortcut bar and the message tip.
     */
    private void refreshUserInfo() {
        UserInfoModel userInfoModel = UserSession.getInstance().getUserInfo();
        // Without user info the shortcut bar and message tip are left as they were.
        if (userInfoModel == null) {
            userNickname.setVisibility(View.VISIBLE);
            userNickname.setText("点击登录");
        } else {
            if (!TextUtils.isEmpty(userInfoModel.nickname))
                userNickname.setText(userInfoModel.nickname);
            if (!TextUtils.isEmpty(userInfoModel.picture)) {
                ApiRequest.loadCircleImage(this, userInfoModel.picture, userHeadIcon);
            }
            refreshShortcuts();
            // The static hasNewMessage flag decides the tip icon on each refresh.
            if (hasNewMessage) {
                messageTipIcon.setVisibility(View.VISIBLE);
            } else {
                messageTipIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills all five slots from shortcutList, padding missing positions with a model built from an
     * empty JSON object, then shows the bar only if at least one slot got an icon.
     */
    private void refreshShortcuts() {
        // An empty list, e.g. after a response without "shortcuts", hides the whole bar.
        if (shortcutList.size() == 0) {
            bottomLayout.setVisibility(View.INVISIBLE);
        } else {
            HYShortcutModel shortcutModel1 = shortcutList.get(0);
            // Example: with two shortcuts, slots 1 and 2 take list items 0 and 1, and slots 3 to 5
            // get placeholders.
            HYShortcutModel shortcutModel2 = shortcutList.size() > 1 ? shortcutList.get(1) : new HYShortcutModel("{}");
            HYShortcutModel shortcutModel3 = shortcutList.size() > 2 ? shortcutList.get(2) : new HYShortcutModel("{}");
            HYShortcutModel shortcutModel4 = shortcutList.size() > 3 ? shortcutList.get(3) : new HYShortcutModel("{}");
            HYShortcutModel shortcutModel5 = shortcutList.size() > 4 ? shortcutList.get(4) : new HYShortcutModel("{}");

            bindShortcut(shortcutIcon1, shortcutModel1);
            bindShortcut(shortcutIcon2, shortcutModel2);
            bindShortcut(shortcutIcon3, shortcutModel3);
            bindShortcut(shortcutIcon4, shortcutModel4);
            bindShortcut(shortcutIcon5, shortcutModel5);

            // The bar is shown when at least one of the five icons was made visible by
            // bindShortcut, and hidden otherwise.
            if (shortcutIcon1.getVisibility() == View.INVISIBLE &&
                    shortcutIcon2.getVisibility() == View.INVISIBLE &&
                    shortcutIcon3.getVisibility() == View.INVISIBLE &&
                    shortcutIcon4.getVisibility() == View.INVISIBLE &&
                    shortcutIcon5.getVisibility() == View.INVISIBLE) {
                bottomLayout.setVisibility(View.INVISIBLE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows and enables the icon only when the model has a non-empty icon value, otherwise hides
     * and disables it. In either case the model is stored as the tag of the icon's parent layout,
     * which is where shortcutClickListener reads it back.
     */
    private void bindShortcut(ImageView iconView, HYShortcutModel shortcut) {
        if (TextUtils.isEmpty(shortcut.getIcon())) {
            iconView.setVisibility(View.INVISIBLE);
            iconView.setEnabled(false);
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setEnabled(true);
            ApiRequest.loadImage(HYMainActivity.this, shortcut.getIcon(), iconView);
        }
        ((View) iconView.getParent()).setTag(shortcut);
    }

    private void openSettings() {
        HYSettingActivity.start(HYMainActivity.this);
    }

    private void openMyDoll() {
        startActivity(new Intent(HYMainActivity.this, HYMyDollActivity.class));
    }

    /**
     * 加载首页数据
     */
    private void loadHomeData() {
        // On success every fragment ends its refresh indicator and then rereads rooms; on failure
        // the indicators end and the error layout appears.
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                parseHomeData(result);
                // Runs after parseHomeData, so it reaches the fragments built from the current
                // categories.
                for (HYRoomFragment fragment : roomFragments) {
                    fragment.refreshComplete();
                    fragment.refreshRooms();
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                Logger.logInfo(errMsg);
                // A failure keeps the previous rooms and fragments; only the error view is added.
                for (HYRoomFragment fragment : roomFragments) {
                    fragment.refreshComplete();
                }
                showLoadError();
            }
        };
        String url = "http://api.example/api/v1/room/list";
        HashMap<String, String> formBody = new HashMap<>();
        // Asks for page 1 with a size of 10000, which fetches the whole room list at once;
        // onLoadMore therefore has nothing to load.
        formBody.put("page", "1");
        formBody.put("size", "10000");
        ApiRequest.get(HYMainActivity.this, url, formBody, callback);
    }

    /**
     * Hidden again only by onRefresh(View).
     */
    private void showLoadError() {
        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 解析首页数据
     */
    private void parseHomeData(String response) {
        Logger.logInfo(response);
        try {
            JSONObject jsonObject = new JSONObject(response);

            // 解析room
            JSONArray roomsJson = jsonObject.optJSONArray("rooms");
            // The list is replaced in place, not reassigned.
            roomList.clear();
            for (int i = 0; i < roomsJson.length(); i++) {
                HYRoomModel roomModel = new HYRoomModel(roomsJson.optString(i));
                roomList.add(roomModel);
            }


            // 解析Banner
            bannerList.clear();
            JSONArray bannersJson = jsonObject.optJSONArray("banners");
            for (int i = 0; i < bannersJson.length(); i++) {
                HYBannerModel bannerModel = new HYBannerModel(bannersJson.optString(i));
                bannerList.add(bannerModel);
            }

            // The banner becomes visible on the first successful parse, even if the banner array
            // is empty.
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setData(bannerList);

            // Categories与RoomList里的房间对应，因此在设置roomList后操作
            if (!TextUtils.equals(categoriesJson, jsonObject.optString("categories"))) {
                // Runs only when the raw "categories" JSON text differs from the cached copy, so
                // an unchanged response keeps the same fragments. The first response always
                // differs, because the cache starts as null.
                roomFragments.clear();
                categoriesJson = jsonObject.optString("categories");

                // This local array shadows the categoriesJson field, which by now holds the new
                // raw text used for the next comparison.
                JSONArray categoriesJson = jsonObject.optJSONArray("categories");
                for (int i = 0; i < categoriesJson.length(); i++) {
                    HYCategoryModel categoryModel = new HYCategoryModel(categoriesJson.optString(i));
                    HYRoomFragment fragment = new HYRoomFragment();
                    fragment.setCategory(categoryModel, roomList);
                    fragment.setOnRoomClickListener(HYMainActivity.this);
                    roomFragments.add(fragment);
                }

                // Installs a new adapter over the rebuilt fragment list; without this, the pager
                // would keep showing the old tabs.
                initViewPager();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits 500 ms after creation and posts through a view, so the non-forced update check runs on
     * the main thread once the view is attached.
     */
    private void showUpdateDialog() {
        userInfoLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                HYUpdateDialog dialog = new HYUpdateDialog();
                dialog.setForce(false);
                dialog.checkUpdate(HYMainActivity.this);
            }
        }, 500);
    }

    /**
     * Clearing the queue drops broadcasts received before the pause, so tips from the background
     * are not replayed later, while a tip the worker already posted stays sticky until onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        broadcastQueue.clear();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Interrupting the worker makes a thread blocked in wait() return without posting. The hall is
     * left and the socket closed before the receiver registered in onCreate is released.
     */
    @Override
    protected void onDestroy() {
        if (broadcastThread != null) {
            broadcastThread.interrupt();
        }
        // Sends the leave message before disconnecting, since the message cannot go out once the
        // socket is closed.
        leaveLobby();
        unregisterNetReceiver();
        super.onDestroy();
    }

    /**
     * 离开大厅
     */
    private void leaveLobby() {
        // Only the action field is set before the entity is serialized to JSON.
        LeaveEntity leaveEntity = new LeaveEntity();
        leaveEntity.action = "leaveLobby";
        WsManager.getInstance().send(JsonUtils.toJson(leaveEntity));
        WsManager.getInstance().disconnect();
    }

    /**
     * 进入房间
     */
    public static void openLiveRoom(Context context, HYRoomModel roomModel) {
        // Builds the launch extras from the room: the price is the promotion price when the room
        // is a promotion type and the normal price otherwise. The context must be an HYActivity
        // because of the final cast.
        Logger.logDebug("niodata", "roomModel.getAppIdVideo()= " + roomModel.getAppIdVideo());
        Intent intent = new Intent(context, LiveRoomActivity.class);
        intent.putExtra("C_Role", 2);
        intent.putExtra("ecHANEL", roomModel.getName());
        intent.putExtra("ID", roomModel.getId());
        if (roomModel.isPromotionType()) {
            intent.putExtra("PRICE", roomModel.getPromotionPrice());
        } else {
            intent.putExtra("PRICE", roomModel.getPrice());
        }
        intent.putExtra("PRODUCT_NAME", roomModel.getProduct().getName());
        intent.putExtra("PRODUCT_PIC_URL", roomModel.getProduct().getImages());
        intent.putExtra("APPID", roomModel.getAppIdVideo());
        intent.putExtra("CHANNELID", roomModel.getMachineId());
        intent.putExtra("CAMERA_NUM", roomModel.getCameras());
        intent.putExtra("cdn", roomModel.getCdns());
        intent.putExtra("cdnOpenType", roomModel.isCdnOpenType());
        intent.putExtra("CAMERA_TYPE", roomModel.getCameraType());
        intent.putExtra("FROM", "main");
        ((HYActivity) context).startActivityWithNotUserInfo(intent);
    }

    /**
     * Listens for connectivity changes through netReceiver until unregisterNetReceiver runs in
     * onDestroy.
     */
    private void registerNetReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netReceiver, filter);
    }

    private void unregisterNetReceiver() {
        unregisterReceiver(netReceiver);
    }

    /**
     * Creates a new thread each time, because each run delivers one broadcast and ends. It is
     * called from onCreate and after every tip animation.
     */
    private void startBroadcastThread() {
        broadcastThread = new Thread(broadcastRunnable);
        broadcastThread.start();
    }

    /**
     * Inflates the tip view once and adds it above the content at the top left, with a top margin
     * from a dimension resource; on each call it hides the view until the next animation starts.
     */
    private void ensureGetToyTip() {
        if (getToyTipView == null) {
            getToyTipView = getLayoutInflater().inflate(R.layout.toast_player_get_doll, null);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.y265);
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            addContentView(getToyTipView, layoutParams);
        }
        // Reset on every call, so a new tip starts hidden until onAnimationStart.
        getToyTipView.setVisibility(View.GONE);
    }

    /**
     * Fills the tip with the player's avatar and a formatted name string, then slides it across
     * the screen for four seconds; when it ends, a new worker thread is started for the next
     * queued broadcast.
     */
    private void showGetToyTip(HallBroadcastEntity entity) {
        ensureGetToyTip();
        ImageView iconView = (ImageView) getToyTipView.findViewById(R.id.iv_player);
        TextView nameView = (TextView) getToyTipView.findViewById(R.id.tv_get_doll);
        ApiRequest.loadCircleImage(this, entity.player.avatar, iconView);
        nameView.setText(String.format((String) getText(R.string.hall_get_doll_tip), entity.player.name));

        // The X values are fractions of the parent's width: the tip starts one full width to the
        // right, off screen, and moves linearly to one width to the left, so it crosses the whole
        // screen.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, -1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f
        );
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(4000);
        animation.setStartOffset(0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                getToyTipView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getToyTipView.setVisibility(View.GONE);
                getToyTipView.clearAnimation();
                // This restart is what drives the queue: without it, no further broadcasts would
                // be shown after the first one.
                startBroadcastThread();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        getToyTipView.startAnimation(animation);
    }

    /**
     * Sticky events posted while the activity was paused are delivered when onResume registers
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onShowGetToyEvent(HallBroadcastMessage message) {
        // The sticky copy is removed first, so the same tip is not shown again on the next
        // registration.
        EventBus.getDefault().removeStickyEvent(message);
        showGetToyTip(message.data);
    }

    /**
     * Handles hall socket messages: only an action of "broadcast" whose entity has a player and
     * the type "getToy" is queued; everything else, including unparsable JSON, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWsHallMsgEvent(BroadcastMessage message) {
        String action;
        try {
            JSONObject json = new JSONObject(message.content);
            action = json.optString("action");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        switch (action) {
            case "broadcast":
                HallBroadcastEntity broadcastEntity = JsonUtils.fromJson(message.content, HallBroadcastEntity.class);
                if (broadcastEntity.player != null) {
                    switch (broadcastEntity.type) {
                        case "getToy":
                            synchronized (broadcastLock) {
                                // Bounds the backlog: when it reaches 100 entries, the whole queue
                                // is discarded before the new one is added, so at most 100 are
                                // ever pending.
                                if (broadcastQueue.size() >= 100) {
                                    broadcastQueue.clear();
                                }
                                broadcastQueue.offer(broadcastEntity);
                                // Notifies only on the transition from empty to one item, which
                                // matches the worker's rule of waiting only on an empty queue.
                                if (broadcastQueue.size() == 1) {
                                    broadcastLock.notify();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Re-sends a login message on the socket built from the current session, then posts a
     * NetReconnectEvent. It expects a logged-in session, because the user id is parsed as a long
     * and the user info fields are read directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWsTokenRefreshEvent(LogMessage message) {
        Gson gson = new Gson();
        LoginEntity loginEntity = new LoginEntity();
        loginEntity.action = "login";
        loginEntity.uid = Long.parseLong(UserSession.getInstance().getUserId());
        loginEntity.token = UserSession.getInstance().getToken();
        loginEntity.name = UserSession.getInstance().getUserInfo().nickname;
        loginEntity.avatar = UserSession.getInstance().getUserInfo().picture;
        WsManager.getInstance().send(gson.toJson(loginEntity));
        EventBus.getDefault().post(new NetReconnectEvent("login"));
    }

    /**
     * 申请权限
     */
    private boolean checkPermissions() {
        // Runtime permissions exist only on API 23 and above, so older devices return true at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, PERMISSIONS[2]) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, PERMISSIONS[3]) == PackageManager.PERMISSION_GRANTED) {
                // True only when all four permissions are already granted; if any one is missing,
                // all four are requested together.
                return true;
            } else {
                // 请求权限
                requestPermissions();
                return false;
            }
        } else {
            return true;
        }
    }


    /**
     * 请求权限
     */
    private void requestPermissions() {
        // Request code 1 identifies this request in the permission result callback.
        ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
    }

    /**
     * Converts the fixed sizes to pixels with the current display metrics: e.g. at a density of 3,
     * the 2.5 dp indicator is 7.5 px and 1 dp of underline is 3 px.
     */
    private void styleTabStrip() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        tabStrip.setIndicatorHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, dm));
        tabStrip.setIndicatorColorResource(R.color.colorPrimary);
        tabStrip.setIndicatorinFollowerTv(false);
        tabStrip.setMsgToastPager(true);
        // 15 sp becomes 45 px at a scaled density of 3; the int cast drops any fraction.
        tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, dm));
        tabStrip.setSelectedTextColorResource(R.color.colorPrimary);
        tabStrip.setUnderlineHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        tabStrip.setTabBackground(0);
        tabStrip.setShouldExpand(true);
    }

    /**
     * Dispatches on the action type of the shortcut stored in the tapped slot's tag: 1 opens the
     * model's web page with its title, 2, 3, 5 and 6 open fixed screens, and any other value,
     * including 4, does nothing.
     */
    private View.OnClickListener shortcutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HYShortcutModel shortcut = (HYShortcutModel) v.getTag();
            switch (shortcut.getActionType()) {
                case 1:
                    HYWebActivity.start(HYMainActivity.this, shortcut.getTitle(), shortcut.getH5Url());
                    break;

                case 2:
                    HYPayOtherActivity.start(HYMainActivity.this);
                    break;

                case 3:
                    HYMyInvitationCodeActivity.start(HYMainActivity.this);
                    break;

                case 5:
                    HYMyDollActivity.start(HYMainActivity.this);
                    break;

                case 6:
                    HYCatchHistoryActivity.start(HYMainActivity.this);
                    break;
            }
        }
    };

    /**
     * Shows the reward dialog with the amount and text from the sign-in response, and records one
     * analytics event each time it appears.
     */
    private void showSignReward(int amount, String tip) {
        HYSignRewardDialog dialog = new HYSignRewardDialog();
        dialog.setRewardAmount(amount);
        dialog.setTip(tip);
        dialog.show(getFragmentManager(), HYMainActivity.class.getName());
        AnalyticsUtil.onEvent(getApplicationContext(), "signin_windowpops_show_num");
    }

    /**
     * Asked once per activity creation and only for a logged-in session; failures are ignored.
     */
    private void requestSignReward() {
        UserSession session = UserSession.getInstance();
        if (session != null && session.isLoggedIn()) {
            String url = "http://api.example/api/v1/user/sign";
            ApiRequest.get(HYMainActivity.this, url, null, new ResponseCallback() {
                @Override
                public void onSuccess(String result) {
                    Logger.logInfo("getSignReward()=" + result);

                    try {
                        JSONObject json = new JSONObject(result);
                        boolean isFirst = json.optBoolean("isFirst");
                        int wawaAmount = json.optInt("wawaAmount");
                        String text = json.optString("text");
                        // The dialog appears only when the response marks this as the first
                        // sign-in; a missing flag reads as false.
                        if (isFirst) {
                            showSignReward(wawaAmount, text);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(String errCode, String errMsg) {
                }
            });
        }
    }

    /**
     * Click target with a View parameter, in the form a layout onClick attribute calls; it opens
     * the same screen as shortcut action type 2.
     */
    public void onGetWeekMonthSign(View v) {
        HYPayOtherActivity.start(HYMainActivity.this);
    }

    /**
     * Called on every resume: it toggles the card entry icon and replaces shortcutList, then
     * redraws the shortcut bar from the new list.
     */
    private void requestCardEnter() {
        String url = "http://api.example/api/v1/room/card/show";
        ApiRequest.get(HYMainActivity.this, url, null, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                Logger.logInfo("isShowCardEnter()=" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    // A missing "isShow" reads as false, so the icon stays hidden.
                    cardEnterIcon.setVisibility(json.optBoolean("isShow") ? View.VISIBLE : View.GONE);

                    JSONArray shortcutsArray = json.optJSONArray("shortcuts");
                    // Cleared before the null check, so a response without "shortcuts" empties the
                    // list and refreshShortcuts hides the bar.
                    shortcutList.clear();
                    if (shortcutsArray != null) {
                        for (int i = 0; i < shortcutsArray.length(); i++) {
                            HYShortcutModel model = new HYShortcutModel(shortcutsArray.optString(i));
                            shortcutList.add(model);
                        }
                    }
                    refreshShortcuts();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
            }
        });

    }

    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means no press
     * yet.
     */
    private long lastBackPressTime = 0;

    /**
     * Exit needs two presses less than 2000 ms apart: a press at 10000 ms shows the toast, and a
     * press at 11500 ms then finishes all activities. A press at 12500 ms instead shows the toast
     * again and restarts the window.
     */
    @Override
    public void onBackPressed() {
        long times = System.currentTimeMillis();
        // With lastBackPressTime at 0, the first press always falls in this branch.
        if ((times - lastBackPressTime) >= 2000) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.press_once_agin_exitapp), Toast.LENGTH_SHORT).show();
            lastBackPressTime = times;
        } else {
            ActivityUtils.finishAllActivities();
        }
    }


    /**
     * Opens a bundled asset page in the web screen.
     */
    public void openTestPage() {
        HYWebActivity.start(HYMainActivity.this, "测试", "file:///android_asset/index.html");
    }

    /**
     * Serves one tab per entry in roomFragments and takes each tab's title from that fragment's
     * category; the pageTitles array is never read.
     */
    public class HYPagerAdapter extends FragmentPagerAdapter {
        private final String[] pageTitles = {"我的的", "看过我", "新职位", "第四个", "第五个的哦", "嘿嘿", "没有啦",};

        public HYPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getCategoryModel(position).getName();
        }

        @Override
        public int getCount() {
            return roomFragments.size();
        }

        /**
         * Returns null for a position past the end of roomFragments instead of throwing.
         */
        @Override
        public Fragment getItem(int position) {
            if (position >= roomFragments.size()) {
                return null;
            }
            return roomFragments.get(position);
        }

        /**
         * Reads the category set on the fragment in parseHomeData; the position must be within
         * roomFragments.
         */
        public HYCategoryModel getCategoryModel(int position) {
            return roomFragments.get(position).getCategory();
        }
    }
}
