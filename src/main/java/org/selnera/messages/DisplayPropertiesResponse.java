/*
 * Builds and parses the data of a DisplayProperties response as a compact TLV list. createData
 * writes the tags in one fixed order through CompactTlvWriter, with TdpFormatter encoding and
 * limit-checking each value. parse reads the tags back in that same order with CompactTlvReader.
 * The reader is advanced only after a tag has been consumed, so each optional tag is tested
 * against the entry left over from the previous check. isTagPresent and getTagData compare the
 * current tag id with the expected one. For MATRIX displays both directions insist on exactly one
 * of RGB colors or fixed color palette.
 */
package org.selnera.messages;

import java.nio.ByteBuffer;

import org.selnera.data.TdpDisplayProperties;
import org.selnera.enums.ETdpCommand;
import org.selnera.enums.ETdpDisplayProperties;
import org.selnera.enums.ETdpDisplayType;
import org.selnera.exception.TdpProtocolException;
import org.selnera.utils.CompactTlvReader;
import org.selnera.utils.CompactTlvWriter;

/**
 * The DisplayProperties response.
 * Returns a compact TLV-list containing all the display's properties
 */
public final class DisplayPropertiesResponse {
	
	/**
	 * Passed as the message name to every formatter call and tag check, so errors name the
	 * DisplayProperties command.
	 */
	private static final String MESSAGENAME = ETdpCommand.DISPLAY_PROPERTIES.getName();
	//Initial capacity of the data ByteBuffer.
	private static final int INITIAL_CAPACITY = 100;

	/**
	 * Only static methods are offered; no instances are made.
	 */
	private DisplayPropertiesResponse() {
		
	}

