/*
 * Holds a TIFF tag whose value is an array of SignedRational (TIFF field type 10), each taking 8
 * bytes in the stream. One element already exceeds a tag entry's four-byte value field. So
 * readValues always follows the stored offset, readValue always writes at least one element and
 * returns 8 bytes per element, and writeData always refuses. copyFieldsTo builds the clone's array
 * through copyArray, which copies element references rather than element objects.
 */
package com.belvovio.metadata.internal.tiff.value;

import com.belvovio.metadata.internal.embedded.lib.pd.internal.tiff.SignedRational;
import com.belvovio.metadata.internal.embedded.lib.pd.internal.tiff.TiffDataType2;
import com.belvovio.metadata.internal.embedded.lib.pd.internal.tiffio.TiffDataStream;
import com.belvovio.metadata.internal.embedded.lib.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.embedded.lib.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.embedded.lib.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.embedded.lib.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.embedded.lib.pd.internal.ms.System.NotSupportedException3;

/**
 * Represents a collection of signed rational values.
 */
public final class TiffSignedRationalArrayValue extends TiffValue {
    /**
     * Backing array, where null means no value. The accessors share the reference.
     */
    private SignedRational[] values;

    /**
     * Initializes a new instance of the {@link TiffSignedRationalArrayValue} class.
     *
     * @param tag The tag.
     */
    public TiffSignedRationalArrayValue(int tag) {
        super(tag);
    }

    /**
     * Gets the value of this tag.
     *
     * @return The value.
     */
    public SignedRational[] getValues() {
        return values;
    }

    /**
     * Sets the value of this tag.
     *
     * @param values The value.
     */
    public void setValues(SignedRational[] values) {
        this.values = values;
    }

    /**
     * Gets an underlying {@link ManagedArray}.
     *
     * @return A {@link ManagedArray} instance.
     */
    @Override
    public ManagedArray getArrayData() {
        return ManagedArray.wrap((Object) this.values);
    }

    /**
     * Gets a value indicating the size of a value element.
     *
     * @return The size of a value element.
     */
    @Override
    public long getElementSize() {
        return 8;
    }

    /**
     * Gets a TIFF file-specific value type.
     *
     * @return The value type.
     */
    @Override
    public int getType() {

        return 10;
    }

    /**
     * Provides access to underlying value.
     *
     * @return The value.
     */
    @Override
    public Object getValue() {
        return values;
    }

    /**
     * Provides access to underlying value.
     *
     * @param value The value.
     */
    @Override
    public void setValue(Object value) {
        // Null clears the value. Any object that is not a SignedRational[] is rejected before
        // castTo runs.
        if (value != null && !ValueConverter.isInstanceOf(value, SignedRational[].class)) {
            throw new ArgumentException2("Only TiffSRational array is supported.");
        }

        values = ValueConverter.castTo(value, SignedRational[].class);
    }

    @Override
    public long readValue(TiffDataStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException3("dataStream");
        }

        // A local reference lets a placeholder be written without changing the stored field.
        SignedRational[] values = this.values;

        // Null or empty is replaced by one SignedRational from the no-argument constructor, so the
        // output is never empty. An empty value therefore writes one element and returns 8.
        if (this.values == null || this.values.length == 0) {
            values = new SignedRational[]{new SignedRational()};
        }

        dataStream.writeSRationalArray(values);

        // Returns 8 bytes per element written, so 4 rationals give 32.
        return ValueConverter.toUnsignedLong(ValueConverter.toUnsignedLong(ValueConverter.toUnsignedLong(
                values.length, 9), 10) * 8, 10);
    }

    /**
     * The four bytes at the current position are read as an unsigned offset, and the stream seeks
     * there before reading count rationals.
     */
    @Override
    protected void readValues(TiffDataStream dataStream, long count) {
        // a rational/double value can be stored in the offset area only
        dataStream.seek(ValueConverter.toLong(Long.valueOf(dataStream.readUInt32()), 10), 0);
        this.values = dataStream.readSRationalArray(count);
    }

    @Override
    protected void writeData(TiffDataStream dataStream) {
        // Rationals have no four-byte inline form, so this path always throws.
        throw new NotSupportedException3("The tag value cannot fit 4 bytes.");
    }

    @Override
    protected TiffDataType2 newInstance() {
        return new TiffSignedRationalArrayValue(getTag());
    }

    /**
     * copyArray gives the target its own array, but the target shares the SignedRational elements
     * with this object.
     */
    @Override
    protected void copyFieldsTo(TiffDataType2 target) {
        ((TiffSignedRationalArrayValue) target).values = copyArray(this.values);
        super.copyFieldsTo(target);
    }

    /**
     * Null stays null. Otherwise the result is a new array of the same length holding the same
     * element objects. Replacing a slot in one array leaves the other alone, while the elements
     * themselves stay shared.
     */
    private static SignedRational[] copyArray(SignedRational[] value) {
        SignedRational[] result = null;
        if (value != null) {
            result = new SignedRational[value.length];
            // The long index is converted through ValueConverter before the comparison and cast
            // back to int for indexing.
            for (long i = 0; ValueConverter.toUnsignedLong(i, 10) < value.length; i++) {
                SignedRational elem = value[(int) i];
                result[(int) i] = elem;
            }
        }
        return result;
    }
}
