/*
 * Builds and writes TIFF image file directories. The constructor merges the image tags with Exif,
 * GPS and extra tags into one sorted list. write then emits the 2-byte entry count, the 12-byte
 * entries and the 4-byte next-directory offset, followed by each tag's out-of-line data padded to
 * 4-byte boundaries. Exif and GPS tags become nested directories through the private
 * SubDirectoryTag, whose additional data is itself a complete directory written with the same
 * static helpers. writeHeader starts the stream, and getDirectorySize lets a caller work out where
 * the data block passed to write can begin.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffio.DataWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffio.DxfHeaderKey;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffio.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.tifftags.UnsupportedTagValue;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.TiffTag;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ignoreErrors;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/**
 * Helps with writing tiff directory to a DataWriter
 */
public class TiffDirectoryWriter {
    /**
     * Private tag pointer to additional data (exif data, gps data).
     */
    public final static int exifIfdPointer = 34665;
    public final static int gpsIfdPointer = 34853;
    public final static int xmpTag = 700;
    /**
     * Tag 34675 holds an embedded ICC profile; it is dropped only when the constructor is asked to
     * drop it.
     */
    private final static int iccProfileTag = 34675;

    /**
     * Directory entries in write order. The constructor builds and sorts the list, and updateTags
     * replaces entries in place without re-sorting.
     */
    private final ObjectList<TiffTag> tags;

    /**
     * Keeps any ICC profile tag by passing false for removeICCProfile.
     */
    public TiffDirectoryWriter(TiffTag[] image, TiffTag[] exif, TiffTag[] gps, TiffTag[] extraTags) {
        this(image, exif, gps, extraTags, false);
    }

    public TiffDirectoryWriter(TiffTag[] image, TiffTag[] exif, TiffTag[] gps, TiffTag[] extraTags, boolean removeICCProfile) {
        tags = new ObjectList<>(SystemArray.asList(image));

        // Existing Exif, GPS and XMP tags, and the ICC tag when asked, are removed from the copied
        // list. This leaves the SubDirectoryTag entries added below as the only carriers of the
        // Exif and GPS pointer ids. The loop walks the input array, not the list, so removing
        // items does not disturb the iteration.
        for (TiffTag itemTag : image) {
            int tag = itemTag.getId() & 0xFFFF;
            if ((tag == exifIfdPointer) || (tag == gpsIfdPointer) || (tag == xmpTag) || (removeICCProfile && (tag == iccProfileTag))) {
                tags.removeItem(itemTag);
            }
        }

        // Null or empty arrays add nothing, so no empty sub-directory entry is created.
        if (exif != null && exif.length > 0) {
            tags.addItem(new SubDirectoryTag(exif, exifIfdPointer));
        }

        if (gps != null && gps.length > 0) {
            tags.addItem(new SubDirectoryTag(gps, gpsIfdPointer));
        }

        if (extraTags != null && extraTags.length > 0) {
            for (TiffTag tiffTag : extraTags) {
                tags.addItem(tiffTag);
            }
        }

        // Sorting comes after all additions, so extra tags and sub-directory tags take their place
        // in the list's ordering rather than sitting at the end.
        tags.sort();
    }

    public static void writeHeader(DataWriter writer) {
        // 0x4949 ("II") is the TIFF little-endian byte-order mark and 0x4D4D ("MM") the big-endian
        // one. The big-endian mark is used only when the writer is a DxfHeaderKey.
        int header = 0x4949; //II
        if (TypeCast.isInstanceOf(writer, DxfHeaderKey.class)) {
            header = 0x4D4D; //MM
        }


        writer.writeShort((short) header);
        // 42 is the TIFF identification number. The offset that follows points just past itself,
        // so a header written at position 0 places the first directory at 8.
        writer.writeShort((short) 42);
        writer.writeUInt32((writer.getPosition() + 4) & 0xFFFFFFFFL);
    }

    /**
     * Writes one entry per usable tag, handing each the running data offset and then advancing by
     * that tag's aligned data size. It returns the offset past all the data, which write uses as
     * the next-directory pointer. Example: a start of 128 with data sizes 8 and 0 assigns 128 and
     * 136, and returns 136.
     */
    private static long writeTags(DataWriter writer, TiffTag[] allTags, long startDataOffset) {
        long dataOffset = startDataOffset;
        for (TiffTag tag : allTags) {
            // The same filter appears in writeTagData and in SubDirectoryTag, which keeps entry
            // offsets, the data actually written and the counted sizes in step.
            if ((tag != null) && tag.isValid() && !(TypeCast.isInstanceOf(tag, UnsupportedTagValue.class))) {
                tag.writeTag(writer, dataOffset);
                dataOffset += tag.getAlignedDataSize() & 0xFFFFFFFFL;
            }
        }
        return dataOffset;
    }

    private static void writeTagData(DataWriter writer, TiffTag[] allTags) {
        for (TiffTag tag : allTags) {
            if ((tag != null) && tag.isValid() && !(TypeCast.isInstanceOf(tag, UnsupportedTagValue.class))) {
                // Pads each tag's data to a multiple of 4. Writing 5 bytes gives 4 - 1 = 3 zero
                // bytes, while writing 8 or 0 bytes gives 4, which means no padding.
                long offset = 4 - tag.writeAdditionalData(writer) % 4;
                if (offset != 4) {
                    writer.writeBytes(new byte[(int) offset]);
                }
            }
        }
    }

    public int getEntryCount() {
        // The count comes from ignoreErrors.paint over the current tags. It feeds both the count
        // field written by write and getDirectorySize.
        int resultCount = ignoreErrors.paint(tags.toArray(new TiffTag[0]));
        return resultCount;
    }

