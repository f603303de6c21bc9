package org.selnera.communication;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;

import org.selnera.enums.EIpConnectionType;
import org.selnera.utils.ByteBufferUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listens on a fixed local port and replies to whichever peer sent the last datagram; each
 * datagram becomes one message stream.
 */
public class UdpReceiver implements IStartableConnection {

  private static final Logger LOGGER = LoggerFactory.getLogger(UdpReceiver.class);

  /**
   * The IP-address to send to and receive from
   */
  private InetAddress ipAddress;

  /**
   * The Port number to send to and receive from
   */
  private int port;


  /**
   * The timeout on the socket
   * <p>
   * Specify how long a read operation on the socket will block before throwing a
   * SocketTimeoutException
   */
  private final int timeoutMs;

  private final int receivePort;

  /**
   * Guards socket creation, closing and sending against a concurrent stop().
   */
  private final Object socketLock = new Object();
  private DatagramSocket socket;


  /**
   * Constructor
   * <p>
   * To create a {@code UdpReceiver} which listen for messages on a defined port. Messages are
   * sent back to the address and port of the last received packet
   */
  public UdpReceiver(int receivePort, int timeoutMs) {
    this.timeoutMs = timeoutMs;
    this.receivePort = receivePort;
  }

  @Override
  public final void start() throws IOException {

    try {
      synchronized (socketLock) {
        socket = new DatagramSocket(receivePort);
        socket.setSoTimeout(timeoutMs);
      }
    } catch (BindException be) {
      LOGGER.warn("Unable to bind datagramsocket on port: " + receivePort);
      throw be;
    }
  }

  @Override
  public final void stop() {
    synchronized (socketLock) {
      if (socket != null) {
        socket.close();
        socket = null;
      }
    }
  }

  @Override
  public final void send(ByteBuffer data) throws IOException {
    try {

      data.rewind();
      // The packet length is the buffer capacity, so the whole backing array is sent regardless of
      // position and limit.
      DatagramPacket packet =
          new DatagramPacket(data.array(), data.capacity(), ipAddress, port);
      synchronized (socketLock) {
        // Sending before start() or after stop() fails here instead of on a null socket.
        if (socket == null) {
          throw new IOException("Socket is closed");
        }
        socket.send(packet);
      }
      LOGGER.trace("Send packet: " + packet.getLength() + " bytes to " + packet.getAddress() + ":"
          + packet.getPort() + ": " + ByteBufferUtils.toByteString(data));

    } catch (IllegalArgumentException ex) {
      // An IllegalArgumentException from building or sending the packet is reported as an
      // IOException naming the reply address.
      LOGGER.trace("IllegalArgumentException: " + ex.getMessage());
      throw new IOException("Unresolved address: " + ipAddress);
    }
  }

  private DatagramPacket receivePacket() throws IOException {
    // 300000 bytes is more than the largest UDP payload (65507 bytes), so no datagram is
    // truncated.
    ByteBuffer packetData = ByteBuffer.allocate(300000);
    DatagramPacket packet = new DatagramPacket(packetData.array(), packetData.capacity());
    // The field is read once into a local so a concurrent stop() cannot null it between the check
    // and the receive.
    DatagramSocket receiveSocket = socket;
    if (receiveSocket == null) {
      throw new IOException("No socket");
    }
    // Blocks until a datagram arrives or timeoutMs elapses, then throws SocketTimeoutException.
    receiveSocket.receive(packet);
    return packet;
  }

  @Override
  public EIpConnectionType getConnectionType() {
    return EIpConnectionType.UDP;
  }

  /**
   * Gets the ipAddress
   * 
   * @return String The ipAddress, empty before any datagram has been received
   */
  @Override
  public final String getIpAddress() {
    return ipAddress == null ? "" : ipAddress.getHostAddress();
  }

  @Override
  public int getPort() {
    return port;
  }

  /**
   * Gets the receivePort
   * 
   * @return the socket port on which the receiver will receive message
   */
  public int getReceivePort() {
    return receivePort;
  }


  public final int getTimeoutMs() {
    return this.timeoutMs;
  }

  @Override
  public InputStream getInputStream() throws IOException {
    ByteBuffer buffer = receive();
    if (buffer != null && buffer.hasArray()) {
      // The stream ends at the end of this one datagram, which marks the end of the message.
      return new ByteArrayInputStream(buffer.array());
    } else {
      return null;
    }
  }

  private ByteBuffer receive() throws IOException {

    DatagramPacket packet = receivePacket();

    // Set IP-address to the address to which this packet should be send back
    ipAddress = packet.getAddress();
    // The reply destination changes with every packet, so a send goes to the most recent sender;
    // before any packet the address is null.
    port = packet.getPort();

    // Fill message with received data
    ByteBuffer messageData = ByteBuffer.allocate(packet.getLength());
    messageData.put(packet.getData(), 0, packet.getLength());

    LOGGER.trace("Received packet: " + packet.getLength() + " bytes: "
        + ByteBufferUtils.toByteString(messageData));

    return messageData;
  }
}
