/*
 * Holds a tag's text as a zero-terminated Latin-1 string. Its size counts the terminator, and
 * sizes up to 4 fit the entry's value field, so writeOffset puts either the string itself or its
 * offset into that field. write then emits the out-of-line bytes only for longer strings, and read
 * decodes from the field or from the stored offset. The shared helper writeStringData adds the
 * terminator and padding.
 */
package com.belvovio.metadata.internal.c.a.b.internal.wwh;

import com.belvovio.metadata.internal.c.a.b.internal.hhr.ArgumentException;
import com.belvovio.metadata.internal.c.a.b.internal.hhr.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.b.internal.ms.System.Text.Encoding;
import com.belvovio.metadata.internal.streamview.DataReader;
import com.belvovio.metadata.internal.streamview.DataWriter;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.internal.tiff.TiffValue;
import com.belvovio.metadata.internal.array.MathUtil;

/**
 * ASCII string terminated with zero char
 *
 */
public final class StringValue extends TiffValue {
    private String value;

    public StringValue(int tagId) {
        // Unlike the array values, the tag id is passed on without masking.
        super(tagId);
    }

    public final String getText() {
        return value;
    }

    public final void setText(String value) {
        this.value = value;
    }

    @Override
    public long getSize() {
        // One byte for the terminator plus the Latin-1 byte count, so "abc" gives 4 and null gives
        // 1.
        long size = 1;
        if (value != null) size += (long) Encoding.getEncoding("Latin1").getByteCount(value);
        return size;
    }

    @Override
    public int getTypeCode() {
        return 2; // TIFF ASCII
    }

    @Override
    public long getExternalSize() {
        long result = getSize();
        // Sizes up to 4 travel in the value field, so no external space is reported.
        if (result <= 4) result = 0;
        return result;
    }

    @Override
    public Object getValue() {

        return value;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !ObjectConverter.isInstanceOf(value, String.class)) {
            throw new ArgumentException("Only string is supported.");
        }
        this.value = ObjectConverter.coerce(value, String.class);
    }

    @Override
    public long write(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long result = 0;
        // Only strings longer than 4 bytes with terminator are written here; shorter ones return 0
        // and are written through writeOffset.
        if (getSize() > 4) {
            result = writeStringData(dataStream);
        }

        return result;
    }

    @Override
    protected void read(DataReader dataStream, long streamOffset, long length) {
        byte[] data = null;
        // length is the stored byte count, terminator included.
        if (length > 4) {
            long offset = dataStream.readLong(streamOffset);
            // Data is read only when the whole run lies within the stream; otherwise data stays
            // null and value is not changed.
            if (offset + length <= dataStream.getLength()) {
                data = dataStream.readByteArray(offset, length);
            }
        } else {
            // Short strings always read the full 4-byte field; only length minus one of those
            // bytes is decoded.
            data = dataStream.readByteArray(streamOffset, 4);
        }

        // Dropping the last byte removes the terminator; a length of 0 leaves value untouched.
        if (data != null && (int) length - 1 >= 0)
            value = Encoding.getEncoding("Latin1").getString(data, 0, (int) length - 1);
    }

    @Override
    protected void writeOffset(DataWriter dataWriter, long offset) {
        if (getSize() > 4) {
            dataWriter.writeLong(offset);
        } else {
            writeStringData(dataWriter);
        }
    }

    @Override
    protected TiffValue cloneValue() {
        return new StringValue(this.getTagId());
    }

    @Override
    protected void copyTo(TiffValue target) {
        ((StringValue) target).value = value;
        super.copyTo(target);
    }

    private long writeStringData(DataWriter dataStream) {
        long result;
        if (value != null) {
            byte[] bytes = Encoding.getEncoding("Latin1").getBytes(value);
            dataStream.writeByteArray(bytes);

            // At least one zero byte is written as the terminator, and short strings are padded to
            // 4: "ab" gives 2 + 2 = 4 and "hello" gives 5 + 1 = 6, matching getSize.
            int padding = MathUtil.max(1, (4 - bytes.length));
            dataStream.writeByteArray(new byte[padding]);
            result = bytes.length + padding;
        } else {
            // A null string fills the field with 4 zero bytes.
            dataStream.writeByteArray(new byte[4]);
            result = 4;
        }

        return result;
    }
}
