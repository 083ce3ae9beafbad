/*
 * Holds a tag's IFD offsets in a long array, with each element counted as 4 bytes in the stream.
 * One offset fits the 4-byte value field and is read and written inline; more are stored at a
 * 32-bit offset, and write reports only those out-of-line bytes. cloneValue builds an empty value
 * with the same tag for copyTo to fill.
 */
package com.belvovio.metadata.internal.c.a.b.internal.wwh;

import com.belvovio.metadata.internal.c.a.b.internal.hhr.ArgumentException;
import com.belvovio.metadata.internal.c.a.b.internal.hhr.ArgumentNullException;
import com.belvovio.metadata.internal.streamview.DataReader;
import com.belvovio.metadata.internal.streamview.DataWriter;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.c.a.b.internal.rrf.ArrayUtil;
import com.belvovio.metadata.internal.imaging.internal.tiff.TiffValue;
import com.belvovio.metadata.internal.array.ArrayBase;

/**
 * 4-byte IFD offset array value
 *
 */
public final class IfdArrayValue extends ArrayValue {
    private long[] values;

    public IfdArrayValue(int tagId) {
        super(tagId & 0xffff);
    }

    @Override
    public ArrayBase getDimensions() {
        return ArrayBase.wrap(values);
    }

    @Override
    public long getElementSize() {
        return 4;
    }

    @Override
    public int getTypeCode() {
        return 13; // TIFF IFD
    }

    @Override
    public Object getValue() {
        return values;
    }

    @Override
    public void setValue(Object value) {
        // Only long arrays or null are accepted; null clears the stored offsets.
        if (value != null && !ObjectConverter.isInstanceOf(value, long[].class))
            throw new ArgumentException("Only uint array is supported.");
        values = ObjectConverter.coerce(value, long[].class);
    }

    @Override
    public long write(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long result = 0;
        long length = ArrayBase.wrap(values).getLongLength();
        // A single offset returns 0 because it travels inline; 3 offsets write 12 bytes and return
        // 12.
        if (values != null && length > 1) {
            dataStream.writeLongs(values);
            result = length * 4;
        }

        return result;
    }

    @Override
    protected void read(DataReader dataReader, long streamOffset, long length) {
        if (length == 1) {
            // With one element, the field itself holds the value.
            values = dataReader.readLongs(streamOffset, 1);
        } else {
            // For several elements the field points to them; 4 offsets at offset 80 need a stream
            // length of at least 96, or values is not replaced.
            long offset = dataReader.readLong(streamOffset) & 0xffffffffL;
            if (offset + length * 4 <= dataReader.getLength()) {
                values = dataReader.readLongs(offset, length);
            }
        }
    }

    @Override
    protected TiffValue cloneValue() {
        return new IfdArrayValue(this.getTagId());
    }

    @Override
    protected void copyTo(TiffValue target) {
        ((IfdArrayValue) target).values = ArrayUtil.copyOf(values);
        super.copyTo(target);
    }

    @Override
    protected void writeInline(DataWriter dataStream) {
        dataStream.writeLongs(values);
        // One element fills the field, so the pad is zero bytes; an empty array gets 4 zero bytes.
        dataStream.writeByteArray(new byte[4 - values.length * 4]);
    }
}
