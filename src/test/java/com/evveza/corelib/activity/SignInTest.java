/*
 * Tests password sign-in against a stub server, following the activities started from
 * BaseLoginActivity through ResetActivity to MobilActivity or FailedStatusActivity and checking
 * the dialogs, toasts and stored data along the way. Most tests use WithStubServer's server; the
 * ones that test server flags or a failed download start their own server on a copy of the seed
 * data edited by seedWith, and stop it in a finally block. signInToPrompt drives a launch and a
 * sign-in up to the download screen's first dialog, while field and message read dialogs by hint
 * and by message view. The error paths cover a wrong password, a stopped server, a backend whose
 * reply lacks this login's salt hash, forced and optional upgrades, and a list download that fails
 * and is retried.
 */
package com.evveza.corelib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evveza.corelib.AppDriver;
import com.evveza.corelib.StubServer;
import com.evveza.corelib.WithStubServer;
import com.evveza.corelib.handlers.CommonDataHandler;
import com.evveza.corelib.handlers.LoginHandler;
import com.evveza.corelib.notification.FirebaseIDService;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.SharedPrefsManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

/**
 * Password sign-in online as the field user, the first download of the module and the home
 * screen; the prompts the server's flags ask for, a failed download, and the error paths.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInTest extends WithStubServer {
    /**
     * A condition for AppDriver.waitFor: it becomes true once AppDriver.latestDialog returns any
     * dialog.
     */
    static final Callable<Boolean> A_DIALOG = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            return AppDriver.latestDialog() != null;
        }
    };

    static String message(Dialog dialog) {
        // Throws NullPointerException for a dialog without an android.R.id.message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** A copy of the seed data in which FIELD1 has these fields (the backend's operator sets a flag). */
    static File seedWith(String field1Fields) throws Exception {
        File to = StubServer.seedCopy();
        File users = new File(to, "users.json");
        String text = new String(Files.readAllBytes(users.toPath()), "UTF-8");
        // replaceFirst changes only the first exact match of "resetFlag": "N", (with this spacing
        // and the comma), taken to be FIELD1's entry; if that text is absent, the file is written
        // back unchanged. For example, passing "resetFlag": "Y", "upgrade": "Y" puts those two
        // entries and a comma in its place. The first argument is read as a regex and field1Fields
        // as a replacement string, in which $ and \ are special.
        Files.write(users.toPath(), text.replaceFirst("\"resetFlag\": \"N\",", field1Fields + ",").getBytes("UTF-8"));
        return to;
    }

    /** Signs in from the launcher and waits on the download screen for its first prompt. */
    static ResetActivity signInToPrompt(AppDriver app, String user, String password) {
        app.launch();
        app.typePasswordAndSignIn(user, password);
        // follow returns the activity that sign-in started; the cast throws ClassCastException if
        // any screen other than ResetActivity opens.
        ResetActivity reset = (ResetActivity) app.follow();
        AppDriver.waitFor(A_DIALOG);
        return reset;
    }

    @Test
    public void passwordSignInDownloadsTheModuleAndOpensHome() throws Exception {
        AppDriver.grantPermissions();
        AppDriver app = new AppDriver(server);
        BaseLoginActivity login = app.launch();
        // at first start Google Play services hands the app its push token
        Robolectric.buildService(FirebaseIDService.class).create().startCommand(0, 1);
        AppDriver.idle();
        String token = SharedPrefsManager.getStringValue(login, "regId");
        // The token saved under regId by the service must be 48 characters long, and is matched in
        // the server's state at the end.
        assertEquals(48, token.length());

        app.typePasswordAndSignIn("FIELD1", "Field@2026");
        AppDriver.screenshot(login, "signin-login");
        ResetActivity reset = (ResetActivity) app.follow();
        AppDriver.waitFor(A_DIALOG);
        Dialog prompt = AppDriver.latestDialog();
        assertEquals(reset.getString(R.string.reset_config_message), message(prompt));
        AppDriver.screenshot(prompt, "signin-download-prompt");
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // After the positive click, the latest dialog must be a ProgressDialog; the cast fails if
        // anything else is shown.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        Activity home = app.follow();
        assertTrue(home instanceof MobilActivity);
        AppDriver.screenshot(home, "signin-home");
        // the progress ran to its end: one step per screen, list field, case, master and setting
        assertFalse(progress.isShowing());
        // A max above 100 rules out a plain percentage scale, and progress equal to max shows the
        // last step was reached.
        assertTrue(progress.getMax() > 100);
        assertEquals(progress.getMax(), progress.getProgress());

        // saved: the user with the password's hash, the module's parts, its settings and masters
        assertNotNull(LoginHandler.getInstance().getLoginDetails("FIELD1", CommonUtils.sha256("Field@2026")));
        // Copying into a TreeMap makes toString list the keys in sorted order, so the expected
        // text does not depend on the stored map's iteration order.
        assertEquals("{COLLECTION-ALLOCATION=SUCCESS, COLLECTION-LIST=SUCCESS, COLLECTION-SCREEN=SUCCESS}",
                new java.util.TreeMap<String, String>(LoginHandler.getInstance().getStatusOfDataReset("FIELD1")).toString());
        // 720 is the session setting whose expiry the offline sign-in test relies on.
        assertEquals("720", CommonDataHandler.getInstance().getSettingFieldValue("loginSessionExpireTime"));
        assertTrue(CommonDataHandler.getInstance().getMasterDataTimeStamp("FIELD1").length() > 0);
        assertEquals("FIELD1", SharedPrefsManager.getStringValue(home, "remembered_user_name"));

        // the push token was registered with the server for this user
        String state = new String(Files.readAllBytes(new File(server.state, "state.json").toPath()), "UTF-8");
        // Both the spaced and the compact JSON forms are accepted, and the whole state text is the
        // failure message.
        assertTrue(state, state.contains("\"FIELD1\": \"" + token + "\"") || state.contains("\"FIELD1\":\"" + token + "\""));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStaysOnLogin() {
        AppDriver app = new AppDriver(server);
        BaseLoginActivity login = app.launch();
        app.typePasswordAndSignIn("FIELD1", "Field@2025");
        AppDriver.waitForToast();
        // The toast shows the server's own text rather than a string resource, and isFinishing
        // being false shows the login stays open.
        assertEquals("Invalid user name or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void withTheServerDownSignInStaysOnLogin() throws Exception {
        // The server is started and stopped at once, so the AppDriver is given a server that no
        // longer answers.
        StubServer down = StubServer.start();
        down.stop();
        AppDriver app = new AppDriver(down);
        BaseLoginActivity login = app.launch();
        app.typePasswordAndSignIn("FIELD1", "Field@2026");
        AppDriver.waitForToast();
        assertEquals(login.getString(R.string.no_response), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aReplyNotMadeWithThisLoginsSaltIsRefused() throws Exception {
        // a backend that answers every login with a plain "success", not the hash of this login's salt
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                byte[] body = ("{\"result\":\"success\",\"user\":{\"userid\":\"FIELD1\",\"token\":\"t\",\"resetFlag\":\"N\","
                        + "\"access\":[],\"modules\":[]}}").getBytes("UTF-8");
                ex.getResponseHeaders().set("Content-Type", "application/json");
                // Passing the body's exact length sets a fixed Content-Length, and closing the
                // output stream ends the exchange.
                ex.sendResponseHeaders(200, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        other.start();
        try {
            AppDriver app = new AppDriver(server);
            String url = "http://127.0.0.1:" + other.getAddress().getPort() + "/mobileweb";
            // Both URL parameters for the ALL key are pointed at the other server before the
            // launch.
            AppConstants.setParamString("ALL", AppConstants.GlobalParamEnum.CGCL_URL, url);
            AppConstants.setParamString("ALL", AppConstants.GlobalParamEnum.CGHFL_URL, url);
            BaseLoginActivity login = app.launch();
            app.typePasswordAndSignIn("FIELD1", "anything");
            AppDriver.waitForToast();
            // A refused reply gives the same no_response toast as a server that is down, and an
            // empty server_user_name shows no session was kept.
            assertEquals(login.getString(R.string.no_response), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(login).getNextStartedActivity());
            assertEquals("", SharedPrefsManager.getMemoryStringValue("server_user_name"));
        } finally {
            // stop(0) closes the server at once, and doing it in finally frees the port even when
            // an assertion fails.
            other.stop(0);
        }
    }

    @Test
    public void aForcedUpgradeRefusedClosesTheApp() throws Exception {
        // The fields replace FIELD1's first resetFlag entry, so resetFlag N is written back along
        // with upgrade F, which must raise the forced-upgrade message.
        StubServer flagged = StubServer.start(seedWith("\"resetFlag\": \"N\", \"upgrade\": \"F\", \"downloadLink\": \"https://apps.example/corelib.apk\""));
        try {
            AppDriver app = new AppDriver(flagged);
            ResetActivity reset = signInToPrompt(app, "FIELD1", "Field@2026");
            Dialog prompt = AppDriver.latestDialog();
            assertEquals(reset.getString(R.string.apk_upgrade_forced_msg), message(prompt));
            AppDriver.screenshot(prompt, "signin-forced-upgrade");
            AppDriver.clickDialog(DialogInterface.BUTTON_NEGATIVE);
            // peek leaves the intent in place, so app.follow can still start ExitActivity, whose
            // setup kills the process.
            Intent next = shadowOf(reset).peekNextStartedActivity();
            assertEquals(ExitActivity.class.getName(), next.getComponent().getClassName());
            app.follow();
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
            // nothing was downloaded
            assertNull(LoginHandler.getInstance().getStatusOfDataReset("FIELD1"));
        } finally {
            flagged.stop();
        }
    }

    static EditText field(View root, String hint) {
        // String.valueOf turns a null hint into "null", so a view without a hint matches only the
        // hint text "null".
        if (root instanceof EditText && hint.equals(String.valueOf(((EditText) root).getHint()))) {
            return (EditText) root;
        }
        // Depth-first, in child order: the first match is returned, or null when none is found, so
        // a changed hint makes the callers' setText throw NullPointerException.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = field(((ViewGroup) root).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anOptionalUpgradeDeclinedThenTheAskedPasswordChangeThenTheDownload() throws Exception {
        // With resetFlag Y and upgrade Y, the prompts come in order: the optional upgrade, then
        // the password change form, then the download prompt.
        StubServer flagged = StubServer.start(seedWith("\"resetFlag\": \"Y\", \"upgrade\": \"Y\", \"downloadLink\": \"https://apps.example/corelib.apk\""));
        try {
            AppDriver app = new AppDriver(flagged);
            ResetActivity reset = signInToPrompt(app, "FIELD1", "Field@2026");
            Dialog prompt = AppDriver.latestDialog();
            assertEquals(reset.getString(R.string.apk_upgrade_optional_msg), message(prompt));
            AppDriver.screenshot(prompt, "signin-optional-upgrade");
            AppDriver.clickDialog(DialogInterface.BUTTON_NEGATIVE);

            Dialog change = AppDriver.latestDialog();
            View root = change.getWindow().getDecorView();
            AppDriver.screenshot(change, "signin-password-change");
            field(root, reset.getString(R.string.reset_pass_old)).setText("Field@2026");
            field(root, reset.getString(R.string.reset_pass_new)).setText("Field@2027");
            field(root, reset.getString(R.string.reset_pass_confirm)).setText("Field@2027");
            AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
            // The wait ends when the latest dialog is a support AlertDialog with a message view,
            // taken as the prompt that follows the password form.
            AppDriver.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    Dialog d = AppDriver.latestDialog();
                    return d instanceof android.support.v7.app.AlertDialog && d.findViewById(android.R.id.message) != null;
                }
            });
            assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
            // then the module's download, as on any first sign-in
            assertEquals(reset.getString(R.string.reset_config_message), message(AppDriver.latestDialog()));
            AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
            assertTrue(app.follow() instanceof MobilActivity);
            // the new password is the one kept for offline sign-in
            assertNotNull(LoginHandler.getInstance().getLoginDetails("FIELD1", CommonUtils.sha256("Field@2027")));
        } finally {
            flagged.stop();
        }
    }

    @Test
    public void aFailedDownloadShowsItsStatusAndTheRetryCompletesIt() throws Exception {
        // The replacement equals the text it replaces, so users.json stays as seeded; seedWith is
        // used here only to get the copy.
        File data = seedWith("\"resetFlag\": \"N\"");
        File lists = new File(data, "COLLECTION/lists.json");
        File aside = new File(data, "lists.json");
        // lists.json is moved from COLLECTION to the data root, so the copy served by the stub
        // lacks the module's list file until it is moved back.
        Files.move(lists.toPath(), aside.toPath());
        StubServer failing = StubServer.start(data);
        try {
            AppDriver app = new AppDriver(failing);
            signInToPrompt(app, "FIELD1", "Field@2026");
            AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
            final FailedStatusActivity status = (FailedStatusActivity) app.follow();
            final ListView rows = (ListView) status.findViewById(R.id.lv_status_actions);
            AppDriver.screenshot(status, "signin-failed-download");
            // Three rows on the status list, the reset button shown, and LIST recorded as the
            // failed part of COLLECTION.
            assertEquals(3, rows.getAdapter().getCount());
            assertEquals(View.VISIBLE, status.findViewById(R.id.btnreset).getVisibility());
            assertEquals("LIST", FailedStatusActivity.getFailedModules().get("COLLECTION"));

            // the backend's list configuration is back; the user retries
            Files.move(aside.toPath(), lists.toPath(), StandardCopyOption.REPLACE_EXISTING);
            AppDriver.dismissDialogs();
            status.findViewById(R.id.btnreset).performClick();
            AppDriver.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // getFailedModules is static, so the retry's end can be polled here without a
                    // handle on its work.
                    return FailedStatusActivity.getFailedModules().isEmpty();
                }
            });
            assertEquals("SUCCESS", LoginHandler.getInstance().getStatusOfDataReset("FIELD1").get("COLLECTION-LIST"));
            AppDriver.screenshot(status, "signin-failed-download-retried");
            // With every part now SUCCESS, the next button leads on to home.
            status.findViewById(R.id.btnnext).performClick();
            assertTrue(app.follow() instanceof MobilActivity);
        } finally {
            failing.stop();
        }
    }
}
