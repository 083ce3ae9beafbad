package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

/**
 * WMF CreatePatternBrush class.
 */
public class WmfCreatePatternBrush extends WmfGraphicObject
{
    /**
     * The 16-bit Bitmap object that specifies the pattern for a brush.
     */
    private WmfBitmap16 bitmap = new WmfBitmap16();

    /**
     * Reserved bytes.
     */
    private byte[] reserved;

    /**
     * The pattern bytes.
     */
    private byte[] pattern;

    /**
     * Gets or sets the 16-bit Bitmap object that specifies the pattern
     * for a brush.
     */

    public WmfBitmap16 getBitmap()
    {
        return bitmap;
    }

    /**
     * bitmap starts as an empty WmfBitmap16, while reserved and pattern start null; all setters
     * store references without copying or checking lengths.
     */
    public void setBitmap(WmfBitmap16 value)
    {
        bitmap = value;
    }

    /**
     * Gets or sets reserved value.
     */
    public byte[] getReserved()
    {
        return reserved;
    }

    public void setReserved(byte[] value)
    {
        reserved = value;
    }

    /**
     * Gets or sets the pattern bytes.
     */
    public byte[] getPattern()
    {
        return pattern;
    }

    public void setPattern(byte[] value)
    {
        pattern = value;
    }


}
