package org.selnera.messages;

import java.nio.ByteBuffer;

import org.selnera.data.TdpTimeoutSettings;
import org.selnera.enums.ETdpCommand;
import org.selnera.enums.ETdpTimeoutMode;
import org.selnera.exception.TdpProtocolException;
import org.selnera.utils.ByteBufferUtils;
import org.selnera.utils.VlqUtils;

/**
 * This class contains the methods to create the data section of a SetCommunicationTimeout command and to parse the data section.
 */
public final class SetTimeoutCommand {
	
	private static final String MESSAGENAME = ETdpCommand.SET_COMMUNICATION_TIMEOUT.getName();
	
	private SetTimeoutCommand() {
		// empty constructor
	}
		
	/**
	 * Creates the data section of a SetCommunicationTimeout command.
	 * 
	 * @param timeoutSettings The timeout settings
	 * @return The data section
	 */
	
	public static ByteBuffer createData(TdpTimeoutSettings timeoutSettings) {
				
		ByteBuffer settingsData;
				
		// Room for the mode byte plus two VLQ-encoded ints of at most 5 bytes each (1 + 5 + 5 =
		// 11). The result is cut back to the bytes actually put.
		settingsData = ByteBuffer.allocate(11);
		
		settingsData.put(setTimeoutModeData(timeoutSettings));
		
		// Field order is mode, timeout, image slot. Parse reads them in the same order and relies
		// on the mode to know which fields follow.
		if (timeoutSettings.getTimeoutMode() != ETdpTimeoutMode.NO_TIMEOUT) {
			settingsData.put(setTimeoutValueData(timeoutSettings));
		}
		
		if (timeoutSettings.getTimeoutMode() == ETdpTimeoutMode.SHOW_IMAGE) {			
			settingsData.put(VlqUtils.getVlqBytes(timeoutSettings.getImageSlot()));			
		}
		
		return ByteBufferUtils.truncateAtCurrentPosition(settingsData);
	}
	
	/**
	 * Parses the data section of a communication timeout command.
	 * 
	 * @param message TDP message of a communication timeout command
	 * @return timeout settings
	 * @throws TdpProtocolException Thrown when the message has an invalid data format
	 */
	public static TdpTimeoutSettings parse(TdpMessage message) throws TdpProtocolException {
		
		TdpTimeoutSettings timeoutSettings = new TdpTimeoutSettings();
		ByteBuffer data;
		
		TdpFormatter formatter = new TdpFormatter();
		
		formatter.checkCommand(message, ETdpCommand.SET_COMMUNICATION_TIMEOUT);
		
		data = formatter.getMessageData(message);
						
		timeoutSettings.setTimeoutMode(parseTimeoutModeData(data));
		
		// NO_TIMEOUT carries only the mode byte, so any further byte is left for
		// checkRemainingData.
		if (timeoutSettings.getTimeoutMode() != ETdpTimeoutMode.NO_TIMEOUT) {
			timeoutSettings.setTimeoutInSec(VlqUtils.parseVlqData(data));
		}			
		
		if (timeoutSettings.getTimeoutMode() == ETdpTimeoutMode.SHOW_IMAGE) {						
			timeoutSettings.setImageSlot(VlqUtils.parseVlqData(data));
		}		
		
		formatter.checkRemainingData(data);
						
		return timeoutSettings;
	}	
	
	private static ETdpTimeoutMode parseTimeoutModeData(ByteBuffer data) throws TdpProtocolException {
		
		// An unknown mode byte aborts parsing, because the mode decides which fields follow.
		ETdpTimeoutMode timeoutMode = ETdpTimeoutMode.convertValue(data.get());
		
		if (timeoutMode != null) {
			return timeoutMode;
		} else {
			throw new TdpProtocolException("Unknown value for timeout mode in SetCommunicationTimeout command");
		}	
	}
	
	private static ByteBuffer setTimeoutModeData(TdpTimeoutSettings settings) {
		
		TdpFormatter formatter = new TdpFormatter();
		
		if (settings.getTimeoutMode() == null) {
			throw new IllegalArgumentException("Timeout mode is mandatory in SetCommunicationTimeout command");
		}
		
		return formatter.setOneByteData(settings.getTimeoutMode().getValue(), "timeout mode", MESSAGENAME);			
	}
	
	private static ByteBuffer setTimeoutValueData(TdpTimeoutSettings settings) {		
		
		// Zero or negative timeouts are rejected for every mode that sends a timeout.
		if ((settings.getTimeoutMode() != ETdpTimeoutMode.NO_TIMEOUT) &&
			(settings.getTimeoutInSec() <= 0)) {
			throw new IllegalArgumentException("Timeout value is mandatory when timeout mode not is NO_TIMEOUT in SetCommunicationTimeout command");
		}		
					
		return VlqUtils.getVlqBytes(settings.getTimeoutInSec());				
	}	
}
