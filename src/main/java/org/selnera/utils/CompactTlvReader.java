package org.selnera.utils;

import java.nio.ByteBuffer;

import org.selnera.enums.ETdpDataLength;
import org.selnera.exception.TdpProtocolException;

/**
 * Reads a compact TLV list entry by entry, from the position of the given buffer on (see {@link CompactTlvWriter}).
 */
public class CompactTlvReader {

    private static final int ID_MASK = 0x3F;
    private static final int DATA_LENGTH_SHIFT = 6;

    private final ByteBuffer data;
    private int id = -1;
    private byte[] entryData = new byte[0];

    public CompactTlvReader(final ByteBuffer data) {
        this.data = data;
    }

    /**
     * Reads the next entry.
     *
     * @return False at the end of the list, leaving the id and data of the last entry
     * @throws TdpProtocolException When the entry is truncated
     */
    public final boolean next() throws TdpProtocolException {
        if (!data.hasRemaining()) {
            return false;
        }

        final byte header = data.get();
        final int lengthType = (header >> DATA_LENGTH_SHIFT) & 0x03;
        final int length = lengthType == ETdpDataLength.VLQ_USED.getValue() ? VlqUtils.parseVlqData(data) : lengthType;
        if (data.remaining() < length) {
            throw new TdpProtocolException("Compact TLV entry with tag " + (header & ID_MASK) + " is truncated");
        }

        id = header & ID_MASK;
        entryData = new byte[length];
        data.get(entryData);
        return true;
    }

    /**
     * Gets the tag id of the current entry.
     *
     * @return The id, or -1 before the first entry
     */
    public final int getId() {
        return id;
    }

    /**
     * Gets the data of the current entry.
     *
     * @return A new buffer of exactly the data (empty if the entry has none), at position 0
     */
    public final ByteBuffer getData() {
        return ByteBuffer.wrap(entryData);
    }
}
