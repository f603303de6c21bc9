package org.selnera.communication;

import java.io.IOException;

import org.selnera.enums.EIpConnectionType;

/**
 * Describes how connectors should work
 *
 */
public interface IStartableConnection extends IConnection {

  /**
   * Starts the node. After the node has been started already started connectors should start to
   * listen for the expected content
   */
  public abstract void start() throws IOException;


  /**
   * Stops the node. After the node has been stopped all connectors should no longer receive content
   */
  public abstract void stop();


  /**
   * Observation of the (enum) type of connection
   */
  public abstract EIpConnectionType getConnectionType();

  /**
   * Returns the IP-address
   * 
   * @return The IP-address (or host-like address)
   */
  public abstract String getIpAddress();

  /**
   * Returns the port
   * 
   * @return The port
   */
  public abstract int getPort();

}
