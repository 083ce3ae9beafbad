/*
 * Holds the signed rational values of one TIFF entry. Each value takes 8 bytes, more than the
 * 4-byte value slot, so there is no inline form. writeData always writes to the data area, and
 * readData always reads a 32-bit offset and seeks there before reading. writeInline therefore
 * always throws. A null or empty array is written as one default SRational, and copyTo gives the
 * copy its own array that still refers to the same SRational objects.
 */
package com.belvovio.metadata.internal.tiff.values;

import com.belvovio.metadata.internal.c.a.e.internal.pixelconvert2.IfdEntry;
import com.belvovio.metadata.internal.imaging.shared.core.internal.tiff.SRational;
import com.belvovio.metadata.internal.imaging.shared.core.internal.tiffio.TiffStream;
import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.imaging.shared.core.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.shared.core.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.shared.core.system.exceptions.NotSupportedException;

import static com.belvovio.metadata.internal.imaging.shared.core.internal.helpers.NumberUtil.castTo;
import static com.belvovio.metadata.internal.imaging.shared.core.internal.helpers.NumberUtil.isInstanceOf;
import static com.belvovio.metadata.internal.imaging.shared.core.internal.helpers.NumberUtil.objectToLong;
import static com.belvovio.metadata.internal.imaging.shared.core.internal.helpers.NumberUtil.toUInt32;

public final class TiffSRationalArray extends TiffValue {
    /**
     * Backing array, handed out as is by getValue and asArray; it may be null.
     */
    private SRational[] srationals;

    public TiffSRationalArray(int index) {
        super(index);
    }

    @Override
    public SystemArray asArray() {
        return SystemArray.wrap(srationals);
    }

    @Override
    public int getTypeCode() {
        // TIFF field type code 10, SRATIONAL.
        return 10;
    }

    @Override
    public long getElementSize() {
        // Two 32-bit signed integers per value under the TIFF standard.
        return 8L;
    }

    @Override
    public Object getValue() {
        return srationals;
    }

    @Override
    public void setValue(final Object value) {
        // Null clears the value; arrays of any other type, unsigned Rational included, are
        // rejected.
        if (value != null && !isInstanceOf(value, SRational[].class)) {
            throw new ArgumentException("Only TiffSRational array is supported.");
        }
        srationals = castTo(value, SRational[].class);
    }

    /**
     * Writes the value to the data stream.
     *
     * @param dataStream The data stream.
     * @return Size of the written data.
     */
    @Override
    public long writeData(TiffStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        SRational[] rationalArray;
        // When nothing is stored, one default SRational is written, so the result is 8, never 0.
        if (srationals == null || srationals.length == 0) {
            rationalArray = new SRational[1];
            rationalArray[0] = new SRational();
        } else {
            rationalArray = srationals;
        }

        dataStream.writeSRationalArray(rationalArray);
        // Count as unsigned 32-bit times 8 bytes; two values give 16.
        return toUInt32(toUInt32(toUInt32(rationalArray.length, 9), 10) * 8L, 10);
    }

    /**
     * Reads the value from the data stream.
     *
     * @param dataStream The data stream.
     * @param count      Count of data.
     */
    @Override
    protected void readData(TiffStream dataStream, long count) {
        // Every count, 1 included, is read through the offset stored in the slot.
        long offset = dataStream.readUInt();
        dataStream.seek(objectToLong(Long.valueOf(offset), 10), 0);
        srationals = dataStream.readSRationalArray(count);
    }

    /**
     * Create instance of the class.
     *
     * @return Instance of the class.
     */
    @Override
    protected IfdEntry createInstance() {
        // Same index as this entry; copyTo supplies the values.
        return new TiffSRationalArray(getIndex());
    }

    /**
     * Copy data from the object.
     *
     * @param entry The object to which copy data.
     */
    @Override
    protected void copyTo(IfdEntry entry) {
        ((TiffSRationalArray) entry).srationals = copyArray(srationals);
        // A new array from copyArray is set before the base class copies its own state.
        super.copyTo(entry);
    }

    /**
     * Always fails, as rational values do not fit the inline 4 bytes.
     *
     * @param stream The stream.
     */
    @Override
    protected void writeInline(TiffStream stream) {
        // Nothing reaches this path in normal writing, because writeData never returns 0 for this
        // type.
        throw new NotSupportedException("The tag value cannot fit 4 bytes.");
    }

    /**
     * Returns null for null. Otherwise it copies each element reference into a new array of equal
     * length, so the SRational objects stay shared with the source.
     */
    private static SRational[] copyArray(SRational[] tiffArray) {
        if (tiffArray == null) {
            return null;
        }

        SRational[] copy = new SRational[tiffArray.length];
        // The index is compared as an unsigned 32-bit value against the length; three elements
        // copy positions 0 to 2.
        for (long pos = 0L; toUInt32(pos, 10) < tiffArray.length; pos++) {
            copy[(int) pos] = tiffArray[(int) pos];
        }

        return copy;
    }
}
