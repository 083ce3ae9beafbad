/*
 * Parses TIFF-structured data, either a whole TIFF file or an embedded EXIF block, into tag arrays
 * and image frames. The header checks validate the byte-order mark and the version 42, then wrap
 * the stream in a TiffDataStream from TiffWriterFactory. readIfd is the single directory reader.
 * readExifData uses it for the first IFD and for the EXIF and GPS sub-IFDs, while loadImage
 * follows the chain of IFD pointers through readAllImages and builds one TiffFrame per directory.
 * Before a frame is built, fixStripByteCounts and estimateScanLineSize fill in strip sizes the
 * file omits, and the sorted SUPPORTED_COMPRESSIONS list rejects unknown compression codes. Every
 * step shares the stream's single position, so each one seeks explicitly before reading.
 */
package com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.loaders;

import com.belvovio.metadata.internal.common.runtime.ms.System.Collections.Generic.List2;
import com.belvovio.metadata.internal.common.runtime.ms.System.PortionFormat;
import com.belvovio.metadata.internal.common.runtime.ms.System.IO.Stream2;
import com.belvovio.metadata.internal.common.runtime.ms.System.EncodingDataMissingException;
import com.belvovio.metadata.internal.common.runtime.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.common.runtime.ms.System.StringHelper;
import com.belvovio.metadata.internal.common.runtime.ms.System.ArrayBase;
import com.belvovio.metadata.internal.common.runtime.ms.System.MemoryStream;
import com.belvovio.metadata.internal.common.runtime.ms.lang.ValueConverter;
import com.belvovio.metadata.internal.common.runtime.ms.lang.MemberwiseCloneBase;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.IccProfileSource;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.OwnedBlock;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.QrSymbol;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.RasterImage;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.ByteOrderHelper;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.exceptions.ImageFormatException;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.exceptions.TagReadException;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.exceptions.imageformats.ScanLineException;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.exif.ExifData;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.exif.ExifWriter;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffFrame;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffMultiFrameImage;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffTag;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffDirectory;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffCodecFactory;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes.UnsignedLongTag;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes.TiffUShortTag;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.enums.CompressionType;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffDataStream;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffWriterFactory;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.readers.JpegReader;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.readers.JpegInterchangeReader;

import java.util.HashSet;
import java.util.Set;

public class ExifLoader {
    /**
     * Compression tag values accepted by readAllImages. The static block sorts the list because
     * the check there uses binarySearch, which needs ascending order.
     */
    private final static List2<Integer> SUPPORTED_COMPRESSIONS = new List2<>();

    /**
     * Reads the 4-byte header at the current position and throws ImageFormatException on an
     * unknown byte order or on a version other than 42. Otherwise it moves back the 4 bytes so the
     * returned stream starts at the header itself. Because checkByteOrder is called with throwing
     * enabled, an invalid mark throws here rather than yielding null.
     */
    public static TiffDataStream readExifHeader(Stream2 stream) {
        TiffDataStream result = null;

        // try to read data

        byte[] data = new byte[4];
        stream.read(data, 0, 4);

        // Both valid marks consist of two equal bytes, so reading them as a 16-bit value gives the
        // same number in either byte order. That is why the mark can be tested before the order is
        // known.
        short byteOrder = (short) MemoryStream.readUInt16(data, 0);
        int order = 0;
        // bom is a one-element out-parameter; checkByteOrder writes the detected mark into slot 0.
        int[] bom = {order};
        boolean isValidOrder = checkByteOrder(byteOrder, true, bom);
        order = bom[0];
        if (isValidOrder) {
            short tiffVersion;

            // check tiff version
            if (order == 0x4d4d) { // Motorola (big endian)
                // The version field must be read in the order the mark names. For big-endian data
                // the bytes 00 2A read little-endian would give 0x2A00, not 42.
                tiffVersion = ByteOrderHelper.readBigEndianShort(data, 2);
            } else {
                // Intel (little endian order)
                tiffVersion = (short) MemoryStream.readUInt16(data, 2);
            }

            if (tiffVersion != 42) //42 is a magic number for Tiffs
            {
                throw new ImageFormatException("The EXIF header is unknown. Probably it is not a EXIF data format.");
            }

            // create tiff stream
            stream.setPosition(stream.getPosition() - 4);
            // The stream moves back 4 bytes from where it was rather than to absolute 0, so EXIF
            // data embedded at a non-zero offset keeps its own origin for the offsets inside it.
            result = TiffWriterFactory.create(stream, order);
        }

        return result;
    }

    //helper function to check byte order
    public static boolean checkByteOrder(short byteOrder, boolean throwExceptionIfInvalid, int[] bom) {
        // For a recognised mark it writes 0x4949 or 0x4D4D to bom[0] and returns true. For any
        // other value it writes 0 and then either throws ImageFormatException or returns false,
        // depending on throwExceptionIfInvalid.
        boolean result = true;

        // check byte order
        if (byteOrder == 0x4949) //Intel
        {
            bom[0] = 0x4949;
        } else if (byteOrder == 0x4d4d) // Motorola
        {
            bom[0] = 0x4d4d;
        } else {
            result = false;
            bom[0] = 0;
            if (throwExceptionIfInvalid) {
                throw new ImageFormatException("The tiff header byte order is unknown. Probably it is not a tiff file format.");
            }
        }

        return result;
    }

