/*
 * Builds and writes one TIFF image file directory. The constructor takes the main tags and drops
 * any Exif or GPS pointer entries among them. In their place it adds synthetic TiffSubIfdEntry
 * entries that serialize whole nested directories from the given Exif and GPS arrays, then sorts
 * the list. write emits the entry count, the records with offsets assigned by writeValues, and the
 * next-directory offset, then seeks back and writes the value data through writePadding.
 * writeValues, writePadding and the TiffSubIfdEntry size loop apply the same skip rule, which
 * keeps offsets and data in step.
 */
package com.belvovio.metadata.internal.imaging.internal.tiff;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.datatypes.UnknownTiffDataType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.DecoderOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.BitStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.ByteStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class TiffIfd
{
    public static final int ENTRY_SIZE = 8;

    private final ObjectList<TiffDataType2> entries;

    /**
     * These are the standard TIFF tag numbers of the Exif and GPS sub-directory pointers (34665
     * and 34853).
     */
    private static final int EXIF_IFD_POINTER = 0x8769;
    private static final int GPS_IFD_POINTER = 0x8825;

    public TiffIfd(TiffDataType2[] tags, TiffDataType2[] exifTags, TiffDataType2[] gpsTags)
    {
        this.entries = new ObjectList<TiffDataType2>(SystemArray.asList(tags));
        // Pointer entries are removed while iterating the original array, not the list being
        // changed. They are rebuilt below only when the matching tag array is non-empty, so a null
        // or empty Exif or GPS array drops that pointer entirely.
        for (TiffDataType2 data : tags)
        {
            if ((TypeCast.toUInt16(data.getTagId(), 8) == TiffIfd.EXIF_IFD_POINTER) || (TypeCast.toUInt16(data.getTagId(), 8) == TiffIfd.GPS_IFD_POINTER))
            {
                entries.removeItem(data);
            }
        }
        if ((exifTags != null) && (exifTags.length > 0))
        {
            entries.addItem(new TiffIfd.TiffSubIfdEntry(exifTags,
                    TypeCast.toUInt16(TiffIfd.EXIF_IFD_POINTER, 9)));
        }
        if ((gpsTags != null) && (gpsTags.length > 0))
        {
            entries.addItem(new TiffIfd.TiffSubIfdEntry(gpsTags,
                    TypeCast.toUInt16(TiffIfd.GPS_IFD_POINTER, 9)));
        }
        // Sorting happens after the sub-directory entries are appended, so they take part in it.
        entries.sort();
    }

    public int getLength()
    {
        // The entry count written into the directory and used by getIfdSize comes from
        // DecoderOptions.computeIfdLength over the current entries.
        return DecoderOptions.computeIfdLength(entries.toArray(new TiffDataType2[0]));
    }

    public static void writeHeader(ByteStreamReader stream)
    {
        // This is the TIFF byte-order mark: 0x4949 ("II", little-endian) by default, and 0x4d4d
        // ("MM", big-endian) when the stream is a BitStreamReader.
        short byteOrder = 0x4949;
        if (TypeCast.isInstanceOf(stream, BitStreamReader.class))
        {
            byteOrder = 0x4d4d;
        }
        stream.writeInt16(byteOrder);
        // TIFF magic number
        stream.writeInt16((short) 42);
        // The first-directory offset points just past itself: the position after the mark and the
        // magic number, plus 4. A header written at position 0 therefore stores 8.
        stream.writeUInt32(TypeCast.toUInt32((long) (TypeCast.toUInt32(
                (long) TypeCast.toUInt32(stream.getPosition(), 11), 10) + 4), 10));
    }

    public void updateEntries(TiffDataType2[] values)
    {
        // Each new value replaces only the first entry with the same tag id. Values whose tag is
        // absent are not added, and a later value repeating a tag overwrites an earlier one.
        for (TiffDataType2 newValue : values)
        {
            int size = entries.size();
            for (int i = 0; i < size; i++)
            {
                if (entries.get_Item(i).getTagId() == newValue.getTagId())
                {
                    entries.set_Item(i, newValue);
                    break;
                }
            }
        }
    }

    /**
     * For 10 entries this gives 10 * 12 + 6 = 126 bytes; the mask keeps the result within 32 bits.
     */
    public long getIfdSize()
    {
        // entry count (2 bytes), 12 bytes per entry, next IFD offset (4 bytes)
        return ((getLength() * 12) + 2 + 4L) & 0xFFFFFFFFL;
    }

    public void write(ByteStreamReader stream, long startPosition, boolean isLastIfd)
    {
        // startPosition is rounded up to a multiple of 4. A start of 13 gives padding 3 and
        // becomes 16, while 12 gives padding 4, which means it is already aligned and stays as is.
        long padding = 4 - TypeCast.toUInt32(TypeCast.toUInt32(startPosition, 10) % 4, 10);
        if (TypeCast.toUInt32(padding, 10) != 4)
        {
            startPosition = TypeCast.toUInt32((long) (TypeCast.toUInt32(startPosition, 10) + TypeCast.toUInt32(padding, 10)), 10);
        }
        stream.writeUInt16(TypeCast.toUInt16(getLength(), 9));

        TiffDataType2[] dataValues = entries.toArray(new TiffDataType2[0]);
        // Records get value offsets starting at the aligned startPosition. The returned end of the
        // value area becomes the next-directory offset, unless this is the last directory, which
        // writes 0.
        long dataPosition = TiffIfd.writeValues(stream, dataValues, startPosition);
        stream.writeUInt32((isLastIfd) ? 0 : dataPosition);
        // The stream moves back to the aligned start position, where the value data goes.
        stream.seek(startPosition & 0xFFFFFFFFL, 0);
        // Value data goes out in the same entry order and with the same skip rule as the records,
        // so each piece lands at the offset its record holds.
        TiffIfd.writePadding(stream, dataValues);
    }

    /**
     * Writes one record per entry that is non-null, has a value and is not UnknownTiffDataType,
     * then advances by its aligned size. For a start of 100 and aligned sizes 8 and 12, the
     * offsets are 100 and 108 and the method returns 120.
     */
    private static long writeValues(ByteStreamReader stream, TiffDataType2[] values, long valuePosition)
    {
        for (TiffDataType2 data : values)
        {
            if ((data != null) && data.hasValue() && !TypeCast.isInstanceOf(data, UnknownTiffDataType.class))
            {
                data.write(stream, valuePosition);

                // Move the offset
                valuePosition = TypeCast.toUInt32((long) (TypeCast.toUInt32(valuePosition, 10) + TypeCast.toUInt32(data.getAlignedSize(), 10)), 10);
            }
        }
        return valuePosition;
    }

    /**
     * Writes each eligible entry's data, then zero bytes up to the next multiple of 4 of the value
     * writeData returns. A return of 10 adds 2 bytes; a return of 12 adds none.
     */
    private static void writePadding(ByteStreamReader stream, TiffDataType2[] values)
    {
        for (TiffDataType2 data : values)
        {
            if ((data != null) && data.hasValue() && !TypeCast.isInstanceOf(data, UnknownTiffDataType.class))
            {
                long dataEnd = data.writeData(stream);
                long padding = 4 - TypeCast.toUInt32(TypeCast.toUInt32(dataEnd, 10) % 4, 10);

                if (TypeCast.toUInt32(padding, 10) != 4)
                {
                    stream.writeBytes(new byte[(int) TypeCast.toUInt32(padding, 10)]);
                }
            }
        }
    }

    /**
     * Synthetic pointer entry whose value is a whole nested directory. Its record holds that
     * directory's offset, and writeData serializes the nested entries, their data and trailing
     * padding.
     */
    private static class TiffSubIfdEntry extends TiffDataType2
    {
        /**
         * The caller's array itself is stored, not a copy.
         */
        private final TiffDataType2[] items;

        /**
         * Number of nested entries that will actually be written, counted in the constructor with
         * the same skip rule as writeValues.
         */
        private int count;

        /**
         * Byte size of the nested directory plus its value data, fixed once at construction.
         */
        private final long dataSize;

        public TiffSubIfdEntry(TiffDataType2[] items, int tagId)
        {
            super(tagId);
            this.items = items;
            // Size is 12 bytes per written entry plus each written value's aligned size, plus 6
            // when the list is non-empty. Entries that writeValues skips are not counted. For
            // example, 2 entries with 8 aligned bytes each give 24 + 16 + 6 = 46.
            long length = 0;
            for (TiffDataType2 value : this.items)
            {
                if ((value == null) || !value.hasValue() || TypeCast.isInstanceOf(value, UnknownTiffDataType.class))
                {
                    continue;
                }
                count++;
                length = TypeCast.toUInt32((long) (TypeCast.toUInt32(length, 10) + 12
                        + TypeCast.toUInt32(value.getAlignedSize(), 10)), 10);
            }

            if (this.items.length > 0)
            {
                length = TypeCast.toUInt32((long) (TypeCast.toUInt32(length, 10) + 6), 10);
            }
            dataSize = length;
        }

        @Override
        public long getCount()
        {
            // The record always declares one value of field type 4 (the TIFF LONG type), which
            // holds the nested directory offset.
            return 1;
        }

        @Override
        public int getDataType()
        {
            return 4;
        }

        @Override
        public long getByteSize()
        {
            return dataSize;
        }

        @Override
        public Object getValue()
        {
            throw new NotImplementedException();
        }

        @Override
        public void setValue(Object value)
        {
            throw new NotImplementedException();
        }

        @Override
        public long writeData(ByteStreamReader stream)
        {
            // With 2 written entries and the count ending at position 502, the nested values start
            // at 502 + 24 + 4 = 530.
            stream.writeUInt16(TypeCast.toUInt16(this.count, 9));
            // Nested value data starts after the 2-byte count, the 12-byte entry records and the
            // 4-byte next-directory field.
            long valuePosition = TypeCast.toUInt32((long) (
                    TypeCast.toUInt32((long) (TypeCast.toUInt32(
                    TypeCast.toUInt32(stream.getPosition(), 11), 10)
                            + TypeCast.toUInt32(
                    TypeCast.toUInt32(12, 9)
                            * TypeCast.toUInt32(
                            TypeCast.toUInt32(this.count, 9), 10), 10)), 10) + 4), 10);
            // Nested records point into the area right after this nested directory, and count
            // matches the records written because the same filter applies.
            TiffIfd.writeValues(stream, this.items, valuePosition);
            // The nested directory's 4-byte next-directory field.
            stream.writeUInt32(0);
            TiffIfd.writePadding(stream, this.items);
            // The gap between dataSize and the aligned size is filled with zeros, so the output
            // spans exactly the getAlignedSize bytes that the parent's writeValues reserved.
            long alignedSize = super.getAlignedSize();
            long padding = TypeCast.toUInt32(
                    (TypeCast.toUInt32((long) alignedSize, 10)
                            - TypeCast.toUInt32((long) this.dataSize, 10)), 10);
            if (TypeCast.toUInt32(padding, 10) > 0)
            {
                stream.writeBytes(new byte[(int) TypeCast.toUInt32(padding, 10)]);
            }

            return alignedSize;
        }

        @Override
        protected void writeValue(ByteStreamReader stream, long count)
        {
            throw new NotImplementedException();
        }

        @Override
        protected void writeValueData(ByteStreamReader stream, long position)
        {
            // The record's 4-byte value field holds the offset where the nested directory will be
            // written.
            stream.writeUInt32(position);
        }

        @Override
        protected TiffDataType2 createCopy()
        {
            throw new NotImplementedException();
        }
    }
}
