/*
 * Robolectric tests that drive the home screen and its helpers against the shared GameServer
 * State. Each test first signs in or logs out, then opens home, which waits until the first room's
 * name shows. Tests that change server data do it inside synchronized (s) and put the old values
 * back in a finally block, because the State object is shared by later tests. Asynchronous loads
 * are checked with Host.waitFor. started() takes the next recorded activity intent, so successive
 * calls read launches in the order they happened. Private fields of the app and its libraries are
 * read by reflection.
 */
package com.brasaren.wkzww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasaren.wkzww.other.HYUpdateService;
import com.brasaren.wkzww.other.dialog.HYLoginHintDialog;
import com.brasaren.wkzww.other.dialog.HYSignRewardDialog;
import com.brasaren.wkzww.other.dialog.HYUpdateDialog;
import com.brasaren.wkzww.other.http.ApiRequest;
import com.brasaren.wkzww.other.http.ResponseCallback;
import com.brasaren.wkzww.other.session.UserSession;
import com.brasaren.wkzww.push.MyNotificationService;
import com.brasaren.wkzww.push.UmengNotificationService;
import com.brasaren.wkzww.room.ui.LiveRoomActivity;
import com.brasaren.wkzww.view.RoomItemView;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.File;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.host.Host;
import standin.server.GameServer;
import standin.server.State;