    /**
     * Each incoming tag replaces the first existing entry with the same 16-bit id; a tag with no
     * match is not added.
     */
    public void updateTags(TiffTag[] tags) {
        for (TiffTag tag : tags) {
            int currentTagCount = this.tags.size();

            for (int currentTagIndex = 0; currentTagIndex < currentTagCount; currentTagIndex++) {
                if ((this.tags.get_Item(currentTagIndex).getId() & 0xFFFF) == (tag.getId() & 0xFFFF)) {
                    this.tags.set_Item(currentTagIndex, tag);
                    break;
                }
            }
        }
    }

    public long getDirectorySize() {
        // Adds the count field (2 bytes), 12 bytes per entry and the next-offset field (4 bytes).
        // For example, 10 entries give 126 bytes.
        return (long) getEntryCount() * 12 + 2 + 4;
    }

    public void write(DataWriter writer, long dataBlockOffset, boolean isLastDirectory) {
        // Rounds the data block up to a multiple of 4: 126 becomes 128, while 128 stays as it is.
        long alignment = 4 - dataBlockOffset % 4;
        if (alignment != 4) {
            dataBlockOffset += alignment;
        }

        int entryCount = getEntryCount();

        writer.writeUInt16(entryCount & 0xFFFF);
        TiffTag[] allTags = tags.toArray(new TiffTag[0]);
        long offset = writeTags(writer, allTags, dataBlockOffset);
        // The last directory writes 0 as its next offset. Otherwise the offset points to the end
        // of this directory's data, where the next directory is expected to start.
        writer.writeUInt32(isLastDirectory ? 0 : offset & 0xFFFFFFFFL);
        // Entries are written at the writer's current position; the writer then jumps to the data
        // block so the data lands at the offsets the entries just recorded.
        writer.setPosition(dataBlockOffset);

        writeTagData(writer, allTags);
    }

    /**
     * A directory entry whose value is a 32-bit offset to a nested directory, and whose additional
     * data is that whole directory. Its value getters, setters and instance creation are not
     * supported.
     */
    private static class SubDirectoryTag extends TiffTag {
        private final TiffTag[] subTags;
        private final long dataSize;
        private long entryCount;

        public SubDirectoryTag(TiffTag[] tags, int id) {
            super(id);

            subTags = tags;
            long size = 0;

            for (TiffTag tiffTag : subTags) {
                if ((tiffTag != null) && tiffTag.isValid() && !(TypeCast.isInstanceOf(tiffTag, UnsupportedTagValue.class))) {
                    size = ((size & 0xFFFFFFFFL) + (tiffTag.getAlignedDataSize() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
                    entryCount++;
                }
            }

            // The data size is the sum of the sub-tags' aligned data plus 12 bytes per counted
            // entry. For example, three entries with data 8, 0 and 4 give 12 + 36 = 48, which
            // becomes 54 below.
            long dSize = (size & 0xFFFFFFFFL) + (((entryCount & 0xFFFFFFFFL) * 12) & 0xFFFFFFFFL) & 0xFFFFFFFFL;

            // Adds 4 bytes for the sub-directory's terminating next offset and 2 bytes for the
            // entry count, only when anything is counted.
            if ((dSize & 0xFFFFFFFFL) > 0) {
                dSize = ((dSize & 0xFFFFFFFFL) + 6) & 0xFFFFFFFFL;
            }

            dataSize = dSize;
        }

        //
        // Summary:
        //     Gets the length of the array containing the value of the tag.
        @Override
        public long getCount() {
            // A single value: the offset of the nested directory.
            return 1;
        }

        //
        // Summary:
        //     Gets the type of this tag instance.
        @Override
        public int getTagType() {
            // Type 4 is the TIFF LONG type, matching the 32-bit offset written by
            // writeTagValueOrOffset.
            return 4;
        }

        //
        // Summary:
        //     Gets the size of the additional data which is not present in the file entry.
        @Override
        public long getDataSize() {
            return dataSize;
        }

        //
        // Summary:
        //     Gets the value of this tag instance.
        @Override
        public Object getValue() {
            throw new NotImplementedException();
        }

        @Override
        public void setValue(Object value) {
            throw new NotImplementedException();
        }

        @Override
        public long writeAdditionalData(DataWriter writer) {
            // The entry count is narrowed to int and written as 16 bits.
            writer.writeUInt16((int) (entryCount & 0xFFFFFFFFL));
            // Value data starts after the 2-byte count, the 12-byte entries and the 4-byte
            // terminator written below.
            long offset = writer.getPosition() + (12 * (entryCount & 0xFFFFFFFFL)) + 4;

            writeTags(writer, subTags, offset);
            // The 4-byte terminator reserved in dataSize.
            writer.writeUInt32(0L);
            writeTagData(writer, subTags);

            // Pads from the exact nested size (dataSize) up to the aligned size and returns the
            // aligned size. When that size is a multiple of 4, the parent's writeTagData then adds
            // no further padding.
            long alignedDataSize = getAlignedDataSize() & 0xFFFFFFFFL;
            long residual = (alignedDataSize - (dataSize & 0xFFFFFFFFL));
            if (residual > 0) {
                writer.writeBytes(new byte[(int) residual]);
            }

            return alignedDataSize;
        }

        //
        // Summary:
        //     Reads the value represented by this tag instance at offset with length.
        @Override
        protected void readData(ImageSource stream, long offset, long length) {
            throw new NotImplementedException();
        }

        @Override
        protected void writeTagValueOrOffset(DataWriter writer, long valueOrOffset) {
            // The offset assigned by the parent's writeTags is stored directly in the entry.
            writer.writeUInt32(valueOrOffset & 0xFFFFFFFFL);
        }

        @Override
        protected TiffTag createInstance() {
            throw new NotImplementedException();
        }
    }
}
