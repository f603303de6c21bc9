package org.selnera.utils;

import java.nio.ByteBuffer;

import org.selnera.enums.ETdpDataLength;

/**
 * Writes a compact TLV list: one header byte an entry (bits 7-6 the data length type, bits 5-0 the tag id), then
 * the data, preceded by its VLQ length when it is longer than two bytes.
 */
public class CompactTlvWriter {

    private static final int ID_MASK = 0x3F;
    private static final int DATA_LENGTH_SHIFT = 6;

    private ByteBuffer buffer;

    public CompactTlvWriter(final int initialCapacity) {
        buffer = ByteBuffer.allocate(initialCapacity);
    }

    /**
     * Adds an entry.
     *
     * @param id The tag id
     * @param data The bytes 0..limit are written; null if the tag has no data
     */
    public final void add(final byte id, final ByteBuffer data) {
        final int length = data == null ? 0 : data.limit();
        final ETdpDataLength dataLength = length > ETdpDataLength.TWO_DATA_BYTES.getValue() ? ETdpDataLength.VLQ_USED
                : ETdpDataLength.convertValue(length);

        final ByteBuffer vlqLength = VlqUtils.getVlqBytes(length);
        ensureCapacity(1 + vlqLength.limit() + length);

        buffer.put((byte) (dataLength.getValue() << DATA_LENGTH_SHIFT | id & ID_MASK));
        if (dataLength == ETdpDataLength.VLQ_USED) {
            buffer.put(vlqLength);
        }
        if (length > 0) {
            final ByteBuffer entryData = data.duplicate();
            entryData.rewind();
            buffer.put(entryData);
        }
    }

    /**
     * Gets the written list.
     *
     * @return A buffer of exactly the written bytes, at position 0
     */
    public final ByteBuffer getData() {
        return ByteBufferUtils.truncateAtCurrentPosition(buffer);
    }

    private void ensureCapacity(final int needed) {
        if (buffer.remaining() < needed) {
            final ByteBuffer larger = ByteBuffer.allocate(Math.max(2 * buffer.capacity(), buffer.position() + needed));
            buffer.flip();
            larger.put(buffer);
            buffer = larger;
        }
    }
}
