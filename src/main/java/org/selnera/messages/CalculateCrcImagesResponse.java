package org.selnera.messages;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.selnera.enums.ETdpCommand;
import org.selnera.exception.TdpProtocolException;

/**
 * The CalculateCrcImages response.
 * Contains the CRC's of the requested images.
 */
public final class CalculateCrcImagesResponse {

	private CalculateCrcImagesResponse() {
		
	}
	
	/**
	 * Creates the data for a CalculateCrcImages response.
	 * @param crcs the crc's of the supplied images
	 * @return the response data
	 */
	public static ByteBuffer createData(List<Short> crcs) {
		// Each CRC takes two bytes, so three CRCs give a six-byte buffer and an empty list gives
		// an empty one.
		ByteBuffer data = ByteBuffer.allocate(2 * crcs.size());
		
		for(Short crc : crcs) {
			data.putShort(crc);
		}

		return data;
		
	}	

	/**
	 * Parses the data for a CalculateCrcImages response.
	 * @param calculateCrcImagesResponseMessage to be parsed
	 * @return the crc's of the supplied images
	 * @throws TdpProtocolException
	 */
	public static List<Short> parse(TdpMessage calculateCrcImagesResponseMessage) 
				throws TdpProtocolException {
	
		TdpFormatter formatter = new TdpFormatter();
		ArrayList<Short> crcList = new ArrayList<Short>();
		
		// The message is checked against CALCULATE_CRC_IMAGES before any of its data is read.
		formatter.checkResponse(calculateCrcImagesResponseMessage, ETdpCommand.CALCULATE_CRC_IMAGES);
	
		ByteBuffer data = formatter.getMessageData(calculateCrcImagesResponseMessage);
		
		// Reads two bytes per CRC. An odd trailing byte is still unread when checkRemainingData is
		// called.
		while (data.remaining() >= 2) {
			crcList.add(data.getShort());
		}
	
		formatter.checkRemainingData(data);
		
		return crcList;

	}
	
}
