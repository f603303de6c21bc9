/*
 * Holds the parameters of the operation that sets working memory to a given width and height, two
 * plain ints with no range checks. getType reports INITIALIZE_WORKING_MEMORY, and toString prints
 * both sizes.
 */
package org.selnera.data;

import org.selnera.enums.ETdpManipulateMemorySlot;

/**
 * Initializes the working memory with the given size.
 * 
 */
public class TdpInitializeWorkingMemory implements IImageOperation {
    // members
    private int width;
    private int height;

    // get the operation type
    @Override
    public ETdpManipulateMemorySlot getType() {
        // This tag is fixed for every instance and does not depend on the sizes.
        return ETdpManipulateMemorySlot.INITIALIZE_WORKING_MEMORY;
    }

    // getters and setters
    public final int getWidth() {
        return width;
    }

    public final void setWidth(final int width) {
        this.width = width;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(final int height) {
        this.height = height;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("Initialize working memory: ");

        // display attributes
        sb.append("\n\twidth: ").append(width);
        sb.append("\n\theight: ").append(height);

        return sb.toString();
    }
}
