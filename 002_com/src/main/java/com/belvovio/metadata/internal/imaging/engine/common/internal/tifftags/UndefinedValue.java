/*
 * Holds the raw bytes of a TIFF tag of undefined type, one byte per element. It works out count
 * and data size itself rather than through ArrayValue. Up to four bytes go into the entry field,
 * padded with zeros; longer arrays are written by writeData, and the entry holds an offset.
 * readData and writeValueOrOffset use the same 4-byte threshold.
 */
package com.belvovio.metadata.internal.imaging.engine.common.internal.tifftags;

import com.belvovio.metadata.internal.imaging.engine.common.internal.arrays.ArrayCloner;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.engine.common.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.engine.common.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.streamview.DataReader;
import com.belvovio.metadata.internal.streamview.DataWriter;
import com.belvovio.metadata.internal.array.ArrayBase;
import com.belvovio.metadata.internal.imaging.engine.common.internal.tiff.TiffTag;

public final class UndefinedValue extends TiffTag
{
    private byte[] bytes;

    public UndefinedValue(int tag)
    {
        super(tag & 0xffff);
    }

    public final void setBytes(byte[] bytes)
    {
        this.bytes = bytes;
    }

    @Override
    public long getCount()
    {
        long length = 0;
        if (bytes != null)
            length = bytes.length & 0xFFFFFFFFL;
        return length;
    }

    @Override
    public int getDataType()
    {
        return 7;
    }

    @Override
    public long getDataSize()
    {
        long length = this.getCount();
        // For example, 6 bytes give a data size of 6, while 4 or fewer, including none, give 0.
        if ((length & 0xFFFFFFFFL) <= 4)
            length = 0;
        return length;
    }

    @Override
    public Object getValue()
    {
        return this.bytes;
    }

    @Override
    public void setValue(Object value)
    {
        if (value != null && !ObjectConverter.isOfType(value, byte[].class))
            throw new ArgumentException("Only byte array is supported.");
        this.bytes = ObjectConverter.castTo(value, byte[].class);
    }

    @Override
    public long writeData(DataWriter dataStream)
    {
        if (dataStream == null)
            throw new ArgumentNullException("dataStream");
        long length = 0;
        long arrayLength = ArrayBase.wrap(this.bytes).getLongLength();
        // Writes only when there are more than 4 bytes, since shorter arrays already sit in the
        // entry. The length returned equals the number of bytes written.
        if (this.bytes != null && arrayLength > 4)
        {
            dataStream.writeByteArray(this.bytes);
            length = arrayLength;
        }

        return length;
    }

    @Override
    protected void readData(DataReader dataStream, long offset, long count)
    {
        if (count <= 4)
            this.bytes = dataStream.readByteArray(offset, count);
        else
        {
            // Above 4 bytes, the entry holds a 32-bit offset. The bytes load only if offset plus
            // count fits in the stream; otherwise the previous array remains.
            long newOffset = dataStream.readLong(offset) & 0xFFFFFFFFL;
            if (newOffset + count <= dataStream.getLength())
                this.bytes = dataStream.readByteArray(newOffset, count);
        }
    }

    @Override
    protected void writeValueOrOffset(DataWriter dataStream, long lengthOfFutureData)
    {
        if ((this.getCount() & 0xFFFFFFFFL) > 4)
        {
            dataStream.writeLong(lengthOfFutureData & 0xFFFFFFFFL);
        }
        else if (this.bytes != null)
        {
            // At most 4 bytes reach this branch, so the padding is 0 to 4 zero bytes; 3 bytes get
            // 1.
            dataStream.writeByteArray(this.bytes);
            dataStream.writeByteArray(new byte[4 - this.bytes.length]);
        }
        else
        {
            // A null array still fills the 4-byte field, with zeros.
            dataStream.writeByteArray(new byte[4]);
        }
    }

    @Override
    protected TiffTag createInstance()
    {
        return new UndefinedValue(this.getTagId());
    }

    @Override
    protected void copyTo(TiffTag target)
    {
        ((UndefinedValue) target).bytes = ArrayCloner.cloneUnsigned(this.bytes);
        super.copyTo(target);
    }
}
