/*
 * Builds and writes one TIFF image file directory from a list of tag entries. The constructor
 * drops the entries for the tags that are handled separately. It wraps the Exif and GPS entries in
 * nested SubIfdTag entries, appends the extra entries and sorts the list. mergeEntries can then
 * replace entries by tag id. write emits the entry count, each valid entry's record and the
 * next-directory offset, then each entry's external data; computeLength gives the size of the
 * directory part alone. A SubIfdTag writes its own nested directory through the same writeTagData
 * and writeExternalData helpers when measure is called on it.
 */
package com.belvovio.metadata.internal.tiff.raster;

import com.belvovio.metadata.internal.common.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.common.api.imaging.internal.values.ValueSizeReader;
import com.belvovio.metadata.internal.common.api.imaging.internal.values.ValueSource;
import com.belvovio.metadata.internal.common.api.imaging.internal.lang.SystemArray;
import com.belvovio.metadata.internal.common.api.imaging.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.common.api.imaging.fileformats.tiff.filemanagement.TiffReader;
import com.belvovio.metadata.internal.common.api.imaging.fileformats.tiff.filemanagement.TiffWriter;
import com.belvovio.metadata.internal.common.api.imaging.system.collections.Generic.ObjectList;

import java.util.Iterator;

/// <summary>
/// Writes image file directories.
/// </summary>
public class TiffIfdWriter {
    /**
     * Working list of entries, built from the caller's ifdEntries array, edited by the constructor
     * and by mergeEntries, and sorted once construction ends.
     */
    private final ObjectList<TiffDataType> ifdEntries;

    public TiffIfdWriter(TiffDataType[] ifdEntries, TiffDataType[] exifEntries, TiffDataType[] gpsEntries, TiffDataType[] extraEntries) {
        // The ICC profile entry is kept, because removeIcc is passed as false.
        this(ifdEntries, exifEntries, gpsEntries, extraEntries, false);
    }

    public TiffIfdWriter(TiffDataType[] ifdEntries, TiffDataType[] exifEntries, TiffDataType[] gpsEntries, TiffDataType[] extraEntries, boolean removeIcc) {
        this.ifdEntries = new ObjectList<TiffDataType>(SystemArray.asList(ifdEntries));

        // The loop runs over the original array, not over the list, so removing items from the
        // list does not disturb it, and removeItem is called for every matching entry.
        for (TiffDataType ifdEntry : ifdEntries) {
            // The id is masked to its low 16 bits, so a tag id held as a negative value still
            // matches when its low 16 bits equal one of the ids below.
            int num = ifdEntry.getRawTagId() & 0xFFFF;
            if (num == 34665 || // Exif SubIFD
                    num == 34853 || // Exif GPS SubIFD
                    num == 700 || // XMP
                    (removeIcc && num == 34675)) //Icc
            {
                this.ifdEntries.removeItem(ifdEntry);
            }
        }

        // The Exif and GPS entries each become one nested entry, under the same tag ids that were
        // just removed, so no second pointer tag remains; a null or empty array adds nothing.
        if (exifEntries != null && exifEntries.length > 0) {
            this.ifdEntries.addItem(new SubIfdTag(exifEntries, 34665));
        }

        if (gpsEntries != null && gpsEntries.length > 0) {
            this.ifdEntries.addItem(new SubIfdTag(gpsEntries, 34853));
        }

        // Extra entries are added as given and skip the filtering above, so an extra entry
        // carrying one of the removed tag ids stays in the list.
        if (extraEntries != null && extraEntries.length > 0) {
            for (TiffDataType extraEntry : extraEntries) {
                this.ifdEntries.addItem(extraEntry);
            }
        }

        // Sorting runs after every addition, so the appended sub-IFD and extra entries take their
        // place among the rest in the order ObjectList.sort gives.
        this.ifdEntries.sort();
    }

