/*
 * Holds process-wide constants and shared mutable statics for the printer code: operation codes
 * that PrinterUtil switches on, preference key names, and static fields other code reads and
 * writes, such as INPUT_TYPE and bitmap.
 */
package com.ralnoro.mpos.android.utils;

import android.graphics.Bitmap;

public class
AppUtils
{
	public static final int NONE = 0;
	public static final int WIFI = 1;
	public static final int NFC = 2;
	public static final int BT_PAIR_REQUEST = 1;

    public static String printerType = "printerType";
    /**
     * Not final: PrinterUtil compares it with "Wi-Fi", "BlueTooth", "USB" and "NFC", so it must be
     * set to one of those before a device-info or device-interface frame is built.
     */
    public static String INPUT_TYPE = "INPUT_TYPE";

	public static String BT_NAME= "BT_NAME";
	public static String MAC_ADDRESS = "MAC";

	public static String NFC_PRINT_DATA;

	public static final int NFC_WIFI_WRITE_SETTINGS = 3;
	public static final int NFC_WIFI_READ_SETTINGS = 4;
	public static final int NFC_WIFI_READ_STATUS = 2;
	public static final int WIFI_RECIEPT_PRINT = 5;
	public static final int WIFI_RECIEPT_PRINT_TEST = 6;
	public static final int BLUETOOTH_PRINT = 7;
	public static final int GET_DEVICE_INFO = 8;
	public static final int GET_DEVICE_INTERFACE = 9;
	public static final int USB_WIFI_READ_STATUS = 13;

	public static final int BT_WIFI_READ_STATUS = 10;
	public static final int BT_WIFI_WRITE_SETTINGS = 11;
	public static final int BT_WIFI_READ_SETTINGS = 12;
	/**
	 * Values overlap across these groups, so a code alone can't tell them apart: INIT and
	 * NFC_TEMPLATE_PRINT are both 0, and PrinterUtil treats 0 as INIT.
	 */
	public static final int NFC_RECIEPT_PRINT = 1;
	public static final int NFC_TEMPLATE_PRINT = 0;
	public static final int IMAGE_PRINT = 16;
	public static final int IMAGE_DOWNLOAD = 15;
	public static final int INIT = 0;

	public static final String PRINTER_CONFIG_KEY = "printer_config";
	public static final String SSID_KEY = "ssid_key";
	public static final String PORT_KEY = "port_key";
	public static final String IP_ADDRESS_KEY = "ip_address_key";
	public static final String SHARED_PREFERENCE_NAME = "client_preferences";
	public static final String BT_MAC_KEY = "MAC";
	public static final int USB_WIFI_WRITE_SETTINGS = 14;

	public static Bitmap bitmap = null;
}
