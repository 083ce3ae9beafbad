/*
 * Parses TIFF-structured data from a stream. It checks the byte-order marker and the value 42 that
 * follows it, then wraps the stream in a TiffDataStream set to the detected byte order. readImages
 * walks the chain of image file directories from the offset stored at byte 4 and builds one
 * TiffFrame with a decoder for each directory. On the way it pulls in Exif and GPS sub-directories
 * through appendSubIfds, fills in missing strip byte counts and checks the compression against a
 * fixed list. readIfds does a separate, tag-only walk used for EXIF data. Almost every step
 * depends on the stream position, so the readers seek to explicit offsets rather than trusting
 * wherever the last read stopped.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.png2;

import com.belvovio.metadata.internal.c.a.pd.internal.compression.CompressionTag;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.exif2.ExifProperties2;
import com.belvovio.metadata.internal.c.a.pd.internal.exif2.TiffOrientationField;
import com.belvovio.metadata.internal.c.a.pd.internal.loaders.ImageLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.DataStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.GifBlockOwner;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.RasterImage2;
import com.belvovio.metadata.internal.imaging.pd.internal.tiff.TiffJpegInterchangeImage;
import com.belvovio.metadata.internal.imaging.pd.internal.tiff.TiffJpegTablesImage;
import com.belvovio.metadata.internal.c.a.pd.internal.tiff2.TiffOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffstream.TiffDataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffstream.TiffDataStreamFactory;
import com.belvovio.metadata.internal.tiff.value.IntArrayTag;
import com.belvovio.metadata.internal.tiff.value.TiffLongArrayValue;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffwrite.RasterConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffwrite.TiffDataType2;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffwrite.TiffFrame;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffwrite.TiffFrameDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffwrite.TiffImage;
import java.util.HashSet;
import java.util.Set;

/**
 * Image loader that turns a TIFF stream into a TiffImage made of the frames from readImages; the
 * static helpers are also used without an instance.
 */
public class TiffReader implements ImageLoader {
    /**
     * Compression codes accepted by readImages. The list is shared by all instances and filled
     * once when the class is initialised; the sort after filling is what makes the binarySearch
     * lookup in readImages valid.
     */
    private static final GenericList<Integer> SUPPORTED_COMPRESSIONS = new GenericList<Integer>();

    static {
        SUPPORTED_COMPRESSIONS.addItem(5);
        SUPPORTED_COMPRESSIONS.addItem(3);
        SUPPORTED_COMPRESSIONS.addItem(2);
        SUPPORTED_COMPRESSIONS.addItem(4);
        SUPPORTED_COMPRESSIONS.addItem(7);
        SUPPORTED_COMPRESSIONS.addItem(1);
        SUPPORTED_COMPRESSIONS.addItem(32946);
        SUPPORTED_COMPRESSIONS.addItem(8);
        SUPPORTED_COMPRESSIONS.addItem(6);
        SUPPORTED_COMPRESSIONS.addItem(32773);
        // sorted so that binarySearch can be used for the lookup
        SUPPORTED_COMPRESSIONS.sort();
    }

    /**
     * Validates a TIFF header that may sit at any position in the stream, for example embedded
     * EXIF data. It returns a data stream that starts at that header. An unknown byte order or a
     * wrong magic value throws, so a null result is never returned to a caller in practice.
     */
    public static TiffDataStream readExif(final Stream stream) {
        TiffDataStream result = null;
        byte header[];
        header = new byte[4];
        stream.read(header, 0, 4);
        // Only the low 16 bits of the first four bytes are kept as the marker. Both accepted
        // markers consist of two equal bytes, so the marker test does not depend on the byte order
        // used here.
        short byte1 = (short) BitConverter.toInt32(header, 0);
        // Single-element array used as an out parameter, which checkByteOrder fills with the
        // detected marker.
        int byteOrder[] = new int[]{0};
        if (checkByteOrder(byte1, true, byteOrder)) {
            // 19789 is the "MM" (big-endian) marker
            if (byteOrder[0] == 19789) {
                // For a big-endian header such as 4D 4D 00 2A, the two bytes after the marker are
                // read most-significant first and give 42.
                byte1 = BigEndianConverter.readShort(header, 2);
            } else {
                // For a little-endian header such as 49 49 2A 00, the value is 0x2A | (0x00 << 8)
                // = 42.
                byte1 = (short) ((header[2] & 0xFF) | ((header[3] & 0xFF) << 8));
            }
            if (byte1 != 42) {
                throw new InvalidOperationException2("ImageLoadException: The EXIF header is unknown. Probably it is not a EXIF data format.");
            }
            // Rewinds over the four header bytes so the factory sees the stream at the start of
            // the header. Offsets are then presumably taken relative to that point, unlike
            // readTiff, which rewinds to absolute position 0.
            stream.setPosition(stream.getPosition() - 4);
            result = TiffDataStreamFactory.create(stream, byteOrder[0]);
        }
        return result;
    }

