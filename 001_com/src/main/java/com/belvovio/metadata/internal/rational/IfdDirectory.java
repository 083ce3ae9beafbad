/*
 * Builds and writes a TIFF image file directory: a sorted entry list, optionally extended with
 * Exif and GPS sub-directories that are written as nested directories inside an entry's data area.
 * The constructor assembles the list, writeHeader emits the file header, and write emits the entry
 * count, each entry's record, the next-directory offset, then seeks to the data area and writes
 * each entry's data. writeDataValues and writePadding walk the same entries with the same filter,
 * so the offset each record gets is where its data lands; SubDirectoryEntry reuses both for its
 * nested directory.
 */
package com.belvovio.metadata.internal.rational;

import com.belvovio.metadata.internal.thirdparty.vendor.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.internal.io.BigEndianWriter;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.internal.io.TiffStreamWriter;
import com.belvovio.metadata.internal.core.api.imaging.internal.tifftags.ReservedEntry;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.internal.utils.SizeCalculator;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.system.collections.Generic.List;

public class IfdDirectory {
    /**
     * Matches what writeHeader emits: two 16-bit fields plus one 32-bit offset, 2 + 2 + 4 = 8
     * bytes.
     */
    public static final int HEADER_SIZE = 8;
    private static final int EXIF_IFD_POINTER = 34665;
    private static final int GPS_IFD_POINTER = 34853;
    /**
     * Sorted once in the constructor; replaceEntries later swaps items in place, so positions stay
     * fixed.
     */
    private final List<IfdEntry> entries;

    public IfdDirectory(IfdEntry[] entries, IfdEntry[] exifEntries, IfdEntry[] gpsEntries) {
        this.entries = new List(SystemArray.asGenericList(entries));
        // existing sub-directory pointers are replaced by ones built from the given exif and gps entries
        for (IfdEntry ifdEntry : entries) {
            if (TypeConverter.toUInt16(Integer.valueOf(ifdEntry.getTagId()), 8) == EXIF_IFD_POINTER || TypeConverter.toUInt16(Integer.valueOf(ifdEntry.getTagId()), 8) == GPS_IFD_POINTER) {
                this.entries.removeItem(ifdEntry);
            }
        }
        // A null or empty array adds no sub-directory, so any pointer removed above is dropped
        // entirely.
        if (exifEntries != null && exifEntries.length > 0) {
            this.entries.addItem(new SubDirectoryEntry(exifEntries, TypeConverter.toUInt16(Integer.valueOf(EXIF_IFD_POINTER), 9)));
        }
        if (gpsEntries != null && gpsEntries.length > 0) {
            this.entries.addItem(new SubDirectoryEntry(gpsEntries, TypeConverter.toUInt16(Integer.valueOf(GPS_IFD_POINTER), 9)));
        }
        // Sorting after the additions places the new sub-directory pointers among the other
        // entries instead of at the end.
        this.entries.sort();
    }

    public int getEntryCount() {
        // Both the count written by write and the size from getLength come from this, not from the
        // list size.
        return SizeCalculator.countEntries(this.entries.toArray(new IfdEntry[0]));
    }

    public static void writeHeader(TiffStreamWriter tiffStreamWriter) {
        // byte order mark: "II" (little-endian) or "MM" (big-endian)
        int i = 18761;
        if (TypeConverter.isInstanceOf(tiffStreamWriter, BigEndianWriter.class)) {
            i = 19789;
        }
        tiffStreamWriter.writeInt16((short) i);
        tiffStreamWriter.writeInt16((short) 42);
        // offset of the first directory, directly after this field
        tiffStreamWriter.writeUInt32(TypeConverter.toUInt32(Long.valueOf(TypeConverter.toUInt32(Long.valueOf(TypeConverter.toUInt32(Long.valueOf(tiffStreamWriter.getPosition()), 11)), 10) + 4), 10));
    }

    /**
     * Each given entry replaces only the first entry with the same tag id; one whose tag is absent
     * is ignored, not added, so the count never changes.
     */
    public void replaceEntries(IfdEntry[] ifdEntries) {
        for (IfdEntry ifdEntry : ifdEntries) {
            int i = 0;
            int size = this.entries.size();
            while (true) {
                if (i >= size) {
                    break;
                }
                if (this.entries.get_Item(i).getTagId() != ifdEntry.getTagId()) {
                    i++;
                } else {
                    this.entries.set_Item(i, ifdEntry);
                    break;
                }
            }
        }
    }

