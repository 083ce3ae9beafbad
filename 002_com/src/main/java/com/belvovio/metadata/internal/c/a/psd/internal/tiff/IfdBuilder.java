/*
 * Builds and writes one TIFF image file directory. The constructor merges a frame's tag records
 * with up to two optional nested directories. write lays out the 12-byte entries and a
 * next-directory offset, then writes the out-of-line values at a 4-byte-aligned position the
 * caller gives. writeValues and padValues walk the same array with the same skip rule, so each
 * entry's offset matches where padValues later writes that value. SubIfdEntry reuses this pair to
 * emit a nested directory as the value of one entry, and the static writeHeader writes the file
 * header that comes before the first directory.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tiff;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.c.a.psd.internal.streams.BigEndianByteSource;
import com.belvovio.metadata.internal.c.a.psd.internal.streams.ByteSource;
import com.belvovio.metadata.internal.c.a.psd.internal.tags.NoWriteRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.lang.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.c.a.psd.internal.tiff2.TiffOptions;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.GenericList;

public class IfdBuilder {
    /**
     * Holds the directory's records, sorted once by the constructor; updateEntries replaces items
     * in place and keeps that order.
     */
    private final GenericList<ResourceBlock> entries;

    public IfdBuilder(ResourceBlock[] entries, ResourceBlock[] secondary, ResourceBlock[] trailer) {
        this.entries = new GenericList<ResourceBlock>(SystemArray.asList(entries));

        // the pointer tags 34665 and 34853 are rebuilt from the given records
        for (ResourceBlock resourceBlock : entries) {
            // Caller-supplied pointer records are dropped so that the only entries with these tags
            // are the SubIfdEntry records built below; the loop walks the array, so removing items
            // from the list does not disturb it.
            if (TypeUtils.castToInt(resourceBlock.getTagId(), 8) == 34665 || TypeUtils.castToInt(resourceBlock.getTagId(), 8) == 34853) {
                this.entries.removeItem(resourceBlock);
            }
        }
        // A null or empty array adds no pointer entry, so that nested directory is left out
        // entirely.
        if ((secondary != null) && (secondary.length > 0)) {
            this.entries.addItem(new SubIfdEntry(secondary, TypeUtils.castToInt(34665, 9)));
        }

        if ((trailer != null) && (trailer.length > 0)) {
            this.entries.addItem(new SubIfdEntry(trailer, TypeUtils.castToInt(34853, 9)));
        }

        // Sorting happens after the pointer entries are appended, so they take part in the order
        // that write uses.
        this.entries.sort();
    }

    /**
     * This is the entry count written at the start of the directory; it comes from
     * TiffOptions.countValidTags rather than the list size, so it can differ from entries.size().
     */
    public int getSize() {
        return TiffOptions.countValidTags(entries.toArray(new ResourceBlock[]{}));
    }

    public static void writeHeader(ByteSource output) {
        // The default mark stays unless the output is a BigEndianByteSource, so the header agrees
        // with the byte order the output writes in.
        int byteOrder = 18761;
        if (TypeUtils.isInstance(output, BigEndianByteSource.class)) {
            byteOrder = 19789;
        }

        output.writeShort((short) byteOrder);
        output.writeShort((short) 42);
        // The first directory offset is the position just past this 4-byte field: a header started
        // at 0 reaches 4 after the two shorts, so 8 is written and the first directory follows the
        // header directly.
        output.writeUInt(TypeUtils.castToLong(TypeUtils.castToLong(TypeUtils.castToLong(output.getPosition(), 11), 10) + 4L, 10));
    }

    /**
     * Swaps in new records by tag id once the strip data is known; only the first entry with a
     * matching id is replaced, and a record with no matching tag is ignored, not added.
     */
    public void updateEntries(ResourceBlock[] records) {
        for (ResourceBlock record : records) {
            int count = entries.size();
            for (int i = 0; i < count; i++) {
                if (entries.get_Item(i).getTagId() == record.getTagId()) {
                    entries.set_Item(i, record);
                    break;
                }
            }
        }
    }

    /**
     * This is the directory's own size without its values: 12 bytes per entry plus the 2-byte
     * count and the 4-byte next offset, kept to 32 bits; 10 tags give 126.
     */
    public long getEndOffset() {
        //make sure we include the IFD count
        return getSize() * 12 + 2 + 4L & 0xffffffffL;
    }

    /**
     * Writes the directory at the current output position and its values at imageDataOffset
     * rounded up to a multiple of 4. When isLast is true, 0 is written as the next-directory
     * offset; otherwise the offset just past these values is written.
     */
    public void write(ByteSource output, long imageDataOffset, boolean isLast) {
        // the value data starts on a 4-byte boundary
        long reminder = 4L - TypeUtils.castToLong(TypeUtils.castToLong(imageDataOffset, 10) % 4L, 10);
        // A remainder of 4 means the offset was already aligned: 1001 gives 3 and moves to 1004,
        // while 1000 gives 4 and stays.
        if (TypeUtils.castToLong(reminder, 10) != 4L) {
            imageDataOffset = TypeUtils.castToLong(TypeUtils.castToLong(imageDataOffset, 10) + TypeUtils.castToLong(reminder, 10), 10);
        }

        output.writeUShort(TypeUtils.castToInt(getSize(), 9));

        ResourceBlock[] values = entries.toArray(new ResourceBlock[]{});
        // Writes each entry pointing at the running value offset and gets back the offset just
        // past the last value, which is where the next directory goes.
        long offset = writeValues(output, values, imageDataOffset);
        output.writeUInt(isLast ? 0 : offset);

        // write the values at the aligned offset
        output.seek(imageDataOffset & 0xffffffffL, 0);
        // Values must go in the same order and with the same skips as the entries above, or the
        // entry offsets would point at the wrong data.
        padValues(output, values);
    }

    /**
     * A skipped record gets neither an entry nor space. Each written record moves the position on
     * by its padded data size, so the result is the start offset plus the sum of those sizes.
     */
    private static long writeValues(ByteSource output, ResourceBlock[] array, long position) {
        for (ResourceBlock record : array) {
            if (record == null || !record.isValid() || TypeUtils.isInstance(record, NoWriteRecord.class)) {
                continue;
            }

            record.writeEntry(output, position);
            position = TypeUtils.castToLong(TypeUtils.castToLong(position, 10) + TypeUtils.castToLong(record.getPaddedDataSize(), 10), 10);
        }

        return position;
    }

    private static void padValues(ByteSource output, ResourceBlock[] array) {
        for (ResourceBlock record : array) {
            if (record == null || !record.isValid() || TypeUtils.isInstance(record, NoWriteRecord.class)) {
                continue;
            }

            // Pads each value to the next 4-byte boundary, using the byte count that writeValue
            // returns; a count already on a multiple of 4 gives 4, which means no padding.
            long padding = 4L - TypeUtils.castToLong(TypeUtils.castToLong(record.writeValue(output), 10) % 4L, 10);
            if (TypeUtils.castToLong(padding, 10) != 4L) {
                output.write(new byte[(int) TypeUtils.castToLong(padding, 10)]);
            }
        }
    }

    /**
     * An entry whose value is a whole nested directory: the entry holds one offset, and writeValue
     * emits the children as a directory at that offset.
     */
    private static class SubIfdEntry extends ResourceBlock {
        private final ResourceBlock[] children;
        private int count;
        /**
         * count is the number of children that will be written, and dataSize covers their 12-byte
         * entries plus padded values; two children with padded sizes 4 and 8 give 24 + 12 + 6 =
         * 42.
         */
        private final long dataSize;

        public SubIfdEntry(ResourceBlock[] children, int id) {
            super(id);
            this.children = children;

            // only the children that writeValues writes are counted
            long entryCount = 0L;
            for (ResourceBlock child : this.children) {
                if (child == null || !child.isValid() || TypeUtils.isInstance(child, NoWriteRecord.class)) {
                    continue;
                }
                count++;
                entryCount = TypeUtils.castToLong(TypeUtils.castToLong(entryCount, 10) + 12L + TypeUtils.castToLong(child.getPaddedDataSize(), 10), 10);
            }

            // a non-empty block also counts 6 more bytes: the 2-byte count and the 4-byte next offset
            dataSize = (this.children.length > 0) ? TypeUtils.castToLong(TypeUtils.castToLong(entryCount, 10) + 6L, 10) : entryCount;
        }

        @Override
        public long getCount() {
            // One value, which writeOffset writes as the 4-byte offset of the nested directory.
            return 1L;
        }

        @Override
        public int getType() {
            return 4;
        }

        @Override
        public long getDataSize() {
            return dataSize;
        }

        @Override
        public Object getValue() {
            // The nested directory has no single value object, so reading, setting, writing at a
            // cache offset and cloning all throw.
            throw new UnsupportedFeatureException();
        }

        @Override
        public void setValue(Object value) {
            throw new UnsupportedFeatureException();
        }

        /**
         * Writes the value record.
         *
         * @param output The output stream.
         * @return The padded data size.
         */
        @Override
        public long writeValue(ByteSource output) {
            output.writeUShort(TypeUtils.castToInt(count, 9));

            // Child values start after the nested entries and the 4-byte next offset: from
            // position 200 with 3 children they begin at 200 + 36 + 4 = 240.
            long position = TypeUtils.castToLong(TypeUtils.castToLong(TypeUtils.castToLong(TypeUtils.castToLong(output.getPosition(), 11), 10)
                    + TypeUtils.castToLong(TypeUtils.castToLong(12, 9) * TypeUtils.castToLong(TypeUtils.castToLong(count, 9), 10), 10), 10) + 4L, 10);
            writeValues(output, children, position);
            // The 4-byte zero next offset counted in dataSize.
            output.writeUInt(0L);
            // pad each child value to 4 bytes
            padValues(output, children);

            long offset = getPaddedDataSize();
            // Fills the gap between dataSize and the padded size, so the bytes written reach the
            // size that writeValues set aside for this entry in the parent.
            long padding = TypeUtils.castToLong(TypeUtils.castToLong(offset, 10) - TypeUtils.castToLong(dataSize, 10), 10);

            if (TypeUtils.castToLong(padding, 10) > 0L) {
                output.write(new byte[(int) TypeUtils.castToLong(padding, 10)]);
            }

            return offset;
        }

        @Override
        protected void writeValueAt(ByteSource output, long cacheOffset) {
            throw new UnsupportedFeatureException();
        }

        @Override
        protected void writeOffset(ByteSource output, long dataOffset) {
            output.writeUInt(dataOffset);
        }

        @Override
        protected ResourceBlock cloneEntry() {
            throw new UnsupportedFeatureException();
        }
    }
}