    /**
     * Maps the marker to a byte order through the single-element byteOrder array, which gets 0 for
     * an unknown marker. It returns false in that case, or throws instead when throwExceptionFlag
     * is set.
     */
    public static boolean checkByteOrder(short byte1, boolean throwExceptionFlag, int[] byteOrder) {
        boolean result = true;
        // 18761 is "II" (little-endian), 19789 is "MM" (big-endian)
        if (byte1 == 18761) {
            byteOrder[0] = 18761;
        } else if (byte1 == 19789) {
            byteOrder[0] = 19789;
        } else {
            byteOrder[0] = 0;
            if (throwExceptionFlag) {
                throw new InvalidOperationException2("ImageLoadException: The tiff header byte order is unknown. Probably it is not a tiff file format.");
            }
            result = false;
        }
        return result;
    }

    /**
     * Like readExif, but the header must be at the start of the stream. When throwExceptionFlag is
     * false, a bad marker or magic value gives null instead of an exception.
     */
    public static TiffDataStream readTiff(final Stream stream, boolean throwExceptionFlag) {
        TiffDataStream result = null;
        byte header[];
        header = new byte[4];
        stream.read(header, 0, 4);
        short byte1 = (short) BitConverter.toInt32(header, 0);
        int byteOrder[] = new int[]{0};
        if (checkByteOrder(byte1, throwExceptionFlag, byteOrder)) {
            if (byteOrder[0] == 19789) {
                byte1 = BigEndianConverter.readShort(header, 2);
            } else {
                byte1 = (short) ((header[2] & 0xFF) | ((header[3] & 0xFF) << 8));
            }
            // Keeps the magic check separate so that, in non-throwing mode, a bad value skips
            // creation of the data stream and the method returns null.
            boolean checkresult = true;
            if (byte1 != 42) {
                checkresult = false;
                if (throwExceptionFlag) {
                    throw new InvalidOperationException2("ImageLoadException: The tiff header is unknown. Probably it is not a tiff file format.");
                }
            }
            if (checkresult) {
                // Rewinds to absolute position 0 so the data stream starts at the file header,
                // where the directory offsets are measured from.
                stream.seek(0, 0);
                result = TiffDataStreamFactory.create(stream, byteOrder[0]);
            }
        }
        return result;
    }

    @Override
    public GifBlockOwner load(final DataStreamReader reader, final ColorInfo colorInfo) {
        // Throwing mode is used, so a non-TIFF stream fails here instead of passing a null data
        // stream to readImages.
        final TiffDataStream dataStream = readTiff(reader.getStream(), true);
        TiffFrame[] frames = readImages(dataStream, colorInfo);
        return new TiffImage(frames);
    }

