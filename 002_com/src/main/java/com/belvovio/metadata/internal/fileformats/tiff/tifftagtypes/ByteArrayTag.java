package com.belvovio.metadata.internal.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.common.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.offsets.ValueSizeReader;
import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.core.common.imaging.fileformats.tiff.filemanagement.TiffReader;
import com.belvovio.metadata.internal.core.common.imaging.fileformats.tiff.filemanagement.TiffWriter;
import com.belvovio.metadata.internal.imaging.pixels.ArrayCopy;

/**
 * Represents a byte array tag.
 */
public class ByteArrayTag extends TiffDataType {
    /**
     * A null array gives a count of 0 and means there is nothing to write.
     */
    private byte[] data;

    /**
     * Creates new instance of {@link ByteArrayTag}.
     *
     * @param tagId Tag id.
     */
    public ByteArrayTag(int tagId) {
        super(tagId);
    }

    /**
     * Gets the data.
     *
     * @return The data.
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Sets the data.
     *
     * @param value The data.
     */
    public void setData(byte[] value) {
        data = value;
    }

    /**
     * Gets the tag count.
     *
     * @return The tag count.
     */
    @Override
    public long getCount() {
        long count = 0;
        if (data != null) {
            // The mask keeps the count non-negative as a long; an array length is never negative
            // anyway.
            count = data.length & 0xFFFFFFFFL;
        }

        return count;
    }

    /**
     * Gets the tag type.
     *
     * @return The tag type.
     */
    @Override
    public int getTagType() {
        // TIFF field type 7 is UNDEFINED: raw bytes, one byte per element.
        return 7;
    }

    /**
     * Gets the value attached to this tag.
     *
     * @return The value.
     */
    @Override
    public Object getValue() {
        return data;
    }

    /**
     * Sets the value attached to this tag.
     *
     * @param value The value.
     */
    @Override
    public void setValue(Object value) {
        // Only byte[] or null is accepted.
        if (value == null || value instanceof byte[]) {
            data = (byte[]) ((value instanceof byte[]) ? value : null);
        } else {
            throw new ArgumentException("Only byte array is supported.");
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

        long valueSize = new ValueSizeReader(dataStream).read() & 0xFF;
        long dataSize = getDataSize();
        byte[] data = getData();
        // Bytes that do not fit the slot go to the out-of-line block. For example, 6 bytes with a
        // 4-byte slot are written here and 6 is returned; with an 8-byte slot they stay inline and
        // 0 is returned.
        if (dataSize > valueSize) {
            // write array to stream
            dataStream.write(data);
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
        long dataSize = multiply(count, getElementSize());
        long valueSize = (new ValueSizeReader(reader).read() & 0xFF);
        if (dataSize <= valueSize) {
            data = reader.readBytes(offset, (long) count);
            return;
        }

        long dataOffset = reader.readUInt32Offset(offset);
        // Bound check by count, which equals dataSize here because each element is one byte.
        if (dataOffset + (long) count <= reader.getLength()) {
            data = reader.readBytes(dataOffset, (long) count);
        }
    }

    /**
     * Writes the value.
     *
     * @param writer     The tif file writer.
     * @param baseOffset The base offset for the all tag data.
     */
    @Override
    protected void writeValue(TiffWriter writer, long baseOffset) {
        final long dataSize = getDataSize();
        ValueSizeReader valueSizeReader = new ValueSizeReader(writer);
        // This must give the same fit decision as measure, so the offset written here points at
        // the data measure placed.
        if (dataSize > (valueSizeReader.read() & 0xFF)) {
            writer.writeOffset(baseOffset);
        } else if (data != null) {
            writer.write(data);
            // Pads the inline bytes up to the slot size.
            writePadding(writer, dataSize);
        } else {
            //nothing to write, skip the data
            writer.setPosition(writer.getPosition() + valueSizeReader.read());
        }
    }

    /**
     * Creates an empty instance of the same type.
     *
     * @return The empty instance of the same type.
     */
    @Override
    protected TiffDataType createEmpty() {
        return new ByteArrayTag(getTagId());
    }

    /**
     * Copies data to another instance.
     * Not intended to be called from outside of the library.
     *
     * @param target The target.
     */
    @Override
    protected void copyInto(TiffDataType target) {
        ((ByteArrayTag) target).data = ArrayCopy.copy(data);
        super.copyInto(target);
    }
}
