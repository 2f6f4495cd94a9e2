/*
 * Checks that the ByteDance plugin, driven through a HostExample game, records events in
 * AppLog.EVENTS and reports them to the UnionStubServer. AppLog.EVENTS is static and keeps entries
 * from earlier tests, so each test records its size first and reads only the newer entries through
 * events(from). call returns the first received request with a given name. mediaLog returns the
 * extra of the last sdkLog request with a given event_name, so a later log of the same event
 * replaces an earlier one.
 */
package com.dalrevex.plugin.bytedance;

import android.app.Application;
import android.os.Bundle;

import com.bytedance.applog.AppLog;
import com.dalrevex.base.phone.Device;
import com.dalrevex.base.reflection.Resource;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.example.HostExample;
import com.dalrevex.network.storage.AccessUserStorage;
import com.dalrevex.sdk.plugin.PluginCallback;
import com.dalrevex.sdk.view.AutoReportDialog;
import com.dalrevex.stub.server.UnionStubServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnionByteDanceTest {

    @Test
    public void initEventsAndTestButtonsReachAppLogAndServer() throws Exception {
        HostExample host = new HostExample();
        // Taken before start, so the open_game event logged during start falls inside the checked
        // range.
        int from = AppLog.EVENTS.size();
        host.start();

        JsonObject config = call("integrationConfig").body;
        assertEquals("1", config.get("type").getAsString());
        assertEquals("toutiao", config.get("media").getAsString());
        // The device's OAID must also reach the server in the updateApp request checked on the
        // next line.
        assertEquals("5f2a9c0e7b1d4a63", Device.getOaid());
        assertEquals("5f2a9c0e7b1d4a63", call("updateApp").body.get("oaid").getAsString());
        JsonObject init = mediaLog("toutiao_init");
        assertEquals("3001", init.get("tt_app_id").getAsString());
        assertEquals("union", init.get("tt_channel").getAsString());

        // Stores a common-type user as the logged-in one before the report buttons are pressed;
        // the register event and the toutiao_register log are then expected to carry that type.
        AccessUserStorage.setAuthUser(host.game.get(), new Gson().fromJson("{\"userId\":\"100001\",\"userType\":\"common\"}", UnionUser.class));
        AutoReportDialog dialog = new AutoReportDialog(host.game.get());
        dialog.show();
        // Each button fires one test event: the first a register, the second a 6 CNY purchase.
        dialog.findViewById(Resource.getId(host.game.get(), "btn_register_report")).performClick();
        dialog.findViewById(Resource.getId(host.game.get(), "btn_recharge_report")).performClick();
        // Lets the queued reporting work run before the event list and server log are read.
        host.settle();

        // The list comparison fails on any extra, missing or reordered event since from, so
        // exactly these three must have been logged.
        assertEquals(Arrays.asList("open_game {}", "register {\"method\":\"common\",\"is_success\":\"yes\"}",
                "purchase {\"content_type\":\"revenue\",\"content_name\":\"联调专用\",\"content_id\":\"com.test.skuId\",\"content_num\":1,"
                        + "\"payment_channel\":\"test\",\"currency\":\"CNY\",\"is_success\":\"yes\",\"currency_amount\":6}"), events(from));
        assertEquals("common", mediaLog("toutiao_register").get("user_type").getAsString());
        JsonObject purchase = mediaLog("toutiao_purchase");
        assertEquals("6", purchase.get("amount").getAsString());
        // The purchase log must carry the same device id that AppLog hands out.
        assertEquals(AppLog.getDid(), purchase.get("toutiao_deviceid").getAsString());
    }

    @Test
    public void pluginNeedsAppIdAndChannel() {
        Application app = RuntimeEnvironment.getApplication();
        // Edits the installed package's application meta-data in place, so each following
        // trackEvent call sees the change.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        int from = AppLog.EVENTS.size();

        // Of the four calls below only "both_set" is recorded: a missing TT_CHANNEL, an empty
        // TT_APP_ID or an empty event name each drop the event.
        meta.remove("TT_CHANNEL");
        new PluginCallback().trackEvent(app, "no_channel");
        meta.putString("TT_CHANNEL", "union");
        meta.putString("TT_APP_ID", "");
        new PluginCallback().trackEvent(app, "no_app_id");
        meta.putString("TT_APP_ID", "3001");
        new PluginCallback().trackEvent(app, "both_set");
        new PluginCallback().trackEvent(app, "");

        assertEquals(Arrays.asList("both_set {}"), events(from));
    }

    @Test
    public void revenueAmountRoundsHalfUpToWholeUnits() {
        Application app = RuntimeEnvironment.getApplication();
        int from = AppLog.EVENTS.size();
        // Expected amounts are 9.5 → 10, 9.49 → 9 and 0.5 → 1; "6元" is not a number and must log
        // no event, or a fourth entry would appear.
        for (String amount : new String[]{"9.5", "9.49", "0.5", "6元"}) {
            UnionByteDance.trackRevenueEvent(app, "sku", "desc", "Wechat", amount, "CNY");
        }
        List<String> amounts = new ArrayList<>();
        for (String event : events(from)) {
            // Keeps only the digits after currency_amount; an event without that field would be
            // kept whole and fail the comparison.
            amounts.add(event.replaceAll(".*\"currency_amount\":(\\d+).*", "$1"));
        }
        assertEquals(Arrays.asList("10", "9", "1"), amounts);
    }

    private static List<String> events(int from) {
        List<String> found = new ArrayList<>();
        // The copy is made while holding AppLog.EVENTS' lock, so writers that take the same lock
        // cannot change the list mid-copy.
        synchronized (AppLog.EVENTS) {
            for (String[] e : AppLog.EVENTS.subList(from, AppLog.EVENTS.size())) {
                // Each entry holds the event name and its JSON parameters, joined as in "register
                // {...}".
                found.add(e[0] + " " + e[1]);
            }
        }
        return found;
    }

    private static UnionStubServer.Call call(String name) {
        // Searches in received() order and fails the test if no request of that name arrived.
        for (UnionStubServer.Call c : UnionStubServer.start(0).received()) {
            if (c.name.equals(name)) return c;
        }
        throw new AssertionError("server saw no " + name);
    }

    /** The extra of the server's latest media_sdk_log with this event name. */
    private static JsonObject mediaLog(String eventName) {
        JsonObject last = null;
        for (UnionStubServer.Call c : UnionStubServer.start(0).received()) {
            // Requests other than sdkLog get an empty object, so the has check skips them without
            // a null test.
            JsonObject extra = c.name.equals("sdkLog") ? c.body.getAsJsonObject("extra") : new JsonObject();
            // Overwritten on each match, so the latest log of that event wins.
            if (extra.has("event_name") && extra.get("event_name").getAsString().equals(eventName)) last = extra;
        }
        assertNotNull("server saw no media_sdk_log " + eventName, last);
        return last;
    }
}
