/*
 * Names the three text-line alignments with the values 0, 1 and 2 and a printable description.
 * convertValue walks the constants in declaration order to find the one whose value matches and
 * returns null for unknown values such as 3.
 */
package org.selnera.enums;

/**
 * Alignment of a text line in the SetText command.
 */
public enum ETdpTextAlignment {
    LEFT(0, "Left"),
    CENTER(1, "Center"),
    RIGHT(2, "Right");

    private final int value;
    private final String description;

    private ETdpTextAlignment(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public int getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    public static ETdpTextAlignment convertValue(int value) {
        for (ETdpTextAlignment constant : ETdpTextAlignment.values()) {
            if (constant.getValue() == value) {
                return constant;
            }
        }

        return null;
    }
}