    /**
     * Reads the TIFF header at the current position of the stream. Returns a TIFF stream positioned at the start
     * of the stream if the TIFF header is valid and null otherwise.
     *
     * @param IntelligentStream stream
     * @param throwExceptions   if set to <c>true</c> throw exceptions.
     * @return TIFF stream if TIFF header is valid and null otherwise.
     */
    public static TiffDataStream openTiffHeader(Stream2 IntelligentStream, boolean throwExceptions) {
        // Unlike readExifHeader, a bad byte order or version yields null when throwExceptions is
        // false, so callers can probe a stream. Example: the bytes 4D 4D 00 2A pass, while 4D 4D
        // 2A 00 reads version 0x2A00 and returns null or throws.
        TiffDataStream result = null;

        byte[] data = new byte[4];
        IntelligentStream.read(data, 0, 4);

        short byteOrder = (short) MemoryStream.readUInt16(data, 0);

        // check byte order
        int order = 0;
        int[] bom = {order};
        boolean isValidOrder = checkByteOrder(byteOrder, throwExceptions, bom);
        order = bom[0];
        if (isValidOrder) {
            short tiffVersion;

            // check tiff version
            if (order == 0x4d4d) // Motorola (big endian)
            {
                tiffVersion = ByteOrderHelper.readBigEndianShort(data, 2);
            } else {
                // Intel (little endian order)
                tiffVersion = (short) MemoryStream.readUInt16(data, 2);
            }

            // decide whether stream is a TIFF file or not
            boolean isTiff = true;
            if (tiffVersion != 0x2A) //42 is a magic number for Tiffs
            {
                isTiff = false;
                if (throwExceptions) {
                    throw new ImageFormatException("The tiff header is unknown. Probably it is not a tiff file format.");
                }
            }

            // create tiff stream
            if (isTiff) {
                // On success the stream is reset to absolute position 0, so the header must sit at
                // the start of the stream for the file's internal offsets to line up.
                IntelligentStream.seek(0L, 0);

                result = TiffWriterFactory.create(IntelligentStream, order);
            }
        }

        return result;
    }

    static {
        // fill list of supported algorithms
        SUPPORTED_COMPRESSIONS.addItem(5); // LZW
        SUPPORTED_COMPRESSIONS.addItem(3); // CCITT Group 3
        SUPPORTED_COMPRESSIONS.addItem(2); // CCITT modified Huffman RLE
        SUPPORTED_COMPRESSIONS.addItem(4); // CCITT Group 4
        SUPPORTED_COMPRESSIONS.addItem(7); // JPEG
        SUPPORTED_COMPRESSIONS.addItem(1); // none
        SUPPORTED_COMPRESSIONS.addItem(32946); // Deflate
        SUPPORTED_COMPRESSIONS.addItem(8); // Adobe Deflate
        SUPPORTED_COMPRESSIONS.addItem(6); // old-style JPEG
        SUPPORTED_COMPRESSIONS.addItem(32773); // PackBits
        // Without this sort binarySearch could report a supported code as missing. The sorted
        // order is 1, 2, 3, 4, 5, 6, 7, 8, 32773, 32946.
        SUPPORTED_COMPRESSIONS.sort();
    }

    /**
     * Header validation throws on a stream that is not TIFF. Every directory in the IFD chain
     * becomes one frame of the returned multi-frame image.
     */
    public OwnedBlock loadImage(IccProfileSource source, QrSymbol options) {
        TiffDataStream image = openTiffHeader(source.getStream(), true);
        TiffFrame[] frames = readAllImages(image, options);
        return new TiffMultiFrameImage(frames);
    }

