/*
 * Holds a TIFF signed 16-bit tag value (field type 8) as a short array and moves it between the
 * tag object and a TIFF data stream. Up to two values fit the 4-byte value field of the tag entry.
 * For those, readValue reads them in place and writeElements writes them with zero padding. Larger
 * arrays live at an offset: readValue follows it, and writeTo writes the elements there and
 * reports their byte size. copyValueTo works with newInstance to give a duplicated tag its own
 * array.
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
 * Represents array of sequences of signed 16 bit integer.
 */
public final class SignedShortArrayEntry extends ArrayTagValue {
    /**
     * Null until setValue or readValue assigns it. A failed bounds check in readValue leaves it
     * unchanged.
     */
    private short[] shortValues;

    public SignedShortArrayEntry(int tag) {
        super(tag);
    }

    @Override
    public SystemArray getDataBlock() {
        return SystemArray.wrap(this.shortValues);
    }

    @Override
    public long getElementSize() {
        // Two bytes per element, so two elements exactly fill the 4-byte inline field.
        return 2L;
    }

    @Override
    public int getTagType() {
        // TIFF field type code 8, signed short.
        return 8;
    }

    /**
     * Gets the value.
     */
    @Override
    public Object getValue() {
        return shortValues;
    }

    /**
     * Sets the value.
     *
     */
    @Override
    public void setValue(Object value) {
        // A null value passes this check and clears the stored array.
        if (value != null && !TypeUtils.isOfType(value, short[].class)) {
            throw new InvalidValueException("Only signed short array is supported.");
        }

        this.shortValues = TypeUtils.cast(value, short[].class);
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
        long elementCount = this.shortValues.length;

        // Up to two values fit inline in the tag entry, so nothing is written here.
        if (elementCount > 2) {
            dataStream.writeSShortArray(this.shortValues);
            // For example, 3 values write 6 bytes and return 6. Two or fewer return 0.
            length = elementCount * 2L;
        }

        return length;
    }

    @Override
    protected void readValue(DataReader dataReader, long dataPosition, long elementCount) {
        if (elementCount <= 2) {
            // Here dataPosition is the value field itself, holding one or two shorts.
            this.shortValues = dataReader.readSShortArray(dataPosition, elementCount);
        } else {
            long offset = dataReader.readULong(dataPosition);
            // Reads only when offset plus 2 bytes per element fits in the stream.
            if (offset + (elementCount * 2L) <= dataReader.getLength()) {
                this.shortValues = dataReader.readSShortArray(offset, elementCount);
            }
        }
    }

    @Override
    protected TiffTag newInstance() {
        return new SignedShortArrayEntry(getTagId());
    }

    @Override
    protected void copyValueTo(TiffTag newTag) {
        ((SignedShortArrayEntry) newTag).shortValues = ArrayCopier.cloneArray(this.shortValues);
        super.copyValueTo(newTag);
    }

    @Override
    protected void writeElements(DataWriter dataStream) {
        dataStream.writeSShortArray(this.shortValues);
        // Pads the field to 4 bytes. One value gets 4 - 2*1 = 2 zero bytes, and two values get
        // none.
        dataStream.write(new byte[(int)(4L - (2L * SystemArray.wrap(this.shortValues).getLongLength()))]);
    }

}
