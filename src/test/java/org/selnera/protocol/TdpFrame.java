package org.selnera.protocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.selnera.exception.TdpProtocolException;
import org.selnera.messages.TdpMessage;

/**
 * Test helper: frames a message as TdpProtocol sends it, and parses a frame as TdpProtocol receives it.
 */
public class TdpFrame extends TdpProtocol {

    public final ByteBuffer frame(final TdpMessage message) {
        // The same framing call TdpProtocol uses when sending.
        return createMessageData(message, true);
    }

    public final TdpMessage parse(final byte[] frame) throws TdpProtocolException, IOException {
        // Only the first message of the parsed frame is returned, so the frame must hold at least
        // one.
        return parseData(new ByteArrayInputStream(frame)).get(0);
    }

    public static TdpMessage roundTrip(final TdpMessage message) throws TdpProtocolException, IOException {
        // One instance both frames and parses the message.
        final TdpFrame frame = new TdpFrame();
        return frame.parse(frame.frame(message).array());
    }
}
