/*
 * Parses TIFF and EXIF byte streams. It checks the byte-order mark and the header value 42, wraps
 * the stream in a byte-order-aware reader, and walks the chain of image file directories to build
 * frames. readTiff or readExif must run first, because every other method takes the reader they
 * return and seeks by absolute offsets from its start. readImages reads each directory with
 * readEntryBlock and pulls sub-directories through readSubDirectories and readSubIfd. It then
 * estimates missing strip byte counts and wraps each directory in a TiffFrame whose codec gets
 * JPEG tables shared across frames. readDirectory is a separate path that returns only the first
 * directory's tags as an ExifDirectory.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.OffsetStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.OutputWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ProgressListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RasterImage3;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt2.PostProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt2.PredictorStrip;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p721.CompressionType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p722.BitStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p722.ByteOrderReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p722.ByteStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffdata.LongEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffdata.ShortEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p728.DecoderOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p729.ImageLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageReadException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.extended.ExtendedCodedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif.ExifDirectory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif.TiffTagSet;
import com.belvovio.metadata.internal.imaging.internal.tiff.PixelConverter;
import com.belvovio.metadata.internal.imaging.internal.tiff.TiffDataType2;
import com.belvovio.metadata.internal.imaging.internal.tiff.TiffFrame;
import com.belvovio.metadata.internal.imaging.internal.tiff.TiffImage;
import com.belvovio.metadata.internal.imaging.internal.tiff.TiffImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58k.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.l58y.EnumBase;
import java.util.HashSet;
import java.util.Set;

/**
 * Loader used through ImageLoader. It keeps no instance state, so createImage calls share only the
 * static compression table.
 */
public class TiffLoader implements ImageLoader {

    /**
     * Compression codes a frame may declare. readImages rejects any other value found in tag 259
     * with NotSupportedException.
     */
    private static final ObjectList<Integer> compressionTypes = new ObjectList<>();

    static {
        compressionTypes.addItem(5);
        compressionTypes.addItem(3);
        compressionTypes.addItem(2);
        compressionTypes.addItem(4);
        compressionTypes.addItem(7);
        compressionTypes.addItem(1);
        compressionTypes.addItem(32946);
        compressionTypes.addItem(8);
        compressionTypes.addItem(6);
        compressionTypes.addItem(32773);
        // The sort is required because readImages looks codes up with binarySearch, which gives
        // wrong answers on an unsorted list.
        compressionTypes.sort();
    }

    /**
     * Checks the EXIF header of the stream and creates a reader for it.
     *
     * @param stream Tiff stream.
     * @return {@link ByteStreamReader} instance or <c>null</c>.
     */
    public static ByteStreamReader readExif(DataStream stream) {
        // One-element array used as an out parameter, so readByteOrder can hand back both a
        // success flag and the byte order.
        int[] boArr = new int[(true ? 1 : 0)];
        boArr[0] = 0;
        ByteStreamReader tiffReader = null;
        byte[] btHeader = new byte[4];
        stream.read(btHeader, 0, btHeader.length);
        short byteOrderValue = (short) ByteConverter.readUInt16(btHeader, 0);
        // Passing true makes an unknown byte order throw, so this method either returns a reader
        // or throws; the false branch cannot be reached.
        boolean readByteOrder = readByteOrder(byteOrderValue, true, boArr);
        int byteOrder = boArr[0];
        if (readByteOrder) {
            // The header value follows the byte-order mark and is stored in the file's own byte
            // order, so big-endian files read it with BigEndianConverter and all others with
            // ByteConverter.
            short id = byteOrder == 19789 ? BigEndianConverter.readInt16(btHeader, 2) : (short) ByteConverter.readUInt16(btHeader, 2);
            if (id != 42) {
                throw new ImagingFormatException("The EXIF header is unknown. Probably it is not a EXIF data format.");
            }
            // Rewinds relative to the current position rather than to zero, so the EXIF block may
            // begin anywhere in the stream and the reader starts on its header.
            stream.setPosition(stream.getPosition() - 4L);
            tiffReader = ByteOrderReader.create(stream, byteOrder);
        }
        return tiffReader;
    }

