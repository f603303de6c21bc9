/*
 * Lists the two slide-show modes, show once as 0 and repeat as 1, each with a description.
 * convertValue returns the constant whose value equals its argument and null when none does, so -1
 * yields null.
 */
package org.selnera.enums;

/**
 * Mode of the StartSlideShow command.
 */
public enum ETdpSlideShowMode {
    ONCE(0, "Show once"),
    REPEAT(1, "Repeat");

    private final int value;
    private final String description;

    private ETdpSlideShowMode(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public int getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    public static ETdpSlideShowMode convertValue(int value) {
        for (ETdpSlideShowMode constant : ETdpSlideShowMode.values()) {
            if (constant.getValue() == value) {
                return constant;
            }
        }

        return null;
    }
}