    public long getLength() {
        // Addition binds before the mask: 5 entries give 5 * 12 + 2 + 4 = 66 bytes.
        return getEntryCount() * 12 + 2 + 4L & 0xffffffffL;
    }

    public void write(TiffStreamWriter tiffStreamWriter, long dataOffset, boolean isLast) {
        // align the data area to a 4-byte boundary
        long padding = 4 - TypeConverter.toUInt32(Long.valueOf(TypeConverter.toUInt32(Long.valueOf(dataOffset), 10) % 4), 10);
        if (TypeConverter.toUInt32(Long.valueOf(padding), 10) != 4) {
            dataOffset = TypeConverter.toUInt32(Long.valueOf(TypeConverter.toUInt32(Long.valueOf(dataOffset), 10) + TypeConverter.toUInt32(Long.valueOf(padding), 10)), 10);
        }
        tiffStreamWriter.writeUInt16(TypeConverter.toUInt16(Integer.valueOf(getEntryCount()), 9));
        IfdEntry[] ifdEntries = this.entries.toArray(new IfdEntry[0]);
        // The returned value is the offset just past the last entry's data, used as the
        // next-directory offset unless isLast is set, which writes 0.
        long nextOffset = writeDataValues(tiffStreamWriter, ifdEntries, dataOffset);
        tiffStreamWriter.writeUInt32(isLast ? 0L : nextOffset);
        // The data is written at the aligned offset the records were given, not at the current
        // position after the offset field.
        tiffStreamWriter.seek(dataOffset & 4294967295L, 0);
        writePadding(tiffStreamWriter, ifdEntries);
    }

    private static long writeDataValues(TiffStreamWriter tiffStreamWriter, IfdEntry[] ifdEntries, long offset) {
        for (IfdEntry ifdEntry : ifdEntries) {
            // This filter (non-null, writable, not a ReservedEntry) must match writePadding and
            // SubDirectoryEntry's count, or records and data fall out of step.
            if (ifdEntry != null && ifdEntry.isWritable() && !TypeConverter.isInstanceOf(ifdEntry, ReservedEntry.class)) {
                ifdEntry.writeEntry(tiffStreamWriter, offset);
                // Example: starting at 68 with data sizes 8 and 20, the records point to 68 and 76
                // and 96 is returned.
                offset = TypeConverter.toUInt32(Long.valueOf(TypeConverter.toUInt32(Long.valueOf(offset), 10) + TypeConverter.toUInt32(Long.valueOf(ifdEntry.getDataSize()), 10)), 10);
            }
        }
        return offset;
    }

    // Writes the data of each entry, padded to a 4-byte boundary.
    private static void writePadding(TiffStreamWriter tiffStreamWriter, IfdEntry[] ifdEntries) {
        for (IfdEntry ifdEntry : ifdEntries) {
            if (ifdEntry != null && ifdEntry.isWritable() && !TypeConverter.isInstanceOf(ifdEntry, ReservedEntry.class)) {
                // Uses the byte count returned by writeTo: 5 bytes give padding 3, while 8 bytes
                // give 4, so nothing is added.
                long padding = 4 - TypeConverter.toUInt32(Long.valueOf(TypeConverter.toUInt32(Long.valueOf(ifdEntry.writeTo(tiffStreamWriter)), 10) % 4), 10);
                if (TypeConverter.toUInt32(Long.valueOf(padding), 10) != 4) {
                    tiffStreamWriter.write(new byte[(int) TypeConverter.toUInt32(Long.valueOf(padding), 10)]);
                }
            }
        }
    }

    /**
     * Its data is a complete nested directory; value access, writeDataAt and copy throw
     * NotImplementedException, so it serves only for writing through writeTo and writeOffset.
     */
    private static class SubDirectoryEntry extends IfdEntry {
        private final IfdEntry[] subEntries;
        /**
         * Number of sub-entries passing the write filter; written as the nested directory's entry
         * count.
         */
        private int count;
        private final long dataLength;

