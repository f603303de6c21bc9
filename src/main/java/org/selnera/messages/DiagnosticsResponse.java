package org.selnera.messages;

import java.nio.ByteBuffer;

import org.selnera.data.TdpDiagnostics;
import org.selnera.enums.ETdpCommand;
import org.selnera.exception.TdpProtocolException;

/**
 * The Diagnostics response.
 */
public final class DiagnosticsResponse {
	
	private DiagnosticsResponse() {
		
	}
	
	/**
	 * Creates the data for a Diagnostics response.
	 * @param diagnostics to be sent
	 * @return the response data
	 */
	public static ByteBuffer createData(TdpDiagnostics diagnostics) {
		
		// The buffer is sized from the message's length, so the bytes returned by setStringData
		// (limit 1024) must fit in it.
		TdpFormatter formatter = new TdpFormatter();
		// allocate ByteBuffer for data
		ByteBuffer diagnosticsData = ByteBuffer.allocate(
				diagnostics.getMessage().length());

		// put the message in the data
		diagnosticsData.put(formatter.setStringData(
				diagnostics.getMessage(), 
				1024,
				"message",
				ETdpCommand.DIAGNOSTICS.getName()));
		
		return diagnosticsData;

	}
	
	/**
	 * Parses the data for a Diagnostics response.
	 * @param diagnosticsResponseMessage to be parsed
	 * @return a {@link TdpDiagnostics} object representing the contents of the response data
	 * @throws TdpProtocolException
	 */
	public static TdpDiagnostics parse(TdpMessage diagnosticsResponseMessage)
		throws TdpProtocolException {

		TdpFormatter formatter = new TdpFormatter();
		TdpDiagnostics diagnostics = new TdpDiagnostics();
		
		// The message is checked against DIAGNOSTICS before any of its data is read.
		formatter.checkResponse(diagnosticsResponseMessage, ETdpCommand.DIAGNOSTICS);
		
		ByteBuffer data = formatter.getMessageData(diagnosticsResponseMessage);
		
		// The whole data capacity is the length limit, so the message may take up all of the
		// response data.
		diagnostics.setMessage(formatter.parseStringData(data,
				data.capacity(),
				"message",
				ETdpCommand.DIAGNOSTICS.getName()));

		return diagnostics;
		
	}

}
