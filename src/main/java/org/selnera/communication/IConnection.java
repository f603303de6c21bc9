package org.selnera.communication;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * 
 * Describes how connectors should work
 *
 */
public interface IConnection {

  /**
   * Sends a byte buffer according the implementation
   */
  public void send(ByteBuffer data) throws IOException;

  /**
   * Get the inputStream
   * <p>
   * The IStartableConnection implementation uses the InputStream to define one message.<br>
   * So, for connection implementation which receive discreet bytes the stream must
   * be closed for each message (according the message definition/implementation)
   * <p>
   * For connection implementation receiving a continuous byte stream (as TCP), the inputStream
   * is continuous and is <b>not</b> closed at the end of the message
   */
  public InputStream getInputStream() throws IOException;



}
