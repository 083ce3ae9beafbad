/*
 * Builds one TIFF image file directory (IFD) from a frame's tags and serializes it, along with the
 * stream header and nested Exif/GPS sub-directories. The constructor merges the plain tags,
 * wrapped Exif and GPS sub-directories, and extra tags into one list sorted by unsigned tag
 * number. writeIfd then writes the entry count, one 12-byte entry per field, the next-IFD offset,
 * and finally each field's data at the offsets the entries announced. Entry offsets and data
 * writing both walk the same filtered field list in the same order, so the two passes stay
 * aligned. SubIfd reuses the same helpers to write a nested directory as a single field's data
 * block.
 */
package com.belvovio.metadata.internal.c.a.s.internal.tiffsource;

import com.belvovio.metadata.internal.imaging.engine.core.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.imaging.engine.core.ms.System.SystemArray;
import com.belvovio.metadata.internal.imaging.engine.core.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.streams.ArrayReader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.streams.BinaryWriter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.streams.ClutBase;
import com.belvovio.metadata.internal.imaging.engine.core.internal.casting.TypeConverter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.counting.ItemCounter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.values.UndefinedValue;

public class Ifd
{
    /**
     * Kept sorted by unsigned tag after construction; both write passes rely on this order.
     */
    private final ItemList<TiffField> entries;

    public Ifd(TiffField[] tags, TiffField[] exifTags, TiffField[] gpsTags, TiffField[] extraTags)
    {
        this.entries = new ItemList<TiffField>(SystemArray.<TiffField>asFixedList(tags));

        // Exif IFD, GPS IFD and XMP tags are replaced by the given entries
        for (TiffField tag : tags)
        {
            // Only the low 16 bits are compared, so a tag stored sign-extended still matches.
            if ((tag.getTag() & 0xFFFF) == 34665 || (tag.getTag() & 0xFFFF) == 34853 || (tag.getTag() & 0xFFFF) == 700)
            {
                this.entries.removeItem(tag);
            }
        }

        // Null or empty arrays add no sub-directory, so no pointer entry is written for it.
        if (exifTags != null && exifTags.length > 0)
        {
            this.entries.addItem(new SubIfd(exifTags, 34665));
        }

        if (gpsTags != null && gpsTags.length > 0)
        {
            this.entries.addItem(new SubIfd(gpsTags, 34853));
        }

        if (extraTags != null && extraTags.length > 0)
        {
            for (TiffField tag : extraTags)
            {
                this.entries.addItem(tag);
            }
        }

        // Sorts ascending by unsigned tag via TiffField.compareTo, e.g. an Exif pointer (34665)
        // lands after a tag numbered 700.
        this.entries.sort();
    }

    /**
     * Helper method to get count of IFD entries
     *
     * @return Count of Entries.
     */
    public final int getEntryCount()
    {
        return ItemCounter.count(this.entries.toArray(new TiffField[0]));
    }

    /**
     * The byte-order marker depends on the writer's class, so the header must be written through
     * the same writer used for the rest of the file.
     */
    public static void writeHeader(BinaryWriter dataStream)
    {
        // write little endian byte order
        int byteOrder = 18761;
        if (TypeConverter.isInstanceOf(dataStream, ClutBase.class))
        {
            // write big endian byte order for a big-endian writer
            byteOrder = 19789;
        }

        // Byte Order
        // Version - Fixed value - 42.
        dataStream.writeInt16((short) byteOrder);
        dataStream.writeInt16((short) 42);
        // Offset of the first IFD is the current position plus 4, e.g. 4 + 4 = 8 when the header
        // starts at position 0.
        dataStream.writeInt64((dataStream.getPosition() + 4) & 0xFFFFFFFFL);
    }

    /**
     * Only tags already present are replaced, and only their first match; new tags with no match
     * are silently dropped. Matching uses the full tag value, not the masked one.
     */
    public final void replaceEntries(TiffField[] tags)
    {
        for (TiffField newTag : tags)
        {
            for (int index = 0; index < this.entries.size(); index++)
            {
                if (this.entries.get_Item(index).getTag() == newTag.getTag())
                {
                    this.entries.set_Item(index, newTag);
                    break;
                }
            }
        }
    }

    /**
     * Two bytes for the count, 12 per entry, four for the next-IFD offset; 10 entries give 126
     * bytes.
     */
    public final long getIfdSize()
    {
        return this.getEntryCount() * 12L + 2 + 4;
    }

    /**
     * The stream must sit at the IFD start, and dataOffset must lie beyond the directory itself;
     * on return the stream is positioned after the last field's data.
     */
    public final void writeIfd(BinaryWriter dataStream, long dataOffset, boolean isLast)
    {
        // Prepare offset for sub ifd data
        long paddingSize = 4 - dataOffset % 4;
        // Rounds dataOffset up to a multiple of 4, e.g. 126 becomes 128; an already aligned offset
        // is left as is.
        if (paddingSize != 4)
        {
            dataOffset += paddingSize;
        }

        dataStream.writeUInt16(this.getEntryCount() & 0xFFFF);
        final TiffField[] tags = this.entries.toArray(new TiffField[0]);
        final long valuesEnd = Ifd.writeValues(dataStream, tags, dataOffset);

        long nextOffset = 0;
        // The last IFD in the chain keeps a next offset of 0, which ends the chain.
        if (!isLast)
        {
            nextOffset = valuesEnd & 0xFFFFFFFFL;
        }

        dataStream.writeInt64(nextOffset);
        // Data is written only after all entries, at the aligned offset the entries were computed
        // from.
        dataStream.setPosition(dataOffset);
        Ifd.writePadding(dataStream, tags);
    }