    /**
     * Reads the byte order into the byte order reference.
     *
     * @param byteOrder     Byte order raw value.
     * @param throwOnError  Should method throw an exception for an unknown byte order.
     * @param refByteOrder  Byte order reference.
     * @return {@code true} if the byte order is known.
     */
    public static boolean readByteOrder(short byteOrder, boolean throwOnError, int[] refByteOrder) {
        // refByteOrder[0] is written in every branch, the matched constant or 0 when unknown, so
        // callers can read it even after a false result.
        boolean result = true;
        // 18761 is "II" (little-endian), 19789 is "MM" (big-endian)
        if (byteOrder == 18761) {
            refByteOrder[0] = 18761;
        } else if (byteOrder == 19789) {
            refByteOrder[0] = 19789;
        } else {
            refByteOrder[0] = 0;
            if (throwOnError) {
                throw new ImagingFormatException("The tiff header byte order is unknown. Probably it is not a tiff file format.");
            }
            result = false;
        }
        return result;
    }

    /**
     * Checks the tiff header of the stream and creates a reader for it.
     *
     * @param stream           Tiff stream.
     * @param throwReadHeaders If true exception will be thrown when tiff file haven't required header.
     * @return {@link ByteStreamReader} instance or <c>null</c>.
     */
    public static ByteStreamReader readTiff(DataStream stream, boolean throwReadHeaders) {
        int[] boArr = new int[(true ? 1 : 0)];
        boArr[0] = 0;
        ByteStreamReader tiffReader = null;
        byte[] btHeader = new byte[4];
        stream.read(btHeader, 0, btHeader.length);
        short byteOrderValue = (short) ByteConverter.readUInt16(btHeader, 0);
        // With throwReadHeaders false an unknown byte order yields null instead of an exception,
        // letting callers probe a stream that may not be TIFF.
        boolean readByteOrder = readByteOrder(byteOrderValue, throwReadHeaders, boArr);
        int byteOrder = boArr[0];
        if (readByteOrder) {
            short id = byteOrder == 19789 ? BigEndianConverter.readInt16(btHeader, 2) : (short) ByteConverter.readUInt16(btHeader, 2);
            boolean validHeader = id == 42;
            // A known byte order with the wrong header value either throws or, when not throwing,
            // falls through and returns null.
            if (!validHeader && throwReadHeaders) {
                throw new ImagingFormatException("The tiff header is unknown. Probably it is not a tiff file format.");
            }
            if (validHeader) {
                // Seeks to absolute zero, unlike readExif, because directory offsets are counted
                // from the stream start; the header is taken to sit at position zero.
                stream.seek(0L, 0);
                tiffReader = ByteOrderReader.create(stream, byteOrder);
            }
        }
        return tiffReader;
    }

    /**
     * readTiff is told to throw on a bad header, so readImages always receives a non-null reader
     * here.
     */
    @Override
    public RasterImage3 createImage(OffsetStream stream, ProgressListener progressEventHandler) {
        TiffFrame[] frames = readImages(readTiff(stream.getBaseStream(), true), progressEventHandler);
        return new TiffImage2(frames);
    }

