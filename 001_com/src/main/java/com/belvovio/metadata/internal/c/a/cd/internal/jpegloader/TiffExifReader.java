/*
 * Validates TIFF headers held in a byte array or a stream and builds a TiffStreamReader for the
 * detected byte order. Working from such a reader, it reads IFDs, each a 2-byte entry count
 * followed by 12-byte tag entries, and normalizes those describing floating point grayscale
 * samples. It follows the Exif and GPS pointer tags from IFD0 to their sub-IFDs. readExifTags
 * chains these steps into one directory and also decodes a JPEG thumbnail described in the IFD
 * that follows IFD0. A per-thread guard in readTags refuses a position that is already being read
 * on the same thread.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.jpegloader;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.ImageLoadException;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.StreamReadException;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffLongType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffShortType;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RasterImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.reflection.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.BitConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.EntityFilter;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.ObjectEquality;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.cd.internal.tiffstream.TiffStreamFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.xmpio.XmpTextReader;
import com.belvovio.metadata.internal.c.a.cd.internal.xmpparser.XmpParser;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;
import com.belvovio.metadata.internal.c.a.cd.xmp.XmpPacketWrapper;

import java.util.Arrays;

/**
 * TIFF file reader.
 */
public final class TiffExifReader {

    /**
     * Shared, filled once in the static initializer below; it holds ten compression codes and is
     * sorted after filling, so it is in ascending order.
     */
    static final com.belvovio.metadata.internal.c.a.cd.internal.collections.IntList compressionTypes = new com.belvovio.metadata.internal.c.a.cd.internal.collections.IntList();

    // TIFF compression scheme codes
    static {
        compressionTypes.append(5);
        compressionTypes.append(3);
        compressionTypes.append(2);
        compressionTypes.append(4);
        compressionTypes.append(7);
        compressionTypes.append(1);
        compressionTypes.append(32946);
        compressionTypes.append(8);
        compressionTypes.append(6);
        compressionTypes.append(32773);
        // Sorting after the appends means the order of the append calls above does not matter.
        compressionTypes.sort();
    }

    /**
     * Only static members are used, so no instance is ever created.
     */
    private TiffExifReader() {
    }

    /**
     * Creates a tiff reader from a byte array.
     *
     * @param bytes  The bytes to read.
     * @param offset The offset from which to read.
     * @return A TIFF reader.
     */
    public static TiffStreamReader readFromBytes(byte[] bytes, int offset) {
        TiffStreamReader streamReader = null;

        // Fewer than 4 bytes after offset cannot hold the byte-order mark plus the magic value, so
        // the method returns null instead of throwing.
        int length = bytes.length - offset;
        if (length >= 4) {
            // Both marks consist of two equal bytes (II or MM), so this value is the same
            // whichever endianness the converter uses.
            short tiffByteOrder = (short) BitConverter.toUInt16(bytes, offset);
            offset += 2;
            int[] byteOrder = {0};
            // With throwException set, an unknown mark throws here, so past this call byteOrder[0]
            // is always one of the two known marks.
            checkByteOrder(tiffByteOrder, true, byteOrder);
            short magicNumber;
            // The magic value is read in the file's own order: bytes 4D 4D 00 2A give 0x002A
            // big-endian, and bytes 49 49 2A 00 give 0x002A little-endian.
            if (byteOrder[0] == (short) 0x4d4d) {
                magicNumber = ByteConverter.toInt16(bytes, offset);
            } else {
                magicNumber = (short) BitConverter.toUInt16(bytes, offset);
            }
            if (magicNumber != (short) 0x002a) {
                throw new ImageLoadException("The EXIF header is unknown. Probably it is not a EXIF data format.");
            }

            // Steps back to the byte-order mark so the reader's data starts at the TIFF header,
            // and IFD offsets stored in the data stay relative to it.
            offset -= 2;
            streamReader = TiffStreamFactory.createReaderFromBytes(bytes, offset, bytes.length - offset, byteOrder[0]);
        }

        return streamReader;
    }

