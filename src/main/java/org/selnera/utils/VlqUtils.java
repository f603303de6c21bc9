package org.selnera.utils;

import java.nio.ByteBuffer;

import org.selnera.exception.TdpProtocolException;

/**
 * Variable length quantities (VLQ): an unsigned value in groups of 7 bits, most significant group first. Every byte
 * but the last has bit 7 (0x80) set.
 */
public final class VlqUtils {

    private static final int MORE_BYTES_FLAG = 0x80;
    private static final int GROUP_MASK = 0x7F;
    private static final int GROUP_BITS = 7;

    private VlqUtils() {
        // private constructor
    }

    /**
     * Creates the VLQ bytes of a value.
     *
     * @param value The value
     * @return A buffer of exactly the VLQ bytes, at position 0
     */
    public static ByteBuffer getVlqBytes(final int value) {
        final int nrOfBytes = countVlqBytes(value);
        final ByteBuffer buffer = ByteBuffer.allocate(nrOfBytes);

        // Groups are written most significant first, and every byte but the last gets 0x80.
        // Example: 300 gives groups 2 and 44, so the bytes are 0x82 0x2C.
        for (int i = nrOfBytes - 1; i >= 0; i--) {
            final int group = (value >>> (GROUP_BITS * i)) & GROUP_MASK;
            buffer.put((byte) (i > 0 ? group | MORE_BYTES_FLAG : group));
        }
        // The puts moved the position to the end, so rewind to hand back a buffer ready to read
        // from 0.
        buffer.rewind();
        return buffer;
    }

    /**
     * Counts the VLQ bytes needed for a value.
     *
     * @param value The value
     * @return The number of VLQ bytes (at least 1)
     */
    public static int countVlqBytes(final int value) {
        int nrOfBytes = 1;
        // The unsigned shift treats negative values as 32-bit unsigned, so they count 5 bytes.
        for (int rest = value >>> GROUP_BITS; rest != 0; rest >>>= GROUP_BITS) {
            nrOfBytes++;
        }
        return nrOfBytes;
    }

    /**
     * Reads one VLQ value from the current position of the buffer.
     *
     * @param data The buffer to read from
     * @return The value
     * @throws TdpProtocolException When the buffer ends inside the value, or the value does not fit in an int
     */
    public static int parseVlqData(final ByteBuffer data) throws TdpProtocolException {
        int value = 0;
        byte readByte;
        do {
            if (!data.hasRemaining()) {
                throw new TdpProtocolException("End of data reached inside a VLQ value");
            }
            // Checked before shifting: above 0x00FFFFFF, the next 7-bit shift would push bits into
            // the sign bit. Leading 0x80 bytes keep the value 0 and never trip it.
            if (value > (Integer.MAX_VALUE >>> GROUP_BITS)) {
                throw new TdpProtocolException("VLQ value does not fit in an int");
            }
            readByte = data.get();
            // The mask strips both the continuation flag and the sign extension of the Java byte.
            value = (value << GROUP_BITS) | (readByte & GROUP_MASK);
        } while (hasMoreVLQBytes(readByte));

        return value;
    }

    /**
     * Checks if another VLQ byte follows this one.
     *
     * @param vlqByte A VLQ byte
     * @return True if another byte of the same value follows
     */
    public static boolean hasMoreVLQBytes(final byte vlqByte) {
        return (vlqByte & MORE_BYTES_FLAG) != 0;
    }
}
