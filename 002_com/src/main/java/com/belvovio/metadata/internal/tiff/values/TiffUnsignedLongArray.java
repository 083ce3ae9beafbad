/*
 * Holds the unsigned 32-bit values of one TIFF entry. Each value is kept in a long so the full
 * unsigned range fits, but it takes 4 bytes in the stream. A single value fills the 4-byte value
 * slot: writeData returns 0 and writeInline writes it there. Two or more go to the data area, and
 * writeData returns their byte size. readData reads one value in place for a count of 1 and
 * otherwise seeks to the stored offset.
 */
package com.belvovio.metadata.internal.tiff.values;

import com.belvovio.metadata.internal.c.a.e.internal.pixelconvert2.IfdEntry;
import com.belvovio.metadata.internal.imaging.shared.core.internal.tiffio.TiffStream;
import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.imaging.shared.core.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.shared.core.system.exceptions.ArgumentNullException;

import static com.belvovio.metadata.internal.imaging.shared.core.internal.arrays.ArrayUtil.copyLongs;
import static com.belvovio.metadata.internal.imaging.shared.core.internal.helpers.NumberUtil.castTo;
import static com.belvovio.metadata.internal.imaging.shared.core.internal.helpers.NumberUtil.isInstanceOf;
import static com.belvovio.metadata.internal.imaging.shared.core.internal.helpers.NumberUtil.objectToLong;
import static com.belvovio.metadata.internal.imaging.shared.core.internal.helpers.NumberUtil.objectToUInt32;
import static com.belvovio.metadata.internal.imaging.shared.core.internal.helpers.NumberUtil.toUInt32;

public final class TiffUnsignedLongArray extends TiffValue {
    /**
     * One long per 32-bit unsigned value; it may be null.
     */
    private long[] values;

    public TiffUnsignedLongArray(int index) {
        super(index);
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public long[] getValues() {
        return values;
    }


    /**
     * Stores the reference without the type check that setValue applies.
     */
    public void setValues(long[] values) {
        this.values = values;
    }

    @Override
    public SystemArray asArray() {
        return SystemArray.wrap(values);
    }

    @Override
    public int getTypeCode() {
        // TIFF field type code 4, LONG.
        return 4;
    }

    @Override
    public long getElementSize() {
        // Stream size per value, not the 8 bytes of the Java long holding it.
        return 4L;
    }

    @Override
    public Object getValue() {
        return values;
    }


    @Override
    public void setValue(final Object value) {
        if (value != null && !isInstanceOf(value, long[].class)) {
            // Null clears the value; int[] and other arrays are rejected, so the values must be
            // widened to long[] first.
            throw new ArgumentException("Only uint array is supported.");
        }
        values = castTo(value, long[].class);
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
        // Two values give 8 bytes, which are written, and 8 is returned. One value, empty or null
        // return 0.
        if (values != null && values.length > 1) {
            // write only for values.length > 1, write inline for values.length == 1,
            // never write for values.length == 0
            dataStream.writeUIntArray(values);
            // Count as unsigned 32-bit times 4 bytes; three values give 12.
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
        // Only count 1 is read in place. Any other count reads the 32-bit offset first and then
        // count values from there.
        if (objectToUInt32(Long.valueOf(count), 10) == 1L) {
            // inline value
            values = dataStream.readUInts(1);
        } else {
            long offset = dataStream.readUInt();
            dataStream.seek(objectToLong(Long.valueOf(offset), 10), 0);
            values = dataStream.readUIntArray(count);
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
        return new TiffUnsignedLongArray(getIndex());
    }

    /**
     * Copy data from the object.
     *
     * @param entry The object to which copy data.
     */
    @Override
    protected void copyTo(IfdEntry entry) {
        ((TiffUnsignedLongArray) entry).values = copyLongs(values);
        // The array is set through copyLongs before the base class copies its own state.
        super.copyTo(entry);
    }

    /**
     * Writes the value inline to the stream when it is not written to the data section.
     *
     * @param stream The stream.
     */
    @Override
    protected void writeInline(TiffStream stream) {
        stream.writeUIntArray(values);
        // Padding is 4 minus 4 bytes per value: none for one value, four zero bytes for an empty
        // array.
        stream.writeBytes(new byte[4 - this.values.length * 4]);
    }
}
