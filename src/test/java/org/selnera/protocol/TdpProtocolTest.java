/*
 * Runs the TDP protocol end to end and checks its framing. In exchange(), a display side
 * (TdpProtocolReceiver on its own thread) and a controller side (TdpProtocolExchanger) talk over a
 * real TCP or UDP connection on a free local port. Each command batch the controller sends is
 * answered by answer(), and the responses and notifications are then checked. The display
 * connection must be started before its receiver thread runs, and teardown stops both sides before
 * joining that thread. The last two tests round-trip values above 127 through TdpFrame and expect
 * a corrupted frame to be refused.
 */
package org.selnera.protocol;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.selnera.communication.IStartableConnection;
import org.selnera.communication.TcpReceiver;
import org.selnera.communication.TcpSender;
import org.selnera.communication.UdpReceiver;
import org.selnera.communication.UdpSender;
import org.selnera.data.TdpDiagnostics;
import org.selnera.data.TdpNotification;
import org.selnera.data.TdpNotifications;
import org.selnera.data.TdpStatus;
import org.selnera.enums.ETdpCommand;
import org.selnera.enums.ETdpNotification;
import org.selnera.exception.TdpProtocolException;
import org.selnera.messages.DiagnosticsResponse;
import org.selnera.messages.StatusResponse;
import org.selnera.messages.TdpCommandFactory;
import org.selnera.messages.TdpMessage;

public class TdpProtocolTest {

    /**
     * Display address used for every command and response; at 200 it is above 127, the range
     * messageNumbersAndAddressesAbove127 is about.
     */
    private static final int DISPLAY = 200;
    /**
     * Passed to every sender and receiver constructor.
     */
    private static final int TIMEOUT_MS = 5000;

    @Test
    public void exchangeOverTcp() throws Exception {
        final int port;
        // Port 0 makes the system choose a free port; the socket is closed at once so the receiver
        // can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        exchange(new TcpReceiver(port, TIMEOUT_MS), new TcpSender("localhost", port, TIMEOUT_MS));
    }

    @Test
    public void exchangeOverUdp() throws Exception {
        final int port;
        try (DatagramSocket socket = new DatagramSocket(0)) {
            port = socket.getLocalPort();
        }
        // exchange() starts only the display connection, so the UDP sender is started here, while
        // the TCP sender is passed in unstarted.
        final UdpSender sender = new UdpSender("localhost", port, TIMEOUT_MS);
        sender.start();
        exchange(new UdpReceiver(port, TIMEOUT_MS), sender);
    }

    /**
     * The display answers the first command list with a notification slipped in, the next one without.
     */
    private static void exchange(final IStartableConnection displayConnection, final IStartableConnection controllerConnection)
            throws Exception {
        // Started before the receiver thread so the display is listening by the time the
        // controller sends.
        displayConnection.start();
        final TdpProtocolReceiver display = new TdpProtocolReceiver(displayConnection);
        // The listener gets a whole command batch and replies on the same receiver with one list
        // built by answer().
        display.addReceiveListener(commands -> display.send(answer(commands)));
        final Thread displayThread = new Thread(display);
        displayThread.start();

        final TdpProtocolExchanger controller = new TdpProtocolExchanger(controllerConnection);
        final List<TdpNotifications> notified = new ArrayList<>();
        // Notifications reach this listener, not the response list, which is why the counts below
        // are checked separately.
        controller.addNotificationListener(notified::add);
        try {
            // Two commands go out, and two responses are expected back even though the display
            // also sends a notification; that notification must show up only in notified.
            final List<TdpMessage> responses = controller.exchangeMessages(Arrays.asList(
                    TdpCommandFactory.createStatusCommand(Arrays.asList(DISPLAY)),
                    TdpCommandFactory.createDiagnosticsCommand(Arrays.asList(DISPLAY))));
            assertEquals(2, responses.size());
            // The display reports image 3 as 0x1234, which prints as 4660 in decimal.
            assertEquals("{3=4660}", StatusResponse.parse(responses.get(0)).getShownImages().toString());
            assertEquals("Lamp 3 defect", DiagnosticsResponse.parse(responses.get(1)).getMessage());
            assertEquals(1, notified.size());
            assertEquals(DISPLAY, notified.get(0).getDisplayAddress());
            assertEquals(ETdpNotification.COLD_RESTART, notified.get(0).getNotifications().get(0).getTag());

            // The second batch is answered without a notification, so the count must stay at 1.
            final List<TdpMessage> keepAlive = controller.exchangeMessages(Arrays.asList(
                    TdpCommandFactory.createKeepAliveCommand(Arrays.asList(DISPLAY))));
            assertEquals(ETdpCommand.KEEP_ALIVE, keepAlive.get(0).getCommand());
            assertEquals(1, notified.size());
        } finally {
            // In finally so a failed assertion still stops both sides; the join waits for the
            // receiver thread to finish after stop.
            display.stop();
            controllerConnection.stop();
            displayThread.join();
        }
    }

