/*
 * Runs the example end to end over TCP and checks that the printed output holds lines from both
 * the controller and the display side of the exchange.
 */
package org.selnera.example;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;

import org.junit.Test;

public class TdpExampleTest {

    @Test
    public void controllerTalksToTheDisplaySide() throws Exception {
        final int port;
        // Binding port 0 makes the system pick a free port, and the socket is closed again so the
        // example can bind that port itself.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        final PrintStream stdout = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured as UTF-8 and always restored in finally, so later tests print
        // normally even if the example throws.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            TdpExample.main(new String[] {"tcp", String.valueOf(port), "Road closed", "Use A12"});
        } finally {
            System.setOut(stdout);
        }
        final String output = printed.toString("UTF-8");
        for (final String expected : new String[] {"Display shows (Center): Road closed", "Display shows (Center): Use A12",
                "display address: 1\n\tCold restart", "display type: Text display", "temperature: 21"}) {
            assertTrue(expected + " missing in:\n" + output, output.contains(expected));
        }
    }
}
