package org.selnera.communication;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Locale;

import org.selnera.enums.EIpConnectionType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TcpReceiver implements IStartableConnection {
  private static final Logger LOG = LoggerFactory.getLogger(TcpReceiver.class);
  /**
   * The state of the socket
   * <p>
   * {@code true} open
   */
  private volatile boolean running;
  /**
   * ServerSocket on which incoming connections are allowed
   */
  private ServerSocket serverSocket;

  /**
   * Port to listen for new connections
   */
  private final int port;

  /**
   * socket read timeout in ms
   */
  private final int readTimeoutMs;

  /**
   * {@link Socket} with the client
   */
  private Socket clientSocket;


  public TcpReceiver(int port, int readTimeoutMs) {
    this.port = port;
    this.readTimeoutMs = readTimeoutMs;
  }


  @Override
  public void send(ByteBuffer data) throws IOException {
    data.rewind();
    if (clientSocket != null && !clientSocket.isClosed()) {
      OutputStream out = clientSocket.getOutputStream();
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

    if (!running) {
      // return null to avoid blocking
      return null;
    } else {
      // Wait for a connection (blocks until connection)
      if (clientSocket == null || clientSocket.isClosed()) {
        clientSocket = serverSocket.accept();
        clientSocket.setSoTimeout(readTimeoutMs);
      }
      return clientSocket.getInputStream();
    }
  }

  public String getRemoteIpAddress() {
    if (clientSocket != null && !clientSocket.isClosed()) {
      return clientSocket.getInetAddress().getHostAddress();
    } else {
      return "";
    }
  }

  @Override
  public EIpConnectionType getConnectionType() {
    return EIpConnectionType.TCP;
  }

  @Override
  public String getIpAddress() {
    if (serverSocket != null && !serverSocket.isClosed()) {
      return serverSocket.getInetAddress().getHostAddress();
    } else {
      return "";
    }
  }

  @Override
  public int getPort() {
    return port;
  }

  @Override
  public void start() throws IOException {
    if (running) {
      // Already running, return to avoid error with multiple server-socket with same port number
      return;
    }
    LOG.info("Starting TcpReceiver");
    try {
      serverSocket = new ServerSocket(port, 1);// backlog of one pending connection
      running = true;
      LOG.info("TcpReceiver started on port " + port);
    } catch (IOException e) {
      LOG.error("Error on opening ServerSocket", e);
      throw e;
    }

  }


  @Override
  public void stop() {
    if (running) {
      LOG.info("Stopping TcpReceiver");
      close(clientSocket, "client");
      clientSocket = null;
      close(serverSocket, "server");
      serverSocket = null;
      running = false;
      LOG.info("TcpReceiver stopped");
    } else {
      LOG.info("TcpReceiver not running, so not stopped");
    }
  }

  private void close(Closeable socket, String kind) {
    if (socket != null) {
      try {
        socket.close();
        LOG.info("Closed socket: {}", kind);
      } catch (IOException e) {
        LOG.error(String.format("Error while closing socket: %s", kind), e);
      }
    }
  }


  @Override
  public String toString() {
    return String.format(Locale.ROOT, "%s [port=%s, running=%b]", getClass().getSimpleName(), port,
        running);
  }

}
