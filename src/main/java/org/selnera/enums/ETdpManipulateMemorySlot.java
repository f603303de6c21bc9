package org.selnera.enums;

public enum ETdpManipulateMemorySlot {
    INITIALIZE_WORKING_MEMORY(0, "InitializeWorkingMemory"),
    // Clear a rectangle (x, y, w and h)
    CLEAR_RECTANGLE(1, "ClearRectangle"),
    // Load an image from slot to working memory. If not
    // specified a rectangle 0,0 is wanted.
    LOAD_IMAGE(2, "LoadImage"),
    // Copies a rectangle from one to another slot
    COPY_IMAGE(3, "CopyImage"),
    // Copies a rectangle from working memory to the given
    // slot in non volatile flash memory
    STORE_IMAGE(4, "StoreImage");
    
    private final int value;
    private final String description;
    
    private ETdpManipulateMemorySlot(int value, String description) {
        this.value = value;
        this.description = description;
    }
    
    public int getValue() {
        return value;
    }
    
    public String getDescription() {
        return description;
    }
    
    public static ETdpManipulateMemorySlot convertValue(int value) {
        for (ETdpManipulateMemorySlot memOp : ETdpManipulateMemorySlot.values()) {
            if (memOp.getValue() == value) {
                return memOp;
            }
        }
        
        return null;
    }
}
