/*
 * Carries the single lighting state of a set-external-lighting command through a plain getter and
 * setter. toString prints the state's description, so it needs the state to be set; a null state
 * makes it throw a NullPointerException.
 */
package org.selnera.data;

import org.selnera.enums.ETdpLightingState;

/**
 * Settings of the SetExternalLighting command.
 * 
 */
public class TdpExternalLighting {
    // members
    private ETdpLightingState state;

    // getters and setters
    public final ETdpLightingState getState() {
        return state;
    }

    public final void setState(final ETdpLightingState state) {
        this.state = state;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("External lighting: ");

        // display attributes
        sb.append("\n\tstate: ").append(state.getDescription());

        return sb.toString();
    }
}
