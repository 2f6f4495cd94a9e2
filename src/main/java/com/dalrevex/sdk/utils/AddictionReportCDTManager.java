/*
 * Runs a repeating play-time report cycle: startCountDownTimer sends a report with duration 0, and
 * the server's answer decides what happens next. A success, or one of three failure codes, lets
 * the game in through the login callback, but only the first zero-duration report does so. Those
 * three codes also arm or re-arm a ten-minute countdown, and when it finishes it sends another
 * report of 10, so reports repeat while the server keeps answering with them. Other codes show a
 * blocking logout warning or a real-name notice, and the single instance holds the timer and the
 * Activity used by every report.
 */
package com.dalrevex.sdk.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.google.gson.JsonObject;
import com.dalrevex.base.utils.countdowntimer.CountDownTimerSupport;
import com.dalrevex.base.utils.countdowntimer.OnCountDownTimerListener;
import com.dalrevex.bean.None;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.interfaces.DispatcherCallback;
import com.dalrevex.interfaces.DispatcherManager;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.storage.AccessUserStorage;
import com.dalrevex.open.interfaces.UnionListener;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.callback.CallbackManager;
import com.dalrevex.sdk.constants.Constants;
import com.dalrevex.sdk.ui.UnionActivity;
import com.dalrevex.sdk.ui.notice.VisitorMustRNNoticeFgt;
import com.dalrevex.sdk.view.TextDialog;

public class AddictionReportCDTManager implements OnCountDownTimerListener {

    /**
     * Created lazily by getInstance; the one shared instance keeps the timer and the Activity
     * across calls.
     */
    private static AddictionReportCDTManager INSTANCE;
    private static final String TAG = "CDTimerSupport";
    private Activity mActivity;
    /**
     * Minutes sent after each full countdown; it matches the 600000 ms timer length (10 × 60000
     * ms).
     */
    private final int minute = 10;
    /**
     * Null until a qualifying failure reply arms it; stop() sets it back to null.
     */
    private CountDownTimerSupport mCDTimer;

    private AddictionReportCDTManager() {
    }

