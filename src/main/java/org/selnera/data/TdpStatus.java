/*
 * Holds the values a display reports in its status answer. The shown-image map and the
 * light-intensity list start out empty and the other fields start out null, so a reader can tell
 * which values were not reported. toString prints each shown image slot with its CRC as four hex
 * digits, then every other field, writing null for those not set.
 */
package org.selnera.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data of the Status response. The shown images are mandatory, all other values are optional (null or empty when the
 * display does not report them).
 * 
 */
public class TdpStatus {
    // members
    // image slot -> CRC of the image shown
    private Map<Integer, Short> shownImages = new HashMap<>();
    /**
     * These fields are boxed Integers so that null can mean not reported, whereas a primitive zero
     * would look like a real reading.
     */
    private Integer brightnessInPercentage;
    private Integer intensityExternalLighting;
    /**
     * This list starts empty, not null, though the setter can still replace it with null.
     */
    private List<Integer> measuredLightIntensity = new ArrayList<>();
    private String gpsPosition;
    // temperature in degrees Celsius
    private Integer temperature;
    // 0 = off, 1 = on
    private Integer heating;
    // 0 = off, 1 = on
    private Integer cooling;

    // getters and setters
    public final Map<Integer, Short> getShownImages() {
        return shownImages;
    }

    /**
     * Replaces the initial map; a null map makes toString throw a NullPointerException when it
     * iterates.
     */
    public final void setShownImages(final Map<Integer, Short> shownImages) {
        this.shownImages = shownImages;
    }

    public final Integer getBrightnessInPercentage() {
        return brightnessInPercentage;
    }

    public final void setBrightnessInPercentage(final Integer brightnessInPercentage) {
        this.brightnessInPercentage = brightnessInPercentage;
    }

    public final Integer getIntensityExternalLighting() {
        return intensityExternalLighting;
    }

    public final void setIntensityExternalLighting(final Integer intensityExternalLighting) {
        this.intensityExternalLighting = intensityExternalLighting;
    }

    public final List<Integer> getMeasuredLightIntensity() {
        return measuredLightIntensity;
    }

    public final void setMeasuredLightIntensity(final List<Integer> measuredLightIntensity) {
        this.measuredLightIntensity = measuredLightIntensity;
    }

    public final String getGpsPosition() {
        return gpsPosition;
    }

    public final void setGpsPosition(final String gpsPosition) {
        this.gpsPosition = gpsPosition;
    }

    public final Integer getTemperature() {
        return temperature;
    }

    public final void setTemperature(final Integer temperature) {
        this.temperature = temperature;
    }

    public final Integer getHeating() {
        return heating;
    }

    public final void setHeating(final Integer heating) {
        this.heating = heating;
    }

    public final Integer getCooling() {
        return cooling;
    }

    public final void setCooling(final Integer cooling) {
        this.cooling = cooling;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("Status: ");

        // display attributes
        for (final Map.Entry<Integer, Short> image : shownImages.entrySet()) {
            sb.append("\n\tshown image slot: ").append(image.getKey());
            // %04X prints the Short CRC as unsigned hex padded to four digits: a value of -1
            // prints as FFFF and 0x1A prints as 001A.
            sb.append(", CRC: ").append(String.format("%04X", image.getValue()));
        }
        // Unset boxed values and a missing GPS string print as the word null rather than being
        // left out.
        sb.append("\n\tbrightness in percent: ").append(brightnessInPercentage);
        sb.append("\n\tintensity external lighting: ").append(intensityExternalLighting);
        sb.append("\n\tmeasured light intensity: ").append(measuredLightIntensity);
        sb.append("\n\tGPS position: ").append(gpsPosition);
        sb.append("\n\ttemperature: ").append(temperature);
        sb.append("\n\theating: ").append(heating);
        sb.append("\n\tcooling: ").append(cooling);

        return sb.toString();
    }
}
