package com.belvovio.metadata.internal.c.a.n.internal.geometry;

import com.belvovio.metadata.internal.c.a.n.internal.imaging.ColorMapper;
import com.belvovio.metadata.internal.c.a.n.internal.imaging.DataType;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.ArgumentNullException;

/**
 * Represents the raw image data reading settings.
 */
public class FrameHeader {
    private com.belvovio.metadata.internal.c.a.n.internal.imaging.ColorConverter colorModel;
    /**
     * ImageSession.getFrameHeader overwrites this and the next three fields with the image's own
     * values.
     */
    private int bitsPerPixel;
    private ColorMapper colorType;
    private DataType dataType;
    private int channelCount;
    /**
     * Bytes per scanline. The default ImageSession source sets width * 4, e.g. 400 for a 100-pixel
     * row. readRawBytes uses this value only for regions spanning full rows, and no range check is
     * made here.
     */
    private int stride;
    private ColorFormat pixelFormat;

    /**
     * Gets the raw data pixel format.
     */
    public ColorFormat getPixelFormat() {
        return pixelFormat;
    }

    /**
     * Sets the raw data pixel format.
     */
    public void setPixelFormat(ColorFormat value) {
        // Only the pixel format is null-checked, and readRawBytes reads bits per pixel from it for
        // partial rows. The field is still null until it is first set.
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        pixelFormat = value;
    }

    /**
     * Gets the model.
     */
    public com.belvovio.metadata.internal.c.a.n.internal.imaging.ColorConverter getColorModel() {
        return colorModel;
    }

    /**
     * Sets the model.
     */
    public void setColorModel(com.belvovio.metadata.internal.c.a.n.internal.imaging.ColorConverter value) {
        colorModel = value;
    }

    /**
     * Gets the number of bits per pixel.
     */
    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    /**
     * Sets the number of bits per pixel.
     */
    public void setBitsPerPixel(int value) {
        bitsPerPixel = value;
    }

    /**
     * Gets the image color type.
     */
    public ColorMapper getColorType() {
        return colorType;
    }

    /**
     * Sets the image color type.
     */
    public void setColorType(ColorMapper value) {
        colorType = value;
    }

    /**
     * Gets the image data type.
     */
    public DataType getDataType() {
        return dataType;
    }

    /**
     * Sets the image data type.
     */
    public void setDataType(DataType value) {
        dataType = value;
    }

    /**
     * Gets the image channel count.
     */
    public int getChannelCount() {
        return channelCount;
    }

    /**
     * Sets the image channel count.
     */
    public void setChannelCount(int value) {
        channelCount = value;
    }

    /**
     * Gets the raw pixel data stride i.e. scanline length in bytes.
     */
    public int getStride() {
        return stride;
    }

    /**
     * Sets the raw pixel data stride i.e. scanline length in bytes.
     */
    public void setStride(int value) {
        stride = value;
    }
}