    /**
     * Read EXIF data from exif stream
     *
     * @param exifStream The EXIF stream.
     * @return exif data
     */
    static ExifData readExifData(TiffDataStream exifStream) {
        // Exif1Offset = Little Endian  | Big Endian
        // II        MM                  (2)
        // *.*       **                  (2)
        // 08 00     00 08               (4)

        exifStream.seek(4L, 0);
        // The first-IFD pointer sits at byte 4, after the byte-order mark and version. A zero
        // pointer means there is no directory, and the method returns null.
        long idfOffset = ValueConverter.toInt64(exifStream.readULong(), 10);
        RasterImage image = null;
        if (idfOffset > 0) {
            long position = exifStream.seek(idfOffset, 0);

            // TIFF Image File Directory (1-st IFD)
            TiffTag[] tags = readIfdEntries(exifStream);

            // Skips the 2-byte entry count and the 12-byte entries to land on the next-IFD
            // pointer. For example, an IFD at 8 with 10 entries puts the pointer at 8 + 2 + 120 =
            // 130. The seek is needed because readIfd leaves the stream wherever the last tag read
            // left it.
            exifStream.seek(position + 2 + (int) tags.length * 12, 0);

            // A non-zero value points to a second directory. Its entries are scanned for tag 259
            // holding 6 and for tags 513 and 514.
            int ifdOffset = ValueConverter.toInt32(exifStream.readULong(), 10);
            if (ifdOffset != 0) {
                exifStream.seek(ifdOffset, 0);
                TiffTag[] previewTags = readIfdEntries(exifStream);

                boolean hasPredictor = false;
                long stripOffsetsOffset = 0;
                long stripByteCountsOffset = 0;
                for (int i = 0; i < previewTags.length; i++) {
                    if (ValueConverter.toUInt16(Integer.valueOf(previewTags[i].getId()), 8) == 259
                            && (ValueConverter.toUInt16(Integer.valueOf(((TiffUShortTag) previewTags[i]).getValues()[0]), 8) == 0x06)) {
                        hasPredictor = true;
                    }

                    // tag 513 holds the offset of the preview data
                    if (ValueConverter.toUInt16(Integer.valueOf(previewTags[i].getId()), 8) == 0x0201) {
                        stripOffsetsOffset = ((UnsignedLongTag) previewTags[i]).getValues()[0];
                    }

                    // tag 514 holds the length of the preview data
                    if (ValueConverter.toUInt16(Integer.valueOf(previewTags[i].getId()), 8) == 0x0202) {
                        stripByteCountsOffset = ((UnsignedLongTag) previewTags[i]).getValues()[0];
                    }
                }

                // read the old-style JPEG preview data; the buffer is not used afterwards
                long previewStart = ValueConverter.toUInt32(stripOffsetsOffset, 10);
                long previewLength = ValueConverter.toUInt32(stripByteCountsOffset, 10);
                if (hasPredictor && previewStart > 0 && previewLength > 0
                        && previewLength <= Integer.MAX_VALUE
                        && previewStart <= exifStream.getLength()
                        && previewLength <= exifStream.getLength() - previewStart) {
                    exifStream.seek(ValueConverter.toInt64(stripOffsetsOffset, 10), 0);

                    byte[] testBuf = new byte[(int) (ValueConverter.toUInt32(Long.valueOf(stripByteCountsOffset), 10))];
                    exifStream.read(testBuf, 0, ValueConverter.toInt32(Long.valueOf(stripByteCountsOffset), 10));
                }
            }

            // Sub-IFDs are looked up with null options, so a damaged sub-directory is not read in
            // recovery mode and its TagReadException propagates.
            ExifIfds ifds = readExifIfds(tags, exifStream, idfOffset, null);
            if (ifds.hasAnyIfd()) {
                // When an EXIF or GPS directory was found, the result carries the first-IFD tags
                // plus separate arrays for the EXIF sub-IFD and the GPS IFD. Either of those
                // arrays may be null.
                List2<TiffTag> allTags = new List2<TiffTag>();
                allTags.addRangeEnumerable(ArrayBase.asGenericList(tags));
                if (ifds.getExifEntries() != null && ifds.getExifEntries() != tags) {
                    allTags.addRangeEnumerable(ArrayBase.asGenericList(ifds.getExifEntries()));
                }

                ExifData result = new ExifData();
                result.setEntries(allTags.toArray(new TiffTag[0]));
                result.setSubEntries(ifds.getExifSubEntries());
                result.setGpsEntries(ifds.getGpsEntries());
                result.setImage(image);

                return result;
            }

            // With no sub-directories the plain first-IFD tags are returned. An empty first IFD
            // falls through to null.
            if (tags.length > 0) {
                ExifData result = new ExifData();
                result.setEntries(tags);
                result.setImage(image);

                return result;
            }
        }

        return null;
    }

    /**
     * Scans the tags from last to first, so if a pointer tag occurs more than once the last one
     * wins. The loop stops at the first match whether or not the pointer could be followed, and it
     * follows it only when the tag has count 1 or is an UnsignedLongTag. Returns null when the tag
     * is absent, fails that rule or points past the stream end. Returns the same tags array when
     * the pointer equals idfOffset, which callers detect by reference.
     */
    private static TiffTag[] readSubIfd(TiffTag[] tags, TiffDataStream exifStream, long idfOffset, int subTagType,
                                        QrSymbol options) {
        TiffTag[] result = null;

        // try to read TIFF tags for supported IFD sub-blocks
        for (int i = tags.length - 1; i >= 0; i--) {
            // get Exif ID tag entry

            if (ValueConverter.toUInt16(Integer.valueOf(tags[i].getId()), 8) == ValueConverter.toUInt16(Integer.valueOf(subTagType), 8)) {
                TiffTag subtag = tags[i];

                // read TIFF tags for IFD sub-block

                if (ValueConverter.toUInt32(Long.valueOf(subtag.getCount()), 10) == 1 || ObjectUtils.getType(subtag) == ValueConverter.getTypeInfo(UnsignedLongTag.class)) {
                    // The value is taken as a long array, and only its first element is used as
                    // the offset.
                    long offset = ValueConverter.toInt64(ValueConverter.checkedCast(tags[i].getValue(), long[].class)[0], 10);

                    // the sub-ifd offset must lie within the stream
                    if (offset <= exifStream.getLength()) {
                        if (offset == idfOffset) {
                            result = tags;
                        } else {
                            // The position is saved and restored so that reading the sub-directory
                            // does not disturb the caller's place in the parent directory.
                            long current = exifStream.getPosition();

                            exifStream.seek(offset, 0);
                            result = readIfd(exifStream, options).entries;

                            exifStream.seek(current, 0);
                        }
                    }
                }

                break;
            }
        }

        return result;
    }