    /**
     * Writes the recognized mark to byteOrder[0], or 0 if the mark is unknown. The result is true
     * only for a recognized mark, so callers treat it as "header is valid".
     */
    static boolean checkByteOrder(short tiffByteOrder, boolean throwException, int[] byteOrder) {
        boolean isInvalid = true;
        if (tiffByteOrder == (short) 0x4949) {
            byteOrder[0] = 0x4949;
        } else if (tiffByteOrder == (short) 0x4d4d) {
            byteOrder[0] = 0x4d4d;
        } else {
            byteOrder[0] = 0;
            isInvalid = false;

            if (throwException) {
                throw new ImageLoadException("The tiff header byte order is unknown. Probably it is not a tiff file format.");
            }
        }
        return isInvalid;
    }

    /**
     * Reads a TIFF file from a stream.
     *
     * @param stream         The stream.
     * @param throwException true to throw an exception if file header is unknown.
     * @return A tiff reader.
     */
    static TiffStreamReader readFromStream(StreamContainer stream, boolean throwException) {
        TiffStreamReader streamReader = null;

        byte[] header = new byte[4];

        // Seeking and reading are done under the stream's sync root so that no other user of the
        // shared stream moves its position between the two calls.
        synchronized (stream.getSyncRoot()) {
            stream.seek(0L, 0);
            stream.read(header, 0, 4);
        }

        // the MSB TIFF file should have 0x4D,0x4D file header
        // and the LSB file header is 0x49,0x49
        short tiffByteOrder = (short) BitConverter.toUInt16(header, 0);

        boolean isValidHeader;
        int[] byteOrder = {0};
        // With throwException false, an unknown mark gives false and the method returns null
        // without checking the magic value.
        isValidHeader = checkByteOrder(tiffByteOrder, throwException, byteOrder);
        if (isValidHeader) {
            short magicNumber;
            if (byteOrder[0] == (short) 0x4d4d) {
                magicNumber = ByteConverter.toInt16(header, 2);
            } else {
                magicNumber = (short) BitConverter.toUInt16(header, 2);
            }
            if (magicNumber != (short) 0x002a) {
                isValidHeader = false;
                if (throwException) {
                    throw new ImageLoadException("The tiff header is unknown. Probably it is not a tiff file format.");
                }
            }

            if (isValidHeader) {
                synchronized (stream.getSyncRoot()) {
                    // The 4-byte probe moved the position, so the stream is rewound to offset 0
                    // before the reader is created over it.
                    stream.seek(0L, 0);
                    streamReader = TiffStreamFactory.createReader(stream, byteOrder[0]);
                }
            }
        }

        return streamReader;
    }

    /**
     * Reads file header and tags from a tiff reader.
     *
     * @param reader   The reader.
     * @param position Position in reader
     * @return Array of tags.
     */
    public static TiffDataType[] readTags(TiffStreamReader reader, long position) {
        // The guard is thread-local. If the same position is already on this thread's stack of
        // IFDs being read, the call fails with an ArgumentException instead of reading it again.
        RecursionGuard recursionGuard = RecursionGuard.current();
        if (!recursionGuard.tryEnter(position)) {
            throw new ArgumentException("Endless recursion occurred!", "position");
        }

        try {
            // The null pictureInfo disables recovery in readIfd, so a read error propagates and
            // the returned array always has exactly as many entries as the stored count.
            Ifd ifd = readIfd(reader, null, position);
            return ifd.entries;
        } finally {
            // Exit runs in finally so the position is popped even when readIfd throws. Without
            // that, a later read of the same position on this thread would be rejected.
            recursionGuard.exit();
        }
    }

