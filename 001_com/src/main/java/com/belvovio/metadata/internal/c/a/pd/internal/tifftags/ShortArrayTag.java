package com.belvovio.metadata.internal.c.a.pd.internal.tifftags;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DataWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.TiffTag;

import java.io.Serializable;

/**
 * Represents a TIFF tag containing an array of unsigned two-bytes integers as a value.
 */
public final class ShortArrayTag extends TiffArrayTag implements Serializable {
    /**
     * Gets data value.
     *
     * @return Tag value.
     */
    public int[] getData() {
        return data;
    }

    /**
     * Sets data value.
     *
     * @param value Tag value.
     */
    public void setData(int[] value) {
        data = value;
    }

    private int[] data;

    /**
     * No-argument constructor leaves the tag ID at its base default.
     */
    public ShortArrayTag() {
    }

    /**
     * Initializes a new instance of the ShortArrayTag class.
     *
     * @param tagId Tag ID.
     */
    public ShortArrayTag(int tagId) {
        super(tagId);
    }

    /**
     * Gets element size in bytes.
     *
     * @return Element size.
     */
    @Override
    public long getElementSize() {
        return 2L;
    }

    /**
     * Gets array wrapper
     *
     * @return Tag array wrapper.
     */
    @Override
    public SystemArray getArrayWrapper() {
        return SystemArray.wrap(data);
    }

    /**
     * Gets tag type associated with class.
     *
     * @return Tag type associated with class.
     */
    @Override
    public int getTagType() {
        // TIFF field type 3 is SHORT; values are held in int[] so unsigned 16-bit values fit.
        return 3;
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
        if (value != null && !TypeCast.isInstanceOf(value, int[].class)) {
            throw new ArgumentException("Only int array is supported.");
        }

        data = TypeCast.tryCast(value, int[].class);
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
        // Two shorts fill the inline field exactly, so only three or more are written here, e.g. 3
        // shorts return 6.
        if (length > 2) {
            dataStream.writeShorts(data);
            size = length * 2L;
        }

        return size;
    }


    @Override
    protected void readData(ImageSource stream, long offset, long count) {
        // Up to two shorts fit the four-byte field and are read inline; more are read through an
        // offset.
        if (count <= 2) {
            data = stream.readShorts(offset, count);
        } else {
            offset = stream.readOffset(offset);
            // The block must end within the stream, e.g. offset 100 and 3 shorts need a length of
            // at least 106; otherwise data stays as it was.
            if (offset + (count * 2L) <= stream.getLength()) {
                data = stream.readShorts(offset, count);
            }
        }
    }

    @Override
    protected TiffTag createInstance() {
        return new ShortArrayTag(getTagId());
    }

    @Override
    protected void copyInstanceData(TiffTag destTag) {
        ((ShortArrayTag) destTag).data = ArrayUtils.copyArray(data);
        super.copyInstanceData(destTag);
    }

    /**
     * Writes data to stream
     *
     * @param writer Data stream to write to
     */
    @Override
    protected void writeData(DataWriter writer) {
        writer.writeShorts(data);
        // Pads to four bytes: one short gets 2 zero bytes, two shorts none.
        writer.writeBytes(new byte[(int) (4L - SystemArray.wrap(data).getLongLength() * 2)]);
    }
}
