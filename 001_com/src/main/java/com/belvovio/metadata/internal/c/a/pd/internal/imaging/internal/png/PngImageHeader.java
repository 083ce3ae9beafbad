package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ResolutionSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imageinfo.ImageInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.xmp2.ColorMapData;

/**
 * Represents information about how the Png image is stored.
 */
public class PngImageHeader {
    private Color2 transform = new Color2();
    private byte bitDepth;
    private int colorType;
    /**
     * Default quality is 6 when the no-argument constructor is used.
     */
    private int quality = 6; // Default quality
    private int stride;
    private boolean transparent;
    private long dataOffset;
    private double horizontalResolution;
    private byte flags;
    private Palette palette;
    private String name = StringHelper.empty;
    private Color2 savedTransform = new Color2();
    private double verticalResolution;
    private long dataSize;
    private boolean hasResolutionFlag;
    private boolean clipped;
    private ColorMapData xmpData;

    /**
     * Initializes a new instance of the PngImageHeader class.
     */
    public PngImageHeader()
    {
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="PngImageHeader"/> class.
    /// </summary>
    /// <param name="image">The image.</param>
    public PngImageHeader(ImageInfo image)
    {
        this.colorType = image.getColorType();
        this.quality = image.getQuality();
        ResolutionSettings resolutionSettings = image.getResolutionSettings();
        // Resolutions are copied only when settings exist; otherwise they stay 0 and hasResolution
        // is false.
        this.hasResolutionFlag = resolutionSettings != null;
        if (this.hasResolutionFlag) {
            this.verticalResolution = resolutionSettings.getVerticalResolution();
            this.horizontalResolution = resolutionSettings.getHorizontalResolution();
        }

        // Only one flag bit is set here: 0x01 when the image has a flag, else 0.
        this.flags =(byte) (image.hasFlag() ? 0x01 : 0x00);
        // Palette and XMP data are shared with the source image, not copied.
        this.palette = image.getPalette();
        this.stride = image.getStride();
        this.bitDepth = image.getBitDepth();
        this.xmpData = image.getXmpData();
    }
    
    /// <summary>
    /// Gets the XMP data.
    /// </summary>
    /// <value>The XMP data.</value>
    public ColorMapData getXmpData()
    {
        return xmpData;
    }
    
    /// <summary>
    /// Sets the XMP data.
    /// </summary>
    /// <value>The XMP data.</value>
    public void setXmpData(ColorMapData value)
    {
        this.xmpData = value;
    }

    /**
     * Gets the transform.
     */
    public Color2 getTransform()
    {
        return this.transform;
    }
    
    /**
     * Sets the transform; the value is copied.
     */
    public void setTransform(final Color2 value)
    {
        // The argument's contents are copied into the existing transform, so later changes to
        // value do not affect this header.
        value.CloneTo(this.transform);
    }

    /**
     * Gets the number of bits per channel (sample).
     */
    public byte getBitDepth()
    {
        return this.bitDepth;
    }
    
    /**
     * Sets the number of bits per channel (sample).
     */
    public void setBitDepth(final byte value)
    {
        this.bitDepth = value;
    }

    /**
     * Gets the type of the color.
     */
    public int getColorType()
    {
        return this.colorType;
    }
    
    /**
     * Sets the type of the color.
     */
    public void setColorType(final int value)
    {
        this.colorType = value;
    }

    /**
     * Gets the number of channels, depending on ColorType.
     */
    public int getChannelCount()
    {
        // Color types 0 and 3 give one channel, 2 gives three, 4 gives two, 6 gives four; any
        // other value throws, and so do getRowBytes and getBytesPerPixel.
        switch (this.colorType)
        {
            case 0:
            case 3:
                return 1;
            case 2:
                return 3;
            case 4:
                return 2;
            case 6:
                return 4;
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    /**
     * Gets a value indicating whether this image is transparent.
     */
    public boolean isTransparent()
    {
        return this.transparent;
    }
    
    /**
     * Sets a value indicating whether this image is transparent.
     */
    public void setTransparent(final boolean value)
    {
        this.transparent = value;
    }

    /**
     * Gets the data offset.
     */
    public long getDataOffset()
    {
        return this.dataOffset;
    }
    
    /**
     * Sets the data offset.
     */
    public void setDataOffset(final long value)
    {
        this.dataOffset = value;
    }

    /**
     * Gets a horizontal resolution of the image.
     */
    public double getHorizontalResolution()
    {
        return this.horizontalResolution;
    }
    
    /**
     * Sets a horizontal resolution of the image.
     */
    public void setHorizontalResolution(final double value)
    {
        this.horizontalResolution = value;
    }

    /**
     * Gets the header flags.
     */
    public byte getFlags()
    {
        return this.flags;
    }
    
    /**
     * Sets the header flags.
     */
    public void setFlags(final byte value)
    {
        this.flags = value;
    }

    /**
     * Gets the palette.
     */
    public Palette getPalette()
    {
        return this.palette;
    }
    
    /**
     * Sets the palette.
     */
    public void setPalette(final Palette value)
    {
        this.palette = value;
    }

    /**
     * Gets the quality.
     */
    public int getQuality()
    {
        return this.quality;
    }
    
    /**
     * Sets the quality.
     */
    public void setQuality(final int value)
    {
        this.quality = value;
    }

    /**
     * Gets the saved transform.
     */
    public Color2 getSavedTransform()
    {
        return this.savedTransform;
    }
    
    /**
     * Sets the saved transform; the value is copied.
     */
    public void setSavedTransform(final Color2 value)
    {
        // As with setTransform, the saved transform object is kept and only its contents are
        // overwritten.
        value.CloneTo(this.savedTransform);
    }

    /**
     * Gets a vertical resolution of the image.
     */
    public double getVerticalResolution()
    {
        return this.verticalResolution;
    }
    
    /**
     * Sets a vertical resolution of the image.
     */
    public void setVerticalResolution(final double value)
    {
        this.verticalResolution = value;
    }

    /**
     * Gets the data size.
     */
    public long getDataSize()
    {
        return this.dataSize;
    }
    
    /**
     * Sets the data size.
     */
    public void setDataSize(final long value)
    {
        this.dataSize = value;
    }

    /**
     * Gets a value indicating whether this PngImageHeader instance has resolution set.
     */
    public boolean hasResolution()
    {
        return this.hasResolutionFlag;
    }
    
    /**
     * Sets a value indicating whether this PngImageHeader instance has resolution set.
     */
    public void setHasResolution(final boolean value)
    {
        this.hasResolutionFlag = value;
    }

    /**
     * Gets a value indicating whether this <see cref="PngImageHeader"/> is clipped.
     */
    public boolean isClipped()
    {
        return this.clipped;
    }
    
    /**
     * Sets a value indicating whether this <see cref="PngImageHeader"/> is clipped.
     */
    public void setClipped(final boolean value)
    {
        this.clipped = value;
    }

    /**
     * Gets the stride.
     */
    public int getStride()
    {
        return this.stride;
    }
    
    /**
     * Sets the stride.
     */
    public void setStride(final int value)
    {
        this.stride = value;
    }

    /**
     * Returns number of bytes per row.
     *
     * @param width The width.
     * @return Number of bytes per row.
     */
    public int getRowBytes(final int width)
    {
        // Bit depth is read unsigned, and bits are rounded up to whole bytes: depth 1, one
        // channel, width 10 gives (10+7)/8 = 2.
        return (((this.bitDepth & 0xff) * this.getChannelCount()) * width + 7) / 8;
    }

    /**
     * Returns number of bytes per pixel.
     *
     * @return Number of bytes per pixel.
     */
    public int getBytesPerPixel()
    {
        // The shift drops a fractional byte, so depths under 8 with one channel give 0; depth 16
        // with four channels gives 8.
        return ((this.bitDepth & 0xff) * this.getChannelCount()) >> 3;
    }
    
    /**
     * Gets the name.
     */
    public String getName()
    {
        return this.name;
    }
    
    /**
     * Sets the name.
     */
    public void setName(final String value)
    {
        this.name = value;
    }

    /**
     * Clones this instance.
     *
     * @return A clone of the current object.
     */
    public Object clone()
    {
        // Both transforms are deep-cloned, while palette, name and XMP data are shared with this
        // instance.
        PngImageHeader ret = new PngImageHeader();
        ret.transform = this.transform.Clone();
        ret.bitDepth = this.bitDepth;
        ret.colorType = this.colorType;
        ret.quality = this.quality;
        ret.stride = this.stride;
        ret.transparent = this.transparent;
        ret.dataOffset = this.dataOffset;
        ret.horizontalResolution = this.horizontalResolution;
        ret.flags = this.flags;
        ret.palette = this.palette;
        ret.name = this.name;
        ret.savedTransform = this.savedTransform.Clone();
        ret.verticalResolution = this.verticalResolution;
        ret.dataSize = this.dataSize;
        ret.hasResolutionFlag = this.hasResolutionFlag;
        ret.clipped = this.clipped;
        ret.xmpData = this.xmpData;

        return ret;
    }
}
