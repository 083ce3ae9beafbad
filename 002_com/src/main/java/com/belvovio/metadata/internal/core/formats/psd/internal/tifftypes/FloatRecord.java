/*
 * Stores the 32-bit float values of a TIFF tag entry and reads or writes them through a
 * ByteSource. One float fills the entry's 4-byte value field, so a single value is kept inline and
 * any other count is stored at an offset. readValues branches on that count, and writeInlineValue
 * emits the inline case. writeExtraData emits the out-of-line data and returns its size.
 * createInstance supplies an empty record with the same tag id for copyTo to fill.
 */
package com.belvovio.metadata.internal.core.formats.psd.internal.tifftypes;

import com.belvovio.metadata.internal.core.formats.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.formats.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.core.formats.psd.internal.imaging.ArrayHelper;
import com.belvovio.metadata.internal.core.formats.psd.internal.typing.TypeUtils;

/**
 * This class represents float 32 tag value in TIFF Image.
 */
public final class FloatRecord extends ArrayRecord {
    /**
     * Null until setValue or readValues assigns it; getValue returns this array itself, not a
     * copy.
     */
    private float[] values = null;

    public FloatRecord(int tagId) {
        super(tagId);
    }

    /**
     * Gets the size of one value in bytes.
     */
    @Override
    public long getElementSize() {
        return 4;
    }

    /**
     * Gets the values wrapped as an array.
     */
    @Override
    public SystemArray toSystemArray() {
        return SystemArray.wrap(values);
    }

    /**
     * Gets the data type code of the tag.
     */
    @Override
    public int getDataType() {
        return 11;
    }

    /**
     * Gets the value of current tag.
     */
    @Override
    public Object getValue() {
        return values;
    }

    /**
     * Sets the value of current tag and value type should be float[].
     */
    @Override
    public void setValue(Object value) {
        // Null passes and clears the values; anything other than a float[] throws
        // InvalidValueException.
        if ((value != null) && (!TypeUtils.isInstance(value, float[].class))) {
            throw new InvalidValueException("Only float array is supported.");
        }

        values = (float[]) TypeUtils.castTo(value, float[].class);
    }

    @Override
    public long writeExtraData(com.belvovio.metadata.internal.core.formats.psd.internal.streams.ByteSource stream) {
        if (stream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long len = 0;

        // A lone value sits in the entry, so nothing is written and 0 is returned; 3 values write
        // 3 * 4 = 12 bytes and return 12.
        if ((values != null) && (values.length > 1)) {
            stream.writeFloats(values);

            len = TypeUtils.convertToLong(TypeUtils.convertToLong(TypeUtils.convertToLong(values.length, 9),
                    10) * getElementSize(), 10);
        }

        return len;
    }

    /**
     * Reads a single value in place; more values are read from the offset stored in the entry.
     */
    @Override
    protected void readValues(com.belvovio.metadata.internal.core.formats.psd.internal.streams.ByteSource stream, long length) {
        if (TypeUtils.convertToLong(length, 10) == 1) {
            values = stream.readFloatArray(1);
        } else {
            // Every count other than 1 takes this branch: the entry's field is read as an unsigned
            // 32-bit offset, and the stream is moved there before the floats are read.
            stream.seek(stream.readInt32() & 0xffffffffL, 0);
            values = stream.readFloats(length);
        }
    }

    @Override
    protected com.belvovio.metadata.internal.c.a.psd.internal.tiff.ResourceBlock createInstance() {
        return new FloatRecord(getTagId());
    }

    @Override
    protected void copyTo(com.belvovio.metadata.internal.c.a.psd.internal.tiff.ResourceBlock target) {
        ((FloatRecord) target).values = ArrayHelper.copy(values);

        super.copyTo(target);
    }

    @Override
    protected void writeInlineValue(com.belvovio.metadata.internal.core.formats.psd.internal.streams.ByteSource stream) {
        stream.writeFloats(values);
        // Pads to the 4-byte field; with one float, 4 - 1 * 4 = 0 gives an empty padding array.
        stream.writeBytes(new byte[(int) (4 - (values.length * getElementSize()))]);
    }
}
