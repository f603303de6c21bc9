/*
 * Holds a timeout mode, a number of seconds and an image slot, and renders them as text. The mode
 * decides which other values matter: seconds are printed for any mode except NO_TIMEOUT, and the
 * slot only for SHOW_IMAGE.
 */
package org.selnera.data;

import org.selnera.enums.ETdpTimeoutMode;

public class TdpTimeoutSettings {

    private ETdpTimeoutMode timeoutMode = ETdpTimeoutMode.NO_TIMEOUT;
    /**
     * -1 marks both numbers as unset until their setters are called.
     */
    private int timeoutInSec = -1;
    private int imageSlot = -1;

    public final ETdpTimeoutMode getTimeoutMode() {
        return timeoutMode;
    }

    public final void setTimeoutMode(final ETdpTimeoutMode timeoutMode) {
        this.timeoutMode = timeoutMode;
    }

    public final int getTimeoutInSec() {
        return timeoutInSec;
    }

    public final void setTimeoutInSec(final int timeoutInSec) {
        this.timeoutInSec = timeoutInSec;
    }

    public final int getImageSlot() {
        return imageSlot;
    }

    public final void setImageSlot(final int imageSlot) {
        this.imageSlot = imageSlot;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();

        // timeout
        sb.append("Timeout mode: ").append(timeoutMode.getDescription());

        if (timeoutMode != ETdpTimeoutMode.NO_TIMEOUT) {
            sb.append("\n\tTimeout in seconds: ").append(timeoutInSec);
        }

        // Example: CLEAR_DISPLAY with 10 seconds prints the description and a seconds line, but no
        // slot line.
        if (timeoutMode == ETdpTimeoutMode.SHOW_IMAGE) {
            sb.append("\n\tImage slot: ").append(imageSlot);
        }

        return sb.toString();
    }
}
