/*
 * Builds and reads the payload of a memory-slot manipulation response, which holds only a two-byte
 * CRC. parse checks that the message answers that command, reads the short and rejects any extra
 * bytes.
 */
package org.selnera.messages;

import java.nio.ByteBuffer;

import org.selnera.enums.ETdpCommand;
import org.selnera.exception.TdpProtocolException;

public final class ManipulateMemorySlotResponse {
    private ManipulateMemorySlotResponse() {
    }

    public static ByteBuffer createData(final short crc) {
        final ByteBuffer data = ByteBuffer.allocate(2);
        data.putShort(crc);

        return data;
    }

    public static short parse(final TdpMessage message) throws TdpProtocolException {
        final TdpFormatter formatter = new TdpFormatter();
        short crc = 0;

        formatter.checkResponse(message, ETdpCommand.MANIPULATE_MEMORY_SLOT);

        final ByteBuffer data = formatter.getMessageData(message);
        // getShort reads big-endian, ByteBuffer's default order, which matches putShort in
        // createData.
        crc = data.getShort();
        formatter.checkRemainingData(data);

        return crc;
    }
}
