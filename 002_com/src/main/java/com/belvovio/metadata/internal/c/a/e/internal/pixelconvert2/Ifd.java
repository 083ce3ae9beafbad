/*
 * Lays out one TIFF image file directory (IFD) and writes it to a TiffStream, with Exif and GPS
 * entries nested as sub-directories. The constructor builds a sorted entry list, and getByteLength
 * gives the bytes to reserve for the entry table. writeTo then writes the count, one record per
 * entry whose out-of-line values start at a 4-byte-aligned offset, and the next-IFD offset, then
 * seeks to that offset to write the values. SubIfd reuses the same writeValues/padValues pair to
 * write a nested directory as one entry's out-of-line data. The static writeHeader writes the file
 * header before the first directory.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert2;

import com.belvovio.metadata.internal.imaging.common.engine.internal.helpers.NumberUtil;
import com.belvovio.metadata.internal.imaging.common.engine.internal.tiffio.BigEndianTiffStream;
import com.belvovio.metadata.internal.imaging.common.engine.internal.tiffio.TiffStream;
import com.belvovio.metadata.internal.tiff.options.TiffOptions;
import com.belvovio.metadata.internal.imaging.common.engine.internal.tiffvalues.TiffRawValue;
import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.imaging.common.engine.system.collections.generic.List2;
import com.belvovio.metadata.internal.imaging.common.engine.system.exceptions.NotSupportedException;

public class Ifd {
    /**
     * Entries in write order: sorted once by the constructor, and replaceEntries only swaps items
     * in place, so the order set there is kept.
     */
    private final List2<IfdEntry> entries;

    /**
     * Null or empty Exif/GPS arrays add no sub-IFD entry, but any ExifIfd or GpsIfd entries in the
     * main array are still removed.
     */
    public Ifd(IfdEntry[] entries, IfdEntry[] exifEntries, IfdEntry[] gpsEntries) {
        this.entries = new List2<IfdEntry>(SystemArray.toEnumerable(entries));

        // Drop existing ExifIfd (34665) and GpsIfd (34853) entries; they are rebuilt from the given sub-IFD entries
        for (IfdEntry entry : entries) {
            // The loop walks the argument array and removes from the list copy, so the collection
            // being changed is not the one iterated.
            if (NumberUtil.castToUInt16(Integer.valueOf(entry.getTagId()), 8) == 34665
                    || NumberUtil.castToUInt16(Integer.valueOf(entry.getTagId()), 8) == 34853) {
                this.entries.removeItem(entry);
            }
        }
        if (exifEntries != null && exifEntries.length > 0) {
            this.entries.addItem(new SubIfd(exifEntries, NumberUtil.castToUInt16(Integer.valueOf(34665), 9)));
        }
        if (gpsEntries != null && gpsEntries.length > 0) {
            this.entries.addItem(new SubIfd(gpsEntries, NumberUtil.castToUInt16(Integer.valueOf(34853), 9)));
        }

        // Sort entries
        this.entries.sort();
    }

    /**
     * Uses TiffOptions.countTags over the current entries; getByteLength and the count written by
     * writeTo both use it, so the reserved space and the written count agree.
     */
    public int getSize() {
        return TiffOptions.countTags(this.entries.toArray(new IfdEntry[0]));
    }

    /**
     * The first-IFD offset is the position after the 2-byte order mark, the 2-byte version and the
     * 4-byte offset field. A stream at 0, as TiffImage.writeFrames leaves it, gives 8, where
     * TiffFrame.writeFrame starts the first IFD.
     */
    public static void writeHeader(TiffStream stream) {
        // Order: Intel ("II") unless the stream is big-endian ("MM")
        int byteOrder = 18761;
        if (NumberUtil.isInstance(stream, BigEndianTiffStream.class))
            byteOrder = 19789;

        stream.writeInt16((short) byteOrder);

        // version
        stream.writeInt16((short) 42);

        // Offset to the first IFD
        stream.writeUInt32(NumberUtil.castToUInt32(Long.valueOf(NumberUtil.castToUInt32(Long.valueOf(NumberUtil.castToUInt32(Long.valueOf(stream.getPosition()),
                11)), 10) + 4L), 10));
    }

    /**
     * Each new entry replaces only the first entry with the same tag, and one with no match is
     * dropped rather than added. TiffFrame uses this to swap placeholder strip tags for real ones
     * without changing the entry count or the reserved size.
     */
    public void replaceEntries(IfdEntry[] entries) {
        for (IfdEntry newEntry : entries) {
            for (int i = 0; i < this.entries.size(); i++) {
                if (NumberUtil.castToUInt16(Integer.valueOf(this.entries.get_Item(i).getTagId()), 8)
                        == NumberUtil.castToUInt16(Integer.valueOf(newEntry.getTagId()), 8)) {
                    this.entries.set_Item(i, newEntry);
                    break;
                }
            }
        }
    }

    /**
     * Returns 12 bytes per entry, plus 2 for the count and 4 for the next-IFD offset; 10 entries
     * give 10*12+2+4 = 126 bytes.
     */
    public long getByteLength() {
        return NumberUtil.castToUInt32(getSize() * 12 + 2 + 4L, 11);
    }

    /**
     * The entry table goes at the current stream position, and out-of-line values go at
     * currentOffset rounded up to a multiple of 4. lastIfd writes 0 as the next-IFD offset, which
     * ends the chain.
     */
    public void writeTo(TiffStream stream, long currentOffset, boolean lastIfd) {
        // Align current offset (we should write Ifd on 4 byte boundary)
        long padding = 4L - NumberUtil.castToUInt32(NumberUtil.castToUInt32(currentOffset, 10) % 4L, 10);
        // A padding of 4 means already aligned: 1000 gives 4 - 0 = 4 and stays put, while 1001
        // gives 4 - 1 = 3 and moves to 1004.
        if (NumberUtil.castToUInt32(Long.valueOf(padding), 10) != 4L) {
            currentOffset = NumberUtil.castToUInt32(NumberUtil.castToUInt32(currentOffset, 10) + NumberUtil.castToUInt32(padding, 10), 10);
        }

        // Write Ifd entries count
        stream.writeUInt16(NumberUtil.castToUInt16(Integer.valueOf(getSize()), 9));

        // writeValues and padValues must walk the same array in the same order, so that each
        // record's offset matches where its data is later written.
        IfdEntry[] entries = this.entries.toArray(new IfdEntry[0]);

        // Write entries; their out of line values start at the aligned offset
        long nextIfdOffset = writeValues(stream, entries, currentOffset);

        // Offset to the next Ifd
        stream.writeUInt32(lastIfd ? 0L : nextIfdOffset);

        // Out-of-line data can only be written after all records are out, because each record
        // needs its value's offset; this jumps from the end of the table to the aligned value
        // area.
        stream.seek(NumberUtil.castToInt64(Long.valueOf(currentOffset), 10), 0);

        // Write out of line values
        padValues(stream, entries);
    }

    /**
     * Writes each kept entry's record with the running offset as its value location, then advances
     * that offset by the entry's total size. The return value is the first offset past all values,
     * which writeTo uses as the next-IFD offset.
     */
    private static long writeValues(TiffStream stream, IfdEntry[] entries, long offset) {
        for (IfdEntry entry : entries) {
            // Skip empty, invalid and raw entries
            if (entry != null && entry.isValid() && !NumberUtil.isInstance(entry, TiffRawValue.class)) {
                entry.writeEntry(stream, offset);
                // For example, offset 1004 and entries with total sizes 16 and 0 give offsets 1004
                // and 1020, and 1020 is returned.
                offset = NumberUtil.castToUInt32(NumberUtil.castToUInt32(offset, 10) + NumberUtil.castToUInt32(entry.getTotalSize(), 10), 10);
            }
        }

        return offset;
    }

    // Writes the out of line values, padding each to a 4 byte boundary
    private static void padValues(TiffStream stream, IfdEntry[] entries) {
        for (IfdEntry entry : entries) {
            if (entry != null && entry.isValid() && !NumberUtil.isInstance(entry, TiffRawValue.class)) {
                // Pads by the byte count writeData returns: 6 bytes gives 6 % 4 = 2 and 2 zero
                // bytes, while 8 bytes gives 4 and no padding.
                long padding = 4L - NumberUtil.castToUInt32(NumberUtil.castToUInt32(entry.writeData(stream), 10) % 4L, 10);
                if (NumberUtil.castToUInt32(Long.valueOf(padding), 10) != 4L) {
                    stream.writeBytes(new byte[(int) NumberUtil.castToUInt32(Long.valueOf(padding), 10)]);
                }
            }
        }
    }

    /**
     * An entry whose out-of-line data is a whole nested directory: child count, child records, a
     * zero next-IFD offset, then the child values. Its own record holds only the offset of that
     * directory.
     */
    private static class SubIfd extends IfdEntry {
        private final IfdEntry[] children;
        private int count;
        private final long dataSize;

        /**
         * For two kept children with total sizes 0 and 8, dataSize is (12+0) + (12+8) + 6 = 38.
         */
        public SubIfd(IfdEntry[] children, int tag) {
            super(tag);

            this.children = children;

            // 12 bytes per written child entry plus each written child's out of line size, with 6
            // more bytes added (the count and the next IFD offset) when there are children.
            long dataSize = 0L;
            for (IfdEntry child : this.children) {
                if (child == null || !child.isValid() || NumberUtil.isInstance(child, TiffRawValue.class)) {
                    continue;
                }
                // count includes only children that writeValues will write, so the count written
                // in writeData matches the records that follow.
                count++;
                dataSize = NumberUtil.castToUInt32(NumberUtil.castToUInt32(dataSize, 10) + 12L + NumberUtil.castToUInt32(child.getTotalSize(), 10), 10);
            }
            // The 6 bytes depend on the array length, not on count, so an array holding only
            // skipped children still adds them.
            if (this.children.length > 0) {
                dataSize = NumberUtil.castToUInt32(NumberUtil.castToUInt32(dataSize, 10) + 6L, 10);
            }

            this.dataSize = dataSize;
        }

        @Override
        public long getCount() {
            // The value field holds one offset, which writeOffset writes as the sub-directory
            // location.
            return 1L;
        }

        @Override
        public int getDataType() {
            return 4;
        }

        @Override
        public long getDataSize() {
            return this.dataSize;
        }

        @Override
        public Object getValue() {
            throw new NotSupportedException();
        }

        @Override
        public void setValue(Object value) {
            throw new NotSupportedException();
        }

        @Override
        public long writeData(TiffStream stream) {
            // Children count
            stream.writeUInt16(NumberUtil.castToUInt16(Integer.valueOf(this.count), 9));

            // Child values start right after the count, the 12 byte child entries and the 4 zero
            // bytes written below.
            long ownValuesOffset = NumberUtil.castToUInt32(NumberUtil.castToUInt32(NumberUtil.castToUInt32(NumberUtil.castToUInt32(stream.getPosition(),
                    11), 10)
                    + NumberUtil.castToUInt32(NumberUtil.castToUInt32(12, 9)
                    * NumberUtil.castToUInt32(NumberUtil.castToUInt32(this.count, 9), 10), 10), 10) + 4L, 10);
            // For example, if the stream is at 2002 after the count and count is 3, values start
            // at 2002 + 36 + 4 = 2042.
            writeValues(stream, this.children, ownValuesOffset);

            // The zero next IFD offset after the child entries
            stream.writeUInt32(0L);

            // Uses the same children array and filter as writeValues, so each value lands at the
            // offset its record was given.
            padValues(stream, this.children);

            long totalWritten = getTotalSize();
            // Zero-fills from dataSize up to getTotalSize, so the bytes written equal the size the
            // parent writeValues added for this entry.
            long padding = NumberUtil.castToUInt32(NumberUtil.castToUInt32(totalWritten, 10) - NumberUtil.castToUInt32(this.dataSize, 10), 10);
            if (NumberUtil.castToUInt32(padding, 10) > 0L) {
                stream.writeBytes(new byte[(int) NumberUtil.castToUInt32(Long.valueOf(padding), 10)]);
            }

            return totalWritten;
        }

        @Override
        protected void writeValue(TiffStream stream, long valueOffset) {
            throw new NotSupportedException();
        }

        @Override
        protected void writeOffset(TiffStream stream, long offset) {
            stream.writeUInt32(offset);
        }

        @Override
        protected IfdEntry createCopy() {
            throw new NotSupportedException();
        }
    }
}
