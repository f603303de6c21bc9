package org.selnera.messages;

import java.nio.ByteBuffer;

import org.selnera.data.TdpShowImage;
import org.selnera.enums.ETdpCommand;
import org.selnera.exception.TdpProtocolException;
import org.selnera.utils.ByteBufferUtils;
import org.selnera.utils.VlqUtils;

/**
 * This class contains the methods to create the data section of a ShowImage command and to parse the data section.
 */
public final class ShowImageCommand {
	
	private ShowImageCommand() {
		//private constructor
	}

	/**
	 * Creates the data section of a ShowImage command.
	 * 
	 * @param showImageSettings Settings for showing an image from the current slide show
	 * @return The data section
	 */
	public static ByteBuffer createData(TdpShowImage showImageSettings) {
		
		ByteBuffer settingsData = ByteBuffer.allocate(5);
		
		settingsData.put(VlqUtils.getVlqBytes(showImageSettings.getImageSlot()));
		
		return ByteBufferUtils.truncateAtCurrentPosition(settingsData);
	}

	/**
	 * Parses the data section of a ShowImage command.
	 * 
	 * @param message ShowImage command
	 * @return Settings for showing an image from the current slide show
	 * @throws TdpProtocolException Thrown when the message has an invalid data format
	 */
	public static TdpShowImage parse(TdpMessage message) throws TdpProtocolException {
		
		TdpFormatter formatter = new TdpFormatter();
		TdpShowImage showImageSettings = new TdpShowImage();
		
		formatter.checkCommand(message, ETdpCommand.SHOW_IMAGE);
		
		ByteBuffer data = formatter.getMessageData(message);

		showImageSettings.setImageSlot(VlqUtils.parseVlqData(data));
		
		formatter.checkRemainingData(data);
		
		return showImageSettings;
	}

}
