/*
 * Robolectric tests that drive the account screens reached from the settings page, checking both
 * what the screens show and what GameServer's state holds afterwards. Most tests sign a user in
 * through Accounts, open a screen by clicking its settings row, then poll with Host.waitFor,
 * because the requests finish asynchronously. Host.next hands over the activity that a click
 * started, and Host.toast gives the latest toast. Most changes to the server's state are made
 * inside blocks synchronized on GameServer.state().
 */
package com.brasaren.wkzww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brasaren.wkzww.other.session.UserSession;
import com.brasaren.wkzww.prefs.UserPrefs;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.host.Host;
import standin.server.GameServer;
import standin.server.State;

/** Settings, about, messages, feedback, invitation and welfare codes. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** The rows open their screens, the switches save the room's sound prefs, the dot follows user/remind, sign out. */
    @Test
    public void settings() throws Exception {
        State.User u = Accounts.signIn("set");
        // Holds the lock on the shared state while the test seeds a message for this user.
        synchronized (GameServer.state()) {
            GameServer.state().message(u, "hello", "");
        }
        // In both dot checks below, this static flag is set opposite to the expected dot, so they
        // pass only if the dot follows the server's answer and not the flag.
        HYMainActivity.hasNewMessage = false;
        ActivityController<HYSettingActivity> c = Robolectric.buildActivity(HYSettingActivity.class).setup();
        HYSettingActivity s = c.get();
        int[] rows = {R.id.rechargeLl, R.id.messageCenterLl, R.id.invitationAwardLl, R.id.ll_welfareCode,
                R.id.invitationCodeLl, R.id.feedbackLl, R.id.aboutLl};
        Class<?>[] screens = {HYPayOtherActivity.class, HYMessageActivity.class, HYMyInvitationCodeActivity.class,
                HYWelfareCodeActivity.class, HYInputCodeActivity.class, HYUserFeedbackActivity.class, HYAboutActivity.class};
        // rows and screens are parallel arrays: each click must start the screen at the same
        // index, as read from Robolectric's queue of started activities.
        for (int i = 0; i < rows.length; i++) {
            s.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
        s.findViewById(R.id.bgSoundSb).performClick();
        s.findViewById(R.id.soundSb).performClick();
        // One click on each switch must turn both room sound preferences off.
        assertFalse(UserPrefs.getInstance().isRoomMusicEnabled());
        assertFalse(UserPrefs.getInstance().isRoomSoundEnabled());
        View dot = s.findViewById(R.id.mssageTipIv);
        assertTrue(Host.waitFor(() -> dot.getVisibility() == View.VISIBLE));
        s.findViewById(R.id.messageCenterLl).performClick();
        // The test waits until the message list has loaded rows before resuming the settings
        // screen, whose refresh must then hide the dot.
        Activity m = Host.next();
        assertTrue(Host.waitFor(() -> items(m) > 0));
        HYMainActivity.hasNewMessage = true;
        c.pause().resume();
        assertTrue(Host.waitFor(() -> dot.getVisibility() == View.INVISIBLE));

        // Read before signing out, because the test afterwards checks that the server no longer
        // holds this token.
        String token = UserPrefs.getInstance().getLoginToken();
        s.findViewById(R.id.signOutBtn).performClick();
        assertTrue(Host.waitFor(() -> !UserSession.getInstance().isLoggedIn()));
        assertEquals("已退出登录", Host.toast());
        assertFalse(GameServer.state().tokens.containsKey(token));
        Activity home = Host.next();
        assertTrue(home instanceof HYMainActivity);
        assertTrue(Host.texts(home.getWindow().getDecorView()).contains("点击登录"));
        // A settings screen opened after sign-out must hide all three of these views.
        HYSettingActivity out = Robolectric.buildActivity(HYSettingActivity.class).setup().get();
        for (int id : new int[]{R.id.setting_loginshow_ly, R.id.signOutBtn, R.id.checkUpdateLl}) {
            assertEquals(View.GONE, out.findViewById(id).getVisibility());
        }
    }

    /** About shows the version name and opens the agreement page. */
    @Test
    public void about() throws Exception {
        Activity a = open(R.id.aboutLl);
        assertEquals("V1.1.01", ((TextView) a.findViewById(R.id.versionTv)).getText().toString());
        click(a, "用户协议");
        Activity web = Host.next();
        // The agreement page must have loaded its fixed url into the WebView and must show the
        // agreement title.
        assertEquals("https://ww.app.example/rules.html", shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(Host.texts(web.getWindow().getDecorView()).contains("用户协议"));
    }

    /** Messages page by 20 and load more until totalCount. */
    @Test
    public void messages() throws Exception {
        State.User u = Accounts.signIn("msg");
        int total;
        // Counts the messages this user should see: those with no user, plus this user's own. With
        // the 25 new ones and no others, total is 25, which means a first page of 20 and 5 more
        // after loading.
        synchronized (GameServer.state()) {
            for (int i = 0; i < 25; i++) {
                GameServer.state().message(u, "m" + i, "");
            }
            total = 0;
            for (State.Message m : GameServer.state().messages) {
                total += m.user == null || m.user == u ? 1 : 0;
            }
        }
        Activity a = open(R.id.messageCenterLl);
        assertTrue(Host.waitFor(() -> items(a) == 20));
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        // Scrolling to the end and then reporting an idle scroll state is what triggers loading
        // the next page.
        rv.scrollToPosition(20);
        Host.pass(Duration.ofMillis(100));
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        int n = total;
        assertTrue(Host.waitFor(() -> items(a) == n));
    }

    /** A message's row shows its text, and none once it is empty; no messages shows the empty panel; a failed request (token gone) the error panel. */
    @Test
    public void messagePanels() throws Exception {
        State.User u = Accounts.signIn("empty");
        State.Message m;
        synchronized (GameServer.state()) {
            GameServer.state().messages.clear();
            GameServer.state().message(u, "旧消息", "");
            m = GameServer.state().messages.get(0);
        }
        Activity shown = open(R.id.messageCenterLl);
        XRecyclerView rv = shown.findViewById(R.id.recyclerview);
        // Two children: XRecyclerView's refresh header plus the one message row, whose text must
        // end with the seeded message.
        assertTrue(Host.waitFor(() -> items(shown) == 1 && rv.getChildCount() == 2
                && ((TextView) rv.getChildAt(1).findViewById(R.id.msgTv)).getText().toString().endsWith("旧消息")));
        // Emptied directly on the server's state; after the refresh, the row must show empty text
        // rather than the old message.
        m.text = "";
        rv.refresh();
        assertTrue(Host.waitFor(() -> ((TextView) rv.getChildAt(1).findViewById(R.id.msgTv)).getText().length() == 0));
        synchronized (GameServer.state()) {
            GameServer.state().messages.clear();
        }
        Activity a = open(R.id.messageCenterLl);
        assertTrue(Host.waitFor(() -> a.findViewById(R.id.emptyRl).getVisibility() == View.VISIBLE));
        synchronized (GameServer.state()) {
            // Dropping the token on the server makes the next request fail, and that failure must
            // show the error panel.
            GameServer.state().tokens.remove(UserPrefs.getInstance().getLoginToken());
        }
        // Built directly, without open(), so that its first request uses the token just removed.
        HYMessageActivity b = Robolectric.buildActivity(HYMessageActivity.class).setup().get();
        assertTrue(Host.waitFor(() -> b.findViewById(R.id.errOutRl).getVisibility() == View.VISIBLE));
    }

    /** Feedback with both fields posts feedback/add, toasts and closes. */
    @Test
    public void feedback() throws Exception {
        State.User u = Accounts.signIn("fb");
        Activity a = open(R.id.feedbackLl);
        ((EditText) a.findViewById(R.id.et_input_qq)).setText("12345");
        ((EditText) a.findViewById(R.id.feedback_input_desc)).setText("more dolls");
        a.findViewById(R.id.feedback_submit).performClick();
        // Submitting must finish the screen; the last stored feedback entry is then the one just
        // sent.
        assertTrue(Host.waitFor(a::isFinishing));
        assertEquals("提交成功", Host.toast());
        Map<String, Object> f = GameServer.state().feedback.get(GameServer.state().feedback.size() - 1);
        assertEquals(u.id, f.get("userId"));
        assertEquals("more dolls", f.get("text"));
    }

    /** Input checks - feedback names its empty field and refuses emoji; empty codes toast and send nothing. */
    @Test
    public void inputChecks() throws Exception {
        Accounts.signIn("in");
        Activity a = open(R.id.feedbackLl);
        // With both fields empty, the first toast names the first field; once that field is
        // filled, the next toast names the description.
        a.findViewById(R.id.feedback_submit).performClick();
        assertEquals("请填写您的QQ", Host.toast());
        ((EditText) a.findViewById(R.id.et_input_qq)).setText("1");
        a.findViewById(R.id.feedback_submit).performClick();
        assertEquals("请填写您的宝贵意见", Host.toast());
        EditText text = a.findViewById(R.id.feedback_input_desc);
        // The whole field is cleared, not just the emoji: "ok" followed by one becomes empty.
        text.setText("ok\u2600");
        assertEquals("", text.getText().toString());
        assertEquals("不支持表情", Host.toast());
        // Each code screen, submitted with nothing typed, must show a toast instead of sending
        // anything.
        click(open(R.id.invitationCodeLl), "提交");
        assertEquals("请输入邀请码", Host.toast());
        click(open(R.id.ll_welfareCode), "兑换");
        assertEquals("请输入福利码", Host.toast());
    }

    /** My invitation code shows its seven characters and the reward; share sends the link with the uid. */
    @Test
    public void myInvitationCode() throws Exception {
        State.User u = Accounts.signIn("inv");
        Activity a = open(R.id.invitationAwardLl);
        TextView p7 = a.findViewById(R.id.p7Tv);
        // The code arrives asynchronously, and text in the seventh box shows that it has been
        // displayed.
        assertTrue(Host.waitFor(() -> p7.getText().length() > 0));
        int[] ids = {R.id.p1Tv, R.id.p2Tv, R.id.p3Tv, R.id.p4Tv, R.id.p5Tv, R.id.p6Tv, R.id.p7Tv};
        // Box i holds character i of the user's code: for a code ABCDEFG, box p3Tv shows C.
        for (int i = 0; i < 7; i++) {
            assertEquals(u.invitationCode.substring(i, i + 1), ((TextView) a.findViewById(ids[i])).getText().toString());
        }
        assertEquals("好友填写你的邀请码，双方各得20娃娃币，最多可得200娃娃币",
                ((TextView) a.findViewById(R.id.rewardTipTv)).getText().toString());
        click(a, "分享邀请码");
        // Clicks rl_left in the share dialog; the last entry of ShareAction.shared is then the
        // page that was shared.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_left).performClick();
        UMWeb web = ShareAction.shared.get(ShareAction.shared.size() - 1);
        assertEquals("http://api.example/index.html?uid=" + u.id, web.url);
        assertEquals("填我的邀请码，一起领娃娃币", web.description);
    }

    /** A friend's code adds the reward coins on the server and reloads the user's balance. */
    @Test
    public void friendsCode() throws Exception {
        State.User friend = Accounts.signIn("friend");
        State.User u = Accounts.signIn("newbie");
        Activity a = open(R.id.invitationCodeLl);
        ((EditText) a.findViewById(R.id.codeEt)).setText(friend.invitationCode);
        click(a, "提交");
        // The expected balance is the new-user coins plus the invitation reward, kept as a String
        // because the session's user info holds the balance as text while the server's user holds
        // a number.
        String b = String.valueOf(GameServer.state().newUserCoins + GameServer.state().inviteGive);
        assertTrue(Host.waitFor(() -> b.equals(UserSession.getInstance().getUserInfo().balance)));
        assertEquals(b, String.valueOf(u.balance));
        // The server must also record who invited the new user.
        assertEquals(friend.id, u.invitedBy);
        assertEquals("邀请码兑换成功", Host.toast());
    }

    /** A welfare code adds its coins on the server and reloads the user's balance. */
    @Test
    public void welfareCode() throws Exception {
        State.User u = Accounts.signIn("fuli");
        Activity a = open(R.id.ll_welfareCode);
        ((EditText) a.findViewById(R.id.codeEt)).setText("FULI666");
        click(a, "兑换");
        // This code must add 66 coins to the new-user starting balance.
        String b = String.valueOf(GameServer.state().newUserCoins + 66);
        assertTrue(Host.waitFor(() -> b.equals(UserSession.getInstance().getUserInfo().balance)));
        assertEquals(b, String.valueOf(u.balance));
        assertEquals("兑换成功", Host.toast());
    }

    /** A refused code toasts the server's message and changes no balance. */
    @Test
    public void refusedCodes() throws Exception {
        State.User u = Accounts.signIn("bad");
        int[] rows = {R.id.invitationCodeLl, R.id.ll_welfareCode};
        // Each case gives the button label, the code typed, and the toast that the server's
        // refusal must produce.
        String[][] cases = {{"提交", "W999999", "邀请码不存在"}, {"兑换", "NOPE", "兑换码无效"}};
        for (int i = 0; i < 2; i++) {
            String[] c = cases[i];
            Activity a = open(rows[i]);
            ((EditText) a.findViewById(R.id.codeEt)).setText(c[1]);
            click(a, c[0]);
            assertTrue(Host.waitFor(() -> c[2].equals(Host.toast())));
        }
        // After both refusals the balance is still the new-user amount.
        assertEquals(GameServer.state().newUserCoins, u.balance);
    }

    /** The screen that a settings row opens. */
    private static Activity open(int row) throws Exception {
        // Runs before each screen is opened. A fresh settings screen is built every time, and the
        // activity started by the clicked row is returned.
        GameServer.start();
        Robolectric.buildActivity(HYSettingActivity.class).setup().get().findViewById(row).performClick();
        return Host.next();
    }

    private static Intent started() {
        // Robolectric returns and removes the earliest started activity still queued, so
        // successive calls walk through the starts in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The app adapter's rows: XRecyclerView's refresh header row comes first. */
    private static int items(Activity a) {
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        return rv.getAdapter().getItemCount() - 1;
    }

    private static void click(Activity a, String text) {
        assertTrue(click(a.getWindow().getDecorView(), text));
    }

    private static boolean click(View v, String text) {
        // Depth-first search of the view tree for a TextView whose text matches exactly. A match
        // returns the result of performClick, and a false result lets the search go on to later
        // views.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
