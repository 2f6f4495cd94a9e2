/*
 * Robolectric test of a first start followed by a second one. After HostExample.start it expects
 * the newest U3D_initCallBack message to be an exact success string whose fields include
 * DeviceInfoManager.getMacid(), the plugin dispatcher to be a PluginCallback, and a config to be
 * stored. After call("restart") it expects the game activity's content view to hold a UnityPlayer
 * as its first child.
 */
package com.unity3d.player;

import android.view.ViewGroup;

import com.dalrevex.example.HostExample;
import com.dalrevex.network.storage.ConfigStorage;
import com.dalrevex.sdk.plugin.PluginCallback;
import com.dalrevex.plugin.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startInitialisesAndSecondStartShowsTheGameAtOnce() throws Exception {
        HostExample host = new HostExample();
        host.start();

        List<String> init = HostExample.messages("U3D_initCallBack");
        assertEquals("1,初始化完成|UnionDemo,5f2a9c0e7b1d4a63,com.dalrevex.sdk,1,android,robolectric,robolectric,"
                + DeviceInfoManager.getMacid() + ",toutiao,demo_game", init.get(init.size() - 1));
        assertTrue(PluginManager.getInstance().getCnPluginIDispatcher() instanceof PluginCallback);
        assertNotNull(ConfigStorage.getCfg());

        host.call("restart");
        ViewGroup content = host.game.get().findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
    }
}
