package mmsl.DeviceUtility.BluetoothLibrary;

/**
 * One reply of the device: status byte, identifier byte and the payload that followed the header.
 */
public class ConnectionCommand {

    public byte commandstatus;
    public byte identifier;
    public byte[] option;

    public static ConnectionCommand fromHeaderAndOption(byte status, byte identifier, byte[] option) {
        ConnectionCommand command = new ConnectionCommand();
        command.commandstatus = status;
        command.identifier = identifier;
        command.option = option;
        return command;
    }
}
