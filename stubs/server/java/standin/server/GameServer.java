// The stand-in game server (a plain stand-in, not the real service): okhttp's MockWebServer on
// this machine, port 80 (http, ws) and 443 (https, wss), routing by path, answering from State.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static standin.server.State.obj;

/**
 * Host ww.claw-game.example and any JSON body (ApiRequest.postJson reads only this form) answer
 * {"status":"200","msg","data"}, every other request {"status":"SUCC","code":"2000","msg","entity"};
 * a failure puts its code (ErrorCodes: 4001010 token invalid, 4001011 token error, ...) in status
 * or code. Users are known by the token header.
 * <p>
 * The TLS key (stubs/server/server.p12, trusted through stubs/server/trust.p12, password standin) is
 * made with (the SAN lists every host of stubs/hosts):
 * <pre>
 * keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=stand-in game server"
 *   -ext "SAN=dns:localhost,dns:api.example,..." -storetype PKCS12 -keystore server.p12 -storepass standin -keypass standin
 * keytool -exportcert -alias standin -keystore server.p12 -storepass standin -file standin.cer
 * keytool -importcert -noprompt -alias standin -file standin.cer -storetype PKCS12 -keystore trust.p12 -storepass standin
 * </pre>
 */
public final class GameServer extends Dispatcher {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String TOKEN_INVALID = "4001010", TOKEN_ERROR = "4001011";
    private static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());
    private static GameServer running;
    private final State state = new State();
    private final RoomHub hub = new RoomHub(state);
    private final Map<String, byte[]> images = new HashMap<>();

    /** Starts the server once per JVM and returns it. */
    public static synchronized GameServer start() {
        if (running == null) {
            try {
                LOG.setLevel(Level.WARNING);
                GameServer s = new GameServer();
                s.listen(80, false);
                s.listen(443, true);
                running = s;
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        return running;
    }

    public static State state() {
        return start().state;
    }

    /** A test's call (the app never makes it): the payment of an order has arrived. */
    public static boolean markOrderPaid(String orderNumber) {
        State s = state();
        synchronized (s) {
            State.Order o = s.orders.get(orderNumber);
            if (o == null || !"UNPAID".equals(o.status)) {
                return false;
            }
            o.status = "SUCCESS";
            if (o.item.days > 0) {
                LocalDate until = o.user.cardUntil.get(o.item.type), today = LocalDate.now();
                o.user.cardUntil.put(o.item.type, (until == null || until.isBefore(today) ? today.minusDays(1) : until).plusDays(o.item.days));
            } else {
                s.addCoins(o.user, o.item.wawaAmount + o.item.giveAmount, "充值 " + o.item.desc);
            }
            return true;
        }
    }

    private void listen(int port, boolean tls) throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(this);
        server.setProtocolNegotiationEnabled(false);
        if (tls) {
            char[] pass = "standin".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream("stubs/server/server.p12")) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            server.useHttps(ctx.getSocketFactory(), false);
        }
        server.start(InetAddress.getLoopbackAddress(), port);
    }

    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg, null, false, false);
            this.code = code;
        }
    }

    private static final class Req {
        String host, path, body, token, userId;
        final Map<String, String> p = new HashMap<>();

        String p(String key) {
            return p.getOrDefault(key, "");
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(p(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    @Override
    public MockResponse dispatch(RecordedRequest rq) {
        Req r = new Req();
        r.host = String.valueOf(rq.getHeader("Host")).replaceAll(":\\d+$", "");
        HttpUrl url = HttpUrl.parse("http://localhost" + rq.getPath());
        if (url == null) {
            return new MockResponse().setResponseCode(400);
        }
        r.path = url.encodedPath().replaceAll("/+", "/").replaceAll("/+$", "");
        r.body = rq.getBody().readUtf8();
        r.token = rq.getHeader("token");
        r.userId = rq.getHeader("userId");
        String type = String.valueOf(rq.getHeader("Content-Type"));
        add(r.p, url);
        if (type.contains("form-urlencoded")) {
            add(r.p, HttpUrl.parse("http://localhost/?" + r.body));
        }
        try {
            if (r.path.equals("/catchToy")) {
                return new MockResponse().withWebSocketUpgrade(hub.connection());
            } else if (r.path.matches(".*\\.(png|jpg|ico)")) {
                return image(r.path);
            } else if (r.path.endsWith(".apk")) {
                return apk();
            }
            synchronized (state) {
                if (r.path.endsWith(".html")) {
                    return page(r);
                }
                String code = "2000", msg = "成功";
                Object data;
                try {
                    data = api(r);
                    if (data == null) {
                        return new MockResponse().setResponseCode(404);
                    }
                } catch (Fail f) {
                    code = f.code;
                    msg = f.getMessage();
                    data = null;
                }
                Map<String, Object> answer = r.host.equals("ww.claw-game.example") || type.startsWith("application/json")
                        ? obj("status", code.equals("2000") ? "200" : code, "msg", msg, "data", data)
                        : obj("status", "SUCC", "code", code, "msg", msg, "entity", data);
                return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(answer));
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return new MockResponse().setResponseCode(500);
        }
    }

    private static void add(Map<String, String> p, HttpUrl u) {
        if (u != null) {
            for (String n : u.queryParameterNames()) {
                p.put(n, u.queryParameter(n));
            }
        }
    }

    private static boolean blank(String s) {
        return s == null || s.isEmpty() || s.equals("null");
    }

    /** The user of a token, who must have the user id given (null: none given). */
    static State.User holder(State state, String token, String userId) {
        State.User u = state.tokens.get(token);
        if (u == null) {
            throw new Fail(TOKEN_INVALID, "登录已失效，请重新登录");
        } else if (userId != null && !userId.equals(String.valueOf(u.id))) {
            throw new Fail(TOKEN_ERROR, "登录信息错误，请重新登录");
        }
        return u;
    }

    /** The user of the request's token; null without a token. */
    private State.User guest(Req r) {
        return blank(r.token) ? null : holder(state, r.token, blank(r.userId) || r.userId.equals("-1") ? null : r.userId);
    }

    private State.User user(Req r) {
        State.User u = guest(r);
        if (u == null) {
            throw new Fail(TOKEN_INVALID, "请先登录");
        }
        return u;
    }

    /** The answer's data for an API path, null for an unknown path. */
    private Object api(Req r) {
        State.User u;
        LocalDate today = LocalDate.now();
        switch (r.path) {
            case "/api/v1/room/list": {
                List<Object> rooms = new ArrayList<>();
                for (State.Room room : state.rooms) {
                    rooms.add(room(room));
                }
                Map<String, Object> m = paged("rooms", rooms, r);
                m.put("banners", banners("1"));
                m.put("categories", state.categories);
                return m;
            }
            case "/api/v1/room/banners":
                return banners(r.p("type"));
            case "/api/v1/room/info": {
                State.Room room = state.room(r.i("roomId", 0));
                if (room == null) {
                    throw new Fail("4004", "房间不存在");
                }
                return room(room);
            }
            case "/api/v1/room/card/show":
                u = guest(r);
                return obj("isShow", u != null && (canTake(u, "WEEK") || canTake(u, "MONTH")), "shortcuts", state.shortcuts);
            case "/api/v1/user/info":
                // No token (a viewer not logged in): ErrorCodes.USER_INFO_FAILED, not a token error.
                u = guest(r);
                if (u == null) {
                    throw new Fail("3001", "获取用户信息失败");
                }
                return u.info();
            case "/api/v1/user/remind": {
                u = guest(r);
                List<State.Message> list = u == null ? new ArrayList<>() : messages(u);
                return obj("isShow", !list.isEmpty() && list.get(0).id > u.readUpTo);
            }
            case "/api/v1/user/sign": {
                u = user(r);
                boolean first = !today.equals(u.signDate);
                if (first) {
                    u.signDays = today.minusDays(1).equals(u.signDate) ? u.signDays % 7 + 1 : 1;
                    u.signDate = today;
                }
                int coins = 5 + 5 * u.signDays;
                if (first) {
                    state.addCoins(u, coins, "每日签到");
                }
                return obj("isFirst", first, "wawaAmount", coins, "text", "连续签到第" + u.signDays + "天，获得" + coins + "游戏币");
            }
            case "/api/v1/user/card": {
                u = user(r);
                State.PayItem card = card(r.p("type"));
                if (card == null || !held(u, card.type)) {
                    return obj("result", 0, "desc", "您还没有购买" + (card == null ? "" : card.desc.substring(0, 2)));
                }
                if (!canTake(u, card.type)) {
                    return obj("result", 0, "desc", "今天已经领取过了");
                }
                u.cardTaken.put(card.type, today);
                state.addCoins(u, card.daily, card.desc.substring(0, 2) + "每日领取");
                return obj("result", 1, "desc", "领取成功，获得" + card.daily + "游戏币");
            }
            case "/api/v1/user/notification": {
                u = user(r);
                List<State.Message> list = messages(u);
                if (!list.isEmpty()) {
                    u.readUpTo = Math.max(u.readUpTo, list.get(0).id);
                }
                return paged("list", list, r);
            }
            case "/api/v1/user/consume/detail": {
                State.User me = user(r);
                return paged("list", newest(state.consumes, c -> c.user == me), r);
            }
            case "/api/v1/user/feedback/add":
                u = user(r);
                if (r.p("text").trim().isEmpty() || r.p("qq").trim().isEmpty()) {
                    return obj("result", 0);
                }
                state.feedback.add(obj("userId", u.id, "qq", r.p("qq"), "text", r.p("text"), "createTime", State.now()));
                return obj("result", 1);
            case "/api/v1/invite/info":
                u = user(r);
                return obj("invitationCode", u.invitationCode, "invitationGiveAmount", state.inviteGive,
                        "invitationUpperLimitAmount", state.inviteLimit);
            case "/api/v1/invite/convert": {
                u = user(r);
                State.User friend = null;
                for (State.User f : state.users.values()) {
                    if (f.invitationCode.equalsIgnoreCase(r.p("friendCode").trim())) {
                        friend = f;
                    }
                }
                if (friend == null) {
                    throw new Fail("4002", "邀请码不存在");
                } else if (friend == u) {
                    throw new Fail("4002", "不能填写自己的邀请码");
                } else if (u.invitedBy != 0) {
                    throw new Fail("4002", "您已经填写过邀请码了");
                }
                u.invitedBy = friend.id;
                state.addCoins(u, state.inviteGive, "填写邀请码奖励");
                int give = Math.min(state.inviteGive, state.inviteLimit - friend.inviteReward);
                if (give > 0) {
                    friend.inviteReward += give;
                    state.addCoins(friend, give, "邀请好友奖励");
                }
                return obj("result", 1);
            }
            case "/api/v1/welfare/convert": {
                u = user(r);
                String code = r.p("code").trim().toUpperCase();
                Integer coins = state.welfareCodes.get(code);
                if (coins == null) {
                    throw new Fail("4003", "兑换码无效");
                } else if (!u.welfareUsed.add(code)) {
                    throw new Fail("4003", "该兑换码已经兑换过了");
                }
                state.addCoins(u, coins, "福利码兑换");
                return obj("result", 1);
            }
            case "/api/v1/pay/recharge/menu": {
                u = guest(r);
                List<Object> charge = menu(u, it -> it.type.equals("OWN"));
                // The old recharge screen (HYPayActivity, host api.example) reads a plain array.
                return r.host.equals("api.example") ? charge : obj("charge", charge, "cards", menu(u, it -> it.days > 0));
            }
            case "/api/v1/pay/recharge/menu/replace":
                return menu(guest(r), it -> it.type.equals("REPLACE"));
            case "/api/v1/pay/place/order": {
                u = user(r);
                State.PayItem it = state.item(r.p("menuId"));
                String pay = r.p("paymentType");
                if (it == null) {
                    return obj("retcode", "4004", "retmsg", "充值项不存在");
                } else if (!pay.equals("WX") && !pay.equals("ALI")) {
                    return obj("retcode", "4005", "retmsg", "不支持的支付方式");
                }
                State.Order o = new State.Order();
                o.number = "P" + (100000 + state.orders.size() + 1);
                o.user = u;
                o.item = it;
                o.paymentType = pay;
                state.orders.put(o.number, o);
                Object entity = pay.equals("WX") ? obj("payment_type", "WX", "params", GSON.toJson(wxParams(o)))
                        : obj("payment_type", "ALI", "body", "out_trade_no=" + o.number + "&total_amount=" + it.amount + "&subject=" + it.desc);
                return obj("orderNumber", o.number, "payInfo", GSON.toJson(obj("code", "200", "entity", GSON.toJson(entity))));
            }
            case "/api/v1/pay/place/order/result": {
                u = user(r);
                State.Order o = state.orders.get(r.p("orderNumber"));
                if (o == null || o.user != u) {
                    return obj("result", 2, "desc", "FAIL");
                }
                return obj("result", o.status.equals("SUCCESS") ? 1 : o.status.equals("FAIL") ? 2 : 0, "desc", o.status);
            }
            case "/api/v1/user/redpacket": {
                u = user(r);
                State.Order o = state.orders.get(r.p("orderNumber"));
                if (o == null || o.user != u || !o.status.equals("SUCCESS") || !o.item.redpacket) {
                    return obj("result", 0, "desc", "没有可领取的红包", "redpacketAmount", 0);
                } else if (o.redpacket != null) {
                    return obj("result", 0, "desc", "红包已经领取过了", "redpacketAmount", o.redpacket);
                }
                // 1 to 20 coins, from the order's number.
                o.redpacket = 1 + Math.floorMod(o.number.hashCode(), 20);
                state.addCoins(u, o.redpacket, "充值红包");
                return obj("result", 1, "desc", "恭喜获得红包", "redpacketAmount", o.redpacket);
            }
            case "/api/v1/user/game/history": {
                State.User me = user(r);
                boolean all = !r.p("scope").equals("catched");
                return paged("lists", newest(state.records, rec -> rec.user == me && (all || rec.state != 2)), r);
            }
            case "/api/v1/user/address/list":
                u = user(r);
                return obj("addressInfo", u.address == null ? "" : u.address, "postage", state.postage,
                        "packageUnderLimit", state.packageUnderLimit,
                        "deliveryText", "满" + state.packageUnderLimit + "个娃娃包邮，不足需付" + state.postage + "游戏币邮费",
                        "convertText", "娃娃可兑换成游戏币，兑换后不能再发货");
            case "/api/v1/user/address/add":
                u = user(r);
                if (r.p("receiverName").trim().isEmpty() || !r.p("receiverTel").matches("1\\d{10}") || r.p("address").trim().isEmpty()) {
                    throw new Fail("4000", "收货信息不完整");
                }
                u.address = obj("receiverName", r.p("receiverName"), "receiverTel", r.p("receiverTel"), "address", r.p("address"));
                return obj("result", 1);
            case "/api/v1/user/delivery": {
                u = user(r);
                List<State.Record> dolls = dolls(u, r.body);
                if (u.address == null) {
                    return obj("result", 0, "desc", "请先填写收货地址");
                }
                if (dolls.size() < state.packageUnderLimit) {
                    if (u.balance < state.postage) {
                        return obj("result", 0, "desc", "游戏币不足以支付邮费");
                    }
                    state.addCoins(u, -state.postage, "邮费");
                }
                for (State.Record d : dolls) {
                    d.state = 3;
                    d.orderNumber = "D" + d.gameNumber;
                }
                state.message(u, "已为您申请发货" + dolls.size() + "个娃娃，我们会尽快寄出", "");
                return obj("result", 1, "desc", "申请发货成功");
            }
            case "/api/v1/user/convert": {
                u = user(r);
                int coins = 0;
                for (State.Record d : dolls(u, r.body)) {
                    d.state = 4;
                    coins += d.product.refundPrice;
                }
                state.addCoins(u, coins, "娃娃兑换游戏币");
                return obj("result", 1, "desc", "兑换成功");
            }
            case "/api/v1/user/appeal": {
                u = user(r);
                State.Record rec = state.record(r.i("gameId", 0));
                if (rec == null || rec.user != u || rec.isAppeal == 1 || r.p("contact").trim().isEmpty() || r.p("text").isEmpty()) {
                    return obj("result", 0);
                }
                rec.isAppeal = 1;
                return obj("result", 1);
            }
            case "/api/v1/download":
                return state.release;
            case "/user/thirdpartylogin/wxlogin":
                return login("wx:", r.p("code"), "微信用户");
            case "/hyuser/thirdpartylogin/qqlogin":
                if (r.p("accesstoken").isEmpty()) {
                    throw new Fail("4000", "QQ授权无效");
                }
                return login("qq:", r.p("openid"), "QQ用户");
            case "/hyuser/checktoken":
                return obj("token", state.issueToken(holder(state, r.p("token"), r.p("userid"))));
            case "/hyuser/logout":
                state.tokens.remove(r.p("token"));
                return obj("result", 1);
            default:
                return null;
        }
    }

    /** A user comes into being at the first login with a WeChat code or a QQ openid. */
    private Object login(String kind, String id, String name) {
        if (id.trim().isEmpty()) {
            throw new Fail("4000", "登录参数错误");
        }
        State.User u = state.account(kind + id);
        if (u == null) {
            u = state.newUser(kind + id, name);
            u.nickname = name + u.id;
        }
        return obj("token", state.issueToken(u), "userinfo", obj("id", u.id, "nickname", u.nickname, "picture", u.icon));
    }

    private Map<String, Object> room(State.Room r) {
        State.Machine m = state.machines.get(r.machineId);
        return obj("id", r.id, "name", r.name, "newcover", State.IMG + "room/" + r.id + ".png", "price", r.price,
                "state", r.repair ? 3 : m.player != null ? 1 : 0, "categoryId", r.categoryId,
                "machineId", r.machineId, "appIdVideo", State.VIDEO_APP_ID, "cameras", r.cameras, "cdns", r.cdns,
                "cdnOpenType", r.cdnOpenType, "cameraType", r.cameraType, "product", r.product,
                "promotionType", r.promotion, "promotionPrice", r.promotionPrice, "endTime", r.endTime);
    }

    /** Banners of one place ("1" home, "4" recharge screen); a room banner carries its room's JSON in h5Url. */
    private List<Object> banners(String place) {
        List<Object> list = new ArrayList<>();
        for (State.Banner b : state.banners) {
            if (b.place.equals(place)) {
                JsonObject j = GSON.toJsonTree(b).getAsJsonObject();
                if (b.actionType == 4) {
                    j.addProperty("h5Url", GSON.toJson(room(state.room(b.roomId))));
                }
                list.add(j);
            }
        }
        return list;
    }

    private Map<String, Object> paged(String key, List<?> list, Req r) {
        int size = Math.max(1, r.i("size", 20)), page = Math.max(1, r.i("page", 1));
        int from = (int) Math.min(list.size(), (page - 1L) * size);
        return obj(key, list.subList(from, Math.min(list.size(), from + size)), "page", obj("totalCount", list.size()));
    }

    /** The entries that keep lets through, the newest first. */
    private static <T> List<T> newest(List<T> all, Predicate<T> keep) {
        List<T> list = new ArrayList<>();
        for (T t : all) {
            if (keep.test(t)) {
                list.add(0, t);
            }
        }
        return list;
    }

    private List<State.Message> messages(State.User u) {
        return newest(state.messages, m -> m.user == null || m.user == u);
    }

    private State.PayItem card(String type) {
        for (State.PayItem it : state.payItems) {
            if (it.days > 0 && it.type.equals(type)) {
                return it;
            }
        }
        return null;
    }

    private boolean held(State.User u, String type) {
        LocalDate until = u.cardUntil.get(type);
        return until != null && !LocalDate.now().isAfter(until);
    }

    private boolean canTake(State.User u, String type) {
        return held(u, type) && !LocalDate.now().equals(u.cardTaken.get(type));
    }

    /** The pay items that keep lets through, with what the user (null: none) has bought and may take. */
    private List<Object> menu(State.User u, Predicate<State.PayItem> keep) {
        boolean paid = false;
        for (State.Order o : state.orders.values()) {
            paid |= o.user == u && o.status.equals("SUCCESS");
        }
        List<Object> list = new ArrayList<>();
        for (State.PayItem it : state.payItems) {
            if (keep.test(it)) {
                JsonObject j = GSON.toJsonTree(it).getAsJsonObject();
                j.addProperty("isFirstRecharge", !paid);
                j.addProperty("isPurchase", u != null && held(u, it.type));
                j.addProperty("isGet", u != null && canTake(u, it.type));
                list.add(j);
            }
        }
        return list;
    }

    /** WeChat's pay parameters for an order, signed over the others (MD5). */
    private static Map<String, Object> wxParams(State.Order o) {
        Map<String, Object> p = obj("appid", "standin-wx-app", "noncestr", Integer.toHexString(o.number.hashCode()),
                "package", "Sign=WXPay", "partnerid", "standin-partner", "prepayid", "wx" + o.number,
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        // The text to sign joins each key=value pair in the order this map yields them, each
        // followed by '&', and adds no merchant key; WeChat Pay's own MD5 sign instead sorts the
        // keys by name and ends the text with the merchant's API key before hashing.
        p.forEach((k, v) -> text.append(k).append('=').append(v).append('&'));
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            p.put("sign", String.format("%032X", new java.math.BigInteger(1, md5)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return p;
    }

    /** The user's caught dolls (state 1) named by the JSON array of record ids in the body. */
    private List<State.Record> dolls(State.User u, String body) {
        List<State.Record> list = new ArrayList<>();
        try {
            for (JsonElement id : JsonParser.parseString(body).getAsJsonArray()) {
                int i = id.getAsInt();
                State.Record rec = state.record(i);
                if (rec == null || rec.user != u || rec.state != 1) {
                    throw new Fail("4000", "娃娃" + i + "不能处理");
                }
                list.add(rec);
            }
        } catch (RuntimeException e) {
            throw e instanceof Fail ? (Fail) e : new Fail("4000", "参数错误");
        }
        if (list.isEmpty()) {
            throw new Fail("4000", "请选择娃娃");
        }
        return list;
    }

    private MockResponse page(Req r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1), text;
        State.User u = state.users.get((long) r.i(name.equals("payforfriend.html") ? "userid" : "uid", 0));
        switch (name) {
            case "payforfriend.html":
                State.PayItem it = state.item(r.p("id"));
                text = u == null || it == null ? "代付链接无效" : "请为 " + u.nickname + "（ID:" + u.id + "）代付：" + it.desc + "，￥" + it.amount;
                break;
            case "rules.html":
                text = "每局" + state.gameSeconds + "秒，爪子停在娃娃上方时下爪即可抓中；娃娃满" + state.packageUnderLimit + "个包邮。";
                break;
            case "recharge_rules.html":
                text = "游戏币充值后不可退还；周卡、月卡购买后在有效期内每天领取一次。";
                break;
            case "index.html":
            case "share.html":
                text = "一起来抓娃娃吧！" + (u == null ? "" : u.nickname + " 的邀请码：" + u.invitationCode);
                break;
            default:
                return new MockResponse().setResponseCode(404);
        }
        text = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><p>" + text + "</p></body></html>");
    }

    /** A 64 x 64 PNG in one colour from the path. */
    private synchronized MockResponse image(String path) throws IOException {
        byte[] png = images.get(path);
        if (png == null) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(Color.getHSBColor((path.hashCode() & 255) / 255f, 0.45f, 0.95f));
            g.fillRect(0, 0, 64, 64);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            images.put(path, png = out.toByteArray());
        }
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png));
    }

    /** The current release's package: a zip of about 200 KB (so a download shows progress). */
    private MockResponse apk() throws IOException {
        String line;
        synchronized (state) {
            line = "stand-in package " + state.release.versionName + " (" + state.release.versionCode + ")\n";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.setLevel(0);
            // The archive holds this one text entry and no AndroidManifest.xml or code, unlike an
            // APK that Android's package installer accepts, which must carry a manifest; here it
            // serves only as bytes for the app to download.
            zip.putNextEntry(new ZipEntry("release.txt"));
            for (int size = 0; size < 200_000; size += line.length()) {
                zip.write(line.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive").setBody(new Buffer().write(out.toByteArray()));
    }
}
