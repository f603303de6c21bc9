/*
 * Turns a status report into a compact TLV data section and reads one back. createData always
 * writes the shown-images tag first, then writes each optional tag only when it has a value, in a
 * fixed order. parse walks a CompactTlvReader in that same order: it requires shown images, and it
 * treats each later tag as optional by comparing the current tag id with the one it expects. The
 * reader only moves on after a tag has been consumed. The helper pairs check their ranges when
 * writing and when reading: heating and cooling must be 0 or 1, and light intensities 0..100.
 */
package org.selnera.messages;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.selnera.data.TdpStatus;
import org.selnera.enums.ETdpCommand;
import org.selnera.enums.ETdpStatus;
import org.selnera.exception.TdpProtocolException;
import org.selnera.utils.ByteBufferUtils;
import org.selnera.utils.CompactTlvReader;
import org.selnera.utils.CompactTlvWriter;
import org.selnera.utils.VlqUtils;

/**
 * This class contains the methods to create the data section of a status response and to parse the data section.
 */
public final class StatusResponse {
	
	/**
	 * Passed, together with each tag's description, to the TdpFormatter helpers and to the tag
	 * lookup, which puts it into its exception messages.
	 */
	private static final String MESSAGENAME = ETdpCommand.STATUS.getName();
	
	/**
	 * Starting capacity handed to the CompactTlvWriter in createData.
	 */
	private static final int INITIAL_CAPACITY = 100;

	private StatusResponse() {
		// private constructor
	}
	
	/**
	 * Creates the data section of a Status response.
	 * 
	 * @param status Status data
	 * @return The data section
	 */
	public static ByteBuffer createData(TdpStatus status) {
		
		TdpFormatter formatter = new TdpFormatter();
		CompactTlvWriter writer = new CompactTlvWriter(INITIAL_CAPACITY);
		
		// Shown images is written unconditionally because parse treats this tag as mandatory. An
		// empty map still produces the tag, with a zero-length value.
		writer.add((byte) ETdpStatus.SHOWN_IMAGES.getValue(),
				setShownImagesData(status.getShownImages()));
				
		// Each optional tag is written only when its value is non-null. The order of these blocks
		// must match the order in which parse looks for the tags.
		if (status.getBrightnessInPercentage() != null) {
			
			writer.add((byte) ETdpStatus.BRIGHTNESS.getValue(), 
					formatter.setPercentageData(status.getBrightnessInPercentage(), 
							ETdpStatus.BRIGHTNESS.getDescription(), MESSAGENAME));			
		}
		
		if (status.getIntensityExternalLighting() != null) {

			writer.add((byte) ETdpStatus.INTENSITY_EXTERNAL_LIGHTING.getValue(),
					formatter.setPercentageData(status.getIntensityExternalLighting(),
							ETdpStatus.INTENSITY_EXTERNAL_LIGHTING.getDescription(), MESSAGENAME));
		}
		
		// For measured light intensity, an empty list means absent, so no tag is written for it.
		if (status.getMeasuredLightIntensity().size() > 0) {

			writer.add((byte) ETdpStatus.MEASURED_LIGHT_INTENSITY.getValue(),
					setMeasuredLightIntensityData(status.getMeasuredLightIntensity()));
		}
		
		if (status.getGpsPosition() != null) {

			// 40 is passed as the size argument of setStringData for the GPS text.
			writer.add((byte) ETdpStatus.GPS_POSITION.getValue(),
					formatter.setStringData(status.getGpsPosition(),
							40, ETdpStatus.GPS_POSITION.getDescription(), MESSAGENAME));
		}
		
		if (status.getTemperature() != null) {

			// Temperature is written with the plain one-byte setter, but parse reads it back
			// through parseOneByteDataSigned.
			writer.add((byte) ETdpStatus.TEMPERATURE.getValue(),
					formatter.setOneByteData(status.getTemperature(), ETdpStatus.TEMPERATURE.getDescription(), MESSAGENAME));
		}
		
		if (status.getHeating() != null) {

			writer.add((byte) ETdpStatus.HEATING.getValue(),
					setHeatingData(status.getHeating(), ETdpStatus.HEATING.getDescription(), MESSAGENAME));
		}

		if (status.getCooling() != null) {

			writer.add((byte) ETdpStatus.COOLING.getValue(),
					setCoolingData(status.getCooling(), ETdpStatus.COOLING.getDescription(), MESSAGENAME));
		}
		
		return writer.getData();
	}

