package org.selnera.messages;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.selnera.data.TdpBrightnessTable;
import org.selnera.data.TdpCommunicationError;
import org.selnera.data.TdpDiagnostics;
import org.selnera.data.TdpDisplayProperties;
import org.selnera.data.TdpExternalLighting;
import org.selnera.data.TdpManipulateMemorySlot;
import org.selnera.data.TdpNotification;
import org.selnera.data.TdpSetText;
import org.selnera.data.TdpShowImage;
import org.selnera.data.TdpStartSlideShow;
import org.selnera.data.TdpStatus;
import org.selnera.data.TdpTimeoutSettings;
import org.selnera.enums.ETdpCommand;
import org.selnera.enums.ETdpCommunicationError;
import org.selnera.enums.ETdpMessageType;
import org.selnera.enums.ETdpNotification;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class used to create TDP commands and responses.
 *
 */
public final class TdpCommandFactory {

	private static final Logger LOGGER = LoggerFactory.getLogger(TdpCommandFactory.class);


	private TdpCommandFactory() {};


	/**
	 * Display properties command -- get information about current displays being used.
	 * @param addresses List of addresses (outputs) to which to send the command.
	 * @return Message instance representing the command.
	 */
	public static TdpMessage createDisplayPropertiesCommand(List<Integer> addresses) {
		TdpMessage message = new TdpMessage(ETdpMessageType.COMMAND,
				ETdpCommand.DISPLAY_PROPERTIES, addresses, null);
		LOGGER.debug("Display properties command created: " + message.toString());
		return message;
	}

	/**
	 * Display properties response.
	 * 
	 * @param address Address of parent output
	 * @param messageNumber Message number of original command.
	 * @param displayProperties Data in the response.
	 * @return Message instance representing the response.
	 */
	public static TdpMessage createDisplayPropertiesResponse(int address, int messageNumber, TdpDisplayProperties displayProperties) {
		TdpMessage message = new TdpMessage(ETdpMessageType.RESPONSE,
				ETdpCommand.DISPLAY_PROPERTIES, Arrays.asList(address), DisplayPropertiesResponse.createData(displayProperties));
		message.setMessageNumber(messageNumber);
		LOGGER.debug("Display properties response created: " + message.toString());
		return message;
	}



	/**
	 * Status command - check current system status
	 * 
	 * @param addresses List of addresses (outputs) to which to send the command
	 * @return Message instance representing the command
	 */
	public static TdpMessage createStatusCommand(List<Integer> addresses) {
		TdpMessage message = new TdpMessage(ETdpMessageType.COMMAND,
				ETdpCommand.STATUS, addresses, null);
		LOGGER.debug("Status command created: " + message.toString());
		return message;
	}

	/**
	 * Status response
	 * 
	 * @param address Address of parent output
	 * @param messageNumber Message number of original command.
	 * @param status Data in the response.
	 * @return Message instance representing the response.
	 */
	public static TdpMessage createStatusResponse(int address, int messageNumber, TdpStatus status) {
		TdpMessage message = new TdpMessage(ETdpMessageType.RESPONSE,
				ETdpCommand.STATUS, Arrays.asList(address), StatusResponse.createData(status));
		message.setMessageNumber(messageNumber);
		LOGGER.debug("Status response created: " + message.toString());
		return message;
	}





	/**
	 * Reboot command - restart system device
	 * 
	 * @param addresses List of addresses (outputs) to which to send the command
	 * @return Message instance representing the command
	 */
	public static TdpMessage createRebootCommand(List<Integer> addresses) {
		TdpMessage message = new TdpMessage(ETdpMessageType.COMMAND,
				ETdpCommand.REBOOT, addresses, null);
		LOGGER.debug("Reboot command created: " + message.toString());
		return message;
	}

	/**
	 * Reboot response
	 * 
	 * @param address Address of parent output
	 * @param messageNumber Message number of original command.
	 * @return Message instance representing the response.
	 */
	public static TdpMessage createRebootResponse(int address, int messageNumber) {
		TdpMessage message = new TdpMessage(ETdpMessageType.RESPONSE,
				ETdpCommand.REBOOT, Arrays.asList(address), null);
		message.setMessageNumber(messageNumber);
		LOGGER.debug("Reboot response created: " + message.toString());
		return message;
	}



