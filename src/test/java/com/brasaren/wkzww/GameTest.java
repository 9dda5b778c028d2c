package com.brasaren.wkzww;

import static com.brasaren.wkzww.LiveRoomTest.click;
import static com.brasaren.wkzww.LiveRoomTest.danmaku;
import static com.brasaren.wkzww.LiveRoomTest.enter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.brasaren.wkzww.other.session.UserSession;
import com.brasaren.wkzww.room.ui.LiveRoomActivity;
import com.brasaren.wkzww.room.ui.widget.RingProgressView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.host.Host;
import standin.server.GameServer;
import standin.server.State;

/** The game in the live room against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    final State s = GameServer.state();

    @After
    public void after() {
        LiveRoomTest.leave();
        synchronized (s) {
            for (State.Machine m : s.machines.values()) {
                m.player = null;
                m.playing = false;
            }
        }
    }

    // Start sends coin; the game panel, enabled controls, countdown from timeOut and the lower balance show.
    @Test
    public void startAGame() throws Exception {
        State.User me = Accounts.signIn("amy");
        LiveRoomActivity r = enter("皮卡丘").get();
        int before = me.balance;
        List<String> counts = new ArrayList<>(); // each text the countdown shows, none missed on a slow machine
        ((TextView) r.findViewById(R.id.tv_timecount)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence t, int st, int n, int a) { }
            public void onTextChanged(CharSequence t, int st, int b, int n) { counts.add(t.toString()); }
            public void afterTextChanged(Editable e) { }
        });
        click(r.findViewById(R.id.ib_start));
        assertTrue(Host.waitFor(() -> shown(r, R.id.rlGame) && !shown(r, R.id.rlReady)
                && text(r, R.id.tv_coinNumber).equals("余额：" + (before - 20))));
        assertTrue(r.findViewById(R.id.ib_catch).isEnabled() && r.findViewById(R.id.ib_left).isEnabled());
        assertEquals(before - 20, me.balance);
        assertTrue(Host.waitFor(() -> counts.containsAll(List.of("30\"", "29\""))));
    }

    // The turning rule: each press sends its direction (the claw moves on the server); with the
    // "left" camera type and camera 2 shown, left/right/up/down send down/up/left/right.
    @Test
    public void moveTheClaw() throws Exception {
        Accounts.signIn("ben");
        LiveRoomActivity r = play("熊本熊");
        State.Machine m = s.machines.get("m3");
        int[][] moves = {{R.id.ib_right, 1, 0}, {R.id.ib_up, 1, 1}, {R.id.ib_left, 0, 1}, {R.id.ib_down, 0, 0},
                {R.id.ib_switch}, {R.id.ib_right, 0, 1}, {R.id.ib_down, 1, 1}, {R.id.ib_up, 0, 1}, {R.id.ib_left, 0, 0}};
        for (int[] t : moves) {
            if (t.length == 1) {
                click(r.findViewById(t[0]));
            } else {
                press(r, t[0]);
                assertTrue(Host.waitFor(() -> m.x == t[1] && m.y == t[2]));
            }
        }
    }

    // Catch is sent once and disables the controls; the game ends on the server.
    @Test
    public void catchEndsTheGame() throws Exception {
        State.User me = Accounts.signIn("cal");
        LiveRoomActivity r = play("皮卡丘");
        int records = s.records.size();
        click(r.findViewById(R.id.ib_catch));
        assertFalse(r.findViewById(R.id.ib_catch).isEnabled() || r.findViewById(R.id.ib_up).isEnabled());
        assertTrue(Host.waitFor(() -> { synchronized (s) { return !s.machines.get("m1").playing; } })); // the record is added with it
        assertEquals(records + 1, s.records.size());
        assertEquals(me, s.records.get(records).user);
    }

    // A win shows CatchSuccDialog (name looked up by gid from another room on the machine) with the
    // wait countdown; again plays on; give up returns the machine and offers the share; time out gives up.
    @Test
    public void wonDialog() throws Exception {
        Accounts.signIn("dee");
        Activity home = LiveRoomTest.home();
        ViewPager pages = home.findViewById(R.id.pagers);
        assertTrue(Host.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3));
        pages.setCurrentItem(2);
        LiveRoomActivity r = start(enter(home, "限时皮卡丘").get());
        Dialog d = win(r);
        // The name looked up by gid; the wait countdown running down from waitTime 10.
        assertTrue(Host.waitFor(() -> texts(d).contains("恭喜抓中 皮卡丘")
                && texts(d).stream().anyMatch(t -> t.matches("再来一局\\([5-9]\\)"))));
        click(d.findViewById(R.id.btn_left));
        assertTrue(Host.waitFor(() -> shown(r, R.id.rlGame) && s.machines.get("m1").playing));
        click(win(r).findViewById(R.id.btn_right));
        assertTrue(Host.waitFor(() -> s.machines.get("m1").player == null && shown(r, R.id.rlReady)));
        assertTrue(ShadowDialog.getLatestDialog().isShowing() && texts(ShadowDialog.getLatestDialog()).contains("取消"));
        s.waitSeconds = 1;
        try {
            start(r);
            Dialog d3 = win(r);
            assertTrue(Host.waitFor(() -> !d3.isShowing() && s.machines.get("m1").player == null));
        } finally {
            s.waitSeconds = 10;
        }
    }

    // A loss shows CatchFailedDialog with the balance; again plays on; give up or time out returns the machine.
    @Test
    public void lostDialog() throws Exception {
        State.User me = Accounts.signIn("eli");
        LiveRoomActivity r = play("皮卡丘");
        Dialog d = catchNow(r);
        assertTrue(texts(d).toString(), texts(d).contains("当前余额" + me.balance + "娃娃币"));
        click(d.findViewById(R.id.btn_right));
        assertTrue(Host.waitFor(() -> shown(r, R.id.rlGame) && s.machines.get("m1").playing));
        click(catchNow(r).findViewById(R.id.btn_left));
        assertTrue(Host.waitFor(() -> s.machines.get("m1").player == null && shown(r, R.id.rlReady)));
        s.waitSeconds = 1;
        try {
            start(r);
            Dialog d3 = catchNow(r);
            assertTrue(Host.waitFor(() -> !d3.isShowing() && s.machines.get("m1").player == null));
        } finally {
            s.waitSeconds = 10;
        }
    }

    // Another player's game shows rl_player and disables start; their result adds a danmaku; reset readies.
    @Test
    public void anotherPlayersGame() throws Exception {
        Accounts.signIn("fox");
        LiveRoomActivity r = enter("皮卡丘").get();
        LiveRoomTest.Peer gil = LiveRoomTest.Peer.of("gil", 1);
        gil.op("coin");
        assertTrue(Host.waitFor(() -> shown(r, R.id.rl_player) && text(r, R.id.tv_player).equals("gil 正在游戏")));
        assertFalse(r.findViewById(R.id.ib_start).isEnabled());
        gil.op("catch");
        assertTrue(Host.waitFor(() -> danmaku(r).contains("gil 失败了")));
        gil.ws.send("{\"action\":\"gameGiveup\"}");
        assertTrue(Host.waitFor(() -> !shown(r, R.id.rl_player) && r.findViewById(R.id.ib_start).isEnabled()));
    }

    // The server's retMsg 1000 toasts and leaves start usable.
    @Test
    public void notEnoughCoinsOnTheServer() throws Exception {
        State.User me = Accounts.signIn("hux");
        LiveRoomActivity r = enter("皮卡丘").get();
        synchronized (s) {
            me.balance = 5;
        }
        click(r.findViewById(R.id.ib_start));
        assertTrue(Host.waitFor(() -> "游戏币不足".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(r.findViewById(R.id.ib_start).isEnabled());
    }

    // Balance: logged out, start asks to log in; after a loss, again with too few coins gives the
    // machine up and offers recharge, whose right button opens the recharge screen.
    @Test
    public void balanceChecks() throws Exception {
        UserSession.getInstance().logout();
        LiveRoomActivity out = enter("皮卡丘").get();
        Dialog hint = ShadowDialog.getLatestDialog();
        click(out.findViewById(R.id.ib_start));
        assertTrue(ShadowDialog.getLatestDialog() != hint && texts(ShadowDialog.getLatestDialog()).contains("登录后才能继续，现在去登录吗？"));
        LiveRoomTest.leave();

        State.User me = Accounts.signIn("ivo");
        synchronized (s) {
            me.balance = 20;
        }
        LiveRoomActivity r = play("皮卡丘");
        click(catchNow(r).findViewById(R.id.btn_right));
        assertTrue(Host.waitFor(() -> s.machines.get("m1").player == null));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(texts(d).toString(), d.isShowing() && texts(d).contains("娃娃币不足，请充值"));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(d.findViewById(R.id.btn_right));
        assertEquals(HYPayOtherActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    // Countdown: at 0 it hides, disables the controls and catches, before the server ends the
    // game itself (3 s after its time); the ring runs to its maximum and stops.
    @Test
    public void countdownEndsInCatch() throws Exception {
        Accounts.signIn("kay");
        s.gameSeconds = 2;
        try {
            LiveRoomActivity r = enter("皮卡丘").get();
            long serverEnd = System.currentTimeMillis() + (s.gameSeconds + 3) * 1000;
            start(r);
            assertTrue(Host.waitFor(() -> !shown(r, R.id.tv_timecount) && !r.findViewById(R.id.ib_catch).isEnabled()));
            assertTrue(Host.waitFor(() -> !s.machines.get("m1").playing));
            assertTrue(System.currentTimeMillis() < serverEnd);
        } finally {
            s.gameSeconds = 30;
        }
        RingProgressView ring = new RingProgressView(RuntimeEnvironment.getApplication());
        ring.setMaxProgress(1);
        ring.setCurrentProgress(0);
        assertTrue(Host.waitFor(() -> ring.getCurrentProgress() >= 1));
        Thread.sleep(500);
        assertTrue(ring.getCurrentProgress() < 1.1);
    }

    // Results: another player's win adds its danmaku; this user's give-up result (-1, from another
    // device) only readies the room, with no dialog.
    @Test
    public void resultsByPlayerAndResult() throws Exception {
        State.User me = Accounts.signIn("lou");
        LiveRoomActivity r = enter("皮卡丘").get();
        LiveRoomTest.Peer mia = LiveRoomTest.Peer.of("mia", 1);
        mia.win(s.machines.get("m1"));
        assertTrue(Host.waitFor(() -> danmaku(r).contains("mia 抓住了 皮卡丘")));
        mia.ws.send("{\"action\":\"gameGiveup\"}");
        assertTrue(Host.waitFor(() -> r.findViewById(R.id.ib_start).isEnabled()));
        click(r.findViewById(R.id.ib_start));
        assertTrue(Host.waitFor(() -> shown(r, R.id.rlGame)));
        Dialog before = ShadowDialog.getLatestDialog();
        new LiveRoomTest.Peer(me, 1).ws.send("{\"action\":\"gameGiveup\"}");
        assertTrue(Host.waitFor(() -> s.machines.get("m1").player == null && shown(r, R.id.rlReady)));
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    /** Enters the room and starts a game. */
    private LiveRoomActivity play(String name) throws Exception {
        return start(enter(name).get());
    }

    /** Starts a game; returns once its panel, controls and the balance it left (the room reloads it) show. */
    private static LiveRoomActivity start(LiveRoomActivity r) {
        String balance = text(r, R.id.tv_coinNumber);
        click(r.findViewById(R.id.ib_start));
        assertTrue(Host.waitFor(() -> shown(r, R.id.rlGame) && r.findViewById(R.id.ib_catch).isEnabled()
                && !text(r, R.id.tv_coinNumber).equals(balance)));
        return r;
    }

    /** Moves the claw over the doll of room 1's machine and catches; returns the dialog. */
    private Dialog win(LiveRoomActivity r) {
        State.Machine m = s.machines.get("m1");
        for (int i = 0; i < m.dollX; i++) {
            press(r, R.id.ib_right);
        }
        for (int i = 0; i < m.dollY; i++) {
            press(r, R.id.ib_up);
        }
        int x = m.dollX, y = m.dollY;
        assertTrue(Host.waitFor(() -> m.x == x && m.y == y));
        return catchNow(r);
    }

    /** Catches and returns the result dialog shown (a loss at the claw's start (0, 0), where m1's doll never lies). */
    private static Dialog catchNow(LiveRoomActivity r) {
        Dialog before = ShadowDialog.getLatestDialog();
        click(r.findViewById(R.id.ib_catch));
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != before));
        return ShadowDialog.getLatestDialog();
    }

    static void press(LiveRoomActivity r, int id) {
        View v = r.findViewById(id);
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    static List<String> texts(Dialog d) {
        return Host.texts(d.getWindow().getDecorView());
    }

    static boolean shown(LiveRoomActivity r, int id) {
        return r.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(LiveRoomActivity r, int id) {
        return ((TextView) r.findViewById(id)).getText().toString();
    }
}
