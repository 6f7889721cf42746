package com.evveza.corelib.utils;

import com.evveza.corelib.bluetooth.BluetoothComm;
import com.evdetra.api.Setup;

/**
 * Holds the one terminal SDK Setup for the handheld, activated where the SDK allows it (an
 * onCreate). The handheld counts as connected when the BluetoothComm streams are open and that
 * Setup is activated: with the full licence it answers the device check; in demo mode the check
 * is refused (DEMO_VERSION), and the open link counts.
 */
public class GlobalPool {

    public static Setup setupInstance = null;

    public static boolean isDeviceConnected() {
        if (setupInstance == null || BluetoothComm.mosOut == null || BluetoothComm.misIn == null) {
            return false;
        }
        int check = setupInstance.iIsDeviceConnected(BluetoothComm.mosOut, BluetoothComm.misIn);
        return check == Setup.SUCCESS || check == Setup.DEMO_VERSION;
    }
}
