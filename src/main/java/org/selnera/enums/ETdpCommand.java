/*
 * Maps command ids to constants with display labels, grouped by id range: 0x00–0x08 general
 * display, 0x10–0x11 slot handling, 0x12–0x14 visualization, 0x20 text and 0x30 supplier.
 * convertValue turns a raw id into a constant and never returns null.
 */
package org.selnera.enums;

/**
 * Command id for a specific TDP command.
 * 
 */
public enum ETdpCommand {
    // display send commands
    NOTIFICATION(0x00, "Notification"),
    DISPLAY_PROPERTIES(0x01, "DisplayProperties"),
    STATUS(0x02, "Status"),
    REBOOT(0x03, "Reboot"),
    KEEP_ALIVE(0x04, "KeepAlive"),
    SET_COMMUNICATION_TIMEOUT(0x05, "SetCommunicationTimeout"),
    SET_BRIGHTNESS(0x06, "SetBrightness"),
    SET_EXTERNAL_LIGHTING(0x07, "SetExternalLighting"),
    DIAGNOSTICS(0x08, "Diagnostics"),

    // display slot handling commands
    MANIPULATE_MEMORY_SLOT(0x10, "ManipulateMemorySlot"),
    CALCULATE_CRC_IMAGES(0x11, "CalculateCrcImages"),

    // display visualization commands
    SHOW_NO_IMAGE(0x12, "ShowNoImage"),
    SHOW_IMAGE(0x13, "ShowImage"),
    START_SLIDE_SHOW(0x14, "ShowSlideShow"),

    // display text commands
    SET_TEXT(0x20, "SetText"),

    // supplier commands
    SUPPLIER_SERVICE_MODE(0x30, "SupplierServiceMode"),
	
	/**
	 * Fallback for ids with no match; its own id 0xFF also maps to it.
	 */
	UNKNOWN(0xFF, "Unknown");

    private final int value;
    /**
     * Separate from Enum.name(): getName returns this label, which can differ from the constant
     * name, e.g. START_SLIDE_SHOW gives "ShowSlideShow".
     */
    private final String name;

    private ETdpCommand(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * Scans every constant in order; e.g. 0x13 gives SHOW_IMAGE, while 0x09 gives UNKNOWN.
     */
    public static ETdpCommand convertValue(int value) {
        for (ETdpCommand command : ETdpCommand.values()) {
            if (command.getValue() == value) {
                return command;
            }
        }

        return UNKNOWN;
    }
}
