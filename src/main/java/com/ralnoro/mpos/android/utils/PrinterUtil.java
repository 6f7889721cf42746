/*
 * Builds hex command frames for the printer: each operation code picks a command code and an
 * interface code, and caller data is appended to the command. A two-byte length and a CRC32 from
 * Crc32 complete the frame. For the device-info and device-interface operations, the interface
 * code comes from the shared static AppUtils.INPUT_TYPE, which callers must set first.
 */
package com.ralnoro.mpos.android.utils;

public class PrinterUtil 
{
	private static final String INIT_CODE = "3001";
	private static final String PREFIX_30 = "30";
	private static final String NFC_STATUS_CODE = "0022";
	private static final String DEFAULT_CODE = "0020";
	private static final String NFC_WRITE_CODE = "0021";
	private static final String RECEIPT_PRINT_CODE = "2000";
	private static final String WIFI_PRINT_TEST_CODE = "0102";
	private static final String IMAGE_PRINT_CODE = "2000";
	public static final String KPC_GET_DEVICE_INTERFACE = "0005";
	private static final String DEVICE_INFO_CODE = "0001";

	private static final String TYPE_WIFI_CODE = "04";
	private static final String TYPE_NFC_CODE = "06";
	private static final String TYPE_BLUETOOTH_CODE = "02";
	private static final String TYPE_USB_CODE = "82";

	/**
	 * Returns the whole frame, not only the checksum: interface code, length high byte, length low
	 * byte, command with data, then the CRC over all of those. INIT with empty data gives command
	 * "3001" and length 2, so the CRC covers "06", the hex of 0 and 2, and "3001"; data must not
	 * be null.
	 */
	public static String getCRC32Checksum(int operationCode, String data)
	{
		String commandCode = "";
		String interfaceCode = "";

		switch (operationCode)
		{
		case AppUtils.INIT:
			commandCode = INIT_CODE;
			interfaceCode = TYPE_NFC_CODE;
			break;

		case AppUtils.NFC_RECIEPT_PRINT:
			commandCode = PREFIX_30;
			interfaceCode = TYPE_NFC_CODE;
			break;

		case AppUtils.NFC_WIFI_READ_STATUS:
			commandCode = NFC_STATUS_CODE;
			interfaceCode = TYPE_NFC_CODE;
			break;

		case AppUtils.NFC_WIFI_WRITE_SETTINGS:
			commandCode = DEFAULT_CODE;
			interfaceCode = TYPE_NFC_CODE;
			break;

		case AppUtils.NFC_WIFI_READ_SETTINGS:
			commandCode = NFC_WRITE_CODE;
			interfaceCode = TYPE_NFC_CODE;
			break;

		case AppUtils.WIFI_RECIEPT_PRINT:
			commandCode = RECEIPT_PRINT_CODE;
			interfaceCode = TYPE_WIFI_CODE;
			break;

		case AppUtils.WIFI_RECIEPT_PRINT_TEST:
			commandCode = WIFI_PRINT_TEST_CODE;
			interfaceCode = TYPE_WIFI_CODE;
			break;

		case AppUtils.BLUETOOTH_PRINT:
			commandCode = RECEIPT_PRINT_CODE;
			interfaceCode = TYPE_BLUETOOTH_CODE;
			break;

		case AppUtils.IMAGE_DOWNLOAD:
		case AppUtils.IMAGE_PRINT:
			commandCode = IMAGE_PRINT_CODE;
			interfaceCode = TYPE_BLUETOOTH_CODE;
			break;

		case AppUtils.BT_WIFI_WRITE_SETTINGS:
			commandCode = DEFAULT_CODE;
			interfaceCode = TYPE_BLUETOOTH_CODE;
			break;

		 case AppUtils.GET_DEVICE_INFO:
			 commandCode = DEVICE_INFO_CODE;

			 if ("Wi-Fi".equals(AppUtils.INPUT_TYPE)){
				 interfaceCode = TYPE_WIFI_CODE;
			 }else if ("BlueTooth".equals(AppUtils.INPUT_TYPE)){
				 interfaceCode = TYPE_BLUETOOTH_CODE;
			 }else if ("USB".equals(AppUtils.INPUT_TYPE)){
				 interfaceCode = TYPE_USB_CODE;
			 }else if ("NFC".equals(AppUtils.INPUT_TYPE)){
				 interfaceCode = TYPE_NFC_CODE;
			 }else{
             interfaceCode="";
			 }
			 break;

			case AppUtils.GET_DEVICE_INTERFACE:
			commandCode = KPC_GET_DEVICE_INTERFACE;

			if ("Wi-Fi".equals(AppUtils.INPUT_TYPE)){
				interfaceCode = TYPE_WIFI_CODE;
			}else if ("BlueTooth".equals(AppUtils.INPUT_TYPE)){
				interfaceCode = TYPE_BLUETOOTH_CODE;
			}else if ("NFC".equals(AppUtils.INPUT_TYPE)){
				interfaceCode = TYPE_NFC_CODE;
			}else if ("USB".equals(AppUtils.INPUT_TYPE)){
				interfaceCode = TYPE_USB_CODE;
			}else{
				interfaceCode="";
			}
				break;

		// Operation codes without a case, such as 10, 12, 13 and 14, leave both codes empty, so
		// the frame holds only the length, data and CRC.
		default:
			break;
		}

		if (!data.equals(""))
		{
			commandCode += data;
		}

		// Counts bytes from hex digits, two per byte, written big-endian: 604 digits give 302,
		// sent as 0x01 then 0x2E.
		int msgLength = commandCode.length() / 2;

		String message = interfaceCode;

		message += DataTypeConverter.byteToHexString((byte) ((msgLength >> 8) & 0xFF));
		message += DataTypeConverter.byteToHexString((byte) (msgLength & 0xFF));

		message += commandCode;

		Crc32 crc32 = new Crc32();
		String crc = crc32.getcrc32Checksum(message);
		message += crc;

		return message;
	}
	
		

}