    /**
     * Reads the first directory and its EXIF and GPS sub-directories. Returns null when the first
     * pointer is zero, or when the directory is empty and no sub-directory was found. The pointer
     * at byte 4 locates the first directory.
     */
    static ExifDirectory readDirectory(ByteStreamReader reader) {
        reader.seek(4L, 0);
        OutputWriter outputWriter = null;
        // Masked so the 32-bit pointer is treated as unsigned.
        long offset = reader.readUInt32() & 0xffffffffL;
        ExifDirectory directory = null;
        if (offset > 0L) {
            long position = reader.seek(offset, 0);
            TiffDataType2[] entries = readEntries(reader);
            // Adds the 2-byte count and 12 bytes per entry to position to reach the next-directory
            // pointer; for 10 entries that is position + 122.
            reader.seek(position + (entries.length * 12 + 2), 0);
            // A zero pointer here means there is no second directory and the scan below is
            // skipped.
            int subOffset = ValueConverter.toInt(Long.valueOf(reader.readUInt32()), 10);
            if (subOffset != 0) {
                reader.seek(subOffset, 0);
                TiffDataType2[] thumbEntries = readEntries(reader);
                boolean jpeg = false;
                long jpegOffset = 0L;
                long jpegCount = 0L;
                // Scans the second directory for tag 259 with value 6 and for tags 513 and 514,
                // whose first values are kept as jpegOffset and jpegCount. The casts require tag
                // 259 to be a ShortEntry and the other two to be LongEntry.
                for (int i = 0; i < thumbEntries.length; i++) {
                    if (ValueConverter.toUInt16(Integer.valueOf(thumbEntries[i].getTagId()), 8) == 259
                            && ValueConverter.toUInt16(Integer.valueOf(((ShortEntry) thumbEntries[i]).getValues()[0]), 8) == 6) {
                        jpeg = true;
                    }
                    if (ValueConverter.toUInt16(Integer.valueOf(thumbEntries[i].getTagId()), 8) == 513) {
                        jpegOffset = ((LongEntry) thumbEntries[i]).getValues()[0];
                    }
                    if (ValueConverter.toUInt16(Integer.valueOf(thumbEntries[i].getTagId()), 8) == 514) {
                        jpegCount = ((LongEntry) thumbEntries[i]).getValues()[0];
                    }
                }
                long thumbOffset = jpegOffset & 0xffffffffL;
                long thumbLength = jpegCount & 0xffffffffL;
                // Compares the length against getLength() minus the offset instead of adding the
                // two, so a large offset plus length cannot overflow. The length must also fit in
                // an int for the array allocation.
                if (jpeg
                        && ValueConverter.toUInt32(Long.valueOf(jpegOffset), 10) > 0L
                        && ValueConverter.toUInt32(Long.valueOf(jpegCount), 10) > 0L
                        && thumbOffset <= reader.getLength()
                        && thumbLength <= reader.getLength() - thumbOffset
                        && thumbLength <= Integer.MAX_VALUE) {
                    reader.seek(thumbOffset, 0);
                    reader.readRange(new byte[(int) thumbLength], 0,
                            ValueConverter.toInt(Long.valueOf(jpegCount), 10));
                }
            }
            // A null listener is passed, so an unreadable entry in a sub-directory throws instead
            // of being skipped.
            IfdGroups exifEntries = readSubDirectories(entries, reader, offset, null);
            if (exifEntries.hasEntries()) {
                ObjectList entryList = new ObjectList<>();
                entryList.addRange(SystemArray.asList(entries));
                // Main entries are appended only when they are a separate array. When a
                // sub-directory pointer leads back to this directory, the same entries are not
                // added twice.
                if (!(exifEntries.getMainEntries() == null || exifEntries.getMainEntries() == entries)) {
                    entryList.addRange(SystemArray.asList(exifEntries.getMainEntries()));
                }
                directory = new ExifDirectory();
                directory.setEntries((TiffDataType2[]) entryList.toArray(new TiffDataType2[0]));
                directory.setExifEntries(exifEntries.getExifEntries());
                directory.setGpsEntries(exifEntries.getGpsEntries());
                directory.setOutputWriter(outputWriter);
            } else if (entries.length > 0) {
                directory = new ExifDirectory();
                directory.setEntries(entries);
                directory.setOutputWriter(outputWriter);
            }
        }
        return directory;
    }

    /**
     * Finds the last entry with tagId and follows its first value as an absolute offset to another
     * directory. Returns null when no entry matches, when the entry has several values and is not
     * a LongEntry, or when the offset lies past the stream end. An offset equal to ifdOffset
     * returns the caller's own array, so a directory that points at itself is not parsed again.
     */
    private static TiffDataType2[] readSubIfd(TiffDataType2[] entries, ByteStreamReader reader, long ifdOffset, int tagId,
            ProgressListener progressEventHandler) {
        TiffDataType2[] result = null;
        int i = entries.length - 1;
        // Only the last entry with the given tag is considered.
        while (i >= 0) {
            if (ValueConverter.toUInt16(Integer.valueOf(entries[i].getTagId()), 8)
                    != ValueConverter.toUInt16(Integer.valueOf(tagId), 8)) {
                i--;
                continue;
            }
            TiffDataType2 entry = entries[i];
            if (ValueConverter.toUInt32(Long.valueOf(entry.getCount()), 10) == 1L
                    || ObjectUtils.getType(entry) == ValueConverter.typeOf(LongEntry.class)) {
                // Masked so a value read as negative is treated as unsigned 32-bit.
                long subOffset = ValueConverter.toTypedObject(entries[i].getValue(), long[].class)[0] & 0xffffffffL;
                if (subOffset <= reader.getLength()) {
                    if (subOffset == ifdOffset) {
                        result = entries;
                    } else {
                        // The position is saved and restored so the caller finds the reader where
                        // it left it after the nested read.
                        long position = reader.getPosition();
                        reader.seek(subOffset, 0);
                        result = readEntryBlock(reader, progressEventHandler).entries;
                        reader.seek(position, 0);
                    }
                }
            }
            // Stops at the first match from the end even when it was rejected, so earlier entries
            // with the same tag are never tried.
            break;
        }
        return result;
    }

