// The stand-in game server (a plain stand-in, not the real service): everything it knows, in
// memory. A small seed so that the screens show something; the rest comes from what was sent.
package standin.server;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds all of the server's data in memory: game rules that can be changed, users and their login
 * tokens, rooms and the claw machines they share, game records, messages and the coin history. The
 * constructor seeds three categories, five rooms on four machines, banners, shortcuts, pay items,
 * welfare codes, two messages for everyone and one demo user. Helper methods give new rooms,
 * records and messages the next number after the current list size, and new users 10000 plus the
 * current count. Every balance change goes through addCoins, which also adds an entry to consumes.
 */
public class State {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String IMG = "http://img.example/", WEB = "http://ww.claw-game.example/";
    /** appIdVideo of the seed rooms: the app's video app id (its string kedie_app_id). */
    public static final String VIDEO_APP_ID = "YOUR_VIDEO_APP_ID";

    // Rules; a test may change them.
    public int gameSeconds = 30, waitSeconds = 10, grid = 5;
    public int newUserCoins = 100, postage = 100, packageUnderLimit = 2, inviteGive = 20, inviteLimit = 200;
    public Release release = new Release();

    public final Map<Long, User> users = new LinkedHashMap<>();
    public final Map<String, User> tokens = new HashMap<>();
    public final List<Category> categories = new ArrayList<>();
    public final List<Room> rooms = new ArrayList<>();
    public final Map<String, Machine> machines = new HashMap<>();
    public final List<Banner> banners = new ArrayList<>();
    public final List<Shortcut> shortcuts = new ArrayList<>();
    public final List<PayItem> payItems = new ArrayList<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final List<Record> records = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<Consume> consumes = new ArrayList<>();
    public final Map<String, Integer> welfareCodes = new HashMap<>();
    public final List<Map<String, Object>> feedback = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    public static class User {
        public long id, invitedBy;
        public int balance, times, inviteReward, signDays;
        public String account, nickname, icon, invitationCode;
        public LocalDate signDate;
        public long readUpTo;
        public Map<String, Object> address;
        public final Map<String, LocalDate> cardUntil = new HashMap<>(), cardTaken = new HashMap<>();
        public final Set<String> welfareUsed = new HashSet<>();

        Map<String, Object> info() {
            return obj("id", id, "nickname", nickname, "icon", icon, "balance", balance, "times", times);
        }

        Map<String, Object> ws() {
            return obj("uid", id, "name", nickname, "avatar", icon);
        }
    }

    public static class Category {
        public int id;
        public String name;
    }

    public static class Product {
        public int refundPrice;
        public String name, images;
    }

    public static class Room {
        public int id, categoryId, price, promotionPrice;
        public String name, machineId, cameraType = "front", endTime = "";
        public boolean repair, promotion, cdnOpenType;
        public int[] cameras;
        public String[] cdns = {};
        public Product product;

        /** The price of a game now: the promotion price until the promotion ends. */
        public int currentPrice() {
            return promotion && LocalDateTime.now().isBefore(LocalDateTime.parse(endTime, TIME)) ? promotionPrice : price;
        }
    }

    /** One claw machine (rooms with the same machineId share it); the doll lies at (dollX, dollY). */
    public static class Machine {
        public int dollX, dollY;
        public User player;
        public Room room;
        public boolean playing;
        public int x, y, games;
        public long until;
    }

    public static class Banner {
        public String img, title, h5Url = "";
        public int actionType;
        public transient String place;
        public transient int roomId;
    }

    public static class Shortcut {
        public int actionType;
        public String title, icon, h5Url = "";
    }

    public static class PayItem {
        public long id;
        public double amount;
        public int wawaAmount, giveAmount;
        public String icon, desc, type, rule = "", attention = "";
        public boolean redpacket;
        public transient int days, daily;
    }

    public static class Order {
        public String number, paymentType, status = "UNPAID";
        public User user;
        public PayItem item;
        public Integer redpacket;
    }

    public static class Record {
        public int id, roomId, state, isAppeal;
        public String gameNumber, orderNumber = "", expressCompany = "", expressNumber = "", createTime;
        public Product product;
        public transient User user;
    }