        public SubDirectoryEntry(IfdEntry[] ifdEntries, int tagId) {
            super(tagId);
            this.subEntries = ifdEntries;
            // A sub-directory needs 12 bytes per written entry plus each written entry's data; the
            // extra 6 added below are the 2-byte count and the 4-byte next-directory offset.
            long length = 0L;
            for (IfdEntry ifdEntry : this.subEntries) {
                if (ifdEntry == null || !ifdEntry.isWritable() || TypeConverter.isInstanceOf(ifdEntry, ReservedEntry.class)) {
                    continue;
                }
                count++;
                // Example: two writable entries with data sizes 4 and 10 give 12 + 4 + 12 + 10 =
                // 38, and 44 after the step below.
                length = TypeConverter.toUInt32(Long.valueOf(TypeConverter.toUInt32(Long.valueOf(length), 10) + 12 + TypeConverter.toUInt32(Long.valueOf(ifdEntry.getDataSize()), 10)), 10);
            }
            // An empty array leaves the length at 0.
            if (this.subEntries.length > 0) {
                length = TypeConverter.toUInt32(Long.valueOf(TypeConverter.toUInt32(Long.valueOf(length), 10) + 6), 10);
            }
            this.dataLength = length;
        }

        @Override
        public long getCount() {
            return 1L;
        }

        @Override
        public int getType() {
            return 4;
        }

        @Override
        public long getLength() {
            return this.dataLength;
        }

        @Override
        public Object getValue() {
            throw new NotImplementedException();
        }

        @Override
        public void setValue(Object obj) {
            throw new NotImplementedException();
        }

        @Override
        public long writeTo(TiffStreamWriter tiffStreamWriter) {
            tiffStreamWriter.writeUInt16(TypeConverter.toUInt16(Integer.valueOf(this.count), 9));
            // Data begins after the 2-byte count, 12 bytes per entry and the 4-byte next-directory
            // offset: with the writer at 100 and 3 entries, that is 100 + 36 + 4 = 140.
            long dataOffset = TypeConverter.toUInt32(Long.valueOf(TypeConverter.toUInt32(Long.valueOf(TypeConverter.toUInt32(Long.valueOf(TypeConverter.toUInt32(Long.valueOf(tiffStreamWriter.getPosition()), 11)), 10) + TypeConverter.toUInt32(Long.valueOf(TypeConverter.toUInt32(Integer.valueOf(12), 9) * TypeConverter.toUInt32(Long.valueOf(TypeConverter.toUInt32(Integer.valueOf(this.count), 9)), 10)), 10)), 10) + 4), 10);
            // The nested records get offsets from dataOffset, which assumes the parent has already
            // seeked to this entry's data position.
            IfdDirectory.writeDataValues(tiffStreamWriter, this.subEntries, dataOffset);
            // The 4-byte next-directory offset.
            tiffStreamWriter.writeUInt32(0L);
            // After the next-directory offset the writer sits exactly at dataOffset, so the nested
            // data lands where its records point.
            IfdDirectory.writePadding(tiffStreamWriter, this.subEntries);
            long dataSize = getDataSize();
            // Any excess of the base data size over the computed length is zero-filled, so the
            // bytes written match what the parent reserved.
            long remaining = TypeConverter.toUInt32(Long.valueOf(TypeConverter.toUInt32(Long.valueOf(dataSize), 10) - TypeConverter.toUInt32(Long.valueOf(this.dataLength), 10)), 10);
            if (TypeConverter.toUInt32(Long.valueOf(remaining), 10) > 0) {
                tiffStreamWriter.write(new byte[(int) TypeConverter.toUInt32(Long.valueOf(remaining), 10)]);
            }
            // The parent's writePadding uses this value to align the following entry to four
            // bytes.
            return dataSize;
        }

        @Override // com.belvovio.metadata.internal.rational.IfdEntry
        protected void writeDataAt(TiffStreamWriter tiffStreamWriter, long offset) {
            throw new NotImplementedException();
        }

        @Override // com.belvovio.metadata.internal.rational.IfdEntry
        protected void writeOffset(TiffStreamWriter tiffStreamWriter, long offset) {
            // The parent record holds the offset where writeTo will place the nested directory.
            tiffStreamWriter.writeUInt32(offset);
        }

        @Override // com.belvovio.metadata.internal.rational.IfdEntry
        protected IfdEntry copy() {
            throw new NotImplementedException();
        }
    }
}