	/**
	 * Keep alive command - check if TDP is still present
	 * 
	 * @param addresses List of addresses (outputs) to which to send the command
	 * @return Message instance representing the command
	 */
	public static TdpMessage createKeepAliveCommand(List<Integer> addresses) {
		TdpMessage message = new TdpMessage(ETdpMessageType.COMMAND,
				ETdpCommand.KEEP_ALIVE, addresses, null);
		LOGGER.debug("KeepAlive command created: " + message.toString());
		return message;
	}

	/**
	 * KeepAlive response
	 * 
	 * @param address Address of parent output
	 * @param messageNumber Message number of original command
	 * @return Message instance representing the response
	 */
	public static TdpMessage createKeepAliveResponse(int address, int messageNumber) {
		TdpMessage message = new TdpMessage(ETdpMessageType.RESPONSE,
				ETdpCommand.KEEP_ALIVE, Arrays.asList(address), null);
		message.setMessageNumber(messageNumber);
		LOGGER.debug("KeepAlive response created: " + message.toString());
		return message;
	}





	/**
	 * Set communication timeout command.
	 *
	 * @param addresses List of addresses (outputs) to which to send the command.
	 * @param settings Data used for the command.
	 * @return Message instance representing the command.
	 */
	public static TdpMessage createSetCommunicationTimeoutCommand(List<Integer> addresses,
			TdpTimeoutSettings settings) {
		TdpMessage message = new TdpMessage(ETdpMessageType.COMMAND,
				ETdpCommand.SET_COMMUNICATION_TIMEOUT, addresses, SetTimeoutCommand.createData(settings));
		LOGGER.debug("SetCommunicationTimout command created: " + message.toString());
		return message;
	}

	/**
	 * Set communication timeout response
	 * 
	 * @param address Address of parent output
	 * @param messageNumber Message number of original command.
	 * @return Message instance representing the response.
	 */
	public static TdpMessage createSetCommunicationTimeoutResponse(int address, int messageNumber) {
		TdpMessage message = new TdpMessage(ETdpMessageType.RESPONSE,
				ETdpCommand.SET_COMMUNICATION_TIMEOUT, Arrays.asList(address), null);
		message.setMessageNumber(messageNumber);
		LOGGER.debug("SetCommunicationTimout response created: " + message.toString());
		return message;
	}





	/**
	 * Set brightness table command.
	 *
	 * @param addresses List of addresses (outputs) to which to send the command.
	 * @param table Data used for the command.
	 * @return Message instance representing the command.
	 */
	public static TdpMessage createSetBrightnessTableCommand(List<Integer> addresses,
			TdpBrightnessTable table) {
		TdpMessage message = new TdpMessage(ETdpMessageType.COMMAND,
				ETdpCommand.SET_BRIGHTNESS, addresses, SetBrightnessCommand.createData(table));
		LOGGER.debug("SetBrightnessTable command created: " + message.toString());
		return message;
	}

	/**
	 * Set brightness table response
	 * 
	 * @param address Address of parent output
	 * @param messageNumber Message number of original command.
	 * @return Message instance representing the response.
	 */
	public static TdpMessage createSetBrightnessTableResponse(int address, int messageNumber) {
		TdpMessage message = new TdpMessage(ETdpMessageType.RESPONSE,
				ETdpCommand.SET_BRIGHTNESS, Arrays.asList(address), null);
		message.setMessageNumber(messageNumber);
		LOGGER.debug("SetBrightnessTable response created: " + message.toString());
		return message;
	}





	/**
	 * Set external lighting command.
	 *
	 * @param addresses List of addresses (outputs) to which to send the command.
	 * @param settings Data used for the command.
	 * @return Message instance representing the command.
	 */
	public static TdpMessage createSetExternalLightingCommand(List<Integer> addresses,
			TdpExternalLighting settings) {
		TdpMessage message = new TdpMessage(ETdpMessageType.COMMAND,
				ETdpCommand.SET_EXTERNAL_LIGHTING, addresses, SetExternalLightingCommand.createData(settings));
		LOGGER.debug("SetExternalLighting command created: " + message.toString());
		return message;
	}