    /**
     * Tag 34665 fills the EXIF group and tag 34853 the GPS group. A pointer back to the current
     * directory goes into mainEntries instead, so hasEntries is true even without a separate
     * sub-directory.
     */
    private static IfdGroups readSubDirectories(TiffDataType2[] entries, ByteStreamReader reader, long ifdOffset,
            ProgressListener progressEventHandler) {
        IfdGroups groups = new IfdGroups();
        TiffDataType2[] exifEntries = readSubIfd(entries, reader, ifdOffset, 34665, progressEventHandler);
        if (exifEntries != null) {
            if (exifEntries == entries) {
                groups.setMainEntries(exifEntries);
            } else {
                groups.setExifEntries(exifEntries);
            }
        }
        TiffDataType2[] gpsEntries = readSubIfd(entries, reader, ifdOffset, 34853, progressEventHandler);
        if (gpsEntries != null) {
            if (gpsEntries == entries) {
                groups.setMainEntries(gpsEntries);
            } else {
                groups.setGpsEntries(gpsEntries);
            }
        }
        return groups;
    }

    /**
     * Reads with no listener, so any bad entry throws. duplicate copies only field references, so
     * the returned array is the one readEntryBlock built.
     */
    public static TiffDataType2[] readEntries(ByteStreamReader reader) {
        return readEntryBlock(reader, null).duplicate().entries;
    }

    /**
     * Reads the 16-bit entry count at the current position, then one 12-byte entry after another.
     */
    private static IfdBlock readEntryBlock(ByteStreamReader reader, ProgressListener progressEventHandler) {
        long entryCount = ValueConverter.toUInt32(Integer.valueOf(reader.readUInt16()), 8);
        long position = reader.getPosition();
        TiffDataType2[] entries = new TiffDataType2[(int) ValueConverter.toUInt32(Long.valueOf(entryCount), 10)];
        for (int i = 0; i < ValueConverter.toUInt32(Long.valueOf(entryCount), 10); i++) {
            // Seeks to each entry's start before reading, so it does not matter where
            // TiffDataType2.read leaves the reader.
            reader.seek(position, 0);
            try {
                entries[i] = TiffDataType2.read(reader);
                position += 12L;
            } catch (ImageReadException ex) {
                // Without a listener, or with recovery mode 0, a bad entry aborts the whole read.
                // Otherwise the array is cut to the i entries already read; for example, a fault
                // on entry 3 of 10 keeps entries 0 to 2.
                if (progressEventHandler == null || progressEventHandler.getRecoveryMode() == 0) {
                    throw ex;
                }
                // Keep the entries read so far.
                TiffDataType2[] readEntries = new TiffDataType2[i];
                System.arraycopy(entries, 0, readEntries, 0, i);
                entries = readEntries;
                break;
            }
        }
        IfdBlock block = new IfdBlock();
        // entryCount keeps the count stored in the file even after truncation. readImages needs it
        // to find the next-directory pointer, which sits 2 + 12 × count bytes after the directory
        // start.
        block.entryCount = entryCount & 0xffffffffL;
        block.entries = entries;
        return block;
    }

    /**
     * jpegTables is a one-element holder written only when tag 347 is present, so without the tag
     * the caller's earlier value stays. Only the first matching entry is used.
     */
    private static void readJpegTables(TiffDataType2[] entries, byte[][] jpegTables) {
        for (TiffDataType2 dataType : entries) {
            if (ValueConverter.toUInt16(Integer.valueOf(dataType.getTagId()), 8) == 347) {
                jpegTables[0] = ValueConverter.toTypedObject(dataType.getValue(), byte[].class);
                return;
            }
        }
    }

