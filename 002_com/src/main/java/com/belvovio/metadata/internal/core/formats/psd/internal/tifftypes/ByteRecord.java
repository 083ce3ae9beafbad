/*
 * Holds the signed-byte values of one TIFF tag entry and moves them between a ByteSource and
 * memory. Each value is one byte, so up to four values fit in the entry's own 4-byte value field
 * and larger arrays are stored at an offset. readValues chooses the layout from the value count,
 * and writeInlineValue fills the 4-byte field for short arrays. writeExtraData writes longer
 * arrays and reports how many bytes it used. createInstance returns an empty record with the same
 * tag id, which copyTo then fills.
 */
package com.belvovio.metadata.internal.core.formats.psd.internal.tifftypes;

import com.belvovio.metadata.internal.core.formats.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.formats.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.core.formats.psd.internal.imaging.ArrayHelper;
import com.belvovio.metadata.internal.core.formats.psd.internal.typing.TypeUtils;

/**
 * This class represents signed byte tag value in TIFF Image.
 */
public final class ByteRecord extends ArrayRecord {
    /**
     * Null until setValue or readValues assigns it; getValue hands out this same array, so changes
     * a caller makes to it change the record.
     */
    private byte[] values;

    public ByteRecord(int tagId) {
        super(tagId);
    }

    /**
     * Gets the values wrapped as an array.
     */
    @Override
    public SystemArray toSystemArray() {
        return SystemArray.wrap(values);
    }

    /**
     * Gets the size of one value in bytes.
     */
    @Override
    public long getElementSize() {
        return 1;
    }

    /**
     * Gets the data type code of the tag.
     */
    @Override
    public int getDataType() {
        return 6;
    }

    /**
     * Gets the value of current tag.
     */
    @Override
    public Object getValue() {
        return values;
    }

    /**
     * Sets the value of current tag and value type should be sbyte[].
     */
    @Override
    public void setValue(Object value) {
        // Null is accepted and clears the values; any object that is not a byte[] is rejected
        // before the cast.
        if ((value != null) && (!TypeUtils.isInstance(value, byte[].class))) {
            throw new InvalidValueException("Only signed byte array is supported.");
        }

        values = (byte[]) TypeUtils.castTo(value, byte[].class);

    }

    @Override
    public long writeExtraData(com.belvovio.metadata.internal.core.formats.psd.internal.streams.ByteSource stream) {
        if (stream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long len = 0;

        // Four or fewer bytes live in the entry itself, so nothing is written and 0 is returned; 6
        // values write 6 bytes and return 6, since each element is one byte.
        if ((values != null) && (values.length > 4)) {
            stream.writeSBytes(values);

            len = TypeUtils.convertToLong(values.length,
                    9);
        }

        return len;
    }

    /**
     * Reads up to 4 values in place; more values are read from the offset stored in the entry.
     */
    @Override
    protected void readValues(com.belvovio.metadata.internal.core.formats.psd.internal.streams.ByteSource stream, long length) {
        if (TypeUtils.convertToLong(length, 10) <= 4) {
            values = stream.readSBytes(length);
        } else {
            // Here the 4-byte field holds an offset instead; masking with 0xffffffffL reads it as
            // unsigned, so a stored -1 becomes 4294967295 rather than a negative position.
            stream.seek(stream.readInt32() & 0xffffffffL, 0);
            values = stream.readSBytes(length);
        }
    }

    @Override
    protected com.belvovio.metadata.internal.c.a.psd.internal.tiff.ResourceBlock createInstance() {
        return new ByteRecord(getTagId());
    }

    @Override
    protected void copyTo(com.belvovio.metadata.internal.c.a.psd.internal.tiff.ResourceBlock target) {
        ((ByteRecord) target).values = ArrayHelper.duplicate(values);

        super.copyTo(target);
    }

    @Override
    protected void writeInlineValue(com.belvovio.metadata.internal.core.formats.psd.internal.streams.ByteSource stream) {
        stream.writeSBytes(values);
        // Pads the field to exactly 4 bytes: 3 values are followed by 1 zero byte, 4 values by
        // none.
        stream.writeBytes(new byte[4 - values.length]);
    }
}
