/*
 * Holds a tag value made of signed rationals, IntFraction objects of eight bytes each, and moves
 * it between an array and a TiffStreamWriter2. The values field is the only state, replaced by
 * setValues, setRawValue and readData. readData always reads through the stored offset, and
 * writeData always writes out of line, putting one default IntFraction in place of a null or empty
 * array. writeInline has no case it accepts and always throws.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.tifftags;

import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.streams.TiffStreamWriter2;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.rational.IfdEntry;
import com.belvovio.metadata.internal.rational.IntFraction;

public final class TiffSignedRationalArrayValue extends LayoutOptions {
    /**
     * Holds the caller's array as given and may be null.
     */
    private IntFraction[] values;

    public IntFraction[] getValues() {
        return values;
    }

    public void setValues(IntFraction[] value) {
        values = value;
    }

    public TiffSignedRationalArrayValue(int count) {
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
        return 10;
    }

    @Override
    public Object getRawValue() {
        return values;
    }

    @Override
    public void setRawValue(Object value) {
        // Null passes this check; any other object that is not an IntFraction array causes an
        // ArgumentException.
        if (value != null && !TypeConverter.isInstanceOf(value, IntFraction[].class)) {
            throw new ArgumentException("Only TiffSRational array is supported.");
        }
        values = TypeConverter.cast(value, IntFraction[].class);
    }

    @Override
    public long writeData(TiffStreamWriter2 dataStream) {
        if (dataStream == null) {
            throw (new ArgumentNullException("dataStream"));
        }
        IntFraction[] vals = values;
        // A null or empty array is written as one default IntFraction, so at least eight bytes are
        // always written and returned.
        if (values == null || values.length == 0) {
            vals = new IntFraction[] { new IntFraction() };
        }
        dataStream.writeSRationalArray(vals);
        // The count uses vals, so two values return 16 and an empty array returns 8 for the
        // substituted element.
        return TypeConverter.toUInt32(
                TypeConverter.toUInt32(TypeConverter.toUInt32(vals.length, 9), 10) * getElementSize(), 10);
    }

    // Rationals never fit in the entry, so they are always read from the stored offset.
    @Override
    protected void readData(TiffStreamWriter2 reader, long count) {
        // No inline branch exists here, so this step runs for every count.
        reader.writeUInt32(reader.getPosition() & 0xffffffffL, 0);
        values = reader.readSRationalArray(count);
    }

    @Override
    protected IfdEntry createInstance() {
        return new TiffSignedRationalArrayValue(getCount());
    }

    /**
     * The target must be a TiffSignedRationalArrayValue or the cast throws ClassCastException.
     */
    @Override
    protected void copyTo(IfdEntry target) {
        ((TiffSignedRationalArrayValue) target).values = copyRationals(values);

        super.copyTo(target);
    }

    @Override
    protected void writeInline(TiffStreamWriter2 dataStream) {
        // Throws for every array, empty or not, unlike TiffRationalArrayValue, which writes four
        // zero bytes for an empty one.
        throw (new NotImplementedException("The tag value cannot fit 4 bytes."));
    }

    /**
     * Returns a new array of the same length holding the same IntFraction references, so elements
     * are shared with the source; null in gives null out.
     */
    private static IntFraction[] copyRationals(IntFraction[] values) {
        IntFraction[] copiedValues = null;
        if (values != null) {
            copiedValues = new IntFraction[values.length];
            for (long i = 0; TypeConverter.toUInt32(i, 10) < values.length; i++) {
                copiedValues[(int) i] = values[(int) i];
            }
        }
        return copiedValues;
    }
}
