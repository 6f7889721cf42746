package com.evveza.corelib.utils;

import com.evveza.corelib.bluetooth.BluetoothComm;
import com.evdetra.api.Setup;

/**
 * Holds the one terminal SDK Setup for the handheld, activated where the SDK allows it (an
 * onCreate). The handheld counts as connected when the BluetoothComm streams are open and that
 * Setup answers the device check.
 */
public class GlobalPool {

    public static Setup setupInstance = null;

    public static boolean isDeviceConnected() {
        return setupInstance != null && BluetoothComm.mosOut != null && BluetoothComm.misIn != null
                && setupInstance.iIsDeviceConnected(BluetoothComm.mosOut, BluetoothComm.misIn) == Setup.SUCCESS;
    }
}
