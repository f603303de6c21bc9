package org.selnera.messages;

import java.nio.ByteBuffer;

import org.selnera.enums.ETdpCommand;
import org.selnera.exception.TdpProtocolException;

/**
 * This class contains the methods to create the data section of a ShowImage response 
 * and to parse the data section.
 */
public final class ShowImageResponse {
	
	private ShowImageResponse() {
		//private constructor
	}
	
	/**
	 * Creates the data section of a ShowImage response. 
	 *
	 * @param crc The CRC for the shown image
	 * @return The data section
	 */
	public static ByteBuffer createData(short crc) {
		
		ByteBuffer data = ByteBuffer.allocate(2);
		data.putShort(crc);
		
		return data;
	}
	
	/**
	 * Parses the data section of a ShowImage response.
	 * 
	 * @param message ShowImage response command
	 * @return The CRC for shown image
	 * @throws TdpProtocolException Thrown when the message has an invalid data format
	 */
	public static short parse(TdpMessage message) throws TdpProtocolException {
		
		TdpFormatter formatter = new TdpFormatter();
		short crc = 0;
		
		formatter.checkResponse(message, ETdpCommand.SHOW_IMAGE);
				
		ByteBuffer data = formatter.getMessageData(message);
		
		crc = data.getShort();
		
		formatter.checkRemainingData(data);		
		
		return crc;
	}	
}