    /**
     * Reads Exif properties from a tiff reader.
     *
     * @param reader The reader.
     * @return The properties.
     */
    static com.belvovio.metadata.internal.c.a.cd.internal.exif.TiffExifDirectory readExifTags(TiffStreamReader reader) {
        boolean thumbnailInfo;
        TiffDataType[] ifd0Items;
        TiffDataType[] exifItems;
        TiffDataType[] commonItems;
        TiffDataType[] exifTags;
        TiffDataType[] gpsTags;
        com.belvovio.metadata.internal.c.a.cd.internal.exif.TiffExifDirectory property = null;
        long exifOffset;
        TagGroups tagGroups;

        ColorTarget thumbNail = null;
        // Byte 4 holds the IFD0 offset, after the 2-byte order mark and the 2-byte magic value. An
        // offset of 0 means no IFD0, and the method returns null.
        long ifdPosition = (long) reader.readULong(4) & 0xffffffffL;
        if (ifdPosition > 0) {
            ifd0Items = readTags(reader, ifdPosition);
            // offset of the IFD that follows IFD0
            exifOffset = (int) (reader.readULong(ifdPosition + (ifd0Items.length * 12L + 2L)) & 0xffffffffL);
            if (exifOffset != 0) {
                exifItems = readTags(reader, exifOffset);
                long thumbnailOffset = 0;
                long thumbnailLength = 0;

                thumbnailInfo = false;

                // Tags are checked in order, so if an id occurs twice, the later value wins for
                // offset and length.
                for (TiffDataType tag : exifItems) {
                    // Compression == 6 (JPEG)
                    if ((tag.getId() & 0xFFFF) == 259
                            && (((TiffShortType) tag).getValues()[0] & 0xFFFF) == 6) {
                        thumbnailInfo = true;
                    }
                    // JPEGInterchangeFormat
                    if ((tag.getId() & 0xFFFF) == 513) {
                        thumbnailOffset = (((TiffLongType) tag).getValues()[0] & 0xFFFFFFFFL);
                    }
                    // JPEGInterchangeFormatLength
                    if ((tag.getId() & 0xFFFF) == 514) {
                        thumbnailLength = (((TiffLongType) tag).getValues()[0] & 0xFFFFFFFFL);
                    }
                }

                // The length test is written as length <= total - offset so the sum cannot
                // overflow. With a reader length of 1000 and an offset of 900, a length of 100 is
                // accepted and 101 is rejected.
                if ((thumbnailInfo) && thumbnailOffset > 0 && thumbnailLength > 0
                        && thumbnailOffset <= reader.getLength()
                        && thumbnailLength <= reader.getLength() - thumbnailOffset) {
                    byte[] thumb = reader.readBytes(thumbnailOffset, thumbnailLength);
                    // The thumbnail is decoded only when the Compression tag equals 6. Otherwise
                    // thumbNail stays null and the directory is built without it.
                    thumbNail = (ColorTarget) RasterImage2.load2(new MemoryStream(thumb));
                }
            }

            exifTags = null;
            gpsTags = null;
            // The Exif and GPS pointers are looked up only among the IFD0 entries, not in the IFD
            // that follows IFD0.
            tagGroups = readTagGroups(ifd0Items, reader, ifdPosition, null);
            if (tagGroups.hasAnyTags()) {
                List<TiffDataType> common = new List<TiffDataType>();
                common.addRange(SystemArray.asGenericList(ifd0Items));
                // The identity check avoids adding IFD0's entries a second time when a pointer
                // resolved back to IFD0 itself.
                if (tagGroups.getCommonTags() != null && tagGroups.getCommonTags() != ifd0Items) {
                    common.addRange(tagGroups.getCommonTags());
                }
                commonItems = common.toArray(new TiffDataType[0]);
                exifTags = tagGroups.getExifTags();
                gpsTags = tagGroups.getGpsTags();
                property = new com.belvovio.metadata.internal.c.a.cd.internal.exif.TiffExifDirectory();
                property.setCommonTags(commonItems);
                property.setExifTags(exifTags);
                property.setGPSTags(gpsTags);
                property.setThumbnail(thumbNail);

            } else if (ifd0Items.length > 0) {
                property = new com.belvovio.metadata.internal.c.a.cd.internal.exif.TiffExifDirectory();
                commonItems = ifd0Items;
                property.setCommonTags(commonItems);
                property.setThumbnail(thumbNail);
            }
        }

        return property;
    }

