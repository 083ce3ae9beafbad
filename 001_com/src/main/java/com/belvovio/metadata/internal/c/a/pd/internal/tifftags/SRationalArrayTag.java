package com.belvovio.metadata.internal.c.a.pd.internal.tifftags;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DataWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.SignedRational;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.TiffTag;

/**
 * Represents a TIFF tag containing an array of structures as a value.
 * Each structure consists of two signed long values (4+4 bytes) and represents a fraction with a nominator and a denominator.
 */
public final class SRationalArrayTag extends TiffArrayTag {

    private SignedRational[] data;

    public SRationalArrayTag(int tagId) {
        super(tagId);
    }

    /**
     * Gets data value.
     *
     * @return Tag value.
     */
    public SignedRational[] getData() {
        return data;
    }

    /**
     * Sets data value.
     *
     * @param value Tag value.
     */
    public void setData(SignedRational[] value) {
        data = value;
    }

    /**
     * Gets array wrapper.
     *
     * @return Tag array wrapper.
     */
    @Override
    public SystemArray getArrayWrapper() {
        return SystemArray.wrap((Object) data);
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
     * Gets tag type associated with class.
     *
     * @return Tag type associated with class.
     */
    @Override
    public int getTagType() {
        // TIFF field type 10 is SRATIONAL.
        return 10;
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
        // Null clears the value; only SignedRational[] is accepted otherwise.
        if (value != null && !TypeCast.isInstanceOf(value, SignedRational[].class)) {
            throw new ArgumentException("Only TiffSRational array is supported.");
        }

        data = TypeCast.tryCast(value, SignedRational[].class);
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

        SignedRational[] value = data;
        // An empty or null array is written as one default rational so the offset target has eight
        // bytes; the return is then 8.
        if (data == null || data.length == 0) {
            value = new SignedRational[]{new SignedRational()};
        }

        dataStream.writeRationals(value);
        // Returns eight bytes per rational, matching getElementSize.
        return 8L * value.length;
    }

    @Override
    protected void readData(ImageSource stream, long offset, long count) {
        // Each rational takes eight bytes, so the value is always out of line and the entry holds
        // an offset.
        offset = stream.readOffset(offset);
        if (offset + (count * 8L) <= stream.getLength()) {
            data = stream.readRationals(offset, count);
        }
    }

    @Override
    protected TiffTag createInstance() {
        return new SRationalArrayTag(getTagId());
    }

    @Override
    protected void copyInstanceData(TiffTag destTag) {
        ((SRationalArrayTag) destTag).data = copyRationals(data);
        super.copyInstanceData(destTag);
    }

    @Override
    protected void writeData(DataWriter writer) {
        // Never reached while rationals always exceed the four-byte inline field.
        throw new NotImplementedException("The tag value cannot fit 4 bytes.");
    }

    private static SignedRational[] copyRationals(SignedRational[] source) {
        // Copies only the array, so source and copy share the same SignedRational objects; a null
        // source gives a null copy.
        SignedRational[] target = null;
        if (source != null) {
            target = new SignedRational[source.length];
            System.arraycopy(source, 0, target, 0, source.length);
        }

        return target;
    }
}