    /**
     * Estimates missing strip byte counts from the data that follows the directory.
     */
    private static void fixStripByteCounts(DecoderOptions decoderOptions, ByteStreamReader reader, long dataOffset, long offsetTableEnd) {
        // Acts only when strip offsets exist with a nonzero first offset, and byte counts are
        // either absent or begin with zero; otherwise the options are left untouched.
        TiffDataType2[] entries = decoderOptions.getEntries();
        long entryCount = ValueConverter.toUInt32(Integer.valueOf(entries.length), 9);
        long[] stripByteCounts = decoderOptions.getStripByteCounts();
        long[] stripOffsets = decoderOptions.getStripOffsets();
        if (stripOffsets != null && stripOffsets.length > 0
                && ValueConverter.toUInt32(Long.valueOf(stripOffsets[0]), 10) != 0L
                && (stripByteCounts == null || (stripByteCounts.length > 0
                && ValueConverter.toUInt32(Long.valueOf(stripByteCounts[0]), 10) == 0L))) {
            long[] byteCounts = stripByteCounts == null ? new long[stripOffsets.length] : stripByteCounts;
            // Reads a 32-bit value at the reader's current position as the data length, then
            // returns to offsetTableEnd, which readImages sets to that same position. A value of
            // 0, or one past the stream end, is replaced by the stream length.
            long fileDataLength = reader.readUInt32();
            reader.seek(offsetTableEnd, 0);
            if (ValueConverter.toUInt32(Long.valueOf(fileDataLength), 10) == 0L
                    || ValueConverter.toUInt32(Long.valueOf(fileDataLength), 10) > reader.getLength()) {
                fileDataLength = ValueConverter.toUInt32(Long.valueOf(reader.getLength()), 11);
            }
            // For any compression other than 1, the data is taken to start after the directory and
            // its out-of-line values, and the remaining bytes are shared equally among the strips.
            if (decoderOptions.getCompression() != 1) {
                // dataStart is the directory offset plus 2 count bytes, 12 bytes per entry and the
                // 4-byte next pointer. With dataOffset 8 and 10 entries that is 8 + 2 + 120 + 4 =
                // 134, before each entry's aligned size is added.
                long dataStart = ValueConverter.toUInt32(Long.valueOf(
                        ValueConverter.toUInt32(Long.valueOf(
                                ValueConverter.toUInt32(Long.valueOf(
                                        ValueConverter.toUInt32(Long.valueOf(ValueConverter.toUInt32(Long.valueOf(dataOffset), 11)), 10)
                                                + ValueConverter.toUInt32(Long.valueOf(2L), 10)), 10)
                                        + ValueConverter.toUInt32(Long.valueOf(
                                        ValueConverter.toUInt32(Long.valueOf(entryCount), 10)
                                                * ValueConverter.toUInt32(Integer.valueOf(12), 9)), 10)), 10)
                                + 4L), 10);
                for (TiffDataType2 entry : entries) {
                    dataStart = ValueConverter.toUInt32(Long.valueOf(
                            ValueConverter.toUInt32(Long.valueOf(dataStart), 10)
                                    + ValueConverter.toUInt32(Long.valueOf(entry.getAlignedSize()), 10)), 10);
                }
                long stripSize = ValueConverter.toUInt32(Long.valueOf(
                        ValueConverter.toUInt32(Long.valueOf(fileDataLength), 10)
                                - ValueConverter.toUInt32(Long.valueOf(dataStart), 10)), 10);
                // With planar configuration 2 the estimate is divided by samples per pixel; for
                // example, 9800 remaining bytes with 3 samples gives 3266 per strip.
                if (decoderOptions.getPlanarConfiguration() == 2) {
                    stripSize = ValueConverter.toUInt32(Long.valueOf(
                            ValueConverter.toUInt32(Long.valueOf(stripSize), 10)
                                    / ValueConverter.toUInt32(Integer.valueOf(decoderOptions.getSamplesPerPixel()), 8)), 10);
                }
                for (int i = 0; i < byteCounts.length; i++) {
                    byteCounts[i] = stripSize;
                }
                // Clamps the last strip so it does not run past the data length. With that strip
                // at offset 9000, size 3266 and length 10000, it becomes 1000.
                int lastStripIndex = byteCounts.length - 1;
                if (ValueConverter.toUInt32(Long.valueOf(
                        ValueConverter.toUInt32(Long.valueOf(stripOffsets[lastStripIndex]), 10)
                                + ValueConverter.toUInt32(Long.valueOf(byteCounts[lastStripIndex]), 10)), 10)
                        > ValueConverter.toUInt32(Long.valueOf(fileDataLength), 10)) {
                    byteCounts[lastStripIndex] = ValueConverter.toUInt32(Long.valueOf(
                            ValueConverter.toUInt32(Long.valueOf(fileDataLength), 10)
                                    - ValueConverter.toUInt32(Long.valueOf(stripOffsets[lastStripIndex]), 10)), 10);
                }
            } else {
                // For compression 1 every strip gets the scan-line size times the value from
                // PixelConverter.computeDecodedLength. No clamp to the stream length is applied on
                // this path.
                long scanSize = estimateScanLineSize(decoderOptions);
                long rowsPerStrip = ValueConverter.toUInt32(Integer.valueOf(PixelConverter.computeDecodedLength(decoderOptions)), 9);
                for (int i2 = 0; i2 < byteCounts.length; i2++) {
                    byteCounts[i2] = ValueConverter.toUInt32(Long.valueOf(
                            ValueConverter.toUInt32(Long.valueOf(scanSize), 10)
                                    * ValueConverter.toUInt32(Long.valueOf(rowsPerStrip), 10)), 10);
                }
            }
            // Byte counts are written back into the options the caller keeps, so the frame built
            // next sees the estimates.
            decoderOptions.setStripByteCounts(byteCounts);
        }
    }

