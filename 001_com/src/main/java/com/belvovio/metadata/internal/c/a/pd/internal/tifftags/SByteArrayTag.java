package com.belvovio.metadata.internal.c.a.pd.internal.tifftags;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DataWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.TiffTag;

/**
 * Represents a TIFF tag containing an array of signed bytes as a value.
 */
public final class SByteArrayTag extends TiffArrayTag {

    private byte[] data;

    public SByteArrayTag(int tagId) {
        super(tagId);
    }

    /**
     * Gets raw data value.
     *
     * @return Tag value.
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Sets raw data value.
     *
     * @param value Tag value.
     */
    public void setData(byte[] value) {
        data = value;
    }

    /**
     * Gets array wrapper
     *
     * @return Tag array wrapper
     */
    @Override
    public SystemArray getArrayWrapper() {
        return SystemArray.wrap(data);
    }

    /**
     * Gets element size in bytes.
     *
     * @return Element size.
     */
    @Override
    public long getElementSize() {
        return 1L;
    }

    /**
     * Gets tag type associated with class.
     *
     * @return Tag type associated with class.
     */
    @Override
    public int getTagType() {
        // TIFF field type 6 is SBYTE.
        return 6;
    }

    /**
     * Gets tag value.
     *
     * @return Tag value.
     */
    @Override
    public Object getValue() {
        return data;
    }

    /**
     * Sets tag value.
     *
     * @param value Tag value.
     */
    @Override
    public void setValue(Object value) {
        // Null is accepted and clears the value; any other type than byte[] is rejected.
        if (value != null && !TypeCast.isInstanceOf(value, byte[].class)) {
            throw new ArgumentException("Only signed byte array is supported.");
        }

        data = TypeCast.tryCast(value, byte[].class);
    }

    /**
     * Writes tag value additional data to specified data stream and returns size occupied by additional data.
     *
     * @param dataStream Data stream to write to.
     * @return Size of additional data.
     */
    @Override
    public long writeAdditionalData(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long size = 0;
        long length = data.length;
        // Only values longer than four bytes go out of line; up to four are written inline by
        // writeData, so this returns 0 for them.
        if (length > 4) {
            dataStream.writeSignedBytes(data);
            size = length;
        }

        return size;
    }

    @Override
    protected void readData(ImageSource stream, long offset, long count) {
        // Values of at most four bytes sit inline in the entry, so offset points at the value
        // itself; longer values store an offset there that is read first.
        if (count <= 4) {
            data = stream.readBytes(offset, count);
        } else {
            offset = stream.readOffset(offset);
            // If the out-of-line block would run past the end of the stream, data is left
            // unchanged rather than reading a truncated array.
            if (offset + count <= stream.getLength()) {
                data = stream.readBytes(offset, count);
            }
        }
    }

    @Override
    protected TiffTag createInstance() {
        return new SByteArrayTag(getTagId());
    }

    @Override
    protected void copyInstanceData(TiffTag destTag) {
        ((SByteArrayTag) destTag).data = ArrayUtils.copyArray2(data);
        super.copyInstanceData(destTag);
    }

    @Override
    protected void writeData(DataWriter writer) {
        writer.writeSignedBytes(data);
        // Pads the inline value to the four-byte field, e.g. 3 bytes of data get 1 zero byte. Only
        // reached when the data fits in four bytes.
        writer.writeBytes(new byte[(int) (4 - data.length)]);
    }
}
