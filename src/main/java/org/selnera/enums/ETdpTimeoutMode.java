/*
 * Encodes what happens when the timeout expires, as codes 0 to 2; TdpTimeoutSettings defaults to
 * NO_TIMEOUT and uses the mode to choose which of its values it prints.
 */
package org.selnera.enums;

public enum ETdpTimeoutMode {
    NO_TIMEOUT(0, "No timeout"), 
    CLEAR_DISPLAY(1, "Clear display after timeout"), 
    SHOW_IMAGE(2, "Show image after timeout");
    
    private final int value;
    private final String description;
    
    private ETdpTimeoutMode(int value, String description) {
        this.value = value;
        this.description = description;
    }
    
    public int getValue() {
        return value;
    }
    
    public String getDescription() {
        return description;
    }
    
    public static ETdpTimeoutMode convertValue(int value) {
        for (ETdpTimeoutMode timeoutMode : ETdpTimeoutMode.values()) {
            if (timeoutMode.getValue() == value) {
                return timeoutMode;
            }
        }
        
        // Any code outside 0–2 yields null rather than NO_TIMEOUT.
        return null;
    }
}
