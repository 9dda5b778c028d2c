package com.brasaren.wkzww;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Instrumentation;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brasaren.wkzww.model.UserInfoModel;
import com.brasaren.wkzww.other.session.UserSession;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.host.Host;
import standin.server.GameServer;
import standin.server.State;

/** Dolls: my dolls, shipping, exchange, address, catch history, appeal, doll info. */
@RunWith(RobolectricTestRunner.class)
public class DollsTest {
    private static final State S = GameServer.state();

    /** A finished game of the user in a seed room, as the room records it. */
    private static State.Record game(State.User u, int room, boolean won) {
        synchronized (S) {
            u.times += won ? 1 : 0;
            return S.addRecord(u, S.rooms.get(room), won);
        }
    }

    private static List<String> texts(Activity a) {
        return Host.texts(a.getWindow().getDecorView());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The list's row for the app adapter's position: XRecyclerView's refresh header row comes first. */
    private static View row(Activity a, int pos) {
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        rv.scrollToPosition(pos + 1);
        assertTrue(Host.waitFor(() -> rv.findViewHolderForAdapterPosition(pos + 1) != null));
        return rv.findViewHolderForAdapterPosition(pos + 1).itemView;
    }

    private static int count(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.recyclerview)).getAdapter().getItemCount() - 1;
    }

    /** The top activity finishes: the one below is paused and resumed as Android does. */
    private static void back(Activity a) {
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(a);
        in.callActivityOnResume(a);
        Host.pass(Duration.ofMillis(10));
    }

    /** Waits for a toast with this text (utilcode's ToastUtils puts its text in its own view). */
    private static void toast(String s) {
        assertTrue(s, Host.waitFor(() -> s.equals(Host.toast())));
        ShadowToast.reset();
    }

    /** Home -> my dolls of a signed-in user with the given games already recorded. */
    private static Activity myDolls() throws Exception {
        Activity home = Host.home();
        home.findViewById(R.id.user_userinfo_rl).performClick();
        Activity my = Host.next();
        assertTrue(my instanceof HYMyDollActivity);
        return my;
    }

    /** My dolls -> the shipping screen by its first (caught) doll, with the address loaded. */
    private static Activity ship(int dolls) throws Exception {
        Activity my = myDolls();
        assertTrue(Host.waitFor(() -> count(my) == dolls));
        row(my, 0).performClick();
        Activity d = Host.next();
        assertTrue(d instanceof HYDealCatchDollActivity);
        assertEquals(dolls + 1, count(d));
        assertTrue(Host.waitFor(() -> text(d, R.id.postageTv).equals("" + S.postage)));
        return d;
    }

    private static State.User user(String name, int caught, boolean address) {
        State.User u = Accounts.signIn(name);
        for (int i = 0; i < caught; i++) {
            game(u, i, true);
        }
        if (address) {
            u.address = Map.of("receiverName", "张三", "receiverTel", "13800000000", "address", "北京市海淀区");
        }
        return u;
    }

    /** Header and grid of caught dolls; a caught doll opens shipping with all caught ones, a sent one doll info; record opens history. */
    @Test
    public void myDollsScreen() throws Exception {
        State.User u = user("doll1", 2, false);
        game(u, 3, false);
        game(u, 2, true).state = 5;
        Activity my = myDolls();
        assertTrue(Host.waitFor(() -> count(my) == 3));
        assertTrue(texts(my).containsAll(List.of("doll1 (ID:" + u.id + ")", "抓中 3 次", "" + u.balance, "已发货", "皮卡丘")));
        ImageView head = my.findViewById(R.id.headIv);
        assertTrue(Host.waitFor(() -> head.getDrawable() instanceof RoundedBitmapDrawable));
        row(my, 1).performClick();
        Activity d = Host.next();
        assertTrue(Host.waitFor(() -> count(d) == 3));
        row(my, 0).performClick();
        assertTrue(Host.next() instanceof HYCatchDollInfoActivity);
        my.findViewById(R.id.recordBtn).performClick();
        assertTrue(Host.next() instanceof HYCatchHistoryActivity);
    }

    /** Shipping needs a doll; too few coins for postage asks to recharge; enough dolls ship free and turn state 3. */
    @Test
    public void shipDolls() throws Exception {
        State.User u = user("ship", 2, true);
        u.balance = 0;
        Activity d = ship(2);
        assertTrue(texts(d).containsAll(List.of("张三  13800000000", "收货地址：北京市海淀区", "满2个包邮")));
        d.findViewById(R.id.sendTv).performClick();
        toast("请先选择娃娃");
        row(d, 0).performClick();
        d.findViewById(R.id.sendTv).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertTrue(Host.next() instanceof HYPayOtherActivity);
        row(d, 1).performClick();
        assertEquals(View.INVISIBLE, d.findViewById(R.id.postageTv).getVisibility());
        int before = u.balance;
        d.findViewById(R.id.sendTv).performClick();
        toast("已申请发货");
        assertEquals(3, S.records.get(S.records.size() - 1).state);
        assertEquals(3, S.records.get(S.records.size() - 2).state);
        assertEquals(before, u.balance);
    }

    /** Exchange asks, then the refund coins are added, the doll turns state 4 and the success dialog shares. */
    @Test
    public void exchangeDolls() throws Exception {
        State.User u = user("exchange", 2, false);
        State.Record r = S.records.get(S.records.size() - 1);
        Activity d = ship(2);
        int before = u.balance;
        row(d, 0).performClick();
        d.findViewById(R.id.exchangeTV).performClick();
        DialogFragment f = dialog(d, "HYDealCatchDollActivity");
        assertEquals("" + r.product.refundPrice, ((TextView) f.getView().findViewById(R.id.coinNumTV)).getText().toString());
        f.getView().findViewById(R.id.okBtn).performClick();
        assertTrue(Host.waitFor(() -> { synchronized (S) { return r.state == 4; } })); // the coins are added with it
        assertEquals(before + r.product.refundPrice, u.balance);
        DialogFragment ok = dialog(d, "HYDealCatchDollActivity");
        assertNotSame(f, ok);
        ok.getView().findViewById(R.id.shareIv).performClick();
        Host.pass(Duration.ofMillis(10));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ok.isAdded());
    }

    private static DialogFragment dialog(Activity a, String tag) {
        assertTrue(Host.waitFor(() -> a.getFragmentManager().findFragmentByTag(tag) != null
                && a.getFragmentManager().findFragmentByTag(tag).getView() != null));
        return (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
    }

    /** The address and the phone check: save needs all three fields and a mobile number; the saved address shows on shipping. */
    @Test
    public void address() throws Exception {
        State.User u = user("address", 1, false);
        Activity d = ship(1);
        assertFalse(d.findViewById(R.id.sendTv).isEnabled());
        d.findViewById(R.id.addressRl).performClick();
        Activity a = Host.next();
        View save = a.findViewById(R.id.saveBtn);
        ((EditText) a.findViewById(R.id.nameEt)).setText("李四");
        ((EditText) a.findViewById(R.id.addressEt)).setText("上海市");
        assertFalse(save.isEnabled());
        for (String bad : new String[]{"1380000000", "23800000000", "1380000000a", "138000000000"}) {
            ((EditText) a.findViewById(R.id.phoneEt)).setText(bad);
            assertTrue(save.isEnabled());
            save.performClick();
            toast("请输入正确的手机号");
        }
        Host.pass(Duration.ofMillis(100));
        assertNull(u.address);
        ((EditText) a.findViewById(R.id.phoneEt)).setText("13912345678");
        save.performClick();
        assertTrue(Host.waitFor(a::isFinishing));
        assertEquals("13912345678", u.address.get("receiverTel"));
        back(d);
        assertTrue(texts(d).containsAll(List.of("李四  13912345678", "收货地址：上海市")));
        assertTrue(d.findViewById(R.id.sendTv).isEnabled());

        // Restored after its process was gone, with no model handed over by start(): an empty address to edit.
        ReflectionHelpers.setStaticField(HYAddressEditActivity.class, "addressModel", null);
        Activity restored = Robolectric.buildActivity(HYAddressEditActivity.class).setup(new Bundle()).get();
        assertEquals("", text(restored, R.id.nameEt));
        ((EditText) restored.findViewById(R.id.nameEt)).setText("王五");
        ((EditText) restored.findViewById(R.id.phoneEt)).setText("13912345679");
        ((EditText) restored.findViewById(R.id.addressEt)).setText("广州市");
        restored.findViewById(R.id.saveBtn).performClick();
        assertTrue(Host.waitFor(restored::isFinishing));
        assertEquals("王五", u.address.get("receiverName"));
    }

    /** Shipping rules: a deselected doll is no choice; an unreadable balance sends nothing; the recharge dialog's left button shares; one doll pays postage. */
    @Test
    public void shippingRules() throws Exception {
        State.User u = user("rules", 2, true);
        State.Record r = S.records.get(S.records.size() - 1);
        Activity d = ship(2);
        row(d, 0).performClick();
        row(d, 0).performClick();
        d.findViewById(R.id.exchangeTV).performClick();
        toast("请先选择娃娃");
        row(d, 0).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.postageTv).getVisibility());
        UserInfoModel me = UserSession.getInstance().getUserInfo();
        me.balance = "x";
        d.findViewById(R.id.sendTv).performClick();
        toast("余额读取出错");
        me.balance = "0";
        d.findViewById(R.id.sendTv).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("娃娃币不足，邮费需要100娃娃币", ((TextView) pay.findViewById(R.id.tv_content)).getText().toString());
        pay.findViewById(R.id.btn_left).performClick();
        assertFalse(pay.isShowing());
        assertNotSame(pay, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, r.state);
        int before = u.balance;
        me.balance = "" + before;
        d.findViewById(R.id.sendTv).performClick();
        toast("已申请发货");
        assertEquals(3, r.state);
        assertEquals(before - S.postage, u.balance);
    }

    /** History rows by 20 with success/fail and the appeal tag, more on scrolling; a row opens its detail with the appeal button. */
    @Test
    public void catchHistory() throws Exception {
        State.User u = user("history", 0, false);
        for (int i = 0; i < 25; i++) {
            game(u, i % 3, i % 2 == 1);
        }
        State.Record appealed = S.records.get(S.records.size() - 2), last = S.records.get(S.records.size() - 1);
        appealed.isAppeal = 1;
        Activity my = myDolls();
        my.findViewById(R.id.recordBtn).performClick();
        Activity h = Host.next();
        assertTrue(Host.waitFor(() -> count(h) == 20));
        assertEquals(List.of(last.product.name, last.createTime, "抓取失败"), Host.texts(row(h, 0)));
        assertTrue(Host.texts(row(h, 1)).containsAll(List.of("抓取成功", "已申诉")));
        RecyclerView rv = h.findViewById(R.id.recyclerview);
        rv.smoothScrollToPosition(20);
        assertTrue(Host.waitFor(() -> count(h) == 25));
        row(h, 0).performClick();
        Activity detail = Host.next();
        assertTrue(texts(detail).containsAll(List.of(last.product.name, "抓取失败", "" + last.id, "对这局结果有疑问，可以申诉")));
        assertTrue(detail.findViewById(R.id.btn_appeal).isEnabled());
    }

    /** The form's reason rows and reason 8's field; the appeal is recorded, its success dialog closes the form, detail and history show it. */
    @Test
    public void appeal() throws Exception {
        State.User u = user("appeal", 0, false);
        State.Record r = game(u, 1, false);
        Activity my = myDolls();
        my.findViewById(R.id.recordBtn).performClick();
        Activity h = Host.next();
        row(h, 0).performClick();
        Activity detail = Host.next();
        click(detail.findViewById(R.id.btn_appeal));
        HYAppealActivity a = (HYAppealActivity) Host.next();
        View other = a.findViewById(R.id.et_other);
        click(a.findViewById(R.id.ll_appeal_8));
        assertEquals(View.VISIBLE, other.getVisibility());
        click(a.findViewById(R.id.ll_appeal_8));
        assertEquals(View.GONE, other.getVisibility());
        View commit = a.findViewById(R.id.btn_commit);
        click(commit);
        toast("填写联系方式后才可提交哦");
        ((EditText) a.findViewById(R.id.et_contact)).setText("13800000000");
        click(commit);
        toast("请选择申诉理由");
        click(a.findViewById(R.id.ll_appeal_8));
        click(commit);
        toast("请输入其它申诉理由");
        click(a.findViewById(R.id.ll_appeal_8));
        click(a.findViewById(R.id.ll_appeal_1));
        assertTrue(((CheckBox) a.findViewById(R.id.cb_reason_1)).isChecked());
        click(commit);
        DialogFragment confirm = dialog(a, "HYAppealActivity");
        confirm.getView().findViewById(R.id.okBtn).performClick();
        assertTrue(Host.waitFor(() -> r.isAppeal == 1 && a.getFragmentManager().findFragmentByTag("HYAppealActivity") != confirm));
        DialogFragment ok = dialog(a, "HYAppealActivity");
        ok.getView().findViewById(R.id.okBtn).performClick();
        assertTrue(a.isFinishing());
        shadowOf(detail).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), null);
        assertTrue(texts(detail).contains("已申诉，请等待处理"));
        assertFalse(detail.findViewById(R.id.btn_appeal).isEnabled());
        detail.onBackPressed();
        shadowOf(h).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertTrue(Host.texts(row(h, 0)).contains("已申诉"));
    }

    /** A click on a ButterKnife view (debounced until the main thread runs again). */
    private static void click(View v) {
        v.performClick();
        Host.pass(Duration.ofMillis(10));
    }

    /** Doll info by state: 3 shipping asked with its order, 4 exchanged with the refund, 5 sent with express company and number. */
    @Test
    public void dollInfo() throws Exception {
        State.User u = user("info", 0, false);
        State.Record a = game(u, 0, true), b = game(u, 1, true), c = game(u, 2, true);
        a.state = 3;
        a.orderNumber = "D1";
        b.state = 4;
        c.state = 5;
        c.expressCompany = "顺丰速运";
        c.expressNumber = "SF9";
        Activity my = myDolls();
        assertTrue(Host.waitFor(() -> count(my) == 3));
        assertTrue(texts(my).containsAll(List.of("已发货", "已兑换", "已申请发货")));
        String[][] want = {{"已发货", "顺丰速运", "SF9"}, {"已兑换", b.product.refundPrice + "娃娃币"}, {"已申请发货", "D1"}};
        String[] hidden = {"兑换所得", "快递公司", "快递公司"};
        for (int i = 0; i < 3; i++) {
            row(my, i).performClick();
            List<String> t = texts(Host.next());
            assertTrue(t.toString(), t.containsAll(List.of(want[i])) && !t.contains(hidden[i]));
        }
    }
}