    /**
     * Collects the tags of the first directory plus its Exif and GPS sub-directories into one
     * TiffOrientationField. It returns null when the first-directory offset is zero or no tags
     * were found. The image stays null.
     */
    static TiffOrientationField readIfds(final TiffDataStream dataStream) {
        long currentOffset = 4;
        dataStream.seek(currentOffset, 0);
        RasterImage2 raster = null;
        // The unsigned 32-bit value at byte 4 is the offset of the first directory.
        long offset = ValueConverter.toLong(dataStream.readUInt32(), 10);
        if (offset > 0) {
            GenericList<TiffDataType2> directories = new GenericList<TiffDataType2>();
            currentOffset = dataStream.seek(offset, 0);
            TiffDataType2[] tempTags = readDirectoryEntries(dataStream);
            int n = tempTags.length;
            // Moves past the 2-byte entry count and the 12-byte entries to the next-directory
            // pointer. Example: a directory at 8 with 10 entries puts the pointer at 8 + 2 + 120 =
            // 130.
            currentOffset += n * 12 + 2;
            dataStream.seek(currentOffset, 0);
            int ifdOffset = ValueConverter.toIntClamped(dataStream.readUInt32(), 10);
            directories.addRange(ManagedArray.asGenericList(tempTags));
            // When a second directory exists, its entries are scanned for tag 259 with first value
            // 6 and for the offset and length held by tags 513 and 514.
            if (ifdOffset != 0) {
                dataStream.seek(ifdOffset, 0);
                TiffDataType2[] nextTags = readDirectoryEntries(dataStream);
                long jpegOffset = 0;
                long jpegLen = 0;
                boolean hasJpegFromRaw = false;
                for (int i = 0; i < nextTags.length; i++) {
                    // The casts assume each matching tag has the value class shown; another class
                    // would raise a ClassCastException.
                    if (ValueConverter.toInt(Integer.valueOf(nextTags[i].getRawTag()), 8) == 259
                            && ValueConverter.toInt(Integer.valueOf(((IntArrayTag) nextTags[i]).getValues()[0]), 8) == 6) {
                        hasJpegFromRaw = true;
                    }
                    if (ValueConverter.toInt(Integer.valueOf(nextTags[i].getRawTag()), 8) == 513) {
                        jpegOffset = ((TiffLongArrayValue) nextTags[i]).getValues()[0];
                    }
                    if (ValueConverter.toInt(Integer.valueOf(nextTags[i].getRawTag()), 8) == 514) {
                        jpegLen = ((TiffLongArrayValue) nextTags[i]).getValues()[0];
                    }
                }
                // The bytes are read only when both values are non-zero, the offset lies inside
                // the stream, the length fits an int and the block does not run past the end of
                // the stream.
                if (hasJpegFromRaw && ValueConverter.toUnsignedLong(jpegOffset, 10) > 0 && ValueConverter.toUnsignedLong(jpegLen, 10) > 0
                        && ValueConverter.toUnsignedLong(jpegOffset, 10) < dataStream.getLength()
                        && ValueConverter.toUnsignedLong(jpegLen, 10) <= Integer.MAX_VALUE
                        && ValueConverter.toUnsignedLong(jpegLen, 10) <= dataStream.getLength() - ValueConverter.toUnsignedLong(jpegOffset, 10)) {
                    dataStream.seek(ValueConverter.toLong(Long.valueOf(jpegOffset), 10), 0);
                    byte jpegFromRawImage[] = new byte[(int) ValueConverter.toUnsignedLong(Long.valueOf(jpegLen), 10)];
                    dataStream.read(jpegFromRawImage, 0, ValueConverter.toIntClamped(Long.valueOf(jpegLen), 10));
                }
            }
            // Sub-directories come only from the first directory's tags and are appended after
            // them.
            TiffDataType2[] subIfdTags = appendSubIfds(tempTags, dataStream);
            if (subIfdTags != null) {
                directories.addRange(ManagedArray.asGenericList(subIfdTags));
            }
            if (directories.size() > 0) {
                TiffOrientationField orientation = new TiffOrientationField();
                orientation.setTags(directories.toArray(new TiffDataType2[0]));
                orientation.setImage(raster);
                return orientation;
            }
        }
        return null;
    }

