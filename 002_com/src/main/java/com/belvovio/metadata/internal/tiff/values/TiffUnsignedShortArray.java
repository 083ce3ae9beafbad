/*
 * Holds the unsigned 16-bit values of one TIFF entry. Each value is kept in an int so the range up
 * to 65535 fits, but it takes 2 bytes in the stream. Up to two values fit the 4-byte value slot:
 * writeData returns 0 for them and writeInline writes them with zero padding. Three or more go to
 * the data area, and writeData returns their size. readData splits on the same count, reading in
 * place or following a 32-bit offset.
 */
package com.belvovio.metadata.internal.tiff.values;

import com.belvovio.metadata.internal.c.a.e.internal.pixelconvert2.IfdEntry;
import com.belvovio.metadata.internal.imaging.shared.core.internal.tiffio.TiffStream;
import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.imaging.shared.core.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.shared.core.system.exceptions.ArgumentNullException;

import static com.belvovio.metadata.internal.imaging.shared.core.internal.arrays.ArrayUtil.copyInts;
import static com.belvovio.metadata.internal.imaging.shared.core.internal.helpers.NumberUtil.castTo;
import static com.belvovio.metadata.internal.imaging.shared.core.internal.helpers.NumberUtil.isInstanceOf;
import static com.belvovio.metadata.internal.imaging.shared.core.internal.helpers.NumberUtil.objectToLong;
import static com.belvovio.metadata.internal.imaging.shared.core.internal.helpers.NumberUtil.toUInt32;

public final class TiffUnsignedShortArray extends TiffValue {
    /**
     * One int per 16-bit unsigned value; it may be null.
     */
    private int[] values;

    public TiffUnsignedShortArray(int index) {
        super(index);
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public int[] getValues() {
        return values;
    }


    /**
     * Stores the reference without the type check that setValue applies.
     */
    public void setValues(int[] values) {
        this.values = values;
    }

    @Override
    public long getElementSize() {
        // Stream size per value, not the 4 bytes of the int holding it.
        return 2L;
    }

    @Override
    public SystemArray asArray() {
        return SystemArray.wrap(values);
    }

    @Override
    public int getTypeCode() {
        // TIFF field type code 3, SHORT.
        return 3;
    }

    @Override
    public Object getValue() {
        return values;
    }


    @Override
    public void setValue(final Object value) {
        // Null clears the value; short[] and other arrays are rejected.
        if (value != null && !isInstanceOf(value, int[].class)) {
            throw new ArgumentException("Only ushort array is supported.");
        }
        this.values = castTo(value, int[].class);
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

        long offset;
        // Three values need 6 bytes, so they are written and 6 is returned. Two or fewer, or null,
        // return 0.
        if (values != null && values.length > 2) {
            // write only for values.length > 2, write inline for values.length <= 2,
            // never write for values.length == 0
            dataStream.writeUShortArray(this.values);
            // Count as unsigned 32-bit times 2 in long arithmetic; four values give 8.
            offset = toUInt32(toUInt32(toUInt32(values.length, 9), 10) * 2L, 10);
        } else {
            offset = 0L;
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
        // Count 1 or 2 is read from the slot itself. Count 4 reads the offset, seeks there and
        // reads 8 bytes.
        if (toUInt32(count, 10) <= 2L) {
            // inline value
            values = dataStream.readUShortArray(count);
        } else {
            long offset = dataStream.readUInt();
            dataStream.seek(objectToLong(Long.valueOf(offset), 10), 0);
            values = dataStream.readUShortArray(count);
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
        return new TiffUnsignedShortArray(getIndex());
    }

    /**
     * Copy data from the object.
     *
     * @param entry The object to which copy data.
     */
    @Override
    protected void copyTo(IfdEntry entry) {
        ((TiffUnsignedShortArray) entry).values = copyInts(values);
        // The array passes through copyInts before the base class copies its own state.
        super.copyTo(entry);
    }

    /**
     * Writes the value inline to the stream when it is not written to the data section.
     *
     * @param stream The stream.
     */
    @Override
    protected void writeInline(TiffStream stream) {
        stream.writeUShortArray(this.values);
        // One value is followed by two zero bytes, two by none, and an empty array by four zero
        // bytes.
        stream.writeBytes(new byte[4 - this.values.length * 2]);
    }
}
