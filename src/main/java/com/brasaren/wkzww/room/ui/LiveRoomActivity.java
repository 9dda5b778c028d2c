/*
 * Runs the room screen of a remote doll-catching machine. It reads the room, camera and stream
 * settings from the launch intent, then shows the machine either through an RTC channel or, when
 * stream URLs are supplied and enabled, through a muted live player. Game requests go out as JSON
 * over the shared WebSocket manager, and replies come back as EventBus ConnectionMessage events on
 * the main thread. Those replies drive the viewer list, the chat overlay, whose turn it is, and
 * the switch between the ready and game panels. During the local turn the RTC engine takes the
 * broadcaster role, a one-second countdown forces a catch when it runs out, and result dialogs
 * either pay for another round or give up, which returns the screen to watching. deInitUIandEvent
 * leaves the room and channel, then releases the players, overlay, timers and worker thread.
 */
package com.brasaren.wkzww.room.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.media.key.sign.DynamicKeyGenerator;
import com.alivc.player.AliVcMediaPlayer;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.brasaren.wkzww.HYApplication;
import com.brasaren.wkzww.HYCatchHistoryActivity;
import com.brasaren.wkzww.HYLoginActivity;
import com.brasaren.wkzww.HYPayOtherActivity;
import com.brasaren.wkzww.R;
import com.brasaren.wkzww.model.UserInfoModel;
import com.brasaren.wkzww.other.Logger;
import com.brasaren.wkzww.other.AnalyticsUtil;
import com.brasaren.wkzww.other.dialog.HYLoginHintDialog;
import com.brasaren.wkzww.other.http.ApiRequest;
import com.brasaren.wkzww.other.http.ResponseCallback;
import com.brasaren.wkzww.other.session.UserSession;
import com.brasaren.wkzww.push.entity.PushMsgBean;
import com.brasaren.wkzww.room.danmaku.RoomDanmakuParser;
import com.brasaren.wkzww.room.display.DisplayHelper;
import com.brasaren.wkzww.room.rtc.RtcEventListener;
import com.brasaren.wkzww.room.rtc.VideoProfiles;
import com.brasaren.wkzww.room.sound.SoundPlayer;
import com.brasaren.wkzww.room.ui.adapter.UserListAdaper;
import com.brasaren.wkzww.room.ui.dialog.CatchFailedDialog;
import com.brasaren.wkzww.room.ui.dialog.CatchSuccDialog;
import com.brasaren.wkzww.room.ui.dialog.DialogDismissListener;
import com.brasaren.wkzww.room.ui.dialog.DialogOnClickListener;
import com.brasaren.wkzww.room.ui.dialog.PopChatDialog;
import com.brasaren.wkzww.room.ui.dialog.QuitDialog;
import com.brasaren.wkzww.room.ui.dialog.RechargeAlertDialog;
import com.brasaren.wkzww.room.ui.dialog.ShareSelectDialog;
import com.brasaren.wkzww.room.ui.event.GetVideoEvent;
import com.brasaren.wkzww.room.ui.event.NetReconnectEvent;
import com.brasaren.wkzww.room.ui.widget.CstItemDecoration;
import com.brasaren.wkzww.room.ui.widget.RingProgressView;
import com.brasaren.wkzww.room.util.JsonUtils;
import com.brasaren.wkzww.prefs.UserPrefs;
import com.brasaren.wkzww.share.ShareHelper;
import com.brasaren.wkzww.wsmanager.WsManager;
import com.brasaren.wkzww.wsmanager.entity.ClientDanmuMsgEntity;
import com.brasaren.wkzww.wsmanager.entity.DanmuMsgEntity;
import com.brasaren.wkzww.wsmanager.entity.EnterRoomEntity;
import com.brasaren.wkzww.wsmanager.entity.GameCtrlEntity;
import com.brasaren.wkzww.wsmanager.entity.GameGiveupEntity;
import com.brasaren.wkzww.wsmanager.entity.GameResetEntity;
import com.brasaren.wkzww.wsmanager.entity.GameResultEntity;
import com.brasaren.wkzww.wsmanager.entity.GameStatusEntity;
import com.brasaren.wkzww.wsmanager.entity.LeaveRoomEntity;
import com.brasaren.wkzww.wsmanager.entity.ReplyMsgEntity;
import com.brasaren.wkzww.wsmanager.entity.UserEnterEntity;
import com.brasaren.wkzww.wsmanager.entity.UserEntity;
import com.brasaren.wkzww.wsmanager.entity.UserLeaveEntity;
import com.brasaren.wkzww.wsmanager.entity.UserListEntity;
import com.brasaren.wkzww.wsmanager.event.ConnectionMessage;
import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.util.IOUtils;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

/**
 * 直播房间
 */
public class LiveRoomActivity extends BaseActivity implements AudioManager.OnAudioFocusChangeListener, RtcEventListener, PopChatDialog.IChatManager {
    private static final org.slf4j.Logger log = LoggerFactory.getLogger(LiveRoomActivity.class);

    /**
     * Exposes the MyHandler instance that turns countdown ticks from the timer thread into UI
     * updates.
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Overlay that draws chat, join and leave notices, and other players' results over the video;
     * deInitUIandEvent releases it and sets it to null.
     */
    @BindView(R.id.sv_danmaku)
    DanmakuView mDanmakuView;

    @BindView(R.id.rl_Product)
    RelativeLayout rlProduct;
    @BindView(R.id.iv_Product)
    ImageView ivProduct;
    @BindView(R.id.tv_product)
    TextView tvproduct;
    /**
     * Ring countdown whose maximum is set to the game's timeout when the local turn starts.
     */
    @BindView(R.id.rpv_timecount)
    RingProgressView rpvTimecount;

    /**
     * Viewer list shown by rcvIcon through UserListAdaper. The list itself is synchronized, and
     * compound edits such as scan-then-remove or clear-then-refill are also wrapped in
     * synchronized(this) blocks in onWsMsgEvent.
     */
    private List<UserEntity> userEntities = Collections.synchronizedList(new LinkedList<UserEntity>());
    @BindView(R.id.tv_userCount)
    TextView tvUserCount;
    @BindView(R.id.rcv_icon)
    RecyclerView rcvIcon;
    @BindView(R.id.rlBottom)
    RelativeLayout rlBottom;
    @BindView(R.id.main)
    RelativeLayout main;

    @BindView(R.id.tv_price)
    TextView tvPrice;
    /**
     * Pays for a round. It is disabled in initUIandEvent until a first video frame enables it
     * through onGetVideoEvent, and it is disabled again while a coin request is out or another
     * player's turn runs.
     */
    @BindView(R.id.ib_start)
    ImageButton ibStart;
    @BindView(R.id.ib_chong)
    ImageButton ibChong;
    @BindView(R.id.ib_catch)
    ImageButton ibCatch;
    @BindView(R.id.tv_coinNumber)
    TextView tvCoinNumber;

    @BindView(R.id.ib_left)
    ImageButton ibLeft;
    @BindView(R.id.ib_right)
    ImageButton ibRight;
    @BindView(R.id.ib_up)
    ImageButton ibUp;
    @BindView(R.id.ib_down)
    ImageButton ibDown;
    @BindView(R.id.ib_danmu)
    ImageButton ibDanmu;

    @BindView(R.id.rlReady)
    RelativeLayout rlReady;
    @BindView(R.id.rlGame)
    RelativeLayout rlGame;
    @BindView(R.id.tv_catch_tips)
    TextView tvCatchTips;
    @BindView(R.id.tv_timecount)
    TextView tvTimecount;
    @BindView(R.id.rl_player)
    RelativeLayout rlPlayer;
    @BindView(R.id.iv_player)
    ImageView ivPlayer;
    @BindView(R.id.tv_player)
    TextView tvPlayer;

    @BindView(R.id.rlCoin)
    RelativeLayout rlCoin;
    @BindView(R.id.rlCatch)
    RelativeLayout rlCatch;
    @BindView(R.id.rlCtrl)
    RelativeLayout rlCtrl;
    @BindView(R.id.ib_switch)
    ImageButton ibSwitch;

    @BindView(R.id.rlBack)
    RelativeLayout rlBack;
    @BindView(R.id.backBtn)
    ImageButton backBtn;
    @BindView(R.id.rlmenu)
    RelativeLayout rlmenu;
    @BindView(R.id.rlTitle)
    RelativeLayout rlTitle;
    @BindView(R.id.helpBtn)
    TextView helpBtn;

    /**
     * Holds the video surface. Its size is fixed in initUIandEvent, and its content is rebuilt
     * from mUidsList by switchToDefaultVideoView and doRenderAliUi.
     */
    private GridVideoViewContainer mGridVideoViewContainer;

    /**
     * Maps a video uid to the SurfaceView that renders it. Every render path clears the map before
     * adding, so it holds at most one entry.
     */
    private final HashMap<Integer, SurfaceView> mUidsList = new HashMap<>();
    private String mAppId;
    private String mAppCer;
    /**
     * Channel key for joinChannel. It stays null unless mAppId matches the kedie_app_id resource
     * and key generation succeeds.
     */
    private String mSignKey = null;
    private String mChannelId;
    /**
     * Local user id parsed from the session; it is narrowed to int for the RTC calls.
     */
    private long mUid;
    /**
     * Camera uids of the machine. mCamera1 is the main feed and mCamera2 the second feed, or -1
     * when only one camera is listed; with an empty array both stay 0.
     */
    private int[] mCameras;
    private int mCamera1;
    private int mCamera2;
    /**
     * Compared with "left" in onViewTouch to remap the direction buttons while the second camera
     * is shown.
     */
    private String mCameraType;
    /**
     * Live stream URLs. The player route is used only when mCdnOpenType is true and this array is
     * non-null and non-empty, a test repeated throughout the class.
     */
    private String[] mCdns;
    private boolean mCdnOpenType;
    /**
     * URL the live player is playing. initSurface and doRenderAliUi set it to mCdns[0], and the
     * switch button toggles it while the user is watching.
     */
    private String mUrl;