    /**
     * Looks up the EXIF pointer (0x8769) and then the GPS pointer (0x8825). A sub-IFD that
     * resolves to the parent array itself is stored as exifEntries rather than as a separate
     * array, so the parent's tags are not duplicated. If the GPS lookup also resolves to the
     * parent, it writes the same slot.
     */
    private static ExifIfds readExifIfds(TiffTag[] tags, TiffDataStream exifStream, long idfOffset, QrSymbol options) {
        ExifIfds ifds = new ExifIfds();

        // try to read TIFF tags for supported IFD sub-blocks
        TiffTag[] exifTags = readSubIfd(tags, exifStream, idfOffset, 0x8769, options);
        // set Exif sub-ifd
        if (exifTags != null) {
            if (exifTags == tags) {
                ifds.setExifEntries(exifTags);
            } else {
                ifds.setExifSubEntries(exifTags);
            }
        }

        // try to read GPS TIFF tags for supported IFD sub-blocks
        TiffTag[] gpsTags = readSubIfd(tags, exifStream, idfOffset, 0x8825, options);
        // set GPS ifd
        if (gpsTags != null) {
            if (gpsTags == tags) {
                ifds.setExifEntries(gpsTags);
            } else {
                ifds.setGpsEntries(gpsTags);
            }
        }

        return ifds;
    }

    /**
     * Reads the ifd entries.
     *
     * @param exifStream The EXIF stream that contains the first ifd index.
     * @return tags
     */
    public static TiffTag[] readIfdEntries(TiffDataStream exifStream) {
        // Reads without options, so a bad tag always throws. copy() is shallow, so the returned
        // array is the one readIfd built.
        return readIfd(exifStream, null).copy().entries;
    }

    /**
     * Reads the entire IFD
     *
     * @param exifStream EXIF stream.
     * @param options    Structure which shall used for image recovery in case of failure.
     * @return entries array
     */
    private static IfdBlock readIfd(TiffDataStream exifStream, QrSymbol options) {
        // get the number of entries in the IFD
        long count = ValueConverter.toUInt32(exifStream.readUShort(), 8);
        // The count is a 16-bit value, so an IFD holds at most 65535 entries. Entry i starts at
        // position + 12 * i; with the count read at 100, entries start at 102, 114, 126 and so on.
        long position = exifStream.getPosition();

        // read each tag in the TIFF
        TiffTag[] tags = new TiffTag[(int) ValueConverter.toUInt32(count, 10)];
        for (int i = 0; i < ValueConverter.toUInt32(count, 10); i++, position += 12)
        {
            // Seeking before every entry keeps the 12-byte stride no matter where TiffTag.readTag
            // leaves the stream.
            exifStream.seek(position, 0);
            try {
                tags[i] = TiffTag.readTag(exifStream);
            } catch (TagReadException ex) {
                // in data recovery mode keep the tags read so far
                if (options != null && options.getDataRecoveryMode() != 0) {
                    // In recovery mode (non-null options with a non-zero mode) the array is cut to
                    // the i tags read before the failing one; a failure at entry 3 keeps entries 0
                    // to 2. Otherwise the exception is rethrown.
                    TiffTag[] truncatedTags = new TiffTag[i];
                    System.arraycopy(tags, 0, truncatedTags, 0, i);
                    tags = truncatedTags;
                    break;
                }

                throw ex;
            }
        }

        // store the entry count and the entries
        IfdBlock ifd = new IfdBlock();
        // nextOffset receives the entry count, not a file offset. readAllImages relies on this to
        // find the end of the directory at count * 12 + 2 bytes after its start.
        ifd.nextOffset = ValueConverter.toInt64(count, 10);
        ifd.entries = tags;

        return ifd;
    }

