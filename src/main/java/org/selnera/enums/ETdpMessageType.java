package org.selnera.enums;

/**
 * Direction of a TDP message: a command to the display or a response from it.
 */
public enum ETdpMessageType {
    COMMAND(0, "Command"),
    RESPONSE(1, "Response");

    private final int value;
    private final String name;

    private ETdpMessageType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public static ETdpMessageType convertValue(int value) {
        for (ETdpMessageType constant : ETdpMessageType.values()) {
            if (constant.getValue() == value) {
                return constant;
            }
        }

        return null;
    }
}
