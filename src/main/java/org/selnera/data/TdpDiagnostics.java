package org.selnera.data;

/**
 * Data of the Diagnostics response: a free text from the display.
 * 
 */
public class TdpDiagnostics {
    // members
    private String message;

    // getters and setters
    public final String getMessage() {
        return message;
    }

    public final void setMessage(final String message) {
        this.message = message;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("Diagnostics: ");

        // display attributes
        sb.append("\n\tmessage: ").append(message);

        return sb.toString();
    }
}
