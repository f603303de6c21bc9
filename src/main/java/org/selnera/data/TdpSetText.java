/*
 * Holds the lines of a set-text command, each an immutable TdpTextLine that pairs an
 * ETdpTextAlignment with its text. toString prints one line per entry, showing the alignment
 * description followed by the text.
 */
package org.selnera.data;

import java.util.List;

import org.selnera.enums.ETdpTextAlignment;

/**
 * Text lines of the SetText command.
 * 
 */
public class TdpSetText {
    // members
    private List<TdpTextLine> lines;

    // getters and setters
    public final List<TdpTextLine> getLines() {
        return lines;
    }

    /**
     * Keeps the caller's list itself; lines starts out null, so toString needs this setter called
     * first.
     */
    public final void setLines(final List<TdpTextLine> lines) {
        this.lines = lines;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("Set text: ");

        // display lines
        for (final TdpTextLine line : lines) {
            // A null alignment in any line makes this throw a NullPointerException, while a null
            // text prints as null.
            sb.append("\n\t").append(line.getAlignment().getDescription()).append(": ").append(line.getText());
        }

        return sb.toString();
    }

    /**
     * One line of text with its alignment.
     */
    public static class TdpTextLine {
        // members
        private final ETdpTextAlignment alignment;
        private final String text;

        // constructor
        public TdpTextLine(final ETdpTextAlignment alignment, final String text) {
            // Both values are final, so a line cannot change after construction; neither value is
            // checked for null.
            this.alignment = alignment;
            this.text = text;
        }

        // getters
        public final ETdpTextAlignment getAlignment() {
            return alignment;
        }

        public final String getText() {
            return text;
        }
    }
}
