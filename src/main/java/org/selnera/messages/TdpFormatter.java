/*
 * Converts single tag values of TDP messages to and from ByteBuffers and validates message headers
 * before decoding. The parse helpers check a tag buffer's capacity against an exact or maximum
 * length and throw TdpProtocolException on mismatch. The set helpers build a rewound buffer ready
 * to attach to a message. A body is read by calling getMessageData first to rewind the payload,
 * then the tag parsers, then checkRemainingData to reject leftover bytes. checkResponse and
 * checkCommand confirm message type and command id before any of this.
 */
package org.selnera.messages;

import java.nio.ByteBuffer;

import org.selnera.enums.ETdpCommand;
import org.selnera.enums.ETdpMessageType;
import org.selnera.exception.TdpProtocolException;
import org.selnera.utils.ByteBufferUtils;
import org.selnera.utils.VlqUtils;

public class TdpFormatter {
	
	
	/**
	 * The byte is masked with 0x00FF, so 0xC8 yields 200 rather than -56.
	 */
	protected final int parseOneByteData(ByteBuffer data, String dataDescription, String messageDescription) throws TdpProtocolException {
		if (data.capacity() != 1) {
			throw new TdpProtocolException("Wrong data length received for " + dataDescription + " tag from " + messageDescription + " response");
		}
		// Rewinding makes the read start at the first byte even if the buffer was read before.
		data.rewind();
		return data.get() & 0x00FF;
	}
	
	/**
	 * The byte is sign-extended, so 0xC8 yields -56.
	 */
	protected final int parseOneByteDataSigned(ByteBuffer data, String dataDescription, String messageDescription) throws TdpProtocolException {
		if (data.capacity() != 1) {
			throw new TdpProtocolException("Wrong data length received for " + dataDescription + " tag from " + messageDescription + " response");
		}
		data.rewind();
		return data.get();
	}
	
	/**
	 * Only the upper bound is checked here, so a one-byte or empty buffer passes; the decoding
	 * itself is left to VlqUtils.
	 */
	protected final int parseMaxTwoBytesData(ByteBuffer data, String dataDescription, String messageDescription) throws TdpProtocolException {
		if (data.capacity() > 2) {
			throw new TdpProtocolException("Wrong data length received for " + dataDescription + " tag from " + messageDescription + " response");
		}
		return VlqUtils.parseVlqData(data);
	}
	
	protected final ByteBuffer parseByteBufferData(ByteBuffer data, int dataLength, String dataDescription, String messageDescription) throws TdpProtocolException {
		if (data.capacity() != dataLength) {
			throw new TdpProtocolException("Wrong data length received for " + dataDescription + " tag from " + messageDescription + " response");
		}
		data.rewind();
		return data;
	}
	
	/**
	 * The length is an upper bound, so a string shorter than length is accepted.
	 */
	protected final String parseStringData(ByteBuffer data, int length, String stringDescription, String messageDescription) throws TdpProtocolException {
		if (data.capacity() > length) {
			throw new TdpProtocolException("Wrong data length received for " + stringDescription + " tag from " + messageDescription + " response");
		}
		data.rewind();
		return ByteBufferUtils.byteBufferToString(data);
	}
	
	
	/**
	 * The unsigned read gives 0..255, so a byte of 101 or more is rejected, while 100 is returned
	 * as is.
	 */
	protected final Integer parsePercentageData(ByteBuffer data, String tagDescription, String messageDescription) throws TdpProtocolException {
		int value = parseOneByteData(data, tagDescription, messageDescription);
		if (value >= 0 && value <= 100) {
			return Integer.valueOf(value);
		}
		throw new TdpProtocolException("Unexpected value for " + tagDescription + " data of " + messageDescription + " message (" + value + "). Expected is percentage (0..100).");
	}
	
	protected final ByteBuffer setPercentageData(int value, String tagDescription, String messageDescription) {
		if (value >= 0 && value <= 100) {
			return setOneByteData(value, tagDescription, messageDescription);
		}
		throw new IllegalArgumentException("Unexpected value for " + tagDescription + " data of " + messageDescription + " message (" + value + "). Expected is percentage (0..100).");
	}
	
