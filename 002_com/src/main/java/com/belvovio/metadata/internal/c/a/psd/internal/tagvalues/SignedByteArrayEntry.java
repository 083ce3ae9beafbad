/*
 * Holds a TIFF signed-byte tag value (field type 6) as a Java byte array and moves it between the
 * tag object and a TIFF data stream. Values of up to 4 bytes live in the tag entry itself:
 * readValue reads them straight from the entry position, and writeElements writes them padded to 4
 * bytes. Longer values sit at a separate offset, where readValue reads them and writeTo writes
 * them. copyValueTo works with newInstance to give a duplicated tag its own array.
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
 * Represents array of signed 8 bit values.
 */
public final class SignedByteArrayEntry extends ArrayTagValue {
    /**
     * A Java byte covers -128 to 127, which matches a signed 8-bit TIFF value, so no conversion is
     * needed.
     */
    private byte[] sbyteValues;

    public SignedByteArrayEntry(int tagId) {
        super(tagId);
    }

    @Override
    public SystemArray getDataBlock() {
        return SystemArray.wrap(this.sbyteValues);
    }

    @Override
    public long getElementSize() {
        // One byte per element, so the 4-byte inline limit equals four elements.
        return 1L;
    }

    @Override
    public int getTagType() {
        // TIFF field type code 6, signed byte.
        return 6;
    }

    /**
     * Gets the value.
     */
    @Override
    public Object getValue() {
        return sbyteValues;
    }

    /**
     * Sets the value.
     *
     */
    @Override
    public void setValue(Object value) {
        if (value != null && !TypeUtils.isOfType(value, byte[].class)) {
            throw new InvalidValueException("Only signed byte array is supported.");
        }

        this.sbyteValues = TypeUtils.cast(value, byte[].class);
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

        // The byte count equals the element count, so this is also the return value when data is
        // written.
        long elementCount = this.sbyteValues.length;

        // Data of up to 4 bytes is stored inline in the tag entry, so nothing is written here.
        if (elementCount > 4) {
            dataStream.writeSByteArray(this.sbyteValues);
            // For example, 10 values write 10 bytes and return 10, while 3 values return 0.
            length = elementCount;
        }

        return length;
    }

    @Override
    protected void readValue(DataReader dataReader, long dataPosition, long elementCount) {
        if (elementCount <= 4) {
            // Here dataPosition is the value field itself; for example, 3 values fill its first 3
            // bytes.
            this.sbyteValues = dataReader.readSByteArray(dataPosition, elementCount);
        } else {
            // Above 4 elements the field holds a 32-bit offset to the data.
            long offset = dataReader.readULong(dataPosition);
            // Reads only when the whole block lies inside the stream. Otherwise the previous value
            // stays.
            if (offset + elementCount <= dataReader.getLength()) {
                this.sbyteValues = dataReader.readSByteArray(offset, elementCount);
            }
        }
    }

    @Override
    protected TiffTag newInstance() {
        return new SignedByteArrayEntry(getTagId());
    }

    @Override
    protected void copyValueTo(TiffTag newTag) {
        ((SignedByteArrayEntry) newTag).sbyteValues = ArrayCopier.cloneSignedArray(this.sbyteValues);
        super.copyValueTo(newTag);
    }

    @Override
    protected void writeElements(DataWriter dataStream) {
        dataStream.writeSByteArray(this.sbyteValues);
        // Zero bytes fill out the 4-byte field; for example, 3 values get 1 pad byte.
        dataStream.write(new byte[4 - this.sbyteValues.length]);
    }
}
