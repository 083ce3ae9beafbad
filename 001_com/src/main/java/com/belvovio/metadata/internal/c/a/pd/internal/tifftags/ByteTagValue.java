/*
 * Holds a TIFF BYTE-type array (type 1) with one byte per element. Arrays of up to 4 bytes are
 * read from and written into the entry's 4-byte value field, and writeData pads them with zeros.
 * Longer arrays are stored elsewhere: readData follows the offset held in that field, and
 * writeAdditionalData appends them. readData and writeAdditionalData use the same 4-byte
 * threshold, so a read followed by a write keeps the layout.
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
/// The list of TIFF data values of Byte type
/// </summary>
public final class ByteTagValue extends TiffArrayTag {
    public ByteTagValue(int tagId) {
        super(tagId);
    }

    /**
     * Each element is one raw byte; Java's signed byte carries the same bit pattern as the
     * unsigned TIFF value.
     */
    private byte[] values;

    /// <summary>
    /// Gets or sets values.
    /// </summary>
    /// <value>
    /// The values.
    /// </value>
    public byte[] getValues() {
        return this.values;
    }

    public void setValues(byte[] value) {
        this.values = value;
    }

    @Override
    public SystemArray getArrayWrapper() {
        return SystemArray.wrap(this.values);
    }

    @Override
    public long getElementSize() {
        return 1;
    }

    /// <summary>
    /// The TIFF tag type (TIFF type).
    /// </summary>
    @Override
    public int getTagType() {
        return 1;
    }

    @Override
    public Object getValue() {
        return this.values;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !TypeCast.isInstanceOf(value, byte[].class)) {
            throw new ArgumentException("Only byte array is supported.");
        }
        this.values = TypeCast.tryCast(value, byte[].class);
    }

    @Override
    public long writeAdditionalData(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long written = 0;
        long count = this.values.length;
        // Only arrays longer than 4 bytes are written here; shorter ones go inline, so 0 is
        // returned for them.
        if (Long.compareUnsigned(count, 4L) > 0) {
            dataStream.write(this.values);
            written = count;
        }

        return written;
    }

    @Override
    protected void readData(ImageSource dataReader, long offset, long count) {
        if (count <= 4L) {
            this.values = dataReader.readBytes(offset, count);
        } else {
            // For more than 4 bytes, the value field holds an offset to the data instead of the
            // data.
            long dataOffset = dataReader.readUInt32(offset);
            // If the data would run past the end of the source, values keeps its previous content.
            if (dataOffset + count <= dataReader.getLength()) {
                this.values = dataReader.readBytes(dataOffset, count);
            }
        }
    }

    @Override
    protected TiffTag createInstance() {
        return new ByteTagValue(this.getTagId());
    }

    @Override
    protected void copyInstanceData(TiffTag instance) {
        ((ByteTagValue) instance).values = ArrayUtils.copyArray(this.values);
        super.copyInstanceData(instance);
    }

    @Override
    protected void writeData(DataWriter writer) {
        writer.write(this.values);
        // Pads the inline value to fill the 4-byte field: 3 bytes get 1 zero byte, and 4 bytes get
        // none.
        writer.write(new byte[4 - this.values.length]);
    }
}