	/**
	 * Parses the data section of a Status response.
	 * 
	 * @param message Status response
	 * @return Status data
	 * @throws TdpProtocolException Thrown when the message has an invalid data format
	 */
	public static TdpStatus parse(TdpMessage message) throws TdpProtocolException {
		
		TdpStatus tdpStatus = new TdpStatus();
		TdpFormatter formatter = new TdpFormatter();
		ByteBuffer tagData;
		
		formatter.checkResponse(message, ETdpCommand.STATUS);
		
		ByteBuffer messageData = formatter.getMessageData(message);
		
		CompactTlvReader tlvReader = new CompactTlvReader(messageData);
		
		// Moves the reader onto the first tag before any check. Later next() calls happen only
		// after a matching tag has been consumed, so an absent optional tag leaves the reader on
		// the same element for the next expectation.
		tlvReader.next();
		
		// Mandatory: if the first tag is not shown images, TdpProtocolException is thrown.
		tagData = getTagData(tlvReader, ETdpStatus.SHOWN_IMAGES.getValue(),
				ETdpStatus.SHOWN_IMAGES.getDescription(), MESSAGENAME, true);
		tdpStatus.setShownImages(parseShownImagesData(tagData));
		
		tlvReader.next();
		
		tagData = getTagData(tlvReader, ETdpStatus.BRIGHTNESS.getValue(),
				ETdpStatus.BRIGHTNESS.getDescription(), MESSAGENAME, false);
		
		if (tagData != null) {
			
			tdpStatus.setBrightnessInPercentage(formatter.parsePercentageData(tagData, 
					ETdpStatus.BRIGHTNESS.getDescription(), MESSAGENAME));
			
			// Advances only on a match. When brightness is absent, the reader stays put and the
			// same tag is tested as external lighting next.
			tlvReader.next();		
		}
		
		tagData = getTagData(tlvReader, ETdpStatus.INTENSITY_EXTERNAL_LIGHTING.getValue(),
				ETdpStatus.INTENSITY_EXTERNAL_LIGHTING.getDescription(), MESSAGENAME, false);
		
		if (tagData != null) {
			
			tdpStatus.setIntensityExternalLighting(formatter.parsePercentageData(tagData, 
					ETdpStatus.INTENSITY_EXTERNAL_LIGHTING.getDescription(), MESSAGENAME));
			
			tlvReader.next();		
		}
		
		tagData = getTagData(tlvReader, ETdpStatus.MEASURED_LIGHT_INTENSITY.getValue(),
				ETdpStatus.MEASURED_LIGHT_INTENSITY.getDescription(), MESSAGENAME, false);
		
		if (tagData != null) {
			
			tdpStatus.setMeasuredLightIntensity(parseMeasuredLightIntensityData(tagData));
			
			tlvReader.next();		
		}
		
		tagData = getTagData(tlvReader, ETdpStatus.GPS_POSITION.getValue(),
				ETdpStatus.GPS_POSITION.getDescription(), MESSAGENAME, false);
		
		if (tagData != null) {
			
			// The tag buffer's capacity is passed as the length, so the whole tag value is read as
			// the GPS string.
			tdpStatus.setGpsPosition(formatter.parseStringData(tagData, tagData.capacity(), 
					ETdpStatus.GPS_POSITION.getDescription(), MESSAGENAME));
			
			tlvReader.next();		
		}
		
		tagData = getTagData(tlvReader, ETdpStatus.TEMPERATURE.getValue(),
				ETdpStatus.TEMPERATURE.getDescription(), MESSAGENAME, false);
		
		if (tagData != null) {
			
			tdpStatus.setTemperature(formatter.parseOneByteDataSigned(tagData, ETdpStatus.TEMPERATURE.getDescription(), MESSAGENAME));
			
			tlvReader.next();		
		}
		
		tagData = getTagData(tlvReader, ETdpStatus.HEATING.getValue(),
				ETdpStatus.HEATING.getDescription(), MESSAGENAME, false);
		
		if (tagData != null) {
			
			tdpStatus.setHeating(parseHeatingData(tagData, ETdpStatus.HEATING.getDescription(), MESSAGENAME));
			
			tlvReader.next();		
		}
		
		tagData = getTagData(tlvReader, ETdpStatus.COOLING.getValue(),
				ETdpStatus.COOLING.getDescription(), MESSAGENAME, false);
		
		if (tagData != null) {
			
			// No next() follows cooling, since it is the last tag parse knows.
			tdpStatus.setCooling(parseCoolingData(tagData, ETdpStatus.COOLING.getDescription(), MESSAGENAME));
		}
		
		// Checks the outer message buffer, not the last tag's value.
		formatter.checkRemainingData(messageData);
		
		return tdpStatus;
	}
	
