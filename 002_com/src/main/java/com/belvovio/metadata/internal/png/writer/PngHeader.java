/*
 * Holds the settings of a PNG image being written: color type, size, bit depth, interlace,
 * compression, filter type, palette, resolution, and the background and transparent colors. The
 * ImageOptions constructor or the setters fill it in. From the color type and bit depth it derives
 * the channel count and the byte sizes that row writing needs.
 */
package com.belvovio.metadata.internal.png.writer;

import com.belvovio.metadata.internal.imaging.core.engine.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.options.ImageOptions;
import com.belvovio.metadata.internal.imaging.core.engine.internal.palettes.ColorPalette;

public class PngHeader {
    private double xPixelsPerUnit;
    private double yPixelsPerUnit;
    private boolean physicalSize;
    private int colorType;
    private int backgroundColor = 0;
    private boolean background;
    private boolean transparent;
    /**
     * The transparent color, packed with red in bits 16-23, green in 8-15 and blue in 0-7, as the
     * writer reads it.
     */
    private int colorValue = 0;
    /**
     * Holds 1 when interlaced and 0 otherwise.
     */
    private byte interlace;
    /**
     * Neither constructor sets this, so it stays 0 until setBitDepth is called, and
     * getRowByteCount and getBytesPerPixel return 0 until then.
     */
    private byte bitDepth;
    private long width;
    private long height;
    private int compression;
    private int filterBytes;
    private ColorPalette palette;

    public PngHeader() {
    }

    /**
     * Copies only option values. Width, height, bit depth and the background fields stay at their
     * defaults for the caller to set.
     */
    public PngHeader(ImageOptions options) {
        this.setColorType(options.getColorType());
        this.compression = options.getCompression();
        // The pixels-per-unit fields are assigned only when a resolution exists; otherwise they
        // stay 0 and physicalSize is false.
        this.setPhysicalSize(options.getResolution() != null);
        if (options.getResolution() != null) {
            this.yPixelsPerUnit = options.getResolution().getY();
            this.xPixelsPerUnit = options.getResolution().getX();
        }
        this.interlace = ObjectConverter.castToByte(options.isInterlaced() ? 1 : 0, 9);
        this.palette = options.getPalette();
        this.filterBytes = options.getFilterType();
        this.setColorValue(options.getTransparentColor());
    }

    public int getColorValue() {
        return colorValue;
    }

    public void setColorValue(int colorValue) {
        this.colorValue = colorValue;
    }

    public byte getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(byte bitDepth) {
        this.bitDepth = bitDepth;
    }

    public int getColorType() {
        return colorType;
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
    }

    /**
     * Gets Channel Count.
     */
    public int getChannelCount() {
        // Maps the PNG color types to samples per pixel: 0 is gray, 2 is RGB, 3 is a single
        // palette index, 4 is gray plus alpha and 6 is RGBA. Any other value throws
        // ArgumentException2.
        switch (getColorType()) {
            case 0:
                return 1;
            case 2:
                return 3;
            case 3:// Indexed
                return 1;
            case 4:
                return 2;
            case 6:
                return 4;
            default:
                throw new ArgumentException2();
        }
    }

    /**
     * Gets transparency.
     */
    public boolean isTransparent() {
        return transparent;
    }

    /**
     * Sets transparency.
     */
    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long value) {
        this.height = value;
    }

    public double getXPixelsPerUnit() {
        return xPixelsPerUnit;
    }

    public byte getInterlace() {
        return interlace;
    }

    public ColorPalette getPalette() {
        return palette;
    }

    public int getCompression() {
        return compression;
    }

    /**
     * Gets the background color.
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Sets the background color.
     */
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public double getYPixelsPerUnit() {
        return yPixelsPerUnit;
    }

    public long getWidth() {
        return width;
    }

    public void setWidth(long value) {
        this.width = value;
    }

    public boolean isPhysicalSize() {
        return physicalSize;
    }

    public void setPhysicalSize(boolean value) {
        this.physicalSize = value;
    }

    /**
     * Gets background flag.
     */
    public boolean isBackground() {
        return background;
    }

    /**
     * Sets background flag.
     */
    public void setBackground(boolean background) {
        this.background = background;
    }

    public int getFilterBytes() {
        return filterBytes;
    }

    public int getRowByteCount(int rowPixelCount) {
        // Dividing by 8.0 keeps the fraction so that ceiling rounds partial bytes up. For example,
        // depth 8 RGB with 10 pixels gives 240 bits, or 30 bytes, while depth 1 gray with 10
        // pixels gives 1.25, which rounds up to 2.
        return ObjectConverter.toInt32(MathHelper.ceiling((getBitDepth() & 0xff) * getChannelCount() * rowPixelCount / 8.0));
    }

    public int getBytesPerPixel() {
        // Multiplication binds before the shift, so bits per pixel are divided by 8 with
        // truncation. Depth 16 RGBA gives 8, but depth 1 gray gives 0.
        return (getBitDepth() & 0xff) * getChannelCount() >> 3;
    }

}
