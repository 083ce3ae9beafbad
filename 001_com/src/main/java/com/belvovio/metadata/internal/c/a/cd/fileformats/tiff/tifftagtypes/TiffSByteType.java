/*
 * Holds the values of a TIFF tag of type 6 (SBYTE) as a Java byte array, one signed byte per
 * element. Up to four values fit the 4-byte entry field. readData reads such short arrays in
 * place, and writeTagValue writes them there padded with zeros. Longer arrays are read through the
 * pointer in the field and written by writeAdditionalData. createInstance and copyInstanceData let
 * a new instance with the same tag id take over a copy of the bytes from
 * ArgumentChecks.cloneArray.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ArgumentChecks;

public final class TiffSByteType extends TiffCommonArrayType {
    /**
     * Null until set or read successfully; the write methods take its length.
     */
    private byte[] values;

    public TiffSByteType(int tagId) {
        super(tagId);
    }

    public byte[] getValues() {
        return values;
    }

    public void setValues(byte[] values) {
        this.values = values;
    }

    @Override
    public SystemArray getValuesContainer() {
        return SystemArray.wrap(getValues());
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
        return getValues();
    }

    @Override
    public void setValue(Object value) {
        // Null is accepted by this check; any other object that is not a byte array raises
        // ArgumentException.
        if (value != null && !TypeConverter.isInstanceOf(value, byte[].class))
            throw new ArgumentException("Only signed byte array is supported.");

        setValues(TypeConverter.asType(value, byte[].class));
    }

    @Override
    public long writeAdditionalData(TiffStreamWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long bytesWritten = 0;
        long count = getValues().length;
        // Four or fewer bytes are written inline by writeTagValue and return 0 here; 6 values
        // write and return 6 bytes.
        if (count > 4) {
            dataStream.writeSByteArray(getValues());
            bytesWritten = count;
        }

        return bytesWritten;
    }

    @Override
    protected void readData(TiffStreamReader reader, long offset, long count) {
        // Counts of 4 or fewer are read from the entry field itself at offset, matching the inline
        // case used on writing.
        if (count <= 4) {
            byte[] values = reader.readSByteArray(offset, count);
            setValues(values);
        }
        else {
            long dataOffset = reader.readULong(offset);
            // With one byte per element the range end is dataOffset + count, e.g. pointer 50 with
            // 10 values needs a length of at least 60; past that, nothing is set.
            if (dataOffset + count <= reader.getLength()) {
                byte[] values = reader.readSByteArray(dataOffset, count);
                setValues(values);
            }
        }
    }

    @Override
    protected TiffDataType createInstance() {
        return new TiffSByteType(getTagId());
    }

    /**
     * The destination gets the array from ArgumentChecks.cloneArray before the superclass copies
     * its state.
     */
    @Override
    protected void copyInstanceData(TiffDataType destination) {
        ((TiffSByteType)destination).setValues((byte[])ArgumentChecks.cloneArray(getValues()));
        super.copyInstanceData(destination);
    }

    @Override
    protected void writeTagValue(TiffStreamWriter data) {
        data.writeSByteArray(getValues());
        // Pads the inline bytes to 4: 3 values get 1 zero byte, and an empty array gets 4.
        data.write(new byte[4 - getValues().length]);
    }
}
