/*
 * Builds one TIFF image file directory from a set of tags and writes it to a TiffDataStream. The
 * constructor swaps any EXIF or GPS pointer tags for nested SubIfdTag entries built from the given
 * sub-tag arrays, then sorts the list; replaceEntries can later swap tags by id. write first emits
 * the entry count and the 12-byte entries, each pointing at its data offset. It then seeks to the
 * data area and writes each tag's data padded to four bytes. writeHeader is a separate static
 * step, called once before the first directory.
 */
package com.belvovio.metadata.internal.imaging.core.System.Drawing.imagecodecs.core.fileformats.tiff;

import com.belvovio.metadata.internal.imaging.codec.ms.System.ArrayBase;
import com.belvovio.metadata.internal.imaging.codec.ms.System.Collections.Generic.List2;
import com.belvovio.metadata.internal.imaging.codec.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.BigEndianDataStream;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffDataStream;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes.PlaceholderTag;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.support.ms.lang.ValueConverter;

public class TiffIfd {
    private final List2<TiffTag> entries;

    public TiffIfd( TiffTag[] entries, TiffTag[] exifEntries, TiffTag[] gpsEntries ) {
        this.entries = new List2<>( ArrayBase.asGenericList( entries ) );
        TiffTag[] sourceEntries = entries;
        int entryCount = entries.length;

        // Existing EXIF (34665) and GPS (34853) IFD pointer tags are replaced by rebuilt sub-IFD tags
        for ( int index = 0; index < entryCount; ++index ) {
            // The loop walks the original array instead of the list, so removing from the list
            // does not shift or skip the next element.
            TiffTag entry = sourceEntries[index];
            if ( ValueConverter.toUInt16( Integer.valueOf( entry.getId() ), 8 ) == 34665 || ValueConverter.toUInt16( Integer.valueOf( entry.getId() ), 8 ) == 34853 ) {
                this.entries.removeItem( entry );
            }
        }

        // A sub-IFD tag is added only for a non-empty array. Passing null or an empty array
        // therefore drops that directory together with its removed pointer tag.
        if ( exifEntries != null && exifEntries.length > 0 ) {
            this.entries.addItem( new TiffIfd.SubIfdTag( exifEntries, ValueConverter.toUInt16( 34665, 9 ) ) );
        }

        if ( gpsEntries != null && gpsEntries.length > 0 ) {
            this.entries.addItem( new TiffIfd.SubIfdTag( gpsEntries, ValueConverter.toUInt16( 34853, 9 ) ) );
        }

        // Sorting comes after the additions so the appended sub-IFD tags take their place among
        // the other entries, by TiffTag's own ordering.
        this.entries.sort();
    }

    public int getEntryCount() {
        return TiffOptions.countValidTags( this.entries.toArray( new TiffTag[0] ) );
    }

    public static void writeHeader( TiffDataStream stream ) {
        // 18761 = "II" (little-endian), 19789 = "MM" (big-endian)
        int byteOrder = 18761;
        if ( ValueConverter.isInstance( stream, BigEndianDataStream.class ) ) {
            byteOrder = 19789;
        }

        stream.writeSShort( (short) byteOrder );
        stream.writeSShort( (short) 42 );
        // The first-IFD offset is the position just after this 4-byte field, so the first
        // directory follows the header directly. Starting from position 0, the stored offset is 4
        // + 4 = 8.
        stream.writeULong( ValueConverter.toUInt32( ValueConverter.toUInt32( ValueConverter.toUInt32( stream.getPosition(), 11 ), 10 ) + 4L, 10 ) );
    }

    public void replaceEntries( TiffTag[] newEntries ) {
        TiffTag[] replacements = newEntries;
        int replacementCount = newEntries.length;

        // Each new tag replaces the first existing entry with the same id. A tag with no matching
        // id is not added, and when newEntries repeats an id, the later tag wins.
        for ( int index = 0; index < replacementCount; ++index ) {
            TiffTag tag = replacements[index];

            for ( int i = 0; i < this.entries.size(); ++i ) {
                if ( ValueConverter.toUInt16( Integer.valueOf( this.entries.get_Item( i ).getId() ), 8 ) == ValueConverter.toUInt16( Integer.valueOf( tag.getId() ), 8 ) ) {
                    this.entries.set_Item( i, tag );
                    break;
                }
            }
        }

    }

