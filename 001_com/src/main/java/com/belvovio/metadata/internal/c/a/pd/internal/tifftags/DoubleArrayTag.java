package com.belvovio.metadata.internal.c.a.pd.internal.tifftags;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DataWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.TiffTag;

/**
 * Represents a TIFF tag containing an array of double-precision floating-point numbers (8-bytes) as a value.
 */
public final class DoubleArrayTag extends TiffArrayTag {

    private double[] data;

    public DoubleArrayTag(int tagId) {
        super(tagId);
    }

    /**
     * Gets data value.
     *
     * @return Tag value.
     */
    public double[] getData() {
        return data;
    }

    /**
     * Sets data value.
     *
     * @param value Tag value.
     */
    public void setData(double[] value) {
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
     * Gets tag type associated with class.
     *
     * @return Tag type associated with class.
     */
    @Override
    public int getTagType() {
        // TIFF field type 12 is DOUBLE.
        return 12;
    }

    /**
     * Gets element size in bytes.
     *
     * @return Element size.
     */
    @Override
    public long getElementSize() {
        return 8L;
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
        if (value != null && !TypeCast.isInstanceOf(value, double[].class)) {
            throw new ArgumentException("Only double array is supported.");
        }

        data = TypeCast.tryCast(value, double[].class);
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

        double[] value = data;
        // An empty or null array is written as one 0.0 so the offset still points at eight valid
        // bytes; the return is then 8.
        if (data == null || data.length == 0) {
            value = new double[]{0};
        }

        dataStream.writeDoubles(value);
        return 8L * value.length;
    }

    @Override
    protected void readData(ImageSource stream, long offset, long count) {
        // Eight-byte values never fit the four-byte field, so the entry always holds an offset.
        offset = stream.readOffset(offset);
        if (offset + (count * 8L) <= stream.getLength()) {
            data = stream.readDoubles(offset, count);
        }
    }

    @Override
    protected TiffTag createInstance() {
        return new DoubleArrayTag(getTagId());
    }

    @Override
    protected void copyInstanceData(TiffTag destTag) {
        ((DoubleArrayTag) destTag).data = ArrayUtils.copyArray(data);
        super.copyInstanceData(destTag);
    }

    @Override
    protected void writeData(DataWriter writer) {
        // Never reached in normal writing because getDataSize is always above four bytes for a
        // non-empty array.
        throw new NotImplementedException("The tag value cannot fit 4 bytes.");
    }
}