	/**
	 * Returns the current tag's value buffer when its id matches, or null when an optional tag is
	 * absent. Exceptions from isTagPresent propagate, so a null result always means "optional and
	 * not here".
	 */
	protected static ByteBuffer getTagData(CompactTlvReader tlvReader, int expectedTagId, 
			String expectedTagDescription, String commandName,
			boolean mandatory) throws TdpProtocolException {
		
		ByteBuffer tagData = null;
		
		if (isTagPresent(tlvReader, expectedTagId, expectedTagDescription, commandName, mandatory)) {
			tagData = tlvReader.getData();			
		}
		
		return tagData;
	}
	
	/**
	 * An unknown id throws even when the expected tag is optional. A known but different id throws
	 * when the tag is mandatory and returns false otherwise. Example: expecting BRIGHTNESS while
	 * the reader sits on TEMPERATURE returns false, and parse keeps the reader on TEMPERATURE.
	 */
	protected static boolean isTagPresent(CompactTlvReader tlvReader, int expectedTagId, 
			String expectedTagDescription, String commandName,
			boolean mandatory) throws TdpProtocolException {
		
		ETdpStatus tag = ETdpStatus.convertValue(tlvReader.getId());
		
		if (tag == null) {
			throw new TdpProtocolException("Unknown tag in data of " + commandName + " message");
		}
		
		if (tag.getValue() != expectedTagId) {
			
			if (mandatory) {
				throw new TdpProtocolException("Mandatory tag " + expectedTagDescription + " missing in data of " + commandName + " message");
			} else {
				return false;				
			}
		}
		
		return true;
	}	

	private static Map<Integer, Short> parseShownImagesData(ByteBuffer data) throws TdpProtocolException {
		
		Map<Integer, Short> map = new HashMap<>();
		// Rewinds so the whole value is read from position zero. Each entry is a VLQ slot followed
		// by a two-byte CRC, read with the buffer's byte order.
		data.rewind();
		
		while (data.hasRemaining()) {
			
			int slot = VlqUtils.parseVlqData(data);
			short crc = data.getShort();
			
			// A duplicate slot overwrites the earlier entry. The HashMap does not keep the wire
			// order.
			map.put(slot, crc);
		}
		

		return map;
	}
	
	private static ByteBuffer setShownImagesData(Map<Integer, Short> shownImages) {
		
		// Reserves seven bytes per entry: up to five VLQ bytes for the slot plus two for the CRC,
		// the same five-byte bound the other encoders use. The truncation trims the unused space.
		// For example, slot 3 with any CRC takes three bytes if the slot needs one VLQ byte.
		ByteBuffer shownImagesData = ByteBuffer.allocate(shownImages.size() * 7);
		
		for (Map.Entry<Integer, Short> entry : shownImages.entrySet()) {
			
			Integer slot = entry.getKey();
			Short crc = entry.getValue();
			
			shownImagesData.put(VlqUtils.getVlqBytes(slot));
			shownImagesData.putShort(crc);
		}

		return ByteBufferUtils.truncateAtCurrentPosition(shownImagesData);
	}
	
