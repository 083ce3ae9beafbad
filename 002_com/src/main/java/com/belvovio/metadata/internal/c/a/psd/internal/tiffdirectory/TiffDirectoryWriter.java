/*
 * Lays out a TIFF image file directory (IFD). The constructor gathers the base tags, drops any
 * that carry ids 34665, 34853 or 700, adds the Exif and GPS arrays back as nested SubDirectoryTag
 * entries along with any extra tags, and sorts the list. write then emits the entry count, the
 * 12-byte entries pointing into a data area at a 4-byte-aligned offset, and the next-directory
 * offset. It then moves to that area and writes each tag's padded data. writeTagData and
 * writePadding use one filter, so the offsets handed out in the first pass match the bytes laid
 * down in the second. writeHeader is separate and comes before the first directory.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tiffdirectory;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.tiff.TiffTag;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.imageoptions.TiffUtils;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.runtime.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.c.a.psd.internal.tagvalues.UndefinedEntry;
import com.belvovio.metadata.internal.c.a.psd.internal.tiffio.TiffDataWriter;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataWriter;

public class TiffDirectoryWriter {
    /**
     * Tags of this directory, sorted once in the constructor; replaceEntries swaps items in place
     * and leaves the order alone.
     */
    private final com.belvovio.metadata.internal.thirdparty.imaging.psd.system.collections.Generic.GenericList<TiffTag> entries;

    public TiffDirectoryWriter(TiffTag[] baseTags, TiffTag[] exifTags, TiffTag[] gpsTags, TiffTag[] additionals) {
        entries = new com.belvovio.metadata.internal.thirdparty.imaging.psd.system.collections.Generic.GenericList<>(
            SystemArray.asList(baseTags));

        // Exif IFD, GPS IFD and XMP tags are dropped here; the sub directories are added again below.
        for (TiffTag tag : baseTags) {
            // Only the low 16 bits of each id are compared, as in replaceEntries. Removal loops
            // over the baseTags array rather than the list, so the list can change while the loop
            // runs.
            if ((tag.getId() & 0xFFFF) == 34665
                || (tag.getId() & 0xFFFF) == 34853
                || (tag.getId() & 0xFFFF) == 700) {
                entries.removeItem(tag);
            }
        }

        if (exifTags != null && exifTags.length > 0) {
            // The sub-directory is written inline as this entry's data, and the entry value is its
            // offset.
            entries.addItem(new SubDirectoryTag(exifTags, 34665));
        }

        if (gpsTags != null && gpsTags.length > 0) {
            entries.addItem(new SubDirectoryTag(gpsTags, 34853));
        }

        // Extra tags go in as given, without the id filter that is applied to the base tags.
        if (additionals != null && additionals.length > 0) {
            for (TiffTag tag : additionals) {
                entries.addItem(tag);
            }
        }

        // Sorting comes after all additions, so the SubDirectoryTag entries take their place by id
        // among the base tags.
        entries.sort();
    }

    /**
     * Writes the 8-byte header at the writer's current position. The byte order depends only on
     * whether the writer is a TiffDataWriter. The first-directory offset points just past itself,
     * so a header written at 0 points to 8.
     */
    public static void writeHeader(DataWriter writer) {
        // "MM" (big-endian) or "II" (little-endian) byte order mark
        int order = TypeUtils.isInstanceOf(writer, TiffDataWriter.class)
            ? 19789
            : 18761;
        
        writer.writeSShort((short) order);
        writer.writeSShort((short) 42);
        writer.writeULong((writer.getPosition() + 4) & 0xFFFFFFFFL);
    }

    /**
     * First pass: each writable tag's writeValue gets the offset where that tag's data will go,
     * and the offset then grows by the tag's aligned size. For example, a start of 200 with
     * aligned sizes 8 and 12 returns 220, the end of the data area. Null, invalid and
     * UndefinedEntry tags are skipped.
     */
    private static long writeTagData(DataWriter writer, TiffTag[] tags, long offset) {
        for (TiffTag tag : tags) {
            if (tag != null && tag.isValid() && !TypeUtils.isInstanceOf(tag, UndefinedEntry.class)) {
                tag.writeValue(writer, offset);
                offset += tag.getAlignedDataSize() & 0xFFFFFFFFL;
            }
        }

        return offset;
    }

    // Writes the data of each tag, padded to a 4-byte boundary.
    private static void writePadding(DataWriter writer, TiffTag[] tags) {
        for (TiffTag tag : tags) {
            if (tag != null && tag.isValid() && !TypeUtils.isInstanceOf(tag, UndefinedEntry.class)) {
                // For example, 5 bytes written gives 4 - 1 = 3 zero bytes. 8 bytes gives 4, which
                // means the data is already aligned and nothing is added.
                long toWrite = 4 - tag.writeTo(writer) % 4;
                if (toWrite != 4) {
                    byte[] emptyData = new byte[(int) toWrite];
                    writer.write(emptyData);
                }
            }
        }
    }

    /**
     * The number comes from TiffUtils.countTags; write and getIfdSize use it as the entry count.
     */
    public int getTotalDataSize() {
        return TiffUtils.countTags(entries.toArray(new TiffTag[0]));
    }

    /**
     * For each given tag, replaces the first held tag with the same low-16-bit id. A tag with no
     * match is ignored, not added. The list is not re-sorted, and the order still holds because
     * the id is unchanged.
     */
    public void replaceEntries(TiffTag[] entries) {
        for (TiffTag entry : entries) {
            int n = this.entries.size();
            for (int i = 0; i < n; i++) {
                if ((this.entries.get_Item(i).getId() & 0xFFFF) == (entry.getId() & 0xFFFF)) {
                    this.entries.set_Item(i, entry);
                    break;
                }
            }
        }
    }

    /**
     * Covers only the directory block: a 2-byte count, 12 bytes per entry and a 4-byte next
     * offset, so 10 tags give 126 bytes. Tag data is not included.
     */
    public long getIfdSize() {
        return getTotalDataSize() * 12L + 2 + 4;
    }

    /**
     * Entries are written at the writer's current position, while their data goes to offset
     * rounded up to a multiple of 4; for example, 13 becomes 16. The next-directory offset is 0
     * when last, otherwise the end of this directory's data area.
     */
    public void write(DataWriter writer, long offset, boolean last) {
        long toWrite = 4 - offset % 4;
        if (toWrite != 4) {
            offset += toWrite;
        }

        writer.writeUShort(getTotalDataSize() & 0xFFFF);
        TiffTag[] entriesArray = entries.toArray(new TiffTag[0]);
        long nextOffset = writeTagData(writer, entriesArray, offset);
        writer.writeULong(last ? 0 : nextOffset & 0xFFFFFFFFL);
        // Moves to the aligned data start, so the second pass writes each tag's data where the
        // first pass said it would be.
        writer.setPosition(offset);

        writePadding(writer, entriesArray);
    }

    /**
     * A write-only tag that stands for a nested directory. Its entry holds one 4-byte offset (type
     * 4, count 1), and its data is a complete directory followed by the nested tags' own data.
     * getValue, setValue, loadValue and duplicate all throw UnsupportedFeatureException.
     */
    private static class SubDirectoryTag extends TiffTag {
        private final TiffTag[] subDirectories;
        /**
         * Number of writable nested tags, counted in the constructor and written as the nested
         * directory's count.
         */
        private long entryCount;
        private final long dataSize;

        public SubDirectoryTag(TiffTag[] subDirectories, int tagId) {
            super(tagId);
            this.subDirectories = subDirectories;

            // Uses the same filter as writeTagData, so this count matches the entries writeTo
            // emits. Every sum is masked to 32 bits.
            long size = 0;
            for (TiffTag tag : this.subDirectories) {
                if (tag != null && tag.isValid() && !TypeUtils.isInstanceOf(tag, UndefinedEntry.class)) {
                    size = (size & 0xFFFFFFFFL) + (tag.getAlignedDataSize() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                    entryCount++;
                }
            }

            // Adds 12 bytes per entry and then 6 more bytes (the 2-byte count and the 4-byte next
            // offset) when non-empty; 2 tags with 8 bytes of data give 8 + 24 + 6 = 38.
            size = (size & 0xFFFFFFFFL) + (12L * (entryCount & 0xFFFFFFFFL) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            // If no nested tag is writable, size stays 0 and the 6 bytes are not added.
            if ((size & 0xFFFFFFFFL) > 0) {
                size = (size & 0xFFFFFFFFL) + 6 & 0xFFFFFFFFL;
            }

            dataSize = size;
        }

        @Override
        public long getCount() {
            return 1;
        }

        @Override
        public int getTagType() {
            return 4;
        }

        @Override
        public long getDataSize() {
            return dataSize;
        }

        @Override
        protected void writeOffset(DataWriter writer, long offset) {
            writer.writeULong(offset & 0xFFFFFFFFL);
        }

        @Override
        public Object getValue() {
            throw new UnsupportedFeatureException();
        }

        @Override
        public void setValue(Object value) {
            throw new UnsupportedFeatureException();
        }

        @Override
        public long writeTo(DataWriter writer) {
            // Written as 16 bits, so only the low 16 bits of entryCount appear in the output.
            writer.writeUShort((int) (entryCount & 0xFFFFFFFFL));
            long offset = writer.getPosition();
            // Nested tag data starts after the 2-byte count, all 12-byte entries and the 4-byte
            // next offset.
            offset = offset + (12L * (entryCount & 0xFFFFFFFFL) & 0xFFFFFFFFL) + 4;
            writeTagData(writer, subDirectories, offset);
            // The 4-byte zero next offset counted in dataSize.
            writer.writeULong(0L);
            writePadding(writer, subDirectories);

            // When getAlignedDataSize exceeds dataSize, the gap is filled with zeros. That makes
            // the bytes written equal the returned size, the same size the outer writeTagData used
            // to advance its offset.
            long result = getAlignedDataSize() & 0xFFFFFFFFL;
            long emptyTailLength = result - (dataSize & 0xFFFFFFFFL);
            if (emptyTailLength > 0) {
                writer.write(new byte[(int) emptyTailLength]);
            }

            return result;
        }

        @Override
        protected void loadValue(DataReader reader, long offset, long count) {
            throw new UnsupportedFeatureException();
        }

        @Override
        protected TiffTag duplicate() {
            throw new UnsupportedFeatureException();
        }
    }
}
