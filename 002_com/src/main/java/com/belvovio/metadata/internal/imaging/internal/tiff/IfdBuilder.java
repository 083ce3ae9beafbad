/*
 * Assembles one TIFF image file directory and writes it together with its entry data. The
 * constructor merges the base entries (minus the EXIF, GPS and 700 tags) with the EXIF and GPS
 * lists, each wrapped as a single sub-directory entry, and with any further TIFF entries, then
 * sorts them. replaceEntries may then swap entries by tag. writeHeader writes a file header
 * pointing at the bytes right after it. write emits the count and records through writeDataBlocks
 * and the data through writePadding, and both must skip the same entries so the offsets in the
 * records match where the data lands.
 */
package com.belvovio.metadata.internal.imaging.internal.tiff;

import com.belvovio.metadata.internal.array.ArrayBase;
import com.belvovio.metadata.internal.imaging.internal.arrays.ArrayCounter;
import com.belvovio.metadata.internal.imaging.internal.errors.NotSupportedException;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.internal.collections.PointList;
import com.belvovio.metadata.internal.imaging.engine.common.internal.tifftags.UnknownValue;
import com.belvovio.metadata.internal.streamview.BinaryWriter;
import com.belvovio.metadata.internal.streamview.DataReader;
import com.belvovio.metadata.internal.streamview.DataWriter;

public class IfdBuilder {
    /**
     * Wraps a whole EXIF or GPS entry list as one parent entry of type 4 with count 1, whose data
     * is a complete nested directory: entry count, records, zero next offset and the entries'
     * data.
     */
    private static class SubIfdEntry extends IfdEntry {

        private final IfdEntry[] subEntries;
        private final long dataSize;
        /**
         * Number of entries that carry data and are not UnknownValue; only these get a record and
         * are written.
         */
        private long count;

        public SubIfdEntry(IfdEntry[] entries, int tag) {
            super(tag);

            this.subEntries = entries;

            long size = 0;
            // Null entries, entries without data and UnknownValue entries are left out with the
            // same tests as writeDataBlocks and writePadding, so the computed size matches what
            // writeData emits.
            for (IfdEntry e : this.subEntries) {
                if (e == null || !e.hasData()) {
                    continue;
                }
                if (ObjectConverter.isInstanceOf(e, UnknownValue.class)) {
                    continue;
                }

                // Each step masks to 32 bits, so a total above 4294967295 wraps around instead of
                // growing.
                size = (size & 0xFFFFFFFFl) + (e.getDataSize() & 0xFFFFFFFFl) & 0xFFFFFFFFl;
                this.count++;
            }

            // entry data plus a 12-byte record per entry
            size = (size & 0xFFFFFFFFl) + (12l * (this.count & 0xFFFFFFFFl) & 0xFFFFFFFFl) & 0xFFFFFFFFl & 0xFFFFFFFFl;

            // entry count and terminating next offset
            if ((size & 0xFFFFFFFFl) > 0l) {
                // With two entries of 8 data bytes each: 16 + 24 + 6 = 46 bytes. An empty sub-IFD
                // stays at size 0.
                size = (size & 0xFFFFFFFFl) + (6l & 0xFFFFFFFFl) & 0xFFFFFFFFl;
            }

            this.dataSize = size;
        }

        @Override
        public long getCount() {
            return 1;
        }

        @Override
        public int getType() {
            return 4;
        }

        @Override
        public long getByteCount() {
            // Reports the nested directory's full length as computed in the constructor.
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
        public long writeData(DataWriter stream) {
            // The count is cut to 16 bits, so more than 65535 data entries would wrap.
            stream.writeIntAsShort((int)((this.count & 0xFFFFFFFFl) & 0xFFFF));
            // Entry data starts after all 12-byte records and the 4-byte terminator that follows
            // them.
            long offset = stream.getPosition() + (12l * (this.count & 0xFFFFFFFFl) & 0xFFFFFFFFl) + 4;
            // Records go out first and point at consecutive data offsets; then the zero
            // next-directory offset follows, then the data itself, each block padded to four
            // bytes.
            IfdBuilder.writeDataBlocks(stream, this.subEntries, offset);
            stream.writeLong(0);
            IfdBuilder.writePadding(stream, this.subEntries);
            // Any excess of the inherited getDataSize over the constructor's size is written as
            // zero bytes before totalSize is returned.
            long totalSize = this.getDataSize() & 0xFFFFFFFFl;
            long padding = totalSize - (this.dataSize & 0xFFFFFFFFl);
            if (padding > 0) {
                stream.writeByteArray(new byte[(int)padding]);
            }
            return totalSize;
        }

        @Override
        protected void readData(DataReader stream, long count, long offset) {
            throw new NotSupportedException();
        }

        @Override
        protected void writeOffset(DataWriter stream, long value) {
            // The sub-directory's offset goes into the parent record masked to 32 bits.
            stream.writeLong((value & 0xFFFFFFFFl) & 0xFFFFFFFFl);
        }

        @Override
        protected IfdEntry copy() {
            throw new NotSupportedException();
        }
    }

    /**
     * Directory entries in write order; the constructor fills and sorts them once, and afterwards
     * replaceEntries only replaces them in place.
     */
    private final PointList<IfdEntry> entries;

