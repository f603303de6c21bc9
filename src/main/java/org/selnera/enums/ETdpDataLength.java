/*
 * Codes a data length as 0 to 3: the first three give the byte count directly, and 3 means the
 * length is carried in VLQ bytes instead.
 */
package org.selnera.enums;

public enum ETdpDataLength {
    NO_DATA(0, "no data"),
    ONE_DATA_BYTE(1, "1 data byte"),
    TWO_DATA_BYTES(2, "2 data bytes"),
    VLQ_USED(3, "Data length defined in VLQ-bytes");
    
    private final int value;
    private final String description;
    
    private ETdpDataLength(int value, String description) {
        this.value = value;
        this.description = description;
    }
    
    public int getValue() {
        return value;
    }
    
    public String getDescription() {
        return description;
    }
    
    public static ETdpDataLength convertValue(int value) {
        for (ETdpDataLength dataLength : ETdpDataLength.values()) {
            if (dataLength.getValue() == value) {
                return dataLength;
            }
        }
        
        // Any value outside 0–3 gives null.
        return null;
    }
}
