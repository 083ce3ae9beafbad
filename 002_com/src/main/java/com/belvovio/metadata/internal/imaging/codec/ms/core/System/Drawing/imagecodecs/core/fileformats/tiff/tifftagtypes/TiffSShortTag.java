/*
 * Holds a TIFF SSHORT (field type 8) tag value as a short array, 2 bytes per element. Up to two
 * values fit in the entry's 4-byte field and are read from it directly. Longer arrays live at an
 * offset stored in the entry. writeData writes only arrays longer than two and returns their size,
 * and writeArrayData writes the inline form with padding.
 */
package com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.imaging.codec.ms.System.ArgumentException;
import com.belvovio.metadata.internal.imaging.codec.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.codec.ms.System.ArrayBase;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.ArrayCopy;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffDataStream;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.support.ms.lang.ValueConverter;

public final class TiffSShortTag extends ArrayTag {
    private short[] shorts;

    public TiffSShortTag(int tagId) {
        super(tagId);
    }

    /**
     * Stores the given array itself, with no type check or copy, unlike the checked setValue.
     */
    public void setValues(short[] values) {
        shorts = values;
    }

    @Override
    public ArrayBase getArrayValue() {
        return ArrayBase.wrap(shorts);
    }

    @Override
    public long getElementSize() {
        return 2;
    }

    @Override
    public int getTagType() {
        return 8;
    }

    @Override
    public Object getValue() {
        return shorts;
    }

    @Override
    public void setValue(Object value) {
        // Null clears the value; any type other than short[] is rejected first.
        if ((value != null) && (!ValueConverter.is(value, short[].class))) {
            throw new ArgumentException("Only signed short array is supported.");
        }
        shorts = ValueConverter.as(value, short[].class);
    }

    @Override
    public long writeData(TiffDataStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }
        long dataSize = 0;
        // Two shorts fill the 4-byte field, so shorter arrays return 0; 5 shorts write 5 * 2 = 10
        // bytes.
        if ((shorts != null) && (shorts.length > 2)) {
            dataStream.writeSShortArray(shorts);
            dataSize = ValueConverter.toUInt32(ValueConverter.toUInt32(ValueConverter.toUInt32(shorts.length, 9), 10) * 2, 10);
        }
        return dataSize;
    }

    @Override
    protected void readValue(TiffDataStream dataStream, long count) {
        // A count of 0 to 2 is read in place; larger counts follow the stored offset first.
        if (ValueConverter.toUInt32(count, 10) <= 2) {
            shorts = dataStream.readShorts(count);
        } else {
            dataStream.seek(ValueConverter.toInt64(dataStream.readULong(), 10), 0);
            shorts = dataStream.readShorts( count);
        }
    }

    @Override
    protected TiffDataType createCopy() {
        return new TiffSShortTag(getTagId());
    }

    @Override
    protected void copyTo(TiffDataType target) {
        ((TiffSShortTag)target).shorts = ArrayCopy.cloneShorts(shorts);
        super.copyTo(target);
    }

    @Override
    protected void writeArrayData(TiffDataStream dataStream) {
        dataStream.writeSShortArray(shorts);
        // Pads to 4 bytes: one short is followed by 2 zero bytes and two shorts by none; more than
        // two would give a negative size.
        dataStream.write(new byte[4 - shorts.length * 2]);
    }
}
