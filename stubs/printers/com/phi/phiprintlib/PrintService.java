/*
 * Stand-in for the Phi print library's background service (vendor library, not served).
 * ReceiptsManager only starts and stops it around a BP-201 print; the bytes themselves go out
 * through com.evveza.corelib.PrintHelpers.PhiPrinter, so this service does no work of its own.
 */
package com.phi.phiprintlib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PrintService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
