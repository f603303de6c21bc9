/*
 * Holds the parameters of one operation that clears a rectangle in working memory: a left and top
 * corner plus a width and height, four plain ints that the getters and setters pass through with
 * no range or sign checks. getType reports CLEAR_RECTANGLE, so a holder of an IImageOperation can
 * learn which kind it has. toString prints the four values on tab-indented lines.
 */
package org.selnera.data;

import org.selnera.enums.ETdpManipulateMemorySlot;

/**
 * Clears a rectangle (x, y, w and h) in working memory.
 * 
 */
public class TdpClearRectangle implements IImageOperation {
    // members
    private int left;
    private int top;
    private int width;
    private int height;

    // get the operation type
    @Override
    public ETdpManipulateMemorySlot getType() {
        // The tag is the same for every instance, whatever its coordinates.
        return ETdpManipulateMemorySlot.CLEAR_RECTANGLE;
    }

    // getters and setters
    public final int getLeft() {
        return left;
    }

    public final void setLeft(final int left) {
        this.left = left;
    }

    public final int getTop() {
        return top;
    }

    public final void setTop(final int top) {
        this.top = top;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(final int width) {
        this.width = width;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(final int height) {
        this.height = height;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("Clear rectangle: ");

        // display attributes
        sb.append("\n\tleft: ").append(left);
        sb.append("\n\ttop: ").append(top);
        sb.append("\n\twidth: ").append(width);
        sb.append("\n\theight: ").append(height);

        return sb.toString();
    }
}