	/**
	 * Creates the data for a DisplayProperties response.
	 * @param displayProperties to be sent
	 * @return the response data
	 */
	public static ByteBuffer createData(TdpDisplayProperties displayProperties) {

		TdpFormatter formatter = new TdpFormatter();
		// Tags are added in the order parse expects them; reordering these calls would make parse
		// reject the data, because parse reads positionally.
		CompactTlvWriter writer = new CompactTlvWriter(INITIAL_CAPACITY);

		// Protocol version and display type are mandatory one-byte tags and are always the first
		// two entries.
		writer.add((byte)ETdpDisplayProperties.PROTOCOL_VERSION.getValue(),
				formatter.setOneByteData(
						displayProperties.getProtocolVersion(),
						ETdpDisplayProperties.PROTOCOL_VERSION.getDescription(),
						MESSAGENAME));
		writer.add((byte)ETdpDisplayProperties.DISPLAY_TYPE.getValue(),
				formatter.setOneByteData(
						displayProperties.getDisplayType().getValue(),
						ETdpDisplayProperties.DISPLAY_TYPE.getDescription(),
						MESSAGENAME));
		// The 40 and 20 limits given to setStringData match the limits parse passes to
		// parseStringData for the same tags.
		writer.add((byte)ETdpDisplayProperties.SUPPLIER_AND_PRODUCTTYPE.getValue(),
				formatter.setStringData(
						displayProperties.getSupplierAndProductType(),
						40,
						ETdpDisplayProperties.SUPPLIER_AND_PRODUCTTYPE.getDescription(),
						MESSAGENAME));
		writer.add((byte)ETdpDisplayProperties.SERIALNUMBER.getValue(),
				formatter.setStringData(
						displayProperties.getSerialNumber(),
						20,
						ETdpDisplayProperties.SERIALNUMBER.getDescription(),
						MESSAGENAME));
		writer.add((byte)ETdpDisplayProperties.SOFTWARE_VERSION.getValue(),
				formatter.setStringData(
						displayProperties.getSoftwareVersion(),
						20,
						ETdpDisplayProperties.SOFTWARE_VERSION.getDescription(),
						MESSAGENAME));

		// A flag tag with no value: its presence alone means true, and parse sets external
		// lighting only when it finds the tag.
		if (displayProperties.hasExternalLighting()) {
			writer.add((byte)ETdpDisplayProperties.EXTERNAL_LIGHTING.getValue(), null);
		}
	
		// Height and width are written only for MATRIX displays; parse requires them for MATRIX
		// but accepts them for other types as well.
		if (displayProperties.getDisplayType() == ETdpDisplayType.MATRIX) {
			writer.add((byte)ETdpDisplayProperties.DISPLAY_HEIGHT.getValue(),
					formatter.setMaxTwoBytesData(
							displayProperties.getDisplayHeightInPixels(),
							ETdpDisplayProperties.DISPLAY_HEIGHT.getDescription(),
							MESSAGENAME));
			writer.add((byte)ETdpDisplayProperties.DISPLAY_WIDTH.getValue(),
					formatter.setMaxTwoBytesData(
							displayProperties.getDisplayWidthInPixels(),
							ETdpDisplayProperties.DISPLAY_WIDTH.getDescription(),
							MESSAGENAME));
		}
		// A zero count is left out of the list; parse calls the matching setter only when the tag
		// is present.
		if (displayProperties.getNrFixedImages() != 0) {
			writer.add((byte)ETdpDisplayProperties.NR_FIXED_IMAGES.getValue(),
					formatter.setMaxTwoBytesData(
							displayProperties.getNrFixedImages(),
							ETdpDisplayProperties.NR_FIXED_IMAGES.getDescription(),
							MESSAGENAME));
		}
		if (displayProperties.getNrWritableImages() != 0) {
			writer.add((byte)ETdpDisplayProperties.NR_WRITABLE_IMAGES.getValue(),
					formatter.setMaxTwoBytesData(
							displayProperties.getNrWritableImages(),
							ETdpDisplayProperties.NR_WRITABLE_IMAGES.getDescription(),
							MESSAGENAME));
		}
		// The slide show tag carries the number of slide show images; its presence is what parse
		// turns into hasSlideShow true.
		if (displayProperties.hasSlideShow()) {
			writer.add((byte)ETdpDisplayProperties.SLIDE_SHOW.getValue(),
					formatter.setOneByteData(
							displayProperties.getNrSlideShowImages(),
							ETdpDisplayProperties.SLIDE_SHOW.getDescription(),
							MESSAGENAME));
		}

		// Checked before either color tag is written; for non-MATRIX types no such rule applies,
		// so both, one or neither may be sent.
		if (displayProperties.getDisplayType() == ETdpDisplayType.MATRIX) {
			if ((displayProperties.getRgbColors() == null) &&
				(displayProperties.getFixedColorPalette() == null)) {
				throw new IllegalArgumentException("Display properties must contain data for RGB_COLORS or FIXED_COLOR_PALETTE when display type = MATRIXE" +
					", neither is present");
			} else if ((displayProperties.getRgbColors() != null) &&
					   (displayProperties.getFixedColorPalette() != null)) {
					throw new IllegalArgumentException("Display properties must contain data for RGB_COLORS or FIXED_COLOR_PALETTE when display type = MATRIX" +
							", both are present");
			}
		}
		// The 3 passed here is the same value parse gives parseByteBufferData for this tag.
		if (displayProperties.getRgbColors() != null) {
			writer.add((byte)ETdpDisplayProperties.RGB_COLORS.getValue(),
					formatter.setByteBufferData(
							displayProperties.getRgbColors(),
							3,
							ETdpDisplayProperties.RGB_COLORS.getDescription(),
							MESSAGENAME));
		}
		// The palette length is checked by setFixedColorPaletteData, which rejects lengths that
		// are not a multiple of 3.
		if (displayProperties.getFixedColorPalette() != null) {
			writer.add((byte)ETdpDisplayProperties.FIXED_COLOR_PALETTE.getValue(),
					setFixedColorPaletteData(displayProperties.getFixedColorPalette()));
		}

		// PNG support is another value-less flag and is written last, matching the last check in
		// parse.
		if (displayProperties.isPngSupported()) {
			writer.add((byte)ETdpDisplayProperties.PNG_SUPPORTED.getValue(), null);
		}
		
		return writer.getData();
		
	}
	
