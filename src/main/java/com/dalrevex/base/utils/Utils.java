/*
 * Static helpers for the SDK's screens. The only state they keep is the last accepted click time,
 * which all callers of isNormalClick share. The methods that start activities add
 * FLAG_ACTIVITY_NEW_TASK, so a plain application context can start them as well as an activity.
 */
package com.dalrevex.base.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Small helpers shared by the SDK screens: toasts, screen, files, apps, network, click debounce,
 * saving a view to the gallery and Base64.
 */
public class Utils {

    private static final String TAG = "Utils";
    /**
     * FileProvider.getUriForFile needs a provider registered under exactly this authority, with
     * paths covering the APK's location, or it throws IllegalArgumentException.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "com.dalrevex.sdk.union.fileprovider";
    private static final long CLICK_INTERVAL = 500;
    /**
     * Shared by every caller and guarded by the synchronized method. An accepted click anywhere in
     * the SDK blocks clicks everywhere for 500 ms.
     */
    private static long lastClickTime;

    private Utils() {
    }

    /**
     * Shows a short toast on the main thread. Does nothing for a null context or an empty message.
     */
    public static void toast(Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The application context is used so that a toast posted for later does not hold an
        // activity.
        final Context appContext = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            // Toasts need a Looper thread, so off the main thread the work is posted to the main
            // looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static boolean isScreenLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getPixelsFromDp(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * @return the directory <code>subDir</code> under the app's files directory, created if needed
     */
    public static String getFilePath(Context context, String subDir) {
        File dir = new File(context.getFilesDir(), subDir);
        if (!dir.exists()) {
            // The result of mkdirs is not checked; the absolute path is returned either way.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Opens the system installer for the APK at <code>apkPath</code>.
     */
    public static void installApk(Context context, String apkPath) {
        File file = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        Log.d(TAG, "installApk " + uri);
        context.startActivity(intent);
    }

    public static boolean checkAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void startApp(Context context, String packageName) {
        // This is null when the package is absent or has no launcher activity, and then nothing is
        // started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Log.d(TAG, "startApp no launch intent: " + packageName);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isNetAvailable(Context context) {
        // A missing connectivity service or no active connected network counts as offline.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Global debounce: false when called again within 500 ms of the last accepted call. A rejected
     * call does not move the window.
     */
    public static synchronized boolean isNormalClick() {
        long now = System.currentTimeMillis();
        // Example: after a call accepted at t=1000, a call at 1400 returns false and leaves the
        // mark at 1000, so a call at 1500 is accepted.
        if (now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * Draws <code>view</code> into a bitmap (laying it out first if it has no size yet) and saves it
     * into the gallery.
     *
     * @return true when the picture was saved
     */
    public static boolean getAndSaveCurrentImage(Activity activity, View view) {
        if (activity == null || view == null) {
            return false;
        }
        try {
            // A view that has no size yet is measured to at most the screen size and laid out at
            // the origin, so it can be drawn without being on screen.
            if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                view.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
            // A view that still measures to zero width or height cannot become a bitmap, so
            // nothing is saved.
            if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                return false;
            }
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Painting white first makes the view's transparent parts white in the PNG instead of
            // clear.
            canvas.drawColor(Color.WHITE);
            view.draw(canvas);

            ContentValues values = new ContentValues();
            String name = "union_" + System.currentTimeMillis() + ".png";
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.TITLE, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // RELATIVE_PATH exists only from Android Q; there the picture goes under Pictures.
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            }
            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // A null Uri from the insert or a null stream means the PNG was not written.
            if (uri == null) {
                return false;
            }
            OutputStream out = activity.getContentResolver().openOutputStream(uri);
            if (out == null) {
                return false;
            }
            try {
                // The quality value is ignored for lossless PNG. The finally block closes the
                // stream even when compress throws.
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // Any exception along the way is logged and reported as false rather than thrown.
            Log.e(TAG, "getAndSaveCurrentImage", e);
            return false;
        }
    }

    public static String base64Encode(String text) {
        if (text == null) {
            return null;
        }
        // The text is encoded as UTF-8 bytes, and NO_WRAP keeps the result on one line with no
        // trailing newline.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String base64Decode(String text) {
        if (text == null) {
            return null;
        }
        // Input that is not valid Base64 makes Base64.decode throw IllegalArgumentException, which
        // reaches the caller.
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