    /**
     * Scans from the end, so the last entry with offsetTagId is used. The loop stops at that entry
     * even if its value is not a usable long array, and then returns null.
     */
    static TiffDataType[] findOffsetTag(TiffDataType[] ifdItems, TiffStreamReader reader, long ifdOffset, int offsetTagId, ColorMap pictureInfo) {
        TiffDataType[] returnItems = null;
        for (int i = ifdItems.length - 1; i >= 0; i--) {
            if ((ifdItems[i].getId() & 0xffff) == (offsetTagId & 0xffff)) {
                TiffDataType ifdEntryItem = ifdItems[i];
                if ((ifdEntryItem.getCount() & 0xFFFFFFFFL) >= 1
                        && ifdEntryItem.getValue() instanceof long[]) {
                    long subIfdOffset = TypeConverter.checkedCast(ifdItems[i].getValue(), long[].class)[0] & 0xFFFFFFFFL;
                    // An offset beyond the reader's length is ignored and gives null instead of a
                    // read attempt.
                    if (subIfdOffset <= reader.getLength()) {
                        // The result is the same array instance when the pointer targets the IFD
                        // being scanned. readTagGroups detects this by identity to file the
                        // entries as common tags.
                        if (subIfdOffset == ifdOffset) {
                            // the sub-IFD points back to the current IFD
                            returnItems = ifdItems;
                        } else {
                            // This nested read goes through readIfd directly, so the per-thread
                            // recursion guard of readTags is not applied to it.
                            Ifd subIfd = readIfd(reader, pictureInfo, subIfdOffset);
                            returnItems = subIfd.entries;
                        }
                    }
                }
                break;
            }
        }

        return returnItems;
    }

    /**
     * jpegTables works as an out-parameter. Only index 0 is written, with the first JPEGTables
     * entry found, and it is left unchanged when there is none.
     */
    static void readJpegTables(TiffDataType[] ifdItems, byte[][] jpegTables) {
        for (TiffDataType ifdItem : ifdItems) {
            // JPEGTables
            if ((ifdItem.getId() & 0xffff) == 347) {
                jpegTables[0] = TypeConverter.checkedCast(ifdItem.getValue(), byte[].class);
                break;
            }
        }
    }

    /**
     * Reads XMP data.
     *
     * @param ifdItems Array of tiff IFD items.
     * @return XMP data.
     */
    static XmpPacketWrapper readXmpPacket(TiffDataType[] ifdItems) {
        TiffDataType dataType = null;
        // The loop does not break, so if several XMP entries exist, the last one is used.
        for (TiffDataType ifdItem : ifdItems) {
            // XMP packet
            if ((ifdItem.getId() & 0xffff) == 700) {
                dataType = ifdItem;
            }
        }

        XmpPacketWrapper xmpProperty = null;
        if (dataType != null && dataType.getValue() != null && TypeConverter.isInstanceOf(dataType.getValue(), SystemArray.class)) {
            // The XMP bytes are wrapped in a memory stream and read as UTF-8 text for getDataSize
            // bytes, and the resulting packet string is handed to the parser.
            Stream s = new com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream(TypeConverter.checkedCast(dataType.getValue(), byte[].class));
            try {
                XmpTextReader textReader = new XmpTextReader(CodePageEncoding.getUtf8Instance());
                String xpacket = textReader.readString(s, (int) (dataType.getDataSize() & 0xffffffffL));
                XmpParser xr = new XmpParser(xpacket);
                xmpProperty = xr.parse();
            } finally {
                // Closing in finally releases the stream even when reading or parsing throws.
                s.close();
            }
        }

        return xmpProperty;
    }

    /**
     * A pointer that resolves back to ifdItems is stored as common tags, and one that resolves to
     * another IFD is stored as Exif or GPS tags. If a pointer is missing or unusable, its group
     * stays null.
     */
    static TagGroups readTagGroups(TiffDataType[] ifdItems, TiffStreamReader reader, long ifdOffset, ColorMap pictureInfo) {
        TagGroups tagGroups = new TagGroups();

        TiffDataType[] exifTags;
        // Exif IFD pointer
        exifTags = findOffsetTag(ifdItems, reader, ifdOffset, 34665, pictureInfo);
        if (exifTags != null) {
            if (exifTags == ifdItems) {
                tagGroups.setCommonTags(exifTags);
            } else {
                tagGroups.setExifTags(exifTags);
            }
        }

        TiffDataType[] gpsTags;
        // GPS IFD pointer
        gpsTags = findOffsetTag(ifdItems, reader, ifdOffset, 34853, pictureInfo);
        if (gpsTags != null) {
            if (gpsTags == ifdItems) {
                tagGroups.setCommonTags(gpsTags);
            } else {
                tagGroups.setGpsTags(gpsTags);
            }
        }

        return tagGroups;
    }

