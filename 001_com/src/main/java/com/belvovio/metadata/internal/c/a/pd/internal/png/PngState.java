/*
 * Holds the properties of one PNG image as plain fields with getters and setters, plus derived
 * sizes: the channel count for each colour type, and bytes per row or per pixel from the bit
 * depth. It can be filled from PngOptions, which supply colour type, interlace method, resolution,
 * progressive flag, palette, resolution unit and bit depth. PngImage stores several values in
 * fields named for other things, so a field's meaning comes from its callers.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.png;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.frames.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.options.PngOptions;

public class PngState
{
    /**
     * PngImage keeps the background colour here as an RGB int.
     */
    private int height;
    private byte bitDepth;
    private int colorType;
    private boolean transparent;
    /**
     * PngImage keeps the image height here and the width in pixelsPerUnit.
     */
    private long dataLength;
    /**
     * Horizontal resolution, filled from the X value of the options' resolution.
     */
    private double gamma;
    /**
     * 1 when the options asked for progressive output, otherwise 0.
     */
    private byte compressionMethod;
    private ColorPalette2 palette;
    /**
     * PngImage keeps the transparent colour key here as an RGB int.
     */
    private int filterType;
    private long pixelsPerUnit;
    /**
     * True once a resolution has been given. PngImage reads gamma and whitePoint only while this
     * is set.
     */
    private boolean whitePointSet;
    private int interlaceMethod;
    /**
     * Vertical resolution, filled from the Y value of the options' resolution.
     */
    private double whitePoint;
    private boolean colorKeyed;
    /**
     * Receives the options' resolution unit.
     */
    private int resolution;

    /**
     * Colour type and bit depth stay 0 until set; PngImage.initialize sets both.
     */
    public PngState() {
        this.height = 0;
        this.filterType = 0;
    }
    
    public PngState(final PngOptions options) {
        this.height = 0;
        this.filterType = 0;
        this.setColorType(options.getColorType());
        this.interlaceMethod = options.getInterlaceMethod();
        // With no resolution in the options, gamma and whitePoint keep 0 and the flag stays false.
        this.whitePointSet = (options.getResolution() != null);
        if (options.getResolution() != null) {
            this.whitePoint = options.getResolution().getY();
            this.gamma = options.getResolution().getX();
        }
        this.compressionMethod = ValueConverter.toByte(options.isProgressive() ? 1 : 0, 9);
        this.palette = options.getPalette();
        this.resolution = options.getResolutionUnit();
        this.setBitDepth(options.getBitDepth());
    }
    
    public int getHeight() {
        return this.height;
    }
    
    public void setHeight(final int height) {
        this.height = height;
    }
    
    public byte getBitDepth() {
        return this.bitDepth;
    }
    
    public void setBitDepth(final byte bitDepth) {
        this.bitDepth = bitDepth;
    }
    
    public int getColorType() {
        return this.colorType;
    }
    
    public void setColorType(final int colorType) {
        this.colorType = colorType;
    }
    
    public boolean isTransparent() {
        return this.transparent;
    }
    
    public void setTransparent(final boolean transparent) {
        this.transparent = transparent;
    }
    
    public long getDataLength() {
        return this.dataLength;
    }
    
    public void setDataLength(final long dataLength) {
        this.dataLength = dataLength;
    }
    
    public double getGamma() {
        return this.gamma;
    }
    
    public void setGamma(final double gamma) {
        this.gamma = gamma;
    }
    
    public byte getCompressionMethod() {
        return this.compressionMethod;
    }
    
    public void setCompressionMethod(final byte compressionMethod) {
        this.compressionMethod = compressionMethod;
    }
    
    public ColorPalette2 getPalette() {
        return this.palette;
    }
    
    public void setPalette(final ColorPalette2 palette) {
        this.palette = palette;
    }
    
    /**
     * Returns samples per pixel; indexed counts as one because each pixel is a single palette
     * index. Any other colour type throws ArgumentOutOfRangeException2, so getBytesForWidth and
     * getBytesPerPixel throw too.
     */
    public int getChannels() {
        switch (this.getColorType()) {
            case 0: {
                return 1;
            }
            case 2: {
                return 3;
            }
            case 4: {
                return 2;
            }
            case 6: {
                return 4;
            }
            case 3: {
                return 1;
            }
            default: {
                throw new ArgumentOutOfRangeException2();
            }
        }
    }
    
    public int getFilterType() {
        return this.filterType;
    }
    
    public void setFilterType(final int filterType) {
        this.filterType = filterType;
    }
    
    public double getWhitePointX() {
        return this.whitePoint;
    }
    
    public void setWhitePointX(final double whitePoint) {
        this.whitePoint = whitePoint;
    }
    
    public long getPixelsPerUnit() {
        return this.pixelsPerUnit;
    }
    
    public void setPixelsPerUnit(final long pixelsPerUnit) {
        this.pixelsPerUnit = pixelsPerUnit;
    }
    
    public boolean isWhitePointSet() {
        return this.whitePointSet;
    }
    
    public void setWhitePointSet(final boolean whitePointSet) {
        this.whitePointSet = whitePointSet;
    }
    
    public boolean isColorKeyed() {
        return this.colorKeyed;
    }
    
    public void setColorKeyed(final boolean colorKeyed) {
        this.colorKeyed = colorKeyed;
    }
    
    public int getResolution() {
        return this.resolution;
    }
    
    public void setResolution(final int resolution) {
        this.resolution = resolution;
    }
    
    public int getInterlaceMethod() {
        return this.interlaceMethod;
    }
    
    public void setInterlaceMethod(final int interlaceMethod) {
        this.interlaceMethod = interlaceMethod;
    }
    
    /**
     * Returns the bytes in one row, rounded up to a whole byte. For example, 1-bit grayscale at
     * width 10 gives ceil(10 / 8.0) = 2, and 8-bit truecolor at width 100 gives 300.
     */
    public int getBytesForWidth(final int width) {
        return ValueConverter.toIntClamped(MathHelper.ceiling(ValueConverter.toIntClamped(this.getBitDepth(), 6) * this.getChannels() * width / 8.0), 14);
    }
    
    /**
     * The shift drops any fraction of a byte. For example, 16-bit truecolor with alpha gives 64 >>
     * 3 = 8, and 4-bit grayscale gives 4 >> 3 = 0.
     */
    public int getBytesPerPixel() {
        return ValueConverter.toIntClamped(this.getBitDepth(), 6) * this.getChannels() >> 3;
    }
}