    private int roomId;
    /**
     * Cost of one round in coins, compared with the session balance before a coin request is sent.
     */
    private int price;
    private String product_name;
    private String product_image_url;

    private DanmakuContext mDanmuContext;
    private BaseDanmakuParser mParser;

    /**
     * Null when room sounds are disabled in prefs; playSound then does nothing.
     */
    private SoundPlayer mSoundPoolHelper;

    /**
     * Background music, created only when room music is enabled. mAudioManager is set in the same
     * branch, and the audio focus methods are reached only when this player exists.
     */
    private MediaPlayer mMediaPlayer;
    AudioManager mAudioManager;

    /**
     * Countdown task and timer built by initTimer and scheduled by the gameStart handler.
     * mTimeCount holds the remaining seconds and is decremented on the timer thread.
     */
    TimerTask mCountTimerTask;
    Timer mTimer;
    int mTimeCount;
    /**
     * Handler message codes: one for a tick, which carries the remaining seconds in arg1, and one
     * for the expiry, which forces a catch.
     */
    private static final int MSG_SHOW_COUNTTIME = 1000;
    private static final int MSG_SHOW_TIMEOVER = 1001;

    /**
     * Online count taken from listUser and then adjusted by addUser and removeUser; the handlers
     * never let it drop below 0.
     */
    volatile long mUserCount = 0L;

    ShareSelectDialog shareSelectDialog;
    CatchSuccDialog catchSuccDialog;
    CatchFailedDialog catchFailedDialog;
    QuitDialog quitDialog;
    RechargeAlertDialog rechargeAlertDialog;
    PopChatDialog mPopChatDialog;

    public Context mContext;
    private String from;
    /**
     * True when the activity is launched with the fromNotification extra. The room then comes from
     * the JSON model extra, the socket is reconnected, and initVideoConfig does not send
     * enterRoom.
     */
    private boolean fromnotify = false;

    /**
     * Hooks the overlay's span cache. For Spanned text it fetches one remote icon on a new thread,
     * keeps it in mDrawable for later danmakus, and asks the view to redraw that danmaku. Plain
     * String messages from addDanmaku do not take this path.
     */
    private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {
        private Drawable mDrawable;

        @Override
        public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {
            if (danmaku.text instanceof Spanned) {
                // FIXME 这里只是简单启个线程来加载远程url图片，请使用你自己的异步线程池，最好加上你的缓存池
                new Thread() {
                    @Override
                    public void run() {
                        String url = "http://www.bilibili.com/favicon.ico";
                        InputStream inputStream = null;
                        // Reuses the drawable cached by an earlier thread; the icon is fetched
                        // only when nothing is cached yet.
                        Drawable drawable = mDrawable;
                        if (drawable == null) {
                            try {
                                URLConnection urlConnection = new URL(url).openConnection();
                                inputStream = urlConnection.getInputStream();
                                drawable = BitmapDrawable.createFromStream(inputStream, "bitmap");
                                mDrawable = drawable;
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                // Runs on success and on failure. A failed fetch leaves drawable
                                // null, so no redraw is requested and the next Spanned danmaku
                                // tries the fetch again.
                                IOUtils.closeQuietly(inputStream);
                            }
                        }
                        if (drawable != null) {
                            // Sizes the drawable to 100 by 100 pixels before the redraw is
                            // requested.
                            drawable.setBounds(0, 0, 100, 100);
                            if (mDanmakuView != null) {
                                mDanmakuView.invalidateDanmaku(danmaku, false);
                            }
                        }
                    }
                }.start();
            }
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            // TODO 重要:清理含有ImageSpan的text中的一些占用内存的资源 例如drawable
        }
    };
    private UserListAdaper userListAdaper;

    /**
     * Created during field initialization, which runs on the main thread, so countdown messages
     * posted from the timer thread are handled there.
     */
    private Handler mHandler = new MyHandler(this);

    /**
     * Three background tracks; initUIandEvent picks one from the clock.
     */
    int music[] = {R.raw.music1, R.raw.music2, R.raw.music6};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("niodata", "onCreate");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * True while the RTC engine is in the broadcaster role for the local turn. The switch button
     * uses it to choose between switching RTC cameras and switching CDN URLs.
     */
    private boolean mBroadcaster = false;
    /**
     * mSwitchToUid is the camera the switch button asked for, and mCurrentVideoUid is the camera
     * bound to the surface. The button acts only when they match, so a second tap before the
     * posted switch has run is ignored.
     */
    private int mSwitchToUid = 1;
    private int mCurrentVideoUid = 1;
    /**
     * The single RTC render view, created on first use and reused for every camera.
     */
    SurfaceView surfaceV;

    private boolean isBroadcaster(int cRole) {
        return cRole == 1;
    }

    /**
     * Builds the screen and loads the room. It binds views, registers for EventBus, sets up
     * optional music and sounds, reads the room from either the notification JSON or plain extras,
     * connects the socket, sizes the video and overlay, and starts the live player when the CDN
     * route is usable.
     */
    @Override
    protected void initUIandEvent() {
        Log.i("niodata", "initUIandEvent");
        setContentView(R.layout.activity_live_room);
        mContext = this;
        ButterKnife.bind(this);
        // Registered here and unregistered first in deInitUIandEvent; onWsMsgEvent and the other
        // @Subscribe methods depend on it.
        EventBus.getDefault().register(this);

        ibStart.setEnabled(false);

        if (UserPrefs.getInstance().isRoomMusicEnabled()) {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // currentTimeMillis is positive, so l % 3 is 0, 1 or 2 and indexes the three tracks;
            // for example, l = 1000 gives 1, the second track.
            long l = System.currentTimeMillis();
            int i = (int) (l % 3);
            mMediaPlayer = MediaPlayer.create(mContext, music[i]);
            mMediaPlayer.setLooping(true);
        }

        if (UserPrefs.getInstance().isRoomSoundEnabled()) {
            mSoundPoolHelper = new SoundPlayer(mContext);
        }

        // Throws NumberFormatException if the session user id is not numeric.
        mUid = Long.parseLong(UserSession.getInstance().getUserId());

        Intent intent = getIntent();

        fromnotify = intent.getBooleanExtra("fromNotification", false);
        // Notification launches, and the relaunch built by startLoginActivity, carry the whole
        // room as RoomBean JSON under model; plain launches use separate extras.
        if (fromnotify) {
            //从推送登录
            PushMsgBean.ExtraBean.RoomBean roomBean = JsonUtils.fromJson(intent.getStringExtra("model"), PushMsgBean.ExtraBean.RoomBean.class);

            roomId = roomBean.getId();
            price = roomBean.getPrice();
            // A promotional room charges its promotion price instead; for example, price 20 with
            // promotion price 10 leaves price at 10.
            if (roomBean.isPromotionType()) {
                price = roomBean.getPromotionPrice();
            }
            product_name = roomBean.getProduct().getName();
            product_image_url = roomBean.getProduct().getImages();
            mAppId = roomBean.getAppIdVideo();
            mChannelId = roomBean.getMachineId();

            // Camera ids arrive as strings and are parsed to ints; a non-numeric entry throws.
            List<String> cameras = roomBean.getCameras();
            mCameras = new int[cameras.size()];
            for (int i = 0; i < mCameras.length; i++) {
                mCameras[i] = Integer.parseInt(cameras.get(i));
            }

            mCameraType = roomBean.getCameraType();
            // With two or more cameras both slots are filled and any extra entries are ignored.
            // With exactly one, mCamera2 is -1, which startLoginActivity later leaves out.
            if (mCameras.length > 1) {
                mCamera1 = mCameras[0];
                mCamera2 = mCameras[1];
            }
            if (mCameras.length == 1) {
                mCamera1 = mCameras[0];
                mCamera2 = -1;
            }

            mCdns = roomBean.getCdns();
            mCdnOpenType = roomBean.isCdnOpenType();
        } else {
            //否则用参数
            roomId = intent.getIntExtra("ID", 0);
            price = intent.getIntExtra("PRICE", 0);
            product_name = intent.getStringExtra("PRODUCT_NAME");
            product_image_url = intent.getStringExtra("PRODUCT_PIC_URL");
            mAppId = intent.getStringExtra("APPID");
            mChannelId = intent.getStringExtra("CHANNELID");

            // Plain launches must supply CAMERA_NUM: a missing array leaves mCameras null, and the
            // length checks below would throw.
            mCameras = intent.getIntArrayExtra("CAMERA_NUM");
            mCameraType = intent.getStringExtra("CAMERA_TYPE");

            if (mCameras.length > 1) {
                mCamera1 = mCameras[0];
                mCamera2 = mCameras[1];
            }
            if (mCameras.length == 1) {
                mCamera1 = mCameras[0];
                mCamera2 = -1;
            }

            mCdns = intent.getStringArrayExtra("cdn");
            mCdnOpenType = intent.getBooleanExtra("cdnOpenType", false);

        }


        if (!WsManager.getInstance().isConnected()) {
            WsManager.getInstance().connect();
        } else {
            if (fromnotify) {
                WsManager.getInstance().connect();
            }
        }


        Logger.logDebug("niodata","mCamera1=" + mCamera1 + ",mCamera2=" + mCamera2 + ",mCameraType=" + mCameraType);

        // prepare the video container
        mGridVideoViewContainer = (GridVideoViewContainer) findViewById(R.id.grid_video_view_container);
        // The video area is 94.45% of the screen width at a 3:4 width-to-height ratio. On a
        // 1080-pixel-wide screen that is (int)1020.06 = 1020 wide and 1020 * 4 / 3 = 1360 tall.
        ViewGroup.LayoutParams layoutparams = mGridVideoViewContainer.getLayoutParams();
        layoutparams.width = (int) (0.9445f * DisplayHelper.getInstance(mContext).getScreenWidth());
        layoutparams.height = (int) (4f / 3f * layoutparams.width);
        mGridVideoViewContainer.setLayoutParams(layoutparams);


        //弹幕高－系数
        int hh = layoutparams.height * 3 / 4;
        // The overlay keeps the video width and three quarters of its height, centred vertically;
        // with the example above that is 1360 * 3 / 4 = 1020.
        RelativeLayout.LayoutParams danmulayoutParams =
                new RelativeLayout.LayoutParams(layoutparams.width, hh);
        danmulayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mDanmakuView.setLayoutParams(danmulayoutParams);

        initRecyclerview();
        setDanmuConfig();

        setTvPrice(price);

        setProductInfo();

        //有备用线路
        if (mCdnOpenType && mCdns != null && mCdns.length > 0) {
            // initSurface must run first, because it sets mUrl and creates the SurfaceView that
            // initVodPlayer hands to the player; doRenderAliUi then places that view and starts
            // playback.
            initSurface();
            initVodPlayer();

            doRenderAliUi(3);
        }


        // Prompts for a login when no session is active; the room still opens for watching.
        showLoginWindow();
    }

