package org.selnera.messages;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.selnera.enums.ETdpCommand;
import org.selnera.exception.TdpProtocolException;
import org.selnera.utils.ByteBufferUtils;
import org.selnera.utils.VlqUtils;

/**
 * The CalculateCrcImages command.
 * Tests if the CRC's of the supplied images are correct.
 */
public final class CalculateCrcImagesCommand {

	private CalculateCrcImagesCommand() {
		
	}
	
	/**
	 * Creates the data for a CalculateCrcImages command.
	 * @param imageSlots a list of slot numbers containing fixed images
	 * @return the command data
	 */
	public static ByteBuffer createData(List<Integer> imageSlots) {

		if (imageSlots.isEmpty()) {
			throw new IllegalArgumentException("No data received for CalculateCrcImages command when creating TDP message");
		}
		
		ByteBuffer data = ByteBuffer.allocate(5 * imageSlots.size());
		
		for(Integer imageSlot : imageSlots) {
			data.put(VlqUtils.getVlqBytes(imageSlot));
		}

		return ByteBufferUtils.truncateAtCurrentPosition(data);
		
	}

	/**
	 * Parses the data for a CalculateCrcImages command.
	 * @param calculateCrcImagesCommandMessage to be parsed
	 * @return a list of slot numbers containing fixed images
	 * @throws TdpProtocolException
	 */
	public static List<Integer> parse(TdpMessage calculateCrcImagesCommandMessage) 
				throws TdpProtocolException {
	
		TdpFormatter formatter = new TdpFormatter();
		ArrayList<Integer> imageSlotList = new ArrayList<Integer>();
		
		formatter.checkCommand(calculateCrcImagesCommandMessage, ETdpCommand.CALCULATE_CRC_IMAGES);
	
		ByteBuffer data = formatter.getMessageData(calculateCrcImagesCommandMessage);
		
		while (data.hasRemaining()) {
			imageSlotList.add(VlqUtils.parseVlqData(data));
		}
	
		formatter.checkRemainingData(data);
		
		return imageSlotList;

	}
	
}
