/*
 * Holds one Latin-1 text value of a TIFF tag and moves it between the tag entry and the stream.
 * getCount gives the byte length plus one for the zero terminator, and that count decides the
 * layout. Up to four bytes are written inline by writeValue. Longer strings get an offset in the
 * entry from writeValue and have their bytes written by writeTo. readValue mirrors this, reading
 * either the four inline bytes or the bytes at the stored offset, and it drops the terminator.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tagvalues;

import com.belvovio.metadata.internal.imaging.core.psd.fileformats.tiff.TiffTag;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.imaging.core.psd.internal.text.Encoding;

/// A class represents ASCII tag.
public final class AsciiTagValue extends TiffTag {
    public AsciiTagValue(int tagId) {
        super(tagId);
    }

    /// Gets or sets the value.
    private String stringValue;

    public final String getStringValue() {
        return stringValue;
    }

    public final void setStringValue(String value) {
        stringValue = value;
    }

    /**
     * A null string still counts as 1, the terminator alone; "ABCD" counts 4 + 1 = 5, so it no
     * longer fits inline.
     */
    @Override
    public long getCount() {
        long result = 1;
        if (stringValue != null) {
            result = (result + (Encoding.getEncoding("Latin1").getByteCount(stringValue) & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
        }
        return result;
    }

    @Override
    public int getTagType() {
        return 2;
    }

    /**
     * Zero marks inline storage: with count 4, as for "ABC", nothing goes to the data area, while
     * with count 5 the size is 5.
     */
    @Override
    public long getDataSize() {
        long count = getCount();
        if (count <= 4) {
            count = 0;
        }
        return count;
    }

    @Override
    public Object getValue() {
        return this.stringValue;
    }

    /**
     * Accepts null or a String; any other type throws before the field changes.
     */
    @Override
    public void setValue(Object value) {
        if (value != null && !(value instanceof String)) {
            throw new InvalidValueException("Only string is supported.");
        }
        stringValue = (String) value;
    }

    @Override
    public long writeTo(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long bytesWritten = 0;
        // Only strings whose count exceeds four are written here; inline ones are written by
        // writeValue, so this returns 0 for them.
        if (getCount() > 4) {
            bytesWritten = writeString(dataStream);
        }

        return bytesWritten;
    }

    @Override
    protected void readValue(DataReader dataStream, long offset, long valuesCount) {
        byte[] buffer = null;
        // A count above four means the entry holds an offset; the bytes are read only when offset
        // plus count stays within the stream length, otherwise buffer stays null and the old value
        // is kept.
        if (valuesCount > 4) {
            long valueOffset = dataStream.readULong(offset);
            if (valueOffset + valuesCount <= dataStream.getLength()) {
                buffer = dataStream.readBytes(valueOffset, valuesCount);
            }
        } else {
            // Inline values always take four bytes of the entry, so all four are read even when
            // the count is smaller.
            buffer = dataStream.readBytes(offset, 4);
        }

        // Decodes count - 1 bytes to drop the terminator; a count of 3 turns the four inline bytes
        // into a 2-character string, and a count of 0 leaves the value unchanged.
        if (buffer != null && (int) valuesCount - 1 >= 0) {
            stringValue = Encoding.getEncoding("Latin1").getString(buffer, 0, (int) valuesCount - 1);
        }
    }

    @Override
    protected void writeValue(DataWriter dataStream, long offset) {
        if (getCount() > 4) {
            dataStream.writeULong(offset & 0xFFFFFFFFL);
        } else {
            writeString(dataStream);
        }
    }

    @Override
    protected TiffTag newInstance() {
        return new AsciiTagValue(getTagId());
    }

    @Override
    protected void copyValueTo(TiffTag targetTiffTag) {
        ((AsciiTagValue) targetTiffTag).stringValue = stringValue;
        super.copyValueTo(targetTiffTag);
    }

    /**
     * Returns the bytes written so writeTo can report them; "AB" writes 2 bytes plus 2 zero bytes,
     * 4 in total, and "ABCD" writes 4 plus 1.
     */
    private long writeString(DataWriter dataStream) {
        long bytesWritten = 0;
        if (stringValue != null) {
            byte[] str = Encoding.getEncoding("Latin1").getBytes(stringValue);
            dataStream.write(str);
            // Pads to at least four bytes and always writes a zero terminator.
            int padding = MathUtil.max(1, 4 - str.length);
            dataStream.write(new byte[padding]);
            bytesWritten = str.length + padding;
        } else {
            // A null value still fills a four-byte slot with zeros.
            dataStream.write(new byte[4]);
            bytesWritten = 4;
        }

        return bytesWritten;
    }
}