    /**
     * Returns bytes per row, rounded up to whole bytes, from bitsPerSample[0] alone. Throws when
     * bits per sample is missing or empty.
     */
    private static long estimateScanLineSize(DecoderOptions options) {
        int[] bitsPerSample = options.getBitsPerSample();
        if (bitsPerSample != null && bitsPerSample.length != 0) {
            long imageWidth;
            if (options.getPlanarConfiguration() == 1) {
                // Photometric interpretation 6 with planar configuration 1 takes the subsampled
                // path, and a missing tag 530 defaults to horizontal sampling 2.
                if (options.getPhotometricInterpretation() == 6) {
                    TiffDataType2 tagYCbCr = options.getTag(530);
                    if (tagYCbCr == null) {
                        tagYCbCr = new ShortEntry(530);
                        tagYCbCr.setValue(new int[]{2});
                    }
                    if (!ValueConverter.isInstanceOf(tagYCbCr.getValue(), int[].class)) {
                        throw new ExtendedCodedException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type.");
                    }
                    int[] sampling = ValueConverter.toTypedObject(tagYCbCr.getValue(), int[].class);
                    if (sampling.length == 0) {
                        throw new ExtendedCodedException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array.");
                    }
                    int horizontalSampling = sampling[0];
                    if (ValueConverter.toUInt16(Integer.valueOf(horizontalSampling), 8) == 0) {
                        throw new ExtendedCodedException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value.");
                    }
                    // Rounds the width up to whole sampling blocks. A count above
                    // Integer.MAX_VALUE is set to 0, which makes the row size 0.
                    long blockCount = ((options.getImageWidth() & 0xffffffffL) + ((horizontalSampling & 0xffffL) - 1L)) / (horizontalSampling & 0xffffL);
                    if (blockCount > 2147483647L) {
                        blockCount = 0L;
                    }
                    // For example, width 100, sampling 2 and 8 bits give 50 blocks, lumaSize (50 ×
                    // 2 × 8 + 7) / 8 = 100, and a row of 100 + 2 × (100 / 2) = 200 bytes.
                    long lumaSize = ValueConverter.toUInt32(Long.valueOf(
                            ValueConverter.toUInt32(Long.valueOf(
                                    ValueConverter.toUInt32(Long.valueOf(
                                            ValueConverter.toUInt32(Long.valueOf(
                                                    ValueConverter.toUInt32(Long.valueOf(
                                                            ValueConverter.toUInt32(Long.valueOf(ValueConverter.toUInt32(Long.valueOf(blockCount), 11)), 10)
                                                                    * ValueConverter.toUInt32(Integer.valueOf(horizontalSampling), 8)), 10)), 10)
                                                    * ValueConverter.toUInt32(Integer.valueOf(bitsPerSample[0]), 8)), 10)
                                    + 7L), 10)
                            / 8L), 10);
                    // Luma samples plus two chroma samples per block.
                    return ValueConverter.toUInt32(Long.valueOf(
                            ValueConverter.toUInt32(Long.valueOf(lumaSize), 10)
                                    + ValueConverter.toUInt32(Long.valueOf(2L
                                    * ValueConverter.toUInt32(Long.valueOf(
                                    ValueConverter.toUInt32(Long.valueOf(lumaSize), 10)
                                            / ValueConverter.toUInt32(Integer.valueOf(horizontalSampling), 8)), 10)), 10)), 10);
                }
                // Chunky data interleaves all samples, so the width is multiplied by samples per
                // pixel. Width 100 with 3 samples at 8 bits gives (300 × 8 + 7) / 8 = 300.
                imageWidth = ValueConverter.toUInt32(Long.valueOf(
                        ValueConverter.toUInt32(Long.valueOf(options.getImageWidth()), 10)
                                * ValueConverter.toUInt32(Integer.valueOf(options.getSamplesPerPixel()), 8)), 10);
            } else {
                // Planar data keeps one sample per plane, so a row holds only the width; width 100
                // at 1 bit gives (100 + 7) / 8 = 13.
                imageWidth = options.getImageWidth();
            }
            return ValueConverter.toUInt32(Long.valueOf(
                    ValueConverter.toUInt32(Long.valueOf(
                            ValueConverter.toUInt32(Long.valueOf(
                                    ValueConverter.toUInt32(Long.valueOf(imageWidth), 10)
                                            * ValueConverter.toUInt32(Integer.valueOf(bitsPerSample[0]), 8)), 10)
                            + 7L), 10)
                    / 8L), 10);
        }
        throw new ExtendedCodedException("Cannot estimate scan line size for YcBcR since bits per sample is not specified.");
    }

