package org.selnera.protocol;

import java.io.IOException;
import java.util.List;

import org.selnera.exception.TdpProtocolException;
import org.selnera.messages.TdpMessage;

/**
 * This interface indicates when complete list of messages is received.
 */
public interface ITdpReceiveListener {

    /**
     * Indicates that complete list of messages is received.
     *
     * @param messages Received messages
     * @throws IOException In case of I/O error
     * @throws TdpProtocolException In case of other protocol error
     */
    void commandReceived(List<TdpMessage> messages) throws TdpProtocolException, IOException;

}
