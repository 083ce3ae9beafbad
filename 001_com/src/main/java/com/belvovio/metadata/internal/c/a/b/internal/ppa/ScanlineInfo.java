/*
 * Describes how an image's pixel rows are laid out: color type, bit depth, dimensions, resolution,
 * flags and stream position, plus per-pixel and per-row byte sizes derived from them. It is filled
 * either through setters after the no-argument constructor or partly from an ImageInfo and then
 * completed with setters such as setBitDepth; getRowByteCount and getBytesPerPixel both depend on
 * the color type and bit depth having been set.
 */
package com.belvovio.metadata.internal.c.a.b.internal.ppa;

import com.belvovio.metadata.internal.c.a.b.internal.ees.ImageInfo;
import com.belvovio.metadata.internal.c.a.b.internal.hhr.UnsupportedTypeException;
import com.belvovio.metadata.internal.c.a.b.internal.nnz.BitMath;
import com.belvovio.metadata.internal.c.a.b.internal.rrs.ColorModel;
import com.belvovio.metadata.internal.c.a.b.internal.xxr.MathUtils;

public class ScanlineInfo {
    private int colorType;
    private byte bitDepth;
    private int compressionType;
    private long offset;
    private long streamLength;
    private int width;
    private int height;
    private boolean interlaced;
    private double resolutionX;
    private double resolutionY;
    private boolean transparent;
    private byte flags;
    private boolean tiled;
    private ColorModel colorModel;
    private int padding = 0;

    public ScanlineInfo(){
        compressionType = 0;
        padding = 0;
    }

    /**
     * Copies color type, size, interlacing, resolution, transparency and stream length from info;
     * bit depth, compression type, offset and tiling keep their defaults, so bitDepth stays 0 and
     * both byte-count methods return 0 until setBitDepth is called.
     */
    public ScanlineInfo(ImageInfo info)
    {
        this.setColorType(info.getColorType());
        height = info.getHeight();
        this.setInterlaced(info.isInterlaced());
        // Without a resolution both axes stay at 0.0.
        if (info.getResolution() != null)
        {
            resolutionY = info.getResolution().getY();
            resolutionX = info.getResolution().getX();
        }

        int rawFlags = 0;
        // Transparency is recorded here only as bit 0 of flags; the transparent field read by
        // isTransparent is left false.
        if (info.isTransparent()) 
        {
            rawFlags |= 1;
        }

        flags = BitMath.toByte(rawFlags, 9);
        colorModel = info.getColorModel();

        width = info.getWidth();

        this.setStreamLength(info.getStreamLength());
    }

    public int getCompressionType()
    {
        return compressionType;
    }
    public void setCompressionType(int _value)
    {
        compressionType = _value;
    }

    public byte getBitDepth() {
        return bitDepth;
    }
    public void setBitDepth(byte _value)
    {
        bitDepth = _value;
    }

    public int getColorType()
    {
        return colorType;
    }
    public void setColorType(int _value)
    {
        colorType = _value;
    }

    /**
     * Maps the color type code to samples per pixel; any code other than 0, 2, 3, 4 or 6 throws
     * UnsupportedTypeException, so the byte-count methods throw for it too.
     */
    public int getSamplesPerPixel() {
        switch (this.getColorType()) {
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
                throw new UnsupportedTypeException();
        }
    }

    public boolean isTransparent()
    {
        return transparent;
    }
    public void setTransparent(boolean _value)
    {
        transparent = _value;
    }

    public long getStreamLength()
    {
        return streamLength;
    }
    public void setStreamLength(long _value)
    {
        streamLength = _value;
    }

    public double getResolutionX()
    {
        return resolutionX;
    }

    public byte getFlags() {
        return flags;
    }

    public ColorModel getColorModel() {
        return colorModel;
    }

    public int getHeight()
    {
        return height;
    }

    public int getPadding() {
        return padding;
    }
    public void setPadding(int value) {
        padding = value;
    }

    public double getResolutionY()
    {
        return resolutionY;
    }

    public long getOffset()
    {
        return offset;
    }
    public void setOffset(long _value)
    {
        offset = _value;
    }

    public boolean isInterlaced()
    {
        return interlaced;
    }
    public void setInterlaced(boolean _value)
    {
        interlaced = _value;
    }

    public boolean isTiled() {
        return tiled;
    }
    public void setTiled(boolean value) {
        tiled = value;
    }

    public int getWidth()
    {
        return width;
    }

    /**
     * Counts bits for samplesCount pixels and rounds up to whole bytes: bitDepth 1, color type 0
     * and 10 pixels give 10 bits, which is 1.25 bytes, so 2.
     */
    public int getRowByteCount(int samplesCount){
        int bpp = getSamplesPerPixel();
        double count = BitMath.toInt32(this.getBitDepth(), 6) * bpp * samplesCount / 8.0;
        return BitMath.toInt32(MathUtils.ceiling(count), 14);
    }

    /**
     * Truncates by shifting right 3: bitDepth 16 with color type 2 gives 48 >> 3 = 6, while depths
     * below a whole byte, such as 4 with color type 0, give 0.
     */
    public int getBytesPerPixel(){
        return BitMath.toInt32(this.getBitDepth(), 6) * this.getSamplesPerPixel() >> 3;
    }

}