    /**
     * Follows the Exif pointer and then the GPS pointer found among the tags. It concatenates the
     * entries of the directories they point to, Exif first, and returns null when neither pointer
     * yields entries.
     */
    static TiffDataType2[] appendSubIfds(TiffDataType2[] tags, final TiffDataStream dataStream) {
        GenericList<TiffDataType2> directories = new GenericList<TiffDataType2>();
        {
            // 34665: Exif IFD pointer
            for (int i = tags.length - 1; i >= 0; i--) {
                if (ValueConverter.toInt(Integer.valueOf(tags[i].getRawTag()), 8) != 34665) {
                    continue;
                }
                TiffDataType2 tag = tags[i];
                // A pointer whose count is not 1 is still accepted when it is a
                // TiffLongArrayValue, since only its first value is used; any other multi-value
                // tag ends the search for this pointer.
                if (ValueConverter.toUnsignedLong(Long.valueOf(tag.getCount()), 10) != 1) {
                    if (ObjectUtils.getType(tag) != ValueConverter.getTypeInfo(TiffLongArrayValue.class)) {
                        break;
                    }
                }
                // Saves the position so the caller's stream position is unchanged after the jump
                // to the sub-directory.
                long storedPos = dataStream.getPosition();
                long ifdOffset = ValueConverter.coerce(tags[i].getValue(), long[].class)[0];
                // Offsets past the end of the stream are skipped, but the loop still stops, so no
                // earlier tag with the same id is tried.
                if (ifdOffset <= dataStream.getLength()) {
                    dataStream.seek(ifdOffset, 0);
                    directories.addRange(ManagedArray.asGenericList(readDirectoryEntries(dataStream)));
                    dataStream.seek(storedPos, 0);
                }
                break;
            }
        }
        {
            // 34853: GPS IFD pointer
            for (int i = tags.length - 1; i >= 0; i--) {
                if (ValueConverter.toInt(Integer.valueOf(tags[i].getRawTag()), 8) != 34853) {
                    continue;
                }
                TiffDataType2 tag = tags[i];
                if (ValueConverter.toUnsignedLong(Long.valueOf(tag.getCount()), 10) != 1) {
                    if (ObjectUtils.getType(tag) != ValueConverter.getTypeInfo(TiffLongArrayValue.class)) {
                        break;
                    }
                }
                long storedPos = dataStream.getPosition();
                final long ifdOffset = ValueConverter.coerce(tags[i].getValue(), long[].class)[0];
                if (ifdOffset <= dataStream.getLength()) {
                    dataStream.seek(ifdOffset, 0);
                    directories.addRange(ManagedArray.asGenericList(readDirectoryEntries(dataStream)));
                    dataStream.seek(storedPos, 0);
                }
                break;
            }
        }
        return directories.size() > 0 ? directories.toArray(new TiffDataType2[0]) : null;
    }

    /**
     * Reads a directory starting at the current position: a 16-bit entry count followed by that
     * many entries. A count of 0 returns an empty array. Afterwards the stream is wherever the
     * last entry read left it, so callers seek explicitly.
     */
    public static TiffDataType2[] readDirectoryEntries(final TiffDataStream dataStream) {
        long entryCount = ValueConverter.toUnsignedLong(dataStream.readUInt16(), 8);
        long tempPos = dataStream.getPosition();
        TiffDataType2 tempTags[] = new TiffDataType2[(int) ValueConverter.toUnsignedLong(entryCount, 10)];
        for (int i = 0; i < ValueConverter.toUnsignedLong(entryCount, 10); i++) {
            // Seeks before every entry because TiffDataType2.read may move the stream, for example
            // to value data stored elsewhere, and the next entry must still start exactly 12 bytes
            // after the previous one.
            dataStream.seek(tempPos, 0);
            tempTags[i] = TiffDataType2.read(dataStream);
            // each directory entry is 12 bytes long
            tempPos += 12;
        }
        return tempTags;
    }

    /**
     * Stores the value of the first tag with id 347 as bytes in rawXmp[0], which acts as an out
     * parameter. If no such tag exists, the slot keeps its previous value.
     */
    private static void extractXmp(final TiffDataType2[] tags, final byte[][] rawXmp) {
        for (TiffDataType2 tag : tags) {
            if (ValueConverter.toInt(Integer.valueOf(tag.getRawTag()), 8) == 347) {
                rawXmp[0] = ValueConverter.coerce(tag.getValue(), byte[].class);
                return;
            }
        }
    }

