/*
 * Provides the shared size and placement logic for TIFF tags whose value is a numeric array.
 * Subclasses supply the element size, the array and the inline writer, and this class derives the
 * element count, the size of any separately written data and the contents of the entry's 4-byte
 * value field from them.
 */
package com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.imaging.common.ms.System.ArrayBase;
import com.belvovio.metadata.internal.support.ms.lang.ValueConverter;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffTag;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffDataStream;

/**
 * Represents a base tag in a TIFF image which value is an array (except of ASCII string).
 */
abstract public class ArrayTag extends TiffTag
{
    public abstract long getElementSize();

    public abstract ArrayBase getArrayValue();

    @Override
    public final long getCount()
    {
        long result = 0L;

        if (this.getArrayValue() != null)
        {
            // The count is the number of elements, not bytes, and a null array gives 0.
            result = ValueConverter.toUInt32(this.getArrayValue().getLength(), 9);
        }

        return result;
    }

    @Override
    public final long getDataSize()
    {
        long result = ValueConverter.toUInt32(ValueConverter.toUInt32(this.getElementSize(), 10)
                * ValueConverter.toUInt32(this.getCount(), 10), 10);
        // Values of 4 bytes or less sit inside the entry and so report no separate data: 1 float
        // of 4 bytes gives 0, while 2 floats give 8 and keep it.
        if (ValueConverter.toUInt32(result, 10) <= 4L)
        {
            result = 0L;
        }

        return result;
    }

    protected ArrayTag(int tagId)
    {
        super(tagId);
    }

    @Override
    protected final void writeValue(TiffDataStream stream, long count)
    {
        // A non-zero data size means the values are written elsewhere, so only the passed long
        // fills the field. Otherwise a null array writes a zero, and a small or empty array is
        // written inline by the subclass.
        if (ValueConverter.toUInt32(this.getDataSize(), 10) > 0L)
        {
            stream.writeULong(count);
        }
        else if (this.getArrayValue() == null)
        {
            stream.writeSlong(0);
        }
        else
        {
            this.writeArrayData(stream);
        }
    }

    protected abstract void writeArrayData(TiffDataStream stream);
}