	private static List<Integer> parseMeasuredLightIntensityData(ByteBuffer data) throws TdpProtocolException {
		
		List<Integer> list = new ArrayList<>();
		// Rewinds so every byte of the tag value is read.
		data.rewind();
		
		while (data.hasRemaining()) {
			
			// The mask turns the byte into 0..255, so the range check below rejects 101..255.
			int value = data.get() & 0xFF;
			
			if (value < 0 || value > 100) {
				throw new TdpProtocolException("Unexpected value for MeasuredLightIntensity data of Status response (" + value + "). Expected is percentage (0..100).");
			} else {
				list.add(value);
			}
		}		

		return list;
	}
	
	private static ByteBuffer setMeasuredLightIntensityData(List<Integer> measuredData) {
		
		// One byte per value; 0..100 fits in a byte.
		ByteBuffer intensityData = ByteBuffer.allocate(measuredData.size());
		
		for (int value : measuredData) {
			
			if (value < 0 || value > 100) {
				// Invalid input on the writing side throws IllegalArgumentException, while parsing
				// throws TdpProtocolException.
				throw new IllegalArgumentException("Unexpected value for measured light intensity data of Status response (" + value + "). Expected is percentage (0..100).");
			} else {				
				intensityData.put((byte) value);
			}			
		}

		return ByteBufferUtils.truncateAtCurrentPosition(intensityData);
	}	

	private static Integer parseHeatingData(ByteBuffer data, String tagDescription, String messageDescription) throws TdpProtocolException {
		
		TdpFormatter formatter = new TdpFormatter();
		
		int value = formatter.parseOneByteData(data, tagDescription, messageDescription);
		
		// Only 0 and 1 are accepted for heating; any other byte value fails the parse.
		if ((value != 0) && (value != 1)) {
			throw new TdpProtocolException("Unexpected value for Heating data of Status response (" + value + "). Expected is 0 or 1.");
		}
		
		return value;
	}
	
	/**
	 * Validates before encoding, so a heating value outside 0..1 never reaches the one-byte
	 * setter.
	 */
	private static ByteBuffer setHeatingData(int value, String tagDescription, String messageDescription) {
		
		TdpFormatter formatter = new TdpFormatter();
		
		if ((value != 0) && (value != 1)) {
			throw new IllegalArgumentException("Unexpected value for Heating data of Status response (" + value + "). Expected is 0 or 1.");
		}
		
		return formatter.setOneByteData(value, tagDescription, messageDescription);		
	}
	
	private static Integer parseCoolingData(ByteBuffer data, String tagDescription, String messageDescription) throws TdpProtocolException {
		
		TdpFormatter formatter = new TdpFormatter();
		
		int value = formatter.parseOneByteData(data, tagDescription, messageDescription);
		
		// Only 0 and 1 are accepted for cooling, the same rule as for heating.
		if ((value != 0) && (value != 1)) {
			throw new TdpProtocolException("Unexpected value for Cooling data of Status response (" + value + "). Expected is 0 or 1.");
		}
		
		return value;
	}
	
	/**
	 * Validates before encoding, so a cooling value outside 0..1 never reaches the one-byte
	 * setter.
	 */
	private static ByteBuffer setCoolingData(int value, String tagDescription, String messageDescription) {
		
		TdpFormatter formatter = new TdpFormatter();
		
		if ((value != 0) && (value != 1)) {
			throw new IllegalArgumentException("Unexpected value for Cooling data of Status response (" + value + "). Expected is 0 or 1.");
		}
		
		return formatter.setOneByteData(value, tagDescription, messageDescription);		
	}
}