    /**
     * Fills in strip byte counts when the directory has a non-zero first strip offset but no byte
     * counts, or a first byte count of 0. Both the stream position on entry and the two offsets
     * come from readImages.
     */
    private static void adjustStripOffsets(final TiffOptions2 options, final TiffDataStream dataStream, long ifdOffset, long nextIfdOffset) {
        TiffDataType2[] tags = options.getTags();
        long entryCount = ValueConverter.toUnsignedLong(tags.length, 9);
        long stripSizes[] = options.getStripByteCounts();
        long stripOffsets[] = options.getStripOffsets();
        if (stripOffsets != null && stripOffsets.length > 0 && ValueConverter.toUnsignedLong(Long.valueOf(stripOffsets[0]), 10) != 0 && (stripSizes == null || stripSizes.length > 0 && ValueConverter.toUnsignedLong(Long.valueOf(stripSizes[0]), 10) == 0)) {
            if (stripSizes == null) {
                stripSizes = new long[stripOffsets.length];
            }
            // The stream is positioned at the next-directory pointer, so this value is the next
            // directory's offset. It serves as the end bound for the strip data and becomes the
            // stream length when it is 0 or lies beyond the stream.
            long firstStripOffset = dataStream.readUInt32();
            long streamSize = 0;
            // Leaves the stream just past the pointer.
            dataStream.seek(nextIfdOffset, 0);
            if (ValueConverter.toUnsignedLong(Long.valueOf(firstStripOffset), 10) == 0 || ValueConverter.toUnsignedLong(firstStripOffset, 10) > dataStream.getLength()) {
                firstStripOffset = ValueConverter.toUnsignedLong(dataStream.getLength(), 11);
            }
            if (options.getCompression() != 1) {
                // end of the directory: entry count, entries, next offset and tag data
                streamSize = ValueConverter.toUnsignedLong(ifdOffset, 11);
                streamSize = ValueConverter.toUnsignedLong(ValueConverter.toUnsignedLong(streamSize, 10) + ValueConverter.toUnsignedLong(2L, 10), 10);
                streamSize = ValueConverter.toUnsignedLong(streamSize + ValueConverter.toUnsignedLong(ValueConverter.toUnsignedLong(entryCount, 10) * ValueConverter.toUnsignedLong(12, 9), 10), 10);
                streamSize = ValueConverter.toUnsignedLong(streamSize + 4L, 10);
                for (TiffDataType2 tag : tags) {
                    streamSize = ValueConverter.toUnsignedLong(ValueConverter.toUnsignedLong(streamSize, 10) + ValueConverter.toUnsignedLong(tag.getSize(), 10), 10);
                }
                long dataSize = ValueConverter.toUnsignedLong(ValueConverter.toUnsignedLong(firstStripOffset, 10) - ValueConverter.toUnsignedLong(streamSize, 10), 10);
                streamSize = dataSize;
                // With separate planes, the space is split evenly across the samples.
                if (options.getPlanarConfiguration() == 2) {
                    streamSize = ValueConverter.toUnsignedLong(ValueConverter.toUnsignedLong(streamSize, 10) / ValueConverter.toUnsignedLong(options.getSamplesPerPixel(), 8), 10);
                }
                for (int i = 0; i < stripSizes.length; i++) {
                    stripSizes[i] = streamSize;
                }
                // The last strip is shortened so that it ends at the end bound rather than past
                // it.
                int n = stripSizes.length - 1;
                if (ValueConverter.toUnsignedLong(ValueConverter.toUnsignedLong(stripOffsets[n], 10) + ValueConverter.toUnsignedLong(stripSizes[n], 10), 10) > ValueConverter.toUnsignedLong(firstStripOffset, 10)) {
                    stripSizes[n] = ValueConverter.toUnsignedLong(ValueConverter.toUnsignedLong(firstStripOffset, 10) - ValueConverter.toUnsignedLong(stripOffsets[n], 10), 10);
                }
            } else {
                // For compression code 1, each strip's size is the estimated scan line size
                // multiplied by the value from RasterConverter.computeStride.
                streamSize = estimateScanLineSize(options);
                long scanLine = ValueConverter.toUnsignedLong(RasterConverter.computeStride(options), 9);
                for (int i = 0; i < stripSizes.length; i++) {
                    stripSizes[i] = ValueConverter.toUnsignedLong(ValueConverter.toUnsignedLong(streamSize, 10) * ValueConverter.toUnsignedLong(scanLine, 10), 10);
                }
            }
            options.setStripByteCounts(stripSizes);
        }
    }

