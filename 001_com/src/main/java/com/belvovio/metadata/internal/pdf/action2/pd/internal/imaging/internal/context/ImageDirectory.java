/*
 * Describes one directory as a mutable record: the constructor sets the writable flag and the
 * PixelInfo, while the remaining fields stay at zero, null or false until their setters run. No
 * method checks ranges or relations between fields, such as the start position not exceeding the
 * end position, so callers must keep them consistent. Both values given to the constructor can
 * still be replaced later through setWritable and setPixelInfo.
 */
package com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.context;

public class ImageDirectory
{
    private int tag;
    private long offset;
    private long byteCount;
    private long startPosition;
    private long endPosition;
    private long minValue;

    private long maxValue;
    private com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.model.Frame[] _frames;
    private  com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.pixel.PixelInfo pixelInfo;
    /**
     * Starts false and changes only through setComplete; no other setter changes it as a side
     * effect.
     */
    private boolean complete;
    private boolean writable;
    private String[] names;

    /**
     * Package-private, so instances are made only within the context package; pixelInfo is stored
     * unchecked and may be null.
     */
    ImageDirectory(boolean writable, com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.pixel.PixelInfo pixelInfo)
    {
        this.writable = writable;
        this.pixelInfo = pixelInfo;
    }

    public int getTag()
    {
        return this.tag;
    }

    public void setTag(int value)
    {
        this.tag = value;
    }

    public long getOffset()
    {
        return this.offset;
    }

    public void setOffset(long value)
    {
        this.offset = value;
    }

    public long getByteCount()
    {
        return this.byteCount;
    }

    public void setByteCount(long value)
    {
        this.byteCount = value;
    }

    public long getStartPosition()
    {
        return this.startPosition;
    }

    public void setStartPosition(long value)
    {
        this.startPosition = value;
    }

    public long getEndPosition()
    {
        return this.endPosition;
    }

    public void setEndPosition(long value)
    {
        this.endPosition = value;
    }

    public long getMinValue()
    {
        return this.minValue;
    }

    public void setMinValue(long value)
    {
        this.minValue = value;
    }

    /**
     * Returns the stored array itself, so edits to its elements are visible through this
     * directory; getFrames behaves the same way.
     */
    public String[] getNames()
    {
        return this.names;
    }

    public void setNames(String[] value)
    {
        this.names = value;
    }

    public long getMaxValue()
    {
        return this.maxValue;
    }

    public void setMaxValue(long value)
    {
        this.maxValue = value;
    }


    public com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.model.Frame[] getFrames()
    {
        return this._frames;
    }

    public void setFrames(com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.model.Frame[] value)
    {
        this._frames = value;
    }

    public com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.pixel.PixelInfo getPixelInfo()
    {
        return this.pixelInfo;
    }

    public void setPixelInfo(com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.pixel.PixelInfo value)
    {
        this.pixelInfo = value;}


    public boolean getComplete()
    {
        return this.complete;
    }

    public void setComplete(boolean value)
    {
        this.complete = value;
    }

    /**
     * A value indicating whether it is writable.
     * @return 
     * True, if it is writable; otherwise, false.
     */

    public boolean getWritable()
    {
        return this.writable;
    }

    public void setWritable(boolean value)
    {
        this.writable = value;}
}
