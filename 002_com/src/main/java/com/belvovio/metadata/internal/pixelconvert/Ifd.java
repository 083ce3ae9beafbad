/*
 * Builds one TIFF image file directory from a set of entries and writes it as a 2-byte entry
 * count, a 12-byte record per entry and a 4-byte next-directory offset, with the out-of-line
 * values placed elsewhere. The constructor replaces any EXIF and GPS pointer entries with SubIfd
 * entries that carry their sub-entries, then sorts the list. updateEntries later swaps in entries
 * whose values became known only after the directory size was reserved. writeTo expects the writer
 * at the directory's position and takes a separate offset for the values: writeValues emits the
 * records through setOffset, then padValues seeks to that offset and writes each value padded to 4
 * bytes. SubIfd nests the same layout inside one entry's value, and writeHeader emits the file
 * header that points at the first directory.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.bundled.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.bundled.graphics.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.tiff.options2.TiffOptions;
import com.belvovio.metadata.internal.bundled.graphics.imaging.internal.tags.ReferenceTag;
import com.belvovio.metadata.internal.bundled.graphics.imaging.internal.util.SystemArray;
import com.belvovio.metadata.internal.bundled.graphics.imaging.internal.writers.BigEndianWriter;
import com.belvovio.metadata.internal.bundled.graphics.imaging.internal.writers.ByteWriter;
import com.belvovio.metadata.internal.bundled.graphics.imaging.system.collections.Generic.ObjectList;

public class Ifd {
    /**
     * Directory entries in write order; they are sorted once in the constructor, and updateEntries
     * replaces items in place, so the order and the count stay as built.
     */
    private final ObjectList<IfdEntry> entries;

    public Ifd(IfdEntry[] entries, IfdEntry[] exifTags, IfdEntry[] gpsTags) {
        // The loop below walks the parameter array while removing items from this list.
        this.entries = new ObjectList<IfdEntry>(SystemArray.asList(entries));

        // Drop EXIF and GPS IFD pointer entries; they are rebuilt from the given sub-entries
        for (IfdEntry entry : entries) {
            if (ObjectConverter.objectToUnsignedShort(Integer.valueOf(entry.getTag()), 8) == 34665
                    || ObjectConverter.objectToUnsignedShort(Integer.valueOf(entry.getTag()), 8) == 34853)
                this.entries.removeItem(entry);
        }

        // A null or empty array adds no SubIfd; because of the removal above, the directory then
        // carries no pointer for that block at all.
        if (exifTags != null && exifTags.length > 0)
            // Add EXIF sub-IFD
            this.entries.addItem(new SubIfd(exifTags, ObjectConverter.objectToUnsignedShort(Integer.valueOf(34665), 9)));

        if (gpsTags != null && gpsTags.length > 0)
            // Add GPS sub-IFD
            this.entries.addItem(new SubIfd(gpsTags, ObjectConverter.objectToUnsignedShort(Integer.valueOf(34853), 9)));

        // Sorting runs after the SubIfds are appended, so they take their place in the list's
        // ordering instead of staying at the end.
        this.entries.sort();
    }

    /**
     * This value, not entries.size(), is the entry count that gets written and the basis of the
     * reserved size, since only entries that countValidTags accepts are counted.
     */
    public int getSize() {
        return TiffOptions.countValidTags(entries.toArray(new IfdEntry[0]));
    }

    /**
     * Writes the 8-byte file header at the writer's position: the byte-order mark, the value 42,
     * and the offset of the first directory, which sits directly after the header.
     */
    public static void writeHeader(ByteWriter writer) {
        // "II" for little-endian, "MM" for big-endian
        int endianness = 18761;
        if (ObjectConverter.isInstanceOf(writer, BigEndianWriter.class))
            endianness = 19789;

        writer.writeInt16((short) endianness);
        writer.writeInt16((short) 42);
        // The offset is the position after the first four bytes plus 4, which is the end of this
        // field. At position 0, the mark and 42 leave the writer at 4, so 8 is written.
        writer.writeUInt32(ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt(Long.valueOf(writer.getPosition()), 11)), 10) + 4L), 10));
    }

    /**
     * For each given entry, replaces the first list item with the same tag number. A tag that is
     * not already present is ignored rather than added, so the entry count and the reserved size
     * never change.
     */
    public void updateEntries(IfdEntry[] replaceWith) {
        for (IfdEntry tag : replaceWith) {
            int count = entries.size();
            for (int i = 0; i < count; i++) {
                if (entries.get_Item(i).getTag() == tag.getTag()) {
                    entries.set_Item(i, tag);
                    break;
                }
            }
        }
    }

    public long getSizeWithHeader() {
        // Gives the size of the directory table alone: 2 bytes for the count, 12 per entry and 4
        // for the next offset, so 10 entries take 126 bytes. Out-of-line values are not included,
        // and the mask applies to the whole sum because & binds looser than +.
        return getSize() * 12 + 2 + 4L & 0xffffffffL;
    }

    /**
     * Must be called with the writer at the directory's own position. startPos is where the values
     * go, which may be far away, as after the strips in TiffFrame. On return, the writer sits
     * after the last padded value.
     */
    public void writeTo(ByteWriter writer, long startPos, boolean isLastIfd) {
        long initialOffset = startPos;

        // Align value data to a 4-byte boundary
        long padding = 4L - ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt(Long.valueOf(initialOffset), 10) % 4L), 10);
        // padding is 4 when the offset is already aligned, so nothing is added in that case. For
        // example, 1001 % 4 = 1 gives padding 3, which moves the values to 1004.
        if (ObjectConverter.objectToUnsignedInt(Long.valueOf(padding), 10) != 4L)
            initialOffset = ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt(Long.valueOf(initialOffset), 10) + ObjectConverter.objectToUnsignedInt(Long.valueOf(padding), 10)), 10);

        int tagCount = ObjectConverter.objectToUnsignedShort(Integer.valueOf(getSize()), 9);
        writer.writeUInt16(tagCount);
        IfdEntry[] tags = entries.toArray(new IfdEntry[0]);
        // The records follow the count directly, with consecutive value offsets starting at
        // initialOffset. The returned end offset becomes the next-directory offset, except for the
        // last directory, which gets 0.
        long offsetForNextIfd = writeValues(writer, tags, initialOffset);
        writer.writeUInt32(isLastIfd ? 0L : offsetForNextIfd);
        // The jump to the value area happens only after the records and the next offset are
        // written, so the table is complete before any value is appended.
        writer.seek(initialOffset & 0xffffffffL, 0);
        padValues(writer, tags);
    }

    /**
     * Skips null entries, unwritable ones and ReferenceTag entries; padValues applies the same
     * filter, so records and values stay matched one to one. Offsets advance by getByteCount: with
     * start 1004 and byte counts 8 and 6, the entries get 1004 and 1012, and 1018 is returned.
     */
    private static long writeValues(ByteWriter writer, IfdEntry[] entries, long startOffset) {
        long start = startOffset;
        for (IfdEntry entry : entries) {
            if (entry != null && entry.isWritable() && !ObjectConverter.isInstanceOf(entry, ReferenceTag.class)) {
                entry.setOffset(writer, start);
                start = ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt(Long.valueOf(start), 10) + ObjectConverter.objectToUnsignedInt(Long.valueOf(entry.getByteCount()), 10)), 10);
            }
        }
        return start;
    }

    /**
     * Writes each value at the writer's current position in list order and pads it with zeros to a
     * multiple of 4, using the byte count that write returns. For example, 6 bytes get 2 zeros and
     * 8 bytes get none.
     */
    private static void padValues(ByteWriter writer, IfdEntry[] entries) {
        for (IfdEntry entry : entries) {
            if (entry != null && entry.isWritable() && !ObjectConverter.isInstanceOf(entry, ReferenceTag.class)) {
                long padding = 4L - ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt(Long.valueOf(entry.write(writer)), 10) % 4L), 10);

                if (ObjectConverter.objectToUnsignedInt(Long.valueOf(padding), 10) != 4L) {
                    byte[] bytes = new byte[(int) ObjectConverter.objectToUnsignedInt(Long.valueOf(padding), 10)];
                    writer.write(bytes);
                }
            }
        }
    }

    /**
     * Entry whose single value is a nested directory block laid out like the outer one: a count,
     * the sub-records, a zero next offset, then the sub-values.
     */
    private static class SubIfd extends IfdEntry {
        private final IfdEntry[] subEntries;
        /**
         * Number of sub-entries that pass the writeValues filter; it is set in the constructor and
         * written as the nested count.
         */
        private int count;
        private final long subDataLength;

        public SubIfd(IfdEntry[] subEntries, int tag) {
            super(tag);
            this.subEntries = subEntries;

            // Data length is 12 per written entry, plus the written sub-value byte counts, plus 6 for
            // the 2-byte count and the 4-byte zero: 3 entries with 8-byte values give 36 + 24 + 6 = 66.
            long subLength = 0L;

            for (IfdEntry e : this.subEntries) {
                if (e == null || !e.isWritable() || ObjectConverter.isInstanceOf(e, ReferenceTag.class))
                    continue;
                count++;
                subLength = ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt(Long.valueOf(subLength), 10) + 12L + ObjectConverter.objectToUnsignedInt(Long.valueOf(e.getByteCount()), 10)), 10);
            }

            // The 6 bytes are added for any non-empty array, even if no sub-entry passes the
            // filter. Ifd builds a SubIfd only from non-empty arrays.
            if (this.subEntries.length > 0)
                subLength = ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt(Long.valueOf(subLength), 10) + 6L), 10);

            subDataLength = subLength;
        }

        @Override
        public long getCount() {
            return 1L;
        }

        @Override
        public int getType() {
            return 4; // long
        }

        @Override
        public long getDataLength() {
            return subDataLength;
        }

        /**
         * The nested block has no single value object, so value access, writeValue and getChild
         * all throw NotSupportedException; the block is written only through write.
         */
        @Override
        public Object getValue() {
            throw new NotSupportedException();
        }

        @Override
        public void setValue(Object value) {
            throw new NotSupportedException();
        }

        @Override
        public long write(ByteWriter writer) {
            // Sub-values start after the count, the entries and the 4-byte zero: the position
            // after the count, plus 12 × entries, plus 4.
            writer.writeUInt16(ObjectConverter.objectToUnsignedShort(Integer.valueOf(count), 9));

            // Values start after the entry table
            writeValues(writer, subEntries, ObjectConverter.objectToUnsignedInt(Long.valueOf(
                    ObjectConverter.objectToUnsignedInt(Long.valueOf(
                            ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt(Long.valueOf(writer.getPosition()), 11)), 10)
                            + ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt(Integer.valueOf(12), 9)
                                    * ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt(Integer.valueOf(count), 9)), 10)), 10)), 10)
                    + 4L), 10));
            // The zero next offset ends the nested chain right after the sub-records, before
            // padValues writes the sub-values.
            writer.writeUInt32(0L);
            padValues(writer, subEntries);

            // try to write exactly the specified amount of bytes
            long total = getByteCount();
            // getByteCount comes from the base class, and the outer writeValues reserved exactly
            // that much. Any excess over subDataLength is filled with zeros so the block fills its
            // reserved space.
            long padding = ObjectConverter.objectToUnsignedInt(Long.valueOf(ObjectConverter.objectToUnsignedInt(Long.valueOf(total), 10) - ObjectConverter.objectToUnsignedInt(Long.valueOf(subDataLength), 10)), 10);

            if (ObjectConverter.objectToUnsignedInt(Long.valueOf(padding), 10) > 0L)
                writer.write(new byte[(int) ObjectConverter.objectToUnsignedInt(Long.valueOf(padding), 10)]);

            return total;
        }

        @Override
        protected void writeValue(ByteWriter writer, long startPosition) {
            throw new NotSupportedException();
        }

        /**
         * The outer record's value field holds the block's start offset as a 32-bit number.
         */
        @Override
        protected void writeOffset(ByteWriter writer, long offset) {
            writer.writeUInt32(offset);
        }

        @Override
        protected IfdEntry getChild() {
            throw new NotSupportedException();
        }
    }
}
