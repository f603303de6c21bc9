package org.selnera.enums;

/**
 * Status types for an active display (i.e. display well connected and
 * responding).
 * 
 */
public enum ETdpStatus {
    // Images which are currently displayed
    SHOWN_IMAGES(1, "ShownImages"),
    // Current value of brightness (0..255)
    BRIGHTNESS(2, "Brightness"),
    // Intensity of external lighting (0..255)
    INTENSITY_EXTERNAL_LIGHTING(3, "IntensityExternalLighting"),
    // Measured light intensity (0..255)
    MEASURED_LIGHT_INTENSITY(4, "MeasuredLightIntensity"),
    // GPS position
    GPS_POSITION(5, "GPSPosition"),
    // Temperature in °C (-128..127 or +128..+255)
    TEMPERATURE(6, "Temperature"),
    // Status of heating (on/off)
    HEATING(7, "Heating"),
    // Status of cooling (on/off)
    COOLING(8, "Cooling");
    
    private final int value;
    private final String description;
    
    private ETdpStatus(int value, String description) {
        this.value = value;
        this.description = description;
    }
    
    public int getValue() {
        return value;
    }
    
    public String getDescription() {
        return description;
    }
    
    public static ETdpStatus convertValue(int value) {
        for (ETdpStatus status : ETdpStatus.values()) {
            if (status.getValue() == value) {
                return status;
            }
        }
        
        return null;
    }
}
