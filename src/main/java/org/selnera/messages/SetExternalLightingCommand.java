/*
 * Encodes and decodes the one-byte payload of the set-external-lighting message, which holds only
 * the lighting state. createData writes the state value into a one-byte buffer; parse checks the
 * command, reads that byte back into a state and then checks for leftover data.
 */
package org.selnera.messages;

import java.nio.ByteBuffer;

import org.selnera.data.TdpExternalLighting;
import org.selnera.enums.ETdpCommand;
import org.selnera.enums.ETdpLightingState;
import org.selnera.exception.TdpProtocolException;

public final class SetExternalLightingCommand {
    private SetExternalLightingCommand() {
    }

    /**
     * The buffer is returned straight after the put without a flip, so its position is 1. The cast
     * keeps only the low eight bits of the state value.
     */
    public static ByteBuffer createData(final TdpExternalLighting lightingSettings) {
        final ByteBuffer settingsData = ByteBuffer.allocate(1);

        // Lighting state
        settingsData.put((byte) lightingSettings.getState().getValue());

        return settingsData;
    }

    public static TdpExternalLighting parse(final TdpMessage message) throws TdpProtocolException {
        final TdpFormatter formatter = new TdpFormatter();
        final TdpExternalLighting lightingSettings = new TdpExternalLighting();

        formatter.checkCommand(message, ETdpCommand.SET_EXTERNAL_LIGHTING);

        final ByteBuffer data = formatter.getMessageData(message);

        lightingSettings.setState(parseState(data));

        formatter.checkRemainingData(data);

        return lightingSettings;
    }

    /**
     * Reads exactly one byte, and any byte that convertValue does not map to a lighting state
     * throws TdpProtocolException.
     */
    private static ETdpLightingState parseState(final ByteBuffer data) throws TdpProtocolException {
        final ETdpLightingState state = ETdpLightingState.convertValue(data.get());

        if (state != null) {
            return state;
        } else {
            throw new TdpProtocolException("Unknown value for state in SetExternalLighting command");
        }

    }
}
