package com.belvovio.metadata.internal.c.a.psd.internal.tagvalues;

import com.belvovio.metadata.internal.imaging.lib.psd.fileformats.tiff.TiffTag;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataWriter;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ArrayCopier;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.types.TypeUtils;

/**
 * Represents byte values.
 */
public class ByteArrayEntry extends TiffTag {
    /**
     * Null is treated as zero elements by getCount, writeEntry and writeTo.
     */
    private byte[] byteValues;

    public ByteArrayEntry(int tagId) {
        super(tagId);
    }
    
    public void setByteValues(byte[] value) {
        this.byteValues = value;
    }

    /**
     * Gets the number of elements in value of this tag.
     */
    @Override
    public long getCount() {
        // Masking keeps the count in the unsigned 32-bit range used by TIFF counts.
        return this.byteValues != null ? this.byteValues.length & 0xFFFFFFFFL : 0L;
    }

    /**
     * Gets the tag value type.
     */
    @Override
    public int getTagType() {
        // TIFF field type code for UNDEFINED.
        return 7;
    }

    /**
     * Gets the size of actual data stored in the file. If total data size is not
     * more than 4 bytes (32 bit) then it is encoded into the tag itself and in this case this property
     * returns 0.
     */
    @Override
    public long getDataSize() {
        long count = getCount();

        // Four bytes or fewer travel in the entry itself, so no separate data block is reserved.
        if((count & 0xFFFFFFFFL) <= 4)
        {
            count = 0;
        }

        return count;
    }

    /**
     * Gets the value.
     */
    @Override
    public Object getValue() {
        return byteValues;
    }

    /**
     * Sets the value.
     *
     */
    @Override
    public void setValue(Object value) {
        if (value != null && !TypeUtils.isOfType(value, byte[].class)) {
            throw new InvalidValueException("Only byte array is supported.");
        }

        // A null value is accepted and clears the stored array.
        this.byteValues = TypeUtils.cast(value, byte[].class);
    }

    /**
     * Writes value to a data stream.
     *
     * @return Number of bytes that tag value occupies in the data stream.
     */
    @Override
    public long writeTo(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long length = 0;

        // A null array counts as zero elements here, as in getCount and writeEntry.
        long elementCount = getCount();

        // Data of up to 4 bytes is stored inline in the tag entry, so nothing is written here.
        if (elementCount > 4) {
            dataStream.write(byteValues);
            length = elementCount;
        }

        return length;
    }

    /**
     * Reads tag value from a data stream.
     *
     */
    @Override
    protected void readValue(DataReader dataReader, long dataPosition, long elementCount) {
        if (elementCount <= 4) {
            // Up to 4 bytes sit in the entry's own value field, so dataPosition points at the data
            // itself.
            this.byteValues = dataReader.readBytes(dataPosition, elementCount);
        } else {
            long offset = dataReader.readULong(dataPosition);
            // Out-of-range offsets leave the previous value untouched instead of throwing.
            if (offset + elementCount <= dataReader.getLength()) {
                this.byteValues = dataReader.readBytes(offset, elementCount);
            }
        }
    }

    /**
     * Writes the value part of the tag entry: the data offset when the value
     * is longer than 4 bytes, otherwise the value itself padded to 4 bytes.
     *
     */
    @Override
    protected void writeEntry(DataWriter dataStream, long dataOffset) {
        // Values longer than 4 bytes are referenced by offset; shorter ones are stored inline, padded to 4 bytes.
        if ((getCount() & 0xFFFFFFFFL) > 4) {
            // Written as an unsigned 32-bit offset to the data block.
            dataStream.writeULong(dataOffset & 0xFFFFFFFFL);
        } else if (this.byteValues != null) {
            dataStream.write(this.byteValues);
            dataStream.write(new byte[4 - this.byteValues.length]);
        } else {
            // No value still fills the 4-byte field so the entry keeps its fixed size.
            dataStream.write(new byte[4]);
        }
    }

    /**
     * Creates a new instance of this tag class with the same tag id.
     *
     */
    @Override
    protected TiffTag newInstance() {
        return new ByteArrayEntry(getTagId());
    }

    /**
     * Copies value to the other instance of tag.
     *
     */
    @Override
    protected void copyValueTo(TiffTag newTag) {
        ((ByteArrayEntry) newTag).byteValues = ArrayCopier.cloneArray(this.byteValues);

        super.copyValueTo(newTag);
    }

}
