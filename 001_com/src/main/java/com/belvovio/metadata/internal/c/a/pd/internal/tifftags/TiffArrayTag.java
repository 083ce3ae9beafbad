package com.belvovio.metadata.internal.c.a.pd.internal.tifftags;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DataWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.TiffTag;

/**
 * Represent generic TIFF tag which contains array of values as a value.
 */
public abstract class TiffArrayTag extends TiffTag {
    public TiffArrayTag() {
    }

    /**
     * Gets element size in bytes.
     *
     * @return Element size.
     */
    public abstract long getElementSize();

    /**
     * Gets array wrapper.
     *
     * @return Tag array wrapper.
     */
    public abstract SystemArray getArrayWrapper();

    /**
     * Gets number of values represented by tag.
     *
     * @return Number of values represented by tag.
     */
    @Override
    public final long getCount() {
        long count = 0;
        if (this.getArrayWrapper() != null) {
            // The length is masked to an unsigned 32-bit count, matching the TIFF count field
            // width.
            count = this.getArrayWrapper().getLongLength() & 0xFFFFFFFFL;
        }

        return count;
    }

    /**
     * Gets data size represented by tag.
     *
     * @return Data size represented by tag.
     */
    @Override
    public final long getDataSize() {
        // Element size times count, kept to 32 bits. A result of four bytes or less means the
        // value is inline, so it reports no out-of-line data.
        long size = ((this.getElementSize() & 0xFFFFFFFFL) * (this.getCount() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
        if ((size & 0xFFFFFFFFL) <= 4) {
            size = 0;
        }

        return size;
    }

    protected TiffArrayTag(int tagId) {
        super(tagId);
    }

    /**
     * Writes tag value or offset
     *
     * @param dataStream Data stream to write to
     * @param offset     Offset value
     */
    @Override
    protected final void writeTagValueOrOffset(DataWriter dataStream, long offset) {
        // A nonzero data size means the value lives elsewhere, so the entry holds only its offset;
        // otherwise the value itself, or four zero bytes when there is no array, fills the field.
        if ((this.getDataSize() & 0xFFFFFFFFL) > 0) {
            dataStream.writeUInt32(offset & 0xFFFFFFFFL);
        } else {
            if (this.getArrayWrapper() == null) {
                dataStream.writeInt(0);
            } else {
                this.writeData(dataStream);
            }
        }
    }

    /**
     * Writes data to stream
     *
     * @param dataStream Data stream to write to
     */
    protected abstract void writeData(DataWriter dataStream);
}
