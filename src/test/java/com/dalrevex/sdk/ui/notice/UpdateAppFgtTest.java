/*
 * Robolectric tests of the update screen that the SDK opens from an update check during init. The
 * first test follows an optional update from its notes through a download with progress to an
 * install intent, then installs again from the same button. The second shows that no screen opens
 * when the offer is not newer, and that a forced update hides the back button. Downloads run on
 * FileDownloader, so the test binds its service and registers free storage before the download
 * starts.
 */
package com.dalrevex.sdk.ui.notice;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.example.HostExample;
import com.dalrevex.sdk.ui.UnionStandardActivity;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;

import static com.dalrevex.sdk.ui.login.LoginScreens.server;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateAppFgtTest {
    private final HostExample host = new HostExample();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void offeredUpdateDownloadsWithProgressThenAsksToInstall() throws Exception {
        // The offer is set on the server before host.start(), because the check belongs to init.
        server().setUpdate(2, 0, "1. 新增活动\n2. 修复已知问题");
        host.start(); // the check runs 2 s after init
        Activity update = host.top();
        assertTrue(update instanceof UnionStandardActivity);
        assertTrue(((FragmentActivity) update).getSupportFragmentManager().getFragments().get(0) instanceof UpdateAppFgt);
        assertEquals("1. 新增活动\n2. 修复已知问题", text(update, "tv_union_update_app"));
        // Back stays visible, so this optional update can be dismissed.
        assertEquals(View.VISIBLE, update.findViewById(Resource.getId(update, "btn_header_back")).getVisibility());

        // Android binds FileDownloader's download service (declared in the library's manifest); Robolectric runs no
        // service by itself, so the test creates it and hands its binder over. And the device has free space.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
        ShadowStatFs.registerStats(app.getFilesDir(), 1000, 1000, 1000);

        update.findViewById(Resource.getId(update, "btn_union_update_app")).performClick();
        Intent install = nextInstall();
        File apk = new File(app.getFilesDir(), "download/update-2.apk");
        // 16 * 1024 = 16384 bytes, the same total that the downloader's progress log reports
        // below.
        assertEquals(16 * 1024, apk.length());
        assertTrue(ShadowLog.getLogsForTag("FileDownloaderTaskManager").stream()
                .anyMatch(log -> log.msg.startsWith("progress") && log.msg.endsWith("totalBytes=16384")));
        // The button's label switches to install once the file is complete.
        assertEquals("安装应用", text(update, "btn_union_update_app"));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("update-2.apk", install.getData().getLastPathSegment());

        // the button now installs (a second click on it within 500 ms would be taken for a double click)
        Thread.sleep(600);
        update.findViewById(Resource.getId(update, "btn_union_update_app")).performClick();
        // The second click hands the installer the same file URI as the first one.
        assertEquals(install.getData(), nextInstall().getData());
    }

    @Test
    public void updateOpensOnlyForANewerVersionAndHidesBackWhenForced() throws Exception {
        server().setUpdate(1, 1, "当前版本"); // the app's version code is 1
        host.start();
        // No SDK screen was opened at all.
        assertEquals(0, host.screens.size());

        server().setUpdate(0, 2, "必须更新");
        // Restarting runs the check again, now against the forced offer.
        host.call("restart");
        Activity update = host.top();
        assertEquals("必须更新", text(update, "tv_union_update_app"));
        assertEquals(View.GONE, update.findViewById(Resource.getId(update, "btn_header_back")).getVisibility());
    }

    /** Lets the download run until the SDK starts an activity. */
    private Intent nextInstall() throws Exception {
        // Up to 100 rounds: each sleeps 25 ms of real time for the download's threads and advances
        // the main looper by 100 ms, so the wait gives up after about 2.5 s real and 10 s of
        // looper time.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Takes the next activity start that Robolectric recorded; it is null until the SDK
            // starts one.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        throw new AssertionError("no install intent");
    }

    private static String text(Activity activity, String id) {
        return ((TextView) activity.findViewById(Resource.getId(activity, id))).getText().toString();
    }
}
