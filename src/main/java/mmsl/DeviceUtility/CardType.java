package mmsl.DeviceUtility;

/**
 * Smart card kinds: memory cards are read and written directly, CPU cards through APDUs.
 */
public enum CardType {
    MEMORY,
    CPU
}