    private void setProductInfo() {
        tvproduct.setText(product_name);
        ApiRequest.loadImage(mContext,product_image_url,ivProduct);
    }

    /**
     * Builds a channel key only for the app id named by the kedie_app_id resource. The key uses
     * that app's certificate, the channel, the current Unix time in seconds, a random int and the
     * local uid. For other app ids mSignKey keeps its value, and a generation error is printed and
     * also leaves it unchanged.
     */
    private void generateSignKey() {
        if(mAppId.equals(getResources().getString(R.string.kedie_app_id))){
            mAppCer = getResources().getString(R.string.kedie_app_cer);
            int nowTs = (int) (new Date().getTime() / 1000);
            int randomUint;
            int expiredTs = 0;
            SecureRandom ran = new SecureRandom();
            randomUint = ran.nextInt();

            try {
                mSignKey = DynamicKeyGenerator.generateChannelKey(mAppId, mAppCer, mChannelId, nowTs, randomUint, mUid, expiredTs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the RTC worker for mAppId and joins the machine's channel, so it relies on mAppId,
     * mChannelId and mUid already set by initUIandEvent. With the CDN route, remote RTC video is
     * muted at once, leaving the live player as the picture until the local turn unmutes it.
     * enterRoom is sent here only for plain launches.
     */
    @Override
    protected void initVideoConfig() {
        Logger.logDebug("niodata","mAppid=" + mAppId);
        HYApplication application = (HYApplication) getApplication();
        application.startWorkerThread(mAppId);

        // Registered before joining, so join and first-frame callbacks reach this activity;
        // deInitUIandEvent removes it.
        event().addEventHandler(this);
        doConfigEngine(0);
        if (rtcEngine() != null && mCdnOpenType && mCdns != null && mCdns.length > 0) {
            rtcEngine().muteAllRemoteVideoStreams(true);
        }

        // The key must be generated before doJoinChannel, which passes mSignKey as it stands,
        // possibly null.
        generateSignKey();
        doJoinChannel();
        if (!fromnotify) {
            sendEnterRoom();
        }
    }

    /**
     * The uid is narrowed to int, so ids beyond the int range wrap; for example, 4294967297
     * becomes 1.
     */
    private void doJoinChannel() {
        Logger.logDebug("niodata","mChannelId=" + mChannelId + ",mUid=" + mUid);
        if (mSignKey == null) {
            worker().joinChannel(mChannelId, mSignKey, (int) mUid);
        } else {
            worker().joinChannel(mChannelId, mSignKey, (int) mUid);
        }
    }

    /**
     * Builds the overlay context and prepares the view with an empty parser; drawing starts only
     * when the view reports that it is prepared. The map passed to setMaximumLines caps type 1 at
     * 5 lines, and the map passed to preventOverlapping turns overlap prevention on for types 1
     * and 5.
     */
    private void setDanmuConfig() {

        HashMap<Integer, Integer> m = new HashMap<>();
        m.put(1, 5);
        HashMap<Integer, Boolean> p = new HashMap<>();
        p.put(1, true);
        p.put(5, true);
        mDanmuContext = DanmakuContext.create();
        mDanmuContext.setDanmakuStyle(2, new float[]{1f}).
                setDuplicateMergingEnabled(false).
                setScrollSpeedFactor(1.2f).
                setScaleTextSize(1.0f).
                setCacheStuffer(new SpannedCacheStuffer(), this.mCacheStufferAdapter)
                .setMaximumLines(m)
                .preventOverlapping(p)
                .setDanmakuMargin(40);

        if (mDanmakuView != null) {
            // A null stream gives an empty parser, so nothing is preloaded and every message comes
            // from addDanmaku.
            mParser = createParser(null);
            mDanmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {

                }

                @Override
                public void drawingFinished() {

                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                }

                @Override
                public void prepared() {
                    // Drawing begins only once the view has finished preparing.
                    mDanmakuView.start();
                }
            });
            mDanmakuView.setOnDanmakuClickListener(
                    new IDanmakuView.OnDanmakuClickListener() {
                        @Override
                        public boolean onDanmakuClick(IDanmakus latest) {
                            // A click is consumed only when it lands on at least one danmaku.
                            return latest.last() != null;
                        }

                        @Override
                        public boolean onDanmakuLongClick(IDanmakus latest) {
                            return false;
                        }

                        @Override
                        public boolean onViewClick(IDanmakuView view) {
                            return false;
                        }
                    }
            );
            mDanmakuView.prepare(this.mParser, this.mDanmuContext);
            mDanmakuView.showFPS(false);
            mDanmakuView.enableDanmakuDrawingCache(false);
        }
    }

    /**
     * Shows userEntities as a horizontal row of avatars spaced by CstItemDecoration. Each edit to
     * the list is followed by refreshRecyclerview so the row is redrawn.
     */
    private void initRecyclerview() {

        userListAdaper = new UserListAdaper(userEntities);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        rcvIcon.setLayoutManager(layoutManager);
        rcvIcon.addItemDecoration(new CstItemDecoration(mContext, 22));
        rcvIcon.setAdapter(userListAdaper);
        rcvIcon.setNestedScrollingEnabled(false);
    }

    /**
     * Synchronized on the activity, the same lock that the list edits in onWsMsgEvent take.
     */
    private synchronized void refreshRecyclerview() {
        userListAdaper.notifyDataSetChanged();
    }

    /**
     * With a stream, the data is loaded through the library's loader factory and handed to
     * RoomDanmakuParser. A load error is printed, and the parser receives whatever the loader
     * holds.
     */
    private BaseDanmakuParser createParser(InputStream stream) {
        BaseDanmakuParser parser;

        if (stream == null) {
            parser = new BaseDanmakuParser() {
                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        } else {
            ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

            try {
                loader.load(stream);
            } catch (IllegalDataException e) {
                e.printStackTrace();
            }
            parser = new RoomDanmakuParser();
            parser.load(loader.getDataSource());
        }
        return parser;

    }

    /**
     * Applies a role code and a video profile to the RTC engine. The profile index comes from
     * pref_profile_index, default 2, and an index past the end of VideoProfiles.VIDEO_PROFILES
     * falls back to 2; for example, 9 with a shorter table becomes 2.
     */
    private void doConfigEngine(int cRole) {
        int vProfile = PreferenceManager.getDefaultSharedPreferences(this).getInt(
                "pref_profile_index", 2);

        if (vProfile > VideoProfiles.VIDEO_PROFILES.length - 1) {
            vProfile = 2;
        }

        int vNum = VideoProfiles.VIDEO_PROFILES[vProfile];

        worker().configEngine(cRole, vNum);
    }


    /**
     * Clears queued overlay messages and pauses the overlay and the music. Chat that arrives
     * before onResume is dropped, because both the talk handler and addDanmaku check isPaused.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.removeAllDanmakus(true);
            mDanmakuView.pause();
        }
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("niodata", "onNewIntent");
    }

    /**
     * Refreshes the coin balance from the server on every resume, resumes the overlay if it was
     * paused, and restarts the music only once audio focus is granted.
     */
    @Override
    protected void onResume() {
        Log.i("niodata", "onResume");
        super.onResume();
        getRoomUserData();

        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }

        if (mMediaPlayer != null) {
            if (requestAudioFocus()) {
                mMediaPlayer.start();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }


    /**
     * Teardown runs in dependency order. EventBus is unregistered first, so no socket message
     * reaches views that are being released. The server is then told the user left, and the RTC
     * channel is left while the worker still exists. The worker thread is stopped last, with the
     * players, overlay and timer released in between.
     */
    @Override
    protected void deInitUIandEvent() {
        Log.i("niodata", "deInitUIandEvent");
        EventBus.getDefault().unregister(this);

        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            abandonAudioFocus();
        }
        if (mSoundPoolHelper != null) {
            mSoundPoolHelper.release();
        }
        leaveRoom();
        doLeaveChannel();
        if (event() != null) {
            event().removeEventHandler(this);
        }
        mUidsList.clear();
        destroyPlayer();
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
        destroyTimer();

        HYApplication application = (HYApplication) getApplication();
        application.stopWorkerThread();
    }


    /**
     * Result dialogs are dismissed so they are not left showing after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        Log.i("niodata", "onDestroy");
        super.onDestroy();

        if (catchFailedDialog != null) {
            catchFailedDialog.dismiss();
        }
        if (catchSuccDialog != null) {
            catchSuccDialog.dismiss();
        }
    }

    /**
     * Tells the game server that the user left; onNetReconnectEvent pairs it with sendEnterRoom.
     */
    private void leaveRoom() {
        LeaveRoomEntity entity = new LeaveRoomEntity();
        entity.action = "leaveRoom";
        WsManager.getInstance().send(JsonUtils.toJson(entity));
    }

    /**
     * Mutes remote video and drops back to the audience role before leaving the channel; does
     * nothing while config() is null.
     */
    private void doLeaveChannel() {
        mUidsList.clear();

        if (config() != null) {
            worker().getRtcEngine().muteAllRemoteVideoStreams(true);
            doSwitchToBroadcaster(false);
            worker().leaveChannel(config().channelName);
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        Logger.logDebug("niodata","xxxxxxxxxxxxxx onUserOffline uid = " + uid);
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        Logger.logDebug("niodata","xxxxxxxxxxxxxx onUserJoined uid = " + uid);
    }

    /**
     * Regenerates the key and renews it on the engine. For app ids other than kedie_app_id,
     * generateSignKey changes nothing, so the previous value is passed.
     */
    @Override
    public void refreshChannelKey() {
        generateSignKey();
        //重新生成generateSignKey，调用renewChannelKey，返回如动态KEY参数。
        worker().getRtcEngine().renewChannelKey(mSignKey);
    }

    @Override
    public void onLeaveChannel() {
        Logger.logDebug("niodata","onLeaveChannel");
    }

    /**
     * Only the main camera's first frame posts GetVideoEvent. Posting through EventBus moves the
     * work to the main thread, because onGetVideoEvent runs in MAIN mode.
     */
    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
        Logger.logDebug("niodata","onFirstRemoteVideoFrame" + elapsed + " uid=" + uid +
                " width=" + width + " height=" + height);

        if (uid == mCamera1) {
            EventBus.getDefault().post(new GetVideoEvent("getVideo"));
        }

    }

    /**
     * Binds the main camera to the screen as soon as it decodes, but only when the CDN route is
     * not in use; with the CDN route, the RTC view is bound at the start of the local turn
     * instead.
     */
    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        Logger.logDebug("niodata","VIDEO ELAPSED=" + elapsed +
                " uid=" + uid +
                " width=" + width + " height=" + height);


        if (uid == mCamera1) {
            if (!mCdnOpenType || (mCdnOpenType && (mCdns == null || mCdns.length == 0))) {
                doRenderRemoteUi(uid);
            }
        }
    }


    /**
     * Moves the RTC engine between the broadcaster role (true) and the audience role (false) and
     * records the result in mBroadcaster. With the CDN route it also unmutes remote RTC video for
     * play and mutes it for watching, so the live player is the only picture outside a turn.
     * Nothing happens while config() is null.
     */
    private void doSwitchToBroadcaster(boolean isBroadcaster) {

        if (config() != null) {
            if (rtcEngine() != null && mCdnOpenType && mCdns != null && mCdns.length > 0) {
                rtcEngine().muteAllRemoteVideoStreams(!isBroadcaster);
            }

            int uidsize = mUidsList.size();
            int cuid = config().uid;

            if (isBroadcaster) {
                doConfigEngine(1);
            } else {
                stopInteraction(uidsize, cuid);
            }

            mBroadcaster = isBroadcaster;
        }
    }

    private void stopInteraction(int uidsize, int cuid) {
        doConfigEngine(2); // 切换成观众
    }


    /**
     * Posts to the UI thread and binds only the main camera. It clears mUidsList, records the uid
     * as both the current and the requested camera, attaches the shared surfaceV, and rebuilds the
     * grid. Calls for other uids, and calls after finish(), are dropped.
     */
    private void doRenderRemoteUi(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                if (uid != mCamera1)
                    return;

                if (mUidsList != null && mUidsList.size() >= 1)
                    mUidsList.clear();
                mCurrentVideoUid = uid;
                mSwitchToUid = uid;

                if (surfaceV == null) {
                    surfaceV = RtcEngine.CreateRendererView(getApplicationContext());
                }
                // Places the RTC surface above the window's other content.
                surfaceV.setZOrderOnTop(true);
                surfaceV.setZOrderMediaOverlay(true);

                mUidsList.put(uid, surfaceV);
                rtcEngine().setupRemoteVideo(new VideoCanvas(surfaceV, 1, uid));
                switchToDefaultVideoView();

            }
        });
    }

    /**
     * Rebinds the shared surface to either camera without rebuilding the grid, because the same
     * SurfaceView stays in the container. Setting mCurrentVideoUid here completes the switch that
     * the button started by setting mSwitchToUid.
     */
    private void doSwitchRemoteUi(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                if (uid != mCamera1 && uid != mCamera2)
                    return;

                if (mUidsList.size() >= 1)
                    mUidsList.clear();
                mCurrentVideoUid = uid;

                if (surfaceV == null) {
                    surfaceV = RtcEngine.CreateRendererView(getApplicationContext());
                    surfaceV.setZOrderOnTop(true);
                    surfaceV.setZOrderMediaOverlay(true);
                }

                mUidsList.put(uid, surfaceV);
                rtcEngine().setupRemoteVideo(new VideoCanvas(surfaceV, 1, uid));

            }
        });
    }


    /**
     * Rebuilds the grid from mUidsList with the local uid as self, then requests stream type 0 for
     * up to four remote uids shown in it, skipping the local uid. With the single entry that
     * mUidsList holds, the loop runs once.
     */
    private void switchToDefaultVideoView() {
        if (config() != null) {
            int uid = 0;

            mGridVideoViewContainer.initViewContainer(getApplicationContext(), config().uid, mUidsList);
            mViewType = VIEW_TYPE_DEFAULT;

            int sizeLimit = mUidsList.size();
            if (sizeLimit > 4) {
                sizeLimit = 4;
            }
            for (int i = 0; i < sizeLimit; i++) {
                uid = mGridVideoViewContainer.getItem(i).uid;
                if (config().uid != uid) {
                    rtcEngine().setRemoteVideoStreamType(uid, 0);
                }
            }
        }
    }


    public static final int VIEW_TYPE_DEFAULT = 0;
    public int mViewType = VIEW_TYPE_DEFAULT;


    /**
     * After the socket reconnects, a leave followed by a fresh enter registers the user in roomId
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetReconnectEvent(NetReconnectEvent event) {
        Logger.logDebug("niodata","NetReconnectEvent =============");
        leaveRoom();
        sendEnterRoom();
    }

    /**
     * Enables start only while the ready panel is visible and no other player's banner is shown,
     * so video arriving during someone else's turn does not unlock it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetVideoEvent(GetVideoEvent event) {
        Logger.logDebug("niodata","GetVideoEvent =============");
        if (rlReady.getVisibility() == View.VISIBLE &&
                rlPlayer.getVisibility() != View.VISIBLE) {
            ibStart.setEnabled(true);
        }
    }

    /**
     * Dispatches socket messages, delivered on the main thread. The action field picks the branch,
     * and each branch parses the full text again into its own entity. Text that is not JSON is
     * printed and dropped, and unlisted actions fall through to default.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWsMsgEvent(ConnectionMessage message) {
        JSONObject object;
        String action;

        try {
            object = new JSONObject(message.content);
            action = object.optString("action");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        switch (action) {
            case "retMsg":
                ReplyMsgEntity retMsgEntity = JsonUtils.fromJson(message.content,
                        ReplyMsgEntity.class);
                // Status 1000 comes with a not-enough-coins toast and re-enables start, undoing
                // the disable made by the start click.
                if (retMsgEntity.status == 1000) {
                    Toast.makeText(mContext, "游戏币不足", Toast.LENGTH_SHORT).show();
                    ibStart.setEnabled(true);
                }
                // These three statuses are treated as an expired token: the user is sent to login
                // and the room closes.
                if (retMsgEntity.status == 4001010 ||
                        retMsgEntity.status == 4001008 ||
                        retMsgEntity.status == 4001011) {
                    Toast.makeText(mContext, "帐号token失效", Toast.LENGTH_SHORT).show();
                    startActivityWithNotUserInfo(new Intent(this, HYLoginActivity.class));

                    finish();
                }
                break;
            case "talk":
                DanmuMsgEntity danmuMsgEntity = JsonUtils.fromJson(message.content,
                        DanmuMsgEntity.class);
                // While the activity is in the background the overlay is paused, and chat is
                // dropped rather than queued.
                if (danmuMsgEntity != null && !mDanmakuView.isPaused()) {
                    addDanmaku(false, danmuMsgEntity.fromUser.name + "：" + danmuMsgEntity.content);
                }
                break;
            case "gameReset":
                // A reset returns everything to watching: the audience role, the CDN picture when
                // that route is usable, a stopped countdown, and the ready panel.
                doSwitchToBroadcaster(false);
                if (mCdnOpenType && mCdns != null && mCdns.length > 0) {
                    doRenderAliUi(3);
                }

                destroyTimer();
                GameResetEntity gameResetEntity = JsonUtils.fromJson(message.content,
                        GameResetEntity.class);
                showReadyWidget();
                break;
            case "addUser":
                UserEnterEntity userEnterEntity = JsonUtils.fromJson(message.content,
                        UserEnterEntity.class);
                // A uid already in the list ends the handler early, so a duplicate join changes
                // neither the count nor the overlay.
                for (UserEntity entity : userEntities) {
                    if (entity.uid == userEnterEntity.user.uid) {
                        return;
                    }
                }
                synchronized (this) {
                    userEntities.add(userEnterEntity.user);
                }
                mUserCount++;
                setTvUserCount(mUserCount);
                refreshRecyclerview();
                addDanmaku(false, userEnterEntity.user.name + " 进来了");
                break;
            case "removeUser":
                UserLeaveEntity userLeaveEntity = JsonUtils.fromJson(message.content,
                        UserLeaveEntity.class);

                // The count stops at 0 here, and setTvUserCount still shows at least 1.
                if (mUserCount > 0) mUserCount--;
                setTvUserCount(mUserCount);

                synchronized (this) {
                    // The removal inside the loop is followed at once by break, so the iterator
                    // never advances after the change; only the first matching uid is removed.
                    for (UserEntity entity : userEntities) {
                        if (entity.uid == userLeaveEntity.user.uid) {
                            userEntities.remove(entity);
                            break;
                        }
                    }
                }
                refreshRecyclerview();

                addDanmaku(false, userLeaveEntity.user.name + " 走了");
                break;
            case "listUser":
                UserListEntity userlistEntity = JsonUtils.fromJson(message.content,
                        UserListEntity.class);
                if (userlistEntity != null) {
                    // The server's online figure replaces the local count; for example, online 12
                    // with 5 users listed shows 12 while 5 avatars appear.
                    mUserCount = 0;
                    mUserCount += userlistEntity.online;
                    synchronized (this) {
                        userEntities.clear();
                        userEntities.addAll(userlistEntity.users);

                        // move the current user to the end of the list
                        UserEntity user = null;
                        for (UserEntity entity : userEntities) {
                            if (entity.uid == mUid) {
                                user = entity;
                                userEntities.remove(entity);
                                break;
                            }
                        }
                        if (user != null)
                            userEntities.add(user);
                    }
                    setTvUserCount(mUserCount);
                    refreshRecyclerview();
                }
                break;
            case "gameStart":
                // Any earlier countdown is stopped before the new turn is handled.
                destroyTimer();
                GameStatusEntity gameStartEntity = JsonUtils.fromJson(message.content,
                        GameStatusEntity.class);
                // Another player's turn locks start and shows that player's banner.
                if (gameStartEntity.player.uid != mUid) {
                    ibStart.setEnabled(false);
                    showPlayerWidget(gameStartEntity.player);
                    addDanmaku(false, gameStartEntity.player.name + " 开始游戏了");
                }
                if (gameStartEntity.player.uid == mUid) {

                    // With timeOut -1 or 0 the local turn is not started: the ready panel returns
                    // and the branch exits.
                    if (gameStartEntity.timeOut == -1 || gameStartEntity.timeOut == 0) {
                        showReadyWidget();
                        break;
                    }

                    // Music drops to volume 0.3 for the turn; gameOver restores 1.0.
                    if (mMediaPlayer != null)
                        mMediaPlayer.setVolume((float) 0.3, (float) 0.3);

                    getRoomUserData();

                    // The live player stops and the RTC feed takes over. The broadcaster role
                    // unmutes it, and with the CDN route the main camera is bound here, because
                    // onFirstRemoteVideoDecoded skipped it.
                    stop();
                    doSwitchToBroadcaster(true);

                    if (mCdnOpenType && mCdns != null && mCdns.length > 0) {

                        doRenderRemoteUi(mCamera1);
                    }


                    showGameWidget();
                    enableCtrl();

                    playSound("start");

                    mTimeCount = gameStartEntity.timeOut; // 游戏时间
                    tvTimecount.setVisibility(View.VISIBLE);
                    rpvTimecount.setVisibility(View.VISIBLE);
                    rpvTimecount.setMaxProgress(mTimeCount);
                    rpvTimecount.setCurrentProgress(0);

                    // initTimer replaced any old timer; the first tick runs at once and the next
                    // ones every second. With timeOut 30, the label counts from 30 down to 1 over
                    // 30 ticks, and the 31st tick, at 30 s, posts MSG_SHOW_TIMEOVER, which forces
                    // a catch.
                    initTimer();
                    mTimer.schedule(mCountTimerTask, 0, 1000);
                }
                break;
            case "gameOver":
                // Restores the music volume lowered at turn start, then ends any local countdown:
                // queued tick and expiry messages are removed and the timer is cancelled.
                if (mMediaPlayer != null)
                    mMediaPlayer.setVolume((float) 1.0, (float) 1.0);

                mHandler.removeMessages(MSG_SHOW_COUNTTIME);
                mHandler.removeMessages(MSG_SHOW_TIMEOVER);
                mTimeCount = 0;

                destroyTimer();
                GameResultEntity gameResultEntity = JsonUtils.fromJson(message.content,
                        GameResultEntity.class);

                // A result with no player returns the screen to watching and skips the rest of the
                // result handling.
                if (gameResultEntity.player == null) {
                    doSwitchToBroadcaster(false);
                    if (mCdnOpenType && mCdns != null && mCdns.length > 0) {
                        doRenderAliUi(3);
                    }
                    break;
                }


                // Other players' results are announced in the overlay: result 1 is reported as a
                // catch and any other value as a failure.
                if (gameResultEntity.player != null &&
                        gameResultEntity.player.uid != mUid) {
                    Log.i("niodata", "entity.player.name="+gameResultEntity.player.name);
                    if (gameResultEntity.player.name != null) {
                        if (gameResultEntity.result == 1) {
                            addDanmaku(false, gameResultEntity.player.name + " 抓住了 " + product_name);
                        } else {
                            addDanmaku(false, gameResultEntity.player.name + " 失败了");
                        }
                    }
                }

                if (gameResultEntity.player != null &&
                        gameResultEntity.player.uid == mUid) {

                    // The local player's panel returns to ready at once. Result -1 goes straight
                    // back to watching. For other results the role change waits for sendGiveup
                    // from the result dialogs, or for a later gameReset.
                    showReadyWidget();

                    if (gameResultEntity.result == -1) {
                        doSwitchToBroadcaster(false);
                        if (mCdnOpenType && mCdns != null && mCdns.length > 0) {
                            doRenderAliUi(3);
                        }
                    } else {
                        if (gameResultEntity.result == 1) {
                            playSound("success", (float) 0.8, (float) 0.8);

                            // A gid that differs from the room id as a string sets the dialog's
                            // show-by-gid flag. For example, gid "57" in room 12 gives true, while
                            // gid "12" or a null gid gives false.
                            if (gameResultEntity.gid != null && !gameResultEntity.gid.equals(String.valueOf(roomId))) {

                                showCatchSuccessDialog(gameResultEntity.waitTime, gameResultEntity.gid, true);

                            } else {

                                showCatchSuccessDialog(gameResultEntity.waitTime, gameResultEntity.gid, false);
                            }
                        } else {
                            playSound("fail", (float) 0.8, (float) 0.8); // 播放抓娃娃失败音乐
                            showCatchFailedDialog(gameResultEntity.waitTime);
                        }
                    }
                }
                break;
            case "roomSetting":
                break;
            case "getVideo":

                break;
            case "videoToken":
                break;
            default:
                break;
        }
    }

    /**
     * Counts below 1 are shown as 1 (0 becomes 1), and the number is formatted into the
     * room_usercount string.
     */
    private void setTvUserCount(long count) {
        if (count < 1) {
            count = 1;
        }
        String message = (String) mContext.getText(R.string.room_usercount);
        message = String.format(message, "" + count);
        tvUserCount.setText(message);
    }

    /**
     * The label is built from the session's balance string, not from the argument; getRoomUserData
     * calls this after storing fresh user info.
     */
    private void setTvCoinCount(long count) {
        String balance = UserSession.getInstance().getUserInfo().balance;
        String message = (String) mContext.getText(R.string.room_coincount);
        message = String.format(message, "" + balance);
        tvCoinNumber.setText(message);
    }

    private void setTvPrice(int price) {
        String message = (String) mContext.getText(R.string.room_price);
        message = String.format(message, "" + price);
        tvPrice.setText(message);
    }


    /**
     * Handles all the room buttons. Every button except back is refused with a toast while the
     * network is down.
     */
    @OnClick({R.id.backBtn, R.id.helpBtn, R.id.ib_switch, R.id.ib_danmu, R.id.ib_start, R.id.ib_chong, R.id.ib_catch})
    public void onViewClicked(View view) {

        if (!NetworkUtils.isConnected() && view.getId() !=R.id.backBtn) {
            Toast.makeText(mContext, R.string.hy_net_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }

        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.helpBtn:
                if (rlGame.getVisibility() != View.VISIBLE) {
                    startHelpActivity();
                } else {
                    Toast.makeText(mContext, R.string.room_appeal_tips, Toast.LENGTH_SHORT).show();
                }
                break;
            // What switching does depends on the video route. Without the CDN route, or while
            // playing with it, two cameras are toggled locally on the RTC surface, and a single
            // camera asks the server to switch, during a turn only. While watching on the CDN
            // route, it flips between the first two stream URLs instead.
            case R.id.ib_switch:
                //Broadcaster
                if (!mCdnOpenType || (mCdnOpenType && (mCdns == null || mCdns.length == 0))) {

                    if (mCameras.length > 1) {
                        if (mSwitchToUid == mCurrentVideoUid) {

                            vibrate(mContext);

                            // Toggles cameras: for example, with cameras 101 and 102 and 101
                            // current it picks 102; any other current value picks mCamera1.
                            mSwitchToUid = mCurrentVideoUid == mCamera1 ? mCamera2 : mCamera1;

                            doSwitchRemoteUi(mSwitchToUid);

                        }
                    } else {

                        if (rlGame.getVisibility() != View.VISIBLE) {
                            Toast.makeText(mContext, R.string.room_switch_tip, Toast.LENGTH_SHORT).show();
                        } else {

                            vibrate(mContext);

                            sendSwitch();
                        }
                    }
                } else {
                    if (mBroadcaster) {
                        if (mCameras.length > 1) {
                            if (mSwitchToUid == mCurrentVideoUid) {

                                vibrate(mContext);

                                mSwitchToUid = mCurrentVideoUid == mCamera1 ? mCamera2 : mCamera1;

                                doSwitchRemoteUi(mSwitchToUid);

                            }
                        } else {
                            if (rlGame.getVisibility() != View.VISIBLE) {
                                Toast.makeText(mContext, R.string.room_switch_tip, Toast.LENGTH_SHORT).show();
                            } else {
                                vibrate(mContext);
                                sendSwitch();
                            }
                        }

                    } else {
                        if (mCdns.length >= 2) {

                            vibrate(mContext);

                            // Flips between the first two URLs; a current URL other than mCdns[0]
                            // goes to mCdns[0], and URLs beyond the second are never chosen here.
                            mUrl = mUrl.equals(mCdns[0]) ? mCdns[1] : mCdns[0];
                            doSwitchAliUi(mUrl);
                        }
                    }
                }
                break;
            case R.id.ib_danmu:
                // Chat needs a login; each tap replaces any open chat dialog with a new one that
                // calls back into sendChat.
                if (UserSession.getInstance() == null || !UserSession.getInstance().isLoggedIn()) {
                    startLoginActivity();
                } else {
                    if (mPopChatDialog != null) {
                        mPopChatDialog.dismiss();
                    }
                    mPopChatDialog = new PopChatDialog(mContext);
                    mPopChatDialog.setChatmanager(this);
                    mPopChatDialog.show();
                }
                break;
            case R.id.ib_start:
                // Logs the tap with the room id, then requires a login and a balance of at least
                // price. The button stays disabled while the coin request is out and is re-enabled
                // only if sending fails.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("room_id", roomId + "");
                AnalyticsUtil.onEventWithMap(getApplicationContext(), "room_startmenu_click", params);
                if (UserSession.getInstance() == null || !UserSession.getInstance().isLoggedIn()) {
                    startLoginActivity();
                } else {
                    if (getUserBalance() < price) {
                        showRechargeDialog();
                    } else {
                        ibStart.setEnabled(false);
                        if (!startCoin()) {
                            ibStart.setEnabled(true);
                        }
                    }
                }
                break;
            case R.id.ib_chong:
                HashMap<String, String> params2 = new HashMap<String, String>();
                params2.put("room_id", roomId + "");
                AnalyticsUtil.onEventWithMap(getApplicationContext(), "room_paymenu_click", params2);
                startPayActivity();
                break;
            // Also reached from MSG_SHOW_TIMEOVER through performClick. Both countdowns stop and
            // the controls are disabled before the catch is sent, so the direction buttons stop
            // sending.
            case R.id.ib_catch:

                playSound("catch");

                vibrate(mContext);

                rpvTimecount.destroyTimer();
                destroyTimer();
                disableCtrl();
                startCatch();
                break;
        }
    }

    /**
     * A press and its release become separate socket requests: ACTION_DOWN sends one direction and
     * ACTION_UP sends unloose. Returning false lets the button handle the press itself, so the
     * matching ACTION_UP still reaches this method. With no network the touch is consumed after a
     * toast and nothing is sent.
     */
    @OnTouch({R.id.ib_left, R.id.ib_right, R.id.ib_up, R.id.ib_down})
    public boolean onViewTouch(View v, MotionEvent event) {

        if (!NetworkUtils.isConnected()) {
            Toast.makeText(mContext, R.string.hy_net_unavailable, Toast.LENGTH_SHORT).show();
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                playSound("move");

                vibrate(mContext);

                GameCtrlEntity gameReqEntity = new GameCtrlEntity();
                gameReqEntity.action = "gameReq";

                // with the "left" camera type the side camera view maps directions by a quarter turn
                if (v.getId() == R.id.ib_left) {
                    if(mCameraType.equals("left") && mCurrentVideoUid == mCamera2) {
                        gameReqEntity.op = "down";
                        WsManager.getInstance().send(JsonUtils.toJson(gameReqEntity));
                    } else {
                        gameReqEntity.op = "left";
                        WsManager.getInstance().send(JsonUtils.toJson(gameReqEntity));
                    }
                } else if (v.getId() == R.id.ib_right) {
                    if(mCameraType.equals("left") && mCurrentVideoUid == mCamera2) {
                        gameReqEntity.op = "up";
                        WsManager.getInstance().send(JsonUtils.toJson(gameReqEntity));
                    } else {
                        gameReqEntity.op = "right";
                        WsManager.getInstance().send(JsonUtils.toJson(gameReqEntity));
                    }
                } else if (v.getId() == R.id.ib_up) {
                    if (mCameraType.equals("left") && mCurrentVideoUid == mCamera2) {
                        gameReqEntity.op = "left";
                        WsManager.getInstance().send(JsonUtils.toJson(gameReqEntity));
                    } else {
                        gameReqEntity.op = "up";
                        WsManager.getInstance().send(JsonUtils.toJson(gameReqEntity));
                    }
                } else if (v.getId() == R.id.ib_down) {
                    if (mCameraType.equals("left") && mCurrentVideoUid == mCamera2) {
                        gameReqEntity.op = "right";
                        WsManager.getInstance().send(JsonUtils.toJson(gameReqEntity));
                    } else {
                        gameReqEntity.op = "down";
                        WsManager.getInstance().send(JsonUtils.toJson(gameReqEntity));
                    }
                }
                return false;

            case MotionEvent.ACTION_UP:

                GameCtrlEntity gameReqEntity2 = new GameCtrlEntity();

                Gson g2 = new Gson();
                gameReqEntity2.action = "gameReq";
                gameReqEntity2.op = "unloose";
                WsManager.getInstance().send(g2.toJson(gameReqEntity2));
                break;
        }
        return false;
    }

    /**
     * Replaces any open failure dialog. The left button gives up the machine; the right button
     * plays again when the balance covers price, and otherwise gives up and offers a recharge.
     * waitTime is passed through to the dialog.
     */
    private void showCatchFailedDialog(int waitTime) {

        if (catchFailedDialog != null) {
            catchFailedDialog.dismiss();
        }

        catchFailedDialog = new CatchFailedDialog.Builder(this)
                .setCoinCounts(getUserBalance())
                .setWaitTime(waitTime)
                .setOnclickListener(new DialogOnClickListener() {
                    @Override
                    public void clickLeftButton(View view) {
                        catchFailedDialog.dismiss();
                        sendGiveup();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void clickRightButton(View view) {
                        AnalyticsUtil.onEvent(getApplicationContext(), "room_again_game_click");
                        catchFailedDialog.dismiss();
                        if (getUserBalance() < price) {
                            sendGiveup();
                            showRechargeDialog();
                        } else {
                            ibStart.setEnabled(false);
                            if (!startCoin()) {
                                ibStart.setEnabled(true);
                            }
                        }
                    }
                })
                .setDismissListener(new DialogDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                }).build();

        catchFailedDialog.show();
    }

    /**
     * Replaces any open success dialog. Left plays again, or gives up and offers a recharge when
     * coins are short; right gives up and opens sharing; cancelling gives up.
     */
    private void showCatchSuccessDialog(int waitTime, final String gid, boolean bshowgid) {

        if (catchSuccDialog != null) {
            catchSuccDialog.dismiss();
        }

        catchSuccDialog = new CatchSuccDialog.Builder(this)
                .setTitleText(product_name)
                .setWaitTime(waitTime)
                .setGid(gid)
                .setbShowByGid(bshowgid)
                .setPicUrl(product_image_url)
                .setOnclickListener(new DialogOnClickListener() {
                    @Override
                    public void clickLeftButton(View view) {
                        catchSuccDialog.dismiss();
                        if (getUserBalance() < price) {
                            sendGiveup();
                            showRechargeDialog();
                        } else {
                            ibStart.setEnabled(false);
                            if (!startCoin()) {
                                ibStart.setEnabled(true);
                            }
                        }
                    }

                    @Override
                    public void clickRightButton(View view) {
                        catchSuccDialog.dismiss();
                        sendGiveup();
                        showShareSelectDialog();
                    }

                    @Override
                    public void onCancel() {
                        catchSuccDialog.dismiss();
                        sendGiveup();
                    }
                }).build();

        catchSuccDialog.show();
    }

    /**
     * Offers two ways to get coins: the left button opens the invitation share, and the right one
     * opens the pay screen, which asks for a login first.
     */
    private void showRechargeDialog() {

        if (rechargeAlertDialog != null) {
            rechargeAlertDialog.dismiss();
        }

        rechargeAlertDialog = new RechargeAlertDialog.Builder(mContext)
                .setOnclickListener(new DialogOnClickListener() {
                    @Override
                    public void clickLeftButton(View view) {
                        rechargeAlertDialog.dismiss();
                        AnalyticsUtil.onEvent(getApplicationContext(), "room_enough_money_dialog_share_button_click");
                        showShareCodeSelectDialog();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void clickRightButton(View view) {
                        rechargeAlertDialog.dismiss();
                        AnalyticsUtil.onEvent(getApplicationContext(), "room_recharge_paymenu_click");
                        startPayActivity();
                    }
                }).setContentText(getString(R.string.hy_money_not_enough)).build();

        rechargeAlertDialog.show();
    }

    /**
     * Replaces any open share dialog with the invitation share; mShareCallback reports the outcome
     * as toasts.
     */
    private void showShareCodeSelectDialog() {

        if (shareSelectDialog != null) {
            shareSelectDialog.dismiss();
        }

        shareSelectDialog = ShareSelectDialog.createInvitationShare(this,
                getString(R.string.hy_shared_not_enough), "http://ww.clawroom.example/index.html", mShareCallback);
        shareSelectDialog.show();
    }

    /**
     * Same pattern as showShareCodeSelectDialog, but with the app-share dialog and the catch text.
     */
    private void showShareSelectDialog() {

        if (shareSelectDialog != null) {
            shareSelectDialog.dismiss();
        }

        shareSelectDialog = ShareSelectDialog.createAppShare(this,
                getString(R.string.hy_shared_catch_doll), "http://ww.clawroom.example/share.html", mShareCallback);
        shareSelectDialog.show();
    }

    /**
     * The left button closes the room; the right button only dismisses the dialog.
     */
    private void showQuitDialog() {

        if (quitDialog != null) {
            quitDialog.dismiss();
        }

        quitDialog = new QuitDialog.Builder(this)
                .setOnclickListener(new DialogOnClickListener() {
                    @Override
                    public void clickLeftButton(View view) {
                        quitDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void clickRightButton(View view) {
                        quitDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).build();

        quitDialog.show();
    }


    private void startCatch() {
        GameCtrlEntity gameReqEntity = new GameCtrlEntity();
        gameReqEntity.action = "gameReq";
        gameReqEntity.op = "catch";

        WsManager.getInstance().send(JsonUtils.toJson(gameReqEntity));
    }

    /**
     * Returns WsManager's send result, which callers use to re-enable start when the request could
     * not be sent.
     */
    private boolean startCoin() {
        GameCtrlEntity gameReqEntity = new GameCtrlEntity();
        gameReqEntity.action = "gameReq";
        gameReqEntity.op = "coin";

        return WsManager.getInstance().send(JsonUtils.toJson(gameReqEntity));
    }

    /**
     * Asks the server to switch the camera; used when the machine lists one camera uid, so the
     * switch cannot be done by rebinding locally.
     */
    private boolean sendSwitch() {
        GameCtrlEntity gameReqEntity = new GameCtrlEntity();
        gameReqEntity.action = "gameReq";
        gameReqEntity.op = "switchCamera";

        return WsManager.getInstance().send(JsonUtils.toJson(gameReqEntity));
    }

    /**
     * Trims the text and refuses blank input, so "   " is not sent.
     */
    private boolean sendTalk(String msg) {
        String new_msg = msg.trim();
        if (new_msg.length() <= 0) {
            return false;
        }
        ClientDanmuMsgEntity danmuMsgEntity = new ClientDanmuMsgEntity();
        danmuMsgEntity.action = "talk";
        danmuMsgEntity.content = new_msg;
        return WsManager.getInstance().send(JsonUtils.toJson(danmuMsgEntity));
    }

    /**
     * Returns the screen to watching before telling the server: the audience role, and with the
     * CDN route the live player restarts on the first URL.
     */
    private boolean sendGiveup() {
        doSwitchToBroadcaster(false);
        if (mCdnOpenType && mCdns != null && mCdns.length > 0) {
            doRenderAliUi(3);
        }

        GameGiveupEntity gameGiveupEntity = new GameGiveupEntity();
        gameGiveupEntity.action = "gameGiveup";

        return WsManager.getInstance().send(JsonUtils.toJson(gameGiveupEntity));
    }

    /**
     * Registers the user in roomId; sent from initVideoConfig for plain launches and after every
     * socket reconnect.
     */
    private boolean sendEnterRoom() {
        EnterRoomEntity enterRoomEntity = new EnterRoomEntity();
        enterRoomEntity.action = "enterRoom";
        enterRoomEntity.rid = roomId;

        Gson g = new Gson();


        return WsManager.getInstance().send(g.toJson(enterRoomEntity));
    }

    private void disableCtrl() {
        ibCatch.setEnabled(false);
        ibLeft.setEnabled(false);
        ibRight.setEnabled(false);
        ibUp.setEnabled(false);
        ibDown.setEnabled(false);
    }

    private void enableCtrl() {
        tvCatchTips.setVisibility(View.GONE);
        ibCatch.setEnabled(true);
        ibLeft.setEnabled(true);
        ibRight.setEnabled(true);
        ibUp.setEnabled(true);
        ibDown.setEnabled(true);
    }

    /**
     * Ready state: start is enabled, and the game panel and the other player's banner are hidden.
     */
    private void showReadyWidget() {
        rlReady.setVisibility(View.VISIBLE);
        rlGame.setVisibility(View.GONE);
        ibStart.setEnabled(true);
        rlPlayer.setVisibility(View.GONE);
    }

    /**
     * Shows the current player's avatar and name, formatted into room_player_tip.
     */
    private void showPlayerWidget(UserEntity userEntity) {
        rlPlayer.setVisibility(View.VISIBLE);
        ApiRequest.loadCircleImage(mContext,userEntity.avatar,ivPlayer);
        String message = getResources().getString(R.string.room_player_tip);
        message = String.format(message, userEntity.name);
        tvPlayer.setText(message);
    }

    private void showGameWidget() {
        rlReady.setVisibility(View.GONE);
        rlGame.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a fresh task and Timer without scheduling them; the caller schedules. Each run posts
     * a tick with the remaining seconds while mTimeCount is above 0, or the expiry message once it
     * reaches 0 or below, and then decrements the count.
     */
    public void initTimer() {
        destroyTimer();
        mCountTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's thread, so UI updates go through mHandler to the
                // main thread.
                Message msg = new Message();
                if (mTimeCount > 0) {
                    msg.arg1 = mTimeCount;
                    msg.what = MSG_SHOW_COUNTTIME;
                } else {
                    msg.what = MSG_SHOW_TIMEOVER;
                }
                mHandler.sendMessage(msg);
                mTimeCount--;
            }
        };
        mTimer = new Timer();
    }

    /**
     * Cancels and clears both the Timer and its task; null fields are skipped, so repeated calls
     * do nothing more.
     */
    public void destroyTimer() {

        if(mTimer !=null){
            mTimer.cancel();
            mTimer = null;
        }
        if(mCountTimerTask!=null){
            mCountTimerTask.cancel();
            mCountTimerTask=null;
        }
    }

    /**
     * Adds one overlay message due 1200 ms after the overlay's current time, in 14sp text of
     * colour c_fed619 with an opaque black shadow; nothing is added while the overlay is paused.
     */
    private void addDanmaku(boolean islive, String msg) {
        if (mDanmakuView.isPaused()) {
            return;
        }
        BaseDanmaku danmaku = mDanmuContext.mDanmakuFactory.createDanmaku(1);
        if (danmaku == null || mDanmakuView == null) {
            return;
        }

        danmaku.text = msg;
        danmaku.padding = 20;
        danmaku.isLive = islive;
        danmaku.setTime(mDanmakuView.getCurrentTime() + 1200);
        danmaku.textSize = ConvertUtils.sp2px(14);

        danmaku.textColor = mContext.getResources().getColor(R.color.c_fed619);
        danmaku.textShadowColor = 0xFF000000;


        mDanmakuView.addDanmaku(danmaku);

    }

    /**
     * Entry point for PopChatDialog through IChatManager; the send result is not passed back.
     */
    @Override
    public void sendChat(String msg) {
        sendTalk(msg);
    }

    //获取信息
    private void getRoomUserData() {
        // Fetches the user info, stores it in the session and in prefs, then refreshes the coin
        // label. The label is refreshed even when parsing fails, so it shows the previous balance
        // then; request failures are ignored.
        ResponseCallback responseCallback = new ResponseCallback() {

            @Override
            public void onSuccess(String response) {
                Logger.logInfo(response);
                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                    UserInfoModel userInfo = new UserInfoModel(object);
                    UserSession.getInstance().setUserInfo(userInfo);
                    UserSession.getInstance().saveUserToPrefs();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setTvCoinCount(0);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
            }
        };

        HashMap<String, String> params = new HashMap<>();
        ApiRequest.get(this, "http://ww.clawroom.example/api/v1/user/info", params, responseCallback);
    }


    /**
     * Parses the session balance string; a non-numeric value throws NumberFormatException.
     */
    private int getUserBalance() {
        String balance = UserSession.getInstance().getUserInfo().balance;
        return Integer.parseInt(balance);
    }

    /**
     * Plays at full volume; does nothing when room sounds are disabled.
     */
    private void playSound(String sound) {
        if (mSoundPoolHelper != null) {
            mSoundPoolHelper.play(sound, false, (float) 1.0, (float) 1.0);
        }
    }

    private void playSound(String sound, float leftVolume, float rightVolume) {
        if (mSoundPoolHelper != null) {
            mSoundPoolHelper.play(sound, false, leftVolume, rightVolume);
        }
    }

    /**
     * 80 ms pulse used as button feedback.
     */
    public void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(80);
    }


    /**
     * Only called when mMediaPlayer exists, because mAudioManager is created alongside it; true
     * means the music may start.
     */
    public boolean requestAudioFocus() {
        int ret = mAudioManager.requestAudioFocus(this, // AudioManager.OnAudioFocusChangeListener
                AudioManager.STREAM_MUSIC, // audio type
                AudioManager.AUDIOFOCUS_GAIN);
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == ret;
    }

    public boolean abandonAudioFocus() {
        int ret = mAudioManager.abandonAudioFocus(this);
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == ret;
    }

    /**
     * Gaining focus resumes the music; every other change, including transient losses, pauses it.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.i("niodata", "onAudioFocusChange = " + focusChange);
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
            }
        } else {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        }
    }


    /**
     * Runs countdown messages on the main thread. A tick writes the seconds followed by a quote
     * mark into room_timeCount, so arg1 7 shows as 7". The expiry hides the countdown, disables
     * the controls and clicks catch, so a turn that runs out still ends in a catch request.
     */
    class MyHandler extends Handler {
        private WeakReference<Activity> activityReference;

        public MyHandler(Activity activity) {
            activityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_COUNTTIME:
                    int mTimeCount = msg.arg1;
                    String message = getResources().getString(R.string.room_timeCount);
                    message = String.format(message, mTimeCount + "\"");
                    tvTimecount.setText(message);
                    break;
                case MSG_SHOW_TIMEOVER:
                    destroyTimer();
                    tvTimecount.setVisibility(View.GONE);
                    rpvTimecount.setVisibility(View.GONE);
                    disableCtrl();
                    // performClick runs the bound click handler directly, reaching the ib_catch
                    // branch even though disableCtrl has just disabled the button.
                    ibCatch.performClick();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    //---------AliVcPlayer -------------------------
    private SurfaceView mSurfaceView;
    private AliVcMediaPlayer mPlayer;

    /**
     * Prepares the live player's surface and points mUrl at the first stream. When the surface is
     * created it is attached to the player, and size changes are reported to it, so the player
     * must exist by then; initUIandEvent calls initVodPlayer right after this.
     */
    private void initSurface() {
        mUrl = mCdns[0];

        mSurfaceView = new SurfaceView(this);
        SurfaceHolder holder = mSurfaceView.getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
                holder.setKeepScreenOn(true);
                if (mPlayer != null) {
                    mPlayer.setVideoSurface(mSurfaceView.getHolder().getSurface());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (mPlayer != null) {
                    mPlayer.setSurfaceChanged();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
    }

    /**
     * Sets the live player up muted, scaled to fit, in live mode and with a 1000 maximum buffer;
     * its listeners hold the activity weakly. Playback starts only through start().
     */
    private void initVodPlayer() {
        mPlayer = new AliVcMediaPlayer(this, mSurfaceView);
        mPlayer.setPreparedListener(new MyPreparedListener(this));
        mPlayer.setFrameInfoListener(new MyFrameInfoListener(this));
        mPlayer.setErrorListener(new MyErrorListener(this));
        mPlayer.disableNativeLog();
        mPlayer.setMuteMode(true);
        mPlayer.setVideoScalingMode(com.alivc.player.MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        mPlayer.setDefaultDecoder(1);
        mPlayer.setMediaType(com.alivc.player.MediaPlayer.MediaType.Live);
        mPlayer.setMaxBufferDuration(1000);
    }


    private void onError(int errorCode, String errorMsg) {

    }

    void onPrepared() {
    }

    /**
     * The live player's frame callback posts the same GetVideoEvent as the main RTC camera, so
     * either route can unlock start.
     */
    private void onFrameInfoListener() {
        EventBus.getDefault().post(new GetVideoEvent("getVideo"));
    }

    /**
     * Re-applies mute on every start before playing mUrl.
     */
    private void start() {
        if (mPlayer != null) {
            mPlayer.setMuteMode(true);
            mPlayer.prepareAndPlay(mUrl);
        }
    }

    private void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    private void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    private void resume() {
        if (mPlayer != null) {
            mPlayer.play();
        }
    }

    /**
     * Stops the live player, then destroys it during teardown.
     */
    private void destroyPlayer() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.destroy();
        }
    }


    /**
     * Stop followed by start restarts playback on the current mUrl after the URL or the view
     * changes.
     */
    private void replay() {
        stop();
        start();
    }


    /**
     * Puts the live surface alone in the grid under the uid key (3 from every caller), with self
     * uid 0. It then resets mUrl to the first stream, which undoes any URL picked with the switch
     * button, and restarts playback; the call is dropped after finish().
     */
    private void doRenderAliUi(final int uid) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                mUidsList.clear();

                mUidsList.put(uid, mSurfaceView);
                mGridVideoViewContainer.initViewContainer(getApplicationContext(), 0, mUidsList);

                mUrl = mCdns[0];
                replay();

            }
        });
    }

    /**
     * Sets mUrl at once and restarts playback on the UI thread; the grid is left as it is.
     */
    private void doSwitchAliUi(String url) {

        mUrl = url;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                replay();
            }
        });
    }

    /**
     * The three player listeners are static and reach the activity through a weak reference, so
     * the player does not keep a finished activity alive; callbacks that arrive after the activity
     * is collected are ignored.
     */
    private static class MyPreparedListener implements com.alivc.player.MediaPlayer.MediaPlayerPreparedListener {
        private WeakReference<LiveRoomActivity> activityWeakReference;

        public MyPreparedListener(LiveRoomActivity activity) {
            activityWeakReference = new WeakReference<LiveRoomActivity>(activity);
        }

        @Override
        public void onPrepared() {
            LiveRoomActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onPrepared();
            }
        }
    }

    private static class MyFrameInfoListener implements com.alivc.player.MediaPlayer.MediaPlayerFrameInfoListener {
        private WeakReference<LiveRoomActivity> activityWeakReference;

        public MyFrameInfoListener(LiveRoomActivity activity) {
            activityWeakReference = new WeakReference<LiveRoomActivity>(activity);
        }

        @Override
        public void onFrameInfoListener() {
            LiveRoomActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onFrameInfoListener();
            }
        }
    }

    private static class MyErrorListener implements com.alivc.player.MediaPlayer.MediaPlayerErrorListener {
        private WeakReference<LiveRoomActivity> activityWeakReference;

        public MyErrorListener(LiveRoomActivity activity) {
            activityWeakReference = new WeakReference<LiveRoomActivity>(activity);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            LiveRoomActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onError(errorCode, errorMsg);
            }
        }
    }

    /**
     * Share outcomes are only reported as toasts: success, failure with the error message, or
     * cancel.
     */
    private ShareHelper.ShareCallback mShareCallback = new ShareHelper.ShareCallback() {

        @Override
        public void onStart(SHARE_MEDIA shareMedia) {
        }

        @Override
        public void onResult(SHARE_MEDIA shareMedia) {
            Toast.makeText(LiveRoomActivity.this, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
            Toast.makeText(LiveRoomActivity.this, "失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA shareMedia) {
            Toast.makeText(LiveRoomActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * A login is required before the pay screen opens.
     */
    private void startPayActivity() {

        if (UserSession.getInstance() == null || !UserSession.getInstance().isLoggedIn()) {
            startLoginActivity();
        } else {
            HYPayOtherActivity.start(this);
        }
    }

    /**
     * Opens the catch history screen; the help button reaches it only outside a turn.
     */
    private void startHelpActivity() {
        Logger.logInfo("抓取记录");
        HYCatchHistoryActivity.start(this);

    }

    private void showLoginWindow() {

        if (UserSession.getInstance() == null || !UserSession.getInstance().isLoggedIn()) {
            new HYLoginHintDialog().show(getFragmentManager(), "LiveRoomActivity");
        }
    }

    /**
     * Sends the user to login through a hint dialog whose intent reopens this room afterwards. The
     * room is packed into RoomBean JSON under model with fromNotification set, so the reopened
     * activity takes the notification branch of initUIandEvent. Promotion is set to false because
     * price already holds the amount charged.
     */
    private void startLoginActivity() {

        Intent selfIntent = new Intent(this, HYLoginActivity.class);
        selfIntent.putExtra("fromNotification", true);
        selfIntent.putExtra("after_open", "go_activity");
        selfIntent.putExtra("activity", "com.brasaren.wkzww.room.ui.LiveRoomActivity");

        PushMsgBean.ExtraBean.RoomBean bean = new PushMsgBean.ExtraBean.RoomBean();
        bean.setId(roomId);
        bean.setPrice(price);
        bean.setPromotionType(false);
        PushMsgBean.ExtraBean.RoomBean.ProductBean product = new PushMsgBean.ExtraBean.RoomBean.ProductBean();
        product.setImages(product_image_url);
        product.setName(product_name);
        bean.setProduct(product);
        bean.setAppIdVideo(mAppId);
        bean.setMachineId(mChannelId);

        List<String> cameras = new ArrayList<>();
        cameras.add(""+mCamera1);
        // mCamera2 is -1 for single-camera rooms and 0 when no cameras were given, so only a real
        // second camera is written back; for example, cameras 101 and -1 become ["101"].
        if (mCamera2 != -1 && mCamera2 != 0) {
            cameras.add("" + mCamera2);
        }
        bean.setCameras(cameras);
        bean.setCameraType(mCameraType);
        bean.setCdns(mCdns);
        bean.setCdnOpenType(mCdnOpenType);

        selfIntent.putExtra("model", JsonUtils.toJson(bean));
        HYLoginHintDialog dialog = new HYLoginHintDialog();
        dialog.setExtraIntent(selfIntent);
        dialog.show(getFragmentManager(), "LiveRoomActivity");
    }
}
