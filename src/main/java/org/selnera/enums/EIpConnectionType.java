package org.selnera.enums;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public enum EIpConnectionType {
    TCP("tcp"), UDP("udp"), MOBITEX("mobitex");

    private static Set<EIpConnectionType> enabled = EnumSet.of(TCP, UDP);

    /**
     * Textual ID of the connection type
     */
    private final String id;

    private EIpConnectionType(final String id) {
        this.id = id;
    }

    /**
     * Check if the connection type is enabled.
     */
    public static boolean isEnabled(final EIpConnectionType type) {
        return enabled.contains(type);
    }

    public static void setEnabled(final Set<EIpConnectionType> types) {
        if (types.size() == 0) { throw new IllegalArgumentException("At least one TYPE must be supported:" + types); }

        enabled.clear();
        enabled.addAll(EnumSet.copyOf(types));
    }

    public static List<EIpConnectionType> getEnabled() {
        return new ArrayList<EIpConnectionType>(enabled);
    }

    /**
     * Get the <tt>EIpConnectionType</tt> from the given ID, or null if none matches.
     */
    public static EIpConnectionType fromId(final String id) {
        for (final EIpConnectionType s : EIpConnectionType.values()) {
            if (s.id.equals(id)) { return s; }
        }

        return null;
    }
}
