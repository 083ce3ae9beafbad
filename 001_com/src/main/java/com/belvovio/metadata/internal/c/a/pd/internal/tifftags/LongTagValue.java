/*
 * Holds a TIFF LONG-type array (type 4) of unsigned 32-bit values, kept in Java longs so the full
 * unsigned range stays non-negative. One value fills the 4-byte value field and is stored inline;
 * any other count goes through an offset. writeAdditionalData appends the out-of-line data, and
 * readData follows the offset back to it. writeData handles the inline case.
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
/// The list of unsigned 32-bit integer data values
/// </summary>
public final class LongTagValue extends TiffArrayTag {
    public LongTagValue(int tagId) {
        super(tagId);
    }

    /**
     * getElementSize reports 4 bytes per element, although each element is held in a 64-bit long.
     */
    private long[] values;

    /// <summary>
    /// Gets or sets the values.
    /// </summary>
    /// <value>
    /// The values.
    /// </value>
    public long[] getValues() {
        return this.values;
    }

    public void setValues(long[] value) {
        this.values = value;
    }

    @Override
    public SystemArray getArrayWrapper() {
        return SystemArray.wrap(this.values);
    }
    @Override
    public long getElementSize() {
        return 4;
    }

    /// <summary>
    /// The TIFF tag type (TIFF type).
    /// </summary>
    @Override
    public int getTagType() {
        return 4;
    }

    @Override
    public Object getValue() {
        return this.values;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !TypeCast.isInstanceOf(value, long[].class)) {
            throw new ArgumentException("Only uint array is supported.");
        }

        this.values = TypeCast.tryCast(value, long[].class);
    }

    @Override
    public long writeAdditionalData(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long written = 0;
        long count = this.values.length;
        // Two or more values go out of line; for example, 5 values add 5 × 4 = 20 bytes. A single
        // value is inline and returns 0.
        if (Long.compareUnsigned(count, 1L) > 0) {
            dataStream.write(this.values);
            written = count * 4L;
        }

        return written;
    }

    @Override
    protected void readData(ImageSource dataReader, long offset, long count) {
        // Only a count of exactly 1 is read inline; 0 and larger counts take the offset path.
        if (count == 1L) {
            this.values = dataReader.readUInts(offset, 1);
        } else {
            // read separate data
            long dataOffset = dataReader.readUInt32(offset) & 0xffffffffL;
            // If count × 4 bytes from the offset would pass the end of the source, values stays as
            // it was.
            if (dataOffset + count * 4L <= dataReader.getLength()) {
                this.values = dataReader.readUInts(dataOffset, count);
            }
        }
    }

    @Override
    protected TiffTag createInstance() {
        return new LongTagValue(this.getTagId());
    }

    @Override
    protected void copyInstanceData(TiffTag instance) {
        ((LongTagValue) instance).values = ArrayUtils.copyArray(this.values);
        super.copyInstanceData(instance);
    }

    @Override
    protected void writeData(DataWriter writer) {
        writer.write(this.values);
        // Pads the inline value to the 4-byte field: one value leaves 0 padding bytes, and an
        // empty array gives 4.
        writer.write(new byte[4 - 4 * this.values.length]);
    }
}
