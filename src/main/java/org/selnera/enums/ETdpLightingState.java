/*
 * Pairs the off and on lighting states with the values 0 and 1 and a description. convertValue
 * scans all constants for the given number and gives null, not an exception, for any other value
 * such as 5.
 */
package org.selnera.enums;

/**
 * State of the external lighting, set by the SetExternalLighting command.
 */
public enum ETdpLightingState {
    OFF(0, "Off"),
    ON(1, "On");

    private final int value;
    private final String description;

    private ETdpLightingState(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public int getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    public static ETdpLightingState convertValue(int value) {
        for (ETdpLightingState constant : ETdpLightingState.values()) {
            if (constant.getValue() == value) {
                return constant;
            }
        }

        return null;
    }
}
