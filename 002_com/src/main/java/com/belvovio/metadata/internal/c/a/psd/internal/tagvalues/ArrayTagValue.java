package com.belvovio.metadata.internal.c.a.psd.internal.tagvalues;

import com.belvovio.metadata.internal.imaging.core.psd.fileformats.tiff.TiffTag;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;

/// A class represents base for array TIFF tags.
public abstract class ArrayTagValue extends TiffTag {
    /**
     * Called only when the whole value fits in the four-byte entry field, and it must write
     * exactly four bytes.
     */
    protected abstract void writeElements(DataWriter writer);

    /// Gets the array of items.
    public abstract SystemArray getDataBlock();

    /// Gets the size of the item.
    public abstract long getElementSize();

    @Override
    public final long getCount() {
        long count = 0;
        if (getDataBlock() != null) {
            // A null data block counts as zero elements.
            count = getDataBlock().getLongLength() & 0xFFFFFFFFL;
        }

        return count;
    }

    @Override
    public final long getDataSize() {
        // For example, 3 shorts of 2 bytes give 6, which goes out of line, while 2 shorts give 4,
        // which goes inline and reports 0.
        long count = (getElementSize() & 0xFFFFFFFFL) * getCount() & 0xFFFFFFFFL;
        if (count <= 4) {
            count = 0;
        }

        return count;
    }

    protected ArrayTagValue(int tagId) {
        super(tagId);
    }

    // Values larger than four bytes are referenced by offset, smaller ones are written inline.
    @Override
    protected final void writeValue(DataWriter dataStream, long offset) {
        if (getDataSize() > 0) {
            dataStream.writeULong(offset & 0xFFFFFFFFL);
        } else {
            if (getDataBlock() == null) {
                // With no data, four zero bytes fill the entry's value field.
                dataStream.writeSlong(0);
            } else {
                writeElements(dataStream);
            }
        }
    }
}
