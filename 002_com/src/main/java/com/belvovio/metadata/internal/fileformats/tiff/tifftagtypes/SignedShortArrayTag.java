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
 * Represents a SSHORT array tag.
 */
public final class SignedShortArrayTag extends TiffTagBase {
    /**
     * Null until a value is set or read; the getter and toPropertyValue pass it on as is, with no
     * copy.
     */
    private short[] values;

    /**
     * Creates a new instance of {@link SignedShortArrayTag}.
     *
     * @param tagId The tag id.
     */
    public SignedShortArrayTag(int tagId) {
        super(tagId);
    }

    /**
     * Gets the values.
     *
     * @return The values.
     */
    public short[] getValues() {
        return values;
    }

    /**
     * Sets the values.
     *
     * @param value The values.
     */
    public void setValues(short[] value) {
        values = value;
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
     * Gets element size in bytes.
     *
     * @return The element size in bytes.
     */
    @Override
    public byte getElementSize() {
        return 2;
    }

    /**
     * Gets the tag type.
     *
     * @return The tag type.
     */
    @Override
    public int getTagType() {
        // TIFF field type 8 is SSHORT, a signed 16-bit integer.
        return 8;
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
        // A null clears the values; any other type than short[] is rejected, so values is always
        // null or a short[].
        if (value == null || value instanceof short[]) {
            values = (short[]) ((value instanceof short[]) ? value : null);
        } else {
            throw new ArgumentException("Only signed short array is supported.");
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

        // Masked to 0-255 so the byte read counts as unsigned: the inline value slot size, 4 bytes
        // in classic TIFF and 8 in BigTIFF.
        long valueSize = new ValueSizeReader(dataStream).read() & 0xFF;
        long dataSize = getDataSize();
        short[] data = getValues();

        // Only data that does not fit the slot goes out of line. For example, 3 values take 6
        // bytes: written here for a 4-byte slot, kept inline for an 8-byte one.
        if (dataSize > valueSize) {
            // write values to stream
            dataStream.writeSShortArray(data);
            return getDataSize();
        }

        // Inline data takes no room in the out-of-line block.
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
        // Through multiply, so a large count from the file is not a bare long product. For
        // example, a count of 2 gives 4 bytes, which fit a 4-byte slot.
        long dataSize = multiply(count, getElementSize());
        long valueSize = (new ValueSizeReader(reader).read() & 0xFF);
        if (dataSize <= valueSize) {
            values = reader.readSShortArray(offset, count);
            return;
        }

        // Too big to fit inline, so the slot holds an offset to the data.
        long dataOffset = reader.readUInt32Offset(offset);
        // An offset or length past the end of the file leaves values unchanged instead of reading
        // out of range.
        if (dataOffset + dataSize <= reader.getLength()) {
            values = reader.readSShortArray(dataOffset, count);
        }
    }

    /**
     * Creates an empty instance of the same type.
     *
     * @return The empty instance of the same type.
     */
    @Override
    protected TiffDataType createEmpty() {
        return new SignedShortArrayTag(getTagId());
    }

    /**
     * Copies data to another instance.
     * Not intended to be called from outside of the library.
     *
     * @param target The target.
     */
    @Override
    protected void copyInto(TiffDataType target) {
        ((SignedShortArrayTag) target).values = ArrayCopy.copy(this.values);
        // The array is copied first, so the copy shares no storage with this tag; the base class
        // then copies the shared fields.
        super.copyInto(target);
    }

    /**
     * Writes the value.
     *
     * @param dataStream The data stream.
     */
    @Override
    protected void writeValues(TiffWriter dataStream) {
        dataStream.writeSShortArray(values);
        // Pads from the base data size so that the tag's data stays aligned in the stream.
        writePadding(dataStream, super.getDataSize());
    }
}
