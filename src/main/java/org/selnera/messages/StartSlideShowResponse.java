package org.selnera.messages;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.selnera.enums.ETdpCommand;
import org.selnera.exception.TdpProtocolException;

/**
 * This class contains the methods to create the data section of a StartSlideShow response and to parse the data section.
 */
public final class StartSlideShowResponse {
	
	private StartSlideShowResponse() {
		//private constructor
	}

	/**
	 * Creates the data section of a StartSlideShow response. The slide crc must be in the same order as the image slots in the related StartSlideShow command.
	 *
	 * @param crcs The slide crcs for a slide show
	 * @return The data section
	 */
	public static ByteBuffer createData(List<Short> crcs) {
		
		ByteBuffer data = ByteBuffer.allocate(crcs.size() * 2);
		
		for (Short crc : crcs) {
			data.putShort(crc);
		}
		
		return data;
	}	
	
	/**
	 * Parses the data section of a StartSlideShow response. The slide crc is in the same order as the image slots in the related StartSlideShow command.
	 * 
	 * @param message StartSlideShow response command
	 * @return The slide crcs for a slide show
	 * @throws TdpProtocolException Thrown when the message has an invalid data format
	 */
	public static List<Short> parse(TdpMessage message) throws TdpProtocolException {
		
		TdpFormatter formatter = new TdpFormatter();
		List<Short> crcList = new ArrayList<>();
		
		formatter.checkResponse(message, ETdpCommand.START_SLIDE_SHOW);
				
		ByteBuffer data = formatter.getMessageData(message);
		
		while (data.hasRemaining()) {
			crcList.add(data.getShort());
		}
		
		formatter.checkRemainingData(data);		
		
		return crcList;
	}
}
