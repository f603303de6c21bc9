package org.selnera.enums;

/**
 * The value of GetDisplayProperties operation (TDP command
 * is 0x01)
 * 
 */
public enum ETdpDisplayProperties {
    // version of TDP protocol
    PROTOCOL_VERSION(0, "ProtocolVersion"),
    // types of displays
    DISPLAY_TYPE(1, "DisplayType"),
    // supplier name and display type name
    SUPPLIER_AND_PRODUCTTYPE(2, "SupplierAndProductType"),
    // serial number of the display
    SERIALNUMBER(3, "SerialNumber"),
    // version of the software of the display
    SOFTWARE_VERSION(4, "SoftwareVersion"),
    // parameters for external lighting device
    EXTERNAL_LIGHTING(5, "ExternalLighting"),
    // height of the display in pixels
    DISPLAY_HEIGHT(16, "DisplayHeight"),
    // width of the display in pixels
    DISPLAY_WIDTH(17, "DisplayWidth"),
    // number of fixed images in display
    NR_FIXED_IMAGES(18, "NumberOfFixedImages"),
    // number of writable image in display
    NR_WRITABLE_IMAGES(19, "NumberOfWritableImages"),
    // result of calculation slide show
    SLIDE_SHOW(20, "SlideShow"),
    // indication of the ability to display colors
    RGB_COLORS(21, "RGBColors"),
    // colors of the fixed color palette
    FIXED_COLOR_PALETTE(22, "FixedColorPalette"),
    // format of PNG is supported
    PNG_SUPPORTED(23, "PNGSupported");
    
    private final int value;
    private final String description;
    
    private ETdpDisplayProperties(int value, String description) {
        this.value = value;
        this.description = description;
    }
    
    public int getValue() {
        return value;
    }
    
    public String getDescription() {
        return description;
    }
    
    public static ETdpDisplayProperties convertValue(int value) {
        for (ETdpDisplayProperties displayProp : ETdpDisplayProperties.values()) {
            if (displayProp.getValue() == value) {
                return displayProp;
            }
        }
        
        return null;
    }
}