    /**
     * Estimates bytes per scan line from the width, the first bits-per-sample value and the planar
     * and photometric settings, rounding bits up to whole bytes. A missing bits-per-sample array
     * throws.
     */
    private static long estimateScanLineSize(final TiffOptions2 options) {
        final int bitsPerSample[] = options.getBitsPerSample();
        if (bitsPerSample == null || bitsPerSample.length == 0) {
            throw new InvalidOperationException2("TiffImageException: Cannot estimate scan line size for YcBcR since bits per sample is not specified.");
        }
        long shift;
        if (options.getPlanarConfiguration() == 1) {
            if (options.getPhotometricInterpretation() == 6) {
                // Subsampling comes from tag 530, or {2} when the tag is absent; a value that is
                // not an int array, an empty array or a first value of 0 throws.
                TiffDataType2 firstSubSampling = options.getTag(530);
                if (firstSubSampling == null) {
                    firstSubSampling = new IntArrayTag(530);
                    firstSubSampling.setValue(new int[]{2});
                }
                if (!ValueConverter.isInstanceOf(firstSubSampling.getValue(), int[].class)) {
                    throw new InvalidOperationException2("TiffImageException: Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type.");
                }
                final int subSampling[] = ValueConverter.coerce(firstSubSampling.getValue(), int[].class);
                if (subSampling.length == 0) {
                    throw new InvalidOperationException2("TiffImageException: Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array.");
                }
                int subSamplingX = subSampling[0];
                if (ValueConverter.toInt(Integer.valueOf(subSamplingX), 8) == 0) {
                    throw new InvalidOperationException2("TiffImageException: Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value.");
                }
                long imageWidth = ValueConverter.toLong(options.getImageWidth(), 10);
                // Rounds the width up to a whole number of subsampling groups. Example: width 101
                // and X = 2 give 51 groups, 102 pixels, 102 bytes at 8 bits, then 102 + 2 × 51 =
                // 204.
                imageWidth += ValueConverter.toLong(subSamplingX, 8) - 1;
                shift = imageWidth / ValueConverter.toLong(subSamplingX, 8);
                if (shift > 2147483647) {
                    shift = 0;
                }
                shift = ValueConverter.toUnsignedLong(shift, 11);
                shift = ValueConverter.toUnsignedLong(ValueConverter.toUnsignedLong(shift, 10) * ValueConverter.toUnsignedLong(subSamplingX, 8), 10);
                shift = ValueConverter.toUnsignedLong(ValueConverter.toUnsignedLong(shift, 10) * ValueConverter.toUnsignedLong(bitsPerSample[0], 8), 10);
                shift = ValueConverter.toUnsignedLong(shift + 7L, 10);
                shift = ValueConverter.toUnsignedLong(shift / 8L, 10);
                // luma bytes plus two chroma blocks per subsampled group
                return ValueConverter.toUnsignedLong(ValueConverter.toUnsignedLong(shift, 10) + ValueConverter.toUnsignedLong(2L * ValueConverter.toUnsignedLong(ValueConverter.toUnsignedLong(shift, 10) / ValueConverter.toUnsignedLong(subSamplingX, 8), 10), 10), 10);
            } else {
                // Interleaved samples: width × samples per pixel, for example 100 × 3 = 300
                // samples, which is 300 bytes at 8 bits.
                shift = ValueConverter.toUnsignedLong(ValueConverter.toUnsignedLong(options.getImageWidth(), 10) * ValueConverter.toUnsignedLong(options.getSamplesPerPixel(), 8), 10);
            }
        } else {
            // With separate planes, a line holds one sample per pixel; for example width 10 at 1
            // bit gives (10 + 7) / 8 = 2 bytes.
            shift = options.getImageWidth();
        }
        shift = ValueConverter.toUnsignedLong(ValueConverter.toUnsignedLong(shift, 10) * ValueConverter.toUnsignedLong(bitsPerSample[0], 8), 10);
        shift = ValueConverter.toUnsignedLong(shift + 7L, 10);
        return ValueConverter.toUnsignedLong(shift / 8L, 10);
    }

