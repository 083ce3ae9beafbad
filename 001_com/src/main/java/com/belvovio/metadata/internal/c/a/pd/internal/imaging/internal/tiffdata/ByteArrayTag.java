/*
 * Holds a TIFF tag whose value is a raw byte array, reporting type code 6 and an element count of
 * 1. Values of at most four bytes are read from the stream in place, and longer ones from an
 * offset stored there. When writing, write emits only arrays longer than four bytes, while
 * writePadding writes short ones padded to four.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffdata;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.ByteStreamReader;
import com.belvovio.metadata.internal.imaging.internal.tiff.TiffDataType2;

public final class ByteArrayTag extends TagData {

    private byte[] data;

    public ByteArrayTag(int i) {
        super(i);
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public SystemArray asDataValue() {
        return SystemArray.wrap(data);
    }

    @Override
    public long getElementCount() {
        return 1;
    }

    @Override
    public int getTypeCode() {
        return 6;
    }

    @Override
    public Object getValue() {
        return data;
    }

    @Override
    public void setValue(Object i_value) {
        // null is accepted, and any non-null value other than byte[] throws ArgumentException.
        if (i_value != null && !ValueConverter.isInstanceOf(i_value, byte[].class)) {
            throw new ArgumentException("Only signed byte array is supported.");
        }

        data = ValueConverter.tryCast(i_value, byte[].class);
    }

    @Override
    public long write(ByteStreamReader dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        // Returns the number of bytes written, as unsigned 32-bit. Null data, or data of four
        // bytes or fewer, writes nothing and returns 0.
        long result = 0;
        if ((data != null) && (data.length > 4)) {
            dataStream.writeBytes(data);
            result = ValueConverter.toUInt32(data.length, 9);
        }

        return result;
    }

    @Override
    protected void read(ByteStreamReader dataStream, long lCount) {
        // The count is compared as an unsigned 32-bit value; up to four bytes sit directly in the
        // stream at the current position.
        if (ValueConverter.toUInt32(lCount, 10) <= 4) {
            data = dataStream.readBytes(lCount);
        } else {
            // Longer values are read from the offset stored in the stream
            dataStream.seek(dataStream.readInt32() & 0x00000000FFFFFFFFL, 0);
            data = dataStream.readBytes(lCount);
        }
    }

    /**
     * Gives a new tag with the same id and no data, which copyTo then fills.
     */
    @Override
    protected TiffDataType2 newInstance() {
        return new ByteArrayTag(getTagId());
    }

    @Override
    protected void copyTo(TiffDataType2 dest) {
        ((ByteArrayTag) dest).data = ArrayHelper.copyBytes(data);
        // The array in dest is replaced before the base class copies its own fields.
        super.copyTo(dest);
    }

    /**
     * Expects non-null data of at most four bytes. It writes the bytes, then zeros up to four, so
     * three bytes get one zero byte.
     */
    @Override
    protected void writePadding(ByteStreamReader stream) {
        stream.writeBytes(data);
        byte[] zeroArray = new byte[4 - data.length];
        stream.write(zeroArray);
    }
}