	/**
	 * Parses the data for a DisplayProperties response.
	 * @param displayPropertiesResponseMessage message to be parsed
	 * @return a TdpDisplayProperties object representing the contents of the data
	 * @throws TdpProtocolException
	 */
	public static TdpDisplayProperties parse(TdpMessage displayPropertiesResponseMessage)
		throws TdpProtocolException {

		TdpDisplayProperties displayProperties = new TdpDisplayProperties();
		TdpFormatter formatter = new TdpFormatter();

		formatter.checkResponse(displayPropertiesResponseMessage, ETdpCommand.DISPLAY_PROPERTIES);

		ByteBuffer messageData = formatter.getMessageData(displayPropertiesResponseMessage);
		
		ByteBuffer data;
		// The reader must be moved onto the first entry before any tag is checked, and again after
		// each mandatory tag before the next one is read.
		CompactTlvReader tlvReader = new CompactTlvReader(messageData);

		// start reading the tlv-list
		tlvReader.next();
		
		// protocol_version
		data = getTagData(tlvReader, ETdpDisplayProperties.PROTOCOL_VERSION.getValue(),
				ETdpDisplayProperties.PROTOCOL_VERSION.getDescription(),
				MESSAGENAME, true);
		// Mandatory tags use mandatory true, so a different tag in this position throws instead of
		// returning null.
		displayProperties.setProtocolVersion(formatter.parseOneByteData(data,
				ETdpDisplayProperties.PROTOCOL_VERSION.getDescription(),
				MESSAGENAME));

		// display_type
		tlvReader.next();
		data = getTagData(tlvReader, ETdpDisplayProperties.DISPLAY_TYPE.getValue(),
				ETdpDisplayProperties.DISPLAY_TYPE.getDescription(),
				MESSAGENAME, true);

		// The display type is parsed into the enum here because the later height, width and color
		// checks depend on whether it is MATRIX.
		displayProperties.setDisplayType(parseDisplayTypeData(data,
				ETdpDisplayProperties.DISPLAY_TYPE.getDescription(),
				MESSAGENAME));

		// supplier_and_producttype
		tlvReader.next();
		data = getTagData(tlvReader, ETdpDisplayProperties.SUPPLIER_AND_PRODUCTTYPE.getValue(),
				ETdpDisplayProperties.SUPPLIER_AND_PRODUCTTYPE.getDescription(),
				MESSAGENAME, true);
		displayProperties.setSupplierAndProductType(formatter.parseStringData(data,
				40,
				ETdpDisplayProperties.SUPPLIER_AND_PRODUCTTYPE.getDescription(),
				MESSAGENAME));

		// serialnumber
		tlvReader.next();
		data = getTagData(tlvReader, ETdpDisplayProperties.SERIALNUMBER.getValue(),
				ETdpDisplayProperties.SERIALNUMBER.getDescription(),
				MESSAGENAME, true);
		displayProperties.setSerialNumber(formatter.parseStringData(data,
				20,
				ETdpDisplayProperties.SERIALNUMBER.getDescription(),
				MESSAGENAME));

		// software_version
		tlvReader.next();
		data = getTagData(tlvReader, ETdpDisplayProperties.SOFTWARE_VERSION.getValue(),
				ETdpDisplayProperties.SOFTWARE_VERSION.getDescription(),
				MESSAGENAME, true);
		displayProperties.setSoftwareVersion(formatter.parseStringData(data,
				20,
				ETdpDisplayProperties.SOFTWARE_VERSION.getDescription(),
				MESSAGENAME));

		// external_lighting
		tlvReader.next();
		// Example: if the entry after software version is DISPLAY_HEIGHT, this returns false and
		// the reader is not advanced, so the height check below sees that same entry.
		if (isTagPresent(tlvReader, ETdpDisplayProperties.EXTERNAL_LIGHTING.getValue(),
				ETdpDisplayProperties.EXTERNAL_LIGHTING.getDescription(),
				MESSAGENAME, false)) {
			displayProperties.setExternalLighting(true);
			tlvReader.next();
		}

		// display_height
		data = getTagData(tlvReader, ETdpDisplayProperties.DISPLAY_HEIGHT.getValue(),
				ETdpDisplayProperties.DISPLAY_HEIGHT.getDescription(),
				MESSAGENAME, false);
		
		// Height absent is allowed only when the type is not MATRIX; in that case the reader stays
		// on the current entry for the width check.
		if (data != null) {
			displayProperties.setDisplayHeightInPixels(formatter.parseMaxTwoBytesData(data,
					ETdpDisplayProperties.DISPLAY_HEIGHT.getDescription(),
					MESSAGENAME));
			tlvReader.next();
		} else if (displayProperties.getDisplayType() == ETdpDisplayType.MATRIX) {
			throw new TdpProtocolException("Display properties must contain data for display height when display type = MATRIX");
		}
			
		// display_width
		data = getTagData(tlvReader, ETdpDisplayProperties.DISPLAY_WIDTH.getValue(),
				ETdpDisplayProperties.DISPLAY_WIDTH.getDescription(),
				MESSAGENAME, false);
		if (data != null) {
			displayProperties.setDisplayWidthInPixels(formatter.parseMaxTwoBytesData(data,
					ETdpDisplayProperties.DISPLAY_WIDTH.getDescription(),
					MESSAGENAME));
			tlvReader.next();
		} else if (displayProperties.getDisplayType() == ETdpDisplayType.MATRIX) {
			throw new TdpProtocolException("Display properties must contain data for display width when display type = MATRIX");
		}

		// nr_fixed_images
		data = getTagData(tlvReader, ETdpDisplayProperties.NR_FIXED_IMAGES.getValue(),
				ETdpDisplayProperties.NR_FIXED_IMAGES.getDescription(),
				MESSAGENAME, false);

		// The fixed-image count is optional for all types; when absent the field keeps whatever
		// value the new TdpDisplayProperties starts with.
		if (data != null) {
			displayProperties.setNrFixedImages(formatter.parseMaxTwoBytesData(data,
					ETdpDisplayProperties.NR_FIXED_IMAGES.getDescription(),
					MESSAGENAME));
			tlvReader.next();
		}

		// nr_writable_images
		data = getTagData(tlvReader, ETdpDisplayProperties.NR_WRITABLE_IMAGES.getValue(),
				ETdpDisplayProperties.NR_WRITABLE_IMAGES.getDescription(),
				MESSAGENAME, false);
		if (data != null) {
			displayProperties.setNrWritableImages(formatter.parseMaxTwoBytesData(data,
					ETdpDisplayProperties.NR_WRITABLE_IMAGES.getDescription(),
					MESSAGENAME));
			tlvReader.next();
		}

		// slide_show
		data = getTagData(tlvReader, ETdpDisplayProperties.SLIDE_SHOW.getValue(),
				ETdpDisplayProperties.SLIDE_SHOW.getDescription(),
				MESSAGENAME, false);
		// The slide show flag is derived from the tag's presence and the image count from its
		// one-byte value.
		if (data != null) {
			displayProperties.setSlideShow(true);
			displayProperties.setNrSlideShowImages(formatter.parseOneByteData(data,
					ETdpDisplayProperties.SLIDE_SHOW.getDescription(),
					MESSAGENAME));
			tlvReader.next();
		}

		// rgb_colors
		data = getTagData(tlvReader, ETdpDisplayProperties.RGB_COLORS.getValue(),
				ETdpDisplayProperties.RGB_COLORS.getDescription(),
				MESSAGENAME, false);
		if (data != null) {
			displayProperties.setRgbColors(formatter.parseByteBufferData(data,
					3,
					ETdpDisplayProperties.RGB_COLORS.getDescription(),
					MESSAGENAME));
			tlvReader.next();
		}

		// fixed_color_palette
		data = getTagData(tlvReader, ETdpDisplayProperties.FIXED_COLOR_PALETTE.getValue(),
				ETdpDisplayProperties.FIXED_COLOR_PALETTE.getDescription(),
				MESSAGENAME, false);
		// The palette buffer is accepted only if its length is a multiple of 3; otherwise
		// parseFixedColorPaletteData throws.
		if (data != null) {
			displayProperties.setFixedColorPalette(parseFixedColorPaletteData(data));
		    tlvReader.next();
		}

		// Run after both color tags have been read, because both must be known to detect the
		// neither and both cases; unlike createData this throws TdpProtocolException.
		if (displayProperties.getDisplayType() == ETdpDisplayType.MATRIX) {
			if ((displayProperties.getRgbColors() == null) &&
				(displayProperties.getFixedColorPalette() == null)) {
				throw new TdpProtocolException("Display properties must contain data for RGB_COLORS or FIXED_COLOR_PALETTE when display type = MATRIX" +
					", neither is present");
			} else if ((displayProperties.getRgbColors() != null) &&
					   (displayProperties.getFixedColorPalette() != null)) {
					throw new TdpProtocolException("Display properties must contain data for RGB_COLORS or FIXED_COLOR_PALETTE when display type = MATRIX" +
							", both are present");
			}
		}
		
		// png_supported
		if (isTagPresent(tlvReader, ETdpDisplayProperties.PNG_SUPPORTED.getValue(),
				ETdpDisplayProperties.PNG_SUPPORTED.getDescription(),
				MESSAGENAME, false)) {
			// The reader is not advanced after this last tag.
			displayProperties.setPngSupported(true);
		}

		// The final check is given the whole message buffer, not a single tag's data.
		formatter.checkRemainingData(messageData);

		return displayProperties;
		
	}

