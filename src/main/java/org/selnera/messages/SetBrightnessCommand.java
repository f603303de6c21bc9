/*
 * Encodes and decodes the payload of the set-brightness command, a table of eleven percentage
 * bytes. createData checks the table size, validates each value and packs the values in list
 * order. parse confirms that the message is that command, checks the payload length and reads each
 * byte into a list held by a TdpBrightnessTable. Both directions accept only 0 to 100 per entry,
 * but building throws IllegalArgumentException while parsing throws TdpProtocolException.
 */
package org.selnera.messages;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.selnera.data.TdpBrightnessTable;
import org.selnera.enums.ETdpCommand;
import org.selnera.exception.TdpProtocolException;

public final class SetBrightnessCommand {
	/**
	 * Fixed table length, used by the size checks in both createData and parse.
	 */
	private static final int NR_ENTRIES = 11;

	private SetBrightnessCommand() {
	}

	public static ByteBuffer createData(final TdpBrightnessTable brightnessTable) {
		final ByteBuffer tableData = ByteBuffer.allocate(NR_ENTRIES);

		// Entries must be 0% - 100% with increments of 10%
		if (brightnessTable.getBrightnessTable().size() != NR_ENTRIES) {
			throw new IllegalArgumentException("The brightness table must contain exactly 11 entries (0% - 100% with increments of 10%)");
		}

		for (final Integer entry : brightnessTable.getBrightnessTable()) {
			// Each entry becomes a one-byte buffer whose content is copied in, so list index i
			// ends up at byte i.
			tableData.put(setBrightnessPercentage(entry));
		}
		return tableData;
	}

	public static TdpBrightnessTable parse(final TdpMessage message) throws TdpProtocolException {
		final TdpFormatter formatter = new TdpFormatter();
		final TdpBrightnessTable brightnessTable = new TdpBrightnessTable();
		final ArrayList<Integer> brightnessList = new ArrayList<>();

		formatter.checkCommand(message, ETdpCommand.SET_BRIGHTNESS);

		final ByteBuffer data = formatter.getMessageData(message);
		// Checking the length first makes a short payload fail with TdpProtocolException rather
		// than a buffer underflow inside the loop.
		if (data.capacity() != NR_ENTRIES) {
			throw new TdpProtocolException("The brightness table must contain exactly 11 entries (0% - 100% with increments of 10%)");
		}

		// Entries must be 0% - 100% with increments of 10%
		for (int i = 0; i < NR_ENTRIES; i++) {
			brightnessList.add(parseBrightnessPercentage(data));
		}

		brightnessTable.setBrightnessTable(brightnessList);
		formatter.checkRemainingData(data);
		return brightnessTable;
	}

	private static int parseBrightnessPercentage(final ByteBuffer data) throws TdpProtocolException {
		// get returns a signed byte, so raw values 0x80 to 0xFF arrive as negative numbers and
		// fail the range check.
		final int percentage = data.get();
		if (percentage >= 0 && percentage <= 100) {
			return percentage;
		} else {
			throw new TdpProtocolException("Incorrect value. The entries in the brightness table indicate a percentage. Value must be between [0 - 100]");
		}

	}

	private static ByteBuffer setBrightnessPercentage(final int percentage) {
		final TdpFormatter formatter = new TdpFormatter();

		if (percentage >= 0 && percentage <= 100) {
			return formatter.setOneByteData(percentage, "brightness percentage", ETdpCommand.SET_BRIGHTNESS.getName());
		} else {
			throw new IllegalArgumentException("Incorrect value. The values in the brightness table indicate a percentage. Value must be between [0 - 100]");
		}

	}
}
