/*
 * Holds a TIFF SSHORT-type array (type 8) of 16-bit signed values. Two shorts fill the 4-byte
 * value field, so arrays of up to 2 elements are read and written inline; longer arrays are
 * reached through an offset. readData and writeAdditionalData use the same 2-element threshold,
 * and writeData pads the inline value out to 4 bytes.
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
/// The 16-bit signed short data array
/// </summary>
public final class SignedShortTagValue extends TiffArrayTag {
    public SignedShortTagValue(int tagId) {
        super(tagId);
    }
    private short[] values;

    /// <summary>
    /// Gets or sets values.
    /// </summary>
    /// <value>
    /// The values.
    /// </value>
    public short[] getValues() {
        return this.values;
    }

    public void setValues(short[] value) {
        this.values = value;
    }

    @Override
    public SystemArray getArrayWrapper() {
        return SystemArray.wrap(this.values);
    }
    @Override
    public long getElementSize() {
        return 2;
    }

    /// <summary>
    /// The TIFF tag type (TIFF type).
    /// </summary>
    @Override
    public int getTagType() {
        return 8;
    }

    @Override
    public Object getValue() {
        return this.values;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !TypeCast.isInstanceOf(value, short[].class)) {
            throw new ArgumentException("Only signed short array is supported.");
        }
        this.values = TypeCast.tryCast(value, short[].class);
    }

    @Override
    public long writeAdditionalData(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long written = 0;
        long count = this.values.length;
        // Three or more shorts go out of line; for example, 3 values append 6 bytes. Up to 2
        // values go inline, so 0 is returned for them.
        if (Long.compareUnsigned(count, 2L) > 0) {
            dataStream.write(this.values);
            written = count * 2;
        }

        return written;
    }

    @Override
    protected void readData(ImageSource dataReader, long offset, long count) {
        // Up to 2 shorts are read straight from the value field; larger counts first read an
        // offset.
        if (count <= 2L) {
            this.values = dataReader.readShorts(offset, count);
        } else {
            long dataOffset = dataReader.readUInt32(offset);
            // The count × 2 bytes must end within the source; otherwise values keeps what it had.
            if (dataOffset + count * 2L <= dataReader.getLength()) {
                this.values = dataReader.readShorts(dataOffset, count);
            }
        }
    }

    @Override
    protected TiffTag createInstance() {
        return new SignedShortTagValue(this.getTagId());
    }

    @Override
    protected void copyInstanceData(TiffTag instance) {
        ((SignedShortTagValue) instance).values = ArrayUtils.copyArray(this.values);
        super.copyInstanceData(instance);
    }

    @Override
    protected void writeData(DataWriter writer) {
        writer.write(this.values);
        // Padding is 4 bytes minus 2 per element: one short gets 2 zero bytes, and two shorts get
        // none.
        int delta = (int) (4L - 2L * SystemArray.wrap(this.values).getLongLength());
        writer.write(new byte[delta]);
    }
}
