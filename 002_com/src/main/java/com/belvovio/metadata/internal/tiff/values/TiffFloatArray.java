/*
 * Holds the 32-bit float values of one TIFF entry. A single float fills the 4-byte value slot
 * exactly, so writeData returns 0 for it and writeInline stores it there. Two or more floats go to
 * the data area, and writeData returns their size in bytes. readData reads one float in place when
 * the count is 1 and otherwise follows the stored offset. createInstance and copyTo together
 * produce a copy whose array goes through copyFloats.
 */
package com.belvovio.metadata.internal.tiff.values;

import com.belvovio.metadata.internal.c.a.e.internal.pixelconvert2.IfdEntry;
import com.belvovio.metadata.internal.imaging.shared.core.internal.tiffio.TiffStream;
import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.imaging.shared.core.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.shared.core.system.exceptions.ArgumentNullException;

import static com.belvovio.metadata.internal.imaging.shared.core.internal.arrays.ArrayUtil.copyFloats;
import static com.belvovio.metadata.internal.imaging.shared.core.internal.helpers.NumberUtil.castTo;
import static com.belvovio.metadata.internal.imaging.shared.core.internal.helpers.NumberUtil.isInstanceOf;
import static com.belvovio.metadata.internal.imaging.shared.core.internal.helpers.NumberUtil.objectToLong;
import static com.belvovio.metadata.internal.imaging.shared.core.internal.helpers.NumberUtil.objectToUInt32;
import static com.belvovio.metadata.internal.imaging.shared.core.internal.helpers.NumberUtil.toUInt32;

public final class TiffFloatArray extends TiffValue {
    /**
     * Array of float values.
     */
    private float[] values;

    public TiffFloatArray(int index) {
        super(index);
    }

    @Override
    public long getElementSize() {
        // Bytes per float, used with the count to size the value.
        return 4L;
    }

    @Override
    public SystemArray asArray() {
        return SystemArray.wrap(values);
    }

    @Override
    public int getTypeCode() {
        // TIFF field type code 11, FLOAT.
        return 11;
    }

    @Override
    public Object getValue() {
        return values;
    }

    @Override
    public void setValue(final Object value) {
        // Null is accepted and clears the value; any array other than float[] is rejected.
        if (value != null && !isInstanceOf(value, float[].class)) {
            throw new ArgumentException("Only float array is supported.");
        }

        values = castTo(value, float[].class);
    }

    /**
     * Writes the value to the data stream.
     *
     * @param dataStream The data stream.
     * @return Size of the written data, or 0 if nothing was written.
     */
    @Override
    public long writeData(TiffStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long offset = 0L;
        // Two floats take 8 bytes, too many for the slot, so they are written and 8 is returned.
        // One float, an empty array or null return 0.
        if (values != null && values.length > 1) {
            // write only for values.length > 1, write inline for values.length == 1,
            // never write for values.length == 0
            dataStream.writeFloatArray(values);
            // The count is taken as an unsigned 32-bit value and multiplied by the 4-byte element
            // size in long arithmetic, so three floats yield 12.
            offset = toUInt32(toUInt32(toUInt32(values.length, 9), 10) * 4L, 10);
        }

        return offset;
    }

    /**
     * Reads the value from the data stream.
     *
     * @param dataStream The data stream.
     * @param count      Count of data.
     */
    @Override
    protected void readData(TiffStream dataStream, long count) {
        // Only a count of exactly 1 counts as inline. Every other count, 0 included, reads a
        // 32-bit offset and seeks there; for count 3 that then reads 12 bytes from the offset.
        if (objectToUInt32(Long.valueOf(count), 10) == 1L) {
            // inline value
            values = dataStream.readFloats(1);
        } else {
            long offset = dataStream.readUInt();
            dataStream.seek(objectToLong(Long.valueOf(offset), 10), 0);
            values = dataStream.readFloatArray(count);
        }
    }

    /**
     * Create instance of the class.
     *
     * @return Instance of the class.
     */
    @Override
    protected IfdEntry createInstance() {
        // Same index as this entry; copyTo supplies the values.
        return new TiffFloatArray(getIndex());
    }

    /**
     * Copy data from the object.
     *
     * @param entry The object to which copy data.
     */
    @Override
    protected void copyTo(IfdEntry entry) {
        ((TiffFloatArray) entry).values = copyFloats(values);
        // The float array is set through copyFloats before the base class copies its own state.
        super.copyTo(entry);
    }

    /**
     * Writes the value inline to the stream when it is not written to the data section.
     *
     * @param stream The stream.
     */
    @Override
    protected void writeInline(TiffStream stream) {
        stream.writeFloatArray(values);
        // For one float this writes 4 bytes plus a zero-length padding array, and for an empty
        // array four zero bytes. With two or more floats the size would be negative and new byte[]
        // would throw, which is why writeData takes those arrays.
        stream.writeBytes(new byte[4 - this.values.length * 4]);
    }
}