    /**
     * basic must not be null, because it is copied and iterated directly; extra, gps and tiff may
     * be null or empty and are then skipped. Only basic is filtered, so tiff entries are added as
     * they are.
     */
    public IfdBuilder(IfdEntry[] basic, IfdEntry[] extra, IfdEntry[] gps, IfdEntry[] tiff) {
        this.entries = new PointList<>(ArrayBase.asList(basic));
        // Exclude EXIF and GPS pointers and tag 700
        for (IfdEntry e : basic) {
            if (((e.getTag() & 0xFFFF) == (34665 & 0xFFFF)) || ((e.getTag() & 0xFFFF) == (34853 & 0xFFFF)) || ((e.getTag() & 0xFFFF) == (700 & 0xFFFF))) {
                this.entries.remove(e);
            }
        }
        // Add EXIF sub-IFD
        if (extra != null && extra.length > 0) {
            // The whole EXIF list becomes one entry under tag 34665, taking the place of the
            // pointer removed above.
            this.entries.add(new SubIfdEntry(extra, 34665));
        }
        // Add GPS sub-IFD
        if (gps != null && gps.length > 0) {
            this.entries.add(new SubIfdEntry(gps, 34853));
        }
        // Add the remaining entries
        if (tiff != null && tiff.length > 0) {
            for (IfdEntry e : tiff) {
                this.entries.add(e);
            }
        }
        // Sort the directory entries
        this.entries.sort();
    }

    public final int getEntryCount() {
        return ArrayCounter.count(this.entries.toArray(new IfdEntry[0]));
    }

    /**
     * Writes the MM byte order mark when the stream is a BinaryWriter and II otherwise, then magic
     * 42, then a first-directory offset just past the offset field itself: a header written at 0
     * points to 8, so the directory must follow the header immediately.
     */
    public static void writeHeader(DataWriter stream) {
        int endianness = 0x4949;
        if (ObjectConverter.isInstanceOf(stream, BinaryWriter.class)) {
            endianness = 0x4d4d;
        }
        stream.writeShort((short)(endianness & 0xFFFF)); // Endianness
        stream.writeShort((short)(42 & 0xFFFF));         // Magic number
        stream.writeLong((stream.getPosition() + 4l & 0xFFFFFFFFl) & 0xFFFFFFFFl); // First IFD offset
    }

    /**
     * Each given entry replaces the first existing entry with the same tag; an entry whose tag is
     * absent is ignored, so the entry count and order never change.
     */
    public final void replaceEntries(IfdEntry[] entries) {
        for (IfdEntry e : entries) {
            for (int i = 0; i < this.entries.size(); i++) {
                if (this.entries.get(i).getTag() == e.getTag()) {
                    this.entries.set(i, e);
                    break;
                }
            }
        }
    }

    /**
     * Counts a 2-byte count, 12 bytes per entry and a 4-byte next offset, so 10 entries give 2 +
     * 120 + 4 = 126 bytes; entry data is not included.
     */
    public final long getIfdSize() {
        return (2 + (this.getEntryCount() * 12L) + 4);
    }

    /**
     * offset is where the entry data goes, not where the directory starts. The count and records
     * are written at the stream's current position, the data offset is rounded up to a multiple of
     * four, and after the records the stream jumps there to write the data. The next-directory
     * offset points just past the last data block unless last is set.
     */
    public final void write(DataWriter stream, long offset, boolean last) {
        long position = offset;
        {
            // Rounds up to the next multiple of four: 13 gives alignment 3 and position 16, while
            // 16 gives alignment 4 and stays put.
            long alignment = 4 - (position % 4);
            if (alignment != 4) {
                position += alignment;
            }
        }
        stream.writeIntAsShort(this.getEntryCount() & 0xFFFF);
        IfdEntry[] entries = this.entries.toArray(new IfdEntry[0]);
        long nextIfdOffset = IfdBuilder.writeDataBlocks(stream, entries, position);
        stream.writeLong(last ? 0 : (nextIfdOffset & 0xFFFFFFFFl) & 0xFFFFFFFFl);
        long newPosition = position;
        // Moves to the data area the records point at; without this step the data would follow the
        // next-offset field instead.
        stream.setPosition(newPosition);
        IfdBuilder.writePadding(stream, entries);
    }

    /**
     * Writes a record for each entry that has data and is not UnknownValue, giving it the current
     * offset and then advancing that offset by the entry's data size; returns the offset after the
     * last block.
     */
    private static long writeDataBlocks(DataWriter stream, IfdEntry[] entries, long firstOffset) {
        long offset = firstOffset;
        for (IfdEntry e : entries) {
            if (e == null || !e.hasData()) {
                continue;
            }
            if (ObjectConverter.isInstanceOf(e, UnknownValue.class)) {
                continue;
            }
            e.writeEntry(stream, offset);
            offset += (e.getDataSize() & 0xFFFFFFFFl);
        }
        return offset;
    }

    /**
     * Writes the data of the same entries that writeDataBlocks keeps, padding each with zeros to a
     * multiple of four: 5 bytes get 3 zero bytes, 8 bytes get none.
     */
    private static void writePadding(DataWriter stream, IfdEntry[] entries) {
        for (IfdEntry e : entries) {
            if (e == null || !e.hasData()) {
                continue;
            }
            if (ObjectConverter.isInstanceOf(e, UnknownValue.class)) {
                continue;
            }
            long length = e.writeData(stream);
            long alignment = 4 - (length % 4);
            if (alignment != 4) {
                stream.writeByteArray(new byte[(int)(alignment & 0xFF)]);
            }
        }
    }
}
