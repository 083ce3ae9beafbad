/*
 * Holds the PNG header and ancillary settings for one image: size, color type, bit depth,
 * resolution, palette, filter, compression, progressive flag, and transparent and background
 * colors. It is filled either field by field or from PngOptions. Channel counts and the byte sizes
 * of rows and pixels are derived from the color type and bit depth.
 */
package com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.fileformats.png;

import com.belvovio.metadata.internal.shared.port.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.shared.port.ms.System.MathHelper;
import com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.imageoptions.PngOptions;
import com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.interfaces.ColorPalette;
import com.belvovio.metadata.internal.support.ms.lang.ValueConverter;

public class PngImageInfo {
    /**
     * A packed color with red in bits 16..23, green in 8..15 and blue in 0..7, as PngImage reads
     * it. It is meaningful only when hasBackgroundColor is true.
     */
    private int backgroundColorValue;
    private boolean hasBackgroundColor;
    private boolean hasResolution;
    private int colorType;
    private byte bitDepth;
    /**
     * Width and height are unsigned 32-bit values kept in longs.
     */
    private long width;
    private long height;
    private double horizontalResolution;
    private double verticalResolution;
    private int filterType;
    private int compressionLevel;
    /**
     * 1 when the options ask for progressive output, otherwise 0.
     */
    private byte progressive;
    private int transparentColorValue;
    private boolean hasTransparentColor;
    private ColorPalette palette;

    /**
     * Leaves bit depth 0, color type 0, flags false and palette null. Callers set what they need,
     * as PngImage.initialize does.
     */
    public PngImageInfo() {
        this.backgroundColorValue = 0;
        this.transparentColorValue = 0;
    }

    public PngImageInfo(PngOptions options) {
        this.backgroundColorValue = 0;
        this.transparentColorValue = 0;
        setColorType(options.getColorType());
        this.compressionLevel = options.getCompressionLevel();
        // Resolutions stay 0 when the options carry none, and hasResolution records which case
        // applies.
        setHasResolution(options.getResolution() != null);
        if (options.getResolution() != null) {
            this.verticalResolution = options.getResolution().getVerticalResolution();
            this.horizontalResolution = options.getResolution().getHorizontalResolution();
        }
        this.progressive = ValueConverter.toByte(options.getProgressive() ? 1 : 0, 9);
        this.palette = options.getPalette();
        this.filterType = options.getFilterType();
        setBitDepth(options.getBitDepth());
    }

    public int getBackgroundColorValue() {
        return this.backgroundColorValue;
    }

    public void setBackgroundColorValue(int value) {
        this.backgroundColorValue = value;
    }

    public byte getBitDepth() {
        return this.bitDepth;
    }

    public void setBitDepth(byte value) {
        this.bitDepth = value;
    }

    public int getColorType() {
        return this.colorType;
    }

    public void setColorType(int value) {
        this.colorType = value;
    }

    /**
     * Indexed images have one channel, the palette index, and the alpha types add one channel to
     * gray or RGB. Other codes throw.
     */
    public int getChannelsCount() {
        switch (getColorType()) {
            case 0:
                return 1;
            case 2:
                return 3;
            case 3:
                return 1;
            case 4:
                return 2;
            case 6:
                return 4;
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    public boolean hasBackgroundColor() {
        return this.hasBackgroundColor;
    }

    public void setBackgroundColor(boolean value) {
        this.hasBackgroundColor = value;
    }

    public long getHeight() {
        return this.height;
    }

    public void setHeight(long value) {
        this.height = value;
    }

    public double getHorizontalResolution() {
        return this.horizontalResolution;
    }

    public byte getProgressive() {
        return this.progressive;
    }

    public ColorPalette getPalette() {
        return this.palette;
    }

    public int getCompressionLevel() {
        return this.compressionLevel;
    }

    public int getTransparentColorValue() {
        return this.transparentColorValue;
    }

    public void setTransparentColorValue(int value) {
        this.transparentColorValue = value;
    }

    public double getVerticalResolution() {
        return this.verticalResolution;
    }

    public long getWidth() {
        return this.width;
    }

    public void setWidth(long value) {
        this.width = value;
    }

    public boolean hasResolution() {
        return this.hasResolution;
    }

    public void setHasResolution(boolean value) {
        this.hasResolution = value;
    }

    public boolean hasTransparentColor() {
        return this.hasTransparentColor;
    }

    public void setTransparentFlag(boolean value) {
        this.hasTransparentColor = value;
    }

    public int getFilterType() {
        return this.filterType;
    }

    // bytes needed for the given number of pixels, rounded up to whole bytes
    public int getBytesPerRow(int pixelCount) {
        // Example: bit depth 1, gray, 10 pixels gives 10 bits, or 1.25 bytes, rounded up to 2. Bit
        // depth 8, RGBA, 3 pixels gives 12.
        return ValueConverter.toInt32(MathHelper.ceiling((ValueConverter.toInt32(getBitDepth(), 6) * getChannelsCount() * pixelCount) / 8.0d), 14);
    }

    public int getBytesPerPixel() {
        // Whole bytes only, truncated by the shift: 16-bit RGBA gives 64 >> 3 = 8, while any depth
        // below 8 with one channel gives 0.
        return (ValueConverter.toInt32(getBitDepth(), 6) * getChannelsCount()) >> 3;
    }
}