    /**
     * Reads jpeg tables if exists in tags.
     *
     * @param tags        TIFF tags.
     * @param jpegtables2 Result of reading jpeg tables.
     */
    private static void readJpegTables(TiffTag[] tags, byte[][] jpegtables2) {
        // jpegtables2 is a one-element out-parameter, and only the first JPEGTables tag (0x015B)
        // is taken. If none is present, slot 0 keeps its value, which lets readAllImages carry
        // tables from an earlier page forward.
        for (TiffTag tag : tags) {
            if (ValueConverter.toUInt16(Integer.valueOf(tag.getId()), 8) == 0x015b) // JPEGTables
            {
                jpegtables2[0] = ValueConverter.checkedCast(tag.getValue(), byte[].class);

                return;
            }
        }
    }

    /**
     * Fixes missing or zero StripByteCounts.
     *
     * @param options    The options.
     * @param exifStream The EXIF stream.
     * @param offset     The offset of the IFD in the stream.
     * @param eofOffset  The offset of the next IFD pointer that follows the IFD entries.
     */
    private static void fixStripByteCounts(TiffOptions options, TiffDataStream exifStream, long offset, long eofOffset) {
        // Precondition: the stream must sit on the next-IFD pointer that ends this directory,
        // since the first read below takes it. eofOffset is that same position and is restored
        // after the read. tagsCount is the number of tags in the options.
        TiffTag[] tags = options.getTags();
        long tagsCount = ValueConverter.toUInt32(tags.length, 9);
        long[] stripCounts = options.getStripByteCounts();
        long[] stripOffset = options.getStripOffsets();

        // process only if the StripOffsets tag is present and
        // StripByteCounts tag is not present or it is set and
        // its first value is 0
        if ((stripOffset != null && stripOffset.length > 0) && ValueConverter.toUInt32(Long.valueOf(stripOffset[0]), 10) != 0 &&
                (stripCounts == null || (stripCounts.length > 0 && ValueConverter.toUInt32(Long.valueOf(stripCounts[0]), 10) == 0))) {
            // Runs only when the first strip offset is non-zero and StripByteCounts is either
            // missing or starts with 0. A present but empty StripByteCounts leaves the options
            // unchanged. A missing array is replaced by zeros, one slot per strip offset.
            if (stripCounts == null) {
                // allocate new zero based StripByteCounts array
                stripCounts = new long[stripOffset.length];
            }

            // get the offset of the next IFD
            long nextIfdOffset = exifStream.readULong();
            exifStream.seek(eofOffset, 0);

            // set EOF to next IFD offset if it is valid otherwise to the end of the stream
            if (ValueConverter.toUInt32(Long.valueOf(nextIfdOffset), 10) == 0 || ValueConverter.toUInt32(nextIfdOffset, 10) > exifStream.getLength()) {
                // A zero or out-of-range next pointer means this is the last directory, so the
                // stream length serves as the end bound of the image data.
                nextIfdOffset = ValueConverter.toUInt32(exifStream.getLength(), 11);
            }

            // compute StripByteCounts value
            if (options.getCompression() != 1) {
                // get image raw data size as the size from the image raw data start to the end of IFD
                long imageStartPos = ValueConverter.toUInt32(ValueConverter.toUInt32(ValueConverter.toUInt32(ValueConverter.toUInt32(ValueConverter.toUInt32(offset, 11), 10) + ValueConverter.toUInt32(2L, 10), 10) + ValueConverter.toUInt32(ValueConverter.toUInt32(tagsCount, 10) * ValueConverter.toUInt32(12, 9), 10), 10) + 4L, 10);
                // For compressed data the image is taken to begin right after the directory. That
                // is the offset, plus 2 count bytes, plus 12 per tag, plus 4 pointer bytes, plus
                // each tag's aligned data size. Example: a directory at 8 with 10 tags and 40
                // bytes of tag data gives a start of 8 + 2 + 120 + 4 + 40 = 174. With the next IFD
                // at 1174, the size is 1000.
                for (TiffTag tag : tags) {
                    imageStartPos = ValueConverter.toUInt32(ValueConverter.toUInt32(imageStartPos, 10) + ValueConverter.toUInt32(tag.getAlignedDataSize(), 10), 10);
                }

                long imageSize = ValueConverter.toUInt32(ValueConverter.toUInt32(nextIfdOffset, 10) - ValueConverter.toUInt32(imageStartPos, 10), 10);

                // for planar configuration the size is divided among the sample planes
                if (options.getPlanarConfiguration() == 2) {
                    // With separate planes (configuration 2) that size is divided by the samples
                    // per pixel; 1000 bytes over 3 samples gives 333.
                    imageSize = ValueConverter.toUInt32(ValueConverter.toUInt32(imageSize, 10) / ValueConverter.toUInt32(options.getSamplesPerPixel(), 8), 10);
                }

                int k;

                for (k = 0; k < stripCounts.length; k++) {
                    // Every strip first gets the whole size. The last strip is then clipped so
                    // that its offset plus count stays within the end bound; offset 900 with 1000
                    // bytes and an end of 1174 becomes 274.
                    stripCounts[k] = imageSize;
                }

                // After the loop k equals the array length, so decrementing it indexes the last
                // strip. The array is never empty here, because a present array must have a first
                // element and a missing one gets the length of the non-empty offsets.
                k--;
                long lastOffsetPlusCounts = ValueConverter.toUInt32(ValueConverter.toUInt32(stripOffset[k], 10) + ValueConverter.toUInt32(stripCounts[k], 10), 10);
                long byteCounts = ValueConverter.toUInt32(nextIfdOffset, 10);
                if (lastOffsetPlusCounts > byteCounts) {
                    stripCounts[k] = ValueConverter.toUInt32(ValueConverter.toUInt32(nextIfdOffset, 10) - ValueConverter.toUInt32(stripOffset[k], 10), 10);
                }
            } else {
                // get size of a single scan line
                long scanLineSize = estimateScanLineSize(options);

                // compute strip size by multiplying its size on the number of rows per strip
                long rowsPerStrip = ValueConverter.toUInt32(TiffCodecFactory.computeRowsPerStrip(options), 9);
                // For uncompressed data each strip is one scan line times the rows per strip;
                // 300-byte lines and 16 rows give 4800 bytes for every strip.
                for (int k = 0; k < stripCounts.length; k++) {
                    stripCounts[k] = ValueConverter.toUInt32(ValueConverter.toUInt32(scanLineSize, 10) * ValueConverter.toUInt32(rowsPerStrip, 10), 10);
                }
            }

            // set StripByteCounts array value to the options
            options.setStripByteCounts(stripCounts);
        }
    }