	/**
	 * Set external lighting response
	 * 
	 * @param address Address of parent output
	 * @param messageNumber Message number of original command.
	 * @return Message instance representing the response.
	 */
	public static TdpMessage createSetExternalLightingResponse(int address, int messageNumber) {
		TdpMessage message = new TdpMessage(ETdpMessageType.RESPONSE,
				ETdpCommand.SET_EXTERNAL_LIGHTING, Arrays.asList(address), null);
		message.setMessageNumber(messageNumber);
		LOGGER.debug("SetExternalLighting response created: " + message.toString());
		return message;
	}





	/**
	 * Diagnostics command
	 * 
	 * @param addresses List of addresses (outputs) to which to send the command
	 * @return Message instance representing the command
	 */
	public static TdpMessage createDiagnosticsCommand(List<Integer> addresses) {
		TdpMessage message = new TdpMessage(ETdpMessageType.COMMAND,
				ETdpCommand.DIAGNOSTICS, addresses, null);
		LOGGER.debug("Diagnostics command created: " + message.toString());
		return message;
	}

	/**
	 * Diagnostics response
	 * 
	 * @param address Address of parent output
	 * @param messageNumber Message number of original command.
	 * @param diagnostics Data in the response.
	 * @return Message instance representing the response.
	 */
	public static TdpMessage createDiagnosticsResponse(int address, int messageNumber, TdpDiagnostics diagnostics) {
		TdpMessage message = new TdpMessage(ETdpMessageType.RESPONSE,
				ETdpCommand.DIAGNOSTICS, Arrays.asList(address), DiagnosticsResponse.createData(diagnostics));
		message.setMessageNumber(messageNumber);
		LOGGER.debug("Diagnostics response created: " + message.toString());
		return message;
	}
	
	
	
	
	
	/**
	 * Manipulate memory slot command
	 * 
	 * @param addresses List of addresses (outputs) to which to send the command
	 * @param data image data for upload
	 * @return Message instance representing the command
	 */
	public static TdpMessage createManipulateMemorySlotCommand(List<Integer> addresses, TdpManipulateMemorySlot data) {
		TdpMessage message = new TdpMessage(ETdpMessageType.COMMAND,
				ETdpCommand.MANIPULATE_MEMORY_SLOT, addresses, ManipulateMemorySlotCommand.createData(data));
		LOGGER.debug("ManipulateMemorySlot command created: " + message.toString());
		return message;
	}

	/**
	 * Manipulate memory slot response
	 * 
	 * @param address Address of parent output
	 * @param messageNumber Message number of original command.
	 * @param crc Resulting CRC for selected slot.
	 * @return Message instance representing the response.
	 */
	public static TdpMessage createManipulateMemorySlotResponse(int address, int messageNumber,
			short crc) {
		TdpMessage message = new TdpMessage(ETdpMessageType.RESPONSE,
				ETdpCommand.MANIPULATE_MEMORY_SLOT, Arrays.asList(address), ManipulateMemorySlotResponse.createData(crc));
		message.setMessageNumber(messageNumber);
		LOGGER.debug("ManipulateMemorySlot response created: " + message.toString());
		return message;
	}
	
	
	
	
	
	/**
	 * CalculateCRC for image command
	 * 
	 * @param addresses List of addresses (outputs) to which to send the command
	 * @param imageSlots List of memory slots to calculate CRC for
	 * @return Message instance representing the command
	 */
	public static TdpMessage createCalculateCrcImagesCommand(List<Integer> addresses, List<Integer> imageSlots) {
		TdpMessage message = new TdpMessage(ETdpMessageType.COMMAND,
				ETdpCommand.CALCULATE_CRC_IMAGES, addresses, CalculateCrcImagesCommand.createData(imageSlots));
		LOGGER.debug("CalculateCrcImages command created: " + message.toString());
		return message;
	}

