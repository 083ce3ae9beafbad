/*
 * Holds a signed byte array for a TIFF tag, one byte per element. Up to four bytes sit in the
 * entry field itself, padded with zeros by writeInline. Longer arrays are written by writeData,
 * with the entry holding an offset, and readData chooses between the two by count.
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

public final class SignedByteArrayValue extends ArrayValue
{
    private byte[] bytes;

    public SignedByteArrayValue(int tag)
    {
        super(tag & 0xffff);
    }

    @Override
    public ArrayBase getDimensions()
    {
        return ArrayBase.wrap(this.bytes);
    }

    @Override
    public long getElementSize()
    {
        return 1;
    }

    @Override
    public int getDataType()
    {
        return 6;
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
            throw new ArgumentException("Only signed byte array is supported.");
        this.bytes = ObjectConverter.castTo(value, byte[].class);
    }

    @Override
    public long writeData(DataWriter dataStream)
    {
        if (dataStream == null)
            throw new ArgumentNullException("dataStream");
        long length = 0;
        long arrayLength = ArrayBase.wrap(this.bytes).getLongLength();
        // Only arrays longer than 4 bytes are written here, matching the non-zero data size from
        // ArrayValue. An array of 7 bytes returns 7; 4 bytes or fewer return 0.
        if (this.bytes != null && arrayLength > 4)
        {
            dataStream.writeByteArrayCopy(this.bytes);
            length = arrayLength;
        }

        return length;
    }

    @Override
    protected void readData(DataReader dataStream, long offset, long count)
    {
        if (count <= 4)
            this.bytes = dataStream.readLargeBytes(offset, count);
        else
        {
            // For counts above 4, the entry holds a 32-bit offset. The bytes load only if offset
            // plus count is within the stream length; otherwise the field keeps its previous
            // array.
            long newOffset = dataStream.readLong(offset) & 0xFFFFFFFFL;
            if (newOffset + count <= dataStream.getLength())
                this.bytes = dataStream.readLargeBytes(newOffset, count);
        }
    }

    @Override
    protected TiffTag createInstance()
    {
        return new SignedByteArrayValue(this.getTagId());
    }

    @Override
    protected void copyTo(TiffTag target)
    {
        ((SignedByteArrayValue) target).bytes = ArrayCloner.cloneSigned(this.bytes);
        super.copyTo(target);
    }

    @Override
    protected void writeInline(DataWriter dataStream)
    {
        dataStream.writeByteArrayCopy(this.bytes);
        // Pads to 4 bytes, so 3 bytes get 1 zero byte. ArrayValue calls this only when the data
        // size is 0, so at most 4 bytes arrive.
        dataStream.writeByteArray(new byte[4 - this.bytes.length]);
    }
}