    /**
     * Estimates the size of a scan line.
     *
     * @param options The options to compute scan line for.
     * @return size of a scan line in the options.
     */
    private static long estimateScanLineSize(TiffOptions options) {
        // Only bitsPerSample[0] is used, so all samples are taken to have that width. A missing or
        // empty array throws ScanLineException.
        int[] bitsPerSample = options.getBitsPerSample();

        if (bitsPerSample == null || bitsPerSample.length == 0) {
            throw new ScanLineException("Cannot estimate scan line size for YcBcR since bits per sample is not specified.");
        }

        long result = 1;
        // The size starts as the width in samples. Unless the planar configuration is 1, that
        // width alone is converted to bytes at the end; width 100 at 8 bits gives 100 bytes.
        result *= options.getImageWidth();
        // chunky planar configuration
        if (options.getPlanarConfiguration() == 1) {
            // YCbCr photometric interpretation
            if (options.getPhotometric() == 6) {
                // YCbCrSubSampling tag
                TiffTag subSampTag = options.getTag(530);
                // A missing YCbCrSubSampling tag (530) is treated as subsampling 2, and only the
                // tag's first value is used.
                if (subSampTag == null) {
                    // if this tag is missing, subsampling is 2
                    subSampTag = new TiffUShortTag(530);
                    subSampTag.setValue(new int[]{2});
                }

                int[] subSamp;
                // The tag must hold an int array with a non-zero first value, or ScanLineException
                // is thrown. The zero check also keeps the divisions below from dividing by zero.
                if (!ValueConverter.isInstance2(subSampTag.getValue(), int[].class)) {
                    throw new ScanLineException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type.");
                }

                subSamp = ValueConverter.checkedCast(subSampTag.getValue(), int[].class);
                if (subSamp.length == 0) {
                    throw new ScanLineException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array.");
                }

                int maxSubSamp = subSamp[0];

                if (ValueConverter.toUInt16(Integer.valueOf(maxSubSamp), 8) == 0) {
                    throw new ScanLineException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value.");
                }

                // groupWidth rounds the width up to whole subsampling groups; width 101 with
                // subsampling 2 gives 51. A value above Integer.MAX_VALUE is replaced by 0.
                long groupWidth = (ValueConverter.toInt64(options.getImageWidth(), 10) + (ValueConverter.toInt64(maxSubSamp, 8) - 1)) / ValueConverter.toInt64(maxSubSamp, 8);
                if (groupWidth > Integer.MAX_VALUE) {
                    groupWidth = 0;
                }

                // Luma bytes cover groupWidth * maxSubSamp samples, rounded up to whole bytes, and
                // the next line adds two chroma bytes per group. Example: 51 * 2 = 102 samples at
                // 8 bits give 102 bytes, plus 2 * (102 / 2) = 102, for 204 in total. This branch
                // returns directly and skips the final conversion.
                result = ValueConverter.toUInt32(ValueConverter.toUInt32(ValueConverter.toUInt32(ValueConverter.toUInt32(ValueConverter.toUInt32(ValueConverter.toUInt32(ValueConverter.toUInt32(groupWidth, 11), 10) * ValueConverter.toUInt32(maxSubSamp, 8), 10), 10) * ValueConverter.toUInt32(bitsPerSample[0], 8), 10) + 7, 10) / 8, 10);
                result = ValueConverter.toUInt32(ValueConverter.toUInt32(result, 10) + ValueConverter.toUInt32(2 * ValueConverter.toUInt32(ValueConverter.toUInt32(result, 10) / ValueConverter.toUInt32(maxSubSamp, 8), 10), 10), 10);

                return result;
            } else {
                // In chunky non-YCbCr data one line holds width times samples-per-pixel samples;
                // 100 × 3 gives 300.
                result = ValueConverter.toUInt32(ValueConverter.toUInt32(options.getImageWidth(), 10) * ValueConverter.toUInt32(options.getSamplesPerPixel(), 8), 10);
            }
        }

        // Converts samples to bytes, rounding up: 300 samples at 8 bits give (2400 + 7) / 8 = 300,
        // and 100 samples at 1 bit give 13.
        result = ValueConverter.toUInt32(ValueConverter.toUInt32(ValueConverter.toUInt32(ValueConverter.toUInt32(result, 10) * ValueConverter.toUInt32(bitsPerSample[0], 8), 10) + 7, 10) / 8, 10);
        return result;
    }