    /**
     * Writes entries and returns the end of the value area; entries that are null, empty or
     * UndefinedValue are skipped here and in writePadding alike.
     */
    private static long writeValues(BinaryWriter dataStream, TiffField[] entries, long startIndex)
    {
        for (TiffField tag : entries)
        {
            if (tag != null && tag.hasValues() && !TypeConverter.isInstanceOf(tag, UndefinedValue.class))
            {
                tag.writeEntry(dataStream, startIndex);
                // Each field's offset is the start plus the sizes before it: sizes 8 and 20 from
                // 200 give offsets 200 and 208 and return 228.
                startIndex += (tag.getDataSize() & 0xFFFFFFFFL);
            }
        }
        return startIndex;
    }

    private static void writePadding(BinaryWriter dataStream, TiffField[] entries)
    {
        for (TiffField tag : entries)
        {
            if (tag != null && tag.hasValues() && !TypeConverter.isInstanceOf(tag, UndefinedValue.class))
            {
                long dataSize = tag.writeData(dataStream);
                // Pads each field's data to a 4-byte boundary, e.g. 6 bytes of data are followed
                // by 2 zero bytes.
                long paddingSize = 4 - dataSize % 4;
                if (paddingSize != 4)
                {
                    dataStream.writeBuffer(new byte[(int)paddingSize]);
                }
            }
        }
    }

    /**
     * Private class that's help to WriteData sub IFD's(Sub IFD data structure are similar to Header IFD)
     */
    private static class SubIfd extends TiffField
    {
        private final TiffField[] subEntries;
        private final long dataSize;
        /**
         * Counts only fields that will actually be written, matching the filter in writeValues.
         */
        private long entryCount;

        public SubIfd(TiffField[] elements, int tag) {
            super(tag);
            this.subEntries = elements;

            long size = 0L;
            for (TiffField entry : this.subEntries)
            {
                if (entry != null && entry.hasValues() && !TypeConverter.isInstanceOf(entry, UndefinedValue.class))
                {
                    // Masks keep the running total in the unsigned 32-bit range.
                    size = ((size & 0xFFFFFFFFL) + (entry.getDataSize() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
                    this.entryCount++;
                }
            }

            // [Data Size] + [12 Bytes per entry], plus [2 Bytes = Count Of Entries] + [4 Bytes = Offset for next Sub IFD] when not empty
            size = ((size & 0xFFFFFFFFL) + ((12L * (this.entryCount & 0xFFFFFFFFL)) & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            // An empty sub-directory stays at size 0; otherwise, two fields of 8 and 20 bytes give
            // 28 + 24 + 6 = 58.
            if ((size & 0xFFFFFFFFL) > 0)
            {
                size = ((size & 0xFFFFFFFFL) + 6L) & 0xFFFFFFFFL;
            }

            this.dataSize = size;
        }

        @Override
        public long getValueCount()
        {
            // Appears in its parent as one LONG value holding the sub-directory's offset.
            return 1;
        }

        @Override
        public int getType()
        {
            return 4;
        }

        @Override
        public long getDataLength()
        {
            return this.dataSize;
        }

        @Override
        public Object getValue()
        {
            throw new NotSupportedException();
        }

        @Override
        public void setValue(Object value)
        {
            throw new NotSupportedException();
        }

        @Override
        public long writeData(BinaryWriter dataStream)
        {
            dataStream.writeUInt16((int) (this.entryCount & 0xFFFF));
            // Value data starts after the 2-byte count just written, the 12-byte entries and a
            // 4-byte next offset.
            long valuesEnd = dataStream.getPosition();
            valuesEnd = valuesEnd + ((12L * (this.entryCount & 0xFFFFFFFFL)) & 0xFFFFFFFFL);

            // Value data starts after the 12-byte entries and the 4-byte next-offset field written
            // below.
            long valuesOffsetStart = valuesEnd + 4L;
            Ifd.writeValues(dataStream, this.subEntries, valuesOffsetStart);

            // Next entry offset = 0, it denies more entries
            dataStream.writeInt64(0);

            Ifd.writePadding(dataStream, this.subEntries);

            // The returned size is what the parent's writePadding aligns to 4 bytes.
            long expectedDataSize = this.getDataSize() & 0xFFFFFFFFL;
            long offset = expectedDataSize - (this.dataSize & 0xFFFFFFFFL);
            if (offset > 0)
            {
                dataStream.writeBuffer(new byte[(int)offset]);
            }

            return expectedDataSize;
        }

        @Override
        protected void readValue(ArrayReader reader, long dataOffset, long dataLength)
        {
            throw new NotSupportedException();
        }

        @Override
        protected void writeValueAt(BinaryWriter dataStream, long dataOffset)
        {
            // The parent entry stores the absolute offset where this sub-directory's data block is
            // written.
            dataStream.writeInt64(dataOffset & 0xFFFFFFFFL);
        }

        @Override
        protected TiffField newInstance()
        {
            throw new NotSupportedException();
        }
    }
}
