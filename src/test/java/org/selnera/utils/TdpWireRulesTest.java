/*
 * Checks the byte-level helpers against fixed vectors: VLQ integers are encoded, counted and
 * decoded, and compact TLV entries are written and read back. The CRC is compared with a known
 * check value, and truncated VLQ or TLV input is expected to be refused.
 */
package org.selnera.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.selnera.exception.TdpProtocolException;

public class TdpWireRulesTest {

    @Test
    public void vlqVectors() throws TdpProtocolException {
        // Seven value bits go in each byte, and every byte but the last has its top bit set. For
        // example, 300 = 2*128 + 44 gives 0x82 0x2C, and 16384 = 1*16384 + 0 + 0 gives 81 80 00.
        final int[] values = {0, 127, 128, 300, 16383, 16384};
        final String[] bytes = {"00", "7F", "8100", "822C", "FF7F", "818000"};
        for (int i = 0; i < values.length; i++) {
            final ByteBuffer vlq = VlqUtils.getVlqBytes(values[i]);
            assertEquals(bytes[i], ByteBufferUtils.toByteString(vlq));
            // Each byte prints as two hex characters, so half the string length is the byte count.
            assertEquals(bytes[i].length() / 2, VlqUtils.countVlqBytes(values[i]));
            assertEquals(values[i], VlqUtils.parseVlqData(vlq));
        }
    }

    @Test(expected = TdpProtocolException.class)
    public void vlqEndingInsideValueIsRefused() throws TdpProtocolException {
        // 0x81 has its continuation bit set, but no further byte follows.
        VlqUtils.parseVlqData(ByteBuffer.wrap(new byte[] {(byte) 0x81}));
    }

    @Test
    public void compactTlvVectors() throws TdpProtocolException {
        final CompactTlvWriter writer = new CompactTlvWriter(0);
        writer.add((byte) 5, null);
        writer.add((byte) 1, ByteBuffer.wrap(new byte[] {0x2A}));
        writer.add((byte) 3, ByteBuffer.wrap(new byte[] {0x01, 0x02}));
        writer.add((byte) 2, ByteBufferUtils.stringToByteBuffer("ABC"));
        final ByteBuffer data = writer.getData();
        // By these vectors, the top two header bits pick the data length (00 none, 01 one byte, 10
        // two bytes, 11 a length byte follows) and the low bits hold the id. So C2 03 means id 2
        // with three bytes "ABC".
        assertEquals("05412A830102C203414243", ByteBufferUtils.toByteString(data));

        final CompactTlvReader reader = new CompactTlvReader(data);
        final String[] entries = {"5:", "1:2A", "3:0102", "2:414243"};
        for (final String entry : entries) {
            assertTrue(reader.next());
            assertEquals(entry, reader.getId() + ":" + ByteBufferUtils.toByteString(reader.getData()));
        }
        // After the last entry, next() returns false and getId still reports the last id, 2.
        assertFalse(reader.next());
        assertEquals(2, reader.getId());
    }

    @Test(expected = TdpProtocolException.class)
    public void truncatedCompactTlvEntryIsRefused() throws TdpProtocolException {
        // Header C2 announces three data bytes after the length byte, but only 0x41 is present.
        new CompactTlvReader(ByteBuffer.wrap(new byte[] {(byte) 0xC2, 0x03, 0x41})).next();
    }

    @Test
    public void crcCheckValueOverAllButTheCrcField() {
        // 0x29B1 is the CRC-16/CCITT-FALSE check value of the nine ASCII digits. Matching it means
        // the two trailing zero bytes, which occupy the CRC field, are left out of the
        // calculation.
        final byte[] message = "123456789\0\0".getBytes(StandardCharsets.US_ASCII);
        assertEquals((short) 0x29B1, TdpUtils.calculateCrc(message));
    }
}
