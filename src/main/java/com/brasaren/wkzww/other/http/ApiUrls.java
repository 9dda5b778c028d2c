/*
 * Holds the server endpoints as string constants on three hosts: the game API host in BASE_URL,
 * the account host in HY_USER_URL, and a WebSocket host. The host an address is on decides how
 * ApiRequest.request parses its reply. Addresses that contain BASE_URL get the status/data
 * envelope with "200" as success. Addresses on HY_USER_URL get the status/code/entity envelope
 * with "SUCC" and "2000". The first group writes the game host out in full rather than building on
 * BASE_URL, so changing BASE_URL alone leaves those constants unchanged. The later constants are
 * built by joining a host constant with a path, so they follow their host.
 */
package com.brasaren.wkzww.other.http;

public class ApiUrls {

    /**
     * The full literal contains the BASE_URL text, so request parses its reply with
     * handleResponse.
     */
    public static final String NOTIFICATION_URL = "http://ww.claw-game.example/api/v1/user/notification";

    public static final String CONSUME_DETAIL_URL = "http://ww.claw-game.example/api/v1/user/consume/detail";
    public static final String ORDER_RESULT_URL = "http://ww.claw-game.example/api/v1/pay/place/order/result";
    public static final String FEEDBACK_ADD_URL = "http://ww.claw-game.example/api/v1/user/feedback/add";
    public static final String RECHARGE_MENU_REPLACE_URL = "http://ww.claw-game.example/api/v1/pay/recharge/menu/replace";
    public static final String ROOM_BANNERS_URL = "http://ww.claw-game.example/api/v1/room/banners";
    public static final String SIGN_URL = "http://ww.claw-game.example/api/v1/user/sign";
    public static final String CARD_URL = "http://ww.claw-game.example/api/v1/user/card";
    public static final String ROOM_CARD_SHOW_URL = "http://ww.claw-game.example/api/v1/room/card/show";
    public static final String ROOM_INFO_URL = "http://ww.claw-game.example/api/v1/room/info";
    public static final String APPEAL_URL = "http://ww.claw-game.example/api/v1/user/appeal";
    public static final String WELFARE_CONVERT_URL = "http://ww.claw-game.example/api/v1/welfare/convert";
    public static final String REMIND_URL = "http://ww.claw-game.example/api/v1/user/remind";
    /**
     * This points to an HTML page on the game host rather than an API path.
     */
    public static final String PAY_FOR_FRIEND_URL = "http://ww.claw-game.example/payforfriend.html";
    public static final String REDPACKET_URL = "http://ww.claw-game.example/api/v1/user/redpacket";
    /**
     * Used both as a prefix for later constants and as the substring test in ApiRequest.request
     * that selects handleResponse.
     */
    public static final String BASE_URL = "http://ww.claw-game.example";
    /**
     * Requests to this host do not contain BASE_URL, so request parses them with
     * handleBizResponse.
     */
    public static final String HY_USER_URL = "http://user.account-center.example";
    /**
     * Uses the ws scheme, so it is a WebSocket address rather than an HTTP endpoint.
     */
    public static final String CATCH_TOY_WS_URL = "ws://room-wawa.claw-game.example/catchToy";

    /**
     * 主页
     */
    public static final String INDEX_URL = BASE_URL + "/index.html";
    /**
     * 规则
     */
    public static final String RULES_URL = BASE_URL + "/rules.html";
    /**
     * 引导页
     */
    public static final String GUIDE_URL = BASE_URL + "/guide.html";
    /**
     * 分享页
     */
    public static final String SHARE_URL = BASE_URL + "/share.html";
    /**
     * 充值规则
     */
    public static final String RECHARGE_RULES_URL = BASE_URL + "/recharge_rules.html";
    /**
     * A single image file on a separate media host.
     */
    public static final String IMAGE_URL = "http://img.media-cdn.example/lc06_iptv/201712/13/20/09/312.jpg";

    //下载地址
    public static final String DOWNLOAD_URL = ApiUrls.BASE_URL + "/api/v1//download/";
    //以下为第三方登录接口
    public static final String WX_LOGIN_URL = HY_USER_URL + "/hyuser/thirdpartylogin/wxlogin";
    /**
     * Built on HY_USER_URL like WX_LOGIN_URL, so its replies use the status/code/entity envelope.
     */
    public static final String QQ_LOGIN_URL = HY_USER_URL + "/hyuser/thirdpartylogin/qqlogin";
    public static final String CHECK_TOKEN_URL = HY_USER_URL + "/hyuser/checktoken";
    /**
     * Built on BASE_URL, unlike the account endpoints around it, so request parses its reply with
     * handleResponse.
     */
    public static final String USER_UPDATE_URL = BASE_URL + "/api/v1/user/update";
    public static final String USER_INFO_URL = BASE_URL + "/api/v1/user/info";
    /**
     * Logging out on the server goes to the account host. Clearing the local session is done
     * separately by UserSession.logout.
     */
    public static final String LOGOUT_URL = HY_USER_URL + "/hyuser/logout";
    public static final String ROOM_LIST_URL = BASE_URL + "/api/v1/room/list";//房间列表
    public static final String GAME_HISTORY_URL = BASE_URL + "/api/v1/user/game/history";//游戏记录
    public static final String RECHARGE_MENU_URL = BASE_URL + "/api/v1/pay/recharge/menu";//充值选项列表
    public static final String ADDRESS_ADD_URL = BASE_URL + "/api/v1/user/address/add";//添加用户收货地址
    public static final String ADDRESS_LIST_URL = BASE_URL + "/api/v1/user/address/list";//用户收货地址列表
    public static final String DELIVERY_URL = BASE_URL + "/api/v1/user/delivery";//发货

    public static final String PLACE_ORDER_URL = BASE_URL + "/api/v1/pay/place/order";//充值下单

    public static final String USER_CONVERT_URL = BASE_URL + "/api/v1/user/convert";//兑换

    public static final String INVITE_INFO_URL = BASE_URL + "/api/v1/invite/info";//邀请信息

    public static final String INVITE_CONVERT_URL = BASE_URL + "/api/v1/invite/convert";//邀请兑换
}
