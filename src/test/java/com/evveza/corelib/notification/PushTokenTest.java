/*
 * Checks that the push token the device holds is sent to the server when the user signs in, and
 * not before. The test starts the instance-id service by hand and reads the app's topic
 * subscriptions from FirebaseMessaging by reflection. It then polls the stub server's state until
 * the token appears under the signed-in user.
 */
package com.evveza.corelib.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evveza.corelib.AppDriver;
import com.evveza.corelib.WithStubServer;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.Callable;

/** The push token Firebase makes on the device reaches the server with the user's sign-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTokenTest extends WithStubServer {
    @Test
    public void theTokenIsKeptAndRegisteredAtSignIn() throws Exception {
        AppDriver.grantPermissions();
        AppDriver app = new AppDriver(server);
        // The app is launched but not signed in, so nothing tied to a user can reach the server
        // yet.
        app.launch();
        // Firebase has made the device's token and tells the app (its instance-id service)
        Robolectric.buildService(FirebaseIDService.class).create().startCommand(0, 1);
        AppDriver.idle();
        // mTopics is a private field, read by reflection to see which topics the app subscribed
        // to; "global" must be among them.
        Field topics = FirebaseMessaging.class.getDeclaredField("mTopics");
        topics.setAccessible(true);
        assertTrue(((Set<?>) topics.get(FirebaseMessaging.getInstance())).contains("global"));
        // server.state() is JSON text, and this substring check means no fcm key exists before
        // sign-in.
        assertTrue(!server.state().contains("\"fcm\""));

        app.signIn("FIELD1", "Field@2026");
        final String token = FirebaseInstanceId.getInstance().getToken();
        AppDriver.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // optJSONObject gives null while fcm is absent, so the check returns false and
                // polling goes on until the token is stored under the key FIELD1.
                JSONObject fcm = new JSONObject(server.state()).optJSONObject("fcm");
                return fcm != null && token.equals(fcm.optString("FIELD1"));
            }
        });
    }
}
