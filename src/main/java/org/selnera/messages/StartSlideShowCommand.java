package org.selnera.messages;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.selnera.data.TdpStartSlideShow;
import org.selnera.enums.ETdpCommand;
import org.selnera.enums.ETdpSlideShowMode;
import org.selnera.exception.TdpProtocolException;
import org.selnera.utils.ByteBufferUtils;
import org.selnera.utils.VlqUtils;

/**
 * This class contains the methods to create the data section of a StartSlideShow command and to parse the data section.
 */
public final class StartSlideShowCommand {

	private StartSlideShowCommand() {
		// private constructor
	}
	
	/**
	 * Creates the data section of a StartSlideShow command.
	 * 
	 * @param settings Settings for a slide show
	 * @return The data section
	 */
	public static ByteBuffer createData(TdpStartSlideShow settings) {
		
		int bufferSize = 1 + settings.getImageSlotsSetting().size() * 2 * 5;
		ByteBuffer settingsData = ByteBuffer.allocate(bufferSize);
		
		settingsData.put((byte) settings.getMode().getValue());
		
		for (Map.Entry<Integer, Integer> slide : settings.getImageSlotsSetting().entrySet()) {
			
			settingsData.put(VlqUtils.getVlqBytes(slide.getKey()));
			settingsData.put(VlqUtils.getVlqBytes(slide.getValue()));
		}
		
		return ByteBufferUtils.truncateAtCurrentPosition(settingsData);
	}

	/**
	 * Parses the data section of a StartSlideShow message.
	 * 
	 * @param message StartSlideShow message
	 * @return Settings for a slide show
	 * @throws TdpProtocolException Thrown when the message has an invalid data format
	 */
	public static TdpStartSlideShow parse(TdpMessage message) throws TdpProtocolException {
		
		TdpFormatter formatter = new TdpFormatter();
		TdpStartSlideShow slideShowSettings = new TdpStartSlideShow();
		
		formatter.checkCommand(message, ETdpCommand.START_SLIDE_SHOW);
		
		ByteBuffer data = formatter.getMessageData(message);

		slideShowSettings.setMode(parseSlideShowMode(data));
		slideShowSettings.setImageSlotsSetting(parseSlideShowSettings(data));
		
		return slideShowSettings;
	}
	
	private static ETdpSlideShowMode parseSlideShowMode(ByteBuffer data) throws TdpProtocolException {
		
		ETdpSlideShowMode slideShowMode = ETdpSlideShowMode.convertValue(data.get());
		
		if (slideShowMode != null) {
			return slideShowMode;
		} else {
			throw new TdpProtocolException("Unknown value for slide show mode in StartSlideShow command");
		}	
	}
	
	private static LinkedHashMap<Integer, Integer> parseSlideShowSettings(ByteBuffer data) throws TdpProtocolException {
		
		LinkedHashMap<Integer, Integer> settingsMap = new LinkedHashMap<>();
		
		while (data.hasRemaining()) {						
			
			int imageslot = VlqUtils.parseVlqData(data);
			int showTime = VlqUtils.parseVlqData(data);
			
			settingsMap.put(imageslot, showTime);						
		} 
			
		if (settingsMap.isEmpty()) {
			throw new TdpProtocolException("No images set for slide show");			
		} 
		
		return settingsMap;	
	}	
}