    /**
     * Follows the directory chain from the pointer at byte 4 and adds one frame per directory. It
     * stops at a zero pointer, a pointer at or past the stream end, a pointer already visited, or
     * an empty directory. Any RuntimeException is rethrown as ImagingFormatException with its
     * message attached.
     */
    private TiffFrame[] readImages(ByteStreamReader reader, ProgressListener progressEventHandler) {
        ObjectList<TiffFrame> frameList = new ObjectList<>();
        byte[] btJpegTables = null;
        try {
            long offset = 4L;
            // Remembers directory offsets, so a chain that loops back stops instead of running
            // forever.
            Set<Long> visitedOffsets = new HashSet<>();
            while (true) {
                reader.seek(offset, 0);
                offset = reader.readUInt32() & 0xffffffffL;
                if (offset >= reader.getLength()) {
                    break;
                }
                // Because offset is masked to be non-negative, this test catches only a zero
                // pointer.
                if (offset <= 0) {
                    break;
                }
                if (!visitedOffsets.add(offset)) {
                    break;
                }
                reader.seek(offset, 0);
                // Buffering is off only while entries are read, and the finally block turns it
                // back on even if readEntryBlock throws.
                reader.setBuffered(false);
                IfdBlock currentFrameIfd = new IfdBlock();
                try {
                    readEntryBlock(reader, progressEventHandler).copyTo(currentFrameIfd);
                } finally {
                    reader.setBuffered(true);
                }
                DecoderOptions tmpFrameOptions = new DecoderOptions(currentFrameIfd.entries);
                // Sub-directories are read before the reader moves on; readSubIfd restores any
                // position it changes.
                IfdGroups exifEntries = readSubDirectories(currentFrameIfd.entries, reader, offset, progressEventHandler);
                long currentOffset = offset;
                // Moves offset to this directory's next-pointer field, 2 + 12 × entryCount bytes
                // past its start. The next pass reads the following directory's offset from there.
                offset += 12L * currentFrameIfd.entryCount + 2L;
                reader.seek(offset, 0);
                // Called with the reader already on the next pointer, which is where
                // fixStripByteCounts takes its length value before seeking back to the same spot.
                fixStripByteCounts(tmpFrameOptions, reader, currentOffset, offset);
                if (currentFrameIfd.entries.length > 0) {
                    int imageHeight = ValueConverter.toInt(Long.valueOf(tmpFrameOptions.getImageLength()), 10);
                    int imageWidth = ValueConverter.toInt(Long.valueOf(tmpFrameOptions.getImageWidth()), 10);
                    // btJpegTables carries over between frames, so a directory without tag 347
                    // reuses the tables of the last directory that had it.
                    byte[][] tmpArray = {btJpegTables};
                    readJpegTables(currentFrameIfd.entries, tmpArray);
                    btJpegTables = tmpArray[0];
                    // A frame without tag 259 skips this check. A code not in the sorted
                    // compressionTypes list makes binarySearch negative and aborts the load.
                    if (tmpFrameOptions.hasTag(259) && compressionTypes.binarySearch(Integer.valueOf(tmpFrameOptions.getCompression())) < 0) {
                        throw new NotSupportedException("Unsupported compression type " + EnumBase.getName(CompressionType.class, tmpFrameOptions.getCompression()));
                    }
                    // The codec receives a new DecoderOptions built from tmpFrameOptions, while
                    // the frame itself keeps tmpFrameOptions.
                    DecoderOptions frameOptions = new DecoderOptions(tmpFrameOptions);
                    TiffImage newImage = new TiffImage(frameOptions, imageWidth, imageHeight, reader.getStream(), progressEventHandler);
                    // Codecs that are a PredictorStrip receive the shared JPEG tables, which may
                    // be null. PostProcessor codecs then get the raw directory entries.
                    PredictorStrip predictorStrip = ValueConverter.tryCast(newImage.getCodec(), PredictorStrip.class);
                    if (predictorStrip != null) {
                        predictorStrip.setTileData(btJpegTables);
                    }
                    if (ValueConverter.isInstanceOf(newImage.getCodec(), PostProcessor.class)) {
                        ValueConverter.tryCast(newImage.getCodec(), PostProcessor.class).process(currentFrameIfd.entries);
                    }
                    TiffFrame currentFrame = new TiffFrame(tmpFrameOptions, imageWidth, imageHeight, newImage);
                    if (exifEntries.hasEntries()) {
                        TiffTagSet tagSet = new TiffTagSet();
                        tagSet.setMainEntries(exifEntries.getMainEntries());
                        tagSet.setExifEntries(exifEntries.getExifEntries());
                        tagSet.setGpsEntries(exifEntries.getGpsEntries());
                        // Tag sets read through a BitStreamReader are marked dirty.
                        tagSet.setDirty(ValueConverter.isInstanceOf(reader, BitStreamReader.class));
                        currentFrame.commitBitmap(tagSet);
                    }
                    frameList.addItem(currentFrame);
                } else {
                    // An empty directory ends the chain even when its next pointer is nonzero.
                    break;
                }
            }
            TiffFrame[] frames = new TiffFrame[frameList.size()];
            frameList.copyToTArray(frames, 0);
            return frames;
        } catch (RuntimeException ex) {
            throw new ImagingFormatException(StringHelper.concatAll(new String[]{"Unable to read file. Exception: ", ex.getMessage()}));
        }
    }

