package org.selnera.messages;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.selnera.enums.ETdpCommand;
import org.selnera.enums.ETdpMessageType;
import org.selnera.exception.TdpProtocolException;
import org.selnera.utils.ByteBufferUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used to create TDP messages on basis of protocol direction and command type.
 */
public class TdpMessage {
    private static final Logger LOGGER = LoggerFactory.getLogger(TdpMessage.class);
    private ETdpMessageType messageType;
    private ETdpCommand commandType;
    private List<Integer> addresses = new ArrayList<>();
    private ByteBuffer data;
    private int messageNumber;

    public TdpMessage(final ETdpMessageType messageType, final ETdpCommand commandType, final List<Integer> addresses,
                      final ByteBuffer data) {
        super();
        this.messageType = messageType;
        this.commandType = commandType;
        this.addresses = addresses;
        this.data = data;
    }
    public TdpMessage() {}

    /**
     * Gets the message type.
     *
     * @return the message type
     */
    public final ETdpMessageType getMessageType() {
        return messageType;
    }

    /**
     * Sets the message type.
     *
     * @param messageType the new message type.
     */
    public final void setMessageType(final ETdpMessageType messageType) {
        this.messageType = messageType;
    }

    /**
     * Gets the command.
     *
     * @return the command
     */
    public final ETdpCommand getCommand() {
        return commandType;
    }

    /**
     * Sets the command.
     *
     * @param commandType the new command
     */
    public final void setCommand(final ETdpCommand commandType) {
        this.commandType = commandType;
    }

    /**
     * Gets the addresses.
     *
     * @return the addresses
     */
    public final List<Integer> getAddresses() {
        return addresses;
    }

    /**
     * Sets the addresses.
     *
     * @param addresses the new addresses
     */
    public final void setAddresses(final List<Integer> addresses) {
        this.addresses = addresses;
    }

    /**
     * Adds an address to the list of addresses.
     *
     * @param address the new address
     */
    public final void addAddress(final Integer address) {
        addresses.add(address);
    }

    /**
     * Gets the data.
     *
     * @return the data or null (if no data)
     */
    public final ByteBuffer getData() {
        return data;
    }

    /**
     * Sets the data. If no data, data variable can be null.
     *
     * @param data the data to set
     */
    public final void setData(final ByteBuffer data) {
        this.data = data;
    }

    /**
     * Gets the message number. The message number is also a part of the response message, so it can be used to identify
     * the response. In case the TdpMessage variable was used to identify a received message, setMessageNumber will be
     * used to set the parsed message number.
     *
     * @return the message number
     */
    public final int getMessageNumber() {
        return messageNumber;
    }

    /**
     * Sets the message number. The message number is also a part of the response message, so it can be used to identify
     * the response. In case the TdpMessage variable was used to identify a received message, setMessageNumber will be
     * used to set the parsed message number.
     *
     * @param messageNumber the new message number
     */
    public final void setMessageNumber(final int messageNumber) {
        this.messageNumber = messageNumber;
    }

    /**
     * In toString, the data is shown in hex values.
     */
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder(messageType.toString()).append(" ");
        builder.append(commandType.getName());
        builder.append("\n\tAddresses ").append(addresses.toString());

        if (data != null && data.hasRemaining()) {
            data.rewind();
            builder.append("\n\tdata: 0x");
            builder.append(ByteBufferUtils.toByteString(data));
        } else {
            builder.append("\n\tNo data");
        }
        return builder.toString();
    }

    /**
     * Shows the message with its data parsed into a readable format, as far as the command and message type are known.
     */
    public final String toReadableString() {
        StringBuilder builder = new StringBuilder(messageType.toString()).append(" ");
        builder.append(commandType.getName());
        builder.append("\n\tAddresses ").append(addresses.toString());
        builder.append("\n\tMessage number ").append(messageNumber);
        if (data != null && data.capacity() > 0) {
            builder.append("\n\t").append(getReadableMessageData());
        } else {
            builder.append("\n\tNo data");
        }
        return builder.toString();
    }

    private String getReadableMessageData() {
        try {
            if (commandType == ETdpCommand.DISPLAY_PROPERTIES && messageType == ETdpMessageType.RESPONSE) {
                return DisplayPropertiesResponse.parse(this).toString();
            } else if (commandType == ETdpCommand.STATUS && messageType == ETdpMessageType.RESPONSE) {
                return StatusResponse.parse(this).toString();
            } else if (commandType == ETdpCommand.SET_COMMUNICATION_TIMEOUT && messageType == ETdpMessageType.COMMAND) {
                return SetTimeoutCommand.parse(this).toString();
            } else if (commandType == ETdpCommand.SET_BRIGHTNESS && messageType == ETdpMessageType.COMMAND) {
                return SetBrightnessCommand.parse(this).toString();
            } else if (commandType == ETdpCommand.SET_EXTERNAL_LIGHTING && messageType == ETdpMessageType.COMMAND) {
                return SetExternalLightingCommand.parse(this).toString();
            } else if (commandType == ETdpCommand.DIAGNOSTICS && messageType == ETdpMessageType.RESPONSE) {
                return DiagnosticsResponse.parse(this).toString();
            } else if (commandType == ETdpCommand.MANIPULATE_MEMORY_SLOT && messageType == ETdpMessageType.COMMAND) {
                return ManipulateMemorySlotCommand.parse(this).toString();
            } else if (commandType == ETdpCommand.MANIPULATE_MEMORY_SLOT && messageType == ETdpMessageType.RESPONSE) {
                return "" + ManipulateMemorySlotResponse.parse(this);
            } else if (commandType == ETdpCommand.CALCULATE_CRC_IMAGES && messageType == ETdpMessageType.COMMAND) {
                return CalculateCrcImagesCommand.parse(this).toString();
            } else if (commandType == ETdpCommand.CALCULATE_CRC_IMAGES && messageType == ETdpMessageType.RESPONSE) {
                return CalculateCrcImagesResponse.parse(this).toString();
            } else if (commandType == ETdpCommand.SHOW_IMAGE && messageType == ETdpMessageType.COMMAND) {
                return ShowImageCommand.parse(this).toString();
            } else if (commandType == ETdpCommand.SHOW_IMAGE && messageType == ETdpMessageType.RESPONSE) {
                return "" + ShowImageResponse.parse(this);
            } else if (commandType == ETdpCommand.START_SLIDE_SHOW && messageType == ETdpMessageType.COMMAND) {
                return StartSlideShowCommand.parse(this).toString();
            } else if (commandType == ETdpCommand.START_SLIDE_SHOW && messageType == ETdpMessageType.RESPONSE) {
                return StartSlideShowResponse.parse(this).toString();
            } else if (commandType == ETdpCommand.SET_TEXT && messageType == ETdpMessageType.COMMAND) {
                return SetTextCommand.parse(this).toString();
            }
        } catch (TdpProtocolException e) {
            LOGGER.warn("TdpProtocolException: '" + e.getMessage() + "'while parsing data for " + messageType.getName()
                                                                     + " " + commandType.getName() + " with message number "
                                                                     + messageNumber);
        }
        return null;
    }

}
