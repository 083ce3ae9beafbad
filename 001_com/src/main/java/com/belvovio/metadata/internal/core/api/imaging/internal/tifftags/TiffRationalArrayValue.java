/*
 * Holds a tag value made of unsigned rationals, LongFraction objects of eight bytes each, and
 * moves it between an array and a TiffStreamWriter2. The values field is the one shared piece of
 * state, set by setValues, setRawValue and readData. Since no rational fits the four-byte entry
 * field, readData always goes through the stored offset and writeData always writes out of line,
 * substituting a single default LongFraction when the array is null or empty so that at least one
 * element is written. writeInline handles only the empty case, as four zero bytes.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.tifftags;

import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.streams.TiffStreamWriter2;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.rational.IfdEntry;
import com.belvovio.metadata.internal.rational.LongFraction;

public final class TiffRationalArrayValue extends LayoutOptions {
    /**
     * Holds the caller's array as given and may be null.
     */
    private LongFraction[] values;

    public LongFraction[] getValues() {
        return values;
    }

    public void setValues(LongFraction[] value) {
        values = value;
    }

    public TiffRationalArrayValue(int count) {
        super(count);
    }

    @Override
    public SystemArray toSystemArray() {
        return SystemArray.wrap((Object) values);
    }

    @Override
    public long getElementSize() {
        return 8;
    }

    @Override
    public int getTypeCode() {
        return 5;
    }

    @Override
    public Object getRawValue() {
        return values;
    }

    @Override
    public void setRawValue(Object value) {
        // Null passes this check; any other object that is not a LongFraction array causes an
        // ArgumentException.
        if (value != null && !TypeConverter.isInstanceOf(value, LongFraction[].class)) {
            throw new ArgumentException("Only TiffRational array is supported.");
        }
        values = TypeConverter.cast(value, LongFraction[].class);
    }

    @Override
    public long writeData(TiffStreamWriter2 dataStream) {
        if (dataStream == null) {
            throw (new ArgumentNullException("dataStream"));
        }
        LongFraction[] vals = values;
        // A null or empty array is written as one default LongFraction, so the result is never
        // zero: an empty array gives 8 bytes and three values give 24.
        if (values == null || values.length == 0) {
            vals = new LongFraction[] { new LongFraction() };
        }
        dataStream.writeRationalArray(vals);
        // The count is taken from vals rather than values, so it also covers the substituted
        // default element.
        return TypeConverter.toUInt32(
                TypeConverter.toUInt32(TypeConverter.toUInt32(vals.length, 9), 10) * getElementSize(), 10);
    }

    // Rationals never fit in the entry, so they are always read from the stored offset.
    @Override
    protected void readData(TiffStreamWriter2 reader, long count) {
        // Unlike the integer classes there is no inline branch, so this step runs for every count,
        // including zero and one.
        reader.writeUInt32(reader.getPosition() & 0xffffffffL, 0);
        values = reader.readRationalArray(count);
    }

    @Override
    protected IfdEntry createInstance() {
        return new TiffRationalArrayValue(getCount());
    }

    /**
     * The target must be a TiffRationalArrayValue or the cast throws ClassCastException.
     */
    @Override
    protected void copyTo(IfdEntry target) {
        ((TiffRationalArrayValue) target).values = copyRationals(values);

        super.copyTo(target);
    }

    @Override
    protected void writeInline(TiffStreamWriter2 dataStream) {
        // One rational takes eight bytes and cannot fit the four-byte entry field, so only an
        // empty array is written inline, as zeros.
        if (values.length != 0)
            throw (new NotImplementedException("The tag value cannot fit 4 bytes."));
        dataStream.writeBytes(new byte[4]);
    }

    /**
     * Builds a new array of the same length holding the same LongFraction references, so the
     * elements are shared between source and target; null in gives null out.
     */
    private static LongFraction[] copyRationals(LongFraction[] values) {
        LongFraction[] copiedValues = null;
        if (values != null) {
            copiedValues = new LongFraction[values.length];
            // The index is a long passed through toUInt32 for the bound check and cast back to int
            // for each array access.
            for (long i = 0; TypeConverter.toUInt32(i, 10) < values.length; i++) {
                copiedValues[(int) i] = values[(int) i];
            }
        }
        return copiedValues;
    }
}
