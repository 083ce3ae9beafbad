/*
 * Holds a TIFF SRATIONAL (field type 10) tag value as an IntRational array, 8 bytes per element.
 * Because one element already exceeds the entry's 4-byte field, values are always read from the
 * offset in the entry. writeData always writes them out of line, at least one element at a time.
 * writeArrayData always throws, and copyTo copies the array into a new one.
 */
package com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.imaging.codec.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.imaging.codec.ms.System.ArgumentException;
import com.belvovio.metadata.internal.imaging.codec.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.codec.ms.System.ArrayBase;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffDataStream;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.IntRational;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.support.ms.lang.ValueConverter;

public final class TiffSRationalArrayTag extends ArrayTag {
    private IntRational[] srationals;

    public TiffSRationalArrayTag(int tagId) {
        super(tagId);
    }

    @Override
    public ArrayBase getArrayValue() {
        return ArrayBase.wrap(srationals);
    }

    @Override
    public long getElementSize() {
        return 8;
    }

    @Override
    public int getTagType() {
        return 10;
    }

    @Override
    public Object getValue() {
        return srationals;
    }

    @Override
    public void setValue(Object value) {
        // Null clears the value; any type other than IntRational[] is rejected and leaves the
        // field unchanged.
        if ((value != null) && (!ValueConverter.is(value, IntRational[].class))) {
            throw new ArgumentException("Only TiffSRational array is supported.");
        }
        srationals = ValueConverter.as(value, IntRational[].class);
    }

    @Override
    public long writeData(TiffDataStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }
        IntRational[] data = srationals;
        // Null or empty becomes one default IntRational, so 8 bytes are always written and
        // returned.
        if ((srationals == null) || (srationals.length == 0)) {
            data = new IntRational[]{new IntRational()};
        }
        dataStream.writeSignedRationals(data);
        // For example, 2 values give 2 * 8 = 16 bytes.
        return ValueConverter.toUInt32(ValueConverter.toUInt32(ValueConverter.toUInt32(data.length, 9), 10) * 8, 10);
    }

    @Override
    protected void readValue(TiffDataStream dataStream, long count) {
        // The entry's field holds an offset here, and the stream is moved there before count
        // signed rationals are read.
        dataStream.seek(ValueConverter.toInt64(dataStream.readULong(), 10), 0);
        srationals = dataStream.readSignedRationals(count);
    }

    @Override
    protected TiffDataType createCopy() {
        return new TiffSRationalArrayTag(this.getTagId());
    }

    @Override
    protected void copyTo(TiffDataType target) {
        ((TiffSRationalArrayTag)target).srationals = cloneArray(srationals);
        super.copyTo(target);
    }

    @Override
    protected void writeArrayData(TiffDataStream dataStream) {
        // No SRATIONAL value is ever written into the 4-byte field, whatever its length, including
        // an empty array.
        throw new InvalidOperationException("The tag value cannot fit 4 bytes.");
    }

    private static IntRational[] cloneArray(IntRational[] array) {
        IntRational[] clone = null;
        if (array != null) {
            clone = new IntRational[array.length];
            // Copies element references into a new array of the same length; a null input stays
            // null.
            for (long i = 0; ValueConverter.toUInt32(i, 10) < array.length; i++) {
                clone[(int) i] = array[(int) i];
            }
        }
        return clone;
    }
}
