/*
 * Resolves, through the package manager built from the merged manifest, every component class the
 * app starts. Activities, services and receivers are looked up by explicit Intents naming each
 * class. The Firebase services are looked up by their actions within the app's package. Each
 * lookup must find the component and report that exact class name, and receivers and Firebase
 * actions must match exactly one declaration. No server is used, so the class does not extend
 * WithStubServer.
 */
package com.evveza.corelib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.evveza.corelib.async.SendLocationExecutor;
import com.evveza.corelib.notification.FirebaseIDService;
import com.evveza.corelib.notification.FirebaseMessagingService;
import com.evveza.corelib.receivers.AccessTokenReceiver;
import com.evveza.corelib.receivers.AlarmManagerBroadcastReceiver;
import com.evveza.corelib.receivers.LocationReceiver;
import com.evveza.corelib.utils.AutoSyncConfigOverDataService;
import com.evveza.corelib.utils.AutoSyncConfigOverWifiService;
import com.evveza.corelib.utils.NotificationOverDataService;
import com.evveza.corelib.utils.NotificationOverWifiService;
import com.phi.phiprintlib.PrintService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * Every component the code starts by an explicit Intent, an alarm, an explicit broadcast or (for
 * Firebase) an intent-filter action is declared in the manifest and resolves to its class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManifestComponentsTest {

    @Test
    public void theComponentsTheCodeStartsResolve() {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        Class<?>[] activities = {BaseLoginActivity.class, ResetActivity.class, MobilActivity.class, FailedStatusActivity.class,
                ExitActivity.class, IrisAuthenticationActivity.class, BluetoothConnectionOriginateActivity.class};
        for (Class<?> type : activities) {
            // An explicit Intent resolves only when the class is declared. Comparing the name also
            // catches a declaration that points at another class.
            ResolveInfo info = pm.resolveActivity(new Intent(app, type), 0);
            assertNotNull(type.getName(), info);
            assertEquals(type.getName(), info.activityInfo.name);
        }
        Class<?>[] services = {AutoSyncConfigOverDataService.class, AutoSyncConfigOverWifiService.class,
                NotificationOverDataService.class, NotificationOverWifiService.class, SendLocationExecutor.class, PrintService.class};
        for (Class<?> type : services) {
            ResolveInfo info = pm.resolveService(new Intent(app, type), 0);
            assertNotNull(type.getName(), info);
            assertEquals(type.getName(), info.serviceInfo.name);
        }
        Class<?>[] receivers = {AlarmManagerBroadcastReceiver.class, LocationReceiver.class, AccessTokenReceiver.class};
        for (Class<?> type : receivers) {
            // A broadcast query returns a list, so the size check rejects both a missing
            // declaration and a duplicate one.
            List<ResolveInfo> infos = pm.queryBroadcastReceivers(new Intent(app, type), 0);
            assertEquals(type.getName(), 1, infos.size());
            assertEquals(type.getName(), infos.get(0).activityInfo.name);
        }
        String[][] firebase = {{"com.google.firebase.MESSAGING_EVENT", FirebaseMessagingService.class.getName()},
                {"com.google.firebase.INSTANCE_ID_EVENT", FirebaseIDService.class.getName()}};
        for (String[] action : firebase) {
            // The action is limited to the app's package so that services from other installed
            // packages cannot match, and exactly one must handle each action.
            List<ResolveInfo> infos = pm.queryIntentServices(new Intent(action[0]).setPackage(app.getPackageName()), 0);
            assertEquals(action[0], 1, infos.size());
            assertEquals(action[1], infos.get(0).serviceInfo.name);
        }
    }
}
