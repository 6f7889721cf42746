/*
 * Stand-in for com.sec.biometric.license.SecBiometricLicenseManager (the device maker's
 * biometric licence service), written from IrisAuthenticationActivity. There is no licence
 * server here, so every activation is refused: the status broadcast
 * "edm.intent.action.license.status" always carries status "fail" and an error code.
 */
package com.sec.biometric.license;

import android.content.Context;
import android.content.Intent;

public final class SecBiometricLicenseManager {

    private static final String ACTION_LICENSE_STATUS = "edm.intent.action.license.status";
    private static final String EXTRA_LICENSE_STATUS = "edm.intent.extra.license.status";
    private static final String EXTRA_LICENSE_ERROR_CODE = "edm.intent.extra.license.errorcode";
    /** No licence server can be reached. */
    private static final int ERROR_NO_LICENSE_SERVER = 1;

    private static SecBiometricLicenseManager sInstance;

    private final Context mContext;

    private SecBiometricLicenseManager(Context context) {
        mContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public static synchronized SecBiometricLicenseManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SecBiometricLicenseManager(context);
        }
        return sInstance;
    }

    /** Refuses the licence; the answer comes as the status broadcast. */
    public void activateLicense(String licenseKey, String packageName) {
        Intent status = new Intent(ACTION_LICENSE_STATUS);
        status.setPackage(mContext.getPackageName());
        status.putExtra(EXTRA_LICENSE_STATUS, "fail");
        status.putExtra(EXTRA_LICENSE_ERROR_CODE, ERROR_NO_LICENSE_SERVER);
        mContext.sendBroadcast(status);
    }
}
