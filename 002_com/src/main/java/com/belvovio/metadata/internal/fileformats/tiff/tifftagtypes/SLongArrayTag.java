package com.belvovio.metadata.internal.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.core.common.imaging.fileformats.tiff.filemanagement.TiffReader;
import com.belvovio.metadata.internal.core.common.imaging.fileformats.tiff.filemanagement.TiffWriter;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.imaging.pixels.ArrayCopy;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.streams.ValueSizeReader;

/**
 * TIFF tag of signed integer (Int32 array) data
 */
public final class SLongArrayTag extends TiffTagBase {

    private int[] values;

    /**
     * Initializes a new instance of the {@link SLongArrayTag} class.
     * 
     * @param id
     *            The raw id value.
     */
    public SLongArrayTag(int id) {
        super(id);
    }

    /**
     * Gets the values enclosed within the tag.
     * 
     * @return The values, wrapped as array.
     */
    public int[] getValues() {
        return this.values;
    }

    /**
     * Sets the values.
     * 
     * @param value
     *            The array of values to wrap.
     */
    public void setValues(int[] value) {
        this.values = value;
    }

    /**
     * Gets the array data.
     * 
     * @return The array data.
     */
    @Override
    public SystemArray getArrayData() {
        return SystemArray.wrap(this.values);
    }

    /**
     * Determines the memory size of a single value.
     * 
     * @return The memory size of a single value, in bytes.
     */
    @Override
    public byte getElementSize() {
        return 4;
    }

    /**
     * Gets the data type.
     * 
     * @return The data type.
     */
    @Override
    public int getTagType() {
        // Type code 9 is the TIFF SLONG type, a signed 32-bit integer.
        return 9;
    }

    /**
     * Gets the value of the tag.
     * 
     * @return The value of the tag, wrapped as an object.
     */
    @Override
    public Object getValue() {
        return this.values;
    }

    /**
     * Sets the value of the tag.
     * 
     * @param value
     *            The value of the tag, wrapped in an object.
     * @exception ArgumentException
     */
    @Override
    public void setValue(Object value) {
        // Null is accepted and clears the values.
        if (value != null && !(value instanceof int[])) {
            throw new ArgumentException("Only signed integer array is supported.");
        }
        this.values = (int[]) value;
    }

    /**
     * Writes the value to the specified storage device.
     * 
     * @param dataStream
     *            The storage device to write to.
     * @exception ArgumentNullException
     */
    @Override
    public long writeValue(TiffWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        byte maxSize = new ValueSizeReader(dataStream).getMaxValueSize();
        long dataSize = super.getDataSize();
        int[] data = this.getValues();

        // When the data goes out of line, a null or empty array is replaced by a single zero so at
        // least one value is written.
        if (dataSize > (maxSize & 0xff)) {
            if (data == null || data.length < 1) data = new int[] { 0 };

            dataStream.writeSLongArray(data);
            return super.getDataSize();
        }

        return 0;
    }

    @Override
    protected void readValue(TiffReader dataStream, long offset, long length) {
        // The "& 0xff" makes the element size unsigned before multiplying. For example, 3 elements
        // give 3 * 4 = 12 bytes, which is over a 4-byte limit.
        long byteSize = length * (this.getElementSize() & 0xff);

        if (byteSize <= (new ValueSizeReader(dataStream).getMaxValueSize() & 0xff))
            this.values = dataStream.readSLongArray(offset, length);
        else {
            long address = dataStream.readUInt32Offset(offset);
            // Data past the stream end is skipped, and the values are left unchanged.
            if (address + byteSize <= dataStream.getLength()) this.values = dataStream.readSLongArray(address, length);
        }
    }

    @Override
    protected TiffDataType createEmptyTag() {
        return new SLongArrayTag(this.getTagId());
    }

    @Override
    protected void copyValueTo(TiffDataType clone) {
        ((SLongArrayTag) clone).values = ArrayCopy.copy(this.values);
        super.copyValueTo(clone);
    }

    @Override
    protected void writeData(TiffWriter dataStream) {
        // Values are written with no size check, then padded to the full inline slot width.
        dataStream.writeSLongArray(values);
        // Data must be padded to 4 byte length
        writePadding(dataStream, super.getDataSize());
    }
}
