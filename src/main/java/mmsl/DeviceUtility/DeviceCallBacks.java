/*
 * Declares each device outcome as its own callback: connection state, smart card results,
 * fingerprint capture prompts and results, MSR data and printer conditions. Results that carry
 * data come as byte arrays, strings or ints, while prompts and errors are bare notifications, so
 * an implementer must supply every method, even if only as a no-op.
 */
package mmsl.DeviceUtility;

/**
 * Events of the MMSL device, delivered by DeviceBluetoothCommunication from the receive thread.
 */
public interface DeviceCallBacks {

    void onInvalidCommand();
    void onCommandNotSupported();
    void onCardNotSupported();
    void onErrorReadingSmartCard();
    void onErrorWritingSmartCard();
    void onNoSmartCardFound();
    void onWriteToSmartCardSuccessful();
    void onParameterOutofRange();
    void onBatteryStatus(byte[] bytes);
    void onCorruptDataRecieved();
    void onErrorOccuredWhileProccess();
    void onTemplateRecieved(byte[] bytes);
    void onVersionNumberReceived(byte[] bytes);
    void onSerialNumber(byte[] bytes);
    void onFingerImageRecieved(byte[] bytes);
    void onMoveFingerUP();
    void onNoData();
    void onWSQFingerReceived(byte[] bytes);
    void onVerificationSuccessful(int i);
    void onVerificationfailed();
    void onFingerPrintTimeout();
    void onMoveFingerDown();
    void onFingeracquisitioncompeted(String acqtime);
    void onLatentFingerHard(String pr_Value);
    void onPlaceFinger();
    void onRemoveFinger();
    void onPressFingerHard();
    void onSameFinger();
    void onNFIQ(int nfiqssregcondition);
    /**
     * Shares its name with the ConnectionCallback event that BluetoothConnection raises with a
     * reply's identifier when taskFlag is set.
     */
    void onWSQCOMLETE(int regcondition);
    void onInternalFPModuleCommunicationerror();
    void onMoveFingerLeft();
    void onMoveFingerRight();
    void onFingerTooMoist();
    void onFalseFingerDetected();
    void onImproveSwipe();
    void onMSRDataRecieved(String s);
    void onCommandRecievedWhileAnotherRunning();
    void onCancelledCommand();
    void onOperationNotSupported();
    void onCPUSmartCardCommandDataRecieved(byte[] bytes);
    void onNoResponseFromCard();
    void onSmartCardDataRecieved(byte[] bytes);
    void onErrorOccured();
    void onCryptographicError();
    void onCommandRecievedWhileProcessing();
    void onFingerScanStarted(int i);
    void onOutofPaper();
    void onPlatenOpen();
    /**
     * These two share their names with the ConnectionCallback events that BluetoothConnection
     * raises on the main thread.
     */
    void onConnectionFailed();
    void onConnectComplete();
    void onHighHeadTemperature();
    void onLowHeadTemperature();
    void onImproperVoltage();
    void onSuccessfulPrintIndication();
    void onSmartCardPresent();
    void onCorruptDataSent();
}
