/*
 * Checks that a started receiver reports an empty peer address while no datagram has arrived yet.
 */
package org.selnera.communication;

import static org.junit.Assert.assertEquals;

import java.io.IOException;

import org.junit.Test;

public class UdpReceiverTest {

    @Test
    public void noPeerAddressBeforeTheFirstDatagram() throws IOException {
        final UdpReceiver receiver = new UdpReceiver(0, 1000);
        receiver.start();
        try {
            assertEquals("", receiver.getIpAddress());
        } finally {
            // Stopping runs in finally, so the receiver is stopped even when the assertion fails.
            receiver.stop();
        }
    }
}