    static Ifd readIfd(TiffStreamReader reader, ColorMap pictureInfo, long position) {
        // The count is an unsigned 16-bit value, so an IFD holds 0 to 65535 entries.
        long count = (int) reader.readUShort(position) & 0xffffL;
        int entriesCount = (int) count;
        long startingPosition = position + 2;
        TiffDataType[] array = new TiffDataType[(int) count];
        int i = 0;

        while (i < entriesCount) {
            try {
                // Entries are fixed 12-byte records that start right after the 2-byte count. An
                // IFD at 8 with 3 entries has them at 10, 22 and 34.
                array[i] = TiffDataType.readTag(reader, startingPosition);
                startingPosition += 12;
                i++;
            } catch (StreamReadException exc) {
                // Without pictureInfo, or with recovery mode 0, a read failure is rethrown.
                // Otherwise the IFD is cut down to the entries read before the failure.
                if (pictureInfo == null || pictureInfo.getRecoveryMode() == 0)
                    throw exc;
                // keep the entries read so far
                TiffDataType[] newArray = new TiffDataType[i];
                System.arraycopy(array, 0, newArray, 0, i);
                array = newArray;
                break;
            }
        }

        Ifd ifd = new Ifd();
        // entryCount keeps the stored count even when recovery shortened the entries array, so the
        // two can differ.
        ifd.entryCount = (long) count & 0xffffffffL;
        ifd.entries = array;

        normalizeIfd(ifd);

        return ifd;
    }

    /**
     * Normalizes IFDs of grayscale images with floating point samples: sets the samples per pixel
     * to 1 and keeps only the first BitsPerSample and SampleFormat values.
     */
    private static void normalizeIfd(Ifd ifd) {
        TagFinder tagFinder = new TagFinder(ifd.entries);
        // readShortValue returns 0 for an absent tag, so an IFD without a Photometric tag is
        // handled here like WhiteIsZero.
        int photometric = tagFinder.readShortValue(262) & 0xffff;
        int sampleFormat = tagFinder.readShortValue(339) & 0xffff;

        if (photometric == 0 /* WhiteIsZero */ || photometric == 1 /* BlackIsZero */) {
            if (sampleFormat == 3) { // IEEE floating point samples
                // set number of samples(channels count)/pixel to 1
                TiffShortType tag = tagFinder.findShortTag(277);
                if (tag != null) {
                    int[] values = tag.getValues();

                    // Only the first SamplesPerPixel value is checked and set. A value of 3, for
                    // example, becomes 1, and the other values are left alone.
                    if ((values[0] & 0xffff) != 1) {
                        values[0] = 1;
                    }
                }

                // keep only the first BitsPerSample value
                tagFinder.truncateValues(258);
                // keep only the first SampleFormat value
                tagFinder.truncateValues(339);
            }
        }
    }

    /**
     * Holds one IFD as read: the parsed entries and the unsigned entry count from the IFD header.
     */
    static final class Ifd {
        TiffDataType[] entries;
        long entryCount;
    }

    /**
     * Holds the results of following the pointer tags. A field stays null when its pointer was
     * missing, unusable or beyond the reader length.
     */
    static class TagGroups {
        private TiffDataType[] commonTags;
        private TiffDataType[] exifTags;
        private TiffDataType[] gpsTags;

        TiffDataType[] getCommonTags() {
            return commonTags;
        }

        void setCommonTags(TiffDataType[] value) {
            commonTags = value;
        }

        TiffDataType[] getExifTags() {
            return exifTags;
        }

