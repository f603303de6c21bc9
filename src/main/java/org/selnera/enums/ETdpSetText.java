package org.selnera.enums;

/**
 * Tags in the data of the SetText command, before the alignment and the text of each line.
 */
public enum ETdpSetText {
    ALIGNMENT(0, "Alignment"),
    TEXT(1, "Text");

    private final int value;
    private final String description;

    private ETdpSetText(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public int getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    public static ETdpSetText convertValue(int value) {
        for (ETdpSetText constant : ETdpSetText.values()) {
            if (constant.getValue() == value) {
                return constant;
            }
        }

        return null;
    }
}
