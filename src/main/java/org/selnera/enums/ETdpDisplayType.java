/*
 * Names the display kinds by id 0x01 to 0x06 and converts a raw id back to its kind.
 */
package org.selnera.enums;

public enum ETdpDisplayType {
    MATRIX(0x01, "Matrix display"),
    VVX(0x02, "VVX display"), 
    VVXG(0x03, "VVXG display"), 
	ARROWS(0x04, "Arrows display"), 
	ROTATIONPANEL(0x05, "Rotation panel"), 
	TEXT(0x06, "Text display");
	
    private final int value;
    private final String name;
    
    private ETdpDisplayType(int value, String name) {
        this.value = value;
        this.name = name;
    }
    
    public int getValue() {
        return value;
    }
    
    public String getName() {
        return name;
    }
    
    public static ETdpDisplayType convertValue(int value) {
        for (ETdpDisplayType type : ETdpDisplayType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        
        // No kind uses 0, so 0 as well as any id above 0x06 yields null.
        return null;
    }
}
