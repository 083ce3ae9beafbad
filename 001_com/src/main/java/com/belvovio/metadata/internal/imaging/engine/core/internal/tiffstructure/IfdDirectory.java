/*
 * Builds a TIFF image file directory from the main, Exif, GPS and extra root entries, wrapping the
 * Exif and GPS sets as nested directories, and then writes it. write emits the count, the entry
 * records and the next-directory offset, followed by the out-of-line data. Offsets are handed out
 * in one pass and data written in a second pass over the same array with the same filter, so each
 * offset matches where its data lands.
 */
package com.belvovio.metadata.internal.imaging.engine.core.internal.tiffstructure;

import com.belvovio.metadata.internal.imaging.engine.core.internal.collections.BarcodeList;
import com.belvovio.metadata.internal.imaging.engine.core.internal.entrytypes.ExcludedEntry;
import com.belvovio.metadata.internal.imaging.engine.core.internal.errors.NotSupportedException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.io.BigEndianBinaryStreamWriter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.io.BinaryStreamReader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.io.BinaryStreamWriter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.query.Sequences;
import com.belvovio.metadata.internal.imaging.engine.core.internal.runtime.BitMath;
import com.belvovio.metadata.internal.imaging.engine.core.internal.system.ArrayHelper;

public class IfdDirectory {
    private final BarcodeList<IfdEntry> entries;

    public IfdDirectory(IfdEntry[] entries, IfdEntry[] exifEntries, IfdEntry[] gpsEntries, IfdEntry[] rootEntries) {
        this.entries = new BarcodeList<IfdEntry>(ArrayHelper.toEnumerable(entries));
        for (IfdEntry entry : entries) {
            // Tags 34665 and 34853 are dropped so that they appear only as the sub-directory
            // entries built below; tag 700 is dropped as well. The loop walks the input array, so
            // removing items from the list does not disturb it.
            switch ((int)(entry.getTag() & 0xffff)) {
                case 34665:
                case 34853:
                case 700:
                    this.entries.removeItem(entry);
                    break;
            }
        }
        if (exifEntries != null && exifEntries.length > 0) {
            this.entries.addItem(new SubDirectoryEntry(exifEntries, 34665));
        }
        if (gpsEntries != null && gpsEntries.length > 0) {
            this.entries.addItem(new SubDirectoryEntry(gpsEntries, 34853));
        }
        if (rootEntries != null && rootEntries.length > 0) {
            for (IfdEntry entry : rootEntries) {
                this.entries.addItem(entry);
            }
        }
        // Sorting runs once, after every addition, so the sub-directory and root entries take
        // their place among the rest.
        this.entries.sort();
    }

    public final int getEntryCount() {
        return Sequences.count(this.entries.toArray(new IfdEntry[0]));
    }

    public static void writeHeader(BinaryStreamWriter writer) {
        int headerDataValue;
        // The two-byte order mark depends on the writer class, and 42 follows it. The 4-byte
        // offset points just past itself, so a header started at 0 writes 8.
        if (BitMath.isInstanceOf(writer, BigEndianBinaryStreamWriter.class)) {
            headerDataValue = 19789;
        } else {
            headerDataValue = 18761;
        }
        writer.writeInt16((short)headerDataValue);
        writer.writeInt16((short)42);
        long offset = writer.getPosition() + 4;
        writer.writeUInt32(offset & 0xffffffffL);
    }

    public final void updateEntries(IfdEntry[] entries) {
        for (IfdEntry newEntry : entries) {
            // Only the first entry with the same tag is replaced. A new entry whose tag is absent
            // is ignored, so this method never adds entries.
            for (int j = 0; j < this.entries.size(); j++) {
                if (this.entries.getItem(j).getTag() == newEntry.getTag()) {
                    this.entries.setItem(j, newEntry);
                    break;
                }
            }
        }
    }

    public final long getSize() {
        // This is the table size only: a 2-byte count, 12 bytes per entry and a 4-byte next
        // offset. For example, 10 entries give 126 bytes.
        return 2 + this.getEntryCount() * 12L + 4;
    }

    public final void write(BinaryStreamWriter writer, long startOffset, boolean isLast) {
        // startOffset, where the out-of-line data goes, is rounded up to a multiple of 4. For
        // example, 13 gives a padding of 3 and becomes 16, while 12 gives 4 and stays unchanged.
        long zeroPaddingBytes = 4 - startOffset % 4;
        if (zeroPaddingBytes != 4) {
            startOffset += zeroPaddingBytes;
        }
        writer.writeUInt16(this.getEntryCount() & 0xffff);
        IfdEntry[] entries = this.entries.toArray(new IfdEntry[0]);
        // The end of the data area becomes the next directory's offset, or 0 for the last
        // directory.
        long nextIfdDirOffset = writeEntryData(writer, entries, startOffset);
        writer.writeUInt32(isLast ? 0 : (nextIfdDirOffset & 0xffffffffL));
        // The table is written at the writer's current position. Jumping to startOffset puts the
        // data where writeEntryData said it would be.
        writer.setPosition(startOffset);
        writePadding(writer, entries);
    }

