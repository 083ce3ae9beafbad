/*
 * Holds a TIFF entry of field type UNDEFINED as raw bytes, where the count is simply the byte
 * length. Unlike the array entry types, it derives getCount and getDataSize itself and writes its
 * own inline slot. Up to four bytes go in the slot, padded with zeros, or four zero bytes are
 * written when there is no data. Longer data puts an unsigned offset in the slot, while
 * writeAdditionalData writes the bytes themselves and getDataSize reports their length.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.filemanagement.TiffStreamWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.ArrayCopier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

public final class TiffUndefinedType extends TiffDataType {

    /**
     * Raw bytes whose length is the entry count; a null array counts as zero bytes.
     */
    private byte data[];

    /**
     * Initializes a new instance of the <see cref="TiffUndefinedType"/> class.
     *
     * @param tagId The tag id.
     */
    public TiffUndefinedType(int tagId)
    {
        super(tagId);
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public long getCount()
    {
        long length = 0;
        if (data != null)
        {
            // The mask widens the non-negative array length to long without changing its value.
            length = data.length & 0xffffffffL;
        }

        return length;
    }

    @Override
    public int getTagType() {
        // TIFF field type UNDEFINED
        return 7;
    }

    @Override
    public long getDataSize()
    {
        long dataSize = this.getCount();
        // Data of four bytes or less lives inline, so it reports no out-of-line size; 10 bytes
        // report 10.
        if ((dataSize & 0xffffffffL) <= 4)
        {
            dataSize = 0;
        }

        return dataSize;
    }

    @Override
    public Object getValue()
    {
        return this.data;
    }

    @Override
    public void setValue(Object value)
    {
        if ((value != null) && !TypeHelper.isOfType(value, byte[].class))
        {
            throw new ArgumentException("Only byte array is supported.");
        }

        this.data = (byte[])TypeHelper.convert(value, byte[].class);
    }

    @Override
    public long writeAdditionalData(TiffStreamWriter writer)
    {
        if (writer == null)
        {
            throw new ArgumentNullException("dataStream");
        }

        long length = 0;
        // Only arrays longer than 4 bytes are written out-of-line, matching getDataSize.
        long be = this.getCount();
        // Only data longer than four bytes is written out of line, so the return value matches
        // getDataSize: 4 bytes return 0, 9 bytes return 9.
        if (be > 4)
        {
            writer.write(this.data);
            length = be;
        }

        return length;
    }

    @Override
    protected void readValues(TiffStreamReader reader, long offset, long count) {
        // Four or fewer bytes are read straight from the slot at offset.
        if (count <= 4) {
            this.data = reader.readBytes(offset, count);
        } else {
            // If value offset and data size fits in file.
            long tmpOffset = reader.readULong(offset);
            // The bytes are read only when tmpOffset + count stays within the stream; otherwise
            // data keeps its previous contents.
            if (tmpOffset + count <= reader.getLength()) {
                this.data = reader.readBytes(tmpOffset, count);
            }
        }
    }

    @Override
    protected void writeInlineOrOffset(TiffStreamWriter writer, long offset)
    {
        long dataSize = this.getCount();
        // Longer data stores only its position in the slot, as an unsigned four-byte value.
        if ((dataSize & 0xffffffffL) > 4)
        {
            writer.writeULong(offset & 0xffffffffL);
        }
        else if (data != null)
        {
            writer.write(data);
            // Pads to the four-byte slot: three data bytes get one zero byte.
            byte buff[] = new byte[4-this.data.length];
            writer.write(buff);
        } else
        {
            // A null array still fills the slot, with four zero bytes.
            byte buff[] = new byte[4];
            writer.write(buff);
        }
    }

    @Override
    protected TiffDataType createNew() {
        return new TiffUndefinedType(this.getTagId());
    }

    @Override
    protected void copyTo(TiffDataType clone) {
        ( (TiffUndefinedType)clone ).data = ArrayCopier.copy(this.data);
        // The clone gets a copy from ArrayCopier before the base class copies its state.
        super.copyTo(clone);
    }
}
