/*
 * Holds the mode of a slide show and the show time of each image slot, keyed by slot. toString
 * prints the mode description and then one line per map entry, in the map's iteration order.
 */
package org.selnera.data;

import java.util.Map;

import org.selnera.enums.ETdpSlideShowMode;

/**
 * Settings of the StartSlideShow command.
 * 
 */
public class TdpStartSlideShow {
    // members
    private ETdpSlideShowMode mode;
    // image slot -> show time, in the order of the slide show
    private Map<Integer, Integer> imageSlotsSetting;

    // getters and setters
    public final ETdpSlideShowMode getMode() {
        return mode;
    }

    public final void setMode(final ETdpSlideShowMode mode) {
        this.mode = mode;
    }

    public final Map<Integer, Integer> getImageSlotsSetting() {
        return imageSlotsSetting;
    }

    /**
     * The slide order is the map's iteration order, so a LinkedHashMap keeps insertion order while
     * a HashMap gives no set order; as a map, it also allows each slot only once.
     */
    public final void setImageSlotsSetting(final Map<Integer, Integer> imageSlotsSetting) {
        this.imageSlotsSetting = imageSlotsSetting;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("Start slide show: ");

        // display attributes
        sb.append("\n\tmode: ").append(mode.getDescription());
        // Both mode and the map must be set before printing, because a null in either throws a
        // NullPointerException.
        for (final Map.Entry<Integer, Integer> slide : imageSlotsSetting.entrySet()) {
            sb.append("\n\timage slot: ").append(slide.getKey()).append(", show time: ").append(slide.getValue());
        }

        return sb.toString();
    }
}
