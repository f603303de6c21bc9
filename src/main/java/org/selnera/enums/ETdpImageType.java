/*
 * Maps the two image data formats to their wire values, 0 and 1, and their descriptions.
 * convertValue searches the constants for a matching value and returns null when none matches, for
 * example for 2, so a caller has to check for null.
 */
package org.selnera.enums;

/**
 * Format of the image data in a LoadImage operation of the ManipulateMemorySlot command.
 */
public enum ETdpImageType {
    BITMAP(0, "Bitmap"),
    PNG(1, "PNG");

    private final int value;
    private final String description;

    private ETdpImageType(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public int getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    public static ETdpImageType convertValue(int value) {
        for (ETdpImageType constant : ETdpImageType.values()) {
            if (constant.getValue() == value) {
                return constant;
            }
        }

        return null;
    }
}
