/*
 * Base screen for the app's activities. On creation it applies the stored language, and sends the
 * user to the login screen in a fresh task when an exit was requested or no user name is held in
 * memory; on rooted devices it then shows an uninstall prompt. Pausing posts a timer on the
 * handler that exits the app after the background interval, and resuming cancels it. An uninstall
 * that does not return RESULT_OK comes back through onActivityResult and also exits the app.
 * Destruction dismisses the dialog and empties the handler queue.
 */
package com.evveza.corelib.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.evveza.corelib.custom.RootUtil;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.SharedPrefsManager;

import java.lang.ref.WeakReference;

/**
 * Base activity.
 * It applies the selected locale, checks the session and the device root state,
 * and exits the application after it has stayed in the background too long.
 */
@SuppressWarnings("deprecation")
public class BaseActivity extends AppCompatActivity {
    /**
     * The grouped product is 86,400,000 ms per day, times 10 gives 864,000,000 ms (ten days). This
     * still fits in an int, so the int arithmetic does not overflow before the value is widened to
     * long.
     */
    private static final long BACKGROUND_INTERVAL = (24 * 60 * 60 * 1000) * 10;
    /**
     * Compared with the simple class name, so any activity with this simple name skips the session
     * check.
     */
    private static String SPLASH_ACTIVITY_CLASS = "SplashActivity";
    private String TAG = "Background";
    /**
     * Static, so one flag is shared by every instance; it is set by whichever activity last paused
     * or resumed.
     */
    private static boolean isPaused;
    /**
     * Both the timer and the handler hold the activity only through weak references, so a pending
     * delayed post does not keep it reachable.
     */
    private final TimerRunnable backgroundTimer = new TimerRunnable(this);
    private final MyHandler mHandler = new MyHandler(this);
    private AlertDialog alertDialog;
    int UNINSTALL_REQUEST_CODE = 1;

    /**
     * When activity get created
     * If exit is requested or no session exists, move user to Login screen
     *
     * @param savedInstanceState saved instance
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String mStringLanguage=SharedPrefsManager.getStringValue(this,"selectedlanguage");
        CommonUtils.setLocale(this,mStringLanguage);
        boolean isExit = getIntent().getBooleanExtra("EXIT", false);
        // finish() does not end this method, so the root check below still runs after a redirect.
        if (isExit || !checkSession()) {
            Intent intent = new Intent(this, BaseLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }

        //Root detection
        RootUtil rootDetector = new RootUtil(this);
        boolean isdeviceRooted = rootDetector.isDeviceRooted();
        if (isdeviceRooted){
            quitRootedDevice(this);
        }


    }

    /**
     * contxt must be an Activity, because the button handler casts it to start the uninstall for a
     * result.
     */
    public void quitRootedDevice(final Context contxt){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(contxt);
            builder.setMessage(R.string.rooted_device_msg);
            builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    String packageName = contxt.getPackageName();
                    Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                    intent.setData(Uri.parse("package:" + packageName));
                    // Asks the uninstaller to return a result code, which onActivityResult needs
                    // to decide whether to exit.
                    intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                    ((Activity) contxt).startActivityForResult(intent, UNINSTALL_REQUEST_CODE);
                }
            });
            alertDialog = builder.create();
            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK for the uninstall request, such as a cancel, exits the
        // app.
        if (requestCode == UNINSTALL_REQUEST_CODE && resultCode != RESULT_OK) {
            killApp(this);
        }
    }

    /**
     * check whether session already exists or not
     *
     * @return logged in or not
     */
    private boolean checkSession() {
        // The login and splash screens count as logged in, so they are never redirected to the
        // login screen.
        if (this instanceof BaseLoginActivity || SPLASH_ACTIVITY_CLASS.equals(getClass().getSimpleName()))
            return true;
        else {
            String email = SharedPrefsManager.getMemoryStringValue("server_user_name");
            // A null or empty stored user name means there is no session.
            if (email == null || "".equals(email)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (alertDialog != null)
            alertDialog.dismiss();
        // A null token removes every pending callback and message, including a background timer
        // still waiting.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // Cancels the exit timer posted by onPause, so returning within the interval keeps the app
        // alive.
        mHandler.removeCallbacks(backgroundTimer);
    }


    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        // If no onResume arrives within BACKGROUND_INTERVAL, the timer runs killApp.
        mHandler.postDelayed(backgroundTimer, BACKGROUND_INTERVAL);
    }


    /**
     * to exit application
     *
     * @param context context used to exit
     */
    public static void killApp(Context context) {
        // Errors from exiting are printed and swallowed, so callers never see them.
        try {
            ExitActivity.exitApplication(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setActionBarSubTitle(String title) {

        getSupportActionBar().setSubtitle(title);

    }

    private static class TimerRunnable implements Runnable {
        private final WeakReference<BaseActivity> mActivity;

        public TimerRunnable(BaseActivity activity) {
            mActivity = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void run() {
            // Uses the weakly held activity as the context for exiting.
            killApp(mActivity.get());
        }
    }

    /**
     * Here it serves only to post the delayed timer and to clear queued work.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<BaseActivity> mActivity;

        public MyHandler(BaseActivity activity) {
            mActivity = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity activity = mActivity.get();
        }
    }

}