/** The home screen: rooms, banners, sign-in reward, shortcuts, header, update, web, push, back. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** One tab per category, titled with its name, with its rooms (a room without CDN addresses too); pull to refresh reloads and ends; a failed load shows the error panel, whose retry shows the list. */
    @Test
    public void roomsByCategory() throws Exception {
        UserSession.getInstance().logout();
        HYMainActivity h = home();
        State s = GameServer.state();
        ViewGroup tabs = tabs(h);
        // The tab strip has one tab view per category, in the same order as s.categories.
        assertEquals(s.categories.size(), tabs.getChildCount());
        // The expected names come from server state: for each category index i, every room whose
        // categoryId matches that category's id, kept in s.rooms order.
        for (int i = 0; i < s.categories.size(); i++) {
            List<String> want = new ArrayList<>();
            for (State.Room r : s.rooms) {
                if (r.categoryId == s.categories.get(i).id) want.add(r.name);
            }
            assertEquals(want, names(tab(h, i)));
            assertEquals(s.categories.get(i).name, ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        XRecyclerView rv = tab(h, 0);
        // r is a new room in category 1 with one camera and cdns null, so the list must also take
        // a room without CDN addresses. bad sets only machineId "none" and leaves every other
        // field at its default; it is used to make the next load fail.
        State.Room r = new State.Room(), bad = new State.Room();
        r.id = 99;
        r.categoryId = 1;
        r.name = "新房间";
        r.machineId = "m1";
        r.cameras = new int[]{1001};
        r.cdns = null;
        bad.machineId = "none";
        // The server reads State on its own thread, so each change here locks s.
        synchronized (s) {
            s.rooms.add(r);
        }
        rv.refresh();
        assertTrue(Host.waitFor(() -> names(rv).contains("新房间")));
        // The refresh flag is read by reflection. It must be cleared after a successful load, or
        // the header would keep spinning.
        assertFalse(refreshing(rv));
        View err = h.findViewById(R.id.errOutRl);
        assertEquals(View.GONE, err.getVisibility());
        synchronized (s) {
            // With bad in the room list, the next load fails and should show the error panel in
            // place of the list.
            s.rooms.add(bad);
        }
        rv.refresh();
        assertTrue(Host.waitFor(() -> err.getVisibility() == View.VISIBLE));
        assertFalse(refreshing(rv));
        // bad is removed and r is renamed before the retry, so the new name can only appear if the
        // retry really reloaded from the server.
        synchronized (s) {
            s.rooms.remove(bad);
            r.name = "新房间2";
        }
        // The first Button found in the error panel is the retry button.
        find(err, Button.class, b -> true).performClick();
        assertEquals(View.GONE, err.getVisibility());
        assertTrue(Host.waitFor(() -> names(rv).contains("新房间2")));
        assertFalse(refreshing(rv));
    }

    /** A room in repair toasts; another opens the room screen with its extras; a promotion plays at its price until its countdown is over. */
    @Test
    public void openRoom() throws Exception {
        UserSession.getInstance().logout();
        HYMainActivity h = home();
        State s = GameServer.state();
        // Tab 1's room with this name is in repair, so the click only toasts the repair tip and
        // starts no activity.
        room(tab(h, 1), "哆啦A梦").performClick();
        assertEquals(h.getString(R.string.hy_room_status_repair_tips), Host.toast());
        assertNull(started());
        room(tab(h, 1), "熊本熊").performClick();
        Intent i = started();
        assertEquals(LiveRoomActivity.class.getName(), i.getComponent().getClassName());
        // The extras carry the room's id, price, name under two keys, machine channel, video app
        // id, camera ids and camera type, plus FROM "main" for the home screen.
        assertEquals(3, i.getIntExtra("ID", 0));
        assertEquals(30, i.getIntExtra("PRICE", 0));
        assertEquals("熊本熊", i.getStringExtra("ecHANEL"));
        assertEquals("熊本熊", i.getStringExtra("PRODUCT_NAME"));
        assertEquals("m3", i.getStringExtra("CHANNELID"));
        assertEquals(State.VIDEO_APP_ID, i.getStringExtra("APPID"));
        assertEquals(1006, i.getIntArrayExtra("CAMERA_NUM")[1]);
        assertEquals("left", i.getStringExtra("CAMERA_TYPE"));
        assertEquals("main", i.getStringExtra("FROM"));
        XRecyclerView promo = tab(h, 2);
        room(promo, "限时皮卡丘").performClick();
        // The promotion room opens at its promotional price of 10.
        assertEquals(10, started().getIntExtra("PRICE", 0));
        synchronized (s) {
            // Room index 4 gets an end time one minute in the past, written in the same
            // "yyyy-MM-dd HH:mm:ss" form the server returns, so its countdown has already run out
            // when the list reloads.
            s.rooms.get(4).endTime = LocalDateTime.now().minusMinutes(1).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        }
        promo.refresh();
        // The item's timer reads 00:00:00 once its end has passed. A tap then toasts the time-out
        // text and starts nothing.
        assertTrue(Host.waitFor(() -> "00:00:00".equals(room(promo, "限时皮卡丘").getHyTimeTvStr())));
        room(promo, "限时皮卡丘").performClick();
        assertEquals(h.getString(R.string.hy_discount_time_out), Host.toast());
        assertNull(started());
    }

    /** The banners' images come from the server; a tap opens a web page, recharge, the invitation code or the room by actionType. */
    @Test
    public void banners() throws Exception {
        Accounts.signIn("banner");
        HYMainActivity h = home();
        ViewPager bp = find(h.findViewById(R.id.banner), ViewPager.class, v -> true);
        // The server returns four banners, one for each actionType in opens.
        assertEquals(4, bp.getAdapter().getCount());
        String[] opens = {HYWebActivity.class.getName(), HYPayOtherActivity.class.getName(),
                HYMyInvitationCodeActivity.class.getName(), LiveRoomActivity.class.getName()};
        for (int i = 0; i < 4; i++) {
            // Switching without smooth scroll, followed by running pending tasks, leaves the pager
            // scrolled straight to page i.
            bp.setCurrentItem(i, false);
            Host.pass(Duration.ZERO);
            // Pages sit side by side in the pager, so the page whose left edge equals the pager's
            // scrollX is the one on screen.
            ImageView page = find(bp, ImageView.class, v -> v.getLeft() == bp.getScrollX());
            // The image counts as loaded only when Glide has set its bitmap drawable.
            assertTrue(Host.waitFor(() -> page.getDrawable() instanceof GlideBitmapDrawable));
            page.performClick();
            Intent in = started();
            assertEquals(opens[i], in.getComponent().getClassName());
            if (i == 0) {
                assertEquals("抓娃娃规则", in.getStringExtra("title"));
                assertEquals("http://ww.claw-game.example/rules.html", in.getStringExtra("url"));
            } else if (i == 3) {
                // The room banner opens room 1.
                assertEquals(1, in.getIntExtra("ID", 0));
            }
        }
    }

    /** The first home of the day shows the sign-in reward with the server's amount and text; not again that day. */
    @Test
    public void signReward() throws Exception {
        State.User u = Accounts.signIn("sign");
        HYMainActivity h = home();
        assertTrue(Host.waitFor(() -> dialog(h, HYSignRewardDialog.class) != null));
        View d = dialog(h, HYSignRewardDialog.class).getDialog().getWindow().getDecorView();
        assertEquals("+10", ((TextView) d.findViewById(R.id.iconTv)).getText().toString());
        assertEquals("连续签到第1天，获得10游戏币", ((TextView) d.findViewById(R.id.tipTv)).getText().toString());
        // The server adds the reward to the balance. A second home screen on the same day must
        // show no dialog and leave the balance at 110.
        assertEquals(110, u.balance);
        HYMainActivity again = home();
        // A second goes by so any delayed dialog would have time to appear before the check.
        Host.pass(Duration.ofSeconds(1));
        assertNull(dialog(again, HYSignRewardDialog.class));
        assertEquals(110, u.balance);
    }

    /** The bottom shortcuts come from the server and each opens its screen; fewer than five leave the rest hidden. */
    @Test
    public void shortcuts() throws Exception {
        Accounts.signIn("shortcut");
        HYMainActivity h = home();
        assertTrue(Host.waitFor(() -> h.findViewById(R.id.bottomRl).getVisibility() == View.VISIBLE));
        // Rows 2 to 5 open these screens in order. Row 1 opens the rules web page, which webPage
        // tests.
        int[] rows = {R.id.shortcutRl2, R.id.shortcutRl3, R.id.shortcutRl4, R.id.shortcutRl5};
        Class<?>[] opens = {HYPayOtherActivity.class, HYMyInvitationCodeActivity.class, HYMyDollActivity.class, HYCatchHistoryActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // Each row's first child is its icon, and it is visible only when the server sent a
            // shortcut for that row.
            assertEquals(View.VISIBLE, ((ViewGroup) h.findViewById(rows[i])).getChildAt(0).getVisibility());
            h.findViewById(rows[i]).performClick();
            assertEquals(opens[i].getName(), started().getComponent().getClassName());
        }
        State s = GameServer.state();
        // A copy is taken first so finally can put the whole list back.
        List<State.Shortcut> all = new ArrayList<>(s.shortcuts);
        synchronized (s) {
            // Only the first two shortcuts remain, so rows 3 to 5 have no data.
            s.shortcuts.subList(2, all.size()).clear();
        }
        try {
            HYMainActivity two = home();
            // A row without a shortcut makes its icon INVISIBLE, not GONE, so the row keeps its
            // place in the layout.
            assertTrue(Host.waitFor(() -> ((ViewGroup) two.findViewById(R.id.shortcutRl3)).getChildAt(0).getVisibility() == View.INVISIBLE));
            assertEquals(View.VISIBLE, ((ViewGroup) two.findViewById(R.id.shortcutRl2)).getChildAt(0).getVisibility());
        } finally {
            synchronized (s) {
                s.shortcuts.clear();
                s.shortcuts.addAll(all);
            }
        }
    }

    /** The header shows the user's nickname and avatar and opens my dolls; logged out it offers the login hint. */
    @Test
    public void userHeader() throws Exception {
        State.User u = Accounts.signIn("头像");
        HYMainActivity h = home();
        assertEquals(u.nickname, ((TextView) h.findViewById(R.id.user_nickname_tv)).getText().toString());
        ImageView icon = h.findViewById(R.id.user_headicon_iv);
        // The avatar is shown as a rounded bitmap once it loads.
        assertTrue(Host.waitFor(() -> icon.getDrawable() instanceof RoundedBitmapDrawable));
        h.findViewById(R.id.user_userinfo_rl).performClick();
        assertEquals(HYMyDollActivity.class.getName(), started().getComponent().getClassName());
        UserSession.getInstance().logout();
        HYMainActivity out = home();
        assertEquals("点击登录", ((TextView) out.findViewById(R.id.user_nickname_tv)).getText().toString());
        out.findViewById(R.id.user_userinfo_rl).performClick();
        // Logged out, the header tap shows the login hint dialog and starts no screen.
        assertNotNull(dialog(out, HYLoginHintDialog.class));
        assertNull(started());
    }

    /** A newer version shows the update dialog ("must" blocks back); update downloads the apk and starts its install through the FileProvider. */
    @Test
    public void update() throws Exception {
        UserSession.getInstance().logout();
        State s = GameServer.state();
        synchronized (s) {
            // Version 1102 is higher than the 1101 restored in finally, so the check offers an
            // update.
            s.release.versionCode = 1102;
            s.release.upgradeType = "must";
        }
        try {
            HYMainActivity h = home();
            Host.pass(Duration.ofMillis(500));
            assertTrue(Host.waitFor(() -> dialog(h, HYUpdateDialog.class) != null));
            HYUpdateDialog d = dialog(h, HYUpdateDialog.class);
            View v = d.getDialog().getWindow().getDecorView();
            assertEquals(s.release.upgradeInfo, ((TextView) v.findViewById(R.id.contentTv)).getText().toString());
            // A full back key press (down, then up) does not close a "must" update.
            d.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            d.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(d.getDialog().isShowing());
            v.findViewById(R.id.updateBtn).performClick();
            Application app = RuntimeEnvironment.getApplication();
            // Robolectric only records a started service, so the test builds and starts
            // HYUpdateService itself from the recorded intent.
            Intent service = shadowOf(app).getNextStartedService();
            assertEquals(HYUpdateService.class.getName(), service.getComponent().getClassName());
            // startCommand(0, 1) passes flags 0 and start id 1.
            Robolectric.buildService(HYUpdateService.class, service).create().startCommand(0, 1);
            assertTrue(Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
            Intent install = started();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The install intent points at a content URI under the app's FileProvider authority,
            // not at a file path.
            assertEquals(app.getPackageName() + ".fileprovider", install.getData().getAuthority());
            File apk = new File(Environment.getExternalStorageDirectory(), "wawa/budingzhuawawa.apk");
            // The downloaded apk must be larger than 200000 bytes, so a partial or empty download
            // fails the test.
            assertTrue(apk.length() > 200000);
        } finally {
            synchronized (s) {
                s.release.versionCode = 1101;
                s.release.upgradeType = "normal";
            }
        }
    }

    /** An apk link that can't be reached, or that the server answers 404, toasts hy_update_err (the download fails on OkHttp's thread), saves and installs nothing and stops the service; the app goes on. */
    @Test
    public void updateDownloadFails() throws Exception {
        UserSession.getInstance().logout();
        HYMainActivity h = home();
        Application app = RuntimeEnvironment.getApplication();
        // One host cannot be reached and the other answers 404. Each must end the same way.
        for (String url : new String[]{"https://unreachable.example/apk/wkzww.apk", "https://update.example/apk/none"}) {
            // The toast log is reset each round, so the wait sees only this round's error.
            ShadowToast.reset();
            HYUpdateService.start(h, url);
            HYUpdateService service = Robolectric.buildService(HYUpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
            assertTrue(Host.waitFor(() -> app.getString(R.string.hy_update_err).equals(Host.toast())));
            // The service stops itself after the failure instead of staying alive.
            assertTrue(shadowOf(service).isStoppedBySelf());
            assertFalse(new File(Environment.getExternalStorageDirectory(), "wawa/budingzhuawawa.apk").exists());
            assertNull(started());
        }
        // A failed download leaves the home screen running.
        assertFalse(h.isFinishing());
    }

    /** A web page opens with its title and loads its URL in the WebView (the rules shortcut). */
    @Test
    public void webPage() throws Exception {
        Accounts.signIn("web");
        HYMainActivity h = home();
        assertTrue(Host.waitFor(() -> h.findViewById(R.id.bottomRl).getVisibility() == View.VISIBLE));
        // Shortcut row 1 is the rules page. The wait above ensures the shortcuts came from the
        // server before the tap.
        h.findViewById(R.id.shortcutRl1).performClick();
        Activity w = Host.next();
        assertTrue(w instanceof HYWebActivity);
        assertEquals("规则", ((TextView) w.findViewById(R.id.webTitleTv)).getText().toString());
        assertEquals("http://ww.claw-game.example/rules.html", shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** A push for a logged-in user posts a notification; opening it goes through the splash to its page over home, or to login first when logged out. */
    @Test
    public void pushNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Accounts.signIn("push");
        String url = "http://ww.claw-game.example/rules.html";
        push("{\"display_type\":\"notification\",\"body\":{\"after_open\":\"go_url\",\"url\":\"" + url
                + "\",\"title\":\"新规则\",\"text\":\"规则更新了\"},\"extra\":{\"title\":\"规则\"}}");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A go_url push is posted under notification id 2. The push in pushOfAnotherKind is read
        // from id 0.
        Notification n = shadowOf(nm).getNotification(2);
        assertEquals("新规则", shadowOf(n).getContentTitle().toString());
        assertEquals("规则更新了", shadowOf(n).getContentText().toString());
        // Sending the notification's PendingIntent launches the splash, which Host.next returns.
        n.contentIntent.send();
        Activity splash = Host.next();
        assertTrue(splash instanceof HYSplashActivity);
        // Two seconds of splash delay go by before it forwards.
        Host.pass(Duration.ofSeconds(2));
        // The web page is started before home, so the first intent taken is the page and the next
        // one is home behind it.
        Intent web = started();
        assertEquals(HYWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra("url"));
        assertEquals("规则", web.getStringExtra("title"));
        assertEquals(HYMainActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        UserSession.getInstance().logout();
        // Logged out now, the same saved intent is replayed through a new splash. It must hand the
        // URL to login and mark the launch as coming from a notification.
        Activity again = Robolectric.buildActivity(HYSplashActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        Host.pass(Duration.ofSeconds(2));
        Intent login = started();
        assertEquals(HYLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("fromNotification", false));
        assertEquals(url, login.getStringExtra("url"));
        assertTrue(again.isFinishing());
    }

    /** A push whose after_open is none the app knows opens home alone, through the splash and after logging in first. */
    @Test
    public void pushOfAnotherKind() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Accounts.signIn("push2");
        push("{\"display_type\":\"notification\",\"body\":{\"after_open\":\"go_custom\",\"title\":\"活动\",\"text\":\"新活动\"},\"extra\":{}}");
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        n.contentIntent.send();
        assertTrue(Host.next() instanceof HYSplashActivity);
        Host.pass(Duration.ofSeconds(2));
        // An unknown after_open opens home and nothing more.
        assertEquals(HYMainActivity.class.getName(), started().getComponent().getClassName());
        assertNull(started());

        UserSession.getInstance().logout();
        Robolectric.buildActivity(HYSplashActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup();
        Host.pass(Duration.ofSeconds(2));
        // The login screen is built from the splash's intent so it keeps the notification extras.
        Activity login = Robolectric.buildActivity(HYLoginActivity.class, started()).setup().get();
        // Once login through this button succeeds, the login screen finishes and opens home alone.
        login.findViewById(R.id.qq_login_ll).performClick();
        assertTrue(Host.waitFor(login::isFinishing));
        assertEquals(HYMainActivity.class.getName(), started().getComponent().getClassName());
        assertNull(started());
    }

    /** Back toasts; a second back within 2 s leaves the app (the app reads the wall clock). */
    @Test
    public void backTwice() throws Exception {
        UserSession.getInstance().logout();
        HYMainActivity h = home();
        h.onBackPressed();
        assertEquals(h.getString(R.string.press_once_agin_exitapp), Host.toast());
        assertFalse(h.isFinishing());
        // The second back comes right away, well inside the two-second window, so the activity
        // finishes.
        h.onBackPressed();
        assertTrue(h.isFinishing());
    }

    /** ApiRequest reads {"status":"200","data"} from ww.claw-game.example and {"status":"SUCC","code","entity"} elsewhere; another code fails with the server's code and text, an HTTP error with 5001, a non-JSON answer with 5000; the token codes in the first form log out and open login. */
    @Test
    public void apiRequestEnvelopes() throws Exception {
        UserSession.getInstance().logout();
        HYActivity a = (HYActivity) Host.launch();
        String ww = "http://ww.claw-game.example/api/v1/", api = "http://api.example/api/v1/";
        // The same endpoint on both hosts returns the same data, though each host wraps it in a
        // different envelope.
        assertEquals("{\"isShow\":false}", call(a, ww + "user/remind"));
        assertEquals("{\"isShow\":false}", call(a, api + "user/remind"));
        // A failure is reported to the callback as the server's code and message, which call()
        // joins as "code message".
        assertEquals("4004 房间不存在", call(a, ww + "room/info", "roomId", "0"));
        assertEquals("4004 房间不存在", call(a, api + "room/info", "roomId", "0"));
        // An unknown path gives an HTTP error, reported as 5001 with the network error text.
        assertEquals("5001 " + a.getString(R.string.hy_net_err_1), call(a, api + "none"));
        // An HTML page cannot be parsed as JSON, so it fails with 5000.
        assertEquals("5000 json格式解析异常", call(a, "http://api.example/rules.html"));
        assertNull(started());
        // Two token failures are tested. For 4001010 the token is removed from the server's token
        // map. For 4001011 the local userid is changed to a different user's id, so it no longer
        // matches the token.
        for (String code : new String[]{"4001010", "4001011"}) {
            State.User u = Accounts.signIn("api" + code);
            if (code.equals("4001010")) {
                GameServer.state().tokens.values().remove(u);
            } else {
                UserSession.getInstance().getUserInfo().userid = String.valueOf(u.id + 1);
            }
            // Each code is passed to the callback, logs the session out and starts login.
            assertTrue(call(a, ww + "user/info").startsWith(code + " "));
            assertFalse(UserSession.getInstance().isLoggedIn());
            assertEquals(HYLoginActivity.class.getName(), started().getComponent().getClassName());
        }
    }

    /** The update dialog needs a higher versionCode and a URL, else only a forced check toasts hy_update_last (a failed one its error); without storage permission update asks for it; back closes a normal update, close on a "must" one quits the app. */
    @Test
    public void updateRules() throws Exception {
        UserSession.getInstance().logout();
        Application app = RuntimeEnvironment.getApplication();
        HYActivity a = (HYActivity) Host.launch();
        State s = GameServer.state();
        State.Release r = s.release;
        // The default release is not newer. An unforced check shows nothing and toasts nothing,
        // while a forced check toasts that the app is up to date.
        assertNull(check(a, false));
        assertNull(ShadowToast.getLatestToast());
        assertNull(check(a, true));
        assertEquals(a.getString(R.string.hy_update_last), Host.toast());
        synchronized (s) {
            // A newer versionCode with an empty apkUrl still gives no dialog, so both conditions
            // are needed.
            s.release = new State.Release();
            s.release.versionCode = 1102;
            s.release.apkUrl = "";
        }
        ShadowToast.reset();
        assertNull(check(a, false));
        assertNull(ShadowToast.getLatestToast());
        synchronized (s) {
            // With the original URL back, the same newer release opens the dialog.
            s.release.apkUrl = r.apkUrl;
        }
        HYUpdateDialog d = check(a, false);
        // Without storage permission, update keeps the dialog open and starts no download service.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        d.getDialog().findViewById(R.id.updateBtn).performClick();
        assertTrue(d.getDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedService());
        d.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.pass(Duration.ZERO);
        // After back and pending work, a normal update dialog is no longer attached.
        assertFalse(d.isAdded());
        synchronized (s) {
            s.release.upgradeType = "must";
        }
        // On a "must" update, the close icon finishes the activity.
        check(a, false).getDialog().findViewById(R.id.closeIv).performClick();
        assertTrue(a.isFinishing());
        synchronized (s) {
            // With no release on the server, the forced check fails and toasts the network error.
            s.release = null;
        }
        try {
            check(a, true);
            assertEquals(a.getString(R.string.hy_net_err_1), Host.toast());
        } finally {
            synchronized (s) {
                s.release = r;
            }
        }
    }

    /** Checks for an update as home (not forced) or settings (forced) do; the dialog shown, or null. */
    private static HYUpdateDialog check(HYActivity a, boolean force) throws Exception {
        // The toast log is reset so the wait below ends only on this check's own toast.
        ShadowToast.reset();
        HYUpdateDialog d = new HYUpdateDialog();
        d.setForce(force);
        d.checkUpdate(a);
        // updateModel is private. The check is done once it is set (the dialog will show) or a
        // toast has appeared (no dialog).
        java.lang.reflect.Field m = HYUpdateDialog.class.getDeclaredField("updateModel");
        m.setAccessible(true);
        assertTrue(Host.waitFor(() -> {
            try {
                return m.get(d) != null || ShadowToast.getLatestToast() != null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }));
        // Returns the HYUpdateDialog that is showing, or null when the check ended without one.
        return dialog(a, HYUpdateDialog.class);
    }

    /**
     * Makes one GET through ApiRequest and turns the callback into one string: the result on
     * success, or "code message" on failure. The one-element array gives the anonymous callback a
     * slot it can write to.
     */
    private static String call(HYActivity a, String url, String... kv) {
        String[] r = new String[1];
        HashMap<String, String> p = new HashMap<>();
        // kv holds key/value pairs in turn. A key without a value would throw an
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        ApiRequest.get(a, url, p, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                r[0] = result;
            }

            @Override
            public void onFailure(String code, String msg) {
                r[0] = code + " " + msg;
            }
        });
        // Blocks until one of the callbacks has stored its string.
        assertTrue(Host.waitFor(() -> r[0] != null));
        return r[0];
    }

    /** Umeng's push service hands a message (its JSON in "body") to the app's service, which starts MyNotificationService. */
    private static void push(String json) {
        // The message JSON goes under the "body" extra and is handled at once. The service it then
        // starts is recorded, not run.
        Robolectric.buildIntentService(UmengNotificationService.class, new Intent().putExtra("body", json)).create().handleIntent();
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyNotificationService.class.getName(), i.getComponent().getClassName());
        // The recorded MyNotificationService is built and started here, which posts the
        // notification.
        Robolectric.buildService(MyNotificationService.class, i).create().startCommand(0, 1);
    }

    @SuppressWarnings("unchecked")
    private static <T extends DialogFragment> T dialog(Activity a, Class<T> c) {
        // Pending work runs first so fragment transactions that show dialogs have taken effect.
        Host.pass(Duration.ZERO);
        for (android.app.Fragment f : a.getFragmentManager().getFragments()) {
            // Only a fragment of the class whose dialog exists and is showing counts, so a
            // dismissed dialog gives null.
            if (c.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) return (T) f;
        }
        return null;
    }

    /** Home from the launcher, on a device where the app's permissions were granted. */
    private static HYMainActivity home() throws Exception {
        // Permissions are granted before launch so home does not stop to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        HYMainActivity h = (HYMainActivity) Host.home();
        String room = GameServer.state().rooms.get(0).name;
        // Home is returned only after the first room's name is on screen, which shows the room
        // list has loaded.
        assertTrue(Host.waitFor(() -> Host.texts(h.getWindow().getDecorView()).contains(room)));
        return h;
    }

    private static Intent started() {
        // Pending work runs first. getNextStartedActivity then removes the intent it returns, so
        // each call takes one launch and gives null when none is left.
        Host.pass(Duration.ZERO);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static boolean refreshing(XRecyclerView rv) throws Exception {
        // The refresh state is private to XRecyclerView, so it is read by reflection.
        java.lang.reflect.Field f = XRecyclerView.class.getDeclaredField("refreshing");
        f.setAccessible(true);
        return f.getBoolean(rv);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> c, Predicate<T> p) {
        // A depth-first search that checks a view before its children. It returns the first match
        // in layout order, or null.
        if (c.isInstance(v) && p.test((T) v)) return (T) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), c, p);
            if (t != null) return t;
        }
        return null;
    }

    private static ViewGroup tabs(Activity h) {
        // The tab strip's first child is the container that holds one view per tab.
        return (ViewGroup) ((ViewGroup) h.findViewById(R.id.tabStrip)).getChildAt(0);
    }

    /** Taps tab i and returns its room list. */
    private static XRecyclerView tab(HYMainActivity h, int i) {
        // The tab is clicked, then half a second goes by so the pager can settle on page i.
        tabs(h).getChildAt(i).performClick();
        Host.pass(Duration.ofMillis(500));
        ViewPager vp = h.findViewById(R.id.pagers);
        // The root view of the fragment the adapter gives for index i is the room list.
        return (XRecyclerView) ((FragmentPagerAdapter) vp.getAdapter()).getItem(i).getView();
    }

    private static RoomItemView room(XRecyclerView rv, String name) {
        return find(rv, RoomItemView.class, v -> ((TextView) v.findViewById(R.id.roomNameTv)).getText().toString().equals(name));
    }

    private static List<String> names(XRecyclerView rv) {
        List<String> n = new ArrayList<>();
        // Header views come first in the list's children, so reading starts after them. Only rows
        // that are laid out are read.
        for (int i = rv.getHeaderSize(); i < rv.getChildCount(); i++) {
            n.add(((TextView) rv.getChildAt(i).findViewById(R.id.roomNameTv)).getText().toString());
        }
        return n;
    }
}
