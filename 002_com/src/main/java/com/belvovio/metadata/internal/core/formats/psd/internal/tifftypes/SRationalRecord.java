/*
 * Holds the signed rational values of a TIFF tag entry and reads or writes them through a
 * ByteSource. Each value takes 8 bytes, which can never fit the entry's 4-byte value field.
 * readValues always seeks to the stored offset, and writeExtraData always writes the data out of
 * line and returns its byte size. writeInlineValue rejects every call. copyTo fills a record from
 * createInstance, using copySRationals so that the target gets its own array.
 */
package com.belvovio.metadata.internal.core.formats.psd.internal.tifftypes;

import com.belvovio.metadata.internal.core.formats.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.formats.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.core.formats.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.c.a.psd.internal.tiff.ResourceBlock;
import com.belvovio.metadata.internal.core.formats.psd.internal.tiffdata.SRational;
import com.belvovio.metadata.internal.core.formats.psd.internal.typing.TypeUtils;

/**
 * This class represents signed rational tag value in TIFF Image.
 */
public final class SRationalRecord extends ArrayRecord {
    /**
     * Null until setValue or readValues assigns it; getValue returns this array itself, not a
     * copy.
     */
    private com.belvovio.metadata.internal.core.formats.psd.internal.tiffdata.SRational[] values = null;

    public SRationalRecord(int tagId) {
        super(tagId);
    }

    /**
     * Gets the values wrapped as an array.
     */
    @Override
    public SystemArray toSystemArray() {
        return SystemArray.wrap(values);
    }

    /**
     * Gets the size of one value in bytes.
     */
    @Override
    public long getElementSize() {
        return 8;
    }

    /**
     * Gets the data type code of the tag.
     */
    @Override
    public int getDataType() {
        return 10;
    }

    /**
     * Gets the value of current tag.
     */
    @Override
    public Object getValue() {
        return values;
    }

    /**
     * Sets the value of current tag and value type should be TiffSRational[].
     */
    @Override
    public void setValue(Object value) {
        // Null passes and clears the values; any other type than SRational[] throws
        // InvalidValueException.
        if ((value != null) && (!TypeUtils.isInstance(value, SRational[].class))) {
            throw new InvalidValueException("Only TiffSRational array is supported.");
        }
        values = (SRational[]) TypeUtils.castTo(value, SRational[].class);
    }

    @Override
    public long writeExtraData(com.belvovio.metadata.internal.core.formats.psd.internal.streams.ByteSource stream) {
        if (stream == null) {
            throw new ArgumentNullException("dataStream");
        }

        // A local is used so that the default substitution below leaves the stored field
        // untouched.
        com.belvovio.metadata.internal.core.formats.psd.internal.tiffdata.SRational[] array = this.values;

        // An empty value is written as a single default signed rational.
        if ((values == null) || (values.length == 0)) {
            array = new SRational[]{new SRational()};
        }

        // Every count is written here; three values give 3 * 8 = 24, and a null or empty array
        // writes one default value and returns 8.
        stream.writeSRationals(array);

        return TypeUtils.convertToLong(TypeUtils.convertToLong(TypeUtils.convertToLong(array.length, 9),
                10) * getElementSize(), 10);
    }

    @Override
    protected void readValues(com.belvovio.metadata.internal.core.formats.psd.internal.streams.ByteSource stream, long length) {
        // No inline layout exists for 8-byte elements; the field is read as an unsigned 32-bit
        // offset, with the mask keeping offsets above 2147483647 positive.
        stream.seek(stream.readInt32() & 0xffffffffL, 0);
        values = stream.readSRationals(length);
    }

    @Override
    protected ResourceBlock createInstance() {
        return new SRationalRecord(getTagId());
    }

    @Override
    protected void copyTo(ResourceBlock target) {
        ((SRationalRecord) target).values = SRationalRecord.copySRationals(this.values);

        super.copyTo(target);
    }

    @Override
    protected void writeInlineValue(com.belvovio.metadata.internal.core.formats.psd.internal.streams.ByteSource stream) {
        // Throws even for an empty array, unlike the unsigned rational record, which writes 4 zero
        // bytes in that case.
        throw new UnsupportedFeatureException("The tag value cannot fit 4 bytes.");
    }

    /**
     * Copies the element references into a new array of equal length, so the arrays are separate
     * but their SRational objects are shared; null gives null.
     */
    private static com.belvovio.metadata.internal.core.formats.psd.internal.tiffdata.SRational[] copySRationals(com.belvovio.metadata.internal.core.formats.psd.internal.tiffdata.SRational[] array) {
        com.belvovio.metadata.internal.core.formats.psd.internal.tiffdata.SRational[] newArray = null;

        if (array != null) {
            newArray = new SRational[array.length];

            for (long i = 0; TypeUtils.convertToLong(i, 10) < array.length;
                 i += 1) {
                newArray[(int) i] = array[(int) i];
            }
        }

        return newArray;
    }
}
