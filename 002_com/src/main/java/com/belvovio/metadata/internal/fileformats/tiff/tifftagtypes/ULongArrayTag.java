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
 * TIFF tag of unsigned long (UInt32 array) data
 */
public final class ULongArrayTag extends TiffTagBase {

    /** The values */
    private long[] values;

    /**
     * Initializes a new instance of the {@link ULongArrayTag} class.
     * 
     * @param id
     *            The raw id value.
     */
    public ULongArrayTag(int id) {
        super(id);
    }

    /**
     * Gets the values enclosed within the tag.
     * 
     * @return The values, wrapped as array.
     */
    public long[] getValues() {
        return this.values;
    }

    /**
     * Sets the values.
     * 
     * @param values
     *            The array of values to wrap.
     */
    public void setValues(long[] values) {
        this.values = values;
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
        // Type code 4 is the TIFF LONG type, an unsigned 32-bit integer.
        return 4;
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
     * 
     * @exception ArgumentException
     */
    @Override
    public void setValue(Object value) {
        // Null passes the check and clears the values; any other non-long[] object is rejected.
        if (value != null && !(value instanceof long[])) {
            throw new ArgumentException("Only uint array is supported.");
        }
        this.values = (long[]) value;
    }

    /**
     * Writes the value to the specified storage device.
     * 
     * @param dataStream
     *            The storage device to write to.
     * @return The number of bytes written, or 0 when the value is stored inline.
     * @exception ArgumentNullException
     */
    @Override
    public long writeValue(TiffWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        byte maxSize = new ValueSizeReader(dataStream).getMaxValueSize();
        long dataSize = super.getDataSize();
        long[] data = this.getValues();

        // Data larger than the inline limit goes out of line, and the byte count is returned so
        // the caller can lay out later data.
        if (dataSize > (maxSize & 0xff)) {
            // Each long is written as 32 bits, so the values must fit in the unsigned 32-bit
            // range.
            dataStream.writeUInt32Array(data);
            return super.getDataSize();
        }

        return 0;
    }

    @Override
    protected void readValue(TiffReader dataStream, long offset, long length) {
        long byteSize = multiply(length, this.getElementSize());

        // In the inline case all elements are read from the entry itself.
        if (byteSize <= (new ValueSizeReader(dataStream).getMaxValueSize() & 0xff))
            this.values = dataStream.readUInt32Array(offset, length);
        else {
            long address = dataStream.readUInt32Offset(offset);
            // A reference past the end of the stream is ignored and leaves the values as they
            // were.
            if (address + byteSize <= dataStream.getLength()) this.values = dataStream.readUInt32Array(address, length);
        }
    }

    @Override
    protected TiffDataType createEmptyTag() {
        // The clone keeps the tag id given by getTagId.
        return new ULongArrayTag(this.getTagId());
    }

    @Override
    protected void copyValueTo(TiffDataType clone) {
        ((ULongArrayTag) clone).values = ArrayCopy.copyOf(this.values);
        super.copyValueTo(clone);
    }

    @Override
    protected void writeData(TiffWriter dataStream) {
        // The inline value is written without any size check, unlike writeValue.
        dataStream.writeUInt32Array(values);

        // Data must be padded to 4 byte length
        int padding = 4 - (values.length * 4);
        if (padding > 0) {
            // Padding is made by moving the position, not by writing zero bytes.
            dataStream.setPosition(dataStream.getPosition() + padding);
        }
    }
}