    public long getTotalSize() {
        // Size of the directory itself, without tag data: 2 bytes for the count, 12 per counted
        // entry and 4 for the next-IFD offset. For example, 10 entries give 126 bytes.
        return ValueConverter.toUInt32( (long) ( 12 * this.getEntryCount() + 2 ) + 4L, 11 );
    }

    public void write( TiffDataStream stream, long startOfWriting, boolean isLast ) {
        long dataWriteInto = startOfWriting;
        // Tag data starts on a 4-byte boundary
        long padding = 4L - ValueConverter.toUInt32( ValueConverter.toUInt32( startOfWriting, 10 ) % 4L, 10 );
        // A remainder of zero yields padding 4, which means no shift. A start of 13 moves to 16,
        // while a start of 16 stays at 16.
        if ( ValueConverter.toUInt32( Long.valueOf( padding ), 10 ) != 4L ) {
            dataWriteInto = ValueConverter.toUInt32( ValueConverter.toUInt32( startOfWriting, 10 ) + ValueConverter.toUInt32( padding, 10 ), 10 );
        }

        // The count written here must equal the number of entries writeEntryData emits, because
        // the next-IFD offset is read right after that many 12-byte entries.
        stream.writeUShort( ValueConverter.toUInt16( this.getEntryCount(), 9 ) );
        TiffTag[] ifdTagArray = this.entries.toArray( new TiffTag[0] );
        // writeEntryData returns the offset just past the last tag's aligned data. That offset is
        // announced as the next directory's position, except for the last directory, where 0 ends
        // the chain.
        long nextIfdOffset = writeEntryData( stream, ifdTagArray, dataWriteInto );
        stream.writeULong( isLast ? 0L : nextIfdOffset );
        // Jumps to the data area the entries point into. Tag data is then written in the same
        // order and with the same filtering, so each tag lands at the offset its entry recorded.
        stream.seek( ValueConverter.toInt64( dataWriteInto, 10 ), 0 );
        writePadding( stream, ifdTagArray );
    }

    private static long writeEntryData( TiffDataStream stream, TiffTag[] entryIndices, long dataWriteInto ) {
        TiffTag[] tags = entryIndices;
        int tagCount = entryIndices.length;

        for ( int index = 0; index < tagCount; ++index ) {
            TiffTag tag = tags[index];
            if ( tag != null && tag.isValid() && !ValueConverter.isInstance( tag, PlaceholderTag.class ) ) {
                // Each entry receives the current data offset, which then advances by the tag's
                // aligned data size. Null, invalid and placeholder tags get neither an entry nor
                // any space.
                tag.writeEntry( stream, dataWriteInto );
                dataWriteInto = ValueConverter.toUInt32( ValueConverter.toUInt32( dataWriteInto, 10 ) + ValueConverter.toUInt32( tag.getAlignedDataSize(), 10 ), 10 );
            }
        }

        return dataWriteInto;
    }

    private static void writePadding( TiffDataStream stream, TiffTag[] ifdTagArray ) {
        TiffTag[] tags = ifdTagArray;
        int tagCount = ifdTagArray.length;

        for ( int index = 0; index < tagCount; ++index ) {
            TiffTag entryTag = tags[index];
            if ( entryTag != null && entryTag.isValid() && !ValueConverter.isInstance( entryTag, PlaceholderTag.class ) ) {
                // write returns the number of bytes it wrote, and zeros are added up to the next
                // multiple of four, so 6 bytes written get 2 bytes of padding. This padded length
                // has to equal getAlignedDataSize, or the offsets from writeEntryData would point
                // at the wrong bytes.
                long padding = 4L - ValueConverter.toUInt32( ValueConverter.toUInt32( entryTag.write( stream ), 10 ) % 4L, 10 );
                if ( ValueConverter.toUInt32( Long.valueOf( padding ), 10 ) != 4L ) {
                    stream.write( new byte[(int) ValueConverter.toUInt32( Long.valueOf( padding ), 10 )] );
                }
            }
        }

    }

