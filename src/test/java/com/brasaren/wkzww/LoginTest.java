/*
 * Drives the app's login paths under Robolectric against GameServer, which keeps users, accounts
 * and tokens in its State. Each test reaches a screen through Host or Robolectric and clicks a
 * view. It then runs the main looper with Host.pass or Host.waitFor until the server's answers
 * have arrived. Finally it checks that UserSession, the token stored by UserPrefs and the server's
 * tokens map agree. UserSession and EventBus are shared singletons, so each test first logs out or
 * signs in, and a test that registers a Ws subscriber unregisters it again.
 */
package com.brasaren.wkzww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;

import com.brasaren.wkzww.other.session.UserSession;
import com.brasaren.wkzww.prefs.UserPrefs;
import com.brasaren.wkzww.wsmanager.event.ConnectionMessage;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.host.Host;
import standin.server.GameServer;
import standin.server.State;

/** WeChat and QQ login, the session at start and the token codes. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Home -> login hint -> login; no WeChat: toast; WeChat's auth answer logs in. */
    @Test
    public void weChatLogin() throws Exception {
        UserSession.getInstance().logout();
        // Host.home starts the server, launches the app, lets the splash screen's two seconds pass
        // and returns the home activity that it opened.
        Activity home = Host.home();
        home.findViewById(R.id.user_userinfo_rl).performClick();
        // Idles the main looper so that the pending fragment transaction has run before the hint
        // is looked up by its tag.
        Host.pass(Duration.ZERO);
        DialogFragment hint = (DialogFragment) home.getFragmentManager().findFragmentByTag("HYMianActivity");
        hint.getDialog().findViewById(R.id.bt_gologin).performClick();
        Activity login = Host.next();
        assertTrue(login instanceof HYLoginActivity);
        login.findViewById(R.id.weixin_login_ll).performClick();
        // WeChat is not installed on the Robolectric device, so the button only shows this toast.
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // Registered before the answer is sent, so that the room socket's login reply after the
        // switch to home is not missed.
        Ws ws = new Ws();
        EventBus.getDefault().register(ws);
        // Error code 0 is the SDK's success code; the server turns the code into the account
        // "wx:code-1".
        Activity wx = weChatAnswers(0, "code-1");
        assertTrue(wx.isFinishing());
        // The login request goes over the network, so the test polls the looper for up to ten
        // seconds instead of idling it once.
        assertTrue(Host.waitFor(login::isFinishing));
        State.User u = GameServer.state().account("wx:code-1");
        assertEquals(String.valueOf(u.id), UserSession.getInstance().getUserId());
        assertEquals(u.nickname, UserSession.getInstance().getUserInfo().nickname);
        assertEquals(String.valueOf(u.balance), UserSession.getInstance().getUserInfo().balance);
        // The token that the app stored must map, in the server's token table, to the same user,
        // so the app keeps the token that was issued to it.
        assertEquals(u, GameServer.state().tokens.get(UserPrefs.getInstance().getLoginToken()));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.next() instanceof HYMainActivity);
        assertTrue(Host.waitFor(() -> ws.loggedIn));
        EventBus.getDefault().unregister(ws);
    }

    /** A denied or cancelled WeChat answer toasts and logs nobody in. */
    @Test
    public void weChatDeniedOrCancelled() throws Exception {
        UserSession.getInstance().logout();
        // Nothing here calls Host.launch, so the server has to be started directly.
        GameServer.start();
        weChatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertEquals("拒绝授权", ShadowToast.getTextOfLatestToast());
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
        // Lets a second of main-thread time pass, so that any late work from either answer has run
        // before the test checks that no user was stored.
        Host.pass(Duration.ofSeconds(1));
        assertNull(UserSession.getInstance().getUserInfo());
    }

    /** The QQ button signs in with the QQ answer and closes the login screen; after signing out in settings it signs in again, as the same QQ user. */
    @Test
    public void qqLogin() throws Exception {
        UserSession.getInstance().logout();
        GameServer.start();
        Activity login = Robolectric.buildActivity(HYLoginActivity.class).setup().get();
        login.findViewById(R.id.qq_login_ll).performClick();
        assertTrue(Host.waitFor(login::isFinishing));
        // The server's users map is keyed by a long, while the session keeps the id as a string.
        State.User u = GameServer.state().users.get(Long.parseLong(UserSession.getInstance().getUserId()));
        assertTrue(u.account.startsWith("qq:"));
        assertEquals(u, GameServer.state().tokens.get(UserPrefs.getInstance().getLoginToken()));
        assertTrue(Host.next() instanceof HYMainActivity);

        Robolectric.buildActivity(HYSettingActivity.class).setup().get().findViewById(R.id.signOutBtn).performClick();
        // Sign-out may finish on a later turn of the main thread, so the test polls for it.
        assertTrue(Host.waitFor(() -> !UserSession.getInstance().isLoggedIn()));
        Activity again = Robolectric.buildActivity(HYLoginActivity.class).setup().get();
        again.findViewById(R.id.qq_login_ll).performClick();
        assertTrue(Host.waitFor(again::isFinishing));
        // The server creates a user only for an account it has not seen, so a matching id shows
        // that the second QQ login found the first account.
        assertEquals(String.valueOf(u.id), UserSession.getInstance().getUserId());
    }

    /** After a restart the stored user is loaded, its token is renewed at start and home shows it. */
    @Test
    public void sessionRestoredAndTokenRenewed() throws Exception {
        GameServer.start();
        State.User u = Accounts.signIn("again");
        // Kept so that the renewal can be seen as a change of the stored token.
        String old = UserPrefs.getInstance().getLoginToken();
        // Clearing the in-memory user forces Application.onCreate to load it from storage.
        UserSession.getInstance().setUserInfo(null);
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(String.valueOf(u.id), UserSession.getInstance().getUserId());
        Host.launch();
        // The server's token check issues a fresh token for the holder, so the stored value must
        // change.
        assertTrue(Host.waitFor(() -> !old.equals(UserPrefs.getInstance().getLoginToken())));
        assertEquals(u, GameServer.state().tokens.get(UserPrefs.getInstance().getLoginToken()));
        Host.pass(Duration.ofSeconds(2));
        Activity home = Host.next();
        assertTrue(Host.waitFor(() -> Host.texts(home.getWindow().getDecorView()).contains("again")));
    }

    /** The token codes 4001010 (unknown token) and 4001011 (other user) log out and open the login screen. */
    @Test
    public void tokenCodesOpenLogin() throws Exception {
        GameServer.start();
        for (String code : new String[]{"4001010", "4001011"}) {
            State.User u = Accounts.signIn("t" + code);
            // Removing the token under the server's lock makes the next check fail with 4001010,
            // because the server synchronizes on the same State while it answers.
            if (code.equals("4001010")) {
                synchronized (GameServer.state()) {
                    GameServer.state().tokens.remove(UserPrefs.getInstance().getLoginToken());
                }
            } else {
                // The token stays valid, but the user id sent with it no longer matches, so the
                // server answers 4001011; for example, id 5 is sent as 1005.
                UserSession.getInstance().getUserInfo().userid = String.valueOf(u.id + 1000);
            }
            // A relaunch makes the app check its token again.
            Host.launch();
            assertTrue(Host.waitFor(() -> !UserSession.getInstance().isLoggedIn()));
            assertEquals("", UserPrefs.getInstance().getLoginToken());
            Activity next = Host.next();
            assertTrue(next instanceof HYLoginActivity);
        }
    }

    /** HYActivity.startActivity lets only a logged-in user open the app's screens; others get the login hint. */
    @Test
    public void loginGate() throws Exception {
        GameServer.start();
        UserSession.getInstance().logout();
        HYActivity a = Robolectric.buildActivity(HYAboutActivity.class).setup().get();
        a.startActivity(new Intent(a, HYMessageActivity.class));
        Host.pass(Duration.ZERO);
        // getNextStartedActivity removes the intents that it returns, so null shows that the
        // blocked screen was never queued.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNotNull(a.getFragmentManager().findFragmentByTag("HYActivity"));
        // An intent for another package passes the gate even while logged out.
        Intent other = new Intent().setClassName("com.example.other", "com.example.other.Main");
        a.startActivity(other);
        assertEquals(other, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Accounts.signIn("gate");
        a.startActivity(new Intent(a, HYMessageActivity.class));
        assertEquals(HYMessageActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** A user id beyond the int range logs in on the room socket. */
    @Test
    public void longUserIdLogsInOnTheSocket() throws Exception {
        GameServer.start();
        State.User u = Accounts.signIn("long");
        synchronized (GameServer.state()) {
            // 13521862883 is larger than Integer.MAX_VALUE (2147483647), so this id only fits in a
            // long; it is changed under the lock that the server holds while it answers.
            u.id = 13521862883L;
        }
        // The session's id is made to match, so the server still accepts the token with this user
        // id.
        UserSession.getInstance().getUserInfo().userid = String.valueOf(u.id);
        Ws ws = new Ws();
        EventBus.getDefault().register(ws);
        try {
            Host.home();
            assertTrue(Host.waitFor(() -> ws.loggedIn));
        } finally {
            EventBus.getDefault().unregister(ws);
        }
    }

    /** WeChat's answer to the app's auth request, and the entry it opens. */
    private static Activity weChatAnswers(int err, String code) throws Exception {
        SendAuth.Resp r = new SendAuth.Resp();
        r.errCode = err;
        r.code = code;
        r.state = "wechat_sdk_demo_test";
        return WeChat.answers(r, HYLoginActivity.WX_APP_ID, "WXEntryActivity");
    }

    /** Sees the room socket's messages: the server's answer to the WebSocket login. */
    public static class Ws {
        /**
         * Volatile because EventBus may deliver on the socket's thread, while Host.waitFor reads
         * the flag on the test thread.
         */
        volatile boolean loggedIn;

        @Subscribe
        public void on(ConnectionMessage m) {
            // The OR-assignment keeps the flag true once the login reply has been seen, whatever
            // messages come after it.
            loggedIn |= m.content.contains("\"status\":2000") && m.content.contains("\"fromAction\":\"login\"");
        }
    }
}
