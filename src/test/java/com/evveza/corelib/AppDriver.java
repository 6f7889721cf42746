package com.evveza.corelib;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.evveza.corelib.activity.BaseLoginActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.utils.AppConstants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Runs the app as its user does, under Robolectric: the app's server settings point at a
 * stand-in server, the launcher is started, and the test types, taps and follows the Intents
 * the app starts. It does the host's part only (permissions granted, time passing, screens drawn).
 */
public class AppDriver {
    public final StubServer server;
    public Activity current;

    public AppDriver(StubServer server) {
        this.server = server;
        freshProcess();
        AppConstants.setParamString("ALL", AppConstants.GlobalParamEnum.CGCL_URL, server.url);
        AppConstants.setParamString("ALL", AppConstants.GlobalParamEnum.CGHFL_URL, server.url);
    }

    private static final Map<Field, Object> STATICS_AT_LOAD = new HashMap<Field, Object>();

    /**
     * Robolectric keeps one class loader for many tests, where Android starts each run in a new
     * process: the app's own static fields (handler singletons, caches, the signed-in user) go
     * back to their values at class load. The Application, created anew for each test, is kept.
     */
    public static void freshProcess() {
        File root = new File("target/classes");
        List<File> files = new ArrayList<File>();
        collect(new File(root, "com/evveza/corelib"), files);
        for (File f : files) {
            String name = f.getPath().substring(root.getPath().length() + 1).replace('/', '.').replace(".class", "");
            if (name.startsWith("com.evveza.corelib.app.") || name.equals("com.evveza.corelib.utils.AnalyticsUtil")) {
                continue;
            }
            try {
                Class<?> c = Class.forName(name, true, AppDriver.class.getClassLoader());
                for (Field field : c.getDeclaredFields()) {
                    int m = field.getModifiers();
                    if (!Modifier.isStatic(m) || Modifier.isFinal(m)) {
                        continue;
                    }
                    field.setAccessible(true);
                    if (!STATICS_AT_LOAD.containsKey(field)) {
                        STATICS_AT_LOAD.put(field, copy(field.get(null)));
                    } else {
                        field.set(null, copy(STATICS_AT_LOAD.get(field)));
                    }
                }
            } catch (Throwable ignored) {
                // a class that cannot load here holds no state
            }
        }
    }

    private static void collect(File dir, List<File> out) {
        File[] list = dir.listFiles();
        if (list != null) {
            for (File f : list) {
                if (f.isDirectory()) {
                    collect(f, out);
                } else if (f.getName().endsWith(".class")) {
                    out.add(f);
                }
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object copy(Object v) {
        if (v instanceof ArrayList) {
            return ((ArrayList) v).clone();
        } else if (v instanceof Hashtable) {
            return ((Hashtable) v).clone();
        } else if (v instanceof HashMap) {
            return ((HashMap) v).clone();
        }
        return v;
    }

    /** The user has granted what the app asks for. */
    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.USE_FINGERPRINT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** Starts the launcher activity and dismisses its online/offline notice. */
    public BaseLoginActivity launch() {
        current = Robolectric.buildActivity(BaseLoginActivity.class).setup().get();
        idle();
        return (BaseLoginActivity) current;
    }

    /** Types the credentials on the password tab and taps Sign in. */
    public void typePasswordAndSignIn(String user, String password) {
        dismissDialogs();
        ((EditText) current.findViewById(R.id.edt_server_username)).setText(user);
        ((EditText) current.findViewById(R.id.edt_server_password)).setText(password);
        current.findViewById(R.id.btn_sign_in).performClick();
    }

    /**
     * Signs in online from the launcher and follows the app through the first download (accepting
     * its download prompt) to the home screen.
     */
    public Activity signIn(String user, String password) {
        launch();
        typePasswordAndSignIn(user, password);
        follow();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return latestDialog() != null || shadowOf(current).peekNextStartedActivity() != null;
            }
        });
        if (shadowOf(current).peekNextStartedActivity() == null) {
            clickDialog(DialogInterface.BUTTON_POSITIVE);
        }
        return follow();
    }

    /** Waits for the next activity the current one starts, and starts it. */
    public Activity follow() {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(current).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(current).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            current = Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        idle();
        return current;
    }

    /** The fragment the home screen shows in its main container. */
    public static Fragment shownFragment(FragmentActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Lets the main looper run what is due, after background work has had a moment. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background tasks run on their own threads). */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 600; i++) {
                idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(50);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        throw new AssertionError("timed out waiting for the app");
    }

    /** Runs the main looper until the app has shown a toast. */
    public static void waitForToast() {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
    }

    public static Dialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Taps a button of the dialog on top (either AlertDialog kind). */
    public static void clickDialog(int which) {
        Dialog d = latestDialog();
        if (d instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) d).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(which).performClick();
        }
        idle();
    }

    public static void dismissDialogs() {
        Dialog d;
        while ((d = latestDialog()) != null) {
            d.dismiss();
            idle();
        }
    }

    /** Draws the activity's window into a PNG under target/. */
    public static File screenshot(Activity activity, String name) {
        return draw(activity.getWindow().getDecorView(), name);
    }

    /** Draws a dialog's window, which the activity's PNG leaves out, into a PNG under target/. */
    public static File screenshot(Dialog dialog, String name) {
        return draw(dialog.getWindow().getDecorView(), name);
    }

    private static File draw(View decor, String name) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File file = new File("target", name + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return file;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