    // A LONG-typed tag whose data is a nested IFD (EXIF or GPS).
    private static class SubIfdTag extends TiffTag {
        private final TiffTag[] subEntries;
        /**
         * Number of sub-entries that are non-null, valid and not placeholders. It is the count
         * written first by write and sets the size of its entry area.
         */
        private int count;
        private final long dataSize;

        public SubIfdTag( TiffTag[] subEntries, int tagId ) {
            super( tagId );
            this.subEntries = subEntries;
            // Size is 12 bytes per written entry plus each written tag's aligned data, with 6 added
            // for the count and the next-IFD field when there are entries.
            long sizeOfData = 0L;
            TiffTag[] tags = this.subEntries;
            int tagCount = this.subEntries.length;

            for ( int index = 0; index < tagCount; ++index ) {
                TiffTag t = tags[index];
                if ( t == null || !t.isValid() || ValueConverter.isInstance( t, PlaceholderTag.class ) ) {
                    continue;
                }
                ++this.count;
                // Two written sub-tags with 8 bytes of aligned data each give 2 × (12 + 8) = 40,
                // and 46 once the 6 below is added.
                sizeOfData = ValueConverter.toUInt32( ValueConverter.toUInt32( sizeOfData, 10 ) + 12L + ValueConverter.toUInt32( t.getAlignedDataSize(), 10 ), 10 );
            }

            if ( tagCount > 0 ) {
                sizeOfData = ValueConverter.toUInt32( ValueConverter.toUInt32( sizeOfData, 10 ) + 6L, 10 );
            }

            this.dataSize = sizeOfData;
        }

        @Override
        public long getCount() {
            // The entry holds a single value, the offset of the nested directory, which
            // writeOffset stores as one unsigned long.
            return 1L;
        }

        @Override
        public int getTagType() {
            return 4;
        }

        @Override
        public long getDataSize() {
            return this.dataSize;
        }

        @Override
        public Object getValue() {
            // Value access, writeAt and copyEntry all throw, so this tag can only be emitted
            // through write and writeOffset.
            throw new NotSupportedException();
        }

        @Override
        public void setValue( Object value ) {
            throw new NotSupportedException();
        }

        @Override
        public long write( TiffDataStream stream ) {
            // The stream must already sit at the offset the outer entry recorded. The outer
            // writePadding ensures this by writing the tags in entry order.
            stream.writeUShort( ValueConverter.toUInt16( this.count, 9 ) );
            // Sub-IFD tag data begins after the 2-byte count, the 12-byte entries and the 4-byte
            // next-IFD offset.
            long startWritingData = ValueConverter.toUInt32( ValueConverter.toUInt32( ValueConverter.toUInt32( ValueConverter.toUInt32( stream.getPosition(), 11 ), 10 ) + ValueConverter.toUInt32( ValueConverter.toUInt32( 12, 9 ) * ValueConverter.toUInt32( ValueConverter.toUInt32( this.count, 9 ), 10 ), 10 ), 10 ) + 4L, 10 );
            // With 2 entries and the count ending at position 100, nested data starts at 100 + 24
            // + 4 = 128, and the nested entries point from there onward.
            writeEntryData( stream, this.subEntries, startWritingData );
            // Zero next-IFD offset, so the sub-IFD is a single directory.
            stream.writeULong( 0L );
            writePadding( stream, this.subEntries );
            long sizeForWriteData = this.getAlignedDataSize();
            // Fills the gap between dataSize and the aligned size with zeros, so the returned
            // length matches the space the outer directory reserved for this tag.
            long writeDataNulls = ValueConverter.toUInt32( ValueConverter.toUInt32( sizeForWriteData, 10 ) - ValueConverter.toUInt32( this.dataSize, 10 ), 10 );
            if ( ValueConverter.toUInt32( writeDataNulls, 10 ) > 0L ) {
                stream.write( new byte[(int) ValueConverter.toUInt32( Long.valueOf( writeDataNulls ), 10 )] );
            }

            return sizeForWriteData;
        }

        @Override
        protected void writeAt( TiffDataStream stream, long dataBegin ) {
            throw new NotSupportedException();
        }

        @Override
        protected void writeOffset( TiffDataStream stream, long offset ) {
            stream.writeULong( offset );
        }

        @Override
        protected TiffTag copyEntry() {
            throw new NotSupportedException();
        }
    }
}
