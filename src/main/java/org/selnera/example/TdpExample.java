/*
 * Example: a controller talking TDP to a display on this machine, over TCP or UDP.
 * A real display is a road-side device; here the display side is played by the library's own
 * TdpProtocolReceiver, with a listener that answers through TdpCommandFactory.
 */
package org.selnera.example;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.selnera.communication.IStartableConnection;
import org.selnera.communication.TcpReceiver;
import org.selnera.communication.TcpSender;
import org.selnera.communication.UdpReceiver;
import org.selnera.communication.UdpSender;
import org.selnera.data.TdpDisplayProperties;
import org.selnera.data.TdpNotification;
import org.selnera.data.TdpSetText;
import org.selnera.data.TdpStatus;
import org.selnera.enums.EIpConnectionType;
import org.selnera.enums.ETdpDisplayType;
import org.selnera.enums.ETdpNotification;
import org.selnera.enums.ETdpTextAlignment;
import org.selnera.exception.TdpProtocolException;
import org.selnera.messages.SetTextCommand;
import org.selnera.messages.TdpCommandFactory;
import org.selnera.messages.TdpMessage;
import org.selnera.protocol.TdpProtocolExchanger;
import org.selnera.protocol.TdpProtocolReceiver;

public final class TdpExample {

    /**
     * The same address is used for the display's answers and as the single entry of the address
     * list the controller's commands go to.
     */
    private static final int DISPLAY_ADDRESS = 1;
    /**
     * Passed as the timeout argument to each sender and receiver built below.
     */
    private static final int TIMEOUT_MS = 5000;

    public static void main(final String[] args) throws Exception {
        // With fewer than two arguments the type stays null, which the next check turns into the
        // usage message; otherwise the first argument picks the connection type through
        // EIpConnectionType.fromId.
        final EIpConnectionType type = args.length < 2 ? null : EIpConnectionType.fromId(args[0]);
        if (type == null || !EIpConnectionType.isEnabled(type)) {
            System.out.println("Unknown or disabled connection type (enabled: " + EIpConnectionType.getEnabled()
                    + "); usage: TdpExample <tcp|udp> <port> <text line>...");
            return;
        }
        // A non-numeric port throws NumberFormatException out of main before anything is opened.
        final int port = Integer.parseInt(args[1]);

        final TdpSetText setText = new TdpSetText();
        setText.setLines(new ArrayList<TdpSetText.TdpTextLine>());
        // Each argument from the third on becomes one centred line, so tcp 4000 Hello World gives
        // the two lines Hello and World; with exactly two arguments the list stays empty.
        for (int i = 2; i < args.length; i++) {
            setText.getLines().add(new TdpSetText.TdpTextLine(ETdpTextAlignment.CENTER, args[i]));
        }
        final List<Integer> display = Arrays.asList(DISPLAY_ADDRESS);
        final TdpMessage setTextCommand;
        // The command is built before any connection is started, so an IllegalArgumentException
        // here ends the program with nothing to stop.
        try {
            setTextCommand = TdpCommandFactory.createSetTextCommand(display, setText);
        } catch (final IllegalArgumentException e) {
            System.out.println("SetText refused: " + e.getMessage());
            return;
        }

        // display side
        final IStartableConnection displayConnection = type == EIpConnectionType.TCP ? new TcpReceiver(port, TIMEOUT_MS)
                : new UdpReceiver(port, TIMEOUT_MS);
        // The display connection is started and its receiver thread launched before the controller
        // side is built, so the receiving end is set up first.
        displayConnection.start();
        final TdpProtocolReceiver receiver = new TdpProtocolReceiver(displayConnection);
        // This flag stays true until the first batch of commands is handled; getAndSet(false)
        // sends the cold-restart notification once, only with the first answer.
        final AtomicBoolean poweredUp = new AtomicBoolean(true);
        receiver.addReceiveListener(commands -> {
            final List<TdpMessage> responses = new ArrayList<>();
            if (poweredUp.getAndSet(false)) { // a display reports its power-up in its first answer
                responses.add(TdpCommandFactory.createNotification(DISPLAY_ADDRESS,
                        Arrays.asList(new TdpNotification(ETdpNotification.COLD_RESTART))));
            }
            // One response per command, in command order, after any notification.
            for (final TdpMessage command : commands) {
                responses.add(answer(command));
            }
            // All responses of a batch go back in a single send call.
            receiver.send(responses);
        });
        // The receiver is a Runnable run on its own named thread, so main can go on to act as the
        // controller.
        final Thread displayThread = new Thread(receiver, "display");
        displayThread.start();

        // controller side
        final IStartableConnection controllerConnection = type == EIpConnectionType.TCP
                ? new TcpSender("localhost", port, TIMEOUT_MS) : new UdpSender("localhost", port, TIMEOUT_MS);
        controllerConnection.start();
        final TdpProtocolExchanger controller = new TdpProtocolExchanger(controllerConnection);
        // Prints any notifications this listener is handed, such as the display's cold-restart
        // report.
        controller.addNotificationListener(notifications -> System.out.println("Controller got " + notifications));
        try {
            // The three commands go out in one exchange, and each response returned is printed in
            // readable form.
            for (final TdpMessage response : controller.exchangeMessages(Arrays.asList(
                    TdpCommandFactory.createDisplayPropertiesCommand(display), TdpCommandFactory.createStatusCommand(display),
                    setTextCommand))) {
                System.out.println(response.toReadableString());
            }
        } finally {
            // Because these calls sit in finally, both sides are stopped even when the exchange
            // throws.
            receiver.stop();
            controllerConnection.stop();
        }
    }

    /**
     * Plays the display by building the answer to one command and reusing that command's message
     * number in the answer.
     */
    private static TdpMessage answer(final TdpMessage command) throws TdpProtocolException {
        switch (command.getCommand()) {
        case DISPLAY_PROPERTIES:
            // Only the fields set below are filled; the rest keep their defaults, so the colour
            // buffers stay null and are left out when printed.
            final TdpDisplayProperties properties = new TdpDisplayProperties();
            properties.setProtocolVersion(1);
            properties.setDisplayType(ETdpDisplayType.TEXT);
            properties.setSupplierAndProductType("Selnera example display");
            properties.setSerialNumber("EX-0001");
            properties.setSoftwareVersion("1.0");
            return TdpCommandFactory.createDisplayPropertiesResponse(DISPLAY_ADDRESS, command.getMessageNumber(), properties);
        case STATUS:
            // Only brightness and temperature are reported; the other optional values stay null
            // and the shown-image map stays empty.
            final TdpStatus status = new TdpStatus();
            status.setBrightnessInPercentage(80);
            status.setTemperature(21);
            return TdpCommandFactory.createStatusResponse(DISPLAY_ADDRESS, command.getMessageNumber(), status);
        // Every command other than the two above is treated as SetText, since main sends only
        // these three. SetTextCommand.parse recovers the lines, and each is printed as the display
        // would show it.
        default: // SetText
            for (final TdpSetText.TdpTextLine line : SetTextCommand.parse(command).getLines()) {
                System.out.println("Display shows (" + line.getAlignment().getDescription() + "): " + line.getText());
            }
            return TdpCommandFactory.createSetTextResponse(DISPLAY_ADDRESS, command.getMessageNumber());
        }
    }
}