    /**
     * Builds the responses in command order, echoing each command's message number. A diagnostics
     * answer is followed by a cold-restart notification, and any command other than STATUS or
     * DIAGNOSTICS gets a keep-alive response.
     */
    private static List<TdpMessage> answer(final List<TdpMessage> commands) {
        final List<TdpMessage> responses = new ArrayList<>();
        for (final TdpMessage command : commands) {
            // Only the first address is answered, which is enough because each test command
            // targets DISPLAY alone.
            final int address = command.getAddresses().get(0);
            if (command.getCommand() == ETdpCommand.STATUS) {
                final TdpStatus status = new TdpStatus();
                status.getShownImages().put(3, (short) 0x1234);
                responses.add(TdpCommandFactory.createStatusResponse(address, command.getMessageNumber(), status));
            } else if (command.getCommand() == ETdpCommand.DIAGNOSTICS) {
                final TdpDiagnostics diagnostics = new TdpDiagnostics();
                diagnostics.setMessage("Lamp 3 defect");
                responses.add(TdpCommandFactory.createDiagnosticsResponse(address, command.getMessageNumber(), diagnostics));
                // The notification is created without a message number, so it does not answer any
                // command.
                responses.add(TdpCommandFactory.createNotification(address,
                        Arrays.asList(new TdpNotification(ETdpNotification.COLD_RESTART))));
            } else {
                responses.add(TdpCommandFactory.createKeepAliveResponse(address, command.getMessageNumber()));
            }
        }
        return responses;
    }

    @Test
    public void messageNumbersAndAddressesAbove127() throws TdpProtocolException, IOException {
        final TdpFrame frame = new TdpFrame();
        TdpMessage command = null;
        byte[] data = null;
        // Only the last command and its frame are kept; the assertion expects its message number
        // to have reached 200 by then.
        for (int i = 0; i < 200; i++) {
            command = TdpCommandFactory.createKeepAliveCommand(Arrays.asList(DISPLAY));
            data = frame.frame(command).array();
        }
        assertEquals(200, command.getMessageNumber());
        final TdpMessage parsed = frame.parse(data);
        assertEquals(200, parsed.getMessageNumber());
        assertEquals(Arrays.asList(DISPLAY), parsed.getAddresses());
    }

    @Test(expected = TdpProtocolException.class)
    public void frameWithFlippedDataByteIsRefused() throws TdpProtocolException, IOException {
        final TdpDiagnostics diagnostics = new TdpDiagnostics();
        diagnostics.setMessage("Lamp 3 defect");
        final TdpFrame frame = new TdpFrame();
        final byte[] data = frame.frame(TdpCommandFactory.createDiagnosticsResponse(DISPLAY, 1, diagnostics)).array();
        // Only the content changes, not the frame length, so refusal must come from checking the
        // data.
        data[data.length - 3] ^= 0x01; // the last data byte, before the CRC
        frame.parse(data);
    }
}
