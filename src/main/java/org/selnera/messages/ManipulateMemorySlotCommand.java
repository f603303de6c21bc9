/*
 * Encodes and decodes the payload of the manipulate-memory-slot message as a sequence of compact
 * TLV entries, one entry per image operation. createData walks the operation list in order and
 * writes each operation as a tag plus a value built by one of the get...Data helpers. parse
 * reverses this: it requires the first entry to be the initialize-working-memory tag, then turns
 * each later entry into an operation through parseData. Numeric fields are VLQ-encoded. The
 * load-image entry also carries a one-byte image type, followed by the raw image bytes that fill
 * the rest of the entry.
 */
package org.selnera.messages;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.selnera.data.IImageOperation;
import org.selnera.data.TdpClearRectangle;
import org.selnera.data.TdpCopyImage;
import org.selnera.data.TdpInitializeWorkingMemory;
import org.selnera.data.TdpLoadImage;
import org.selnera.data.TdpManipulateMemorySlot;
import org.selnera.data.TdpStoreImage;
import org.selnera.enums.ETdpCommand;
import org.selnera.enums.ETdpImageType;
import org.selnera.enums.ETdpManipulateMemorySlot;
import org.selnera.exception.TdpProtocolException;
import org.selnera.utils.ByteBufferUtils;
import org.selnera.utils.CompactTlvReader;
import org.selnera.utils.CompactTlvWriter;
import org.selnera.utils.VlqUtils;

public final class ManipulateMemorySlotCommand {
	private static final String MESSAGENAME = ETdpCommand.MANIPULATE_MEMORY_SLOT.getName();
	private static final int INITIAL_CAPACITY = 2000;

	private ManipulateMemorySlotCommand() {
	}

	/**
	 * Operations are written in list order with no check of which one comes first. For parse to
	 * accept the result, the first operation must be an initialize-working-memory one.
	 */
	public static ByteBuffer createData(final TdpManipulateMemorySlot manipulateMemorySlot) {
		final CompactTlvWriter writer = new CompactTlvWriter(INITIAL_CAPACITY);

		final List<IImageOperation> operations = manipulateMemorySlot.getOperations();
		for (final IImageOperation operation : operations) {
			// Each case casts the operation to the concrete class that matches its reported type,
			// so an operation whose getType disagrees with its class fails with
			// ClassCastException.
			switch (operation.getType()) {
			case INITIALIZE_WORKING_MEMORY:
				writer.add((byte) ETdpManipulateMemorySlot.INITIALIZE_WORKING_MEMORY.getValue(),
						getInitializeWorkingMemoryData((TdpInitializeWorkingMemory) operation));
				break;
			case CLEAR_RECTANGLE:
				writer.add((byte) ETdpManipulateMemorySlot.CLEAR_RECTANGLE.getValue(),
						getClearRectangleData((TdpClearRectangle) operation));
				break;
			case LOAD_IMAGE:
				writer.add((byte) ETdpManipulateMemorySlot.LOAD_IMAGE.getValue(), getLoadImageData((TdpLoadImage) operation));
				break;
			case COPY_IMAGE:
				writer.add((byte) ETdpManipulateMemorySlot.COPY_IMAGE.getValue(), getCopyImageData((TdpCopyImage) operation));
				break;
			case STORE_IMAGE:
				writer.add((byte) ETdpManipulateMemorySlot.STORE_IMAGE.getValue(), getStoreImageData((TdpStoreImage) operation));
				break;

			default:
				throw new IllegalStateException("Unknown operationType: " + operation.getType());
			}
		}

		return writer.getData();
	}

	public static TdpManipulateMemorySlot parse(final TdpMessage message) throws TdpProtocolException {
		final TdpFormatter formatter = new TdpFormatter();
		final TdpManipulateMemorySlot manipulateSlot = new TdpManipulateMemorySlot();

		formatter.checkCommand(message, ETdpCommand.MANIPULATE_MEMORY_SLOT);

		final ByteBuffer messageData = formatter.getMessageData(message);
		final CompactTlvReader tlvReader = new CompactTlvReader(messageData);

		// The first entry is read without looking at next's result. Because getTagData is called
		// with mandatory set to true, it either throws or returns data, never null, so the first
		// operation is always an initialize-working-memory one.
		tlvReader.next();
		List<IImageOperation> operations = new ArrayList<>();
		ByteBuffer tagData = getTagData(tlvReader, ETdpManipulateMemorySlot.INITIALIZE_WORKING_MEMORY.getValue(),
				ETdpManipulateMemorySlot.INITIALIZE_WORKING_MEMORY.getDescription(), MESSAGENAME, true);
		operations.add(parseInitializeWorkingMemoryData(tagData));

		// Later entries may come in any order and may repeat, including further
		// initialize-working-memory entries, since parseData accepts every tag.
		while (tlvReader.next()) {
			final int id = tlvReader.getId();
			// convertValue yields null for an id it does not know, and parseData turns that null
			// into a TdpProtocolException.
			final ETdpManipulateMemorySlot tag = ETdpManipulateMemorySlot.convertValue(id);
			tagData = tlvReader.getData();
			operations.add(parseData(tag, tagData));
		}

		manipulateSlot.setOperations(operations);

		// The leftover-data check runs on the message buffer only after every TLV entry has been
		// consumed.
		formatter.checkRemainingData(messageData);
		return manipulateSlot;
	}

