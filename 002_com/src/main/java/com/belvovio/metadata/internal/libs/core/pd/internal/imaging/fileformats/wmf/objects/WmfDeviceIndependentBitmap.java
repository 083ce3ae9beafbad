package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.MetaObject;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.system.io.MemoryStream;

/**
 * WMF (Windows Meta File) Device-Independent Bitmap object (DIB)
 */
public class WmfDeviceIndependentBitmap extends MetaObject
{
    /**
     * The main header of the DIB
     */
    private WmfBitmapBaseHeader header;
    /**
     * The color data of the bitmap.
     */
    private byte[] colorsData;

    /**
     * The a color data.
     */
    private byte[] aData;

    private MemoryStream cachedStream;

    /**
     * Gets or sets the bitmap header.
     */
    public WmfBitmapBaseHeader getHeader()
    {
        return header;
    }

    public void setHeader(WmfBitmapBaseHeader value)
    {
        header = value;
    }

    /**
     * Gets or sets the bitmap colors data.
     */
    public byte[] getColorsData()
    {
        return colorsData;
    }

    public void setColorsData(byte[] value)
    {
        colorsData = value;
    }

    /**
     * Gets or sets the a Color data.
     */
    public byte[] getAData()
    {
        return aData;
    }

    public void setAData(byte[] value)
    {
        aData = value;
    }

    /**
     * Gets or sets the cached image.
     */
    public byte[] getCachedImage()
    {
        // Returns null when nothing is cached; otherwise the array comes from the stream's
        // content.
        return this.cachedStream == null ? null : this.cachedStream.toArray();
    }

    public MemoryStream getCachedStream()
    {
        return this.cachedStream;
    }

    public void setCachedImage(byte[] value)
    {
        // The previous stream is closed before it is replaced; setCachedStream closes nothing, so
        // a stream it replaces stays open unless the caller closes it.
        if (this.cachedStream != null)
        {
            this.cachedStream.close();
        }

        this.cachedStream = new MemoryStream(value);
    }

    public void setCachedStream(MemoryStream value)
    {
        cachedStream = value;
    }
}
