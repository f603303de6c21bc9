/*
 * Encodes and decodes the payload of a notification response as a compact TLV sequence, one entry
 * per notification. Communication-error notifications carry a one-byte error code, and every other
 * notification is a tag with no value. parse first checks that the message answers the
 * notification command. It then walks the TLV entries, maps each id to an ETdpNotification, and
 * builds either a plain TdpNotification or, through parseCommunicationError, a
 * TdpCommunicationError.
 */
package org.selnera.messages;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.selnera.data.TdpCommunicationError;
import org.selnera.data.TdpNotification;
import org.selnera.enums.ETdpCommand;
import org.selnera.enums.ETdpCommunicationError;
import org.selnera.enums.ETdpNotification;
import org.selnera.exception.TdpProtocolException;
import org.selnera.utils.CompactTlvReader;
import org.selnera.utils.CompactTlvWriter;

public final class NotificationResponse {
	private NotificationResponse() {
	}

	public static ByteBuffer createData(final List<TdpNotification> notifications) {
		final TdpFormatter formatter = new TdpFormatter();
		final CompactTlvWriter writer = new CompactTlvWriter(notifications.size() * 2);

		for (final TdpNotification notification : notifications) {
			if (notification.getTag() == ETdpNotification.COMMUNICATION_ERROR) {
				// The cast assumes that any notification tagged COMMUNICATION_ERROR is a
				// TdpCommunicationError instance; any other class throws ClassCastException.
				final TdpCommunicationError communicationErrorNotification = (TdpCommunicationError) notification;
				if (communicationErrorNotification.getCommunicationError() == null) {
					throw new IllegalArgumentException("No data for CommunicationError notification");
				}
				// The error code becomes the entry's single value byte, which
				// parseCommunicationError later reads back and validates.
				writer.add((byte) notification.getTag().getValue(), formatter.setOneByteData(communicationErrorNotification.getCommunicationError().getValue(),
						notification.getTag().getMessage(), "Notification"));
			} else {
				// Other notifications become tag-only entries with null data, so they carry
				// nothing but their id.
				writer.add((byte) notification.getTag().getValue(), null);
			}
		}

		return writer.getData();
	}

	public static List<TdpNotification> parse(final TdpMessage message) throws TdpProtocolException {
		final TdpFormatter formatter = new TdpFormatter();
		final List<TdpNotification> notifications = new ArrayList<>();

		formatter.checkResponse(message, ETdpCommand.NOTIFICATION);

		final ByteBuffer messageData = formatter.getMessageData(message);
		final CompactTlvReader tlvReader = new CompactTlvReader(messageData);

		// Entries are read in wire order and appended as they come, so the returned list keeps
		// that order and keeps duplicates.
		while (tlvReader.next()) {
			final int id = tlvReader.getId();
			final ByteBuffer data = tlvReader.getData();
			final ETdpNotification tag = ETdpNotification.convertValue(id);

			// An unknown id aborts the whole parse, and no partial list is returned.
			if (tag == null) {
				throw new TdpProtocolException("Unexpected tag in data of Notification response");
			} else if (tag == ETdpNotification.COMMUNICATION_ERROR) {
				notifications.add(parseCommunicationError(data));
			} else {
				notifications.add(new TdpNotification(tag));
			}
		}

		return notifications;
	}

	private static TdpCommunicationError parseCommunicationError(final ByteBuffer data) throws TdpProtocolException {
		final TdpCommunicationError notification = new TdpCommunicationError();
		// The entry value must be exactly one byte; an empty or longer value is rejected before it
		// is read.
		if (data.capacity() != 1) {
			throw new TdpProtocolException("Wrong data length received for CommunicationError from Notification response");
		}
		// rewind sets the position to 0, so the byte is read from the start wherever the reader
		// left the position.
		data.rewind();
		final byte value = data.get();
		final ETdpCommunicationError error = ETdpCommunicationError.convertValue(value);
		if (error == null) {
			// toHexString sign-extends a negative byte, so a raw 0x80 is printed as ffffff80.
			throw new TdpProtocolException("Unexpected value (" + Integer.toHexString(value) + ") in data of communication error of Notification response");
		}

		notification.setCommunicationError(error);
		return notification;
	}
}
