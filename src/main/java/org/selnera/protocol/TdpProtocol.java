package org.selnera.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.selnera.communication.IConnection;
import org.selnera.enums.ETdpCommand;
import org.selnera.enums.ETdpMessageType;
import org.selnera.exception.TdpProtocolException;
import org.selnera.messages.TdpMessage;
import org.selnera.utils.TdpUtils;
import org.selnera.utils.VlqUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class sends/receives a complete, valid TDP stream.
 *
 * Sending is done via {@link #sendMessages(IConnection, List) sendMessages}, by providing a list of TDP messages to
 * this method.
 *
 * Receiving is done via {@link #receiveMessages(IConnection) receiveMessages}, by providing the connection to read
 * from. A list of messages is returned.
 *
 * In this implementation, all messages will be stored in one data stream, so a customized solution should be
 * implemented if all messages should be listed separately.
 */
public abstract class TdpProtocol {

    private static final Logger LOGGER = LoggerFactory.getLogger(TdpProtocol.class);

    private static final int VERSION = 1;
    /**
     * Start byte, message number, command byte and the two CRC bytes, so a message is 5 +
     * addresses + length bytes + data bytes long.
     */
    private static final int FIXED_NR_OF_DATA = 5;

    private int messageNumber = 0;

    /**
     * Returns the name of the protocol.
     *
     * @return the name of the protocol
     */
    public final String name() {
        return "TrafficDisplayProtocol";
    }

    /**
     * Returns the version of the protocol.
     *
     * @return the version of the protocol
     */
    public final int version() {
        return VERSION;
    }

    @Override
    public final String toString() {
        return name() + "_v" + version();
    }

    protected final void sendMessages(final IConnection connection, final List<TdpMessage> messages) throws IOException {
        // The buffer is sized exactly, so calculateMessageLength must count the same bytes
        // createMessageData writes.
        final ByteBuffer buffer = TdpUtils.createBuffer(calculatePacketLength(messages));

        for (Iterator<TdpMessage> it = messages.iterator(); it.hasNext();) {
            TdpMessage message = it.next();
            // Only the final message carries the last-message flag, and the receiver stops reading
            // at it.
            buffer.put(createMessageData(message, !it.hasNext()));
        }
        connection.send(buffer);

        LOGGER.debug("A list of " + messages.size() + " Selnera messages is sent");
    }

    protected final List<TdpMessage> receiveMessages(final IConnection connection) throws IOException, TdpProtocolException {
        InputStream inputStream = connection.getInputStream();
        if (inputStream == null) {
            throw new IOException("Connection closed");
        }
        long startTimeNanos = System.nanoTime();
        List<TdpMessage> received = parseData(inputStream);
        long finishTimeNanos = System.nanoTime();

        // toSeconds truncates, so a receive taking under a second logs 0.
        LOGGER.debug("A list of " + received.size() + " Selnera messages is received after " + //
                     TimeUnit.NANOSECONDS.toSeconds(finishTimeNanos - startTimeNanos) + " seconds");

        return received;
    }

    /**
     * Creates a byte array that can be sent to the display, based on the parameters that are provided.
     *
     * @param message The message to convert (command message or response message)
     * @param lastMessage True if this is the last message in a list
     * @return The byte data
     */
    protected final ByteBuffer createMessageData(final TdpMessage message, final boolean lastMessage) {
        final ByteBuffer msgBuffer = ByteBuffer.allocate(calculateMessageLength(message));
        if (message.getMessageType() == ETdpMessageType.COMMAND) {
            // Only commands take a new number; responses keep the number already set on them.
            message.setMessageNumber(getMessageNumber());
        }

        msgBuffer.put((byte) createStartByte(message, lastMessage));
        msgBuffer.put((byte) message.getMessageNumber());
        msgBuffer.put(getAddressBuffer(message.getAddresses()));
        msgBuffer.put((byte) message.getCommand().getValue());
        if (message.getData() != null) {
            msgBuffer.put(VlqUtils.getVlqBytes(message.getData().capacity()));
        } else {
            // With no data a single zero length byte is written; the length calculation counts
            // countVlqBytes(0) for this case, so the two must agree.
            msgBuffer.put((byte) 0);
        }
        if (message.getData() != null) {
            ByteBuffer messageData = message.getData();
            // Rewinding copies the data from its start whatever its position. The capacity is sent
            // as the length, so all of it must be payload.
            messageData.rewind();
            msgBuffer.put(messageData);
        }
        // The CRC covers the whole message array, and at this point the last two bytes, reserved
        // for the CRC itself, are still zero.
        msgBuffer.putShort(TdpUtils.calculateCrc(msgBuffer.array()));
        msgBuffer.rewind();

        return msgBuffer;
    }

    protected final List<TdpMessage> parseData(final InputStream in) throws TdpProtocolException, IOException {

        boolean lastMessage = false;
        final List<TdpMessage> readMessages = new ArrayList<>();

        // Reading blocks until a message with the last-message flag arrives, so the list always
        // holds at least one message.
        while (!lastMessage) {
            TdpMessage message = new TdpMessage();
            lastMessage = parseMessageData(in, message);
            readMessages.add(message);
        }

        return readMessages;
    }

    protected final boolean parseMessageData(final InputStream in, final TdpMessage message) throws IOException, TdpProtocolException {

        // Every byte read for this message is copied here for the CRC check. A message longer than
        // 300000 bytes makes a put throw BufferOverflowException.
        ByteBuffer receivedData = ByteBuffer.allocate(300000);

        byte startByte = readOneByte(in, receivedData);
        message.setMessageType(parseMessageType(startByte));
        // Masked with 0xFF so the number stays in the unsigned range 0 to 255.
        message.setMessageNumber(readOneByte(in, receivedData) & 0xFF);

        int nrAddresses = parseNrAddresses(startByte);
        for (int i = 0; i < nrAddresses; i++) {
            message.addAddress(readOneByte(in, receivedData) & 0xFF);
        }

        byte commandByte = readOneByte(in, receivedData);
        message.setCommand(parseCommand(commandByte));

        int dataLength = VlqUtils.parseVlqData(readVlqData(in, receivedData));

        // A zero length still sets an empty buffer rather than null, so data is never null after
        // parsing.
        if (dataLength >= 0) {
            ByteBuffer data = ByteBuffer.allocate(dataLength);
            for (int i = 0; i < dataLength; i++) {
                data.put(readOneByte(in, receivedData));
            }
            data.rewind();
            message.setData(data);
        }

        ByteBuffer crcReadBuffer = ByteBuffer.allocate(2);
        // Big-endian matches the default byte order putShort uses when sending.
        crcReadBuffer.order(ByteOrder.BIG_ENDIAN);
        crcReadBuffer.put(readOneByte(in, receivedData));
        crcReadBuffer.put(readOneByte(in, receivedData));
        short crcRead = crcReadBuffer.getShort(0);

        receivedData.rewind();
        int messageLength = calculateMessageLength(parseNrAddresses(startByte), dataLength);
        ByteBuffer crcBuffer = ByteBuffer.allocate(messageLength);
        // Copies this message's bytes from the start of the collected data.
        receivedData.get(crcBuffer.array(), 0, messageLength); // get array

        short crcCalculated = TdpUtils.calculateCrc(crcBuffer.array());
        if (crcCalculated != crcRead) {
            throw new TdpProtocolException(
                            "CRC of received message is incorrect. Received CRC = " + crcRead + "; Calculated CRC = " + crcCalculated);
        }

        return parseLastMessageFlag(startByte);
    }

    private ByteBuffer readVlqData(final InputStream in, ByteBuffer receivedData) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(300000);
        byte readByte = readOneByte(in, receivedData);
        buffer.put(readByte);
        while (VlqUtils.hasMoreVLQBytes(readByte)) {
            readByte = readOneByte(in, receivedData);
            buffer.put(readByte);
        }
        buffer.rewind();

        return buffer;
    }

    /**
     * Calculates the TCP stream total size.
     *
     * @return The total packet length
     */
    private int calculatePacketLength(final List<TdpMessage> messages) {
        int length = 0;
        for (TdpMessage message : messages) {
            length += calculateMessageLength(message);
        }
        return length;
    }

    /**
     * Calculates the message length for basic TDP message.
     *
     * @return the message length
     */
    protected final int calculateMessageLength(final TdpMessage message) {
        return message.getData() == null ? //
                        FIXED_NR_OF_DATA + message.getAddresses().size() + VlqUtils.countVlqBytes(0) : //
                        FIXED_NR_OF_DATA + message.getAddresses().size() + VlqUtils.countVlqBytes(message.getData().capacity()) + //
                                                                          message.getData().capacity();
    }

    /**
     * Calculates the message length for TDP message with VLQ bytes.
     *
     * @param nrAddresses
     *            The number of addresses
     * @return the message length
     */
    private int calculateMessageLength(final int nrAddresses, final int dataLength) {
        return FIXED_NR_OF_DATA + nrAddresses + VlqUtils.countVlqBytes(dataLength) + dataLength;
    }

    /**
     * Calculates contents of the first (start) byte of a TDP message.
     *
     * @return The start byte of the message
     */
    protected final int createStartByte(final TdpMessage message, final boolean lastMessage) {
        if (message.getAddresses().size() > 31) {
            throw new IllegalArgumentException("Too many addresses in message (" + message.getAddresses().size()
                                               + ". Maximum is 31");
        }
        if (!lastMessage) {
            // Bit 7 holds the message type, bit 6 the last-message flag and the low bits the
            // address count. For example, type value 1, last message and 3 addresses give 0x80 |
            // 0x40 | 3 = 0xC3.
            return message.getMessageType().getValue() << 7 | message.getAddresses().size();
        }
        return message.getMessageType().getValue() << 7 | 0x40 | message.getAddresses().size();
    }

    protected final ByteBuffer getAddressBuffer(final List<Integer> addresses) {
        ByteBuffer buffer = TdpUtils.createBuffer(addresses.size());
        for (Integer address : addresses) {
            // Each address is sent as a single byte.
            if (address > 255) {
                throw new IllegalArgumentException("Value of display address does not fit in byte");
            }
            buffer.put(address.byteValue());
        }

        buffer.rewind();
        return buffer;
    }

    private int getMessageNumber() {
        // Numbers run 1 to 255 and then wrap to 1, so 0 is never handed out.
        messageNumber++;
        if (messageNumber > 255) {
            messageNumber = 1;
        }
        return messageNumber;
    }

    protected final ETdpMessageType parseMessageType(final byte startByte) throws TdpProtocolException {
        ETdpMessageType messageType = ETdpMessageType.convertValue((startByte & 0x80) >> 7);
        if (messageType == null) {
            throw new TdpProtocolException("Unknown message type received (byte = " + startByte + ")");
        }

        return messageType;
    }

    protected final boolean parseLastMessageFlag(final byte startByte) {
        return ((startByte & 0x40) >> 6) == 1;
    }

    protected final int parseNrAddresses(final int startByte) {
        return (startByte & 0x3F);
    }

    protected final ETdpCommand parseCommand(final int commandByte) {
        return ETdpCommand.convertValue(commandByte);
    }

    private byte readOneByte(final InputStream in, ByteBuffer readData) throws IOException {
        int readByte = in.read();
        if (readByte != -1) {
            readData.put((byte) readByte);
            return (byte) readByte;
        } else {
            // A stream that ends mid-message fails the whole receive, and messages already parsed
            // in it are dropped.
            throw new IOException("End of stream reached without reading a complete message");
        }
    }
}
