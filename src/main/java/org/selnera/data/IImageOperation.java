package org.selnera.data;

import org.selnera.enums.ETdpManipulateMemorySlot;

/**
 * One operation of a ManipulateMemorySlot command.
 * 
 */
public interface IImageOperation {

    // get the operation type
    ETdpManipulateMemorySlot getType();
}
