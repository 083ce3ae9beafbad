/*
 * Stores the signed 32-bit values of a TIFF tag entry and moves them through a ByteSource with
 * readInts and writeInts. One int fills the entry's 4-byte value field, so a single value is kept
 * inline and any other count is stored at an offset. readValues branches on the count, and
 * writeInlineValue emits the inline value. writeExtraData writes the out-of-line data and returns
 * its byte size. createInstance gives a blank record with the same tag id, which copyTo fills.
 */
package com.belvovio.metadata.internal.core.formats.psd.internal.tifftypes;

import com.belvovio.metadata.internal.core.formats.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.formats.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.core.formats.psd.internal.imaging.ArrayHelper;
import com.belvovio.metadata.internal.core.formats.psd.internal.typing.TypeUtils;

/**
 * This class represents signed int32 tag value in TIFF Image.
 */
public final class SignedIntRecord extends ArrayRecord {
    /**
     * Null until setValue or readValues assigns it; getValue hands out this same array.
     */
    private int[] values = null;

    public SignedIntRecord(int tagId) {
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
        return 4;
    }

    /**
     * Gets the data type code of the tag.
     */
    @Override
    public int getDataType() {
        return 9;
    }

    /**
     * Gets the value of current tag.
     */
    @Override
    public Object getValue() {
        return values;
    }

    /**
     * Sets the value of current tag and value type should be int[].
     */
    @Override
    public void setValue(Object value) {
        // Null passes and clears the values; anything other than an int[] is rejected.
        if ((value != null) && (!TypeUtils.isInstance(value, int[].class))) {
            throw new InvalidValueException("Only signed integer array is supported.");
        }
        values = (int[]) TypeUtils.castTo(value, int[].class);
    }

    @Override
    public long writeExtraData(com.belvovio.metadata.internal.core.formats.psd.internal.streams.ByteSource stream) {
        if (stream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long len = 0;

        // A single value is inline and gives 0; three values write 12 bytes and return 3 * 4 = 12.
        if ((values != null) && (values.length > 1)) {
            stream.writeInts(values);

            len = TypeUtils.convertToLong(TypeUtils.convertToLong(TypeUtils.convertToLong(values.length,
                    9), 10) * getElementSize(), 10);
        }

        return len;
    }

    /**
     * Reads a single value in place; more values are read from the offset stored in the entry.
     */
    @Override
    protected void readValues(com.belvovio.metadata.internal.core.formats.psd.internal.streams.ByteSource stream, long length) {
        if (TypeUtils.convertToLong(length, 10) == 1) {
            values = stream.readIntArray(1);
        } else {
            // Every count other than 1, including 0, reads the field as an unsigned 32-bit offset
            // and seeks there.
            stream.seek(stream.readInt32() & 0xffffffffL, 0);
            values = stream.readInts(length);
        }
    }

    @Override
    protected com.belvovio.metadata.internal.c.a.psd.internal.tiff.ResourceBlock createInstance() {
        return new SignedIntRecord(getTagId());
    }

    /**
     * The values come from ArrayHelper.duplicate, as in ByteRecord, while the other int-sized
     * records here use ArrayHelper.copy.
     */
    @Override
    protected void copyTo(com.belvovio.metadata.internal.c.a.psd.internal.tiff.ResourceBlock target) {
        ((SignedIntRecord) target).values = ArrayHelper.duplicate(values);

        super.copyTo(target);
    }

    @Override
    protected void writeInlineValue(com.belvovio.metadata.internal.core.formats.psd.internal.streams.ByteSource stream) {
        stream.writeInts(values);
        // With one value the padding array is empty, since 4 - 1 * 4 = 0.
        stream.writeBytes(new byte[(int) (4 - (values.length * getElementSize()))]);
    }
}
