/*
 * Holds a tag's data as a byte array and moves it between a stream and memory under a 4-byte rule:
 * up to 4 bytes sit directly in the entry's value field, while longer arrays are stored elsewhere
 * and the field holds their 32-bit offset. read fills the array from either place. write emits
 * only the out-of-line bytes and reports their count, and writeInline emits the padded 4-byte
 * field. cloneValue and copyTo together duplicate a value: the first makes an empty instance with
 * the same tag, and the second fills it.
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
 * Byte array value.
 *
 */
public final class ByteArrayValue extends ArrayValue {
    private byte[] values;

    public ByteArrayValue(int tagId) {
        // Only the low 16 bits of the tag id are kept, so 0x1010F becomes 0x010F.
        super(tagId & 0xffff);
    }

    public final void setValues(byte[] values) {
        this.values = values;
    }

    @Override
    public ArrayBase getDimensions() {
        return ArrayBase.wrap(values);
    }

    @Override
    public long getElementSize() {
        return 1;
    }

    @Override
    public int getTypeCode() {
        return 1; // TIFF BYTE
    }

    @Override
    public Object getValue() {
        return values;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !ObjectConverter.isInstanceOf(value, byte[].class)) {
            throw new ArgumentException("Only byte array is supported.");
        }
        this.values = ObjectConverter.coerce(value, byte[].class);
    }

    @Override
    public long write(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }
        long result = 0;
        long length = ArrayBase.wrap(values).getLongLength();
        // The return value is the number of bytes written out of line. Arrays of 4 bytes or fewer
        // write nothing here and return 0, because they travel inline; a 6-byte array writes 6
        // bytes and returns 6.
        if (values != null && length > 4) {
            dataStream.writeByteArray(values);
            result = length;
        }

        return result;
    }

    @Override
    protected void read(DataReader dataStream, long streamOffset, long length) {
        if (length <= 4) {
            // For bytes the element count equals the byte count, so up to 4 values are read
            // straight from the field at streamOffset.
            values = dataStream.readByteArray(streamOffset, length);
        } else {
            // Masking keeps the low 32 bits as an unsigned offset. If offset plus length runs past
            // the stream end, values is left as it was.
            long offset = dataStream.readLong(streamOffset) & 0xffffffffL;
            if (offset + length <= dataStream.getLength()) {
                values = dataStream.readByteArray(offset, length);
            }
        }
    }

    @Override
    protected TiffValue cloneValue() {
        return new ByteArrayValue(this.getTagId());
    }

    @Override
    protected void copyTo(TiffValue target) {
        ((ByteArrayValue) target).values = ArrayUtil.copyOf(this.values);
        super.copyTo(target);
    }

    @Override
    protected void writeInline(DataWriter dataStream) {
        dataStream.writeByteArray(values);
        // Pads to a full 4-byte field, e.g. 3 bytes are followed by 1 zero byte. It expects at
        // most 4 values so the pad size cannot go negative.
        dataStream.writeByteArray(new byte[4 - values.length]);
    }
}
