/*
 * Encodes and decodes the set-text message payload: a one-byte line count, then for each line an
 * alignment tag with a one-byte alignment value and a text tag with a VLQ character count and the
 * ASCII text. createData checks the line list and writes each line's text through setTextData.
 * parse reads the same layout back, enforcing the tag order, the 255-character row limit and
 * ASCII-only text, then checks for leftover data. Both directions share a per-thread ASCII
 * encoder.
 */
package org.selnera.messages;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.selnera.data.TdpSetText;
import org.selnera.enums.ETdpCommand;
import org.selnera.enums.ETdpSetText;
import org.selnera.enums.ETdpTextAlignment;
import org.selnera.exception.TdpProtocolException;
import org.selnera.utils.VlqUtils;

public final class SetTextCommand {
	/**
	 * Both limits are 255 so that the line count fits in one unsigned byte.
	 */
	public static final int MAX_CHARACTERS_ROW = 255;
	public static final int MAX_ROWS = 255;

	private static final String MESSAGENAME = ETdpCommand.SET_TEXT.getName();
	private static final int INITIAL_CAPACITY = 50;

	/**
	 * CharsetEncoder keeps internal state and is not safe for concurrent use, so each thread gets
	 * its own instance.
	 */
	private static final ThreadLocal<CharsetEncoder> ASCII_ENCODER = ThreadLocal.withInitial(StandardCharsets.US_ASCII::newEncoder);

	private SetTextCommand() {
	}

	public static ByteBuffer createData(final TdpSetText setText) {

		if (setText.getLines() == null) {
			throw new IllegalArgumentException("Lines is mandatory in SetText command");
		}
		if (setText.getLines().size() > MAX_ROWS) {
			throw new IllegalArgumentException("Maximum of " + MAX_ROWS + " Lines allowed in SetText command");
		}

		final TdpFormatter formatter = new TdpFormatter();
		final ByteArrayOutputStream tdpOut = new ByteArrayOutputStream(INITIAL_CAPACITY);

		// Number of lines
		tdpOut.write(setText.getLines().size());

		for (final TdpSetText.TdpTextLine line : setText.getLines()) {
			// Line alignment
			tdpOut.write(ETdpSetText.ALIGNMENT.getValue());
			byte[] alignmentData = formatter.setOneByteData(line.getAlignment().getValue(), ETdpSetText.ALIGNMENT.getDescription(), MESSAGENAME).array();
			tdpOut.write(alignmentData, 0, alignmentData.length);

			// Line text
			tdpOut.write(ETdpSetText.TEXT.getValue());

			byte[] lineData = setTextData(line);
			tdpOut.write(lineData, 0, lineData.length);
		}

		return ByteBuffer.wrap(tdpOut.toByteArray());
	}

	/**
	 * The count written is the String length. For ASCII text this equals the number of encoded
	 * bytes, so "Hi" gives a count of 2 followed by 2 bytes, which is how parse knows how many
	 * bytes to read back.
	 */
	private static byte[] setTextData(final TdpSetText.TdpTextLine line) {
		if (line.getText() == null) {
			throw new IllegalArgumentException("Text is mandatory in SetText command");
		}

		final TdpFormatter formatter = new TdpFormatter();
		final ByteArrayOutputStream tdpOut = new ByteArrayOutputStream(INITIAL_CAPACITY);

		if (!ASCII_ENCODER.get().canEncode(line.getText())) {
			throw new IllegalArgumentException("Text line contains non-ASCII characters");
		}

		byte[] nrOfChars = VlqUtils.getVlqBytes(line.getText().length()).array();
		tdpOut.write(nrOfChars, 0, nrOfChars.length);

		byte[] text = formatter.setStringData(line.getText(), MAX_CHARACTERS_ROW, ETdpSetText.TEXT.getDescription(), MESSAGENAME).array();
		tdpOut.write(text, 0, text.length);

		return tdpOut.toByteArray();
	}

	public static TdpSetText parse(final TdpMessage message) throws TdpProtocolException {
		final TdpFormatter formatter = new TdpFormatter();
		final TdpSetText setTextCommand = new TdpSetText();

		formatter.checkCommand(message, ETdpCommand.SET_TEXT);

		final ByteBuffer messageData = formatter.getMessageData(message);

		// Line count is an unsigned byte (up to MAX_ROWS)
		int nrOfLines = messageData.get() & 0xFF;

		List<TdpSetText.TdpTextLine> lines = new ArrayList<>();

		for (int i = 0; i < nrOfLines; i++) {
			// Every line must be an alignment entry followed by a text entry. An unknown byte
			// converts to null and fails the same check as a wrong tag.
			ETdpSetText tag = ETdpSetText.convertValue(messageData.get());
			if (ETdpSetText.ALIGNMENT != tag) {
				throw new TdpProtocolException("Mandatory Alignment tag expected in data of SetText message");
			}

			final ETdpTextAlignment alignment = parseTextAlignmentData(messageData);

			tag = ETdpSetText.convertValue(messageData.get());
			if (ETdpSetText.TEXT != tag) {
				throw new TdpProtocolException("Mandatory Text tag expected in data of SetText message");
			}

			int length = VlqUtils.parseVlqData(messageData);

			// An over-long count is rejected before the byte array is allocated, so the allocation
			// never exceeds 255 bytes.
			if (length > MAX_CHARACTERS_ROW) {
				throw new TdpProtocolException("Length of Text line too long of SetText message");
			}

			byte[] textData = new byte[length];
			// If fewer than length bytes remain, ByteBuffer.get throws BufferUnderflowException
			// rather than a TdpProtocolException.
			messageData.get(textData, 0, length);

			// Any byte of 0x80 or above decodes to a non-ASCII character, either a real character
			// or the replacement character, so the ASCII check rejects it.
			if (!ASCII_ENCODER.get().canEncode(new String(textData, StandardCharsets.UTF_8))) {
				throw new TdpProtocolException("Text line contains non-ASCII characters");
			}

			lines.add(new TdpSetText.TdpTextLine(alignment, new String(textData)));
		}

		setTextCommand.setLines(lines);
		formatter.checkRemainingData(messageData);
		return setTextCommand;
	}

	/**
	 * The alignment is one raw byte, and any value that convertValue does not map throws
	 * TdpProtocolException.
	 */
	private static ETdpTextAlignment parseTextAlignmentData(final ByteBuffer data) throws TdpProtocolException {
		final ETdpTextAlignment alignment = ETdpTextAlignment.convertValue(data.get());
		if (alignment != null) {
			return alignment;
		} else {
			throw new TdpProtocolException("Unknown value for Alignment in TdpTextLine of SetText command");
		}

	}
}
