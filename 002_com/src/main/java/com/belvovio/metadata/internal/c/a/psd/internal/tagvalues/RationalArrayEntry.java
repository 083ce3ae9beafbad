/*
 * Holds a TIFF signed-rational tag value (field type 10) as an SRational array and moves it
 * between the tag object and a TIFF data stream. Each element takes 8 bytes, so it never fits in
 * the 4-byte value field of the tag entry. For that reason readValue always follows the offset
 * stored in that field, and writeTo writes the elements at the place the caller chose and returns
 * their size. copyValueTo works with newInstance to duplicate a tag, and the copy gets its own
 * array.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tagvalues;

import com.belvovio.metadata.internal.imaging.lib.psd.fileformats.tiff.SRational;
import com.belvovio.metadata.internal.imaging.lib.psd.fileformats.tiff.TiffTag;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataWriter;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.types.TypeUtils;

/**
 * Represents array of sequences of signed 64 bit fractional values.
 */
public final class RationalArrayEntry extends ArrayTagValue {
    /**
     * Null until setValue or readValue assigns it. A read that fails its bounds check leaves the
     * old value in place.
     */
    private SRational[] rationalValues;

    public RationalArrayEntry(int tagId) {
        super(tagId);
    }

    @Override
    public SystemArray getDataBlock() {
        return SystemArray.wrap(this.rationalValues);
    }

    @Override
    public long getElementSize() {
        // Each element is 8 bytes, the same width that readValue and writeTo multiply the count
        // by.
        return 8L;
    }

    @Override
    public int getTagType() {
        // TIFF field type code 10, signed rational.
        return 10;
    }

    /**
     * Gets the value.
     */
    @Override
    public Object getValue() {
        return rationalValues;
    }

    /**
     * Sets the value.
     *
     */
    @Override
    public void setValue(Object value) {
        // A null value passes this check and clears the stored array.
        if (value != null && !TypeUtils.isOfType(value, SRational[].class)) {
            throw new InvalidValueException("Only TiffSRational array is supported.");
        }

        this.rationalValues = TypeUtils.cast(value, SRational[].class);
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

        SRational[] rationals = this.rationalValues;
        // A null or empty value is still written as one default SRational, so the data block is
        // never empty. In that case the method returns 8, not 0.
        if (rationalValues == null || rationalValues.length == 0) {
            rationals = new SRational[]
            {
                new SRational()
            };
        }

        dataStream.writeRationals(rationals);

        // Bytes written; for example, three rationals give 24.
        return 8L * rationals.length;
    }

    @Override
    protected void readValue(DataReader dataReader, long dataPosition, long elementCount) {
        // The value field always holds an offset here, because even one rational needs 8 bytes.
        long offset = dataReader.readULong(dataPosition);
        // Skips the read when the data would run past the stream end. For example, offset 100 with
        // 2 elements needs a stream length of at least 116.
        if (offset + (8L * elementCount) <= dataReader.getLength()) {
            this.rationalValues = dataReader.readRationals(offset, elementCount);
        }
    }

    @Override
    protected TiffTag newInstance() {
        return new RationalArrayEntry(getTagId());
    }

    @Override
    protected void copyValueTo(TiffTag newTag) {
        ((RationalArrayEntry) newTag).rationalValues = copyRationals(rationalValues);
        super.copyValueTo(newTag);
    }

    @Override
    protected void writeElements(DataWriter dataStream) {
        // Reached only for an empty array, as 8-byte elements can't use the inline path.
        if (rationalValues.length != 0)
            throw new UnsupportedFeatureException("The tag value cannot fit 4 bytes.");
        dataStream.write(new byte[4]);
    }

    /**
     * Copies the element references into a new array, so the copy and the source share the same
     * SRational objects. A null input stays null.
     */
    private static SRational[] copyRationals(SRational[] rationals) {
        SRational[] copy = null;
        if (rationals != null) {
            copy = new SRational[rationals.length];
            System.arraycopy(rationals, 0, copy, 0, rationals.length);
        }

        return copy;
    }

}