        void setExifTags(TiffDataType[] value) {
            exifTags = value;
        }

        TiffDataType[] getGpsTags() {
            return gpsTags;
        }

        void setGpsTags(TiffDataType[] value) {
            gpsTags = value;
        }

        /**
         * True if at least one group was resolved. readExifTags uses this to decide whether to
         * merge groups or to return IFD0 alone.
         */
        boolean hasAnyTags() {
            return getCommonTags() != null || getExifTags() != null || getGpsTags() != null;
        }
    }

    /**
     * Works as a per-thread stack of IFD positions that readTags is currently reading, with a
     * starting capacity of 50.
     */
    private static class RecursionGuard {
        private final static ThreadLocal<RecursionGuard> instances =
                new ThreadLocal<RecursionGuard>() {
                    protected RecursionGuard create() {
                        return new RecursionGuard();
                    }

                    @Override
                    protected RecursionGuard initialValue() {
                        return create();
                    }
                };
        private final com.belvovio.metadata.internal.c.a.cd.internal.collections.LongArrayList visited = new com.belvovio.metadata.internal.c.a.cd.internal.collections.LongArrayList(50);

        static RecursionGuard current() {
            return instances.get();
        }

        /**
         * Rejects a position already on the stack. Otherwise the position is pushed and the caller
         * must call exit afterwards.
         */
        boolean tryEnter(long position) {
            if (visited.contains(position)) {
                return false;
            }
            visited.add(position);
            return true;
        }

        /**
         * Pops the most recent position. When the stack is empty, the thread-local value is
         * removed, so the next current() call on this thread starts with a fresh guard.
         */
        void exit() {
            visited.removeIndex(visited.size() - 1);
            if (visited.isEmpty()) {
                instances.remove();
            }
        }

    }

    /**
     * The class to enumerate TIFF tags in the IFD.
     */
    public static class TagFinder extends EntityFilter<TiffDataType> {
        /**
         * The tags are searched by the methods below, and targetId holds the id that matches tests
         * against. Because each lookup changes targetId, one finder should not serve lookups
         * running at the same time.
         */
        private final TiffDataType[] tags;
        private int targetId;

        /**
         * The filter in order to enumerate IFD entries.
         *
         * @param tags List of IDF tags.
         */
        public TagFinder(TiffDataType[] tags) {
            this.tags = tags;
        }

        /**
         * Reads the first value in the IFD short type tag.
         *
         * @param id The tag id.
         * @return The short value. If there isn't the short tag, returns zero value.
         */
        public final int readShortValue(int id) {
            TiffShortType tag = findShortTag(id);
            if (tag != null) {
                int[] values = tag.getValues();
                // An empty value array also gives 0, the same as an absent tag.
                return values.length > 0 ? values[0] : 0;
            }

            return 0;
        }

        /**
         * Finds Short tag by the tag id.
         *
         * @param id The tag id.
         * @return The tag.
         */
        public final TiffShortType findShortTag(int id) {
            // The id is masked to 0..65535 before it is stored. The finder then passes itself as
            // the filter, so matches sees this target.
            targetId = id & 65535;
            int idx = SystemArray.indexOf4(tags, this);
            // Only an entry that is a TiffShortType can match, so the cast is made only on such a
            // tag, and a tag with the same id but another type gives null.
            return idx >= 0 ? (TiffShortType) tags[idx] : null;
        }

        /**
         * Truncates tag values. Keeps the first tag only.
         *
         * @param id Tag id to truncate.
         */
        public final void truncateValues(int id) {
            TiffShortType tag = findShortTag(id);
            if (tag != null) {
                int[] values = tag.getValues();

                // A tag with zero or one value is left as it is. For three values, only the first
                // is kept in a new 1-element array.
                if (values.length > 1) {
                    tag.setValues(Arrays.copyOf(values, 1));
                }
            }
        }

        @Override
        public final boolean matches(TiffDataType dataType) {
            // Both the id and the type must match, so a long-typed entry with the same id is
            // skipped.
            return dataType.getId() == targetId && dataType instanceof TiffShortType;
        }
    }
}
