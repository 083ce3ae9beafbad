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
 * Represents a TIFF tag containing an array of unsigned integers as a value.
 */
public final class LongArrayTag extends TiffArrayTag {

    private long[] data;

    public LongArrayTag(int tagId) {
        super(tagId);
    }

    /**
     * Gets data value.
     *
     * @return Tag value.
     */
    public long[] getData() {
        return data;
    }

    /**
     * Sets data value.
     *
     * @param value Tag value.
     */
    public void setData(long[] value) {
        data = value;
    }

    /**
     * Gets array wrapper.
     *
     * @return Tag array wrapper.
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
        return 4L;
    }

    /**
     * Gets tag type associated with class.
     *
     * @return Tag type associated with class.
     */
    @Override
    public int getTagType() {
        // TIFF field type 4 is LONG; long[] holds the unsigned 32-bit values.
        return 4;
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
        if (value != null && !TypeCast.isInstanceOf(value, long[].class)) {
            throw new ArgumentException("Only uint array is supported.");
        }

        data = TypeCast.tryCast(value, long[].class);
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
        // One element is written inline by writeData, so additional data starts at two elements,
        // four bytes each; e.g. 5 elements return 20.
        if (length > 1) {
            dataStream.writeLongs(data);
            size = 4L * length;
        }

        return size;
    }


    @Override
    protected void readData(ImageSource stream, long offset, long count) {
        // A single unsigned 32-bit value fits inline; other counts are read via an offset.
        if (count == 1) {
            data = stream.readLongs(offset, 1);
        } else {
            offset = stream.readOffset(offset);
            // Out-of-range blocks are skipped, leaving data as it was.
            if (offset + (count * 4L) <= stream.getLength()) {
                data = stream.readLongs(offset, count);
            }
        }
    }

    @Override
    protected TiffTag createInstance() {
        return new LongArrayTag(getTagId());
    }

    @Override
    protected void copyInstanceData(TiffTag destTag) {
        ((LongArrayTag) destTag).data = ArrayUtils.copyArray(data);
        super.copyInstanceData(destTag);
    }

    @Override
    protected void writeData(DataWriter writer) {
        writer.writeLongs(data);
        // Each long is written as four bytes, so one element needs no padding and none needs four
        // zero bytes.
        writer.writeBytes(new byte[(int) (4 - data.length * 4)]);
    }
}
