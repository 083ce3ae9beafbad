/*
 * Holds a TIFF SHORT (field type 3) tag value as unsigned 16-bit numbers kept in an int array,
 * since Java has no unsigned short. Each element still takes 2 bytes in the stream. Up to two
 * values sit in the entry's 4-byte field, and longer arrays sit at an offset stored there.
 * writeData handles the out-of-line case and returns its byte count, readValue picks the location
 * by count, and writeArrayData writes the inline form.
 */
package com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.imaging.codec.ms.System.ArgumentException;
import com.belvovio.metadata.internal.imaging.codec.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.codec.ms.System.ArrayBase;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.ArrayCopy;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffDataStream;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.support.ms.lang.ValueConverter;

public final class TiffUShortTag extends ArrayTag {
    private int[] ushorts;

    public TiffUShortTag(int tagId) {
        super(tagId);
    }

    /**
     * Returns the stored array itself, so changes made by the caller reach the tag.
     */
    public int[] getValues() {
        return ushorts;
    }

    /**
     * Stores the array with no type check or copy.
     */
    public void setValues(int[] values) {
        ushorts = values;
    }

    @Override
    public long getElementSize() {
        return 2;
    }

    @Override
    public ArrayBase getArrayValue() {
        return ArrayBase.wrap(ushorts);
    }

    @Override
    public int getTagType() {
        return 3;
    }

    @Override
    public Object getValue() {
        return ushorts;
    }

    @Override
    public void setValue(Object value) {
        // Only int[] is accepted, not short[]; null clears the value.
        if ((value != null) && (!ValueConverter.is(value, int[].class))) {
            throw new ArgumentException("Only ushort array is supported.");
        }
        ushorts = ValueConverter.as(value, int[].class);
    }

    @Override
    public long writeData(TiffDataStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }
        long dataSize = 0L;
        // Arrays of up to two values fit inline and return 0; 4 values write 4 * 2 = 8 bytes.
        if ((ushorts != null) && (ushorts.length > 2)) {
            dataStream.writeUShortArray(ushorts);
            dataSize = ValueConverter.toUInt32(ValueConverter.toUInt32(ValueConverter.toUInt32(ushorts.length, 9), 10) * 2, 10);
        }
        return dataSize;
    }

    @Override
    protected void readValue(TiffDataStream dataStream, long count) {
        // Up to two values are read in place; otherwise the stored offset is followed first.
        if (ValueConverter.toUInt32(count, 10) <= 2) {
            ushorts = dataStream.readUShorts(count);
        } else {
            dataStream.seek(ValueConverter.toInt64(dataStream.readULong(), 10), 0);
            ushorts = dataStream.readUShorts(count);
        }
    }

    @Override
    protected TiffDataType createCopy() {
        return new TiffUShortTag(getTagId());
    }

    @Override
    protected void copyTo(TiffDataType target) {
        ((TiffUShortTag)target).ushorts = ArrayCopy.cloneUShorts(ushorts);
        super.copyTo(target);
    }

    @Override
    protected void writeArrayData(TiffDataStream dataStream) {
        dataStream.writeUShortArray(ushorts);
        // Pads the 4-byte field, so one value gets 2 zero bytes; requires at most two values.
        dataStream.write(new byte[4 - ushorts.length * 2]);
    }
}
