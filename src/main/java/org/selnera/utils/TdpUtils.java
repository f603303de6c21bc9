package org.selnera.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Buffers and CRC of TDP messages.
 */
public final class TdpUtils {

    // CRC-16/CCITT-FALSE
    private static final int CRC_POLYNOMIAL = 0x1021;
    private static final int CRC_INITIAL_VALUE = 0xFFFF;
    // the CRC field closes every message
    private static final int CRC_LENGTH = 2;

    private TdpUtils() {
        // private constructor
    }

    /**
     * Creates an empty big-endian buffer.
     *
     * @param size The size of the buffer
     * @return The buffer
     */
    public static ByteBuffer createBuffer(final int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.BIG_ENDIAN);
    }

    /**
     * Calculates the CRC-16/CCITT-FALSE of a message over all its bytes but the last two, which hold the CRC field.
     *
     * @param message The message, CRC field included
     * @return The CRC
     */
    public static short calculateCrc(final byte[] message) {
        int crc = CRC_INITIAL_VALUE;
        for (int i = 0; i < message.length - CRC_LENGTH; i++) {
            crc ^= (message[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = ((crc & 0x8000) != 0 ? (crc << 1) ^ CRC_POLYNOMIAL : crc << 1) & 0xFFFF;
            }
        }
        return (short) crc;
    }
}
