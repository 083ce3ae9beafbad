/*
 * Holds a TIFF entry of field type SSHORT as a short array of signed 16-bit values, two bytes
 * each. Up to two values fit the entry's inline slot: readValues reads them at the entry offset,
 * and writeValues writes them padded to four bytes. Three or more values are read through a
 * four-byte offset. writeAdditionalData writes those out of line and returns their byte count.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.filemanagement.TiffStreamWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.ArrayCopier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.ArrayContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

public final class TiffSShortType extends TiffCommonArrayType {
    /**
     * Signed 16-bit values map directly onto Java short.
     */
    private short[] values;

    public TiffSShortType(int tagId) {
        super(tagId);
    }

    public final short[] getValues() {
        return this.values;
    }

    public final void setValues(short[] value) {
        this.values = value;
    }

    @Override
    public ArrayContainer getValuesContainer() {
        return ArrayContainer.of(this.values);
    }

    @Override
    public long getElementSize() {
        return 2;
    }

    @Override
    public int getTagType() {
        // TIFF field type SSHORT
        return 8;
    }

    @Override
    public Object getValue()
    {
        return this.values;
    }

    @Override
    public void setValue(Object value)
    {
        if (value != null && !TypeHelper.isOfType(value, short[].class)) {
            throw new ArgumentException("Only signed short array is supported.");
        }
        // Null clears the array; a value that is not a short array has already raised
        // ArgumentException.
        this.values = (short[]) TypeHelper.convert(value, short[].class);
    }

    @Override
    public long writeAdditionalData(TiffStreamWriter writer)
    {
        if (writer == null)
            throw new ArgumentNullException("dataStream");

        long bytesWritten = 0;
        long length = values.length;
        // Two values fill the slot inline and return 0 here; three values write 6 bytes and return
        // 6.
        if (length > 2) {
            writer.writeSShortArray(this.values);
            bytesWritten = length * 2;
        }

        return bytesWritten;
    }

    @Override
    protected void readValues(TiffStreamReader reader, long offset, long count) {
        // Up to two shorts, four bytes in all, are read straight from the slot at offset.
        if (count <= 2) {
            this.values = reader.readSShortArray(offset, count);
        } else {
            // If value offset and data size fits in file.
            long tmpOffset = reader.readULong(offset);
            // The values are read only when all count * 2 bytes end within the stream; otherwise
            // values is unchanged.
            if (tmpOffset + count * 2 <= reader.getLength()) {
                this.values = reader.readSShortArray(tmpOffset, count);
            }
        }
    }

    @Override
    protected TiffDataType createNew() {
        return new TiffSShortType(this.getTagId());
    }

    @Override
    protected void copyTo(TiffDataType clone) {
        ( (TiffSShortType)clone )
                .values = ArrayCopier.copy(this.values);
        // ArrayCopier supplies the clone's own array before the base class copies the shared
        // state.
        super.copyTo(clone);
    }

    @Override
    protected void writeValues(TiffStreamWriter writer) {
        writer.writeSShortArray(this.values);
        // The padding is 4 minus two bytes per value: one value adds two zero bytes, and two
        // values add none.
        writer.write(new byte[(int)(4-2*ArrayContainer.of(this.values).size())]);
    }
}
