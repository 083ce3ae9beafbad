/*
 * Holds a tag value as an array of signed 64-bit integers, reported as type 17 with 8-byte
 * elements. readValue takes the values either straight from the entry or through a 32-bit offset.
 * writeValue emits the array only when its data size exceeds the ValueSizeReader limit, and
 * writeData only when it does not.
 */
package com.belvovio.metadata.internal.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.core.common.imaging.fileformats.tiff.filemanagement.TiffReader;
import com.belvovio.metadata.internal.core.common.imaging.fileformats.tiff.filemanagement.TiffWriter;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.streams.ValueSizeReader;

public class Long8ArrayTag extends TiffTagBase {

    /**
     * Stays null until setValue or a successful readValue fills it; the getters and getArrayData
     * hand out this same array.
     */
    private long[] values;

    public Long8ArrayTag(int id) {
        super(id);
    }

    public final long[] getValues() {
        return this.values;
    }

    @Override
    public SystemArray getArrayData() {
        return SystemArray.wrap(values);
    }

    @Override
    public int getTagType() {
        return 17;
    }

    @Override
    public Object getValue() {
        return this.values;
    }

    @Override
    public void setValue(Object value) {
        // A null value also fails the instanceof test, so it throws rather than clearing the
        // array.
        if (value instanceof long[]) {
            this.values = (long[]) value;
            return;
        }

        throw new ArgumentException("Expected value of long[] type.");
    }

    @Override
    public byte getElementSize() {
        return 8;
    }

    @Override
    public long writeValue(TiffWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        byte maxSize = new ValueSizeReader(dataStream).getMaxValueSize();
        long dataSize = super.getDataSize();
        long[] data = getValues();

        // Masking with 0xff reads the limit as unsigned, 0 to 255; a return of 0 means nothing was
        // written here.
        if (dataSize > (maxSize & 0xff)) {
            dataStream.writeInt64Array(data);
            return super.getDataSize();
        }

        return 0;
    }

    @Override
    protected TiffDataType createEmptyTag() {
        return new Long8ArrayTag(this.getRawTagId());
    }

    @Override
    protected void readValue(TiffReader dataStream, long offset, long length) {
        // For example, if the limit reads 8, one element (8 bytes) is read inline, while two (16
        // bytes) are read through the stored offset.
        long byteSize = multiply(length, this.getElementSize());

        if (byteSize <= (new ValueSizeReader(dataStream).getMaxValueSize() & 0xff))
            this.values = dataStream.readInt64Array(offset, length);
        else {
            long address = dataStream.readUInt32Offset(offset);
            // If the range would run past the stream end, values keep their previous contents.
            if (address + byteSize <= dataStream.getLength()) this.values = dataStream.readInt64Array(address, length);
        }
    }

    @Override
    protected void writeData(TiffWriter dataStream) {
        if (super.getDataSize() <= (new ValueSizeReader(dataStream).getMaxValueSize() & 0xff))
            dataStream.writeInt64Array(values);
    }

    @Override
    protected void copyValueTo(TiffDataType clone) {
        // Passes a copy so the two tags never share an array; a null array leaves the clone
        // untouched.
        if (this.values != null) clone.setValue(this.values.clone());
    }
}
