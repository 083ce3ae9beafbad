package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.MetaObject;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.internal.streams.BinaryWriter;

/**
 * Fields shared by the WMF BITMAPCOREHEADER and WMF BITMAPINFOHEADER
 * structures.
 */
public abstract class WmfBitmapBaseHeader extends MetaObject
{
    /**
     * The HeaderSize field specifies the number of bytes required by this
     * structure.
     */

    private int headerSize;

    /*
     * The Planes field specifies the number of planes for the target device.
     * This value MUST be 0x0001.
     */

    private short planes;

    /*
     * The BitCount field specifies the number of bits that define each pixel.
     */

    private short bitCount;

    /**
     * Gets or sets the number of bytes required by this structure.
     */
    public int getHeaderSize()
    {
        return headerSize;
    }

    /**
     * Stored as given and never derived from the subclass; the info header writes 40 bytes and the
     * core header 12, so callers set the matching value.
     */
    public void setHeaderSize(int value)
    {
        headerSize = value;
    }

    /**
     * Gets the number of planes for the target device. This value MUST be
     * 0x0001.
     */
    public short getPlanes()
    {
        return planes;
    }

    /**
     * Only 1 is accepted; any other value throws and keeps the previous value. A new header holds
     * 0 until setPlanes(1) is called, and writeTo writes that 0.
     */
    public void setPlanes(short value)
    {
        if (value != 1) {
            throw new ArgumentOutOfRangeException("value", "This value MUST be 0x0001");
        }
        planes = value;
    }

    /**
     * Gets or sets the number of bits that define each pixel.
     */
    public short getBitCount()
    {
        return bitCount;
    }

    public void setBitCount(short value)
    {
        bitCount = value;
    }

    /**
     * Writes the bitmap header to the writer.
     * 
     * @param writer The writer.
     */
    public abstract void writeTo(BinaryWriter writer);

}
