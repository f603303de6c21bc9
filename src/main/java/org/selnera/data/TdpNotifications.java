/*
 * Gathers the notifications of one display address in a list that is created once and only grows.
 * addNotifications appends a whole batch at the end, keeping order and duplicates. toString prints
 * the address followed by one line per notification.
 */
package org.selnera.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The notifications that one display slipped into its responses.
 * 
 */
public class TdpNotifications {
    // members
    private int displayAddress;
    /**
     * Because the list is final and created up front, getNotifications never returns null; the
     * getter hands out the live list, so changes made through it show here.
     */
    private final List<TdpNotification> notifications = new ArrayList<>();

    // getters and setters
    public final int getDisplayAddress() {
        return displayAddress;
    }

    public final void setDisplayAddress(final int displayAddress) {
        this.displayAddress = displayAddress;
    }

    public final List<TdpNotification> getNotifications() {
        return notifications;
    }

    public final void addNotifications(final List<TdpNotification> notifications) {
        // Passing a null list makes addAll throw a NullPointerException.
        this.notifications.addAll(notifications);
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("Notifications: ");

        // display attributes
        sb.append("\n\tdisplay address: ").append(displayAddress);
        for (final TdpNotification notification : notifications) {
            sb.append("\n\t").append(notification);
        }

        return sb.toString();
    }
}