    /**
     * Walks the directory chain and builds one frame per directory. The walk stops at a zero or
     * out-of-range offset, at a directory already visited or at an empty directory. Any
     * RuntimeException is rethrown wrapped in an InvalidOperationException2.
     */
    private TiffFrame[] readImages(final TiffDataStream dataStream, ColorInfo colorInfo) {
        long currentOffset = 4;
        int directoryCount = 0;
        TiffDataType2[] tags = null;
        GenericList<TiffFrame> frames = new GenericList<TiffFrame>();
        byte rawXmp[] = null;
        TiffDataType2[] subIfds = null;
        // Records every directory offset seen, so a chain that points back to an earlier directory
        // ends the walk instead of looping forever.
        Set<Long> visitedOffsets = new HashSet<Long>();
        try {
            do {
                // On the first pass this reads the first-directory offset at byte 4. Later passes
                // read the next-directory pointer at the position computed after the previous
                // directory's entries.
                dataStream.seek(currentOffset, 0);
                currentOffset = ValueConverter.toLong(dataStream.readUInt32(), 10);
                if (currentOffset >= dataStream.getLength()) {
                    break;
                }
                if (currentOffset > 0 && !visitedOffsets.add(currentOffset)) {
                    break;
                }
                if (currentOffset > 0) {
                    dataStream.seek(currentOffset, 0);
                    // Tag values are not loaded while entries are parsed. The finally block turns
                    // loading back on even if parsing fails, because the data stream is reused
                    // afterwards.
                    dataStream.setReadTagValues(false);
                    try {
                        tags = readDirectoryEntries(dataStream);
                    } finally {
                        dataStream.setReadTagValues(true);
                    }
                    TiffOptions2 options = new TiffOptions2(tags);
                    subIfds = appendSubIfds(tags, dataStream);
                    long prevOffset = currentOffset;
                    // Advances to the next-directory pointer, which adjustStripOffsets reads and
                    // the next loop pass reads again.
                    currentOffset += 12 * tags.length + 2;
                    dataStream.seek(currentOffset, 0);
                    adjustStripOffsets(options, dataStream, prevOffset, currentOffset);
                    directoryCount = tags.length;
                    if (directoryCount <= 0) {
                        break;
                    } else {
                        int height = ValueConverter.toIntClamped(options.getImageHeight(), 10);
                        int width = ValueConverter.toIntClamped(options.getImageWidth(), 10);
                        // The holder lets extractXmp replace the bytes. Because rawXmp lives
                        // outside the loop, a directory without tag 347 reuses the value found in
                        // an earlier directory.
                        byte[][] rawXmpHolder = new byte[][]{rawXmp};
                        extractXmp(tags, rawXmpHolder);
                        rawXmp = rawXmpHolder[0];
                        if (options.hasTag(259)) {
                            // The binary search depends on the list having been sorted once in the
                            // static initialiser; the check only applies when the directory has
                            // tag 259.
                            if (SUPPORTED_COMPRESSIONS.binarySearch(options.getCompression()) < 0) {
                                throw new NotSupportedException2("Unsupported compression type " + EnumUtils.getName(CompressionTag.class, options.getCompression()));
                            }
                        }
                        // The decoder gets its own copy of the options, while the frame keeps the
                        // original object.
                        TiffOptions2 imageOptions = new TiffOptions2(options);
                        final TiffFrameDecoder codecs = new TiffFrameDecoder(imageOptions, width, height, dataStream.getStream(), colorInfo);
                        // castTo yields null for another decoder type, so the tag-347 bytes are
                        // given only to decoders of that type.
                        final TiffJpegTablesImage jpegTablesImage = ValueConverter.castTo(codecs.getDecoder(), TiffJpegTablesImage.class);
                        if (jpegTablesImage != null) {
                            jpegTablesImage.setJpegTables(rawXmp);
                        }
                        if (ValueConverter.isInstanceOf(codecs.getDecoder(), TiffJpegInterchangeImage.class)) {
                            ValueConverter.castTo(codecs.getDecoder(), TiffJpegInterchangeImage.class).setTags(tags);
                        }
                        TiffFrame frame = new TiffFrame(options, width, height, codecs);
                        // Sub-directory tags are attached only when an Exif or GPS pointer
                        // produced entries.
                        if (subIfds != null) {
                            frame.setDirectory(new ExifProperties2());
                            frame.getDirectory().setTags(subIfds);
                        }
                        frames.addItem(frame);
                    }
                }
            }
            while (currentOffset > 0);
            final TiffFrame[] framesArray = new TiffFrame[frames.size()];
            frames.copyToTArray(framesArray, 0);
            return framesArray;
        } catch (RuntimeException ex) {
            throw new InvalidOperationException2(StringHelper.concat(new String[]{"ImageLoadException: Unable to read file. Exception: ", ex.getMessage()}), ex);
        }
    }

    /**
     * Loads a TIFF document without colour information and attaches the reader to the result. The
     * cast relies on load always returning a TiffImage.
     */
    public static TiffImage readDocument(final Stream stream) {
        final DataStreamReader reader = new DataStreamReader(stream);
        final GifBlockOwner image = new TiffReader().load(reader, null);
        image.setReader(reader);
        return (TiffImage) image;
    }
}
