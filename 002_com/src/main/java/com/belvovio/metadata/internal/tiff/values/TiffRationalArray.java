/*
 * Holds the unsigned rational values of one TIFF entry. Each value takes 8 bytes, more than the
 * 4-byte value slot. So writeData always writes to the data area, and readData always reads a
 * 32-bit offset first and seeks there. A null or empty array is written as one default Rational,
 * so the entry always has 8 or more bytes of data behind it. getRationals and setRationals give
 * direct access to the same field that the type-checked getValue and setValue use.
 */
package com.belvovio.metadata.internal.tiff.values;

import com.belvovio.metadata.internal.c.a.e.internal.pixelconvert2.IfdEntry;
import com.belvovio.metadata.internal.c.a.e.internal.pixelconvert2.Rational;
import com.belvovio.metadata.internal.imaging.shared.core.internal.tiffio.TiffStream;
import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.imaging.shared.core.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.shared.core.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.shared.core.system.exceptions.NotSupportedException;

import static com.belvovio.metadata.internal.imaging.shared.core.internal.helpers.NumberUtil.castTo;
import static com.belvovio.metadata.internal.imaging.shared.core.internal.helpers.NumberUtil.isInstanceOf;
import static com.belvovio.metadata.internal.imaging.shared.core.internal.helpers.NumberUtil.objectToLong;
import static com.belvovio.metadata.internal.imaging.shared.core.internal.helpers.NumberUtil.toUInt32;

public final class TiffRationalArray extends TiffValue {
    /**
     * Array of Rational values.
     */
    private Rational[] rationals;

    public TiffRationalArray(int index) {
        super(index);
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public Rational[] getRationals() {
        return rationals;
    }


    /**
     * Stores the reference as given, without the type check that setValue applies; null is
     * allowed.
     */
    public void setRationals(Rational[] rationals) {
        this.rationals = rationals;
    }

    /**
     * Return current value as SystemArray object.
     *
     * @return SystemArray which contains the value.
     */
    @Override
    public SystemArray asArray() {
        return SystemArray.wrap(rationals);
    }

    @Override
    public int getTypeCode() {
        // TIFF field type code 5, RATIONAL.
        return 5;
    }

    @Override
    public long getElementSize() {
        // Two 32-bit unsigned integers per value under the TIFF standard.
        return 8L;
    }

    @Override
    public Object getValue() {
        return rationals;
    }


    @Override
    public void setValue(final Object value) {
        // Null clears the value; any other array type is rejected.
        if (value != null && !isInstanceOf(value, Rational[].class)) {
            throw new ArgumentException("Only TiffRational array is supported.");
        }

        rationals = castTo(value, Rational[].class);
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

        Rational[] rationalArray;
        // With null or zero rationals a single default Rational is written instead, so the method
        // returns 8 rather than 0.
        if (rationals == null || rationals.length == 0) {
            rationalArray = new Rational[1];
            rationalArray[0] = new Rational();
        } else {
            rationalArray = rationals;
        }

        dataStream.writeRationalArray(rationalArray);
        // The count is taken as unsigned 32-bit and multiplied by 8; three rationals give 24
        // bytes.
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
        // There is no inline branch, so even a count of 1 is read through the offset.
        long offset = dataStream.readUInt();
        dataStream.seek(objectToLong(Long.valueOf(offset), 10), 0);
        rationals = dataStream.readRationalArray(count);
    }

    /**
     * Create instance of the class.
     *
     * @return Instance of the class.
     */
    @Override
    protected IfdEntry createInstance() {
        // Same index as this entry; copyTo supplies the rationals.
        return new TiffRationalArray(getIndex());
    }

    /**
     * Copy data from the object.
     *
     * @param entry The object to which copy data.
     */
    @Override
    protected void copyTo(IfdEntry entry) {
        ((TiffRationalArray) entry).rationals = copyArray(rationals);
        // The array is rebuilt by copyArray before the base class copies its own state.
        super.copyTo(entry);
    }

    /**
     * Fails unless the array is empty, as rational values do not fit the inline 4 bytes.
     *
     * @param stream The stream.
     */
    @Override
    protected void writeInline(TiffStream stream) {
        if (this.values.length != 0)
            throw new NotSupportedException("The tag value cannot fit 4 bytes.");
        // Four zero bytes fill the entry's value slot.
        stream.writeBytes(new byte[4]);
    }

    /**
     * Returns null for null. Otherwise it makes a new array of the same length and copies each
     * element reference. The new array can be changed on its own, but it shares the Rational
     * objects with the source.
     */
    private static Rational[] copyArray(Rational[] source) {
        if (source == null) {
            return null;
        }

        Rational[] copy = new Rational[source.length];
        // The position is compared as an unsigned 32-bit value against the length; a 2-element
        // source copies positions 0 and 1.
        for (long position = 0L; toUInt32(position, 10) < source.length; position++) {
            copy[(int) position] = source[(int) position];
        }

        return copy;
    }


}
