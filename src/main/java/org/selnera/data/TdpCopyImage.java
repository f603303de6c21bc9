/*
 * Holds the parameters of the copy-image operation: a left and top position and a memory slot
 * index, all plain ints stored as given. getType reports COPY_IMAGE, and toString lists the three
 * values on tab-indented lines.
 */
package org.selnera.data;

import org.selnera.enums.ETdpManipulateMemorySlot;

/**
 * Copies a rectangle from one to another slot.
 * 
 */
public class TdpCopyImage implements IImageOperation {
    // members
    private int left;
    private int top;
    // memory slot number (index)
    private int memorySlot;

    // get the operation type
    @Override
    public ETdpManipulateMemorySlot getType() {
        // This tag stays constant: neither the position nor the slot affects it.
        return ETdpManipulateMemorySlot.COPY_IMAGE;
    }

    // getters and setters
    public final int getLeft() {
        return left;
    }

    public final void setLeft(final int left) {
        this.left = left;
    }

    public final int getTop() {
        return top;
    }

    public final void setTop(final int top) {
        this.top = top;
    }

    public final int getMemorySlot() {
        return memorySlot;
    }

    /**
     * No range check is made here, so any int, including a negative one, is kept.
     */
    public final void setMemorySlot(final int memorySlot) {
        this.memorySlot = memorySlot;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("Copy image: ");

        // display attributes
        sb.append("\n\tleft: ").append(left);
        sb.append("\n\ttop: ").append(top);
        sb.append("\n\tmemory slot: ").append(memorySlot);

        return sb.toString();
    }
}
