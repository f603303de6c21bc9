/*
 * Checked exception carrying a message and, optionally, the exception that caused it.
 */
package org.selnera.exception;

public class TdpProtocolException extends Exception {

	public TdpProtocolException(String message) {
	    super(message);
	}

	public TdpProtocolException(String message, Exception e) {
	    super(message, e);
	}
	
}