    /**
     * Writes the tag data.
     */
    private static long writeTagData(TiffWriter writer, TiffDataType[] entries, long position) {
        // Each valid entry writes its directory record and receives position as the place where
        // its data goes. position then advances by the entry's padded size, so the returned value
        // is the first byte after all the entries' data. Invalid entries take no record and no
        // space.
        for (TiffDataType entry : entries) {
            if (!TiffDataType.isValidEntry(entry)) {
                continue;
            }

            // Write IFD entry data.
            entry.write(writer, position);
            // The offset size is read from the writer, so the padding follows that writer's offset
            // width.
            position += entry.getPaddedSize(new ValueSizeReader(writer).getOffsetSize());
        }

        return position;
    }

    /**
     * Writes the external data.
     */
    private static void writeExternalData(TiffWriter writer, TiffDataType[] entries) {
        for (TiffDataType entry : entries) {
            if (!TiffDataType.isValidEntry(entry)) {
                continue;
            }

            // measure returns the size the entry reports for its data. Entries reporting 0 or less
            // are skipped, and for every other entry writePadding is given the entry's data size.
            long entryLength = entry.measure(writer);
            if (entryLength <= 0) {
                continue;
            }

            TiffDataType.writePadding(writer, entry.getDataSize());
        }
    }

    /**
     * Gets the count of valid entries.
     */
    public int getEntryCount() {
        return TiffDataType.countValid(this.ifdEntries);
    }

    /**
     * Merges entries.
     */
    public void mergeEntries(ObjectList<TiffDataType> entries) {
        // Only entries already in the list are replaced, matched by raw tag id without the 16-bit
        // mask. The first match wins, and items with no match are dropped. The length is read
        // once, because the list never grows in this method.
        int len = this.ifdEntries.size();
        Iterator<TiffDataType> iterator = entries.getEnumerator();
        while (iterator.hasNext()) {
            TiffDataType item = iterator.next();
            int tag = item.getRawTagId();

            for (int i = 0; i < len; i++) {
                if (this.ifdEntries.get_Item(i).getRawTagId() == tag) {
                    this.ifdEntries.set_Item(i, item);
                    break;
                }
            }
        }
    }

    /**
     * Computes the IFD length.
     */
    public final long computeLength(ValueSource valueSource) {
        // Gives the size of the directory itself, not of its external data. For example, with an
        // entry size of 12, a count size of 2 and an offset size of 4, three valid entries give 3
        // * 12 + 2 + 4 = 42; the masks read the byte sizes as unsigned.
        int count = this.getEntryCount();
        ValueSizeReader tagSizeReader = new ValueSizeReader(valueSource);

        return (long) count * (tagSizeReader.getEntrySize() & 0xFF) +
                (long) (tagSizeReader.getCountSize() & 0xFF) +
                (long) (tagSizeReader.getOffsetSize() & 0xFF);
    }

    /**
     * Writes the contents to the target stream.
     */
    public void write(TiffWriter writer, long position, boolean lastIFD) {
        // Rounds position up to a multiple of the offset size. With a size of 4, position 10 gives
        // mod 2 and becomes 12, while position 12 gives mod 4, which equals the size, so it is
        // left as it is. Only the data position moves; the writer's own position does not change
        // here.
        byte offsetSize = new ValueSizeReader(writer).getOffsetSize();
        long mod = (long) (offsetSize & 0xFF) - position % (long) (offsetSize & 0xFF);
        if (mod != (long) (offsetSize & 0xFF)) {
            position += mod;
        }

        // Write entry count.
        writer.writeUInt16((long) this.getEntryCount() & 0xFFFFFFFFL);
        TiffDataType[] entries = this.ifdEntries.toArray(new TiffDataType[0]);

        // Records are written at the writer's current position, with their data placed from the
        // aligned position onward. The returned end of that data becomes the next-directory
        // offset, unless this is the last directory, which gets 0.
        long dataOffset = writeTagData(writer, entries, position); // IFD data offset
        writer.writeOffset(lastIFD ? 0 : dataOffset); // Next IFD or null offset.
        // position still holds the aligned start, since writeTagData only changed its own copy of
        // the value, so the external data is written from the same place the records point to.
        writer.setPosition(position);
        writeExternalData(writer, entries); // Write external data.
        // When there are no valid entries, padToPosition is skipped.
        if (this.getEntryCount() == 0) {
            return;
        }

        writer.padToPosition();
    }

