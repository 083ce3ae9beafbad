/*
 * Holds a TIFF signed 32-bit tag value (field type 9) as an int array and moves it between the tag
 * object and a TIFF data stream. A single value exactly fills the 4-byte value field of the tag
 * entry. readValue therefore reads one element in place and treats the field as an offset for any
 * other count. writeTo writes the elements out of line only when there is more than one, and
 * writeElements writes the inline case. copyValueTo works with newInstance to give a duplicated
 * tag its own array.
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
 * Represents array of sequences of signed 32 bit integer.
 */
public final class SignedIntArrayEntry extends ArrayTagValue {
    /**
     * Null until setValue or readValue assigns it. A read that fails its bounds check keeps the
     * old value.
     */
    private int[] intValues;

    public SignedIntArrayEntry(int tagId) {
        super(tagId);
    }

    @Override
    public SystemArray getDataBlock() {
        return SystemArray.wrap(this.intValues);
    }

    @Override
    public long getElementSize() {
        // Four bytes per element, so only one element fits the inline field.
        return 4L;
    }

    @Override
    public int getTagType() {
        // TIFF field type code 9, signed long.
        return 9;
    }

    /**
     * Gets the value.
     */
    @Override
    public Object getValue() {
        return intValues;
    }

    /**
     * Sets the value.
     *
     */
    @Override
    public void setValue(Object value) {
        // A null value passes this check and clears the stored array.
        if (value != null && !TypeUtils.isOfType(value, int[].class)) {
            throw new InvalidValueException("Only signed integer array is supported.");
        }

        this.intValues = TypeUtils.cast(value, int[].class);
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

        // Decides between inline and out-of-line storage; the same count gives the byte size
        // below.
        long elementCount = this.intValues.length;

        // A single value fits inline in the tag entry, so nothing is written here.
        if (elementCount > 1) {
            dataStream.writeSLongArray(this.intValues);
            // For example, 5 values write 20 bytes and return 20. One value returns 0, because it
            // is stored in the entry.
            length = 4L * elementCount;
        }

        return length;
    }

    @Override
    protected void readValue(DataReader dataReader, long dataPosition, long elementCount) {
        // Only a count of exactly one is read in place. Any other count, zero included, treats the
        // field as an offset.
        if (elementCount == 1) {
            this.intValues = dataReader.readSLongArray(dataPosition, 1);
        } else {
            long offset = dataReader.readULong(dataPosition);
            // Reads only when offset plus 4 bytes per element stays within the stream length.
            // Otherwise the value is unchanged.
            if (offset + (4L * elementCount) <= dataReader.getLength()) {
                this.intValues = dataReader.readSLongArray(offset, elementCount);
            }
        }
    }

    @Override
    protected TiffTag newInstance() {
        return new SignedIntArrayEntry(getTagId());
    }

    @Override
    protected void copyValueTo(TiffTag newTag) {
        ((SignedIntArrayEntry) newTag).intValues = ArrayCopier.cloneSignedArray(this.intValues);
        super.copyValueTo(newTag);
    }

    @Override
    protected void writeElements(DataWriter dataStream) {
        dataStream.writeSLongArray(this.intValues);
        // For one value the pad length is 4 - 4*1 = 0, so the value alone fills the field.
        dataStream.write(new byte[(int)(4L - (4L * SystemArray.wrap(this.intValues).getLongLength()))]);
    }
}
