/*
 * Holds a TIFF tag whose value is an array of signed bytes (TIFF field type 6), stored in Java's
 * signed byte type. It follows the same flow as the unsigned byte value. Up to four elements sit
 * in a tag entry's value field, and longer arrays are reached through an offset. readValue writes
 * the long form and returns its size, and writeData pads the short form to four bytes. Stream
 * access goes through the SByte methods, and copying goes through ArrayCloner.cloneSignedArray.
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
 * Represents a collection of signed byte values.
 */
public final class TiffSignedByteArrayValue extends TiffValue {
    /**
     * Backing array, where null means no value. The accessors pass the reference through
     * unchanged.
     */
    private byte[] values;

    /**
     * Initializes a new instance of the {@link TiffSignedByteArrayValue} class.
     *
     * @param tag The tag.
     */
    public TiffSignedByteArrayValue(int tag) {
        super(tag);
    }


    /**
     * Gets the value of this tag.
     *
     * @return The value.
     */
    public byte[] getValues() {
        return values;
    }

    /**
     * Sets the value of this tag.
     *
     * @param values The value.
     */
    public void setValues(byte[] values) {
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
        return 1;
    }

    /**
     * Gets a TIFF file-specific value type.
     *
     * @return The value type.
     */
    @Override
    public int getType() {
        return 6;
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
        // Null clears the value. Any other object that is not a byte[] is rejected before castTo
        // runs.
        if (value != null && !ValueConverter.isInstanceOf(value, byte[].class)) {
            throw new ArgumentException2("Only signed byte array is supported.");
        }

        values = ValueConverter.castTo(value, byte[].class);
    }

    /**
     * Arrays longer than four elements are written and their length returned, so 6 values return
     * 6. Null or up to four values write nothing and return 0, matching getSize.
     */
    @Override
    public long readValue(TiffDataStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException3("dataStream");
        }

        long result = 0;

        byte[] values = this.values;
        if (values == null || values.length <= 4) {
            return result;
        }

        dataStream.writeSByteArray(values);
        result = ValueConverter.toUnsignedLong(values.length, 9);

        return result;
    }

    /**
     * Both branches read count signed bytes. They differ only in whether the stream first jumps to
     * the unsigned offset read from the value field.
     */
    @Override
    protected void readValues(TiffDataStream dataStream, long count) {
        // use value of offset data if number of values more than 4
        if (ValueConverter.toUnsignedLong(count, 10) <= 4) {
            this.values = dataStream.readSByteArray(count);
        } else {
            dataStream.seek(ValueConverter.toLong(Long.valueOf(dataStream.readUInt32()), 10), 0);
            this.values = dataStream.readSByteArray(count);
        }
    }

    @Override
    protected void writeData(TiffDataStream dataStream) {
        // Only called when the array has at most four elements. 4 minus length zero bytes complete
        // the four-byte field, so 2 values get 2 zero bytes.
        dataStream.writeSByteArray(this.values);
        dataStream.writeByteArray(new byte[4 - this.values.length]);
    }

    @Override
    protected TiffDataType2 newInstance() {
        return new TiffSignedByteArrayValue(getTag());
    }

    /**
     * The clone receives the array from ArrayCloner.cloneSignedArray instead of this object's
     * reference.
     */
    @Override
    protected void copyFieldsTo(TiffDataType2 target) {
        ((TiffSignedByteArrayValue) target).values = ArrayCloner.cloneSignedArray(this.values);
        super.copyFieldsTo(target);
    }
}
