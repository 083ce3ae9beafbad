/*
 * Holds the unsigned rational values of a TIFF tag entry and reads or writes them through a
 * ByteSource. Each rational takes 8 bytes, more than the entry's 4-byte value field. readValues
 * therefore always follows the stored offset, and writeExtraData always writes the data out of
 * line and returns its size. writeInlineValue accepts only an empty array, which it writes as 4
 * zero bytes. copyTo fills a record from createInstance, using copyRationals to give the target
 * its own array.
 */
package com.belvovio.metadata.internal.core.formats.psd.internal.tifftypes;

import com.belvovio.metadata.internal.core.formats.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.formats.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.core.formats.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.c.a.psd.internal.tiff.Rational;
import com.belvovio.metadata.internal.c.a.psd.internal.tiff.ResourceBlock;
import com.belvovio.metadata.internal.core.formats.psd.internal.typing.TypeUtils;

/**
 * This class represents unsigned rational tag value in TIFF Image.
 */
public final class RationalRecord extends ArrayRecord {
    /**
     * Null until setValue, setValues or readValues assigns it; getValue and getValues return this
     * array itself.
     */
    private com.belvovio.metadata.internal.c.a.psd.internal.tiff.Rational[] values = null;

    public RationalRecord(int tagId) {
        super(tagId);
    }

    public com.belvovio.metadata.internal.c.a.psd.internal.tiff.Rational[] getValues() {
        return values;
    }

    /**
     * Stores the reference as given, without the type check that setValue makes.
     */
    public void setValues(com.belvovio.metadata.internal.c.a.psd.internal.tiff.Rational[] values) {
        this.values = values;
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
        return 5;
    }

    /**
     * Gets the value of current tag.
     */
    @Override
    public Object getValue() {
        return values;
    }

    /**
     * Sets the value of current tag and value type should be TiffRational[].
     */
    @Override
    public void setValue(Object value) {
        if ((value != null) && (!TypeUtils.isInstance(value, Rational[].class))) {
            throw new InvalidValueException("Only TiffRational array is supported.");
        }

        values = (Rational[]) TypeUtils.castTo(value, Rational[].class);
    }

    @Override
    public long writeExtraData(com.belvovio.metadata.internal.core.formats.psd.internal.streams.ByteSource stream) {
        if (stream == null) {
            throw new ArgumentNullException("dataStream");
        }

        // A local is used so that the default substitution below never changes the stored field.
        com.belvovio.metadata.internal.c.a.psd.internal.tiff.Rational[] array = this.values;

        // An empty value is written as a single default rational.
        if ((values == null) || (values.length == 0)) {
            array = new Rational[]{new Rational()};
        }

        // Unlike the shorter types, there is no count threshold, so even one value is written
        // here. Two values write 16 bytes and return 2 * 8 = 16, and a null or empty array returns
        // 8.
        stream.writeRationals(array);

        return TypeUtils.convertToLong(TypeUtils.convertToLong(TypeUtils.convertToLong(array.length, 9),
                10) * getElementSize(), 10);
    }

    @Override
    protected void readValues(com.belvovio.metadata.internal.core.formats.psd.internal.streams.ByteSource stream, long length) {
        // Eight-byte elements have no inline case, so the field is always read as an unsigned
        // 32-bit offset, masked so that large offsets stay positive.
        stream.seek(stream.readInt32() & 0xffffffffL, 0);
        values = stream.readRationals(length);
    }

    @Override
    protected ResourceBlock createInstance() {
        return new RationalRecord(getTagId());
    }

    @Override
    protected void copyTo(ResourceBlock target) {
        ((RationalRecord) target).values = RationalRecord.copyRationals(this.values);

        super.copyTo(target);
    }

    @Override
    protected void writeInlineValue(com.belvovio.metadata.internal.core.formats.psd.internal.streams.ByteSource stream) {
        // Any value would overflow the 4-byte field, so only an empty array gets past this check.
        if (values.length != 0)
            throw new UnsupportedFeatureException("The tag value cannot fit 4 bytes.");
        stream.writeBytes(new byte[4]);
    }

    /**
     * Makes a new array of the same length holding the same element references, so the arrays are
     * separate but their Rational objects are shared; null gives null.
     */
    private static com.belvovio.metadata.internal.c.a.psd.internal.tiff.Rational[] copyRationals(com.belvovio.metadata.internal.c.a.psd.internal.tiff.Rational[] array) {
        com.belvovio.metadata.internal.c.a.psd.internal.tiff.Rational[] newArray = null;

        if (array != null) {
            newArray = new com.belvovio.metadata.internal.c.a.psd.internal.tiff.Rational[array.length];

            // The long index is cast to int for each access; it never goes past array.length,
            // which is an int.
            for (long i = 0; TypeUtils.convertToLong(i, 10) < array.length;
                 i += 1) {
                newArray[(int) i] = array[(int) i];
            }
        }

        return newArray;
    }
}
