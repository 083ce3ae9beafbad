/*
 * Holds a TIFF tag whose value is an array of unsigned 32-bit integers (TIFF field type 4), kept
 * in Java longs so the full unsigned range fits. A single value fits a tag entry's four-byte value
 * field, so readValues reads it in place; two or more are read from the offset stored there. When
 * writing, readValue emits the out-of-line data and reports its size. writeData fills the field in
 * the inline case, and TiffValue.writeValues picks between the two through getSize.
 */
package com.belvovio.metadata.internal.tiff.value;

import com.belvovio.metadata.internal.embedded.lib.pd.internal.arrays.ArrayCloner;
import com.belvovio.metadata.internal.embedded.lib.pd.internal.tiff.TiffDataType2;
import com.belvovio.metadata.internal.embedded.lib.pd.internal.tiffio.TiffDataStream;
import com.belvovio.metadata.internal.embedded.lib.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.embedded.lib.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.embedded.lib.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.embedded.lib.pd.internal.ms.System.ManagedArray;

/**
 * Represents a collection of unsigned long values.
 */
public final class TiffLongArrayValue extends TiffValue {
    /**
     * Each element holds one unsigned 32-bit value, and each takes 4 bytes in the stream. The
     * accessors share the reference.
     */
    private long[] values;

    /**
     * Initializes a new instance of the {@link TiffLongArrayValue} class.
     *
     * @param tag The tag.
     */
    public TiffLongArrayValue(int tag) {
        super(tag);
    }


    /**
     * Gets the value of this tag.
     *
     * @return The value.
     */
    public long[] getValues() {
        return values;
    }

    /**
     * Sets the value of this tag.
     *
     * @param values The value.
     */
    public void setValues(long[] values) {
        this.values = values;
    }

    /**
     * Gets an underlying {@link ManagedArray}.
     *
     * @return A {@link ManagedArray} instance.
     */
    @Override
    public ManagedArray getArrayData() {
        return ManagedArray.wrap(values);
    }

    /**
     * Gets a value indicating the size of a value element.
     *
     * @return The size of a value element.
     */
    @Override
    public long getElementSize() {
        return 4;
    }

    /**
     * Gets a TIFF file-specific value type.
     *
     * @return The value type.
     */
    @Override
    public int getType() {
        return 4;
    }

    /**
     * Provides access to underlying value.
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
        // Null is allowed and clears the value. Any other object that is not a long[] is rejected
        // before castTo runs.
        if (value != null && !ValueConverter.isInstanceOf(value, long[].class)) {
            throw new ArgumentException2("Only uint array is supported.");
        }

        values = ValueConverter.castTo(value, long[].class);
    }

    /**
     * Arrays of two or more elements go out of line at 4 bytes each, so 3 values write 12 bytes
     * and return 12. Null, empty or single-element arrays return 0 because getSize treats them as
     * inline.
     */
    @Override
    public long readValue(TiffDataStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException3("dataStream");
        }

        long result = 0;

        long[] values = this.values;
        if (values == null || values.length <= 1) {
            return result;
        }

        dataStream.writeUInt32Array(values);
        result = ValueConverter.toUnsignedLong(ValueConverter.toUnsignedLong(ValueConverter.toUnsignedLong(
                values.length, 9), 10) * 4, 10);

        return result;
    }

    @Override
    protected void readValues(TiffDataStream dataStream, long count) {
        // Only a count of exactly 1 is read in place from the value field. Count 0 and any count
        // above 1 take the offset branch.
        if (ValueConverter.toUnsignedLong(Long.valueOf(count), 10) == 1) {
            this.values = dataStream.readUInt32Values(1);
        } else {
            dataStream.seek(ValueConverter.toLong(Long.valueOf(dataStream.readUInt32()), 10), 0);
            this.values = dataStream.readUInt32Array(count);
        }
    }

    @Override
    protected void writeData(TiffDataStream dataStream) {
        // Reached only with at most one element. The padding is 4 minus 4 times the length, so one
        // value needs none and an empty array gets four zero bytes.
        dataStream.writeUInt32Array(this.values);
        dataStream.writeByteArray(new byte[4 - this.values.length * 4]);
    }

    @Override
    protected TiffDataType2 newInstance() {
        return new TiffLongArrayValue(getTag());
    }

    /**
     * The target receives the array returned by ArrayCloner.cloneArray, then the base class copies
     * its fields.
     */
    @Override
    protected void copyFieldsTo(TiffDataType2 target) {
        ((TiffLongArrayValue) target).values = ArrayCloner.cloneArray(this.values);
        super.copyFieldsTo(target);
    }
}
