/*
 * Drives the live room screen under Robolectric against GameServer and checks several things: what
 * the room shows, how the viewer list and chat follow the room WebSocket, camera switching, help
 * and share, leaving, and reconnecting. Each test signs a user in through Accounts, reaches the
 * home screen and enters a room by clicking its list item. enter records the controller in the
 * shared open field, so the @After hook can still leave the room when an assertion fails. Peer
 * objects are extra WebSocket clients that log in, enter a room and record every message, so tests
 * can wait on what other viewers receive. All waits go through Host.waitFor, and click runs posted
 * main-thread work after each tap so the next step sees its effects.
 */
package com.brasaren.wkzww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import com.brasaren.wkzww.room.rtc.RtcWorkerThread;
import com.brasaren.wkzww.room.ui.LiveRoomActivity;
import com.brasaren.wkzww.view.RoomItemView;
import com.brasaren.wkzww.wsmanager.entity.UserEntity;
import com.brasaren.wkzww.wsmanager.WsManager;
import com.brasaren.wkzww.wsmanager.socket.SocketConnection;
import com.brasaren.wkzww.wsmanager.socket.SocketManager;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.host.Host;
import standin.server.GameServer;
import standin.server.State;

/** The live room against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    /**
     * The room controller a test currently holds. enter sets it and quit clears it, so leave quits
     * only a room that no step has already quit.
     */
    static ActivityController<LiveRoomActivity> open;
    /**
     * Each Peer adds itself here in its constructor. The copy-on-write list lets leave iterate
     * without a ConcurrentModificationException even if the list changes meanwhile.
     */
    static final List<Peer> peers = new CopyOnWriteArrayList<>();

    @After
    public void after() {
        // Runs after every test, passed or failed, so a room or peer sockets from one test do not
        // carry into the next.
        leave();
    }

    /** Leaves the room a test opened and closes its peers. */
    static void leave() {
        if (open != null) {
            // quit also resets open to null.
            quit(open);
        }
        for (Peer p : peers) {
            // Code 1000 is the WebSocket normal-closure code. Closing a peer is also how the tests
            // make a viewer depart.
            p.ws.close(1000, null);
        }
        peers.clear();
    }

    // Entering shows product, price, balance; joins machine's channel with a key; camera 1's frame enables start.
    @Test
    public void enterRoomShowsItAndVideoEnablesStart() throws Exception {
        // signIn returns the server's user record, whose balance must match the balance text the
        // room shows.
        State.User me = Accounts.signIn("ann");
        LiveRoomActivity room = enter("皮卡丘").get();
        List<String> t = Host.texts(room.getWindow().getDecorView());
        assertTrue(t.toString(), t.contains("皮卡丘") && t.contains("20币/次") && t.contains("余额：" + me.balance));
        // The RTC worker's channel state must name the machine's channel, which shows the worker
        // was asked to join it.
        assertEquals("m1", HYApplication.instance.getWorkerThread().getChannelState().channelName);
        String key = ReflectionHelpers.getField(room, "mSignKey");
        assertTrue(key, key.contains(State.VIDEO_APP_ID));
        // Only the signed-in user is in this room, so the count is 1.
        assertTrue(t.toString(), shows(room, "1人在房间"));
    }

    // The list rules: the user is listed last and the count is the server's online; arrivals
    // and departures change list and count, each with a danmaku line.
    @Test
    public void viewersFollowTheServer() throws Exception {
        State.User me = Accounts.signIn("dan");
        Activity home = home();
        // Waiting for the app's socket first lets the next peer enter before the user, which makes
        // the user the second, last entry.
        assertTrue(Host.waitFor(() -> WsManager.getInstance().isConnected()));
        Peer.of("bob", 1);
        LiveRoomActivity room = enter(home, "皮卡丘").get();
        List<UserEntity> list = ReflectionHelpers.getField(room, "userEntities");
        // Index 1 holds the signed-in user because the earlier peer sits at index 0.
        assertTrue(Host.waitFor(() -> list.size() == 2 && list.get(1).uid == me.id && shows(room, "2人在房间")));
        Peer cy = Peer.of("cy", 1);
        assertTrue(Host.waitFor(() -> shows(room, "3人在房间") && danmaku(room).contains("cy 进来了")));
        // A later arrival is appended after the user, at index 2.
        assertEquals("cy", list.get(2).name);
        // Closing the peer's socket produces the departure that the room must reflect.
        cy.ws.close(1000, null);
        assertTrue(Host.waitFor(() -> list.size() == 2 && shows(room, "2人在房间") && danmaku(room).contains("cy 走了")));
    }

    // Chat reaches the other viewers; their chat shows as danmaku; an empty text is not sent.
    @Test
    public void chatGoesBothWays() throws Exception {
        Accounts.signIn("eve");
        LiveRoomActivity room = enter("皮卡丘").get();
        Peer fay = Peer.of("fay", 1);
        // The arrival line confirms the peer's enterRoom reached the room before any chat is sent.
        assertTrue(Host.waitFor(() -> danmaku(room).contains("fay 进来了")));
        // Whitespace-only text: the check below expects the first talk message the peer receives
        // to carry hello, which proves this one was never sent.
        chat(room, "   ");
        chat(room, "hello");
        assertTrue(Host.waitFor(() -> fay.has("\"talk\"") && danmaku(room).contains("eve：hello")));
        assertTrue(fay.got.toString(), fay.first("\"talk\"").contains("\"content\":\"hello\""));
        // The peer speaks by sending a raw talk action, just as the app would.
        fay.ws.send("{\"action\":\"talk\",\"content\":\"hi eve\"}");
        assertTrue(Host.waitFor(() -> danmaku(room).contains("fay：hi eve")));
    }

    // Two cameras toggle locally; the CDN route (entered by cdns[0]'s first frame) toggles
    // cdns[0]/cdns[1]; one camera outside a game toasts.
    @Test
    public void switchCamera() throws Exception {
        Accounts.signIn("gus");
        ActivityController<LiveRoomActivity> c = enter("皮卡丘");
        // This room has two cameras, so each tap toggles mCurrentVideoUid between 1002 and 1001.
        click(c.get().findViewById(R.id.ib_switch));
        assertEquals(1002, (int) ReflectionHelpers.getField(c.get(), "mCurrentVideoUid"));
        click(c.get().findViewById(R.id.ib_switch));
        assertEquals(1001, (int) ReflectionHelpers.getField(c.get(), "mCurrentVideoUid"));
        quit(c);

        // This room uses the CDN route, so switching alternates mUrl between its two stream
        // addresses instead of camera uids.
        c = enter("小黄鸭");
        assertEquals("http://cdn.example/live/m2-a.flv", ReflectionHelpers.getField(c.get(), "mUrl"));
        click(c.get().findViewById(R.id.ib_switch));
        assertEquals("http://cdn.example/live/m2-b.flv", ReflectionHelpers.getField(c.get(), "mUrl"));
        click(c.get().findViewById(R.id.ib_switch));
        assertEquals("http://cdn.example/live/m2-a.flv", ReflectionHelpers.getField(c.get(), "mUrl"));
        quit(c);

        // Index 1 of the shared rooms list is the second room. The flag is restored in finally
        // because later tests read the same state.
        State.Room duck = GameServer.state().rooms.get(1);
        duck.cdnOpenType = false;
        try {
            LiveRoomActivity one = enter("小黄鸭").get();
            click(one.findViewById(R.id.ib_switch));
            // With the flag off, a switch outside a game gives only the tip toast.
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.room_switch_tip), ShadowToast.getTextOfLatestToast());
        } finally {
            duck.cdnOpenType = true;
        }
    }

    // A getToy broadcast shows the ticker on the home screen.
    @Test
    public void lobbyTickerShowsACatch() throws Exception {
        Accounts.signIn("hal");
        Activity home = home();
        Peer ivy = Peer.of("ivy", 1);
        // Coins into machine m1 and catches its doll, which makes the server broadcast the catch.
        ivy.win(GameServer.state().machines.get("m1"));
        // The ticker view may not exist until the broadcast arrives, hence the null check.
        assertTrue(Host.waitFor(() -> {
            TextView v = home.findViewById(R.id.tv_get_doll);
            return v != null && v.getText().toString().contains("ivy");
        }));
    }

    // Help opens the catch history; share (from the too-poor dialog) goes through the share stand-in.
    @Test
    public void helpAndShare() throws Exception {
        State.User me = Accounts.signIn("jon");
        // Changes to the shared server state are made under its lock, as everywhere in this class.
        synchronized (GameServer.state()) {
            // A zero balance makes start open the too-poor dialog instead of a game.
            me.balance = 0;
        }
        LiveRoomActivity room = enter("皮卡丘").get();
        // This discards the room's own launch intent, so the next read returns only what help
        // started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(room.findViewById(R.id.helpBtn));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HYCatchHistoryActivity.class.getName(), next.getComponent().getClassName());
        click(room.findViewById(R.id.ib_start));
        // The left button of the too-poor dialog opens the share dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_left));
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        click(share.findViewById(R.id.rl_left));
        assertTrue(Host.waitFor(() -> "成功了".equals(ShadowToast.getTextOfLatestToast())));
    }

    // Back leaves the room: leaveRoom sent (others see removeUser), channel left, worker stopped.
    @Test
    public void backQuitsTheRoom() throws Exception {
        Accounts.signIn("kim");
        ActivityController<LiveRoomActivity> c = enter("皮卡丘");
        Peer lea = Peer.of("lea", 1);
        assertTrue(Host.waitFor(() -> danmaku(c.get()).contains("lea 进来了")));
        // The reference is kept now because getWorkerThread returns null once the room is left.
        RtcWorkerThread w = HYApplication.instance.getWorkerThread();
        click(c.get().findViewById(R.id.backBtn));
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        // Cleared so that @After does not try to quit this destroyed room again.
        open = null;
        assertTrue(Host.waitFor(() -> lea.has("removeUser") && lea.first("removeUser").contains("\"name\":\"kim\"")));
        assertNull(HYApplication.instance.getWorkerThread());
        assertNull(w.getChannelState().channelName);
        assertFalse(w.isAlive());
    }

    // After the socket drops, the reconnect logs in again and re-enters the room; a dead token closes the room.
    @Test
    public void reconnectReentersAndBadTokenCloses() throws Exception {
        State.User me = Accounts.signIn("max");
        LiveRoomActivity room = enter("皮卡丘").get();
        Peer ned = Peer.of("ned", 1);
        assertTrue(Host.waitFor(() -> danmaku(room).contains("ned 进来了")));
        // The first drop must show the peer a removeUser and then an addUser with online 2 and
        // this uid, meaning the app logged in again and re-entered.
        drop();
        assertTrue(Host.waitFor(() -> ned.has("removeUser")));
        assertTrue(Host.waitFor(() -> ned.has("addUser\",\"online\":2,\"user\":{\"uid\":" + me.id)));

        synchronized (GameServer.state()) {
            // Removing every token mapped to this user makes the next reconnect's login fail.
            GameServer.state().tokens.values().removeIf(u -> u == me);
        }
        drop();
        assertTrue(Host.waitFor(room::isFinishing));
        assertEquals("帐号token失效", ShadowToast.getTextOfLatestToast());
        assertEquals(HYLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    // A room entered while the socket is down replaces the failed connection at once and enters on open.
    @Test
    public void enteringWhileDownConnectsAndEnters() throws Exception {
        State.User me = Accounts.signIn("sam");
        Activity home = home();
        assertTrue(Host.waitFor(() -> WsManager.getInstance().isConnected()));
        Peer tia = Peer.of("tia", 1);
        // The dropped connection is kept to prove that entering replaced it.
        SocketConnection failed = drop();
        enter(home, "皮卡丘");
        // This is checked right after enter, with no wait, because the replacement must happen at
        // once.
        assertNotSame(failed, ReflectionHelpers.getField(SocketManager.getInstance(), "client"));
        assertTrue(Host.waitFor(() -> tia.has("\"addUser\",\"online\":2,\"user\":{\"uid\":" + me.id)));
    }

    /** A tap; the main thread then runs what it posted (ButterKnife allows the next click so). */
    static void click(View v) {
        v.performClick();
        // A zero duration runs the tasks already posted to the main looper without advancing the
        // clock.
        Host.pass(Duration.ZERO);
    }

    static void quit(ActivityController<LiveRoomActivity> c) {
        // A result dialog left up counts on past the room and would give up the next test's game.
        for (String dialog : new String[] {"catchFailedDialog", "catchSuccDialog"}) {
            Object d = ReflectionHelpers.getField(c.get(), dialog);
            if (d != null) {
                ReflectionHelpers.callInstanceMethod(d, "destroyWaitTimer");
            }
        }
        click(c.get().findViewById(R.id.backBtn));
        c.pause().stop().destroy();
        open = null;
    }

    /** The network drops the app's socket (its auto reconnect follows). */
    private static SocketConnection drop() {
        SocketConnection s = ReflectionHelpers.getField(SocketManager.getInstance(), "client");
        // cancel tears the socket down abruptly rather than closing it, so the app sees a failure
        // and starts its reconnect.
        s.getWebSocket().cancel();
        assertTrue(Host.waitFor(() -> !WsManager.getInstance().isConnected()));
        return s;
    }

    private static void chat(LiveRoomActivity room, String text) {
        click(room.findViewById(R.id.ib_danmu));
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_danmu)).setText(text);
        click(d.findViewById(R.id.ib_send));
    }

    static boolean shows(Activity a, String text) {
        return Host.texts(a.getWindow().getDecorView()).contains(text);
    }

    static String danmaku(Activity room) {
        // String.valueOf turns a missing description into the text "null", so callers can use
        // contains without a null check.
        return String.valueOf(room.findViewById(R.id.sv_danmaku).getContentDescription());
    }

    /** The start (permissions granted) up to the home screen. */
    static Activity home() throws Exception {
        // Permissions are granted up front, so startup reaches home without prompting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Host.home();
    }

    static ActivityController<LiveRoomActivity> enter(String name) throws Exception {
        return enter(home(), name);
    }

    /** A click on the room at home, the room the app asks for; returns once its video has enabled start. */
    static ActivityController<LiveRoomActivity> enter(Activity home, String name) {
        // A one-element array lets the lambda store the found view for use after the wait.
        View[] item = new View[1];
        assertTrue(Host.waitFor(() -> (item[0] = find(home.getWindow().getDecorView(),
                v -> v instanceof RoomItemView && Host.texts(v).contains(name))) != null));
        click(item[0]);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric records the started intent without launching it, so the room is built from
        // that intent. setup runs create through resume.
        ActivityController<LiveRoomActivity> c = open = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        // Start becomes enabled only once video is showing, so returning here means the room is
        // ready.
        assertTrue(Host.waitFor(() -> c.get().findViewById(R.id.ib_start).isEnabled()));
        return c;
    }

    /**
     * A depth-first, pre-order search that returns the first view the predicate accepts, or null.
     */
    static View find(View v, Predicate<View> p) {
        if (p.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), p);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Another client of the room WebSocket, signed in as a new user, keeping what it receives. */
    static final class Peer extends WebSocketListener {
        /**
         * Filled on OkHttp's listener thread and read by the test thread, hence the copy-on-write
         * list.
         */
        final List<String> got = new CopyOnWriteArrayList<>();
        final WebSocket ws;

        /**
         * rid is the room id sent with enterRoom. The server creates a fresh user for the peer
         * under the state lock.
         */
        static Peer of(String name, int rid) {
            synchronized (GameServer.state()) {
                return new Peer(GameServer.state().newUser("peer:" + name, name), rid);
            }
        }

        Peer(State.User u, int rid) {
            String token;
            synchronized (GameServer.state()) {
                token = GameServer.state().issueToken(u);
            }
            ws = new OkHttpClient().newWebSocket(new Request.Builder().url("wss://game-room.example/catchToy").build(), this);
            // The peer is registered before anything is sent, so leave closes it whatever happens
            // next.
            peers.add(this);
            // OkHttp queues sends until the socket opens and keeps their order, so login always
            // precedes enterRoom.
            ws.send("{\"action\":\"login\",\"uid\":" + u.id + ",\"token\":\"" + token + "\"}");
            ws.send("{\"action\":\"enterRoom\",\"rid\":" + rid + "}");
        }

        void op(String op) {
            ws.send("{\"action\":\"gameReq\",\"op\":\"" + op + "\"}");
        }

        /** Plays a game that catches the machine's doll. */
        void win(State.Machine m) {
            op("coin");
            // Moves right dollX times and up dollY times, then catches. For example, a doll at (2,
            // 3) gives coin, right, right, up, up, up, catch.
            for (int i = 0; i < m.dollX; i++) {
                op("right");
            }
            for (int i = 0; i < m.dollY; i++) {
                op("up");
            }
            op("catch");
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            got.add(text);
        }

        boolean has(String part) {
            return first(part) != null;
        }

        String first(String part) {
            // Returns the earliest received message containing part, or null if none has arrived
            // yet.
            return got.stream().filter(m -> m.contains(part)).findFirst().orElse(null);
        }
    }
}
