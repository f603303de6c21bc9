/*
 * Connects as a TCP client to a fixed address and port, writes whole buffer arrays to that socket
 * and exposes its input stream for reading replies. send calls start itself when no socket exists
 * yet, and start first closes any existing socket, so calling it again reconnects. After stop,
 * getInputStream returns null until send or start opens a new socket.
 */
package org.selnera.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

import org.selnera.enums.EIpConnectionType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TcpSender implements IStartableConnection {

  private static final Logger LOGGER = LoggerFactory.getLogger(TcpSender.class);

  /**
   * The IP-address to send to and receive from
   */
  private final String ipAddress;

  /**
   * The Port number to send to and receive from
   */
  private final int port;

  /**
   * socket read timeout in ms
   */
  private final int readTimeoutMs;

  private Socket socket;

  /**
   * Constructor
   */
  public TcpSender(String ipAddress, int port, int readTimeoutMs) {
    this.ipAddress = ipAddress;
    this.port = port;
    this.readTimeoutMs = readTimeoutMs;
  }


  @Override
  public void send(ByteBuffer data) throws IOException {

    // Connects on first use; if start throws, the exception propagates and nothing is sent.
    if (socket == null) {
      start();
    }
    if (socket != null && !socket.isClosed()) {
      OutputStream out = socket.getOutputStream();
      // Writes the whole backing array, ignoring position and limit, so every byte of the buffer's
      // array is sent.
      out.write(data.array());
      out.flush();
    }
  }

  /**
   * According the implementation, the source-inputStream is <b>not</b> closed at the end of the
   * message
   */
  @Override
  public InputStream getInputStream() throws IOException {
    if (socket != null) {
      return socket.getInputStream();
    } else {
      return null;
    }
  }

  @Override
  public EIpConnectionType getConnectionType() {
    return EIpConnectionType.TCP;
  }

  @Override
  public String getIpAddress() {
    return ipAddress;
  }

  @Override
  public int getPort() {
    return port;
  }

  @Override
  public void start() throws UnknownHostException, IOException {
    // Closing any previous socket first makes a repeated start reconnect instead of holding two
    // sockets.
    stop();
    socket = new Socket(ipAddress, port);
    // Reads on the returned input stream then time out after readTimeoutMs; zero waits
    // indefinitely.
    socket.setSoTimeout(readTimeoutMs);
  }

  @Override
  public void stop() {
    if (socket != null) {
      try {
        socket.close();
        socket = null;
      } catch (IOException e) {
        LOGGER.error("Unable to close socket to " + ipAddress, e);
      }
    }
  }
}
