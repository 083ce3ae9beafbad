/*
 * Holds an array of TiffRational values for a TIFF rational tag, each counted as 8 bytes. Any
 * non-empty array exceeds the four-byte entry, so ArrayTagValue.writeValue writes an offset and
 * writeTo writes the rationals themselves. readValue always reads an offset and then the
 * rationals. getRationals/setRationals and getValue/setValue reach the same field, and only
 * setValue checks the type.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tagvalues;

import com.belvovio.metadata.internal.imaging.core.psd.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.tiff.TiffTag;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.imaging.core.psd.internal.types.TypeUtils;

/// RATIONAL type TIFF tag.
public final class RationalTagValue extends ArrayTagValue {
    private TiffRational[] rationals;

    public RationalTagValue(int tagId) {
        super(tagId);
    }

    /**
     * Returns the stored array itself, so changes made by the caller alter this tag.
     */
    public TiffRational[] getRationals() {
        return rationals;
    }

    /**
     * Stores the given array as is, without the type check that setValue performs.
     */
    public void setRationals(TiffRational[] val) {
        this.rationals = val;
    }

    @Override
    public SystemArray getDataBlock() {
        return SystemArray.wrap(rationals);
    }

    @Override
    public long getElementSize() {
        return 8;
    }

    @Override
    public int getTagType() {
        return 5;
    }

    @Override
    public Object getValue() {
        return this.rationals;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !TypeUtils.isInstance(value, TiffRational[].class)) {
            throw new InvalidValueException("Only TiffRational array is supported.");
        }
        this.rationals = TypeUtils.convert(value, TiffRational[].class);
    }

    @Override
    public long writeTo(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        TiffRational[] toWrite = this.rationals;
        // A null or empty array is written as one default TiffRational, 8 bytes, so the data area
        // is never empty; 2 rationals give 16.
        if (this.rationals == null || this.rationals.length == 0) {
            toWrite = new TiffRational[]{new TiffRational()};
        }

        dataStream.writeRationals(toWrite);
        return toWrite.length * 8L;
    }

    @Override
    protected void readValue(DataReader dataStream, long valueOffset, long valuesCount) {
        long offset = dataStream.readULong(valueOffset);

        // 3 rationals at offset 40 need a stream of at least 64 bytes; otherwise the previous
        // array is kept.
        if (offset + valuesCount * 8 <= dataStream.getLength()) {
            this.rationals = dataStream.readRationals(offset, valuesCount);
        }
    }

    @Override
    protected TiffTag newInstance() {
        return new RationalTagValue(getTagId());
    }

    @Override
    protected void copyValueTo(TiffTag targetTiffTag) {
        ((RationalTagValue) targetTiffTag).rationals = copyArray(rationals);
        super.copyValueTo(targetTiffTag);
    }

    @Override
    protected void writeElements(DataWriter dataStream) {
        // Reached only for an empty array, because one rational already exceeds four bytes.
        if (rationals.length != 0)
            throw new UnsupportedFeatureException("The tag value cannot fit 4 bytes.");
        // Writes four zero bytes to fill the entry for an empty inline value.
        dataStream.write(new byte[4]);
    }

    /**
     * Shallow copy: System.arraycopy copies references, so the TiffRational objects are shared,
     * while a null source stays null.
     */
    private static TiffRational[] copyArray(TiffRational[] source) {
        TiffRational[] result = null;
        if (source != null) {
            result = new TiffRational[source.length];
            System.arraycopy(source, 0, result, 0, source.length);
        }

        return result;
    }
}
