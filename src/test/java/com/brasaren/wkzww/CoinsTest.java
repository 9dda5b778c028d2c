package com.brasaren.wkzww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.umeng.socialize.ShareAction;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.host.Host;
import standin.server.GameServer;
import standin.server.State;

/** Coins: recharge, paying, cards, red packets, paying for a friend, the old recharge screen, spending history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CoinsTest {
    private static final State S = GameServer.state();
    private State.User u;
    private int wxAnswers;

    /** Home's recharge shortcut opens the recharge screen: balance, banner, cards, own items, pay buttons, replace items, pay-for-me row. */
    @Test
    public void rechargeScreenFromHome() throws Exception {
        u = Accounts.signIn("coins1");
        Activity home = Host.home();
        View shortcut = home.findViewById(R.id.shortcutRl2);
        assertTrue(Host.waitFor(() -> shortcut.getTag() != null));
        shortcut.performClick();
        Activity a = Host.next();
        assertTrue(a instanceof HYPayOtherActivity);
        assertTrue(await(() -> list(a).getChildCount() == 13 && balance(a) == u.balance));
        int[] types = {1, 2, 2, 5, 2, 2, 2, 3, 6, 7, 7, 4};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], list(a).getAdapter().getItemViewType(i + 1));
        }
        List<String> t = Host.texts(list(a));
        assertTrue(t.containsAll(List.of("周卡 每天领20游戏币", "月卡 每天领30游戏币", "微信支付", "支付宝支付", "好友代付", "找好友代付", "充值协议")));
    }

    /** An own item paid with Alipay (cancelled by default, then paid) and with WeChat; each payment reloads the balance. */
    @Test
    public void payAnItem() throws Exception {
        Activity a = recharge("coins2");
        int orders = S.orders.size();
        click(a, 7, R.id.aliLl);
        Host.pass(Duration.ofSeconds(1));
        assertEquals("nothing selected, nothing sent", orders, S.orders.size());

        click(a, 4, R.id.outRl);
        click(a, 7, R.id.aliLl);
        toast("已取消支付");
        assertEquals("UNPAID", S.orders.get(order()).status);
        int before = u.balance;
        reloading(a, () -> {
            payAli(a);
            toast("支付成功");
        });
        assertTrue(await(() -> balance(a) == before + 60));

        click(a, 4, R.id.outRl);
        click(a, 7, R.id.weixinLl);
        String wx = newOrder(orders + 3);
        assertEquals("WX", S.orders.get(wx).paymentType);
        GameServer.markOrderPaid(wx);
        wechatAnswers();
        assertTrue(await(() -> balance(a) == before + 120));
    }

    /** Unpaid never adds coins; polling ends on timeout, FAIL or SUCCESS, and a second payment polls afresh. */
    @Test
    public void unpaidNeverAddsCoinsAndPollingEnds() throws Exception {
        Activity a = recharge("coins3");
        int before = u.balance, orders = S.orders.size();
        click(a, 4, R.id.outRl);
        PayTask.setNextResultForTest("4000");
        click(a, 7, R.id.aliLl);
        toast("支付失败");
        reloading(a, () -> {
            PayTask.setNextResultForTest("9000");
            click(a, 7, R.id.aliLl);
            toast("支付请求超时，请稍后查看金币到账情况");
        });
        reloading(a, () -> {
            PayTask.setNextResultForTest("9000");
            click(a, 4, R.id.outRl);
            click(a, 7, R.id.aliLl);
            String o = newOrder(orders + 3);
            synchronized (S) {
                S.orders.get(o).status = "FAIL";
            }
            toast("支付失败");
        });
        assertEquals(before, u.balance);
        assertEquals(before, balance(a));
        click(a, 4, R.id.outRl);
        payAli(a);
        toast("支付成功");
        assertEquals(before + 60, u.balance);
    }

    /** A week card bought by WeChat on its screen shows as held, and its coins of the day are collected once. */
    @Test
    public void weekCard() throws Exception {
        Activity a = recharge("coins4");
        click(a, 1, R.id.outRl);
        Activity buy = Host.next();
        Intent card = shadowOf(a).getNextStartedActivityForResult().intent;
        assertTrue(Host.texts(buy.getWindow().getDecorView()).containsAll(List.of("周卡 每天领20游戏币", "￥12.0", "购买后7天内每天可领取游戏币")));
        int n = S.orders.size();
        buy.findViewById(R.id.buyCardWxBtn).performClick();
        GameServer.markOrderPaid(newOrder(n + 1));
        wechatAnswers();
        assertTrue(await(buy::isFinishing));
        shadowOf(a).receiveResult(card, shadowOf(buy).getResultCode(), shadowOf(buy).getResultIntent());
        assertTrue(await(() -> row(a, 1).findViewById(R.id.signRl).getVisibility() == View.VISIBLE));
        int before = u.balance;
        click(a, 1, R.id.signRl);
        toast("领取成功，获得20游戏币");
        assertTrue(await(() -> balance(a) == before + 20 && row(a, 1).findViewById(R.id.signRl).getVisibility() == View.GONE));

        // Back on the recharge screen, a WeChat payment still reaches it.
        click(a, 4, R.id.outRl);
        n = S.orders.size();
        click(a, 7, R.id.weixinLl);
        GameServer.markOrderPaid(newOrder(n + 1));
        wechatAnswers();
        assertTrue(await(() -> balance(a) == before + 80));
    }

    /** A paid red-packet item brings the red packet; opening it shows its amount and adds it. */
    @Test
    public void redPacket() throws Exception {
        Activity a = recharge("coins5");
        int before = u.balance;
        click(a, 5, R.id.outRl);
        payAli(a);
        assertTrue(await(() -> dialog(a) != null && dialog(a).findViewById(R.id.bgIv) != null));
        dialog(a).findViewById(R.id.bgIv).performClick();
        assertTrue(await(() -> dialog(a) != null && dialog(a).findViewById(R.id.numTv) != null));
        int got = S.orders.get(order()).redpacket;
        assertEquals(got + "娃娃币", ((TextView) dialog(a).findViewById(R.id.numTv)).getText().toString());
        assertTrue(await(() -> balance(a) == before + 330 + got));
    }

    /** The pay-for-me row shares the link with user, item and nickname; the agreement opens its page. */
    @Test
    public void payForAFriend() throws Exception {
        Activity a = recharge("coins 6");
        click(a, 10, R.id.outRl);
        click(a, 11, R.id.payLl);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.rl_left).performClick();
        Host.pass(Duration.ofMillis(100));
        Uri link = Uri.parse(ShareAction.shared.get(ShareAction.shared.size() - 1).url);
        assertEquals("/payforfriend.html", link.getPath());
        assertEquals(String.valueOf(u.id), link.getQueryParameter("userid"));
        assertEquals("22", link.getQueryParameter("id"));
        assertEquals("coins 6", link.getQueryParameter("nickname"));
        click(a, 11, R.id.agreementTv);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HYWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/recharge_rules.html"));
    }

    /** The old recharge screen (opened by a push): the item grid, selection, Alipay, WeChat and the spending link. */
    @Test
    public void oldRechargeScreen() throws Exception {
        u = Accounts.signIn("coins7");
        Activity a = Robolectric.buildActivity(HYPayActivity.class, new Intent(RuntimeEnvironment.getApplication(), HYPayActivity.class)).setup().get();
        assertTrue(await(() -> list(a).getChildCount() == 6 && balance(a) == u.balance));
        assertTrue(Host.texts(list(a)).containsAll(List.of("60游戏币", "￥6.0", "300游戏币 送30", "680游戏币 送100")));
        int before = u.balance, n = S.orders.size();
        Object shown = row(a, 2).findViewById(R.id.bgRl).getTag();
        row(a, 2).findViewById(R.id.bgRl).performClick();
        PayTask.setNextResultForTest("9000");
        a.findViewById(R.id.alipayBtn).performClick();
        GameServer.markOrderPaid(newOrder(n + 1));
        assertTrue(await(() -> "支付成功".equals(Host.toast()) && balance(a) == before + 330
                && row(a, 2).findViewById(R.id.bgRl).getTag() != shown));
        row(a, 3).findViewById(R.id.bgRl).performClick();
        n = S.orders.size();
        a.findViewById(R.id.weinxinBtn).performClick();
        String wx = newOrder(n + 1);
        assertEquals(3, S.orders.get(wx).item.id);
        GameServer.markOrderPaid(wx);
        ShadowToast.reset();
        wechatAnswers();
        assertTrue(await(() -> "支付成功".equals(Host.toast()) && balance(a) == before + 1110));
        a.findViewById(R.id.detailedTv).performClick();
        assertTrue(Host.next() instanceof HYConsumeInfoActivity);
    }

    /** An order result that arrives as the old recharge screen finishes is polled without a dialog, and polling ends (no order: failed). */
    @Test
    public void pollingAsTheScreenFinishes() throws Exception {
        u = Accounts.signIn("coins10");
        Activity a = Robolectric.buildActivity(HYPayActivity.class, new Intent(RuntimeEnvironment.getApplication(), HYPayActivity.class)).setup().get();
        a.finish();
        ShadowToast.reset();
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent(HYPayActivity.ACTION_ORDER_RESULT));
        toast("支付失败");
        Host.pass(Duration.ofMillis(100));
    }

    /** WeChat's answer reaches the screen that paid, the old recharge screen, after the new one was visited and left. */
    @Test
    public void weChatAnswerReachesThePayingScreen() throws Exception {
        recharge("coins9").finish();
        Activity a = Robolectric.buildActivity(HYPayActivity.class, new Intent(RuntimeEnvironment.getApplication(), HYPayActivity.class)).setup().get();
        assertTrue(await(() -> list(a).getChildCount() == 6 && balance(a) == u.balance));
        int before = u.balance, n = S.orders.size();
        row(a, 3).findViewById(R.id.bgRl).performClick();
        a.findViewById(R.id.weinxinBtn).performClick();
        GameServer.markOrderPaid(newOrder(n + 1));
        wechatAnswers();
        assertTrue(await(() -> "支付成功".equals(Host.toast()) && balance(a) == before + 780));
    }

    /** Spending history from the recharge screen: +/- rows with time, newest first, 20 a page; empty and error panels. */
    @Test
    public void spendingHistory() throws Exception {
        Activity pay = recharge("coins8");
        synchronized (S) {
            for (int i = 1; i <= 24; i++) {
                S.addCoins(u, -i, "游戏扣费" + i);
            }
        }
        pay.findViewById(R.id.detailedTv).performClick();
        Activity a = Host.next();
        RecyclerView rv = list(a);
        assertTrue(await(() -> rv.getAdapter().getItemCount() == 21));
        assertEquals("-24", text(row(a, 0), R.id.statusTv));
        assertEquals("游戏扣费24", text(row(a, 0), R.id.nameTv));
        assertTrue(text(row(a, 0), R.id.timeTv).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        rv.scrollToPosition(20);
        Host.pass(Duration.ofMillis(100));
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertTrue(await(() -> rv.getAdapter().getItemCount() == 26));
        rv.scrollToPosition(25);
        assertEquals("+100", text(row(a, 24), R.id.statusTv));
        assertEquals(String.valueOf(u.balance), text(a, R.id.numTv));

        synchronized (S) {
            S.consumes.removeIf(c -> c.user == u);
        }
        Activity empty = Robolectric.buildActivity(HYConsumeInfoActivity.class).setup().get();
        assertTrue(await(() -> empty.findViewById(R.id.emptyRl).getVisibility() == View.VISIBLE));
        synchronized (S) {
            S.tokens.values().remove(u);
        }
        Activity err = Robolectric.buildActivity(HYConsumeInfoActivity.class).setup().get();
        assertTrue(await(() -> err.findViewById(R.id.errOutRl).getVisibility() == View.VISIBLE));
    }

    /** The recharge screen of a newly signed-in user, opened as the app opens it, with its list and balance loaded. */
    private Activity recharge(String name) {
        u = Accounts.signIn(name);
        Activity a = Robolectric.buildActivity(HYPayOtherActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HYPayOtherActivity.class)).setup().get();
        assertTrue(await(() -> list(a).getChildCount() == 13 && balance(a) == u.balance));
        return a;
    }

    /** Alipay answers paid for the selected item, and the order's payment reaches the server. */
    private static void payAli(Activity a) {
        PayTask.setNextResultForTest("9000");
        int n = S.orders.size();
        click(a, 7, R.id.aliLl);
        GameServer.markOrderPaid(newOrder(n + 1));
    }

    /** Runs an action that ends in a reload of the recharge list, and waits for the reload. */
    private static void reloading(Activity a, Runnable action) {
        Object t = own(a);
        action.run();
        assertTrue(await(() -> own(a) != t));
    }

    private static Object own(Activity a) {
        return row(a, 4).findViewById(R.id.outRl).getTag();
    }

    /**
     * WeChat answers the app's next payment request (the server's pay app id) at the pay entry it
     * derives, which closes. WeChat isn't on this device: the SDK logs each request it can't hand on.
     */
    private void wechatAnswers() throws Exception {
        assertTrue(await(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .filter(l -> l.msg.startsWith("sendReq failed")).count() > wxAnswers));
        wxAnswers++;
        assertTrue(WeChat.answers(new PayResp(), "standin-wx-app", "WXPayEntryActivity").isFinishing());
    }

    private static String newOrder(int count) {
        assertTrue(await(() -> S.orders.size() >= count));
        return order();
    }

    private static String order() {
        synchronized (S) {
            return new ArrayList<>(S.orders.keySet()).get(S.orders.size() - 1);
        }
    }

    private static void toast(String s) {
        assertTrue(s, await(() -> s.equals(Host.toast())));
    }

    private static View dialog(Activity a) {
        android.app.Fragment f = a.getFragmentManager().findFragmentByTag(HYPayOtherActivity.class.getName());
        return f == null ? null : f.getView();
    }

    /** The item list: XRecyclerView's refresh header row comes before the adapter's rows. */
    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recyclerview);
    }

    private static int balance(Activity a) {
        String s = text(a, R.id.numCoinTv);
        return s.isEmpty() ? -1 : Integer.parseInt(s);
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int pos, int id) {
        row(a, pos).findViewById(id).performClick();
    }

    private static View row(Activity a, int pos) {
        Host.pass(Duration.ofMillis(100));
        RecyclerView.ViewHolder h = list(a).findViewHolderForAdapterPosition(pos + 1);
        assertNotNull("row " + pos, h);
        return h.itemView;
    }

    /** Waits for the condition while the device's time passes too (payments poll on it). */
    private static boolean await(BooleanSupplier c) {
        return Host.waitFor(() -> {
            Host.pass(Duration.ofMillis(200));
            return c.getAsBoolean();
        });
    }
}
