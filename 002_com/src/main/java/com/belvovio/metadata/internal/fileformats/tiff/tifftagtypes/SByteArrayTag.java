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
 * TIFF tag of signed 8-bit integer array data, each held in a Java byte.
 */
public final class SByteArrayTag extends TiffTagBase {

    public SByteArrayTag(int id) {
        super(id);
    }

    /** The values. */
    private byte[] values;

    /**
     * Gets the values enclosed within the tag.
     * 
     * @return The values, wrapped as array.
     */
    public byte[] getValues() {
        return this.values;
    }

    /**
     * Sets the values.
     * 
     * @param value
     *            The array of values to wrap.
     */
    public void setValues(byte[] value) {
        this.values = value;
    }

    /**
     * Gets the array data.
     * 
     * @return The array data.
     */
    public SystemArray getArrayData() {
        return SystemArray.wrap(this.values);
    }

    /**
     * Determines the memory size of a single value.
     * 
     * @return The memory size of a single value, in bytes.
     */
    public byte getElementSize() {
        return 1;
    }

    /**
     * Gets the data type.
     * 
     * @return The data type.
     */
    public int getTagType() {
        // Type code 6 is the TIFF SBYTE type.
        return 6;
    }

    /**
     * Gets the value of the tag.
     * 
     * @return The value of the tag, wrapped as an object.
     */
    public Object getValue() {
        return this.values;
    }

    /**
     * Sets the value of the tag.
     * 
     * @param value
     *            The value of the tag, wrapped in an object.
     */
    public void setValue(Object value) {
        // Null is accepted and clears the values; arrays of any other type are rejected.
        if (value != null && !(value instanceof byte[])) {
            throw new ArgumentException("Only signed byte array is supported.");
        }
        this.values = (byte[]) value;
    }

    /**
     * Writes the value to the specified storage device.
     * 
     * @param dataStream
     *            The storage device to write to.
     * @return The number of bytes written, or 0 when the value is stored inline.
     */
    public long writeValue(TiffWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        byte maxSize = new ValueSizeReader(dataStream).getMaxValueSize();
        long dataSize = super.getDataSize();
        byte[] data = this.getValues();

        // Arrays longer than the inline limit are written raw here; shorter ones are written by
        // writeData.
        if (dataSize > (maxSize & 0xff)) {
            dataStream.write(data);
            return super.getDataSize();
        }

        return 0;
    }

    @Override
    protected void readValue(TiffReader dataStream, long offset, long length) {
        long byteSize = multiply(length, this.getElementSize());

        // Each element is one byte, so the byte count equals the element count; with a 4-byte
        // limit, up to 4 values sit inline.
        if (byteSize <= (new ValueSizeReader(dataStream).getMaxValueSize() & 0xff))
            this.values = dataStream.readSByteArray(offset, length);
        else {
            long address = dataStream.readUInt32Offset(offset);
            // An offset whose data would run past the end of the stream is ignored.
            if (address + byteSize <= dataStream.getLength()) this.values = dataStream.readSByteArray(address, length);
        }
    }

    @Override
    protected TiffDataType createEmptyTag() {
        return new SByteArrayTag(this.getTagId());
    }

    @Override
    protected void copyValueTo(TiffDataType clone) {
        ((SByteArrayTag) clone).values = ArrayCopy.copy(this.values);
        super.copyValueTo(clone);
    }

    @Override
    protected void writeData(TiffWriter dataStream) {
        // After the raw bytes, padding fills the inline slot out to its full width. For example, 2
        // bytes are followed by 2 padding bytes.
        dataStream.writeSByteArray(values);
        // Data must be padded to 4 byte length
        writePadding(dataStream, super.getDataSize());
    }
}
