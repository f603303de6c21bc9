package org.selnera.protocol;

import java.io.IOException;

import org.selnera.data.TdpNotifications;
import org.selnera.exception.TdpProtocolException;

/**
 * The listener interface for receiving TDP notifications. The class that is interested in processing a notification
 * implements this interface, and the object created with that class is registered with the component using the
 * component's addNotificationListener method.
 */
public interface ITdpNotificationListener {

    /**
     * This method is triggered when one or more notifications are received. The complete message list is encapsulated
     * into the notifications object.
     *
     * @param tdpNotifications Received notifications
     * @throws IOException In case of I/O error
     * @throws TdpProtocolException In case of other protocol error
     */
    void notificationReceived(TdpNotifications tdpNotifications) throws TdpProtocolException, IOException;

}