	private static IImageOperation parseData(final ETdpManipulateMemorySlot tag, final ByteBuffer data) throws TdpProtocolException {
		if (tag == null) {
			throw new TdpProtocolException("Unknown tag in data of " + MESSAGENAME + " message");
		}
		switch (tag) {
		case INITIALIZE_WORKING_MEMORY:
			return parseInitializeWorkingMemoryData(data);
		case CLEAR_RECTANGLE:
			return parseClearRectangleData(data);
		case COPY_IMAGE:
			return parseCopyImageData(data);
		case LOAD_IMAGE:
			return parseLoadImageData(data);
		case STORE_IMAGE:
			return parseStoreImageData(data);
		default:
			throw new IllegalStateException("Unknown tag: " + tag);

		}
	}

	/**
	 * Returns null only when mandatory is false and the current entry carries a known tag other
	 * than the expected one; in every other case it either returns the entry's data or throws.
	 */
	protected static ByteBuffer getTagData(final CompactTlvReader tlvReader, final int expectedTagId, final String expectedTagDescription,
			final String commandName, final boolean mandatory) throws TdpProtocolException {
		if (isTagPresent(tlvReader, expectedTagId, expectedTagDescription, commandName, mandatory)) {
			return tlvReader.getData();
		} else {
			return null;
		}

	}

	/**
	 * There are three outcomes. An unknown id always throws, whatever mandatory is. A known id
	 * other than the expected one throws when mandatory is true and returns false otherwise. A
	 * match returns true. For example, a current CLEAR_RECTANGLE entry checked for
	 * INITIALIZE_WORKING_MEMORY with mandatory false returns false.
	 */
	protected static boolean isTagPresent(final CompactTlvReader tlvReader, final int expectedTagId, final String expectedTagDescription,
			final String commandName, final boolean mandatory) throws TdpProtocolException {
		final int id = tlvReader.getId();
		final ETdpManipulateMemorySlot tag = ETdpManipulateMemorySlot.convertValue(id);
		if (tag == null) {
			throw new TdpProtocolException("Unknown tag in data of " + commandName + " message");

		} else if (tag.getValue() != expectedTagId) {
			if (mandatory) {
				throw new TdpProtocolException("Mandatory tag " + expectedTagDescription + " missing in data of " + commandName + " message");
			} else {
				return false;
			}
		}
		return true;

	}

	/**
	 * Width is read before height, the same order in which getInitializeWorkingMemoryData writes
	 * them.
	 */
	private static TdpInitializeWorkingMemory parseInitializeWorkingMemoryData(final ByteBuffer data) throws TdpProtocolException {
		final TdpInitializeWorkingMemory initializeMemory = new TdpInitializeWorkingMemory();

		initializeMemory.setWidth(VlqUtils.parseVlqData(data));
		initializeMemory.setHeight(VlqUtils.parseVlqData(data));
		return initializeMemory;
	}

	/**
	 * Reads the fields in the order left, top, width, height, matching getClearRectangleData.
	 */
	private static TdpClearRectangle parseClearRectangleData(final ByteBuffer data) throws TdpProtocolException {
		final TdpClearRectangle clearRectangle = new TdpClearRectangle();

		clearRectangle.setLeft(VlqUtils.parseVlqData(data));
		clearRectangle.setTop(VlqUtils.parseVlqData(data));
		clearRectangle.setWidth(VlqUtils.parseVlqData(data));
		clearRectangle.setHeight(VlqUtils.parseVlqData(data));
		return clearRectangle;
	}

