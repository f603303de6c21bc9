/*
 * Holds the parameters of the operation that places image data in working memory at a left and top
 * position, with the data's format given as an ETdpImageType. getType reports LOAD_IMAGE. toString
 * prints the position, the format description and the data length, but not the bytes themselves.
 */
package org.selnera.data;

import org.selnera.enums.ETdpImageType;
import org.selnera.enums.ETdpManipulateMemorySlot;

/**
 * Loads an image into working memory at the given position.
 * 
 */
public class TdpLoadImage implements IImageOperation {
    // members
    private int left;
    private int top;
    private ETdpImageType imageType;
    /**
     * Raw image bytes in the format named by imageType; the setter and getter store and return the
     * same array object without copying it.
     */
    private byte[] image;

    // get the operation type
    @Override
    public ETdpManipulateMemorySlot getType() {
        return ETdpManipulateMemorySlot.LOAD_IMAGE;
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

    public final ETdpImageType getImageType() {
        return imageType;
    }

    public final void setImageType(final ETdpImageType imageType) {
        this.imageType = imageType;
    }

    public final byte[] getImage() {
        return image;
    }

    public final void setImage(final byte[] image) {
        this.image = image;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("Load image: ");

        // display attributes
        sb.append("\n\tleft: ").append(left);
        sb.append("\n\ttop: ").append(top);
        // Both lines need imageType and image to be set, because a null in either makes toString
        // throw a NullPointerException.
        sb.append("\n\timage type: ").append(imageType.getDescription());
        sb.append("\n\timage length: ").append(image.length);

        return sb.toString();
    }
}
