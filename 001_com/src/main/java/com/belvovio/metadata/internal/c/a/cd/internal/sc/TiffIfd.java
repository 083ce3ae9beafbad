/*
 * Builds and writes one TIFF image file directory. The constructor copies the main tags and drops
 * existing Exif, GPS and XMP pointer entries, and optionally the ICC entry. It then adds
 * nested-directory entries for non-empty Exif and GPS arrays, adds any extra tags, and sorts the
 * list. writeHeader emits the file header. writeIfd writes the entry count, each 12-byte entry
 * with offsets into a data area, and the next-directory link, then seeks to that area and writes
 * each entry's data padded to 4 bytes. SubIfdTag reuses the same two static writers to nest a full
 * directory inside the parent's data area.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.sc;

import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamWriter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffUnknownType;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.tiffdata.TiffTagCounter;
import com.belvovio.metadata.internal.c.a.cd.internal.tiffio.BigEndianTiffStreamWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.typeutils.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/**
 * Represents TIFF Image File Directory
 */
public class TiffIfd {
    /**
     * Size of what writeHeader emits: 2 order bytes, 2 magic bytes and a 4-byte first-directory
     * offset.
     */
    public static final int HEADER_SIZE = 8;

    /**
     * Ids are compared after & 0xFFFF, so a negative short id still matches these unsigned values.
     */
    private static final int EXIF_IFD_TAG = 0x8769;
    private static final int GPS_IFD_TAG = 0x8825;
    private static final int XMP_TAG = 700;
    private static final int INTER_COLOR_PROFILE_TAG = 0x8773;
    private final List<TiffDataType> tags;

    public TiffIfd(TiffDataType[] tags, TiffDataType[] exif, TiffDataType[] gps, TiffDataType[] extraTags) {
        this(tags, exif, gps, extraTags, false);
    }

    public TiffIfd(TiffDataType[] tags, TiffDataType[] exif, TiffDataType[] gps, TiffDataType[] extraTags,
                   boolean removeInterColorProfile) {
        this.tags = new List<TiffDataType>(SystemArray.asGenericList(tags));
        // Iterates the original array while removing from the list copy, so removals do not
        // disturb the loop.
        for (TiffDataType tag : tags) {
            if ((tag.getId() & 0xFFFF) == EXIF_IFD_TAG || (tag.getId() & 0xFFFF) == GPS_IFD_TAG || (tag.getId() & 0xFFFF) == XMP_TAG
                    || (removeInterColorProfile && (tag.getId() & 0xFFFF) == INTER_COLOR_PROFILE_TAG)) {
                this.tags.removeItem(tag);
            }
        }

        // Null and empty arrays both add nothing, so a dropped Exif pointer stays dropped unless
        // new Exif tags are passed.
        if (exif != null && exif.length > 0) {
            this.tags.addItem(new SubIfdTag(exif, EXIF_IFD_TAG));
        }

        if (gps != null && gps.length > 0) {
            this.tags.addItem(new SubIfdTag(gps, GPS_IFD_TAG));
        }

        if (extraTags != null && extraTags.length > 0) {
            for (TiffDataType extraTag : extraTags) {
                this.tags.addItem(extraTag);
            }
        }

        // Sorting after all additions makes the write order independent of the insertion order.
        this.tags.sort();
    }

    public final int getTagCount() {
        // Uses TiffTagCounter rather than the list size, so getIfdSize and the count written by
        // writeIfd use the same filtered number.
        TiffDataType[] validTags = tags.toArray(new TiffDataType[0]);
        return TiffTagCounter.countValidTags(validTags);
    }

    /**
     * Writes the TIFF file header: byte order, magic number and offset of the first IFD
     *
     * @param writer
     */
    public static void writeHeader(TiffStreamWriter writer) {
        // 0x4949 is the TIFF "II" little-endian marker and 0x4D4D is "MM" big-endian. Choosing it
        // from the writer's type makes the marker match how later values are encoded.
        int byteOrder = 0x4949;
        if (TypeConverter.isInstanceOf(writer, BigEndianTiffStreamWriter.class)) {
            byteOrder = 0x4D4D;
        }

        writer.writeSShort((short) byteOrder);
        writer.writeSShort((short) 0x002A);
        // Points to the byte right after this 4-byte field. With the header starting at 0 the
        // position is 4 here, so 8 is written, equal to HEADER_SIZE.
        writer.writeULong(writer.getPosition() + 4L & 0xFFFFFFFFL);
    }

    /**
     * For each extra tag, replaces in place only the first entry with an equal id. Ids are
     * compared without masking. Unmatched extras are ignored and the order is kept, so no re-sort
     * is needed.
     */
    public final void replaceTags(TiffDataType[] extraTags) {
        for (TiffDataType extra : extraTags) {
            for (int index = 0; index < tags.size(); index++) {
                if (tags.get_Item(index).getId() == extra.getId()) {
                    tags.set_Item(index, extra);
                    break;
                }
            }
        }
    }

    /**
     * Returns size of IFD to write
     */
    public final long getIfdSize() {
        int ifdTagsSize = getTagCount();
        // 2 bytes for the count, 12 per entry and 4 for the next link. For example, 10 entries
        // give 2 + 120 + 4 = 126. The data area is not included.
        return ((2 + ifdTagsSize * 12) + 4);
    }

