package org.selnera.data;

/**
 * Settings of the ShowImage command.
 * 
 */
public class TdpShowImage {
    // members
    // memory slot number (index) of the image to show
    private int imageSlot;

    // getters and setters
    public final int getImageSlot() {
        return imageSlot;
    }

    public final void setImageSlot(final int imageSlot) {
        this.imageSlot = imageSlot;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("Show image: ");

        // display attributes
        sb.append("\n\timage slot: ").append(imageSlot);

        return sb.toString();
    }
}
