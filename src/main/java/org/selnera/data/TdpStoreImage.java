package org.selnera.data;

import org.selnera.enums.ETdpManipulateMemorySlot;

/**
 * Copies a rectangle from working memory to the given slot in non volatile flash
 * memory.
 * 
 */
public class TdpStoreImage implements IImageOperation {
    // members
    // memory slot number (index)
    private int memorySlot;

    // constructor
    public TdpStoreImage() {
    }

    public TdpStoreImage(final int memorySlot) {
        this.memorySlot = memorySlot;
    }

    // get the operation type
    @Override
    public ETdpManipulateMemorySlot getType() {
        return ETdpManipulateMemorySlot.STORE_IMAGE;
    }

    // getters and setters
    public final int getMemorySlot() {
        return memorySlot;
    }

    public final void setMemorySlot(final int memorySlot) {
        this.memorySlot = memorySlot;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("Store image: ");

        // display attributes
        sb.append("\n\tmemory slot: ").append(memorySlot);

        return sb.toString();
    }
}