    /**
     * Reads all IFDs of the TIFF stream as frames.
     *
     * @param exifStream The TIFF stream.
     * @param options    The load options.
     * @return frames of the image
     */
    private TiffFrame[] readAllImages(TiffDataStream exifStream, QrSymbol options) {
        List2<TiffFrame> frames = new List2<TiffFrame>();
        // Declared outside the loop so JPEG tables found on one page remain available to later
        // pages.
        byte[] jpegtables = null;

        try {
            // Exif1Offset = Little Endian  | Big Endian
            // II        MM                  (2)
            // *.*       **                  (2)
            // 08 00     00 08               (4)

            // read the first IFD offset
            long ifdOffset = 0x04;
            // Each iteration starts at the location of a next-IFD pointer: byte 4 of the header
            // first, then the pointer after each directory. The set records every directory offset
            // read, so a chain that points back to an earlier directory stops instead of looping
            // forever.
            Set<Long> visitedIfdOffsets = new HashSet<Long>();

            // read TIFF Image File Directories (IFD) of each TIFF page
            do {
                // set new IFD offset
                exifStream.seek(ifdOffset, 0);

                // read next IFD offset
                ifdOffset = ValueConverter.toInt64(exifStream.readULong(), 10);

                // if the IFD offset is invalid (greater or equal to the EOF offset) reading procedure must be stopped
                if (ifdOffset >= exifStream.getLength()) {
                    // A pointer at or past the stream end stops reading, and the frames collected
                    // so far are kept.
                    break;
                }

                // an IFD that was already read must not be read again
                if (!visitedIfdOffsets.add(ifdOffset)) {
                    break;
                }

                // if image File Directory is not valid reading procedure must be stopped
                if (ifdOffset > 0) {
                    // set new IFD offset
                    exifStream.seek(ifdOffset, 0);
                    // disable exceptions during reading IFD
                    exifStream.setThrowExceptions(false);
                    // Stream exceptions are switched off only while the directory is read. The
                    // finally block switches them back on even if reading fails, so later reads
                    // throw again.
                    IfdBlock ifd = new IfdBlock();
                    try {
                        // read the directory
                        readIfd(exifStream, options).copyTo(ifd);
                    } finally {
                        exifStream.setThrowExceptions(true);
                    }

                    // extract basic options from tags
                    TiffOptions currOptions = new TiffOptions(ifd.entries);

                    // read Exif Ifds
                    ExifIfds exifIfds = readExifIfds(ifd.entries, exifStream, ifdOffset, options);

                    // currIfdOffset keeps the directory start for fixStripByteCounts, while
                    // ifdOffset moves to the next-IFD pointer; a directory at 8 with 12 entries
                    // gives 8 + 144 + 2 = 154. The seek then puts the stream on that pointer, as
                    // fixStripByteCounts requires.
                    long currIfdOffset = ifdOffset;
                    // compute offset of the end of current IFD
                    ifdOffset += (long) ifd.nextOffset * 12 + 2;
                    exifStream.seek(ifdOffset, 0);
                    // fix StripByteCounts that are missing or zero while StripOffsets are non-zero
                    fixStripByteCounts(currOptions, exifStream, currIfdOffset, ifdOffset);

                    // stop if the IFD has no entries
                    if (ifd.entries.length <= 0) {
                        // An empty directory ends the chain, and frames already collected are
                        // still returned.
                        break;
                    }

                    // read length and width
                    int imageHeight = ValueConverter.toInt32(currOptions.getImageLength(), 10);
                    int imageWidth = ValueConverter.toInt32(currOptions.getImageWidth(), 10);
                    // The current tables are passed in so a page without its own JPEGTables tag
                    // reuses those of an earlier page.
                    byte[][] tables = new byte[][]{jpegtables};
                    readJpegTables(ifd.entries, tables);
                    jpegtables = tables[0];

                    // if compression is not supported than throw exception
                    if (currOptions.isTagPresent(259) && SUPPORTED_COMPRESSIONS.binarySearch(currOptions.getCompression()) < 0) {
                        // A compression code is checked only when tag 259 is present; a directory
                        // without that tag passes. The exception is caught below and rethrown as
                        // ImageFormatException.
                        throw new EncodingDataMissingException("Unsupported compression type " + PortionFormat.getName(CompressionType.class, currOptions.getCompression()));
                    }

                    // create options for each page
                    TiffOptions pageOptions = new TiffOptions(currOptions);

                    // The directory gets a separate TiffOptions built from currOptions, while the
                    // frame receives currOptions itself. The codec the directory chooses decides
                    // whether it is given the JPEG tables, the raw entries, or neither.
                    TiffDirectory directory = new TiffDirectory(pageOptions, imageWidth, imageHeight, exifStream.getSource(), options);
                    JpegReader jpeg = ValueConverter.safeCast(directory.getCodec(), JpegReader.class);
                    if (jpeg != null) {
                        jpeg.setJpegTables(jpegtables);
                    }

                    if (ValueConverter.isInstance2(directory.getCodec(), JpegInterchangeReader.class)) {
                        ValueConverter.safeCast(directory.getCodec(), JpegInterchangeReader.class).parseEntries(ifd.entries);
                    }

                    TiffFrame frame = new TiffFrame(currOptions, imageWidth, imageHeight, directory);

                    if (exifIfds.hasAnyIfd()) {
                        ExifWriter exif = new ExifWriter();
                        exif.setEntries(exifIfds.getExifEntries());
                        exif.setSubEntries(exifIfds.getExifSubEntries());
                        exif.setGpsEntries(exifIfds.getGpsEntries());
                        // The big-endian flag is true exactly when the stream is a TiffStream
                        // instance.
                        exif.setBigEndian(ValueConverter.isInstance2(exifStream, TiffStream.class));
                        frame.setExif(exif);
                    }

                    // Only directories that reach this point add a frame, so the frame order
                    // follows the pointer chain.
                    frames.addItem(frame);
                }
            } while (ifdOffset > 0);

            TiffFrame[] framesArray = new TiffFrame[frames.size()];
            frames.copyToTArray(framesArray, 0);
            return framesArray;

        } catch (RuntimeException x) {
            // Any RuntimeException from the loop, including those thrown above, is rethrown as
            // ImageFormatException with the original message appended.
            throw new ImageFormatException(StringHelper.concatStrings("Unable to read file. Exception: ", x.getMessage()));
        }
    }

