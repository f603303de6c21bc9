package org.selnera.data;

import org.selnera.enums.ETdpNotification;

/**
 * One notification of a Notification response.
 * 
 */
public class TdpNotification {
    // members
    private final ETdpNotification tag;

    // constructor
    public TdpNotification(final ETdpNotification tag) {
        this.tag = tag;
    }

    // getters
    public final ETdpNotification getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return tag.getMessage();
    }
}
