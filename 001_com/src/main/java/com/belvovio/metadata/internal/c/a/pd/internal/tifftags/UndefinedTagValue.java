/*
 * Holds a TIFF UNDEFINED-type value (type 7) as raw bytes, and the count is their length. Up to 4
 * bytes live in the entry's value field, where writeTagValueOrOffset writes them with zero
 * padding. Longer data is referenced by an offset in that field and appended by
 * writeAdditionalData. readData uses the same 4-byte threshold, and getDataSize reports only the
 * out-of-line part. This class overrides getCount and writeTagValueOrOffset itself.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.tifftags;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.io.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.TiffTag;

/// <summary>
/// The list of unsigned byte data values
/// </summary>
public class UndefinedTagValue extends TiffTag {
    public UndefinedTagValue(int tagId) {
        super(tagId);
    }
    /**
     * Null data counts as 0 bytes and is written inline as four zero bytes.
     */
    private byte[] data;

    /// <summary>
    /// Gets or sets the data.
    /// </summary>
    /// <value>
    /// The data.
    /// </value>
    public byte[] getData() {
        return this.data;
    }

    /// <summary>
    /// Gets the count.
    /// </summary>
    /// <value>
    /// The count.
    /// </value>
    @Override
    public long getCount() {
        // The mask turns the length into an unsigned 32-bit count; a null array gives 0.
        return this.data != null ? this.data.length & 0xffffffffL : 0;
    }
    /// <summary>
    /// The TIFF tag type (TIFF type).
    /// </summary>
    @Override
    public int getTagType() {
        return 7;
    }

    /// <summary>
    /// Gets the size of the data.
    /// </summary>
    /// <value>
    /// The size of the data.
    /// </value>
    @Override
    public long getDataSize() {
        long size = this.getCount();
        // Data of 4 bytes or fewer is stored inline and needs no extra space, so the result is 0;
        // 10 bytes report 10.
        return (size & 0xffffffffL) > 4L ? size : 0;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public Object getValue() {
        return this.data;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !TypeCast.isInstanceOf(value, byte[].class)) {
            throw new ArgumentException("Only byte array is supported.");
        }
        this.data = TypeCast.tryCast(value, byte[].class);
    }

    @Override
    public long writeAdditionalData(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long written = 0;
        long count = this.getCount();
        // Matches the threshold in writeTagValueOrOffset, so data is appended only when an offset
        // was written for it.
        if (Long.compareUnsigned(count, 4L) > 0) {
            dataStream.write(this.data);
            written = count;
        }

        return written;
    }

    @Override
    protected void readData(ImageSource dataReader, long offset, long count) {
        if (count <= 4L) {
            this.data = dataReader.readBytes(offset, count);
        } else {
            long dataOffset = dataReader.readUInt32(offset);
            // Out-of-range data is skipped, and the previous bytes are kept.
            if (dataOffset + count <= dataReader.getLength()) {
                this.data = dataReader.readBytes(dataOffset, count);
            }
        }
    }

    @Override
    protected void writeTagValueOrOffset(DataWriter writer, long value) {
        if ((this.getCount() & 0xffffffffL) > 4L) {
            // The given value is written as the offset, masked to 32 bits.
            writer.writeUInt32(value & 0xffffffffL);
        } else if (this.data != null) {
            writer.write(this.data);
            // Pads the inline bytes to the 4-byte field: 3 bytes get 1 zero byte.
            writer.write(new byte[4 - this.data.length]);
        } else {
            writer.write(new byte[4]);
        }
    }

    @Override
    protected TiffTag createInstance() {
        return new UndefinedTagValue(this.getTagId());
    }

    @Override
    protected void copyInstanceData(TiffTag instance) {
        ((UndefinedTagValue) instance).data = ArrayUtils.copyArray(this.data);
        super.copyInstanceData(instance);
    }
}
