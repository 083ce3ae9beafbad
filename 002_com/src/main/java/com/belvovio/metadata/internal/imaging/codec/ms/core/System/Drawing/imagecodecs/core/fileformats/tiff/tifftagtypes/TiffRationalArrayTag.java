/*
 * Holds a TIFF RATIONAL (field type 5) tag value as an array of LongRational, each taking 8 bytes
 * in the stream. Because even one element is larger than the entry's 4-byte field, values are
 * always stored outside the entry. readValue follows the offset held in the entry, and writeData
 * always writes at least one rational and reports the byte count. copyTo gives the copy its own
 * array, and writeArrayData accepts only an empty array, writing four zero bytes.
 */
package com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.imaging.codec.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.imaging.codec.ms.System.ArgumentException;
import com.belvovio.metadata.internal.imaging.codec.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.codec.ms.System.ArrayBase;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffDataStream;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.LongRational;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.support.ms.lang.ValueConverter;

public final class TiffRationalArrayTag extends ArrayTag {
    /**
     * Null until set or read; writeData treats null the same as empty.
     */
    private LongRational[] rationals;

    public TiffRationalArrayTag(int tagId) {
        super(tagId);
    }

    public LongRational[] getRationals() {
        return rationals;
    }

    public void setRationals(LongRational[] value) {
       rationals = value;
    }

    @Override
    public ArrayBase getArrayValue() {
        return ArrayBase.wrap(rationals);
    }

    @Override
    public long getElementSize() {
        // Each element takes 8 bytes, the same multiplier writeData uses to compute its byte
        // count.
        return 8;
    }

    @Override
    public int getTagType() {
        return 5;
    }

    @Override
    public Object getValue() {
        return rationals;
    }

    @Override
    public void setValue(Object value) {
        // Null passes this check and clears the value; any type other than LongRational[] is
        // rejected before the field changes.
        if ((value != null) && (!ValueConverter.is(value, LongRational[].class))) {
            throw new ArgumentException("Only TiffRational array is supported.");
        }
        this.rationals = ValueConverter.as(value, LongRational[].class);
    }

    @Override
    public long writeData(TiffDataStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }
        LongRational[] data = rationals;
        // An unset or empty array is written as one default LongRational, so at least 8 bytes
        // always reach the stream.
        if ((rationals == null) || (rationals.length == 0)) {
            data = new LongRational[]{new LongRational()};
        }
        dataStream.writeRationals(data);
        // Byte count of what was just written: for example, 3 rationals give 3 * 8 = 24.
        return ValueConverter.toUInt32(ValueConverter.toUInt32(ValueConverter.toUInt32(data.length, 9), 10) * 8, 10);
    }

    @Override
    protected void readValue(TiffDataStream dataStream, long count) {
        // The entry holds an offset, not the values, so the stream is moved there before count
        // rationals are read.
        dataStream.seek(ValueConverter.toInt64(dataStream.readULong(), 10), 0);
        rationals = dataStream.readRationals(count);
    }

    @Override
    protected TiffDataType createCopy() {
        return new TiffRationalArrayTag(this.getTagId());
    }

    @Override
    protected void copyTo(TiffDataType target) {
        ((TiffRationalArrayTag)target).rationals = cloneArray(rationals);
        super.copyTo(target);
    }

    @Override
    protected void writeArrayData(TiffDataStream dataStream) {
        // Only an empty array fits the 4-byte field, since any single element already needs 8
        // bytes.
        if (rationals.length != 0)
            throw new InvalidOperationException("The tag value cannot fit 4 bytes.");
        // Pads the empty value out to the full 4-byte field.
        dataStream.write(new byte[4]);
    }

    private static LongRational[] cloneArray(LongRational[] array) {
        LongRational[] clone = null;
        if (array != null) {
            clone = new LongRational[array.length];
            // Copies references one by one into a new array of the same length, so a null input
            // gives null and an empty input gives an empty array.
            for (long i = 0; ValueConverter.toUInt32(i, 10) < array.length; i++) {
                clone[(int) i] = array[(int) i];
            }
        }
        return clone;
    }
}
