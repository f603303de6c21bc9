package org.selnera.utils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Conversions of byte buffers to and from hex strings and ASCII strings.
 */
public final class ByteBufferUtils {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private ByteBufferUtils() {
        // private constructor
    }

    /**
     * Shows the bytes 0..limit of the buffer as hex digits, two upper-case digits a byte. The position is untouched.
     *
     * @param data The buffer
     * @return The hex string
     */
    public static String toByteString(final ByteBuffer data) {
        final StringBuilder sb = new StringBuilder(2 * data.limit());
        for (int i = 0; i < data.limit(); i++) {
            sb.append(HEX_DIGITS[(data.get(i) >> 4) & 0x0F]).append(HEX_DIGITS[data.get(i) & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Copies the bytes 0..position of the buffer into a new buffer of that size.
     *
     * @param data The buffer that has been written up to its position
     * @return A new buffer with its own array, at position 0
     */
    public static ByteBuffer truncateAtCurrentPosition(final ByteBuffer data) {
        return ByteBuffer.wrap(Arrays.copyOf(data.array(), data.position()));
    }

    /**
     * Reads the remaining bytes of the buffer as an US-ASCII string.
     *
     * @param data The buffer
     * @return The string
     */
    public static String byteBufferToString(final ByteBuffer data) {
        final byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        return new String(bytes, StandardCharsets.US_ASCII);
    }

    /**
     * Converts a string to its US-ASCII bytes.
     *
     * @param string The string
     * @return A buffer of the bytes, at position 0
     */
    public static ByteBuffer stringToByteBuffer(final String string) {
        return ByteBuffer.wrap(string.getBytes(StandardCharsets.US_ASCII));
    }
}
