package com.belvovio.metadata.internal.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.common.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.offsets.ValueSizeReader;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.core.common.imaging.fileformats.tiff.filemanagement.TiffReader;
import com.belvovio.metadata.internal.core.common.imaging.fileformats.tiff.filemanagement.TiffWriter;
import com.belvovio.metadata.internal.imaging.pixels.ArrayCopy;

/**
 * Represents a SHORT array tag.
 */
public final class UnsignedShortArrayTag extends TiffTagBase {
    /**
     * SHORT is unsigned 16-bit, 0 to 65535, which does not fit in a Java short, so each value is
     * kept in an int.
     */
    private int[] values;

    /**
     * Creates a new instance of {@link UnsignedShortArrayTag}.
     *
     * @param tagId The tag id.
     */
    public UnsignedShortArrayTag(int tagId) {
        super(tagId);
    }

    /**
     * Gets the values.
     *
     * @return The values.
     */
    public int[] getValues() {
        return values;
    }

    /**
     * Sets the values.
     *
     * @param value The values.
     */
    public void setValues(int[] value) {
        values = value;
    }

    /**
     * Gets element size in bytes.
     *
     * @return The element size in bytes.
     */
    @Override
    public byte getElementSize() {
        return 2;
    }

    /**
     * Gets the value attached to this tag.
     *
     * @return The value.
     */
    @Override
    public SystemArray toPropertyValue() {
        return SystemArray.wrap(values);
    }

    /**
     * Gets the tag type.
     *
     * @return The tag type.
     */
    @Override
    public int getTagType() {
        // TIFF field type 3 is SHORT, unsigned 16-bit.
        return 3;
    }

    /**
     * Gets the value attached to this tag.
     *
     * @return The value.
     */
    @Override
    public Object getValue() {
        return values;
    }

    /**
     * Sets the value attached to this tag.
     *
     * @param value The value.
     */
    @Override
    public void setValue(Object value) {
        // Only int[] or null is accepted, so values is always null or an int[].
        if (value == null || value instanceof int[]) {
            values = (int[]) ((value instanceof int[]) ? value : null);
        } else {
            throw new ArgumentException("Only int array is supported.");
        }
    }

    /**
     * Measures current block.
     *
     * @param dataStream Data stream.
     * @return The size of the block (data + padding).
     */
    @Override
    public long measure(TiffWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        // Masked so the size byte reads as 0-255: 4 for classic TIFF, 8 for BigTIFF.
        long valueSize = new ValueSizeReader(dataStream).read() & 0xFF;
        long dataSize = getDataSize();
        int[] data = getValues();

        // Out-of-line only. For example, 5 values are 10 bytes, which is more than either slot
        // size, so they are written here and their size returned.
        if (dataSize > valueSize) {
            // write values to stream
            dataStream.writeUShortArray(data);
            return getDataSize();
        }

        return 0;
    }

    /**
     * Reads the value.
     * Assumes that reader is positioned on tag value.
     *
     * @param reader The reader.
     * @param offset The offset.
     * @param count  The count.
     */
    @Override
    protected void readValue(TiffReader reader, long offset, long count) {
        // Two bytes per element, so 2 values fit a 4-byte slot exactly.
        long dataSize = multiply(count, getElementSize());
        long valueSize = (new ValueSizeReader(reader).read() & 0xFF);
        if (dataSize <= valueSize) {
            values = reader.readUShortArray(offset, count);
            return;
        }

        // The data does not fit inline, so the slot holds an offset to it.
        long dataOffset = reader.readUInt32Offset(offset);
        // Data that would run past the end of the file is skipped, and values stays as it was.
        if (dataOffset + dataSize <= reader.getLength()) {
            values = reader.readUShortArray(dataOffset, count);
        }
    }

    /**
     * Creates an empty instance of the same type.
     *
     * @return The empty instance of the same type.
     */
    @Override
    protected TiffDataType createEmpty() {
        return new UnsignedShortArrayTag(getTagId());
    }

    /**
     * Copies data to another instance.
     * Not intended to be called from outside of the library.
     *
     * @param target The target.
     */
    @Override
    protected void copyInto(TiffDataType target) {
        ((UnsignedShortArrayTag) target).values = ArrayCopy.copy(this.values);
        // Deep copy of the array comes first; the base class copies the shared fields after it.
        super.copyInto(target);
    }

    /**
     * Writes the value.
     *
     * @param dataStream The data stream.
     */
    @Override
    protected void writeValues(TiffWriter dataStream) {
        dataStream.writeUShortArray(values);
        // Padding is computed from the base data size.
        writePadding(dataStream, super.getDataSize());
    }
}
