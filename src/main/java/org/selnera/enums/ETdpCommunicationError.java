/*
 * Lists communication error codes 0 to 2 with readable descriptions and converts a raw code back
 * to its constant.
 */
package org.selnera.enums;

public enum ETdpCommunicationError {
    ERROR_CRC(0, "CRC error"),
    // Command id not known.
    ERROR_UNKNOWN_COMMAND(1, "Unknown command"),
    // Illegal parameters in command data.
    ERROR_ILLEGAL_DATA(2, "Illegal data in command");

    private final int value;
    private final String description;

    private ETdpCommunicationError(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public int getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    public static ETdpCommunicationError convertValue(int value) {
        for (ETdpCommunicationError commError : ETdpCommunicationError.values()) {
            if (commError.getValue() == value) {
                return commError;
            }
        }

        // Unlike ETdpCommand there is no fallback constant, so any code outside 0–2, e.g. 3,
        // yields null and callers must check for it.
        return null;
    }
}