    /**
     * Holds one directory's tag array and, in nextOffset, the entry count set by readIfd. Copies
     * are shallow: copyTo and copy share the same entries array, so a change through one copy is
     * visible through the other.
     */
    private static class IfdBlock extends MemberwiseCloneBase {
        public TiffTag[] entries;

        public long nextOffset;

        public IfdBlock() {
        }

        public void copyTo(final IfdBlock dest) {
            dest.entries = this.entries;
            dest.nextOffset = this.nextOffset;
        }

        public IfdBlock copy() {
            IfdBlock dest = new IfdBlock();
            copyTo(dest);

            return dest;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean contentEquals(IfdBlock s) {
            // Compares the entry arrays through ObjectUtils.equals and the counts by value.
            return ObjectUtils.equals(s.entries, this.entries) && s.nextOffset == this.nextOffset;
        }

        @Override
        public boolean equals(Object value) {
            if (ObjectUtils.referenceEquals(null, value)) {
                return false;
            }

            if (ObjectUtils.referenceEquals(this, value)) {
                return true;
            }

            if (!(value instanceof IfdBlock)) {
                return false;
            }

            return contentEquals((IfdBlock) value);
        }

        /**
         * Clone, clone and CloneTo all delegate to copy or copyTo, so every cloning path gives the
         * same shallow copy. CloneTo needs an IfdBlock destination, or the cast throws
         * ClassCastException.
         */
        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object dest) {
            copyTo((IfdBlock) dest);
        }
    }

    /**
     * Result of readExifIfds. exifEntries is set only when a sub-IFD pointer leads back to the
     * parent directory, while exifSubEntries and gpsEntries hold directories read separately. Any
     * slot may be null.
     */
    private static class ExifIfds {
        private TiffTag[] exifEntries;
        private TiffTag[] exifSubEntries;
        private TiffTag[] gpsEntries;

        public TiffTag[] getExifEntries() {
            return this.exifEntries;
        }

        public void setExifEntries(TiffTag[] exifEntries) {
            this.exifEntries = exifEntries;
        }

        public TiffTag[] getExifSubEntries() {
            return this.exifSubEntries;
        }

        public void setExifSubEntries(TiffTag[] exifSubEntries) {
            this.exifSubEntries = exifSubEntries;
        }

        public TiffTag[] getGpsEntries() {
            return this.gpsEntries;
        }

        public void setGpsEntries(TiffTag[] gpsEntries) {
            this.gpsEntries = gpsEntries;
        }


        /**
         * True when at least one slot is filled; readExifData and readAllImages attach EXIF data
         * only in that case.
         */
        public boolean hasAnyIfd() {
            return getExifEntries() != null || getExifSubEntries() != null || getGpsEntries() != null;
        }
    }
}
