/*
 * Drives a printer through a vendor Bluetooth SDK that reports back through the DeviceCallBacks
 * methods of this same object. connectToPrinter starts the connection with this as the callback
 * target; onConnectComplete or onConnectionFailed then tell the DeviceConnStatus listener given to
 * the constructor. Text goes out as raw bytes, line feeds through the SDK, and images are
 * converted to a raster array and sent behind a five-byte header. Paper, platen, temperature and
 * voltage callbacks show a long toast, a few others only log, and the rest are empty.
 */
package com.evveza.corelib.PrintHelpers;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import mmsl.DeviceUtility.DeviceBluetoothCommunication;
import mmsl.DeviceUtility.DeviceCallBacks;
import mmsl.GetPrintableImage.GetPrintableImage;

public class ScriptPrintUtils100M implements BluetoothPrinter, DeviceCallBacks {

    /**
     * Created anew on each connect; every send method assumes it is non-null, so connectToPrinter
     * must run first.
     */
    public DeviceBluetoothCommunication bluetoothCommunication;
    public DeviceConnStatus lisConnStatus;
    /**
     * Filled by printImageOnPrinter and kept between calls, along with image_width and
     * image_height.
     */
    int[] prnRasterImg;
    Context context;
    int image_width;
    int image_height;
    boolean isConnected = false;

    /**
     * Both arguments are kept for the object's lifetime: the context for image conversion and
     * toasts, the listener for connection results.
     */
    public ScriptPrintUtils100M(Context mContext, DeviceConnStatus connStatus) {
        context = mContext;
        lisConnStatus = connStatus;
    }

