/*
 * Holds what a display reports about itself in its display-properties answer: protocol version,
 * display type, identification strings, pixel size, image and slide-show counts, colour data and
 * PNG support. Each field has a plain getter and setter with no checks, and boolean fields are
 * read through has or is methods. toString prints each field on its own line. It adds the two
 * colour buffers only when they are set and renders them through ByteBufferUtils.toByteString.
 */
package org.selnera.data;

import java.nio.ByteBuffer;

import org.selnera.enums.ETdpDisplayType;
import org.selnera.utils.ByteBufferUtils;

/**
 * Data of the DisplayProperties response.
 * 
 */
public class TdpDisplayProperties {
    // members
    private int protocolVersion;
    /**
     * This field must be non-null before toString runs, because toString calls getName on it.
     */
    private ETdpDisplayType displayType;
    private String supplierAndProductType;
    private String serialNumber;
    private String softwareVersion;
    /**
     * Read through hasExternalLighting rather than a get method.
     */
    private boolean externalLighting;
    private int displayHeightInPixels;
    private int displayWidthInPixels;
    /**
     * The image counts are plain ints; nothing here rejects a negative count or ties them to the
     * slide-show fields.
     */
    private int nrFixedImages;
    private int nrWritableImages;
    /**
     * Kept independently of nrSlideShowImages: nothing here stops slideShow from being false while
     * that count is above zero.
     */
    private boolean slideShow;
    private int nrSlideShowImages;
    // RGB values of the colours a matrix display can show (3 bytes)
    private ByteBuffer rgbColors;
    // RGB values of the colours of a fixed palette (3 bytes a colour)
    private ByteBuffer fixedColorPalette;
    private boolean pngSupported;

    // getters and setters
    public final int getProtocolVersion() {
        return protocolVersion;
    }

    public final void setProtocolVersion(final int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public final ETdpDisplayType getDisplayType() {
        return displayType;
    }

    public final void setDisplayType(final ETdpDisplayType displayType) {
        this.displayType = displayType;
    }

    public final String getSupplierAndProductType() {
        return supplierAndProductType;
    }

    public final void setSupplierAndProductType(final String supplierAndProductType) {
        this.supplierAndProductType = supplierAndProductType;
    }

    public final String getSerialNumber() {
        return serialNumber;
    }

    public final void setSerialNumber(final String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public final String getSoftwareVersion() {
        return softwareVersion;
    }

    public final void setSoftwareVersion(final String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public final boolean hasExternalLighting() {
        return externalLighting;
    }

    public final void setExternalLighting(final boolean externalLighting) {
        this.externalLighting = externalLighting;
    }

    public final int getDisplayHeightInPixels() {
        return displayHeightInPixels;
    }

    public final void setDisplayHeightInPixels(final int displayHeightInPixels) {
        this.displayHeightInPixels = displayHeightInPixels;
    }

    public final int getDisplayWidthInPixels() {
        return displayWidthInPixels;
    }

    public final void setDisplayWidthInPixels(final int displayWidthInPixels) {
        this.displayWidthInPixels = displayWidthInPixels;
    }

    public final int getNrFixedImages() {
        return nrFixedImages;
    }

    public final void setNrFixedImages(final int nrFixedImages) {
        this.nrFixedImages = nrFixedImages;
    }

    public final int getNrWritableImages() {
        return nrWritableImages;
    }

    public final void setNrWritableImages(final int nrWritableImages) {
        this.nrWritableImages = nrWritableImages;
    }

    public final boolean hasSlideShow() {
        return slideShow;
    }

    public final void setSlideShow(final boolean slideShow) {
        this.slideShow = slideShow;
    }

    public final int getNrSlideShowImages() {
        return nrSlideShowImages;
    }

    public final void setNrSlideShowImages(final int nrSlideShowImages) {
        this.nrSlideShowImages = nrSlideShowImages;
    }

    public final ByteBuffer getRgbColors() {
        return rgbColors;
    }

    /**
     * Keeps a reference to the caller's buffer, not a copy, so later changes the caller makes to
     * that buffer show up here.
     */
    public final void setRgbColors(final ByteBuffer rgbColors) {
        this.rgbColors = rgbColors;
    }

    public final ByteBuffer getFixedColorPalette() {
        return fixedColorPalette;
    }

    /**
     * As with rgbColors, the caller's buffer object itself is stored.
     */
    public final void setFixedColorPalette(final ByteBuffer fixedColorPalette) {
        this.fixedColorPalette = fixedColorPalette;
    }

    public final boolean isPngSupported() {
        return pngSupported;
    }

    public final void setPngSupported(final boolean pngSupported) {
        this.pngSupported = pngSupported;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("Display properties: ");

        // display attributes
        sb.append("\n\tprotocol version: ").append(protocolVersion);
        // Fails with a NullPointerException when displayType is null, while the string fields
        // simply print as null.
        sb.append("\n\tdisplay type: ").append(displayType.getName());
        sb.append("\n\tsupplier and product type: ").append(supplierAndProductType);
        sb.append("\n\tserial number: ").append(serialNumber);
        sb.append("\n\tsoftware version: ").append(softwareVersion);
        sb.append("\n\texternal lighting: ").append(externalLighting);
        sb.append("\n\tdisplay height in pixels: ").append(displayHeightInPixels);
        sb.append("\n\tdisplay width in pixels: ").append(displayWidthInPixels);
        sb.append("\n\tnumber of fixed images: ").append(nrFixedImages);
        sb.append("\n\tnumber of writable images: ").append(nrWritableImages);
        sb.append("\n\tslide show: ").append(slideShow);
        sb.append("\n\tnumber of slide show images: ").append(nrSlideShowImages);
        // The colour buffers are optional: a null buffer leaves its line out instead of printing
        // null.
        if (rgbColors != null) {
            sb.append("\n\tRGB colors: ").append(ByteBufferUtils.toByteString(rgbColors));
        }
        if (fixedColorPalette != null) {
            sb.append("\n\tfixed color palette: ").append(ByteBufferUtils.toByteString(fixedColorPalette));
        }
        sb.append("\n\tPNG supported: ").append(pngSupported);

        return sb.toString();
    }
}
