/*
 * Base for TIFF tags whose value is an array of fixed-size elements. Subclasses supply the element
 * size, the wrapped array and the inline writer. From these, this class works out the entry count,
 * the out-of-line data size and whether the entry holds the values or an offset.
 */
package com.belvovio.metadata.internal.imaging.engine.common.internal.tifftags;

import com.belvovio.metadata.internal.streamview.DataWriter;
import com.belvovio.metadata.internal.array.ArrayBase;
import com.belvovio.metadata.internal.imaging.engine.common.internal.tiff.TiffTag;

public abstract class ArrayValue extends TiffTag
{
    public abstract long getElementSize();

    public abstract ArrayBase getDimensions();

    @Override
    public final long getCount()
    {
        long length = 0L;
        if (getDimensions() != null)
            length = getDimensions().getLongLength() & 0xFFFFFFFFL;
        return length;
    }

    @Override
    public final long getDataSize()
    {
        // Both factors and the product are kept to 32 bits. For example, three 2-byte elements
        // give 6 bytes, stored out of line, while two give 4, which is reset to 0 below.
        long length = (getElementSize() & 0xFFFFFFFFL) * (getCount() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        // Values that fit into 4 bytes are stored inline
        if ((length & 0xFFFFFFFFL) <= 4L)
            length = 0L;
        return length;
    }

    protected ArrayValue(int tag)
    {
        super(tag);
    }

    @Override
    protected final void writeValueOrOffset(DataWriter dataStream, long lengthOfFutureData)
    {
        // A non-zero data size means writeData emits the array elsewhere, so the entry gets
        // lengthOfFutureData instead of the values.
        if ((this.getDataSize() & 0xFFFFFFFFL) > 0)
        {
            dataStream.writeLong(lengthOfFutureData & 0xFFFFFFFFL);
        }
        else if (getDimensions() == null)
        {
            dataStream.writeInt(0);
        }
        else
        {
            writeInline(dataStream);
        }
    }

    protected abstract void writeInline(DataWriter dataStream);
}
