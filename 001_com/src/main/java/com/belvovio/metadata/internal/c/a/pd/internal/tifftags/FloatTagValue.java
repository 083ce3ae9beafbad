/*
 * Holds a TIFF FLOAT-type array (type 11) of 4-byte single-precision values. One float fills the
 * whole 4-byte value field, so a single value is kept inline and any other count is stored
 * elsewhere behind an offset. readData picks between the two by the stored count.
 * writeAdditionalData appends the out-of-line floats, and writeData writes the inline one.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.tifftags;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.io.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.TiffTag;

/// <summary>
/// The 32-bit single floating point type data array
/// </summary>
public final class FloatTagValue extends TiffArrayTag {
    public FloatTagValue(int tagId) {
        super(tagId);
    }
    private float[] values;

    /// <summary>
    /// Gets or sets values.
    /// </summary>
    /// <value>
    /// The values.
    /// </value>
    public float[] getValues() {
        return this.values;
    }

    public void setValues(float[] value) {
        this.values = value;
    }
    @Override
    public long getElementSize() {
        return 4;
    }

    @Override
    public SystemArray getArrayWrapper() {
        return SystemArray.wrap(this.values);
    }

    /// <summary>
    /// The TIFF tag type (TIFF type).
    /// </summary>
    @Override
    public int getTagType() {
        return 11;
    }

    @Override
    public Object getValue() {
        return this.values;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !TypeCast.isInstanceOf(value, float[].class)) {
            throw new ArgumentException("Only float array is supported.");
        }
        this.values = TypeCast.tryCast(value, float[].class);
    }

    @Override
    public long writeAdditionalData(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long written = 0;
        // A null array counts as 0 elements here, so nothing is appended for it.
        long count = this.values != null ? this.values.length : 0;
        // More than one float does not fit 4 bytes; for example, 3 floats append 3 × 4 = 12 bytes,
        // while a single float returns 0.
        if (Long.compareUnsigned(count, 1L) > 0) {
            dataStream.write(this.values);
            written = count * 4L;
        }

        return written;
    }

    @Override
    protected void readData(ImageSource dataReader, long offset, long count) {
        // Exactly one float is read from the value field itself; every other count, including 0,
        // treats that field as an offset.
        if (count == 1L) {
            this.values = dataReader.readFloats(offset, 1);
        } else {
            // read separate data
            long dataOffset = dataReader.readUInt32(offset);
            // Bounds check in bytes: count floats take count × 4 bytes, and if they would pass the
            // end of the source, values stays unchanged.
            if (dataOffset + count * 4L <= dataReader.getLength()) {
                this.values = dataReader.readFloats(dataOffset, count);
            }
        }
    }

    @Override
    protected TiffTag createInstance() {
        return new FloatTagValue(this.getTagId());
    }

    @Override
    protected void copyInstanceData(TiffTag instance) {
        ((FloatTagValue) instance).values = ArrayUtils.copyArray(this.values);
        super.copyInstanceData(instance);
    }

    @Override
    protected void writeData(DataWriter writer) {
        writer.write(this.values);
        // Keeps the inline field at exactly 4 bytes: one float gives 4 - 4 = 0 padding bytes, and
        // an empty array gives 4.
        writer.write(new byte[4 - 4 * this.values.length]);
    }
}
