package org.selnera.protocol;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.selnera.communication.IStartableConnection;
import org.selnera.exception.TdpProtocolException;
import org.selnera.messages.TdpMessage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is a receiver. It receives a complete, valid TDP stream, based on an instance of a startable connection.
 *
 * Receiving is done via a loop in which a list of messages is constructed. If something goes wrong (IOException,
 * TdpProtocolException), the connection is restarted and the receive loop continues.
 */
public class TdpProtocolReceiver extends TdpProtocol implements Runnable {

    private static final Logger LOGGER = LoggerFactory.getLogger(TdpProtocolReceiver.class);
    private final List<ITdpReceiveListener> receiveListeners = new CopyOnWriteArrayList<>();

    private final IStartableConnection connection;
    private AtomicBoolean active = new AtomicBoolean(true);
    private final Semaphore stopped = new Semaphore(0);

    public TdpProtocolReceiver(final IStartableConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        LOGGER.debug("Receive thread started");
        try {
            while (active.get()) {
                receiveLoop();
            }
        } finally {
            stopped.release();
        }
    }

    private void receiveLoop() {
        try {
            List<TdpMessage> commands = receiveMessages(connection);
            if (!commands.isEmpty()) {
                notifyReceive(commands);
            }
        } catch (final SocketTimeoutException ste) {
            LOGGER.trace("Socket timeout in ({}): {}", connection, ste);
        } catch (TdpProtocolException | IOException e) {
            LOGGER.info("Exception in ({})", connection, e);
            connection.stop();
            if (active.get()) {
                try {
                    connection.start();
                } catch (final IOException e1) {
                    trySleep(500);
                }
            }
        }
    }

    private void trySleep(final int millis) {
        try {
            Thread.sleep(millis);
        } catch (final InterruptedException e) {
            // Ignore
        }
    }

    public boolean cancel() {
        return active.getAndSet(false);
    }

    /**
     * Stops the receiver thread and underlying connection.
     *
     * @throws InterruptedException in case the stop timeout expires
     */
    public final void stop() throws InterruptedException {
        if (cancel()) {
            connection.stop();
            if (!stopped.tryAcquire(10, TimeUnit.SECONDS)) {
                throw new InterruptedException(getClass().getSimpleName() + " stop timed out");
            }
        }
    }

    public final void addReceiveListener(final ITdpReceiveListener listener) {
        receiveListeners.add(listener);
    }

    public final void send(final List<TdpMessage> messages) throws IOException {
        sendMessages(connection, messages);
    }

    private void notifyReceive(final List<TdpMessage> commands) throws TdpProtocolException, IOException {
        for (ITdpReceiveListener listener : receiveListeners) {
            listener.commandReceived(commands);
        }
    }
}
