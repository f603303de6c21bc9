/*
 * A notification whose tag is fixed to COMMUNICATION_ERROR and which carries the kind of
 * communication error as an extra field. Its toString adds that kind's description after the
 * parent's text.
 */
package org.selnera.data;

import org.selnera.enums.ETdpCommunicationError;
import org.selnera.enums.ETdpNotification;

/**
 * Notification of a communication error, with the kind of error.
 * 
 */
public class TdpCommunicationError extends TdpNotification {
    // members
    private ETdpCommunicationError communicationError;

    // constructor
    public TdpCommunicationError() {
        // The tag is set once through the parent constructor and is final there, so no setter can
        // change it.
        super(ETdpNotification.COMMUNICATION_ERROR);
    }

    public TdpCommunicationError(final ETdpCommunicationError communicationError) {
        // Chaining to the no-argument constructor keeps the tag set in one place.
        this();
        this.communicationError = communicationError;
    }

    // getters and setters
    public final ETdpCommunicationError getCommunicationError() {
        return communicationError;
    }

    public final void setCommunicationError(final ETdpCommunicationError communicationError) {
        this.communicationError = communicationError;
    }

    @Override
    public final String toString() {
        // A null communicationError, as left by the no-argument constructor, makes this throw a
        // NullPointerException.
        return super.toString() + ": " + communicationError.getDescription();
    }
}
