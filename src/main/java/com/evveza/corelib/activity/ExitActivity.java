package com.evveza.corelib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import com.evveza.corelib.app.BaseApplication;

/**
 * Ends the app: started on top of a cleared task, it removes that task and ends the process. It
 * shows nothing.
 */
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            finishAndRemoveTask();
        else
            finish();
        Process.killProcess(Process.myPid());
    }

    /**
     * The context may be null (the background timer of BaseActivity holds its activity weakly);
     * the application then starts the exit.
     */
    public static void exitApplication(Context context) {
        if (context == null)
            context = BaseApplication.getInstance();
        Intent intent = new Intent(context, ExitActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }
}
