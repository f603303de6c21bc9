package org.selnera.data;

import java.util.List;

/**
 * The operations of a ManipulateMemorySlot command, in the order in which the display executes them.
 * 
 */
public class TdpManipulateMemorySlot {
    // members
    private List<IImageOperation> operations;

    // getters and setters
    public final List<IImageOperation> getOperations() {
        return operations;
    }

    public final void setOperations(final List<IImageOperation> operations) {
        this.operations = operations;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("Manipulate memory slot: ");

        // display operations
        for (final IImageOperation operation : operations) {
            sb.append("\n").append(operation);
        }

        return sb.toString();
    }
}
