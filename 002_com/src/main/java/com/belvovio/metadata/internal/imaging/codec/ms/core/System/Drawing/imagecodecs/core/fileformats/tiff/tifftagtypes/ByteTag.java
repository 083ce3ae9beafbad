/*
 * Stores a TIFF BYTE value (type 1) as a raw byte array with one byte per element. Up to 4 bytes
 * are read inside the entry by readValue and written there by writeArrayData. Longer arrays are
 * read from the position stored in the entry and written separately by writeData, matching the
 * 4-byte limit that ArrayTag.getDataSize applies.
 */
package com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.imaging.common.ms.System.ArgumentException;
import com.belvovio.metadata.internal.imaging.common.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.common.ms.System.ArrayBase;
import com.belvovio.metadata.internal.support.ms.lang.ValueConverter;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.ArrayHelper;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffTag;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffDataStream;

final public class ByteTag extends ArrayTag
{
    private byte[] data;

    public ByteTag(int tagId)
    {
        super(tagId);
    }

    public void setValues(byte[] value)
    {
        this.data = value;
    }

    @Override
    public ArrayBase getArrayValue()
    {
        return ArrayBase.wrap(this.data);
    }

    @Override
    public long getElementSize()
    {
        return 1L;
    }

    @Override
    public int getTagType()
    {
        return 1;
    }

    @Override
    public Object getValue()
    {
        return this.data;
    }

    @Override
    public void setValue(Object value)
    {
        // Null is accepted and clears the data.
        if (value != null && !ValueConverter.isInstanceOf(value, byte[].class))
        {
            throw new ArgumentException("Only byte array is supported.");
        }

        this.data = ValueConverter.cast(value, byte[].class);
    }

    @Override
    public long writeData(TiffDataStream stream)
    {
        if (stream == null) throw new ArgumentNullException("dataStream");

        long result = 0L;
        // A length above 4 mirrors the non-zero data size from ArrayTag, so inline arrays are not
        // written twice. For example, 6 bytes are written and 6 is returned, while 4 bytes return
        // 0.
        if (this.data != null && this.data.length > 4)
        {
            stream.write(this.data);
            result = ValueConverter.toUInt32(this.data.length, 9);
        }

        return result;
    }

    @Override
    protected void readValue(TiffDataStream stream, long count)
    {
        if (ValueConverter.toUInt32(count, 10) <= 4L)
        {
            // Inline case: exactly count bytes are read from the field, so count 2 reads 2 bytes.
            this.data = new byte[(int)ValueConverter.toUInt32(count, 10)];
            stream.read(this.data);
        }
        else
        {
            // Out-of-line case: the field holds a position, the stream moves there, and count
            // bytes are read.
            stream.seek(ValueConverter.toInt64(stream.readULong(), 10), 0);
            this.data = stream.readBytes(count);
        }
    }

    @Override
    protected TiffTag createCopy()
    {
        return new ByteTag(this.getTagId());
    }

    @Override
    protected void copyTo(TiffTag tag)
    {
        ((ByteTag)tag).data = ArrayHelper.copyBytes(this.data);
        super.copyTo(tag);
    }

    @Override
    protected void writeArrayData(TiffDataStream stream)
    {
        stream.write(this.data);
        // Pads the value to the 4-byte field: 3 bytes get 1 zero and 0 bytes get 4. This is
        // reached only with 4 bytes or fewer, so the padding size never goes negative.
        stream.write(new byte[4 - this.data.length]);
    }
}