	private static TdpLoadImage parseLoadImageData(final ByteBuffer data) throws TdpProtocolException {
		final TdpLoadImage loadImage = new TdpLoadImage();

		loadImage.setLeft(VlqUtils.parseVlqData(data));
		loadImage.setTop(VlqUtils.parseVlqData(data));
		loadImage.setImageType(parseImageTypeData(data));
		// The image takes every byte from the current position up to the buffer's capacity. For
		// example, a 10-byte entry with a one-byte left, a one-byte top and the type byte leaves 7
		// image bytes.
		final byte[] remainingData = new byte[data.capacity() - data.position()];
		data.get(remainingData);
		loadImage.setImage(remainingData);
		return loadImage;
	}

	/**
	 * Reads the fields in the order left, top, memory slot, matching getCopyImageData.
	 */
	private static TdpCopyImage parseCopyImageData(final ByteBuffer data) throws TdpProtocolException {
		final TdpCopyImage copyImage = new TdpCopyImage();

		copyImage.setLeft(VlqUtils.parseVlqData(data));
		copyImage.setTop(VlqUtils.parseVlqData(data));
		copyImage.setMemorySlot(VlqUtils.parseVlqData(data));
		return copyImage;
	}

	private static TdpStoreImage parseStoreImageData(final ByteBuffer data) throws TdpProtocolException {
		final TdpStoreImage storeImage = new TdpStoreImage();

		storeImage.setMemorySlot(VlqUtils.parseVlqData(data));
		return storeImage;
	}

	/**
	 * The image type is a single raw byte, and a value that convertValue does not recognise
	 * throws.
	 */
	private static ETdpImageType parseImageTypeData(final ByteBuffer data) throws TdpProtocolException {
		final ETdpImageType imageType = ETdpImageType.convertValue(data.get());
		if (imageType != null) {
			return imageType;
		} else {
			throw new TdpProtocolException("Unknown value for ImageType in LoadImage of ManipulateWorkingMemory command");
		}

	}

	/**
	 * The buffer sizes in these builders allow five bytes per VLQ value, here 10 for two values.
	 * Putting more bytes than fit throws BufferOverflowException, and truncateAtCurrentPosition
	 * cuts the result down to the bytes actually written.
	 */
	private static ByteBuffer getInitializeWorkingMemoryData(final TdpInitializeWorkingMemory initializeMemory) {
		final ByteBuffer data = ByteBuffer.allocate(10);
		data.put(VlqUtils.getVlqBytes(initializeMemory.getWidth()));
		data.put(VlqUtils.getVlqBytes(initializeMemory.getHeight()));
		return ByteBufferUtils.truncateAtCurrentPosition(data);
	}

	private static ByteBuffer getClearRectangleData(final TdpClearRectangle clearRectangle) {
		final ByteBuffer data = ByteBuffer.allocate(20);
		data.put(VlqUtils.getVlqBytes(clearRectangle.getLeft()));
		data.put(VlqUtils.getVlqBytes(clearRectangle.getTop()));
		data.put(VlqUtils.getVlqBytes(clearRectangle.getWidth()));
		data.put(VlqUtils.getVlqBytes(clearRectangle.getHeight()));
		return ByteBufferUtils.truncateAtCurrentPosition(data);
	}

	/**
	 * The 11 extra bytes are five for each of the two VLQ coordinates plus one for the image-type
	 * byte, so a 100-byte image gets a 111-byte buffer before truncation.
	 */
	private static ByteBuffer getLoadImageData(final TdpLoadImage loadImage) {
		final TdpFormatter formatter = new TdpFormatter();
		final byte[] image = loadImage.getImage();
		final ByteBuffer data = ByteBuffer.allocate(11 + image.length);
		data.put(VlqUtils.getVlqBytes(loadImage.getLeft()));
		data.put(VlqUtils.getVlqBytes(loadImage.getTop()));
		data.put(formatter.setOneByteData(loadImage.getImageType().getValue(), loadImage.getImageType().getDescription(), MESSAGENAME));
		data.put(image);
		return ByteBufferUtils.truncateAtCurrentPosition(data);
	}

	private static ByteBuffer getCopyImageData(final TdpCopyImage copyImage) {
		// Fifteen bytes cover three VLQ values: left, top and memory slot.
		final ByteBuffer data = ByteBuffer.allocate(15);
		data.put(VlqUtils.getVlqBytes(copyImage.getLeft()));
		data.put(VlqUtils.getVlqBytes(copyImage.getTop()));
		data.put(VlqUtils.getVlqBytes(copyImage.getMemorySlot()));
		return ByteBufferUtils.truncateAtCurrentPosition(data);
	}

	private static ByteBuffer getStoreImageData(final TdpStoreImage storeImage) {
		final ByteBuffer data = ByteBuffer.allocate(5);
		data.put(VlqUtils.getVlqBytes(storeImage.getMemorySlot()));
		return ByteBufferUtils.truncateAtCurrentPosition(data);
	}

}
