/*
 * Holds PNG header values and the settings used when writing, as plain fields with accessors. The
 * PngImageInfo constructor copies the color type, size, interlace flag, palette, channel count
 * and, when a pixel density is given, the resolutions. The bit depth is set only through
 * setBitDepth. Samples per pixel, bytes per row and bytes per pixel are recomputed from the color
 * type and bit depth on every call, so changing either one updates them at once.
 */
package com.belvovio.metadata.internal.c.a.e.internal.png;

import com.belvovio.metadata.internal.imaging.engine.core.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.e.internal.convert.MathHelper;
import com.belvovio.metadata.internal.tiff.options.PngImageInfo;
import com.belvovio.metadata.internal.imaging.engine.core.internal.util.NumberUtil;
import com.belvovio.metadata.internal.imaging.engine.core.system.exceptions.ArgumentOutOfRangeException;

/**
 * Holds the header values of a PNG image: width, height, bit depth, color type and interlace method,
 * together with the transparency, color, palette and resolution settings used when writing it.
 */
public class PngHeader
{
    // Fields
    private int colorValue = 0;
    private byte bitDepth;
    private int colorType;
    private boolean paletteUsed;
    private long height;
    private double horizontalResolution;
    private byte interlaceMethod;
    private Palette palette;
    /**
     * Packed 0xRRGGBB transparent color; PngImage splits it into red, green and blue bytes with
     * shifts of 16, 8 and 0.
     */
    private int transparentColor = 0;
    private double verticalResolution;
    private long width;
    private boolean gammaPresent;
    private boolean hasTransparency;
    private int channelCount;
    /**
     * Copied from the info's width and not updated by setWidth, so it can differ from width after
     * a resize.
     */
    private int infoWidth;

    public PngHeader()
    {
    }

    public PngHeader(PngImageInfo info)
    {
        this.setColorType(info.getColorType());
        this.infoWidth = info.getWidth();
        // The flag is true exactly when a pixel density is present; without one the resolutions
        // stay 0.
        this.setGammaPresent(info.getPixelDensity() != null);
        if (info.getPixelDensity() != null)
        {
            this.verticalResolution = info.getPixelDensity().getVertical();
            this.horizontalResolution = info.getPixelDensity().getHorizontal();
        }

        // Interlace method is 1 for interlaced images and 0 otherwise; PngImage.save reads it back
        // by comparing with 1.
        this.interlaceMethod = NumberUtil.toByte(info.isInterlaced() ? 1 : 0, 9);
        this.palette = info.getPalette();
        this.channelCount = info.getChannelCount();
        this.setHeight(info.getHeight());
        this.setWidth(info.getWidth());
    }

    public final int getColorValue()
    {
        return this.colorValue;
    }

    public final void setColorValue(int value)
    {
        this.colorValue = value;
    }

    /**
     * Gets the bit depth of an .png image.
     */
    public final byte getBitDepth()
    {
        return this.bitDepth;
    }

    /**
     * Sets the bit depth of an .png image.
     */
    public final void setBitDepth(byte value)
    {
        this.bitDepth = value;
    }

    /**
     * Gets the color type of an .png image.
     */
    public final int getColorType()
    {
        return this.colorType;
    }

    /**
     * Sets the color type of an .png image.
     */
    public final void setColorType(int value)
    {
        this.colorType = value;
    }

    /**
     * Maps the PNG color types to sample counts: 0 gray is 1, 2 RGB is 3, 3 indexed is 1, 4 gray
     * with alpha is 2, and 6 RGBA is 4. Any other type throws ArgumentOutOfRangeException.
     */
    public final int getSamplesPerPixel()
    {
        switch (this.getColorType())
        {
            case 0:
                return 1;
            case 6:
                return 4;
            case 4:
                return 2;
            case 2:
                return 3;
            case 3:
                return 1;
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    public final boolean getPaletteUsed()
    {
        return this.paletteUsed;
    }

    public final void setPaletteUsed(boolean value)
    {
        this.paletteUsed = value;
    }

    public final long getHeight()
    {
        return this.height;
    }

    public final void setHeight(long value)
    {
        this.height = value;
    }

    public final double getHorizontalResolution()
    {
        return this.horizontalResolution;
    }

    public final byte getInterlaceMethod()
    {
        return this.interlaceMethod;
    }

    public final Palette getPalette()
    {
        return this.palette;
    }

    public final int getInfoWidth()
    {
        return this.infoWidth;
    }

    public final int getTransparentColor()
    {
        return this.transparentColor;
    }

    public final void setTransparentColor(int value)
    {
        this.transparentColor = value;
    }

    public final double getVerticalResolution()
    {
        return this.verticalResolution;
    }

    public final long getWidth()
    {
        return this.width;
    }

    public final void setWidth(long value)
    {
        this.width = value;
    }

    public final boolean getGammaPresent()
    {
        return this.gammaPresent;
    }

    public final void setGammaPresent(boolean value)
    {
        this.gammaPresent = value;
    }

    public final boolean getHasTransparency()
    {
        return this.hasTransparency;
    }

    public final void setHasTransparency(boolean value)
    {
        this.hasTransparency = value;
    }

    public final int getChannelCount()
    {
        return this.channelCount;
    }

    /**
     * Total bits are bit depth times samples times pixels, divided by 8 and rounded up. For
     * example, 1-bit gray over 10 pixels is 10 bits, which gives 2 bytes; 8-bit RGB over 10 pixels
     * is 240 bits, which gives 30 bytes.
     */
    public final int bytesPerRow(int pixelCount)
    {
        return NumberUtil.toInt(MathHelper.ceiling((double) (NumberUtil.toInt(getBitDepth(), 6) * this.getSamplesPerPixel() * pixelCount) / (double) 8f), 14);
    }

    /**
     * The right shift floors the result: 8-bit RGBA gives 32 >> 3 = 4, while 1-bit gray gives 0.
     */
    public final int getBytesPerPixel()
    {
        return (NumberUtil.toInt(getBitDepth(), 6) * this.getSamplesPerPixel()) >> 3;
    }
}