    private static long writeEntryData(BinaryStreamWriter writer, IfdEntry[] entries, long dataOffset) {
        long currentOffset = dataOffset;
        for (IfdEntry entry : entries) {
            if (entry != null) {
                // Only entries with out-of-line data that aren't ExcludedEntry have writeEntry
                // called. Each advances the offset by its aligned length.
                if (entry.hasExternalData() && !BitMath.isInstanceOf(entry,
                        ExcludedEntry.class)) {
                    entry.writeEntry(writer, currentOffset);
                    currentOffset += (entry.getAlignedByteLength() & 0xffffffffL);
                }
            }
        }
        return currentOffset;
    }

    private static void writePadding(BinaryStreamWriter writer, IfdEntry[] entries) {
        for (IfdEntry entry : entries) {
            if (entry != null) {
                if (entry.hasExternalData() && !BitMath.isInstanceOf(entry,
                        ExcludedEntry.class)) {
                    // Each data block is padded with zeros to a multiple of 4. For example, 6
                    // bytes written give 2 padding bytes, and a multiple of 4 gives none.
                    long paddingByteLength = 4 - entry.writeData(writer) % 4;
                    if (paddingByteLength != 4) {
                        writer.write(new byte[(int) paddingByteLength]);
                    }
                }
            }
        }
    }

    /**
     * Represents a whole nested directory inside the parent. Its single 4-byte value is the offset
     * of the nested table, and its data is that table plus the sub-entries' own data.
     */
    private static class SubDirectoryEntry extends IfdEntry {
        private final IfdEntry[] subEntries;
        private final long dataLength;
        private long count;

        public SubDirectoryEntry(IfdEntry[] subEntries, int entryTag) {
            super(entryTag);
            this.subEntries = subEntries;
            long entryDataLength = 0;
            for (IfdEntry entry : this.subEntries) {
                if (entry != null) {
                    if (entry.hasExternalData() && !BitMath.isInstanceOf(entry, ExcludedEntry.class)) {
                        // Only sub-entries with out-of-line data are counted, matching the filter
                        // writeEntryData uses when writing them.
                        entryDataLength = (entryDataLength & 0xffffffffL) + (entry.getAlignedByteLength() & 0xffffffffL) & 0xffffffffL;
                        count++;
                    }
                }
            }
            // Values are unsigned 32-bit, so sums wrap around
            entryDataLength = (entryDataLength & 0xffffffffL) + ((count & 0xffffffffL) * 12 & 0xffffffffL) & 0xffffffffL;
            // The 2-byte count and 4-byte next-IFD field are added only for a non-empty sub-directory.
            if ((entryDataLength & 0xffffffffL) > 0) {
                entryDataLength = (entryDataLength & 0xffffffffL) + 6 & 0xffffffffL;
            }
            // For example, two qualifying sub-entries of 8 and 4 aligned bytes give 12 + 24 + 6 =
            // 42 bytes.
            this.dataLength = entryDataLength;
        }

        @Override
        public long getCount() {
            return 1;
        }

        @Override
        public int getElementSize() {
            return 4;
        }

        @Override
        public long getByteLength() {
            return this.dataLength;
        }

        /**
         * The entry is only for writing: readValue, writeValue, readData and createCopy all throw
         * NotSupportedException.
         */
        @Override
        public Object readValue() {
            throw new NotSupportedException();
        }

        @Override
        public void writeValue(Object value) {
            throw new NotSupportedException();
        }

        @Override
        public long writeData(BinaryStreamWriter writer) {
            writer.writeUInt16((int) (this.count & 0xffff));
            // The sub-entries' data starts after the 2-byte count field plus 12 bytes per record
            // and the following 4-byte next-IFD field.
            long offset = writer.getPosition() + ((this.count & 0xffffffffL) * 12 & 0xffffffffL) + 4;
            IfdDirectory.writeEntryData(writer, this.subEntries, offset);
            writer.writeUInt32(0);
            IfdDirectory.writePadding(writer, this.subEntries);
            // Zero bytes fill the gap up to getAlignedByteLength, and that length is returned,
            // matching what the parent's writeEntryData added to its running offset.
            long writtenDataLength = this.getAlignedByteLength() & 0xffffffffL;
            long dataPaddingLength = (writtenDataLength - (this.dataLength & 0xffffffffL));
            if (dataPaddingLength > 0) {
                writer.write(new byte[(int) dataPaddingLength]);
            }
            return writtenDataLength;
        }

        @Override
        protected void readData(BinaryStreamReader reader, long offset, long length) {
            throw new NotSupportedException();
        }

        @Override
        protected void writeOffset(BinaryStreamWriter writer, long offset) {
            writer.writeUInt32(offset & 0xffffffffL);
        }

        @Override
        protected IfdEntry createCopy() {
            throw new NotSupportedException();
        }
    }
}
