package org.selnera.protocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.selnera.communication.IConnection;
import org.selnera.data.TdpNotifications;
import org.selnera.enums.ETdpCommand;
import org.selnera.exception.TdpProtocolException;
import org.selnera.messages.NotificationResponse;
import org.selnera.messages.TdpMessage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Get response from the display. This class is responsible for handling notification messages in case these are
 * received in the response message list.
 */
public class TdpProtocolExchanger extends TdpProtocol {

    private static final Logger LOGGER = LoggerFactory.getLogger(TdpProtocolExchanger.class);
    private final List<ITdpNotificationListener> notificationListeners = new ArrayList<>();

    private final IConnection connection;

    public TdpProtocolExchanger(final IConnection connection) {
        this.connection = connection;
    }

    public final List<TdpMessage> exchangeMessages(List<TdpMessage> messages) throws IOException, TdpProtocolException {

        sendMessages(connection, messages);
        LOGGER.debug("Start receiving");
        List<TdpMessage> responses = receiveMessages(connection);
        if (responses.isEmpty()) {
            LOGGER.debug("No list with TDP responses received");
            throw new TdpProtocolException("No response received");
        }

        LOGGER.debug("Check response received");
        handleNotifications(responses);
        return responses;
    }


    /**
     * Handle notifications: if present, remove from the list of messages and translate to a TdpNotifications object that
     * can be used.
     *
     * @param responses Current message list received from the display
     * @throws TdpProtocolException In case of protocol error
     * @throws IOException In case of I/O errors
     */
    private void handleNotifications(List<TdpMessage> responses) throws TdpProtocolException, IOException {
        final List<TdpMessage> notificationMessages = new ArrayList<>();
        final TdpNotifications notifications = new TdpNotifications();
        if (responses == null) {
            return;
        }
        for (TdpMessage message : responses) {
            notifications.setDisplayAddress(message.getAddresses().get(0));
            if (message.getCommand() == ETdpCommand.NOTIFICATION) {
                notifications.addNotifications(NotificationResponse.parse(message));
                notificationMessages.add(message);
            }
        }
        responses.removeAll(notificationMessages);
        if (!notificationMessages.isEmpty()) {
            notify(notifications);
        }
    }

    public final void addNotificationListener(final ITdpNotificationListener listener) {
        notificationListeners.add(listener);
    }

    public final void removeNotificationListener(final ITdpNotificationListener listener) {
        notificationListeners.remove(listener);
    }

    private void notify(final TdpNotifications notifications) throws TdpProtocolException, IOException {
        for (ITdpNotificationListener listener : notificationListeners) {
            listener.notificationReceived(notifications);
        }
    }
}