    public static AddictionReportCDTManager getInstance() {
        if (INSTANCE == null) {
            synchronized (AddictionReportCDTManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AddictionReportCDTManager();
                }
            }
        }
        return INSTANCE;
    }
    /**
     * 开始计时
     */
    public void startCountDownTimer() {
        // Captured once per start; every later report, dialog and Activity launch in this cycle
        // uses it.
        mActivity = UnionApi.mActivity;
        // Drops any running timer so that a second start never leaves two countdowns reporting.
        stop();
        setShowRN(false);
        // Duration 0 marks the login-time report, the only one for which enterGame fires the login
        // callback.
        addictionReport(0);
    }
    /**
     * 显示警告弹框，点击后退出登录
     */
    private void showWarnDialog(final Activity activity, String msg) {
        // The listener logs out whatever the server answers, so the player leaves the session even
        // if the logout request fails or errors.
        TextDialog mTextDialog = new TextDialog(activity, msg, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                UnionApi.getInstance().logout(activity, new DispatcherCallback<None>() {

                    @Override
                    public void onSuccess(String message, None data) {
                        AddictionReportCDTManager.this.logout();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        AddictionReportCDTManager.this.logout();
                    }

                    @Override
                    public void onError(Exception error) {
                        AddictionReportCDTManager.this.logout();
                    }
                });
            }
        });
        // Not cancelable, so the back key and outside taps cannot skip the forced logout.
        mTextDialog.setCancelable(false);
        mTextDialog.show();
    }

    /**
     * Tells the game's listener, if one is registered, that the session ended; with none
     * registered nothing else happens.
     */
    private void logout() {
        UnionListener listener = DispatcherManager.getInstance().getUnionListener();
        if (listener != null) {
            listener.logout();
        }
    }

    /**
     * pause, resume and stop do nothing before a timer exists.
     */
    public void pause() {
        if (mCDTimer != null) {
            mCDTimer.pause();
        }
    }

    public void resume() {
        if (mCDTimer != null) {
            mCDTimer.resume();
        }
    }

    public void stop() {
        if (mCDTimer != null) {
            mCDTimer.stop();
            // Nulling it makes the next qualifying reply build a new timer rather than reset this
            // one.
            mCDTimer = null;
        }
    }

    /**
     * Only affects an existing timer, because the flag lives on the timer and not on this manager.
     */
    public void setShowRN(boolean showRN) {
        if (mCDTimer != null) {
            mCDTimer.setShowRN(showRN);
        }
    }

    /**
     * Sends the report and branches on the reply; onError only logs, so an error after a finished
     * countdown ends the cycle without restarting the timer.
     */
    private void addictionReport(final int duration) {
        UnionHttpApi.addictionReport(mActivity, duration, new DispatcherCallback<JsonObject>() {

            @Override
            public void onSuccess(String message, JsonObject data) {
                Log.d(TAG, "OnSuccess");
                // Success reaches the game only when duration is 0, and it never arms the timer.
                enterGame(duration, message);
            }

            @Override
            public void onFailure(int code, String message) {
                Intent intent = new Intent(mActivity, UnionActivity.class);
                // Codes not listed below only get logged.
                switch (code) {
                    case Constants.AddictionType.N_RN_N_OT:
                    case Constants.AddictionType.RN_UNDERAGE_N_OT:
                    case Constants.AddictionType.N_RN_N_OT_ALERT:
                        enterGame(duration, message);
                        // The first qualifying reply builds a 10-minute timer that ticks every
                        // minute; later replies reset and restart the same timer.
                        if (mCDTimer == null) {
                            mCDTimer = new CountDownTimerSupport(600000L, 60000L);
                            mCDTimer.setOnCountDownTimerListener(AddictionReportCDTManager.this);
                            mCDTimer.start();
                        } else {
                            mCDTimer.reset();
                            mCDTimer.start();
                        }
                        // The flag limits the real-name page: after the first N_RN_N_OT_ALERT it
                        // is set, so later alerts skip the page while the timer's flag stays true.
                        if (!mCDTimer.isShowRN() && code == Constants.AddictionType.N_RN_N_OT_ALERT) {
                            intent.putExtra("UiMode", "PayRealNameFgt");
                            intent.putExtra("showCloseBtn", true);
                            mActivity.startActivity(intent);
                            mCDTimer.setShowRN(true);
                            Log.d(TAG, "ShowPayRealNameFgt");
                        }
                        break;
                    // These codes block play: the warning dialog forces a logout, and no timer is
                    // armed.
                    case Constants.AddictionType.RN_UNDERAGE_PLAY_TIME_OVER:
                    case Constants.AddictionType.RN_UNDERAGE_NOT_PLAY_TIME:
                    case Constants.AddictionType.NOT_ADULT_NOT_LOGIN_TIME_BY_AGE_UNDER8:
                    case Constants.AddictionType.NOT_ADULT_NOT_LOGIN_TIME_BY_AGE_BETWEEN_8AND16:
                    case Constants.AddictionType.NOT_ADULT_NOT_LOGIN_TIME_BY_AGE_UNDER_BETWEEN_16AND18:
                        showWarnDialog(mActivity, message);
                        break;
                    case Constants.AddictionType.N_RN_OT:
                        // 未实名
                        if (!VisitorMustRNNoticeFgt.isShowing) {
                            // The isShowing check keeps repeat replies from stacking a second
                            // notice on top of one that is already open.
                            intent.putExtra("UiMode", "VisitorMustRNNoticeFgt");
                            intent.putExtra("message", message);
                            mActivity.startActivity(intent);
                        }
                        break;
                }
                Log.d(TAG, "errCode: " + code);
            }

            @Override
            public void onError(Exception e) {
                Log.d(TAG, "OnError");
            }
        });
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Log.d(TAG, "OnTick : " + millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        Log.d(TAG, "OnFinish");
        // Sends the 10-minute report; a qualifying reply restarts the countdown, so reports
        // continue every ten minutes.
        addictionReport(minute);
    }

    @Override
    public void onCancel() {
        Log.d(TAG, "OnCancel");
    }

    /**
     * Fires the login callback with the stored user only for duration 0, so the periodic reports
     * never re-enter the game.
     */
    private void enterGame(int duration, String message) {
        if (duration == 0) {
            UnionUser user = AccessUserStorage.getAuthUser(mActivity);
            DispatcherManager.getInstance().onSuccess(CallbackManager.getInstance().getApiLoginBasicCallback(), message, user);
            Log.d(TAG, "enterGame");
        }
    }
}
