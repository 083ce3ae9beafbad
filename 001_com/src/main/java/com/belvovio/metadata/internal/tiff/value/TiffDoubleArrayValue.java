/*
 * Holds a TIFF tag whose value is an array of 8-byte doubles (TIFF field type 12). Even one double
 * is larger than a tag entry's four-byte value field, so the data always lives out of line.
 * readValues always follows the stored offset, and readValue writes the array and returns its byte
 * count. writeData, the inline path, always refuses with an exception. copyFieldsTo gives a clone
 * made by newInstance an array from ArrayCloner.cloneArray.
 */
package com.belvovio.metadata.internal.tiff.value;

import com.belvovio.metadata.internal.embedded.lib.pd.internal.arrays.ArrayCloner;
import com.belvovio.metadata.internal.embedded.lib.pd.internal.tiff.TiffDataType2;
import com.belvovio.metadata.internal.embedded.lib.pd.internal.tiffio.TiffDataStream;
import com.belvovio.metadata.internal.embedded.lib.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.embedded.lib.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.embedded.lib.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.embedded.lib.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.embedded.lib.pd.internal.ms.System.NotSupportedException3;

/**
 * Represents a collection of double values.
 */
public final class TiffDoubleArrayValue extends TiffValue {
    /**
     * Backing array, where null means no value. The accessors pass the reference through without
     * copying it.
     */
    private double[] values;

    /**
     * Initializes a new instance of the {@link TiffDoubleArrayValue} class.
     *
     * @param tag The tag.
     */
    public TiffDoubleArrayValue(int tag) {
        super(tag);
    }

    /**
     * Gets the value of this tag.
     *
     * @return The value.
     */
    public double[] getValues() {
        return values;
    }

    /**
     * Sets the value of this tag.
     *
     * @param values The value.
     */
    public void setValues(double[] values) {
        this.values = values;
    }

    /**
     * Gets an underlying {@link ManagedArray}.
     *
     * @return A {@link ManagedArray} instance.
     */
    @Override
    public ManagedArray getArrayData() {
        return ManagedArray.wrap(this.values);
    }

    /**
     * Gets a TIFF file-specific value type.
     *
     * @return The value type.
     */
    @Override
    public int getType() {

        return 12;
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
        // Null is allowed and clears the value. Any other object that is not a double[] is
        // rejected before castTo runs.
        if (value != null && !ValueConverter.isInstanceOf(value, double[].class)) {
            throw new ArgumentException2("Only double array is supported.");
        }

        values = ValueConverter.castTo(value, double[].class);
    }

    @Override
    public long readValue(TiffDataStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException3("dataStream");
        }

        // Working on a local reference lets an empty or null value be swapped for a placeholder
        // during writing without changing the stored field.
        double[] values = this.values;

        // method prepares the one zero value for binary writing
        if (this.values == null || this.values.length == 0) {
            values = new double[]{0};
        }

        // Something is always written, so the returned size is never 0.
        dataStream.writeDoubleArray(values);

        // Returns 8 bytes per element written. For example, 3 doubles give 24, and the single zero
        // placeholder gives 8.
        return ValueConverter.toUnsignedLong(ValueConverter.toUnsignedLong(ValueConverter.toUnsignedLong(
                values.length, 9), 10) * 8, 10);
    }

    /**
     * The four bytes at the current position are read as an unsigned offset, and the stream is
     * moved there before count doubles are read.
     */
    @Override
    protected void readValues(TiffDataStream dataStream, long count) {
        // a rational/double value can be stored in the offset area only
        dataStream.seek(ValueConverter.toLong(Long.valueOf(dataStream.readUInt32()), 10), 0);
        this.values = dataStream.readDoubleArray(count);
    }

    @Override
    protected void writeData(TiffDataStream dataStream) {
        // Doubles have no four-byte inline form, so this path always throws.
        throw new NotSupportedException3("The tag value cannot fit 4 bytes.");
    }

    @Override
    protected TiffDataType2 newInstance() {
        return new TiffDoubleArrayValue(getTag());
    }

    /**
     * The target gets the array returned by ArrayCloner.cloneArray and then the base class copies
     * its own fields.
     */
    @Override
    protected void copyFieldsTo(TiffDataType2 target) {
        ((TiffDoubleArrayValue) target).values = ArrayCloner.cloneArray(this.values);
        super.copyFieldsTo(target);
    }
}