	/**
	 * Values above 0xFF throw, so 256 is rejected while 255 is stored as the single byte 0xFF.
	 */
	protected final ByteBuffer setOneByteData(int value, String valueDescription, String messageDescription) {
		ByteBuffer data = ByteBuffer.allocate(1);
		if (value > 0xFF) {
			throw new IllegalArgumentException("Value for " + valueDescription + " of " + messageDescription + " does not fit in one byte");
		}
		data.put((byte) value);
		data.rewind();
		return data;
	}
	
	/**
	 * The buffer is sized by countVlqBytes so it holds exactly the VLQ encoding of value; unlike
	 * parseMaxTwoBytesData there is no length check.
	 */
	protected final ByteBuffer setMaxTwoBytesData(int value, String valueDescription, String messageDescription) {
		ByteBuffer data = ByteBuffer.allocate(VlqUtils.countVlqBytes(value));
		data.put(VlqUtils.getVlqBytes(value));
		data.rewind();
		return data;
	}
	
	/**
	 * The maxLength check runs before anything is written, so an over-long string throws instead
	 * of being truncated.
	 */
	protected final ByteBuffer setStringData(String string, int maxLength, String valueDescription, String messageDescription) {
		ByteBuffer data = ByteBuffer.allocate(string.length());
		if (string.length() > maxLength) {
			throw new IllegalArgumentException("String length for " + valueDescription + " of " + messageDescription + " is too long (" + string.length() + "). Max length = " + maxLength);
		}
		data.put(ByteBufferUtils.stringToByteBuffer(string));
		data.rewind();
		return data;
	}
	
	/**
	 * Despite the parameter name, the capacity must equal maxLength exactly.
	 */
	protected final ByteBuffer setByteBufferData(ByteBuffer data, int maxLength, String dataDescription, String messageDescription) {
		if (data.capacity() != maxLength) {
			throw new IllegalArgumentException("Data length for " + dataDescription + " of " + messageDescription + " is incorrect (" + data.capacity() + "). Expected length = " + maxLength);
		}
		data.rewind();
		return data;
	}
	
	
	/**
	 * Rewinding sets the payload back to offset zero so tag parsing starts at the beginning; a
	 * message without data throws.
	 */
	protected final ByteBuffer getMessageData(TdpMessage message) throws TdpProtocolException {
		ByteBuffer data = message.getData();
		if (data == null) {
			throw new TdpProtocolException("No data in message");
		}
		data.rewind();
		return data;
	}
	
	/**
	 * Call this after all expected tags are read; any unread byte fails the message.
	 */
	protected final void checkRemainingData(ByteBuffer data) throws TdpProtocolException {
		if (data.hasRemaining()) {
			throw new TdpProtocolException("Too much data received for message");
		}
	}
	
	
	/**
	 * Responses must carry exactly one address, which matches the factory building every response
	 * with a single-address list.
	 */
	protected final void checkResponse(TdpMessage response, ETdpCommand commandId) throws TdpProtocolException {
		if (response.getMessageType() != ETdpMessageType.RESPONSE) {
			throw new TdpProtocolException("Wrong message type in response (" + response.getMessageType().getName() + ").");
		}
		if (response.getCommand() != commandId) {
			throw new TdpProtocolException("Wrong command id in response (expected = " + commandId.getName() + "; observed = " + response.getCommand().getName() + ")");
		}
		if (response.getAddresses().size() != 1) {
			throw new TdpProtocolException("Wrong number of addresses in response (" + response.getAddresses().size() + "). Should always be 1");
		}
	}
	
	/**
	 * Commands are not checked for address count, since they may target several outputs.
	 */
	protected final void checkCommand(TdpMessage command, ETdpCommand commandId) throws TdpProtocolException {
		if (command.getMessageType() != ETdpMessageType.COMMAND) {
			throw new TdpProtocolException("Wrong message type in command (" + command.getMessageType().getName() + ").");
		}
		if (command.getCommand() != commandId) {
			throw new TdpProtocolException("Wrong command id in command (expected = " + commandId.getName() + "; observed = " + command.getCommand().getName() + ")");
		}
	}
}
