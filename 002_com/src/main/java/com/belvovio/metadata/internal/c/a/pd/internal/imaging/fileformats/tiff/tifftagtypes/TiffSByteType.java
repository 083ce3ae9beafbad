/*
 * Holds a TIFF entry of field type SBYTE as a Java byte array, one byte per element. Arrays of up
 * to four values live in the entry's inline slot: readValues takes them straight from the entry
 * offset, and writeValues writes them padded to four bytes. Longer arrays are reached through a
 * four-byte offset. writeAdditionalData writes such an array out of line and returns its byte
 * count, and it returns zero for inline data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.filemanagement.TiffStreamWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.ArrayCopier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.ArrayContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

/**
 * This entry contains signed byte values.
 */
public final class TiffSByteType extends TiffCommonArrayType
{
    /**
     * Signed values held in Java's signed byte type, so no conversion is needed between file and
     * memory.
     */
    private byte[] values;

    /**
     * Initializes a new instance of the <see cref="TiffSByteType"/> class.
     *
     * @param tagId The tag id.
     */
    public TiffSByteType(int tagId)
    {
        super(tagId);
    }

    public final byte[] getValues()
    {
        return this.values;
    }

    public final void setValues(byte value[])
    {
        this.values = value;
    }

    @Override
    public ArrayContainer getValuesContainer() {
        return ArrayContainer.of(this.values);
    }

    /**
     * Gets the size of a single element of tag's value.
     *
     * @return Size of a single element of tag's value in bytes.
     */
    @Override
    public long getElementSize()
    {
        return 1;
    }

    @Override
    public int getTagType() {
        // TIFF field type SBYTE
        return 6;
    }

    @Override
    public Object getValue()
    {
        return this.values;
    }

    @Override
    public void setValue(Object value)
    {
        if ((value != null) && !TypeHelper.isOfType(value, byte[].class))
        {
            throw new ArgumentException("Only signed byte array is supported.");
        }

        // Null clears the array; a value that is not a byte array has already been rejected above.
        this.values = (byte[])TypeHelper.convert(value, byte[].class);
    }

    @Override
    public long writeAdditionalData(TiffStreamWriter writer)
    {
        if (writer == null)
        {
            throw new ArgumentNullException("dataStream");
        }

        long bytesWritten = 0;
        long length = values.length;
        // The threshold matches the four-byte inline slot. Five values write 5 bytes and return 5,
        // while four or fewer write nothing here and return 0.
        if (length > 4) {
            writer.writeSByteArray(this.values);
            bytesWritten = length;
        }

        return (bytesWritten);
    }

    @Override
    protected void readValues(TiffStreamReader reader, long offset, long count)
    {
        // Four or fewer bytes sit directly in the slot at offset, so no indirection is needed.
        if (count <= 4)
        {
            this.values = reader.readSByteArray(offset, count);
        }
        else
        {
            // If value offset and data size fits in file.
            long tmpOffset = reader.readULong(offset);
            // The bytes are read only when tmpOffset + count stays within the stream length;
            // otherwise the previous values are kept.
            if (tmpOffset+count <= reader.getLength()){
                this.values = reader.readSByteArray(tmpOffset, count);
            }
        }
    }

    @Override
    protected TiffDataType createNew() {
        return new TiffSByteType(this.getTagId());
    }

    @Override
    protected void copyTo(TiffDataType clone) {
        ( (TiffSByteType)clone )
                .values = ArrayCopier.copyArray(this.values);
        super.copyTo(clone);
    }

    @Override
    protected void writeValues(TiffStreamWriter writer) {
        writer.writeSByteArray(this.values);
        // Pads the inline slot to exactly four bytes. Three values get one zero byte; the size is
        // only non-negative when the array has at most four elements, which is the inline case.
        byte buff[] = new byte[4-this.values.length];
        writer.write(buff);
    }
}