    @Override
    public void connectToPrinter(BluetoothDevice bluetoothDevice) {
        try {
            bluetoothCommunication = new DeviceBluetoothCommunication();
            // Passes this object as the callback target, so the outcome comes back through
            // onConnectComplete or onConnectionFailed rather than as a return value.
            bluetoothCommunication.StartConnection(bluetoothDevice, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void printTextOnPrinter(String text) {
        try {
            // Uses the platform default charset; before connect, bluetoothCommunication is null
            // and the resulting exception is caught and printed.
            bluetoothCommunication.SendData(text.getBytes());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void disconnectFromPrinter() {
        try {
            if (bluetoothCommunication != null) {
                bluetoothCommunication.StopConnection();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void printImageOnPrinter(Bitmap bitmap) {

        try {
            GetPrintableImage obj = new GetPrintableImage();
            // The bitmap's width is passed along with the bitmap; the print width and height are
            // then read back from the converter.
            prnRasterImg = obj.GetPrintableArray(context,
                    bitmap.getWidth(), bitmap);
            image_width = obj.getPrintWidth();
            image_height = obj.getPrintHeight();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Returning here stops a stale or null raster from being sent when conversion fails.
            return;
        }

        try {
            // Header layout: ESC (0x1B), 0x23, width in one byte, then height as high and low
            // bytes. For a height of 300, byte 3 is 300 / 256 = 1 and byte 4 is 300 % 256 = 44.
            // The width cast keeps only its low 8 bits, so only widths 0 to 255 arrive unchanged,
            // and heights up to 65535 fit.
            byte[] arrbyte = new byte[prnRasterImg.length + 5];
            arrbyte[0] = 0x1B;
            arrbyte[1] = 0x23;
            arrbyte[2] = (byte) image_width;
            arrbyte[3] = (byte) (image_height / 256);
            arrbyte[4] = (byte) (image_height % 256);
            for (int i = 0; i < prnRasterImg.length; i++) {
                // Each raster value is cut to its low byte and placed five positions further on,
                // past the header.
                arrbyte[(i + 5)]
                        = (byte) (prnRasterImg[i] & 0xFF);
            }

            bluetoothCommunication.SendData(arrbyte);
        } catch (Exception ex) {
            // Any send failure is only written to standard output.
            System.out.println("Problems reading from or writing to serial port."+ex.getMessage());
        }
    }

    /**
     * No-op: the context used here comes only from the constructor.
     */
    @Override
    public void setApplicationContext(Context context) {

    }

    @Override
    public void printNewLine() {
        // Has no try block, so an exception, including a null bluetoothCommunication before
        // connect, reaches the caller.
        bluetoothCommunication.LineFeed();
    }

    @Override
    public void onInvalidCommand() {
        Log.d("TESTING_PRINTER", "onInvalidCommand");
    }

    @Override
    public void onCommandNotSupported() {
        Log.d("TESTING_PRINTER", "onCommandNotSupported");
    }

    /**
     * This and the other empty smart card, fingerprint and similar callbacks are required by
     * DeviceCallBacks and ignored.
     */
    @Override
    public void onCardNotSupported() {

    }

    @Override
    public void onErrorReadingSmartCard() {

    }

    @Override
    public void onErrorWritingSmartCard() {

    }

    @Override
    public void onNoSmartCardFound() {

    }

    @Override
    public void onWriteToSmartCardSuccessful() {

    }

    @Override
    public void onParameterOutofRange() {

    }

    @Override
    public void onBatteryStatus(byte[] bytes) {

    }

    @Override
    public void onCorruptDataRecieved() {

    }

    @Override
    public void onErrorOccuredWhileProccess() {

    }

    @Override
    public void onTemplateRecieved(byte[] bytes) {

    }

    @Override
    public void onVersionNumberReceived(byte[] bytes) {

    }

    @Override
    public void onSerialNumber(byte[] bytes) {

    }

    @Override
    public void onFingerImageRecieved(byte[] bytes) {

    }

    @Override
    public void onMoveFingerUP() {

    }

    @Override
    public void onNoData() {
        Log.d("TESTING_PRINTER", "onNoData");
    }

    @Override
    public void onWSQFingerReceived(byte[] bytes) {

    }

    @Override
    public void onVerificationSuccessful(int i) {

    }

    @Override
    public void onVerificationfailed() {

    }

    @Override
    public void onFingerPrintTimeout() {

    }

    @Override
    public void onMoveFingerDown() {

    }

    @Override
    public void onFingeracquisitioncompeted(String acqtime) {

    }

    @Override
    public void onLatentFingerHard(String pr_Value) {

    }

    @Override
    public void onPlaceFinger() {

    }

    @Override
    public void onRemoveFinger() {

    }

    @Override
    public void onPressFingerHard() {

    }

    @Override
    public void onSameFinger() {

    }

    @Override
    public void onNFIQ(int nfiqssregcondition) {

    }

    @Override
    public void onWSQCOMLETE(int regcondition) {
        Log.d("TESTING_PRINTER", "onWSQCOMLETE");
    }

    @Override
    public void onInternalFPModuleCommunicationerror() {

    }

    @Override
    public void onMoveFingerLeft() {

    }

    @Override
    public void onMoveFingerRight() {

    }

    @Override
    public void onFingerTooMoist() {

    }

    @Override
    public void onFalseFingerDetected() {

    }

    @Override
    public void onImproveSwipe() {

    }

    @Override
    public void onMSRDataRecieved(String s) {

    }

    @Override
    public void onCommandRecievedWhileAnotherRunning() {

    }

    @Override
    public void onCancelledCommand() {
        Log.d("TESTING_PRINTER", "onCancelledCommand");
    }

    @Override
    public void onOperationNotSupported() {
        Log.d("TESTING_PRINTER", "onOperationNotSupported");
    }

    @Override
    public void onCPUSmartCardCommandDataRecieved(byte[] bytes) {
        Log.d("TESTING_PRINTER", "onCPUSmartCardCommandDataRecieved");
    }

    @Override
    public void onNoResponseFromCard() {

    }

    @Override
    public void onSmartCardDataRecieved(byte[] bytes) {

    }

    @Override
    public void onErrorOccured() {
        Log.d("TESTING_PRINTER", "onErrorOccured");
    }

    @Override
    public void onCryptographicError() {

    }

    @Override
    public void onCommandRecievedWhileProcessing() {

    }

    @Override
    public void onFingerScanStarted(int i) {

    }

    @Override
    public void onOutofPaper() {
        ShowToast("Device does not have paper or paper roll has finished. Please insert paper roll and try again.");
        Log.d("TESTING_PRINTER", "onOutofPaper");
    }

    @Override
    public void onPlatenOpen() {
        ShowToast("Platen of device is open. Please close the Platen and try again.");
        Log.d("TESTING_PRINTER", "onPlatenOpen");
    }

    @Override
    public void onConnectionFailed() {
        // Forwards the failure to the listener from the constructor, which must be non-null.
        lisConnStatus.onFailure();
        Log.d("TESTING_PRINTER", "onPlatenOpen");
    }

    @Override
    public void onConnectComplete() {
        Log.d("TESTING_PRINTER", "onConnectComplete");
        isConnected = true;
        // The printer status request is sent before the listener hears of success.
        bluetoothCommunication.GetPrinterStatus();
        lisConnStatus.onConnectedSuccessfully();
    }

    @Override
    public void onHighHeadTemperature() {
        ShowToast("Head temperature of printer mechanism High. Please restart the device and try again.");
    }

    @Override
    public void onLowHeadTemperature() {
        ShowToast("Head temperature of printer mechanism Low. Please restart the device and try again.");
    }

    @Override
    public void onImproperVoltage() {
        ShowToast("Device get improper voltage. Please restart the device and try again.");
    }

    @Override
    public void onSuccessfulPrintIndication() {
        Log.d("TESTING_PRINTER", "onSuccessfulPrintIndication");
    }

    @Override
    public void onSmartCardPresent() {

    }

    @Override
    public void onCorruptDataSent() {
        Log.d("TESTING_PRINTER", "onCorruptDataSent");
    }

    /**
     * Uses the context given to the constructor; called by the paper, platen, temperature and
     * voltage callbacks.
     */
    public void ShowToast(String s) {
        Toast.makeText(context, s, Toast.LENGTH_LONG).show();
    }

    /**
     * Listener for connection results: onConnectedSuccessfully after onConnectComplete, onFailure
     * after onConnectionFailed.
     */
    public interface DeviceConnStatus {
        void onConnectedSuccessfully();

        void onFailure();
    }
}