	/**
	 * CalculateCRC for image response
	 * 
	 * @param address Address of parent output
	 * @param messageNumber Message number of original command
	 * @param crcs CRCs of images stored in slots
	 * @return Message instance representing the response
	 */
	public static TdpMessage createCalculateCrcImagesResponse(int address, int messageNumber,
			List<Short> crcs) {
		TdpMessage message = new TdpMessage(ETdpMessageType.RESPONSE,
				ETdpCommand.CALCULATE_CRC_IMAGES, Arrays.asList(address), CalculateCrcImagesResponse.createData(crcs));
		message.setMessageNumber(messageNumber);
		LOGGER.debug("CalculateCrcImages response created: " + message.toString());
		return message;
	}
	
	
	
	
	
	
	/**
	 * ShowNoImage command
	 * 
	 * @param addresses List of addresses (outputs) to which to send the command
	 * @return Message instance representing the command
	 */
	public static TdpMessage createShowNoImageCommand(List<Integer> addresses) {
		TdpMessage message = new TdpMessage(ETdpMessageType.COMMAND,
				ETdpCommand.SHOW_NO_IMAGE, addresses, null);
		LOGGER.debug("ShowNoImage command created: " + message.toString());
		return message;
	}

	/**
	 * ShowNoImage response
	 * 
	 * @param address Address of parent output
	 * @param messageNumber Message number of original command
	 * @return Message instance representing the response
	 */
	public static TdpMessage createShowNoImageResponse(int address, int messageNumber) {
		TdpMessage message = new TdpMessage(ETdpMessageType.RESPONSE,
				ETdpCommand.SHOW_NO_IMAGE, Arrays.asList(address), null);
		message.setMessageNumber(messageNumber);
		LOGGER.debug("ShowNoImage response created: " + message.toString());
		return message;
	}
	
	
	
	
	
	/**
	 * ShowImage command
	 * 
	 * @param addresses List of addresses (outputs) to which to send the command
	 * @param data Image data for show
	 * @return Message instance representing the command
	 */
	public static TdpMessage createShowImageCommand(List<Integer> addresses, TdpShowImage data) {
		TdpMessage message = new TdpMessage(ETdpMessageType.COMMAND,
				ETdpCommand.SHOW_IMAGE, addresses, ShowImageCommand.createData(data));
		LOGGER.debug("ShowImage command created: " + message.toString());
		return message;
	}

	/**
	 * ShowImage response
	 * 
	 * @param address Address of parent output
	 * @param messageNumber Message number of original command
	 * @param crc Image CRC
	 * @return Message instance representing the response
	 */
	public static TdpMessage createShowImageResponse(int address, int messageNumber, short crc) {
		TdpMessage message = new TdpMessage(ETdpMessageType.RESPONSE,
				ETdpCommand.SHOW_IMAGE, Arrays.asList(address), null);
		message.setMessageNumber(messageNumber);
		message.setData(ShowImageResponse.createData(crc));
		LOGGER.debug("ShowImage response created: " + message.toString());
		return message;
	}
	
	
	
	
	
	/**
	 * StartSlideShow command
	 * 
	 * @param addresses List of addresses (outputs) to which to send the command
	 * @param data Data for the slide show
	 * @return Message instance representing the command
	 */
	public static TdpMessage createStartSlideShowCommand(List<Integer> addresses, TdpStartSlideShow data) {
		TdpMessage message = new TdpMessage(ETdpMessageType.COMMAND,
				ETdpCommand.START_SLIDE_SHOW, addresses, StartSlideShowCommand.createData(data));
		LOGGER.debug("StartSlideShow command created: " + message.toString());
		return message;
	}