	/**
	 * If the tag is in the tlv-reader gets the data for the tag
	 * @param tlvReader
	 * @param expectedTagId the id of the expected tag
	 * @param expectedTagDescription the name of the tag
	 * @param commandName the name of the command/response
	 * @param mandatory tag is mandatory (true) or optional (false)
	 * @return data for the tag or null if tag is not present
	 */
	protected static ByteBuffer getTagData(CompactTlvReader tlvReader, 
			int expectedTagId, String expectedTagDescription,
			String commandName, boolean mandatory) 
			throws TdpProtocolException {
		
		// A mandatory tag that does not match throws inside isTagPresent, so null is returned only
		// for an absent optional tag.
		if (isTagPresent(tlvReader, expectedTagId, expectedTagDescription,
								commandName, mandatory)) {
			return tlvReader.getData();
		}
		
		return null;
	}

	/**
	 * Checks if a tag is in the tlv-reader
	 * @param tlvReader
	 * @param expectedTagId the id of the expected tag
	 * @param expectedTagDescription the name of the tag
	 * @param commandName the name of the command/response
	 * @param mandatory tag is mandatory (true) or optional (false)
	 * @return tag is present (true) or not (false)
	 */
	protected static boolean isTagPresent(CompactTlvReader tlvReader, int expectedTagId,
											String expectedTagDescription,
											String commandName, boolean mandatory)
			throws TdpProtocolException {

		// Reads the id of the reader's current entry without advancing it; callers decide when to
		// move on.
		int id = tlvReader.getId();
		ETdpDisplayProperties tag = ETdpDisplayProperties.convertValue(id);
		
		// An id that ETdpDisplayProperties does not know fails even while an optional tag is being
		// looked for, so any unrecognized tag anywhere in the list rejects the whole message.
		if (tag == null) {
			throw new TdpProtocolException("Unknown tag in data of " + commandName + " message");
		} else if (tag.getValue() != expectedTagId) {
			// Example: while expecting NR_FIXED_IMAGES with SLIDE_SHOW current, an optional check
			// returns false and a mandatory one throws.
			if (mandatory) {
				throw new TdpProtocolException("Mandatory tag " +
						expectedTagDescription +
						" missing in data of " + commandName + " message");
			}
			
			return false;
		}

		return true;
		
	}
	