    public final void writeIfd(TiffStreamWriter writer, long position, boolean isIfdStartPosition) {
        // Rounds up to a multiple of 4. For example, 126 becomes 128, while 128 stays 128 because
        // a gap of 4 is mapped to 0. The result is both the first data offset and the later seek
        // target.
        position = position + ((4 - (position % 4)) != 4 ? (4 - (position % 4)) : 0);
        writer.writeUShort(getTagCount() & 0xFFFF);
        TiffDataType[] tagsArray = tags.toArray(new TiffDataType[0]);
        // Each valid entry is written with the running data offset, which then grows by that
        // entry's aligned data size. The returned value is the end of the data area.
        long dataPosition = writeTagValues(writer, tagsArray, position);
        // A true flag writes 0, ending the directory chain. Otherwise the end of this directory's
        // data area is written as the next directory offset.
        writer.writeULong((isIfdStartPosition ? 0 : dataPosition & 0xFFFFFFFFL));
        // Seeks to the rounded data start so that out-of-line data lands where the entries'
        // offsets point.
        writer.setPosition(position);
        writeExtraData(writer, tagsArray);
    }

    private static long writeTagValues(TiffStreamWriter writer, TiffDataType[] validTags, long dataPosition) {
        // Skips null, invalid and TiffUnknownType entries with the same test used in
        // writeExtraData, so the offsets assigned here line up with the data written there.
        for (TiffDataType tag : validTags) {
            if (tag != null && tag.isValid() && !TypeConverter.isInstanceOf(tag, TiffUnknownType.class)) {
                tag.writeTag(writer, dataPosition);
                dataPosition += tag.getAlignedDataSize() & 0xFFFFFFFFL;
            }
        }

        return dataPosition;
    }

    private static void writeExtraData(TiffStreamWriter writer, TiffDataType[] validTags) {
        long rem;
        for (TiffDataType tag : validTags) {
            if (tag != null && tag.isValid() && !TypeConverter.isInstanceOf(tag, TiffUnknownType.class)) {
                long extraCount = tag.writeAdditionalData(writer);
                // Pads each entry's data to 4 bytes. For example, 5 bytes gives rem 3, while a
                // multiple of 4, including 0, gives rem 4 and no padding.
                rem = 4 - extraCount % 4;
                if (rem != 4) {
                    writer.write(new byte[(int) rem]);
                }
            }
        }
    }

    /**
     * Synthetic entry of type 4 with count 1. Its value is the offset of a nested directory, and
     * its data is that directory plus the nested entries' own data.
     */
    private static class SubIfdTag extends TiffDataType {
        private final TiffDataType[] subTypes;
        private final long subDataSize;
        private long subCount;

        public SubIfdTag(TiffDataType[] tiffTags, int tag) {
            super(tag);
            subTypes = tiffTags;
            long subSize = 0;
            for (TiffDataType sub : subTypes) {
                if (sub != null && sub.isValid() && !TypeConverter.isInstanceOf(sub, TiffUnknownType.class)) {
                    // Each sum is masked with & 0xFFFFFFFFL, so the size wraps as an unsigned
                    // 32-bit value.
                    subSize = (subSize & 0xFFFFFFFFL) + ((sub.getAlignedDataSize()) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                    subCount += 1;
                }
            }

            // Valid entries' aligned data plus 12 bytes per entry, plus 6 when non-empty. For
            // example, 3 entries with 8 bytes of data each give 24 + 36 + 6 = 66.
            subSize = (subSize & 0xFFFFFFFFL) + ((12 * (subCount & 0xFFFFFFFFL)) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            // The 6 bytes cover the nested 2-byte entry count and the 4-byte next link. With no
            // valid entries the size stays 0.
            if (((subSize) & 0xFFFFFFFFL) > 0) {
                subSize = ((subSize) & 0xFFFFFFFFL) + 6 & 0xFFFFFFFFL;
            }

            subDataSize = subSize;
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
            return subDataSize;
        }

        @Override
        public Object getValue() {
            throw new NotImplementedException();
        }

        @Override
        public void setValue(Object o) {
            throw new NotImplementedException();
        }

        @Override
        public long writeAdditionalData(TiffStreamWriter writer) {
            writer.writeUShort((int) (subCount & 0xFFFFL));
            // The position is taken after the count is written. For example, starting at 100 with
            // 3 entries, the link sits at 102 + 36 = 138 and the data starts at 142.
            long nextIfdPos = writer.getPosition() + (12 * (subCount & 0xFFFFFFFFL) & 0xFFFFFFFFL);
            long dataPosition = nextIfdPos + 4;
            TiffIfd.writeTagValues(writer, subTypes, dataPosition);
            // A zero link ends the nested chain. The nested data follows immediately, where the
            // entry offsets point.
            writer.writeULong(0L);
            TiffIfd.writeExtraData(writer, subTypes);
            long alligned = getAlignedDataSize() & 0xFFFFFFFFL;
            // Pads from the computed size up to the aligned size and reports the aligned size as
            // the amount written.
            long rem = alligned - (subDataSize & 0xFFFFFFFFL);
            if (rem > 0) {
                writer.write(new byte[(int) rem]);
            }

            return alligned;
        }

        @Override
        protected void readData(TiffStreamReader reader, long i, long count) {
            throw new NotImplementedException();
        }

        @Override
        protected void writeTagValueOrOffset(TiffStreamWriter writer, long newOffset) {
            // The value field holds the nested directory's offset as an unsigned 32-bit value.
            writer.writeULong(newOffset & 0xFFFFFFFFL);
        }

        @Override
        protected TiffDataType createInstance() {
            throw new NotImplementedException();
        }
    }
}
