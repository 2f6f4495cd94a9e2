/*
 * Drives the game-facing entry points through HostExample.call with strings such as
 * "U3DSDKExtraFuntion code,payload", then checks what came out: stub-server calls, AppLog events,
 * U3D_extraCallBack messages, dialogs, started activities and killed processes. Each test starts
 * its own host. Server records are read through UnionStubServer.start(0).received(), and the
 * static helpers pick the latest or first matching record. Message lists grow across calls, so
 * tests take a count first and compare only what came after it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bytedance.applog.AppLog;
import com.google.gson.JsonObject;
import com.dalrevex.base.cache.ConstData;
import com.dalrevex.base.utils.MetaData;
import com.dalrevex.example.HostExample;
import com.dalrevex.plugin.CPluginIDispatcher;
import com.dalrevex.plugin.PluginManager;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.ui.login.LoginScreens;
import com.dalrevex.stub.server.UnionStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExtraFunctionTest {
    /** A role as the game sends it; the party name holds a comma of its own. */
    private static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"剑客\",\"serverId\":\"s1\",\"serverName\":\"一服\","
            + "\"roleLv\":\"12\",\"createTime\":\"1700000000\",\"money\":\"100\",\"vip\":\"2\",\"unionId\":\"u1\","
            + "\"unionName\":\"盟,会\",\"sex\":\"1\",\"ext\":\"{}\"";

    @Test
    public void roleReportReachesServerAndAttribution() throws Exception {
        LoginScreens s = new LoginScreens();
        HostExample host = s.host;
        host.start();
        // a new user: the one-key login, then real name with an adult's ID number
        host.call("U3DSDKLogin");
        // Role reports follow login and real-name, so the reports below are made for a logged-in
        // user.
        s.passRealName("110101199003071234");
        List<String> logins = HostExample.messages("U3D_loginCallBack");
        // Looks only at the last login message, because the shared list may hold earlier ones.
        assertTrue(logins.get(logins.size() - 1).startsWith("1,登陆成功,"));

        // ROLE has no closing brace, so each caller appends "}" or extra keys and then "}".
        host.call("U3DSDKExtraFuntion 1," + ROLE + "}");
        host.call("U3DSDKExtraFuntion 6," + ROLE + "}"); // a one-digit code: its role is read whole

        assertEquals("r1", ConstData.unionRole.getUnionRoleId());
        // role() reads the newest reportRole call, which is the code 6 report, so both the enter
        // type and the level come from it.
        assertEquals(10003, role().get("unionEnterType").getAsInt());
        assertEquals(12, role().get("unionRoleLevel").getAsInt());
        // The red-dot request carries the reported role id, and its answer sets the static flag
        // read next.
        assertEquals("r1", call("getRedDot").body.get("role_id").getAsString());
        assertTrue(UnionApi.isShowRedDot);
        // The attribution event records only the role id, under its own key.
        assertEquals("{\"gamerole_id\":\"r1\"}", event("create_gamerole"));
        // Found by scanning sdkLog calls for this event name in their extra object.
        assertEquals("r1", mediaLog("toutiao_create_role").get("role_id").getAsString());
    }

    @Test
    public void systemAndSdkInfoAnswerThisDeviceAndSdk() throws Exception {
        HostExample host = new HostExample();
        host.start();
        // Only messages after this count belong to this test.
        int from = HostExample.messages("U3D_extraCallBack").size();
        for (String key : new String[]{"brand", "model", "os_version", "device_id", "network", "imei"}) {
            host.call("U3DSDKExtraFuntion 7014," + key);
        }
        for (String name : new String[]{"version", "platform", "env", "channel"}) {
            host.call("U3DSDKExtraFuntion 7015," + name);
        }
        host.call("U3DSDKExtraFuntion 8000,");

        // Answers come back in call order. Each 7014 answers with a one-key JSON object of the
        // asked key, each 7015 answers with a name/value pair, and 8000 answers with a bare string
        // after the code.
        assertEquals(Arrays.asList("7014,{\"brand\":\"robolectric\"}", "7014,{\"model\":\"robolectric\"}",
                "7014,{\"os_version\":\"15\"}", "7014,{\"device_id\":\"5f2a9c0e7b1d4a63\"}", "7014,{\"network\":\"mobile\"}",
                "7014,{\"imei\":\"\"}", "7015,{\"name\":\"version\",\"value\":\"1.0\"}",
                "7015,{\"name\":\"platform\",\"value\":\"toutiao\"}", "7015,{\"name\":\"env\",\"value\":\"sandbox\"}",
                "7015,{\"name\":\"channel\",\"value\":\"\"}", "8000,demo_game"), extra(from));
    }

    @Test
    public void adPlaysAndRewards() throws Exception {
        HostExample host = new HostExample();
        host.start();
        int from = HostExample.messages("U3D_extraCallBack").size();
        // Closes ROLE with the reward text and the ad identify key that the ad codes read.
        String ad = ",\"rewards\":\"100金币\",\"identify\":\"reward_video\"}";
        host.call("U3DSDKExtraFuntion 9998," + ROLE + ad);
        host.call("U3DSDKExtraFuntion 9997," + ROLE + ad);

        // 9998 only loads, giving two callbacks. 9997 plays: it opens, pays out with the rewards
        // text appended, ends and closes, in that order.
        assertEquals(Arrays.asList("9998,1,开始加载AD", "9998,2,加载AD完成", "9997,1,广告打开", "9997,6,下发奖励,100金币",
                "9997,2,广告结束", "9997,4,广告关闭"), extra(from));
    }

    @Test
    public void linksServiceEventsAndBrowser() throws Exception {
        HostExample host = new HostExample();
        host.start();
        // Both page URLs are built on the server base read from the manifest meta-data.
        String base = MetaData.getInstance(host.game.get()).getValue("UNION_SERVER_URL");

        host.call("U3DSDKExtraFuntion 8001," + ROLE + ",\"url\":\"" + base + "page/guide\"}");
        // The page opens in a dialog, and its WebView's last loaded URL is the one given in the
        // payload.
        assertEquals(base + "page/guide", loadedUrl(ShadowDialog.getLatestDialog()));
        host.call("U3DSDKExtraFuntion 6017," + ROLE + "}");
        // 6017 takes no url key and loads the fixed customer page under the same base.
        assertEquals(base + "page/customer", loadedUrl(ShadowDialog.getLatestDialog()));
        host.call("U3DSDKExtraFuntion 8002," + ROLE + ",\"eventName\":\"level_up\"}");
        // A custom event name reaches AppLog with empty params.
        assertEquals("{}", event("level_up"));

        host.game.get().U3DSDKExtraFuntion("9990,{\"url\":\"https://example.com/news\"}");
        // The application shadow records the intent that the 9990 call started.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/news", browser.getDataString());
    }

    @Test
    public void exitAsksAndTellsTheGame() throws Exception {
        HostExample host = new HostExample();
        host.start();
        // Clears earlier kill records, so wasKilled reflects only this test.
        ShadowProcess.clearKilledProcesses();

        host.call("U3DSDKExit");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出游戏吗？", shadowOf(dialog).getMessage().toString());
        // The negative button closes the dialog without ending the process.
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        host.settle();
        assertFalse(dialog.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // the back key: 退出 reaches UnionListener.exitGame, whose game ends the process (recorded by Robolectric)
        host.game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The positive button on the back-key dialog is the one that ends the process.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        host.settle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(host.game.get().isFinishing());

        // U3DSDKExit's own callback does the same after 退出
        host.call("restart");
        // Restarting the host does not reset kill records, so they are cleared again.
        ShadowProcess.clearKilledProcesses();
        host.call("U3DSDKExit");
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        host.settle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(host.game.get().isFinishing());
    }

    @Test
    public void lifecycleForwardsReachOnlyThePluginDispatcher() throws Exception {
        HostExample host = new HostExample();
        host.start();
        // Kept so the proxy can delegate to it and the finally block can put it back.
        final CPluginIDispatcher plugins = PluginManager.getInstance().getCnPluginIDispatcher();
        final List<String> seen = new ArrayList<>();
        // The proxy notes each dispatcher call. For calls with at least three arguments it adds
        // the second and third, printing a String[] through Arrays.toString. It then passes every
        // call on unchanged.
        PluginManager.getInstance().setCnPluginIDispatcher((CPluginIDispatcher) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{CPluginIDispatcher.class}, (proxy, method, args) -> {
                    // Methods declared elsewhere, such as those of Object, are passed on without
                    // being noted.
                    if (method.getDeclaringClass() == CPluginIDispatcher.class) {
                        seen.add(method.getName() + (args.length < 3 ? "" : " " + args[1] + " "
                                + (args[2] instanceof String[] ? Arrays.toString((String[]) args[2]) : args[2])));
                    }
                    return method.invoke(plugins, args);
                }));
        int messages = UnityPlayer.MESSAGES.size();
        try {
            UnityPlayerActivity game = host.game.get();
            game.onSaveInstanceState(new Bundle());
            game.onNewIntent(new Intent("open"));
            game.onRestart();
            game.onConfigurationChanged(new Configuration(game.getResources().getConfiguration()));
            game.onWindowFocusChanged(false);
            game.onRequestPermissionsResult(9, new String[]{"android.permission.CAMERA"}, new int[]{0});
            game.onActivityResult(7, Activity.RESULT_OK, new Intent());
            host.settle();
        } finally {
            PluginManager.getInstance().setCnPluginIDispatcher(plugins);
        }
        // Only two calls reach the dispatcher, both named onActivityResult. The permission result
        // goes through it with request code 9 and its permission array, and -1 is RESULT_OK for
        // code 7.
        assertEquals(Arrays.asList("onActivityResult 9 [android.permission.CAMERA]", "onActivityResult 7 -1"), seen);
        // None of these callbacks sends a message to Unity.
        assertEquals(messages, UnityPlayer.MESSAGES.size());
    }

    @Test
    public void payloadPrefixAndKeysAreParsedAsWritten() throws Exception {
        HostExample host = new HostExample();
        host.start();
        // one-digit codes drop "N,", the JSON keeps its own commas
        host.call("U3DSDKExtraFuntion 2," + ROLE + "}");
        // Code 2 gives 10002, and the party name keeps its comma, so the payload is split only at
        // the first comma.
        assertEquals(10002, role().get("unionEnterType").getAsInt());
        assertEquals("盟,会", role().get("unionPartyName").getAsString());
        // Code 3 gives 10004 and carries the changed level of 13.
        host.call("U3DSDKExtraFuntion 3," + ROLE.replace("\"12\"", "\"13\"") + "}");
        assertEquals(10004, role().get("unionEnterType").getAsInt());
        assertEquals(13, role().get("unionRoleLevel").getAsInt());
        // Server count before the failing payloads; it must not change.
        int reports = UnionStubServer.start(0).received().size();

        // a non-numeric level, or a missing key, is the payload's own error and reports nothing
        assertEquals(NumberFormatException.class, failure(host, "3," + ROLE.replace("\"12\"", "\"高\"") + "}").getClass());
        assertEquals(RuntimeException.class, failure(host, "9997," + ROLE + ",\"identify\":\"reward_video\"}").getClass());
        assertEquals(reports, UnionStubServer.start(0).received().size());
    }

    /** The role of the server's latest role report. */
    private static JsonObject role() {
        return call("reportRole").body.getAsJsonObject("role");
    }

    /**
     * An exception wrapped by the call is unwrapped to its cause, and any other is returned as is.
     * A payload that raises nothing fails the test.
     */
    private static Throwable failure(HostExample host, String payload) {
        try {
            host.call("U3DSDKExtraFuntion " + payload);
        } catch (InvocationTargetException e) {
            return e.getCause();
        } catch (Exception e) {
            return e;
        }
        throw new AssertionError("no failure for " + payload);
    }

    private static String loadedUrl(Dialog dialog) {
        // Reads the URL through the WebView's shadow, since Robolectric loads nothing itself.
        return shadowOf(findWebView(dialog.getWindow().getDecorView())).getLastLoadedUrl();
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        // Depth-first search; the loop condition also stops at leaf views, which have no children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The server's latest call of this name. */
    private static UnionStubServer.Call call(String name) {
        // Overwritten on each match, so the latest call of that name wins.
        UnionStubServer.Call last = null;
        for (UnionStubServer.Call c : UnionStubServer.start(0).received()) {
            if (c.name.equals(name)) last = c;
        }
        assertNotNull("server saw no " + name, last);
        return last;
    }

    private static JsonObject mediaLog(String eventName) {
        for (UnionStubServer.Call c : UnionStubServer.start(0).received()) {
            // Non-sdkLog calls get an empty object, so they never match, and the earliest matching
            // log is returned.
            JsonObject extra = c.name.equals("sdkLog") ? c.body.getAsJsonObject("extra") : new JsonObject();
            if (extra.has("event_name") && extra.get("event_name").getAsString().equals(eventName)) return extra;
        }
        throw new AssertionError("server saw no media_sdk_log " + eventName);
    }

    /** The messages sent to U3D_extraCallBack from the given count on. */
    private static List<String> extra(int from) {
        List<String> all = HostExample.messages("U3D_extraCallBack");
        // Returns a view backed by the shared list, not a copy.
        return all.subList(from, all.size());
    }

    private static String event(String name) {
        // Holds the list's monitor while scanning. Each entry is a name followed by its params,
        // and the first entry with that name is returned.
        synchronized (AppLog.EVENTS) {
            for (String[] e : AppLog.EVENTS) {
                if (e[0].equals(name)) return e[1];
            }
        }
        throw new AssertionError("AppLog saw no " + name);
    }
}
