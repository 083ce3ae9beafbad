/*
 * Holds a TIFF SBYTE (field type 6) tag value as a byte array, one byte per element. Up to four
 * values live directly in the entry's 4-byte field. Longer arrays are stored elsewhere, and the
 * entry holds their offset. writeData writes only the out-of-line case and returns its size, while
 * writeArrayData fills the inline field and pads it with zeros.
 */
package com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.imaging.codec.ms.System.ArgumentException;
import com.belvovio.metadata.internal.imaging.codec.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.codec.ms.System.ArrayBase;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.ArrayCopy;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffDataStream;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.support.ms.lang.ValueConverter;

public final class TiffSByteTag extends ArrayTag {
    private byte[] data;

    public TiffSByteTag(int tagId) {
        super(tagId);
    }

    @Override
    public ArrayBase getArrayValue() {
        return ArrayBase.wrap(data);
    }

    @Override
    public long getElementSize() {
        return 1;
    }

    @Override
    public int getTagType() {
        return 6;
    }

    @Override
    public Object getValue() {
        return data;
    }

    @Override
    public void setValue(Object value) {
       if ((value != null) && (!ValueConverter.is(value, byte[].class))){
           throw new ArgumentException("Only signed byte array is supported.");
       }
       // Null clears the value; any type other than byte[] is rejected first.
       data = ValueConverter.as(value, byte[].class);
    }

    @Override
    public long writeData(TiffDataStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }
        long dataSize = 0;
        // Arrays of 4 or fewer bytes fit inline, so nothing is written here and 0 is returned; an
        // array of 6 bytes is written and 6 is returned.
        if ((data != null) && (data.length > 4)) {
            dataStream.writeSByteArray(data);
            dataSize = ValueConverter.toUInt32(data.length, 9);
        }
        return dataSize;
    }

    @Override
    protected void readValue(TiffDataStream dataStream, long count) {
        // When count is at most 4, the bytes are read from the entry itself; otherwise the entry's
        // offset is read and followed first.
        if (ValueConverter.toUInt32(count, 10) <= 4) {
            data = dataStream.readBytesLarge(count);
        } else {
            dataStream.seek(ValueConverter.toInt64(dataStream.readULong(), 10), 0);
            data = dataStream.readBytesLarge(count);
        }
    }

    @Override
    protected TiffDataType createCopy() {
        return new TiffSByteTag(getTagId());
    }

    @Override
    protected void copyTo(TiffDataType target) {
        ((TiffSByteTag)target).data = ArrayCopy.cloneBytes(data);
        super.copyTo(target);
    }

    @Override
    protected void writeArrayData(TiffDataStream dataStream) {
         dataStream.writeSByteArray(data);
         // Pads to 4 bytes, so 3 values are followed by 1 zero byte. data must be non-null and
         // hold at most 4 elements, because 5 would make the padding size negative.
         dataStream.write(new byte[4 - data.length]);
    }
}