	/**
	 * StartSlideShow response
	 * 
	 * @param address Address of parent output
	 * @param messageNumber Message number of original command
	 * @param crcs CRCs of the images in the slide show
	 * @return Message instance representing the response
	 */
	public static TdpMessage createStartSlideShowResponse(int address, int messageNumber,
			List<Short> crcs) {
		TdpMessage message = new TdpMessage(ETdpMessageType.RESPONSE,
				ETdpCommand.START_SLIDE_SHOW, Arrays.asList(address), StartSlideShowResponse.createData(crcs));
		message.setMessageNumber(messageNumber);
		LOGGER.debug("StartSlideShow response created: " + message.toString());
		return message;
	}
	
	
	
	
	
	
	/**
	 * Enter service mode command. Supplier specific. This command is sent to the module to enter service mode.
	 * 
	 * @param addresses List of addresses (outputs) to which to send the command
	 * @return Message instance representing the command
	 */
	public static TdpMessage createServiceModeCommand(List<Integer> addresses) {
		TdpMessage message = new TdpMessage(ETdpMessageType.COMMAND,
				ETdpCommand.SUPPLIER_SERVICE_MODE, addresses, null);
		LOGGER.debug("ServiceMode command created: " + message.toString());
		return message;
	}

	/**
	 * Enter service mode response
	 * 
	 * @param address Address of parent output
	 * @param messageNumber Message number of original command
	 * @return Message instance representing the response
	 */
	public static TdpMessage createServiceModeResponse(int address, int messageNumber) {
		TdpMessage message = new TdpMessage(ETdpMessageType.RESPONSE,
				ETdpCommand.SUPPLIER_SERVICE_MODE, Arrays.asList(address), null);
		message.setMessageNumber(messageNumber);
		LOGGER.debug("ServiceMode command created: " + message.toString());
		return message;
	}
	
	
	
	
	
	/**
	 * SetText command
	 * 
	 * @param addresses List of addresses (outputs) to which to send the command
	 * @param data Data for the command
	 * @return Message instance representing the command
	 */
	public static TdpMessage createSetTextCommand(List<Integer> addresses, TdpSetText data) {
		TdpMessage message = new TdpMessage(ETdpMessageType.COMMAND,
				ETdpCommand.SET_TEXT, addresses, SetTextCommand.createData(data));
		LOGGER.debug("SetText command created: " + message.toString());
		return message;
	}

	/**
	 * SetText response.
	 * 
	 * @param address Address of parent output
	 * @param messageNumber Message number of original command
	 * @return Message instance representing the response
	 */
	public static TdpMessage createSetTextResponse(int address, int messageNumber) {
		TdpMessage message = new TdpMessage(ETdpMessageType.RESPONSE,
				ETdpCommand.SET_TEXT, Arrays.asList(address), null);
		message.setMessageNumber(messageNumber);
		LOGGER.debug("SeText command created: " + message.toString());
		return message;
	}
	
	
	
	
	
	
	/**
	 * Clear notification command. Notification IDs to be cancelled are sent from the application to notify the controller
	 * that the notifications were received.
	 * 
	 * @param addresses List of addresses (outputs) to which to send the command
	 * @param notifications Notifications to be cancelled.
	 * @return Message instance representing the command
	 */
	public static TdpMessage createClearNotificationsCommand(List<Integer> addresses,
			Collection<ETdpNotification> notifications) {
		ByteBuffer buffer = ByteBuffer.allocate(notifications.size());
		for (ETdpNotification n : notifications) {
			buffer.put((byte) n.getValue());
		}
		TdpMessage message = new TdpMessage(ETdpMessageType.COMMAND,
				ETdpCommand.NOTIFICATION, addresses, buffer);
		LOGGER.debug("Notification command created: " + message.toString());
		return message;
	}
	
	
	
	
	
	/**
	 * Notification response - send notifications to the application.
	 * 
	 * @param address Address of parent output
	 * @param notifications List of notifications.
	 * @return Message instance representing the response
	 */
	public static TdpMessage createNotification(int address, List<TdpNotification> notifications) {
		TdpMessage message = new TdpMessage(ETdpMessageType.RESPONSE,
				ETdpCommand.NOTIFICATION, Arrays.asList(address), NotificationResponse.createData(notifications));
		LOGGER.debug("Notification response created: " + message.toString());
		return message;
	}
	
	public static TdpMessage createErrorNotification(int address, ETdpCommunicationError error) {
		return createNotification(address, Arrays.asList(new TdpCommunicationError(error)));
	}
}
