package mmsl.DeviceUtility;

/**
 * Steps of the CPU smart card exchange: select or create MF and EF, then read, write or APDU.
 */
public enum SmardCardCommand {
    Card_Idle,
    Create_MF,
    Select_MF,
    Create_EF,
    Select_EF,
    Card_Write,
    Card_Read,
    Card_CPU_APDU
}
