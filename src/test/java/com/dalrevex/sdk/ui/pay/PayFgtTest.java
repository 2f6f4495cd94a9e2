/*
 * Robolectric tests of the pay flow started by the game's U3DSDKPay call. They cover the choice
 * screen and its pay ways, order creation on the server, each channel's answer turned into the pay
 * callback's result, the real-name and minor-limit screens that block an order, scan-to-pay codes
 * with polling and expiry, and local orders rechecked at init. Each test logs in through login(),
 * opens the pay screen with pay() or payWith(), and reads results as "code,message": 0 for
 * success, the failure's own code, or 2 for an exception. Server state is read from its received
 * calls and steered with payOrder and expireOrder.
 */
package com.dalrevex.sdk.ui.pay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.dalrevex.base.reflection.Resource;
import com.dalrevex.bean.VerifyOrder;
import com.dalrevex.example.HostExample;
import com.dalrevex.interfaces.DispatcherCallback;
import com.dalrevex.sdk.callback.CallbackManager;
import com.dalrevex.sdk.storage.PurchaseStorage;
import com.dalrevex.sdk.ui.UnionActivity;
import com.dalrevex.sdk.ui.login.LoginScreens;
import com.dalrevex.sdk.ui.notice.VisitorMustRNNoticeFgt;
import com.dalrevex.sdk.ui.realname.PayRealNameFgt;
import com.dalrevex.sdk.wxapi.WXPayEntryActivity;
import com.dalrevex.stub.server.UnionStubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayFgtTest {
    private static final String ADULT = "11010119900307001X";
    private final LoginScreens s = new LoginScreens();
    private final HostExample host = s.host;
    /**
     * Pay answers are kept in arrival order across all pays of one test; tests check either the
     * whole list or its last entry.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Builds the game's pay JSON for a product and an amount; the amount stays a string, so a
     * malformed value such as "abc" reaches the SDK unchanged.
     */
    private static String order(String productId, String amount) {
        return "{\"product_id\":\"" + productId + "\",\"order_amt\":\"" + amount + "\",\"currency\":\"CNY\",\"server_id\":\"s1\","
                + "\"server_name\":\"一区\",\"role_id\":\"r1\",\"role_name\":\"勇者\",\"cp_order_no\":\"cp1\",\"cp_ext\":\"ext\"}";
    }

    /** Starts the game on a device that reaches only the SDK's server and logs in a new phone user (real-named unless null). */
    private void login(String idNumber) throws Exception {
        // Loopback requests go direct; any other host is sent to a SOCKS proxy on loopback port 9,
        // so connections to the outside never reach the network.
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return Collections.singletonList("127.0.0.1".equals(uri.getHost()) ? Proxy.NO_PROXY
                        : new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 9)));
            }

            // Nothing is recorded for a failed proxy connection.
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        VisitorMustRNNoticeFgt.isShowing = false; // an earlier test's notice went with its app
        host.start();
        // Sets a fresh ANDROID_ID before every login, so the server sees a device it has not met.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "d" + System.nanoTime());
        host.call("U3DSDKLogin");
        if (idNumber != null) s.passRealName(idNumber);
    }

    private void click(Activity screen, String id) throws Exception {
        screen.findViewById(Resource.getId(screen, id)).performClick();
        host.settle();
    }

    /** The game's U3DSDKPay; the pay result the SDK hands back is kept in results. */
    private Activity pay(String json) throws Exception {
        host.call("U3DSDKPay " + json);
        // The callback is registered once the pay screen is open; in these tests the answers
        // arrive later, on clicks or channel replies.
        CallbackManager.getInstance().setApiPayBasicCallback(new DispatcherCallback<JsonObject>() {
            public void onSuccess(String message, JsonObject data) {
                results.add("0," + message);
            }

            public void onFailure(int code, String message) {
                results.add(code + "," + message);
            }

            public void onError(Exception e) {
                results.add("2," + e.getMessage());
            }
        });
        return host.top();
    }

    /**
     * Opens the pay screen, selects a pay way by its view id and presses continue, then returns
     * the pay screen even when another screen has opened over it.
     */
    private Activity payWith(String json, String way) throws Exception {
        Activity screen = pay(json);
        screen.findViewById(Resource.getId(screen, way)).performClick();
        click(screen, "btn_continue_payment");
        return screen;
    }

    /**
     * Writes a meta-data value into the SDK package's application info through Robolectric's
     * package manager, so later pays in the same test see it.
     */
    private static void meta(String key, String value) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.dalrevex.sdk")
                .applicationInfo.metaData.putString(key, value);
    }

    private static UnionStubServer server() {
        return UnionStubServer.start(0);
    }

    /**
     * Returns the bodies of every request the server received under that method name, oldest
     * first.
     */
    private static List<JsonObject> calls(String method) {
        List<JsonObject> found = new ArrayList<>();
        for (UnionStubServer.Call call : server().received()) {
            if (call.name.equals(method)) found.add(call.body);
        }
        return found;
    }

    /**
     * Throws IndexOutOfBoundsException when no such request has arrived.
     */
    private static JsonObject lastCall(String method) {
        List<JsonObject> bodies = calls(method);
        return bodies.get(bodies.size() - 1);
    }

    private static String last(List<?> list) {
        return list.isEmpty() ? null : String.valueOf(list.get(list.size() - 1));
    }

    /**
     * Counts analytics events by name while holding the list's lock, so the count does not
     * interleave with code that locks the same list.
     */
    private static int events(String name) {
        int n = 0;
        synchronized (AppLog.EVENTS) {
            for (String[] event : AppLog.EVENTS) if (event[0].equals(name)) n++;
        }
        return n;
    }

    private static String text(Activity screen, String id) {
        return ((TextView) screen.findViewById(Resource.getId(screen, id))).getText().toString();
    }

    /**
     * Counts only the queryOrder requests whose order_id equals this id.
     */
    private int queries(String orderId) {
        int n = 0;
        for (JsonObject body : calls("queryOrder")) if (new JsonPrimitive(orderId).equals(body.get("order_id"))) n++;
        return n;
    }

    private List<String> localOrders() {
        List<String> ids = new ArrayList<>();
        for (VerifyOrder order : PurchaseStorage.getInstance(host.game.get()).getLocalData()) ids.add(order.getOrderId());
        return ids;
    }

    /** Lets the given seconds pass, then waits for the calls made meanwhile to be answered. */
    private void idle(int seconds) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        // Starting at -1 forces one round; the loop ends after the first round in which a 500 ms
        // real pause plus a looper idle brings no new request.
        for (int seen = -1; seen != server().received().size(); ) {
            seen = server().received().size();
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void screenOffersTheWaysNeedsAProductAndCancels() throws Exception {
        login(ADULT);
        // An empty code type hides the Alipay scan-code option, which is checked below.
        meta("ALIPAY_PAY_CODE_TYPE", "");
        int orders = calls("createOrder").size();
        // An empty product id stops continue before any order is made: the createOrder count is
        // unchanged, the screen stays open and no answer is given.
        Activity screen = payWith(order("", "6.00"), "pay_way_alipay");
        for (String way : new String[]{"pay_way_wechat", "pay_way_alipay", "pay_code_way_wechat"}) {
            assertEquals(way, View.VISIBLE, screen.findViewById(Resource.getId(screen, way)).getVisibility());
        }
        assertEquals(View.GONE, screen.findViewById(Resource.getId(screen, "pay_code_way_alipay")).getVisibility());
        assertEquals(orders, calls("createOrder").size());
        assertFalse(screen.isFinishing());
        assertTrue(results.isEmpty());

        click(screen, "btn_cancel_payment");
        assertEquals("[1,支付取消]", results.toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void iPayNowAnswersBecomeTheResultAndAPaidOneIsVerified() throws Exception {
        login(ADULT);
        // With ipaynow, the plugin's default answer comes back as a cancel with code 1.
        meta("WX_PAY_TYPE", "ipaynow");
        Activity screen = payWith(order("gem_60", "6.00"), "pay_way_wechat");
        assertEquals("1,交易状态:取消", last(results));
        assertTrue(screen.isFinishing());

        // an error inside the plugin is the pay's error
        IpaynowPlugin.setNextError(new IllegalStateException("插件异常"));
        screen = payWith(order("gem_60", "6.00"), "pay_way_wechat");
        // The message carries the plugin exception's class and text.
        assertEquals("2,java.lang.IllegalStateException: 插件异常", last(results));
        assertTrue(screen.isFinishing());

        IpaynowPlugin.setNextResult("00", "", "");
        int purchases = events("purchase");
        String before = server().lastOrderId();
        screen = pay(order("gem_60", "6.00"));
        screen.findViewById(Resource.getId(screen, "btn_continue_payment")).performClick();
        // Waits up to 200 × 25 ms = 5 s for a new order id at the server, which shows that the
        // order was created.
        for (int i = 0; i < 200 && Objects.equals(before, server().lastOrderId()); i++) Thread.sleep(25);
        // Once the server marks the order paid, the SDK's queryOrder for it reports success and
        // one more purchase event is logged.
        assertTrue(server().payOrder(server().lastOrderId()));
        host.settle();
        assertEquals("0,支付成功", last(results));
        assertTrue(screen.isFinishing());
        assertEquals(server().lastOrderId(), lastCall("queryOrder").get("order_id").getAsString());
        assertEquals(purchases + 1, events("purchase"));
    }

    @Test
    public void weChatEndsWithoutTheAppAndItsPayAnswerQueriesTheOrder() throws Exception {
        login(ADULT);
        int orders = calls("createOrder").size();
        payWith(order("gem_60", "6.00"), "pay_way_wechat");
        // The first pay ran with no pay type set and this one runs with cmb; both end in the
        // missing-app answer without creating an order.
        meta("WX_PAY_TYPE", "cmb");
        Activity screen = payWith(order("gem_60", "6.00"), "pay_way_wechat");
        assertEquals(Collections.nCopies(2, "1,未检测到微信客户端，请安装后重试，或选择其他支付方式"), results);
        assertTrue(screen.isFinishing());
        assertEquals(orders, calls("createOrder").size());

        int queries = calls("queryOrder").size();
        screen = pay(order("gem_60", "6.00"));
        // The answer reaches the SDK's pay answer activity without any pay way being pressed, and
        // success is confirmed by one more queryOrder.
        weChatAnswers(0);
        assertEquals("0,支付成功", last(results));
        assertEquals(queries + 1, calls("queryOrder").size());
        assertTrue(screen.isFinishing());

        screen = pay(order("gem_60", "6.00"));
        weChatAnswers(PayResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("1,支付取消", last(results));
        assertTrue(screen.isFinishing());
    }

    /** WeChat sends a pay answer to the app's pay answer activity, as the WeChat SDK's channel does. */
    private void weChatAnswers(int errCode) throws Exception {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Targets WXPayEntryActivity in the SDK's package; the assert checks that send accepted
        // the message.
        args.targetPkgName = "com.dalrevex.sdk";
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://pay";
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        host.settle();
    }

    @Test
    public void alipayAnswerBecomesTheResult() throws Exception {
        login(ADULT);
        Activity screen = payWith(order("gem_60", "6.00"), "pay_way_alipay");
        // Settles up to ten times, until the answer is in.
        for (int i = 0; i < 10 && results.isEmpty(); i++) host.settle();
        assertEquals("Alipay", lastCall("createOrder").get("pay_way").getAsString());
        // no Alipay app and no way to Alipay's gateway: the SDK answers 4000 with its memo
        assertEquals("[1,系统繁忙，请稍后再试]", results.toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void payWayFollowsTheMetaData() throws Exception {
        login(ADULT);
        meta("WX_PAY_TYPE", "ipaynow");
        meta("ALIPAY_PAY_TYPE", "ipaynow");
        // Each row holds the way's view id, the expected pay_way and the sub_pay_way that the
        // order's custom_data must carry; the code ways map to NowCode.
        String[][] cases = {{"pay_way_wechat", "Now", "Wechat"}, {"pay_way_alipay", "Now", "Alipay"},
                {"pay_code_way_wechat", "NowCode", "Wechat"}, {"pay_code_way_alipay", "NowCode", "Alipay"}};
        for (String[] c : cases) {
            payWith(order("gem_60", "6.00"), c[0]);
            JsonObject body = lastCall("createOrder");
            assertEquals(c[0], c[1], body.get("pay_way").getAsString());
            assertEquals(c[0], "{\"sub_pay_way\":\"" + c[2] + "\"}", body.get("custom_data").getAsString());
        }
        // An empty WeChat code type hides that option on the next pay screen.
        meta("WX_PAY_CODE_TYPE", "");
        Activity screen = pay(order("gem_60", "6.00"));
        assertEquals(View.GONE, screen.findViewById(Resource.getId(screen, "pay_code_way_wechat")).getVisibility());
    }

    @Test
    public void orderFailuresOpenRealNameStopMinorsOrEndThePay() throws Exception {
        // Without real name, continuing opens the pay real-name screen in place of the pay screen.
        login(null);
        meta("WX_PAY_TYPE", "ipaynow");
        Activity screen = payWith(order("gem_60", "60"), "pay_way_wechat");
        Activity realName = host.top();
        assertTrue(screen.isFinishing());
        assertTrue(((UnionActivity) realName).getSupportFragmentManager().getFragments().get(0) instanceof PayRealNameFgt);
        assertEquals(View.VISIBLE, realName.findViewById(Resource.getId(realName, "btn_header_back")).getVisibility());
        click(realName, "btn_header_back");
        assertTrue(realName.isFinishing());

        payWith(order("gem_60", "60"), "pay_way_wechat");
        realName = host.top();
        // The ID joins 110101, a birth date exactly 15 years before today in yyyyMMdd form, and
        // 0012, so the user is 15.
        s.realName("110101" + LocalDate.now().minusYears(15).format(DateTimeFormatter.BASIC_ISO_DATE) + "0012");
        assertTrue(realName.isFinishing());

        screen = payWith(order("gem_60", "60"), "pay_way_wechat");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // An amount of 60 is over this age's limit, so a dialog explains the limit; closing the
        // dialog ends the pay with no callback answer.
        assertEquals("未满16周岁的用户单次充值不能超过50元。", ((TextView) dialog.findViewById(Resource.getId(screen, "tv_text_content_dialog"))).getText().toString());
        dialog.findViewById(Resource.getId(screen, "btn_text_content_dialog")).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(screen.isFinishing());
        assertTrue(results.isEmpty());

        // A non-numeric amount is refused with code 1, and the same text is shown as a toast.
        screen = payWith(order("gem_60", "abc"), "pay_way_wechat");
        assertEquals("[1,金额格式不正确]", results.toString());
        assertEquals("金额格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        IpaynowPlugin.setNextResult("00", "", "");
        // An amount of 30 is within the limit, so this pay goes through to the plugin's "00"
        // answer.
        payWith(order("gem_60", "30"), "pay_way_wechat");
        assertEquals("0,支付成功", last(results));
    }

    @Test
    public void scanCodeShowsTheCodePollsTillItExpiresAndQueriesOnceOnLeaving() throws Exception {
        login(ADULT);
        // The scan-code way finishes the pay screen, shows a code image and the amount, and stores
        // the order locally.
        Activity screen = payWith(order("gem_60", "6.00"), "pay_code_way_wechat");
        Activity code = host.top();
        String orderId = server().lastOrderId();
        assertTrue(screen.isFinishing());
        assertNotNull(((ImageView) code.findViewById(Resource.getId(code, "iv_union_payment_code"))).getDrawable());
        assertEquals("微信扫一扫，完成支付", text(code, "tv_union_payment_code_title"));
        assertEquals("  ¥ 6.00", text(code, "tv_union_payment_code_amount"));
        assertTrue(localOrders().contains(orderId));
        int polls = queries(orderId);
        // Sixty seconds must bring at least 11 queries for this order.
        idle(60);
        assertTrue(queries(orderId) >= polls + 11);
        // After 300 s in all, the code has expired: the mask covers it, the amount is hidden and
        // the tip asks the user to buy again.
        idle(240);
        assertEquals(View.VISIBLE, code.findViewById(Resource.getId(code, "iv_union_payment_code_mask")).getVisibility());
        assertEquals(View.GONE, code.findViewById(Resource.getId(code, "tv_union_payment_code_amount")).getVisibility());
        assertEquals("二维码失效，请返回购买界面重新购买", text(code, "tv_union_payment_code_amount_tip"));
        polls = queries(orderId);
        idle(60);
        // An expired code is no longer polled.
        assertEquals(polls, queries(orderId));
        assertTrue(results.isEmpty());
        click(code, "btn_union_payment_confirm");
        // Leaving by confirm queries the order exactly once more, then answers code 1 as
        // unfinished.
        assertEquals(polls + 1, queries(orderId));
        assertEquals("[1,未完成支付]", results.toString());
        assertTrue(code.isFinishing());

        payWith(order("gem_60", "6.00"), "pay_code_way_alipay");
        code = host.top();
        assertEquals("支付宝扫一扫，完成支付", text(code, "tv_union_payment_code_title"));
        orderId = server().lastOrderId();
        // Leaving by the header's ask button also stops polling.
        click(code, "btn_header_ask");
        polls = queries(orderId);
        idle(30);
        assertEquals(polls, queries(orderId));
        assertEquals("1,未完成支付", last(results));
        assertTrue(code.isFinishing());

        payWith(order("gem_60", "6.00"), "pay_code_way_wechat");
        code = host.top();
        orderId = server().lastOrderId();
        // Paid at the server, the order is reported as success within 5 s and leaves local
        // storage.
        server().payOrder(orderId);
        idle(5);
        assertEquals("0,支付成功", last(results));
        assertTrue(code.isFinishing());
        assertFalse(localOrders().contains(orderId));
    }

    @Test
    public void localOrdersAreCheckedAtEveryInitTillPaidOrExpired() throws Exception {
        login(ADULT);
        String[] ids = new String[3];
        // Three code orders, each left unpaid through the ask button, so they stay in local
        // storage.
        for (int i = 0; i < ids.length; i++) {
            payWith(order("gem_60", "6.00"), "pay_code_way_wechat");
            ids[i] = server().lastOrderId();
            click(host.top(), "btn_header_ask");
        }
        // Adding an id that is already stored still leaves a single entry.
        PurchaseStorage.getInstance(host.game.get()).add(new VerifyOrder(ids[2], 1L));
        assertEquals(1, Collections.frequency(localOrders(), ids[2]));
        server().payOrder(ids[0]);
        server().expireOrder(ids[1]);
        // Restart runs the local-order check: the paid and the expired orders are dropped, and the
        // still-open one is kept.
        host.call("restart");
        assertFalse(localOrders().contains(ids[0]));
        assertFalse(localOrders().contains(ids[1]));
        assertTrue(localOrders().contains(ids[2]));
    }
}
