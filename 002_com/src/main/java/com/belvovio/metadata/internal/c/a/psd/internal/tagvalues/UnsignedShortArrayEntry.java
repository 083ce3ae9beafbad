/*
 * Holds a TIFF unsigned 16-bit tag value (field type 3) as an int array and moves it between the
 * tag object and a TIFF data stream. Up to two values fit the 4-byte value field of the tag entry,
 * where readValue reads them and writeElements writes them with padding. Larger arrays are read
 * through the offset stored in that field, and writeTo writes them out of line and reports their
 * byte size. Besides getValue and setValue, the typed accessors work on the same field directly.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tagvalues;

import com.belvovio.metadata.internal.imaging.lib.psd.fileformats.tiff.TiffTag;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataWriter;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ArrayCopier;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.types.TypeUtils;

/**
 * Represents array of unsigned 16 bit values.
 */
public final class UnsignedShortArrayEntry extends ArrayTagValue {
    /**
     * One int per element holds the full 0 to 65535 range, which a Java short cannot.
     */
    private int[] ushortValues;
    
    public UnsignedShortArrayEntry(int tagId) {
        super(tagId);
    }
    
    public int[] getUshortValues() {
        // Returns the stored array itself, so changes through it affect this tag.
        return ushortValues;
    }
    
    public void setUshortValues(int[] value) {
        // Unlike setValue, this assigns without any type check.
        this.ushortValues = value;
    }

    @Override
    public long getElementSize() {
        // Each element occupies 2 bytes in the stream, even though it is held in an int.
        return 2L;
    }

    @Override
    public SystemArray getDataBlock() {
        return SystemArray.wrap(this.ushortValues);
    }

    @Override
    public int getTagType() {
        // TIFF field type code 3, unsigned short.
        return 3;
    }

    /**
     * Gets the value.
     */
    @Override
    public Object getValue() {
        return ushortValues;
    }

    /**
     * Sets the value.
     *
     */
    @Override
    public void setValue(Object value) {
        // A null value passes this check and clears the stored array.
        if (value != null && !TypeUtils.isOfType(value, int[].class)) {
            throw new InvalidValueException("Only ushort array is supported.");
        }

        this.ushortValues = TypeUtils.cast(value, int[].class);
    }

    /**
     * Writes value to a data stream.
     *
     * @return Number of bytes that tag value occupies in the stream.
     */
    @Override
    public long writeTo(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long length = 0;

        // The element count picks inline or out-of-line storage and scales the returned size.
        long elementCount = this.ushortValues.length;

        /* Up to two values fit inline in the tag entry, so nothing is written here. */
        if (elementCount > 2) {
            dataStream.writeUShortArray(this.ushortValues);
            // For example, 4 values write 8 bytes and return 8. Two or fewer return 0.
            length = elementCount * 2;
        }

        return length;
    }

    @Override
    protected void readValue(DataReader dataReader, long dataPosition, long elementCount) {
        if (elementCount <= 2) {
            // With two or fewer elements, the value field at dataPosition holds the values
            // themselves.
            this.ushortValues = dataReader.readUShortArray(dataPosition, elementCount);
        } else {
            long offset = dataReader.readULong(dataPosition);
            // Reads only when offset plus 2 bytes per element lies within the stream. Otherwise
            // the old value stays.
            if (offset + (elementCount * 2) <= dataReader.getLength()) {
                this.ushortValues = dataReader.readUShortArray(offset, elementCount);
            }
        }
    }

    @Override
    protected TiffTag newInstance() {
        return new UnsignedShortArrayEntry(getTagId());
    }

    @Override
    protected void copyValueTo(TiffTag newTag) {
        ((UnsignedShortArrayEntry) newTag).ushortValues = ArrayCopier.cloneArray(this.ushortValues);
        super.copyValueTo(newTag);
    }

    @Override
    protected void writeElements(DataWriter dataStream) {
        dataStream.writeUShortArray(this.ushortValues);
        // Pads the field to 4 bytes. One value gets 2 zero bytes, and two values get none.
        dataStream.write(new byte[(int)(4 - (2 * SystemArray.wrap(this.ushortValues).getLongLength()))]);
    }

}