	/**
	 * Turns the one-byte display type value into the enum and throws if the value maps to no
	 * display type.
	 */
	private static ETdpDisplayType parseDisplayTypeData(ByteBuffer data,
			String tagDescription, String messageDescription) throws TdpProtocolException {

		TdpFormatter formatter = new TdpFormatter();
		ETdpDisplayType displayType = ETdpDisplayType.convertValue(
				formatter.parseOneByteData(data, tagDescription,
						messageDescription));
		
		if (displayType != null) {
			return displayType;
		}

		throw new TdpProtocolException("Unknown value for DisplayType in DisplayProperties response");
	}
	
	/**
	 * Uses the buffer's capacity as the length: 6 bytes are accepted, 7 are rejected. The same
	 * buffer is returned unchanged.
	 */
	private static ByteBuffer parseFixedColorPaletteData(ByteBuffer data)
			throws TdpProtocolException {
		
		if ((data.capacity() % 3) == 0) {
			return data;
		}

		throw new TdpProtocolException("Wrong data length received for FixedColorPalette tag from DisplayProperties response" +
										" (must be multiple of 3)");
	}

	/**
	 * Applies the same multiple-of-3 rule to outgoing data but throws IllegalArgumentException, as
	 * createData does for caller errors.
	 */
	private static ByteBuffer setFixedColorPaletteData(ByteBuffer fixedColorPalette) {
		
		if ((fixedColorPalette.capacity() % 3) == 0) {
			return fixedColorPalette;
		}

		throw new IllegalArgumentException("Wrong data length for FixedColorPalette tag of DisplayProperties command");

	}
	
}