    public static class Message {
        public long id;
        public String text, createTime, url = "";
        public transient User user;
    }

    public static class Consume {
        public int wawaAmount;
        public String type, desc, createTime;
        public transient User user;
    }

    public static class Release {
        public String versionName = "1.1.01", apkUrl = "https://update.example/apk/wkzww-1.1.01.apk";
        public long versionCode = 1101;
        public String upgradeInfo = "修复已知问题", upgradeType = "normal";
    }

    public State() {
        String[] names = {"热门", "新品", "限时"};
        for (int id = 1; id <= 3; id++) {
            Category c = new Category();
            c.id = id;
            c.name = names[id - 1];
            categories.add(c);
        }
        room(1, "皮卡丘", 20, "m1", new int[]{1001, 1002}, 40);
        Room duck = room(1, "小黄鸭", 15, "m2", new int[]{1003}, 30);
        duck.cdnOpenType = true;
        duck.cdns = new String[]{"http://cdn.example/live/m2-a.flv", "http://cdn.example/live/m2-b.flv"};
        room(2, "熊本熊", 30, "m3", new int[]{1005, 1006}, 60).cameraType = "left";
        room(2, "哆啦A梦", 25, "m4", new int[]{1007, 1008}, 50).repair = true;
        Room promo = room(3, "限时皮卡丘", 20, "m1", new int[]{1001, 1002}, 40);
        promo.promotion = true;
        promo.promotionPrice = 10;
        promo.endTime = LocalDateTime.now().plusHours(3).format(TIME);
        promo.product = rooms.get(0).product;
        machines.get("m1").dollX = 2;
        machines.get("m1").dollY = 1;
        machines.get("m2").dollX = 1;
        machines.get("m3").dollY = 2;

        banner("1", 1, "抓娃娃规则", WEB + "rules.html", 0);
        banner("1", 2, "充值有礼", "", 0);
        banner("1", 3, "邀请好友", "", 0);
        banner("1", 4, "皮卡丘", "", 1);
        banner("4", 1, "充值规则", WEB + "recharge_rules.html", 0);
        String[] sc = {"规则", "充值", "邀请", "我的娃娃", "抓取记录"};
        int[] acts = {1, 2, 3, 5, 6};
        for (int i = 0; i < sc.length; i++) {
            Shortcut s = new Shortcut();
            s.title = sc[i];
            s.icon = IMG + "icon/" + (i + 1) + ".png";
            s.actionType = acts[i];
            s.h5Url = acts[i] == 1 ? WEB + "rules.html" : "";
            shortcuts.add(s);
        }
        item(1, "OWN", 6, 60, 0, "60游戏币", false);
        item(2, "OWN", 30, 300, 30, "300游戏币 送30", true);
        item(3, "OWN", 68, 680, 100, "680游戏币 送100", false);
        card(11, "WEEK", "周卡", 12, 7, 20);
        card(12, "MONTH", "月卡", 30, 30, 30);
        item(21, "REPLACE", 10, 100, 0, "好友代付100游戏币", false);
        item(22, "REPLACE", 50, 500, 50, "好友代付500游戏币 送50", false);
        welfareCodes.put("FULI666", 66);
        welfareCodes.put("CLAW2018", 18);
        message(null, "欢迎来到抓娃娃！每天签到可领游戏币。", "");
        message(null, "抓中的娃娃满2个包邮，不足2个需付邮费。", WEB + "rules.html");

        // A player with one doll already sent, who logs in with the WeChat code "demo".
        User demo = newUser("wx:demo", "演示玩家");
        demo.times = 1;
        Record r = addRecord(demo, rooms.get(2), true);
        r.state = 5;
        r.orderNumber = "D" + r.gameNumber;
        r.expressCompany = "顺丰速运";
        r.expressNumber = "SF" + (1000000000L + r.id);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private Room room(int category, String name, int price, String machine, int[] cameras, int refund) {
        Room r = new Room();
        r.id = rooms.size() + 1;
        r.categoryId = category;
        r.name = name;
        r.price = price;
        r.machineId = machine;
        r.cameras = cameras;
        r.product = new Product();
        r.product.name = name;
        r.product.images = IMG + "product/" + r.id + ".png";
        r.product.refundPrice = refund;
        rooms.add(r);
        machines.computeIfAbsent(machine, k -> new Machine());
        return r;
    }

    private void banner(String place, int action, String title, String url, int roomId) {
        Banner b = new Banner();
        b.place = place;
        b.actionType = action;
        b.title = title;
        b.h5Url = url;
        b.roomId = roomId;
        b.img = IMG + "banner/" + (banners.size() + 1) + ".png";
        banners.add(b);
    }

    private PayItem item(long id, String type, double amount, int coins, int give, String desc, boolean redpacket) {
        PayItem p = new PayItem();
        p.id = id;
        p.type = type;
        p.amount = amount;
        p.wawaAmount = coins;
        p.giveAmount = give;
        p.desc = desc;
        p.redpacket = redpacket;
        p.icon = IMG + "pay/" + id + ".png";
        payItems.add(p);
        return p;
    }

    /** A week or month card: bought for its days, it gives daily coins once a day. */
    private void card(long id, String type, String name, double amount, int days, int daily) {
        PayItem p = item(id, type, amount, 0, 0, name + " 每天领" + daily + "游戏币", false);
        p.days = days;
        p.daily = daily;
        p.rule = "购买后" + days + "天内每天可领取游戏币";
        p.attention = "当天未领取的游戏币不累计";
    }

    public Room room(long id) {
        for (Room r : rooms) {
            if (r.id == id) {
                return r;
            }
        }
        return null;
    }

    /** The room that owns a machine (the first room on it): its id is the gid of the machine's games. */
    public Room owner(Machine m) {
        for (Room r : rooms) {
            if (machines.get(r.machineId) == m) {
                return r;
            }
        }
        return null;
    }

    Record record(int id) {
        return id > 0 && id <= records.size() ? records.get(id - 1) : null;
    }

    public PayItem item(String id) {
        for (PayItem p : payItems) {
            if (String.valueOf(p.id).equals(id)) {
                return p;
            }
        }
        return null;
    }

    public User newUser(String account, String nickname) {
        User u = new User();
        u.id = 10000 + users.size();
        u.account = account;
        u.nickname = nickname;
        u.icon = IMG + "avatar/" + u.id + ".png";
        u.invitationCode = "W" + String.format("%06d", u.id);
        users.put(u.id, u);
        addCoins(u, newUserCoins, "新用户注册奖励");
        return u;
    }

    public User account(String account) {
        for (User u : users.values()) {
            if (account.equals(u.account)) {
                return u;
            }
        }
        return null;
    }

    public String issueToken(User u) {
        String t = String.format("%032x", new java.math.BigInteger(128, random));
        tokens.put(t, u);
        return t;
    }

    /** Changes a balance and keeps the change for the spending history (negative: spent). */
    public void addCoins(User u, int amount, String desc) {
        u.balance += amount;
        Consume c = new Consume();
        c.user = u;
        c.wawaAmount = Math.abs(amount);
        c.type = amount >= 0 ? "ADD" : "SUB";
        c.desc = desc;
        c.createTime = now();
        consumes.add(c);
    }

    /** A finished game: state 1 caught (then 3 shipping asked, 4 exchanged, 5 sent), 2 failed. */
    public Record addRecord(User u, Room r, boolean won) {
        Record rec = new Record();
        rec.id = records.size() + 1;
        rec.user = u;
        rec.roomId = r.id;
        rec.state = won ? 1 : 2;
        rec.gameNumber = "G" + (100000 + rec.id);
        rec.createTime = now();
        rec.product = r.product;
        records.add(rec);
        return rec;
    }

    /** A notification for one user, or for everyone when u is null. */
    public void message(User u, String text, String url) {
        Message m = new Message();
        m.id = messages.size() + 1;
        m.user = u;
        m.text = text;
        m.url = url;
        m.createTime = now();
        messages.add(m);
    }
}