    // SubIFD
    private static class SubIfdTag extends TiffDataType {
        /**
         * Entries of the nested directory, held as given; the constructor sizes only the valid
         * ones.
         */
        private final TiffDataType[] subTags;
        private final long dataSize;
        /**
         * Number of valid sub-tags, counted once by the constructor and written as the nested
         * directory's entry count.
         */
        private long subTagCount;

        /**
         * Sizes are worked out with 4-byte offsets and 12-byte entries, kept to 32 bits. For
         * example, valid sub-tags padded to 8 and 0 give 8 + 24 + 6 = 38. With no valid sub-tags
         * the size is 0, and no count or next offset is added.
         */
        public SubIfdTag(TiffDataType[] subTags, int id) {
            super(id);
            this.subTags = subTags;

            // Get IFD data size.
            long tmp = 0;
            for (TiffDataType st : this.subTags)
            {
                if (!isValidEntry(st)) {
                    continue;
                }

                // Every sum is masked to 32 bits, so the total wraps around instead of growing
                // past the unsigned 32-bit range.
                tmp = tmp + (st.getPaddedSize((byte) 4) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                this.subTagCount++;
            }

            tmp = tmp + (12L * (this.subTagCount & 0xFFFFFFFFL) & 0xFFFFFFFFL) & 0xFFFFFFFFL; // Add IFD entries.
            if ((tmp & 0xFFFFFFFFL) > 0) {
                tmp = (tmp & 0xFFFFFFFFL) + 6 & 0xFFFFFFFFL; // Add entry count and next IFD offset.
            }

            this.dataSize = tmp;
        }

        @Override
        public long getCount() {
            // The entry holds a single value, which is the offset of the nested directory.
            return 1;
        }

        @Override
        public long getDataSize() {
            return this.dataSize;
        }

        @Override
        public int getTagType() {
            return 4;
        }

        @Override
        public long getOversizeDataSize(byte offsetSize) {
            return this.dataSize;
        }

        @Override
        public Object getValue() {
            // A nested directory has no standalone value to get, set, read or create empty; only
            // its offset is written, through writeValue.
            throw new NotSupportedException();
        }

        @Override
        public void setValue(Object value) {
            throw new NotSupportedException();
        }

        /**
         * Writes the whole nested directory at the writer's position and returns its padded size,
         * which writeExternalData only checks for being above 0. The sizes used here come from the
         * writer, while dataSize was fixed using 4-byte offsets and 12-byte entries.
         */
        @Override
        public long measure(TiffWriter writer) {
            // Write entry count.
            writer.writeUInt16(this.subTagCount);

            // Get start offset from the current position.
            ValueSizeReader tagSizeReader = new ValueSizeReader(writer);
            // Sub-tag data starts after the count field, all entries and the next IFD offset of the sub-IFD.
            long position = writer.getPosition() + ((tagSizeReader.getEntrySize() & 0xFF) * (this.subTagCount & 0xFFFFFFFFL) & 0xFFFFFFFFL) + (long) (tagSizeReader.getOffsetSize() & 0xFF);

            // Write sub IFD tags.
            writeTagData(writer, this.subTags, position);

            // Write next IFD offset.
            writer.writeOffset(0);

            // Write external data.
            writeExternalData(writer, this.subTags);

            // When the padded size exceeds dataSize, the writer is moved forward by the difference
            // without writing bytes; for example, a padded size of 40 with a dataSize of 38 skips
            // 2 bytes.
            long paddedSize = this.getPaddedSize(tagSizeReader.getOffsetSize());
            long mod = paddedSize - (this.dataSize & 0xFFFFFFFFL);
            if (mod > 0) {
                writer.setPosition(writer.getPosition() + mod);
            }

            return paddedSize;
        }

        @Override
        protected void readValue(TiffReader reader, long offset, long size) {
            throw new NotSupportedException();
        }

        @Override
        protected void writeValue(TiffWriter writer, long offset) {
            // Only the low 32 bits of the offset are kept.
            writer.writeOffset(offset & 0xFFFFFFFFL);
        }

        @Override
        protected TiffDataType createEmpty() {
            throw new NotSupportedException();
        }
    }
}
