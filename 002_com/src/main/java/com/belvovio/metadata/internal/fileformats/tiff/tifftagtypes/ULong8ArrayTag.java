/*
 * Holds a tag value as an array of unsigned 64-bit integers kept in Java longs, reported as type
 * 16 with 8-byte elements. Values arrive through setValue, which converts the object with
 * ObjectConverter, or through readValue, which reads inline or from a 32-bit offset. writeValue
 * writes the array out of line and returns its data size only when that size exceeds the
 * ValueSizeReader limit; writeData writes it only when it fits.
 */
package com.belvovio.metadata.internal.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.core.common.imaging.fileformats.tiff.filemanagement.TiffReader;
import com.belvovio.metadata.internal.core.common.imaging.fileformats.tiff.filemanagement.TiffWriter;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.streams.ValueSizeReader;

public class ULong8ArrayTag extends TiffTagBase {

    private long[] values;

    public ULong8ArrayTag(int id) {
        super(id);
    }

    public final long[] getValues() {
        return this.values;
    }

    @Override
    public SystemArray getArrayData() {
        return SystemArray.wrap(getValues());
    }

    @Override
    public int getTagType() {
        return 16;
    }

    @Override
    public Object getValue() {
        return getValues();
    }

    @Override
    public void setValue(Object value) {
        // A null result from the conversion throws, so this method never stores null.
        long[] values = ObjectConverter.castTo(value, long[].class);
        if (values == null) {
            throw new ArgumentException("Expected value of ulong[] type.");
        }
        this.values = values;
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

        // After masking, the limit reads as unsigned, 0 to 255; data at or under it returns 0 and
        // is left to writeData.
        if (dataSize > (maxSize & 0xff)) {
            dataStream.writeUInt64Array(data);
            return super.getDataSize();
        }

        return 0;
    }

    @Override
    protected TiffDataType createEmptyTag() {
        // The empty copy is built from getRawTagId; copyValueTo then fills in its values.
        return new ULong8ArrayTag(this.getRawTagId());
    }

    @Override
    protected void readValue(TiffReader dataStream, long offset, long length) {
        // For example, with a limit of 8, a single element (8 bytes) is read from the entry, while
        // three (24 bytes) are read at the stored offset.
        long byteSize = multiply(length, this.getElementSize());

        // Values that fit into the entry are stored inline, larger ones at the offset it holds
        if (byteSize <= (new ValueSizeReader(dataStream).getMaxValueSize() & 0xff))
            this.values = dataStream.readUInt64Array(offset, length);
        else {
            long address = dataStream.readUInt32Offset(offset);
            // When the range would end past the stream, values stay as they were, null for a tag
            // made by createEmptyTag.
            if (address + byteSize <= dataStream.getLength()) this.values = dataStream.readUInt64Array(address, length);
        }
    }

    @Override
    protected void writeData(TiffWriter dataStream) {
        if (super.getDataSize() <= (new ValueSizeReader(dataStream).getMaxValueSize() & 0xff))
            dataStream.writeUInt64Array(values);
    }

    @Override
    protected void copyValueTo(TiffDataType clone) {
        // The clone gets its own copy of the array through clone(), so later changes to one tag's
        // elements do not reach the other; a null array leaves the clone's values unset.
        if (this.values != null) {
            clone.setValue(this.values.clone());
        }
    }
}
