/*
 * Mutable holder for the PNG header and ancillary values (size, color type, bit depth, interlace,
 * resolution, background, transparency, palette) that PngImage reads and writes and that its save
 * method turns into chunks. One constructor copies settings from a PngImageInfo but leaves width,
 * height, background and transparency for the caller to set. The only derived values are the
 * channel count, which follows the color type, and the row and pixel byte sizes built on it, so an
 * unknown color type makes all three of those methods throw.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.png2;

import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.imagedata.ColorPalette2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.options.PngImageInfo;
import com.belvovio.metadata.internal.arrays.MathUtils;

public class ImageHeader {
    private int colorType;
    /**
     * Background and transparent colors start at 0; save writes them only when the matching
     * enabled flag is set.
     */
    private int backgroundColor = 0;
    private int transparentColor = 0;
    private int compressionMethod;
    private int filterMethod;
    /**
     * Stored as a signed byte; the arithmetic below masks it with 0xff so depths up to 255 stay
     * positive.
     */
    private byte bitDepth;
    private byte interlaceMethod;
    private boolean transparencyEnabled;
    private boolean resolutionEnabled;
    private boolean backgroundEnabled;
    private long width;
    private long height;
    private double verticalResolution;
    private double horizontalResolution;
    private ColorPalette2 palette;

    public ImageHeader() {
    }

    /**
     * Width and height are not set here; callers such as PngImage set them afterwards. Resolution
     * values are copied only when present, and the compression level is stored as the compression
     * method.
     */
    public ImageHeader(PngImageInfo info) {
        setColorType(info.getColorType());
        setFilterMethod(info.getFilterType());
        setResolutionEnabled(info.getResolution() != null);
        if (info.getResolution() != null) {
            setVerticalResolution(info.getResolution().getVerticalResolution());
            setHorizontalResolution(info.getResolution().getHorizontalResolution());
        }

        // Progressive maps to interlace method 1, otherwise 0; PngImage.saveData reverses this
        // test.
        setInterlaceMethod(TypeConverter.toByteWrapped(Integer.valueOf(info.isProgressive() ? 1 : 0), 9));
        setPalette(info.getPalette());
        setCompressionMethod(info.getCompressionLevel());

        setBitDepth(info.getBitDepth());
    }

    public int getTransparentColor() {
        return transparentColor;
    }

    public void setTransparentColor(int transparentColor) {
        this.transparentColor = transparentColor;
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
     * Maps the PNG color type to samples per pixel; indexed counts one channel because each pixel
     * is a single palette index. Any other value, such as 1 or 5, throws
     * ArgumentOutOfRangeException.
     */
    public int getChannelCount() {
        switch (getColorType()) {
            case PngColorType.Grayscale:
                return 1;
            case PngColorType.Truecolor:
                return 3;
            case PngColorType.GrayscaleWithAlpha:
                return 2;
            case PngColorType.TruecolorWithAlpha:
                return 4;
            case PngColorType.IndexedColor:
                return 1;
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    public boolean isTransparencyEnabled() {
        return transparencyEnabled;
    }

    public void setTransparencyEnabled(boolean transparencyEnabled) {
        this.transparencyEnabled = transparencyEnabled;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public double getHorizontalResolution() {
        return horizontalResolution;
    }

    public void setHorizontalResolution(double horizontalResolution) {
        this.horizontalResolution = horizontalResolution;
    }

    public byte getInterlaceMethod() {
        return interlaceMethod;
    }

    public void setInterlaceMethod(byte interlaceMethod) {
        this.interlaceMethod = interlaceMethod;
    }

    public ColorPalette2 getPalette() {
        return palette;
    }

    public void setPalette(ColorPalette2 palette) {
        this.palette = palette;
    }

    public int getFilterMethod() {
        return filterMethod;
    }

    public void setFilterMethod(int filterMethod) {
        this.filterMethod = filterMethod;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public double getVerticalResolution() {
        return verticalResolution;
    }

    public void setVerticalResolution(double verticalResolution) {
        this.verticalResolution = verticalResolution;
    }

    public long getWidth() {
        return width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public boolean isResolutionEnabled() {
        return resolutionEnabled;
    }

    public void setResolutionEnabled(boolean resolutionEnabled) {
        this.resolutionEnabled = resolutionEnabled;
    }

    public boolean isBackgroundEnabled() {
        return backgroundEnabled;
    }

    public void setBackgroundEnabled(boolean backgroundEnabled) {
        this.backgroundEnabled = backgroundEnabled;
    }

    public int getCompressionMethod() {
        return compressionMethod;
    }

    public void setCompressionMethod(int compressionMethod) {
        this.compressionMethod = compressionMethod;
    }

    /**
     * Bits per row rounded up to whole bytes: 1-bit grayscale at width 10 is 10 / 8.0 = 1.25,
     * giving 2 bytes; 8-bit truecolor at width 10 gives 30.
     */
    public int computeRowBytes(int width) {
        return TypeConverter.toInt32(MathUtils.ceiling((getBitDepth() & 0xff) * getChannelCount() * width / 8.0));
    }

    /**
     * Bits per pixel shifted down by 3, truncating: 8-bit RGBA gives 32 >> 3 = 4, 16-bit RGB gives
     * 6, and any pixel under 8 bits, such as 1-bit grayscale, gives 0.
     */
    public int getBytesPerPixel() {
        return (getBitDepth() & 0xff) * getChannelCount() >> 3;
    }
}
