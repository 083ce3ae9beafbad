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
 * Represents a TIFF tag containing an array of signed four-bytes integers as a value.
 */
public final class SLongArrayTag extends TiffArrayTag {

    private int[] data;

    public SLongArrayTag(int tagId) {
        super(tagId);
    }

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
        // TIFF field type 9 is SLONG.
        return 9;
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
            throw new ArgumentException("Only signed integer array is supported.");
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
        // Matches the inline rule: one element occupies exactly the four-byte field, so only two
        // or more are written here, e.g. 3 elements return 12.
        if (length > 1) {
            dataStream.writeInts(data);
            size = 4 * length;
        }

        return size;
    }

    @Override
    protected void readData(ImageSource stream, long offset, long count) {
        // A single four-byte integer fits inline; any other count, including zero, is read through
        // an offset.
        if (count == 1) {
            data = stream.readInts(offset, 1);
        } else {
            offset = stream.readOffset(offset);
            // Reads only when count * 4 bytes past the offset stay within the stream; otherwise
            // data keeps its previous value.
            if (offset + (count * 4L) <= stream.getLength()) {
                data = stream.readInts(offset, count);
            }
        }
    }

    @Override
    protected TiffTag createInstance() {
        return new SLongArrayTag(getTagId());
    }

    @Override
    protected void copyInstanceData(TiffTag destTag) {
        ((SLongArrayTag) destTag).data = ArrayUtils.copyArray2(data);
        super.copyInstanceData(destTag);
    }

    @Override
    protected void writeData(DataWriter writer) {
        writer.writeInts(data);
        // Pads to four bytes; with one element this writes no padding, with none it writes four
        // zero bytes.
        writer.writeBytes(new byte[(int) (4 - SystemArray.wrap(data).getLongLength() * 4)]);
    }
}
