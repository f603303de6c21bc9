package org.selnera.data;

import java.util.List;

/**
 * Brightness table of the SetBrightness command: the display brightness in percent for 0% - 100% ambient light, in
 * increments of 10% (11 entries).
 * 
 */
public class TdpBrightnessTable {
    // members
    private List<Integer> brightnessTable;

    // getters and setters
    public final List<Integer> getBrightnessTable() {
        return brightnessTable;
    }

    public final void setBrightnessTable(final List<Integer> brightnessTable) {
        this.brightnessTable = brightnessTable;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("Brightness table: ");

        // display attributes
        sb.append("\n\tbrightness in percent: ").append(brightnessTable);

        return sb.toString();
    }
}
