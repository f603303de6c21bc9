package org.selnera.communication;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

import org.selnera.enums.EIpConnectionType;
import org.selnera.utils.ByteBufferUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the {@code IConnection} interface to send message to a peer using UDP protocol
 *
 */
public class UdpSender implements IStartableConnection {

  private static final Logger LOGGER = LoggerFactory.getLogger(UdpSender.class);



  /**
   * The IP-address to send to and receive from
   */
  private String ipAddress;

  private InetAddress inetAddress;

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
  private int timeoutMs;



  /**
   * Null until start(); send and receive both need start() to have been called.
   */
  private DatagramSocket socket;


  /**
   * Constructor
   * <p>
   * To create a {@code UdpSender} which send message to a defined address/port<br>
   * To use with a {@code UdpReceiver}
   */
  public UdpSender(String ipAddress, int port, int timeoutMs) throws UnknownHostException {
    // The address is resolved here, so an unknown host makes the constructor throw
    // UnknownHostException.
    setIpAddress(ipAddress);
    this.port = port;
    this.timeoutMs = timeoutMs;
  }


  /**
   * Initialize the socket for sending
   */
  @Override
  public final void start() throws SocketException {
    try {
      // Bound to a port chosen by the system; the peer's replies arrive on that same port.
      socket = new DatagramSocket();
      // The timeout is applied only here, so setTimeoutMs takes effect at the next start().
      socket.setSoTimeout(timeoutMs);
    } catch (SocketException ex) {
      LOGGER.trace("SocketException: " + ex.getMessage());
      throw ex;
    }
  }

  @Override
  public final void stop() {
    if (socket != null) {
      socket.close();
      socket = null;
    }
  }

  @Override
  public final void send(ByteBuffer data) throws IOException {
    try {

      data.rewind();
      DatagramPacket packet =
          new DatagramPacket(data.array(), data.capacity(), inetAddress, port);

      socket.send(packet);
      LOGGER.trace("Send packet: " + packet.getLength() + " bytes to " + packet.getAddress() + ":"
          + packet.getPort() + ": " + ByteBufferUtils.toByteString(data));

    } catch (IllegalArgumentException ex) {
      // An IllegalArgumentException from building or sending the packet is reported as an
      // IOException naming the configured address.
      LOGGER.trace("IllegalArgumentException: " + ex.getMessage());
      throw new IOException("Unresolved address: " + ipAddress);
    }
  }

  private DatagramPacket receivePacket() throws IOException {
    boolean incorrectIpAddress = true;
    // 300000 bytes is more than the largest UDP payload (65507 bytes), so no datagram is
    // truncated.
    ByteBuffer packetData = ByteBuffer.allocate(300000);
    DatagramPacket packet = new DatagramPacket(packetData.array(), packetData.capacity());
    // Skip packets that do not come from the configured address
    while (incorrectIpAddress) {
      // Each receive waits up to timeoutMs, so stray packets can stretch the total wait beyond it;
      // a SocketTimeoutException leaves the loop.
      socket.receive(packet);
      // Only the IP is compared, so a packet from any port on the expected host is accepted.
      if (!packet.getAddress().equals(inetAddress)) {
        LOGGER.warn("Packet received from unexpected IP-address "
            + packet.getAddress().toString() + ". Expected is " + inetAddress);
        incorrectIpAddress = true;
      } else {
        incorrectIpAddress = false;
      }
    }
    return packet;
  }

  @Override
  public EIpConnectionType getConnectionType() {
    return EIpConnectionType.UDP;
  }

  /**
   * Gets the ipAddress
   * 
   * @return String The ipAddress
   */
  @Override
  public String getIpAddress() {
    return ipAddress;
  }

  /**
   * Gets the Port number to send to and receive from
   * 
   * @return int Port number
   */
  @Override
  public int getPort() {
    return port;
  }

  public void setPort(int port) {
    this.port = port;
  }


  public int getTimeoutMs() {
    return timeoutMs;
  }

  public void setTimeoutMs(int timeoutMs) {
    this.timeoutMs = timeoutMs;
  }

  /**
   * Sets the ipAddress
   * 
   * @param ipAddress The ipAddress to set
   * @throws UnknownHostException if the address cannot be resolved
   */
  public final void setIpAddress(String ipAddress) throws UnknownHostException {
    this.ipAddress = ipAddress;
    // Resolved once; a changed name lookup is only seen after calling setIpAddress again.
    inetAddress = InetAddress.getByName(ipAddress);
  }


  @Override
  public InputStream getInputStream() throws IOException {

    ByteBuffer buffer = receive();
    if (buffer != null && buffer.hasArray()) {
      buffer.rewind();
      return new ByteArrayInputStream(buffer.array());
    } else {
      return null;
    }

  }

  private ByteBuffer receive() throws IOException {

    DatagramPacket packet = receivePacket();

    // Fill message with received data
    ByteBuffer messageData = ByteBuffer.allocate(packet.getLength());
    // Copied out at the received length, so the message holds only the datagram's bytes.
    messageData.put(packet.getData(), 0, packet.getLength());

    LOGGER.trace("Received packet: " + packet.getLength() + " bytes: "
        + ByteBufferUtils.toByteString(messageData));

    return messageData;
  }
}