    /**
     * Holds what readSubDirectories found: the EXIF and GPS sub-directories, or the current
     * directory's own array when a pointer led back to it.
     */
    private static class IfdGroups {
        private TiffDataType2[] mainEntries;
        private TiffDataType2[] exifEntries;
        private TiffDataType2[] gpsEntries;

        public IfdGroups() {
        }

        /**
         * Gets main tiff entries.
         *
         * @return the main entries
         */
        public TiffDataType2[] getMainEntries() {
            return this.mainEntries;
        }

        /**
         * Sets main tiff entries.
         *
         * @param mainEntries the main entries.
         */
        public void setMainEntries(TiffDataType2[] mainEntries) {
            this.mainEntries = mainEntries;
        }

        /**
         * Gets exif tiff entries.
         *
         * @return the exif entries
         */
        public TiffDataType2[] getExifEntries() {
            return this.exifEntries;
        }

        /**
         * Sets exif tiff entries.
         *
         * @param exifEntries the exif entries.
         */
        public void setExifEntries(TiffDataType2[] exifEntries) {
            this.exifEntries = exifEntries;
        }

        /**
         * Gets gps tiff entries.
         *
         * @return the gps entries
         */
        public TiffDataType2[] getGpsEntries() {
            return this.gpsEntries;
        }

        /**
         * Sets gps tiff entries.
         *
         * @param gpsEntries the gps entries.
         */
        public void setGpsEntries(TiffDataType2[] gpsEntries) {
            this.gpsEntries = gpsEntries;
        }

        /**
         * Checks whether any of the entry groups is set.
         *
         * @return true if any of the entry groups is set; otherwise, false.
         */
        public boolean hasEntries() {
            return (getMainEntries() != null) || (getExifEntries() != null) || (getGpsEntries() != null);
        }
    }

    /**
     * Pairs a directory's parsed entries with the entry count stored in the file. The two differ
     * when readEntryBlock truncated after a read error.
     */
    private static class IfdBlock extends CloneableBase {
        public TiffDataType2[] entries;
        public long entryCount;

        public IfdBlock() {
        }

        /**
         * Compares entries deeply along with the stored counts, so blocks with equal entries but
         * different file counts are unequal.
         */
        private boolean isEqualTo(IfdBlock other) {
            return ObjectUtils.deepEquals(other.entries, this.entries)
                    && other.entryCount == entryCount;
        }

        /**
         * Copies references only, so both blocks share one entries array.
         */
        public void copyTo(IfdBlock other) {
            other.entries = this.entries;
            other.entryCount = this.entryCount;
        }

        public IfdBlock duplicate() {
            IfdBlock ifd = new IfdBlock();
            this.copyTo(ifd);
            return ifd;
        }

        @Override
        public Object clone() {
            return this.duplicate();
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof IfdBlock)) {
                return false;
            }
            return isEqualTo((IfdBlock) obj);
        }

        public static boolean areEqual(IfdBlock first, IfdBlock second) {
            return first.equals(second);
        }

        /**
         * Clone and CloneTo use the same reference-sharing copy as clone. CloneTo requires an
         * IfdBlock argument, or the cast throws.
         */
        @Override
        public Object Clone()
        {
            return this.duplicate();
        }

        @Override
        public void CloneTo(Object o)
        {
            this.copyTo((IfdBlock)o);
        }
    }
}
