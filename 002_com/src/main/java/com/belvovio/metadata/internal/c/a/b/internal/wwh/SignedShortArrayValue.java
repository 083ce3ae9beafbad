/*
 * Holds a tag's data as signed 2-byte shorts. Up to two shorts fit the 4-byte value field and are
 * kept inline; three or more are stored at a 32-bit offset. read and write follow that split, with
 * write returning only the out-of-line byte count, and writeInline emits the padded field.
 * cloneValue makes an empty value with the same tag, which copyTo fills.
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
 * Signed short array value.
 *
 */
public final class SignedShortArrayValue extends ArrayValue {
    private short[] values;

    public SignedShortArrayValue(int tagId) {
        super(tagId & 0xffff);
    }

    @Override
    public ArrayBase getDimensions() {
        return ArrayBase.wrap(values);
    }

    @Override
    public long getElementSize() {
        return 2;
    }

    @Override
    public int getTypeCode() {
        return 8; // TIFF SSHORT
    }

    @Override
    public Object getValue() {
        return values;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !ObjectConverter.isInstanceOf(value, short[].class)) {
            throw new ArgumentException("Only signed short array is supported.");
        }
        values = ObjectConverter.coerce(value, short[].class);
    }

    @Override
    public long write(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }
        long result = 0;
        long length = ArrayBase.wrap(values).getLongLength();
        // Two shorts fill the 4-byte field and return 0; three shorts write 6 bytes and return 6.
        if (values != null && length > 2) {
            dataStream.writeShorts(values);
            result = length * 2;
        }

        return result;
    }

    @Override
    protected void read(DataReader dataStream, long streamOffset, long length) {
        if (length <= 2) {
            // Up to two shorts are read straight from the field at streamOffset.
            values = dataStream.readShorts(streamOffset, length);
        } else {
            // The offset is masked to 32 unsigned bits. 4 shorts at offset 50 need a stream length
            // of at least 58, or values stays as it was.
            long valueOffset = dataStream.readLong(streamOffset) & 0xffffffffL;
            if (valueOffset + length * 2 <= dataStream.getLength()) {
                values = dataStream.readShorts(valueOffset, length);
            }
        }
    }

    @Override
    protected TiffValue cloneValue() {
        return new SignedShortArrayValue(this.getTagId());
    }

    @Override
    protected void copyTo(TiffValue target) {
        ((SignedShortArrayValue) target).values = ArrayUtil.copyOf(values);
        super.copyTo(target);
    }

    @Override
    protected void writeInline(DataWriter dataStream) {
        dataStream.writeShorts(values);
        // Pads to 4 bytes: one short is followed by 2 zero bytes, two shorts by none.
        dataStream.writeByteArray(new byte[(int) (4 - 2 * ArrayBase.wrap(values).getLongLength())]);
    }
}
