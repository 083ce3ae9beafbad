/*
 * Keeps the unsigned 16-bit values of a TIFF tag entry in an int array and moves them through a
 * ByteSource with readUShorts and writeUShorts. Two values fill the entry's 4-byte value field, so
 * up to two are kept inline and more are stored at an offset. readValues, writeInlineValue and
 * writeExtraData all follow that split. setValues and setValue both replace the array, and only
 * setValue checks the type. createInstance and copyTo together build a separate record with the
 * same tag id.
 */
package com.belvovio.metadata.internal.core.formats.psd.internal.tifftypes;

import com.belvovio.metadata.internal.core.formats.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.formats.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.core.formats.psd.internal.imaging.ArrayHelper;
import com.belvovio.metadata.internal.core.formats.psd.internal.typing.TypeUtils;

/**
 * This class represents unsigned int16 tag value in TIFF Image.
 */
public final class IntRecord extends ArrayRecord {

    /**
     * One int per element holds the full unsigned 16-bit range: 65535 stays positive here, where a
     * short would read as -1.
     */
    private int values[] = null;

    public IntRecord(int tagId) {
        super(tagId);
    }

    /**
     * Returns the stored array itself, so any change to it changes the record.
     */
    public int[] getValues() {
        return values;
    }

    /**
     * Stores the reference as given, without the type check that setValue makes.
     */
    public void setValues(int[] values) {
        this.values = values;
    }

    /**
     * Gets the size of one value in bytes.
     */
    @Override
    public long getElementSize() {
        return 2;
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
        return 3;
    }

    /**
     * Gets the value of current tag.
     */
    @Override
    public Object getValue() {
        return values;
    }

    /**
     * Sets the value of current tag and value type should be ushort[].
     */
    @Override
    public void setValue(Object value) {
        if ((value != null) && (!TypeUtils.isInstance(value, int[].class))) {
            throw new InvalidValueException("Only ushort array is supported.");
        }

        values = (int[]) TypeUtils.castTo(value, int[].class);
    }

    @Override
    public long writeExtraData(com.belvovio.metadata.internal.core.formats.psd.internal.streams.ByteSource stream) {
        if (stream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long len = 0;

        // Up to two values are inline and give 0; five values write 10 bytes and return 5 * 2 =
        // 10.
        if ((values != null) && (values.length > 2)) {
            stream.writeUShorts(values);

            len = TypeUtils.convertToLong(TypeUtils.convertToLong(TypeUtils.convertToLong(values.length,
                    9), 10) * getElementSize(), 10);
        }

        return len;
    }

    /**
     * Reads up to 2 values in place; more values are read from the offset stored in the entry.
     */
    @Override
    protected void readValues(com.belvovio.metadata.internal.core.formats.psd.internal.streams.ByteSource stream, long length) {
        if (TypeUtils.convertToLong(length, 10) <= 2) {
            values = stream.readUShorts(length);
        } else {
            // The entry holds an unsigned 32-bit offset; the mask keeps offsets above 2147483647
            // from turning negative.
            stream.seek(stream.readInt32() & 0xffffffffL, 0);
            values = stream.readUShorts(length);
        }
    }

    @Override
    protected com.belvovio.metadata.internal.c.a.psd.internal.tiff.ResourceBlock createInstance() {
        return new IntRecord(getTagId());
    }

    @Override
    protected void copyTo(com.belvovio.metadata.internal.c.a.psd.internal.tiff.ResourceBlock target) {
        ((IntRecord) target).values = ArrayHelper.copy(values);

        super.copyTo(target);
    }

    @Override
    protected void writeInlineValue(com.belvovio.metadata.internal.core.formats.psd.internal.streams.ByteSource stream) {
        stream.writeUShorts(values);
        // One value writes 2 bytes followed by 4 - 2 = 2 zero bytes; two values need no padding.
        stream.writeBytes(new byte[(int) (4 - (values.length * getElementSize()))]);
    }
}
