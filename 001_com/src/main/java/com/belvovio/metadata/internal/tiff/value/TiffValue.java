/*
 * Base for TIFF tag values that keep an array of elements. It derives the element count and the
 * out-of-line byte size from getArrayData and getElementSize. getSize returns 0 whenever the whole
 * value fits a tag entry's four-byte value field. writeValues then either writes the data in place
 * through the subclass's writeData or writes the offset it was given. Subclasses supply the
 * element size, the array and the inline writer.
 */
package com.belvovio.metadata.internal.tiff.value;

import com.belvovio.metadata.internal.embedded.lib.pd.internal.tiff.TiffDataType2;
import com.belvovio.metadata.internal.embedded.lib.pd.internal.tiffio.TiffDataStream;
import com.belvovio.metadata.internal.embedded.lib.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.embedded.lib.pd.internal.ms.System.ManagedArray;

public abstract class TiffValue extends TiffDataType2 {
    /**
     * Gets a value indicating the size of a value element.
     *
     * @return The size of a value element.
     */
    public abstract long getElementSize();

    /**
     * getCount and writeValues treat a null result as having no value at all.
     */
    public abstract ManagedArray getArrayData();

    /**
     * Gets a number of value elements.
     *
     * @return The number of value elements.
     */
    @Override
    public final long getCount() {
        // The count is the wrapped array's length, or 0 when getArrayData gives null.
        long result = 0;
        if (getArrayData() != null) {
            result = ValueConverter.toUnsignedLong(getArrayData().getLength(), 9);
        }
        return result;
    }

    /**
     * Gets a size of value.
     *
     * @return The size of value.
     */
    @Override
    public final long getSize() {
        long result;

        // total size in bytes
        result = ValueConverter.toUnsignedLong(ValueConverter.toUnsignedLong(getElementSize(), 10) * ValueConverter.toUnsignedLong(getCount(), 10), 10);

        // Offset data will contains value if the value data smaller or equal to 4 bytes
        if (ValueConverter.toUnsignedLong(result, 10) <= 4) {
            // Totals of four bytes or less live inline, so 3 bytes or one 4-byte value give a size
            // of 0. An empty array also gives 0.
            result = 0;
        }

        return result;
    }

    /**
     * Initializes a new instance of the {@link TiffValue} class.
     */
    protected TiffValue(int tag) {
        super(tag);
    }

    @Override
    protected final void writeValues(TiffDataStream dataStream, long rewriteOffset) {
        // in case of empty data values we should set offset as zero
        // either if byte values according to count or not empty offset data
        if (ValueConverter.toUnsignedLong(getSize(), 10) > 0) {
            // Data larger than four bytes is stored elsewhere, so the field holds rewriteOffset
            // written as an unsigned 32-bit value.
            dataStream.writeUInt32(rewriteOffset);

        } else if (getArrayData() == null) {
            // With no array, the four-byte field is filled with a zero integer.
            dataStream.writeInt32(0);
        } else {
            // write data stored in the offset value
            writeData(dataStream);
        }
    }

    /**
     * Called only when getSize is 0 and getArrayData is non-null. Implementations must write
     * exactly four bytes, because they fill the entry's value field directly.
     */
    protected abstract void writeData(TiffDataStream stream);
}
