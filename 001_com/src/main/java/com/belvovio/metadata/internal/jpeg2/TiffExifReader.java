/*
 * Parses TIFF/EXIF byte streams: a 4-byte header check picks the byte order and wraps the stream
 * in a TiffStreamWriter2, and image file directories (IFDs) are then read as arrays of IfdEntry.
 * readMetadata runs readExifChecked and then readAllImages, which follows the chain of IFDs and
 * builds one ImageFrame per directory, with any EXIF and GPS sub-directories attached.
 * readImageFileDirectory instead reads only the first IFD into a TiffDirectory and zeroes
 * old-style JPEG data referenced from the second IFD. IfdSet carries the main, EXIF and GPS entry
 * arrays between collectSubIfds and its callers, and IfdResult carries an entry array and a count
 * out of readIfd.
 */
package com.belvovio.metadata.internal.jpeg2;

import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.tiff.JpegStripReader;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.codecs.JpegTablesHolder;
import com.belvovio.metadata.internal.conversion2.CloneableValue;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.enums.CompressionType;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.errors.DataFormatException;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.errors.ExceptionMessage;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.BlockConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Image2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.PixelOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.RasterImage2;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.ifd.SizeCalculator;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.imageerrors.InvalidImageException;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.rational.FrameSet;
import com.belvovio.metadata.internal.rational.IfdEntry;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.rational.ImageFrame;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.rational.SampleSizes;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.rational.StripContext;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.readers.MetadataReader;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.streams.BigEndianWriter;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.streams.TiffStreamFactory;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.streams.TiffStreamWriter2;
import com.belvovio.metadata.internal.core.api.imaging.internal.tifftags.UnsignedLongArrayValue;
import com.belvovio.metadata.internal.core.api.imaging.internal.tifftags.UnsignedShortArrayValue;
import com.belvovio.metadata.internal.imaging.tiff.TiffDirectory;
import com.belvovio.metadata.internal.imaging.tiff.TiffDirectoryBase;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.system.collections.Generic.List;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.system.io.Stream;

import java.util.HashSet;
import java.util.Set;

/**
 * The tiff data reader.
 */
public class TiffExifReader implements MetadataReader {
    /**
     * Compression codes accepted by readAllImages; a frame whose Compression tag holds any other
     * value is rejected with NotSupportedException.
     */
    private static final List<Integer> SUPPORTED_COMPRESSIONS = new List<Integer>();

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
        // Sorting is required because readAllImages tests membership with binarySearch, which only
        // gives correct answers on a sorted list.
        SUPPORTED_COMPRESSIONS.sort();
    }

    /**
     * Reads exif data.
     *
     * @param pngStream The stream.
     * @return The writer.
     */
    public static TiffStreamWriter2 readExif(Stream pngStream) {
        // Stays null only if the byte order is invalid, but parseByteOrder is called with throwing
        // enabled, so in practice this method either returns a writer or throws.
        TiffStreamWriter2 writer = null;
        byte[] data = new byte[4];
        pngStream.read(data, 0, data.length);
        short header = (short) ByteConverter.readUInt16(data, 0);
        int byteOrder = 0;
        int[] tempVar = new int[]{byteOrder};
        // The header word is read little-endian, so the comparison constants in parseByteOrder are
        // the "II" and "MM" byte pairs read that way; the chosen order comes back through the
        // one-element array.
        boolean isValidByteOrder = TiffExifReader.parseByteOrder(header, true, tempVar);
        byteOrder = tempVar[0];
        if (isValidByteOrder) {
            short headerValue = 0;
            // "MM": big-endian.
            if (byteOrder == 19789) {
                // In big-endian files the second header word is read with big-endian order so that
                // 42 compares correctly.
                headerValue = com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.geometry2.ByteConverter.readShortBigEndian(data, 2);
            } else {
                headerValue = (short) ByteConverter.readUInt16(data, 2);
            }

            // 42 is the TIFF magic value that follows the byte-order mark; anything else is
            // rejected with an exception.
            if (headerValue != 42) {
                ExceptionMessage exceptionMessage = new ExceptionMessage("The EXIF header is unknown. Probably it is not a EXIF data format.");
                throw exceptionMessage;
            }

            // Steps back over the 4 header bytes relative to the current position, so the factory
            // gets the stream positioned at the header even when it does not start at offset 0.
            pngStream.setPosition(pngStream.getPosition() - 4L);
            writer = TiffStreamFactory.create(pngStream, byteOrder);
        }

        return writer;
    }

    /**
     * Returns whether the mark is valid and writes the matching byte-order constant, or 0, into
     * outByteOrder[0]; the array serves as an out-parameter.
     */
    public static boolean parseByteOrder(short header, boolean throwException, int[] outByteOrder) {
        boolean isValid = true;
        // "II": little-endian, "MM": big-endian.
        if (header == 18761) {
            outByteOrder[0] = 18761;
        } else if (header == 19789) {
            outByteOrder[0] = 19789;
        } else {
            // With throwException false the caller gets false and a zero order instead of an
            // exception.
            outByteOrder[0] = 0;
            isValid = false;
            if (throwException) {
                ExceptionMessage exceptionMessage = new ExceptionMessage("The tiff header byte order is unknown. Probably it is not a tiff file format.");
                throw exceptionMessage;
            }
        }
        return isValid;
    }

    /**
     * Reads exif data.
     *
     * @param tiffStream The stream.
     * @return The writer.
     */
    public static TiffStreamWriter2 readExifChecked(Stream tiffStream, boolean throwException) {
        // Returns null without throwing when throwException is false and either the byte-order
        // mark or the magic value does not match.
        TiffStreamWriter2 writer = null;
        byte[] header = new byte[4];
        tiffStream.read(header, 0, header.length);

        // Tiff file has two layouts: big-endian and little-endian.
        // Read two bytes to determine the format of the file.
        short tiffHeader = (short) ByteConverter.readUInt16(header, 0);
        int byteOrder = 0;
        int[] tempVar = new int[]{byteOrder};
        boolean isByteOrderSuccess = TiffExifReader.parseByteOrder(tiffHeader, throwException, tempVar);
        byteOrder = tempVar[0];

        if (isByteOrderSuccess) {
            short tiffHeaderValue = 0;
            // "MM": big-endian.
            if (byteOrder == 19789) {
                tiffHeaderValue = com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.geometry2.ByteConverter.readShortBigEndian(header, 2);
            } else {
                tiffHeaderValue = (short) ByteConverter.readUInt16(header, 2);
            }

            // With throwException true an invalid magic value throws here, so the null return only
            // happens in the non-throwing mode.
            boolean isValidHeader = tiffHeaderValue == 42;
            // Best guess to distinguish tiff file from other file formats.
            if (!isValidHeader && throwException) {
                ExceptionMessage exceptionMessage = new ExceptionMessage("The tiff header is unknown. Probably it is not a tiff file format.");
                throw exceptionMessage;
            }

            if (isValidHeader) {
                // Rewinds to absolute offset 0, unlike readExif, so this path expects the TIFF
                // header to begin the stream.
                tiffStream.seek(0L, 0);
                writer = TiffStreamFactory.create(tiffStream, byteOrder);
            }
        }

        return writer;
    }

    /**
     * Header errors throw here because readExifChecked is called in throwing mode; every IFD in
     * the chain becomes one frame of the returned FrameSet.
     */
    @Override
    public Image2 readMetadata(BlockConverter pixelConverter, PixelOptions options) {
        TiffStreamWriter2 writer = readExifChecked(pixelConverter.getStream(), true);
        ImageFrame[] frames = readAllImages(writer, options);
        return new FrameSet(frames);
    }

    /**
     * Returns null when the first-IFD pointer is 0 or when the first IFD has no entries and no
     * sub-directories were found. The stream is written to, not only read, when the second IFD
     * holds old-style JPEG data.
     */
    static TiffDirectory readImageFileDirectory(TiffStreamWriter2 writer) {
        final int offsetToIfd = 4;
        writer.seek(offsetToIfd, 0);
        RasterImage2 image2 = null;
        // Masked to unsigned so pointers above 2^31 stay positive.
        long ifdOffset = writer.readUInt32() & 0xFFFFFFFFL;
        if (ifdOffset > 0) {
            // The value returned by seek is taken as the directory start, used to find the
            // next-IFD pointer below.
            long position = writer.seek(ifdOffset, 0);
            IfdEntry[] entries = readEntries(writer);
            // An IFD is a 2-byte count followed by 12 bytes per entry; with 10 entries the
            // next-IFD pointer sits 10*12+2 = 122 bytes after the directory start.
            int tempVar = entries.length * 12 + 2;
            writer.seek(position + tempVar, 0);

            // Offset of the next IFD.
            int jpegImageDataOffset = TypeConverter.toInt32(Long.valueOf(writer.readUInt32()), 10);
            if (jpegImageDataOffset != 0) {
                writer.seek(jpegImageDataOffset, 0);
                IfdEntry[] overviewMarkerEntries = readEntries(writer);

                int overviewJpegFormat = 0;
                long overviewJpegOffset = 0;
                long overviewJpegSize = 0;
                // The casts assume Compression is stored as an unsigned-short array and the two
                // JPEG interchange tags as unsigned-long arrays; other value types would fail with
                // ClassCastException.
                for (int i = 0; i < overviewMarkerEntries.length; i++) {
                    // Compression (259) set to old-style JPEG (6).
                    if (TypeConverter.toUInt16(Integer.valueOf(overviewMarkerEntries[i].getTag()), 8) == 259) {
                        UnsignedShortArrayValue compressionValue = (UnsignedShortArrayValue) overviewMarkerEntries[i];
                        if (TypeConverter.toUInt16(Integer.valueOf(compressionValue.getValues()[0]), 8) == 6) {
                            overviewJpegFormat = 1;
                        }
                    }
                    // JPEGInterchangeFormat (513).
                    if (TypeConverter.toUInt16(Integer.valueOf(overviewMarkerEntries[i].getTag()), 8) == 513) {
                        UnsignedLongArrayValue jpegTablesOffsetValue = (UnsignedLongArrayValue) overviewMarkerEntries[i];
                        overviewJpegOffset = jpegTablesOffsetValue.getValues()[0];
                    }
                    // JPEGInterchangeFormatLength (514).
                    if (TypeConverter.toUInt16(Integer.valueOf(overviewMarkerEntries[i].getTag()), 8) == 514) {
                        UnsignedLongArrayValue jpegTablesSizeValue = (UnsignedLongArrayValue) overviewMarkerEntries[i];
                        overviewJpegSize = jpegTablesSizeValue.getValues()[0];
                    }
                }

                // Old-style JPEG data in the next IFD is overwritten with zeros.
                if (overviewJpegFormat == 1 && TypeConverter.toUInt32(overviewJpegOffset, 10) > 0 && TypeConverter.toUInt32(overviewJpegSize, 10) > 0) {
                    // Offset and length are treated as unsigned; the length is clipped to the
                    // bytes left in the stream, so an offset past the end gives a non-positive
                    // size and nothing is written.
                    long jpegOffset = overviewJpegOffset & 0xFFFFFFFFL;
                    long jpegSize = Math.min(overviewJpegSize & 0xFFFFFFFFL, writer.getLength() - jpegOffset);
                    // Capped at Integer.MAX_VALUE because the zero buffer below is a Java array
                    // indexed by int.
                    jpegSize = Math.min(jpegSize, Integer.MAX_VALUE);
                    if (jpegSize > 0) {
                        writer.seek(jpegOffset, 0);
                        // A fresh array is all zeros, so writing it blanks the referenced JPEG
                        // bytes in place.
                        byte[] buffer = new byte[(int) jpegSize];
                        writer.write(buffer, 0, buffer.length);
                    }
                }
            }

            // Options are null here, so any malformed entry in an EXIF or GPS directory throws
            // instead of being tolerated.
            IfdSet sub = TiffExifReader.collectSubIfds(entries, writer, ifdOffset, null);
            // Create combined directory with TiffMetadata tags and create Sub Ifds.
            if (sub.hasEntries()) {
                List<IfdEntry> tiffMetadata = new List<IfdEntry>();

                // Add main IFD.
                tiffMetadata.addRange(SystemArray.asGenericList(entries));
                // Add the main entries found by the sub IFD search.
                if (sub.getMainEntries() != null && sub.getMainEntries() != entries) {
                    tiffMetadata.addRange(SystemArray.asGenericList(sub.getMainEntries()));
                }
                TiffDirectory tiffDirectory = new TiffDirectory();
                tiffDirectory.setEntries(tiffMetadata.toArray(new IfdEntry[0]));
                tiffDirectory.setExifEntries(sub.getExifEntries());
                tiffDirectory.setGpsEntries(sub.getGpsEntries());
                tiffDirectory.setPayload(image2);
                return tiffDirectory;
            } else if (entries.length > 0) {
                TiffDirectory tiffDirectory = new TiffDirectory();
                tiffDirectory.setEntries(entries);
                tiffDirectory.setPayload(image2);
                return tiffDirectory;
            }
        }

        return null;
    }

    /**
     * Returns the entries of the directory pointed to by the given tag, the main entries
     * themselves when the pointer equals initOffset, or null when the tag is missing, has an
     * unusable form, or points past the stream end.
     */
    private static IfdEntry[] findSubIfdEntries(IfdEntry[] entries, TiffStreamWriter2 pngStream, long initOffset, int tag, PixelOptions options) {
        IfdEntry[] subIfdEntries = null;
        // Scans from the end, so when a tag occurs more than once the last occurrence is used; the
        // break below stops after the first match even if it was unusable.
        for (int i = entries.length - 1; i >= 0; i--) {
            if (TypeConverter.toUInt16(Integer.valueOf(entries[i].getTag()), 8) == TypeConverter.toUInt16(tag, 8)) {
                IfdEntry entry = entries[i];
                // Accepted only when the entry holds a single value or is an unsigned-long array;
                // the first value is then taken as the offset, masked to unsigned.
                if (TypeConverter.toUInt32(Long.valueOf(entry.getCount()), 10) == 1 || ObjectEquality.getType(entry) == TypeConverter.getTypeInfo(UnsignedLongArrayValue.class)) {
                    long subOffset = TypeConverter.checkedCast(entries[i].getValue(), long[].class)[0] & 0xFFFFFFFFL;
                    if (subOffset <= pngStream.getLength()) {
                        // A pointer back to the directory being read is not re-parsed; returning
                        // the same array lets collectSubIfds detect it by reference.
                        if (subOffset == initOffset) {
                            subIfdEntries = entries;
                        } else {
                            // The caller's position is saved and restored because the callers keep
                            // reading relative to where the stream was.
                            long position = pngStream.getPosition();
                            pngStream.seek(subOffset, 0);
                            IfdResult entries1 = TiffExifReader.readIfd(pngStream, options);
                            subIfdEntries = entries1.entries;
                            // Restore the seek position.
                            pngStream.seek(position, 0);
                        }
                    }
                }
                break;
            }
        }

        return subIfdEntries;
    }


    /**
     * Looks up the EXIF (0x8769) and GPS (0x8825) pointers in the given entries and sorts the
     * results into an IfdSet; mainEntries is set only when a pointer refers back to the directory
     * itself.
     */
    private static IfdSet collectSubIfds(IfdEntry[] entries, TiffStreamWriter2 pngStream, long initOffset, PixelOptions options) {
        IfdSet sub = new IfdSet();
        IfdEntry[] subIfdEntries;

        // ExifIFD
        subIfdEntries = findSubIfdEntries(entries, pngStream, initOffset, 0x8769, options);
        if (subIfdEntries != null) {
            // Identity, not content, decides whether the result is the main directory.
            if (subIfdEntries == entries) {
                sub.setMainEntries(subIfdEntries);
            } else {
                sub.setExifEntries(subIfdEntries);
            }
        }

        // GPS Ifd
        subIfdEntries = findSubIfdEntries(entries, pngStream, initOffset, 0x8825, options);
        if (subIfdEntries != null) {
            if (subIfdEntries == entries) {
                sub.setMainEntries(subIfdEntries);
            } else {
                sub.setGpsEntries(subIfdEntries);
            }
        }

        return sub;
    }

    /**
     * Reads one IFD at the current stream position with no tolerance, so any malformed entry
     * throws DataFormatException.
     */
    public static IfdEntry[] readEntries(TiffStreamWriter2 pngStream) {
        IfdResult result = readIfd(pngStream, null);
        // copy assigns the same array to the new result, so the caller receives the array readIfd
        // built.
        return result.copy().entries;
    }

    /**
     * Expects the stream at an IFD's 2-byte entry count; reads that many 12-byte entries and
     * leaves the stream just after the last one read.
     */
    private static IfdResult readIfd(TiffStreamWriter2 imageStream, PixelOptions options) {
        // The 16-bit count is widened to unsigned, so it ranges 0 to 65535 and a zero count yields
        // an empty array.
        long tagCount = TypeConverter.toUInt32(Integer.valueOf(imageStream.readUInt16()), 8);
        long offset = imageStream.getPosition();
        IfdEntry[] entries = new IfdEntry[(int) TypeConverter.toUInt32(tagCount, 10)];
        for (int i = 0; i < TypeConverter.toUInt32(tagCount, 10); i++) {
            // Re-seeks to the slot before every read so each entry starts exactly 12 bytes after
            // the previous one, whatever position IFD entry reading left behind.
            imageStream.seek(offset, 0);
            try {
                entries[i] = IfdEntry.read(imageStream);
                offset += 12;
            } catch (DataFormatException e) {
                // With tolerance set, keep the entries read so far.
                if (options != null && options.getTolerance() != 0) {
                    IfdEntry[] copyEntries = new IfdEntry[i];
                    System.arraycopy(entries, 0, copyEntries, 0, i);
                    entries = copyEntries;
                    break;
                }
                throw e;
            }
        }
        IfdResult result = new IfdResult();
        // Stores the declared entry count, not a pointer; readAllImages relies on this to compute
        // where the next-IFD pointer lies, even when tolerance truncated the entries.
        result.nextOffset = tagCount & 0xFFFFFFFFL;
        result.entries = entries;
        return result;
    }

    /**
     * Puts the value of the first JPEGTables entry into jpegTables[0]; when there is none, the
     * slot keeps what the caller passed in.
     */
    private static void extractJpegTables(IfdEntry[] entries, byte[][] jpegTables) {
        for (IfdEntry entry : entries) {
            // JPEGTables (347).
            if (TypeConverter.toUInt16(Integer.valueOf(entry.getTag()), 8) == 347) {
                jpegTables[0] = TypeConverter.checkedCast(entry.getValue(), byte[].class);
                break;
            }
        }
    }

    /**
     * Fills in strip offsets for directories that declare strip byte counts but whose offsets are
     * missing or start with zero; the offsets are estimated from the directory layout and stream
     * length and written back into the SizeCalculator.
     */
    private static void adjustStripOffsets(SizeCalculator reader, TiffStreamWriter2 pngStream, long previousOffset, long currentOffset) {
        IfdEntry[] entries = reader.getEntries();
        long count = TypeConverter.toUInt32(entries.length, 9);
        long[] offsets = reader.getStripOffsets();
        long[] bytesCount = reader.getStripByteCounts();
        // Only when strip byte counts are set but strip offsets are missing or zero.
        if (bytesCount == null || bytesCount.length <= 0 || TypeConverter.toUInt32(bytesCount[0], 10) == 0
                || offsets != null && (offsets.length <= 0 || TypeConverter.toUInt32(offsets[0], 10) != 0)) {
            // Nothing to repair when there are no byte counts, the first count is zero, the
            // offsets array is empty, or the first offset is already set.
            return;
        }

        // Missing offsets get one zero slot per byte-count entry so the loops below have somewhere
        // to write.
        if (offsets == null) {
            offsets = new long[bytesCount.length];
        }
        // The stream is expected at the next-IFD pointer, so this reads that pointer and uses it
        // as the end of the image data.
        long length = pngStream.readUInt32();
        // Puts the stream back at the pointer so the position is the same as on entry.
        pngStream.seek(currentOffset, 0);
        // Without a valid next directory offset, the stream length is used.
        if (TypeConverter.toUInt32(length, 10) == 0 || TypeConverter.toUInt32(length, 10) > pngStream.getLength()) {
            // A zero pointer, as in the last IFD, or one beyond the stream makes the whole stream
            // length the limit.
            length = TypeConverter.toUInt32(Long.valueOf(pngStream.getLength()), 11);
        }
        // Compression other than 1 (uncompressed).
        if (reader.getCompression() != 1) {
            long tempVar = TypeConverter.toUInt32(TypeConverter.toUInt32(TypeConverter.toUInt32(previousOffset, 11), 10) + TypeConverter.toUInt32(2L, 10), 10);
            long tempVar2 = TypeConverter.toUInt32(TypeConverter.toUInt32(count, 10) * TypeConverter.toUInt32(12, 9), 10);
            // With previousOffset 8 and 10 entries, current = 8 + 2 + 120 + 4 = 134, the byte
            // after this IFD's count, entries and next pointer.
            long current = TypeConverter.toUInt32(TypeConverter.toUInt32(tempVar + tempVar2, 10) + 4L, 10); // Move direct to the first offset. Skip number of entries (2 bytes) and next offset (4 bytes).

            // Each entry here can have different sizes.
            for (IfdEntry entry : entries) {
                // Adds each entry's size to account for its out-of-line data, on the assumption
                // that such data follows the directory.
                current = TypeConverter.toUInt32(TypeConverter.toUInt32(current, 10) + TypeConverter.toUInt32(Long.valueOf(entry.getSize()), 10), 10);
            }
            // With length 1000 and current 154, diff = 846, the bytes between the end of the
            // directory data and the limit.
            long diff = TypeConverter.toUInt32(TypeConverter.toUInt32(length, 10) - TypeConverter.toUInt32(current, 10), 10);
            // Planar configuration 2: divide by the samples per pixel.
            if (reader.getPlanarConfiguration() == 2) {
                // With separate planes the span is split evenly, for example 846 / 3 samples =
                // 282.
                diff = TypeConverter.toUInt32(TypeConverter.toUInt32(diff, 10) / TypeConverter.toUInt32(Integer.valueOf(reader.getSamplesPerPixel()), 8), 10);
            }
            for (int i = 0; i < offsets.length; i++) {
                // Every strip gets the same value.
                offsets[i] = diff;
            }

            // Keep the last strip within the stream.
            int lastIndex = offsets.length - 1;
            // If the last strip would run past the limit, it is moved back so that it ends exactly
            // at the limit.
            if (TypeConverter.toUInt32(TypeConverter.toUInt32(bytesCount[lastIndex], 10) + TypeConverter.toUInt32(offsets[lastIndex], 10), 10) > TypeConverter.toUInt32(length, 10)) {
                offsets[lastIndex] = TypeConverter.toUInt32(TypeConverter.toUInt32(length, 10) - TypeConverter.toUInt32(bytesCount[lastIndex], 10), 10);
            }
        } else {
            // For uncompressed data each offset is the estimated row size times the value from
            // SampleSizes.getSampleSize.
            long bytesPerPixel = estimateScanLineSize(reader);
            long sampleSize = TypeConverter.toUInt32(Integer.valueOf(SampleSizes.getSampleSize(reader)), 9);
            for (int i = 0; i < offsets.length; i++) {
                offsets[i] = TypeConverter.toUInt32(TypeConverter.toUInt32(bytesPerPixel, 10) * TypeConverter.toUInt32(sampleSize, 10), 10);
            }
        }

        reader.setStripOffsets(offsets);
    }

    /**
     * Estimates one row's byte size from width, bits per sample, samples per pixel and planar
     * configuration; for chunky YCbCr it uses subsampled blocks plus padding. Throws
     * InvalidImageException when the needed tags are missing or malformed.
     */
    private static long estimateScanLineSize(SizeCalculator reader) {
        int[] bitsPerSample = reader.getBitsPerSample();
        // Only bitsPerSample[0] is used below, so at least one value is required.
        if (bitsPerSample == null || bitsPerSample.length == 0) {
            InvalidImageException exceptionMessage = new InvalidImageException("Cannot estimate scan line size for YcBcR since bits per sample is not specified.");
            throw exceptionMessage;
        }

        long result = 0;
        // Planar configuration 1 (chunky).
        if (reader.getPlanarConfiguration() == 1) {
            // Padding for YCbCr images (photometric interpretation 6) is calculated differently.
            if (reader.getPhotometricInterpretation() == 6) {
                // YCbCrSubSampling (530).
                IfdEntry ycbcrSubSamplingEntry = reader.getEntry(530);
                // A missing YCbCrSubSampling tag is treated as a horizontal factor of 2.
                if (ycbcrSubSamplingEntry == null) {
                    ycbcrSubSamplingEntry = new UnsignedShortArrayValue(530);
                    ycbcrSubSamplingEntry.setValues(new int[]{2});
                }
                int[] ycbcrSubSampling = null;
                // Only an int array value is accepted; any other value type is rejected.
                if (TypeConverter.isInstanceOf(ycbcrSubSamplingEntry.getValue(), int[].class)) {
                    ycbcrSubSampling = TypeConverter.checkedCast(ycbcrSubSamplingEntry.getValue(), int[].class);
                } else {
                    InvalidImageException exceptionMessage = new InvalidImageException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type.");
                    throw exceptionMessage;
                }
                if (ycbcrSubSampling.length == 0) {
                    InvalidImageException exceptionMessage = new InvalidImageException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array.");
                    throw exceptionMessage;
                }
                int horizontalSamplingCoeff = ycbcrSubSampling[0];
                // A zero factor would divide by zero in the block count below.
                if (TypeConverter.toUInt16(horizontalSamplingCoeff, 8) == 0) {
                    InvalidImageException exceptionMessage = new InvalidImageException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value.");
                    throw exceptionMessage;
                }
                // Ceiling division: width 100 with factor 2 gives (100 + 1) / 2 = 50 blocks.
                long horizontalBlocks = ((reader.getImageWidth() & 0xFFFFFFFFL) + ((horizontalSamplingCoeff & 0xFFFFL) - 1L)) / (horizontalSamplingCoeff & 0xFFFFL);
                // Counts that do not fit an int are reset to 0, which makes the estimate 0 rather
                // than overflowing.
                if (horizontalBlocks > Integer.MAX_VALUE) {
                    horizontalBlocks = 0;
                }
                result = TypeConverter.toUInt32(horizontalBlocks, 11);
                result = TypeConverter.toUInt32(TypeConverter.toUInt32(result, 10) * TypeConverter.toUInt32(horizontalSamplingCoeff, 8), 10);
                // Continuing the example with 8 bits per sample: 50 * 2 * 8 = 800 bits, which
                // rounds to 100 bytes.
                result = TypeConverter.toUInt32(result, 10) * TypeConverter.toUInt32(bitsPerSample[0], 8);
                // Round up to whole bytes.
                result = TypeConverter.toUInt32(TypeConverter.toUInt32(TypeConverter.toUInt32(result, 10) + 7L, 10) / 8L, 10);
                // get bytes per row
                long bytesPerRow = TypeConverter.toUInt32(TypeConverter.toUInt32(result, 10) / TypeConverter.toUInt32(horizontalSamplingCoeff, 8), 10);
                // 100 / 2 = 50 bytes per row, so padding is 100 and the returned total is 200.
                long verticalPadding = TypeConverter.toUInt32(2L * bytesPerRow, 10);
                // get total
                return TypeConverter.toUInt32(TypeConverter.toUInt32(result, 10) + verticalPadding, 10);
            }
            // Chunky pixels interleave samples, so width 100 with 3 samples at 8 bits gives 2400
            // bits, or 300 bytes.
            int samplesPerPixel = reader.getSamplesPerPixel();
            result = TypeConverter.toUInt32(TypeConverter.toUInt32(Long.valueOf(reader.getImageWidth()), 10) * TypeConverter.toUInt32(samplesPerPixel, 8), 10);
        } else {
            // With separate planes a row holds one sample per pixel, so width 100 at 8 bits gives
            // 100 bytes.
            result = reader.getImageWidth();
        }
        long bitsPerRow = TypeConverter.toUInt32(TypeConverter.toUInt32(result, 10) * TypeConverter.toUInt32(bitsPerSample[0], 8), 10);
        // Round up to whole bytes.
        return TypeConverter.toUInt32(TypeConverter.toUInt32(TypeConverter.toUInt32(bitsPerRow, 10) + 7L, 10) / 8L, 10);
    }

    /**
     * Walks the IFD chain from the header pointer at offset 4, building one frame per non-empty
     * directory with shared JPEG tables and attached EXIF/GPS directories. It stops at a zero,
     * out-of-range or repeated pointer, or at an empty IFD.
     */
    private ImageFrame[] readAllImages(TiffStreamWriter2 imageStream, PixelOptions options) {
        List<ImageFrame> images = new List<ImageFrame>();
        // Each pass seeks to a pointer location and reads the offset stored there; the first
        // pointer is at byte 4 of the header.
        long nextIfdOffset = 4; // Offset of 0'th Ifd.
        byte[] jpegTables = null;
        // Offsets already visited end the walk, so a chain that loops back on itself cannot repeat
        // forever.
        Set<Long> visitedIfdOffsets = new HashSet<Long>();
        try {
            do {
                imageStream.seek(nextIfdOffset, 0);
                // Fetch the offset of the next image frame before continuing with this one.
                nextIfdOffset = imageStream.readUInt32() & 0xFFFFFFFFL;
                // A pointer at or past the stream end stops the walk and keeps the frames read so
                // far.
                if (nextIfdOffset >= imageStream.getLength()) {
                    break;
                }

                // An Ifd that was already read must not be read again.
                if (!visitedIfdOffsets.add(nextIfdOffset)) {
                    break;
                }

                // A zero pointer marks the end of the chain; the loop condition then ends the
                // walk.
                if (nextIfdOffset > 0) {
                    imageStream.seek(nextIfdOffset, 0);
                    // Buffering is switched off only while the directory is parsed and always
                    // switched back on, even if parsing throws.
                    imageStream.setBuffered(false);
                    IfdResult temp = new IfdResult();
                    try {
                        TiffExifReader.readIfd(imageStream, options).copyTo(temp);
                    } finally {
                        imageStream.setBuffered(true);
                    }
                    SizeCalculator reader = new SizeCalculator(temp.entries);
                    long previousOffset = nextIfdOffset;
                    // Sub-directory lookups restore the stream position, but the position is set
                    // explicitly again below anyway.
                    IfdSet sub = collectSubIfds(temp.entries, imageStream, nextIfdOffset, options);
                    // nextIfdOffset points to the first element. First 2 bytes will contain entries count.
                    long tempVar2 = nextIfdOffset;
                    long tempVar3 = 12;
                    tempVar3 *= temp.nextOffset;
                    // The location of the next-IFD pointer, for example an IFD at 8 with 10
                    // entries gives 8 + 120 + 2 = 130; the next pass reads the following offset
                    // there.
                    nextIfdOffset = tempVar2 + tempVar3 + 2; // 2 bytes contain entries count.
                    imageStream.seek(nextIfdOffset, 0);
                    // Must run with the stream at that pointer, because adjustStripOffsets reads
                    // the next-IFD pointer from the current position.
                    adjustStripOffsets(reader, imageStream, previousOffset, nextIfdOffset);
                    // Stop at an empty Ifd.
                    int width = 0;
                    int height = 0;
                    // An empty directory ends the whole walk rather than being skipped.
                    if (temp.entries.length <= 0) {
                        break;
                    } else {
                        height = TypeConverter.toInt32(Long.valueOf(reader.getImageLength()), 10);
                        width = TypeConverter.toInt32(Long.valueOf(reader.getImageWidth()), 10);
                    }

                    // Tables found in this IFD replace the carried ones; otherwise the tables from
                    // an earlier frame are reused.
                    byte[][] jpegTablesTemp = new byte[][]{jpegTables};
                    TiffExifReader.extractJpegTables(temp.entries, jpegTablesTemp);
                    jpegTables = jpegTablesTemp[0];

                    // Compression (259).
                    if (reader.hasTag(259)) {
                        int compression = reader.getCompression();
                        // Only checked when the Compression tag is present; a negative search
                        // result means the value is not in the sorted list.
                        if (SUPPORTED_COMPRESSIONS.binarySearch(compression) < 0) {
                            NotSupportedException exception = new NotSupportedException("Unsupported compression type "
                                    + com.belvovio.metadata.internal.thirdparty.imaging.engine.system.Enum.getName(CompressionType.class, reader.getCompression()));
                            throw exception;
                        }
                    }

                    // The strip context gets its own SizeCalculator, while the frame keeps the
                    // original.
                    SizeCalculator readerCopy = new SizeCalculator(reader);
                    StripContext stripContext = new StripContext(readerCopy, width, height, imageStream.getByteOrder(), options);
                    // Readers that can hold JPEG tables receive the current tables before the
                    // frame is built.
                    JpegTablesHolder holder = TypeConverter.cast(stripContext.getReader(), JpegTablesHolder.class);
                    if (holder != null) {
                        holder.setTables(jpegTables);
                    }
                    // A JpegStripReader also gets the raw entries of this IFD.
                    if (TypeConverter.isInstanceOf(stripContext.getReader(), JpegStripReader.class)) {
                        JpegStripReader jpegReader = TypeConverter.cast(stripContext.getReader(), JpegStripReader.class);
                        jpegReader.readEntries(temp.entries);
                    }
                    ImageFrame frame = new ImageFrame(reader, width, height, stripContext);

                    // Create combined directory with TiffMetadata tags and create Sub Ifds.
                    if (sub.hasEntries()) {
                        // The EXIF and GPS directories are attached only when collectSubIfds found
                        // at least one of them or a self-referencing pointer.
                        TiffDirectoryBase tiffDirectory = new TiffDirectoryBase();
                        tiffDirectory.setEntries(sub.getMainEntries());
                        tiffDirectory.setExifEntries(sub.getExifEntries());
                        tiffDirectory.setGpsEntries(sub.getGpsEntries());
                        // The byte order is recorded from the concrete writer type the factory
                        // produced.
                        tiffDirectory.setBigEndian(TypeConverter.isInstanceOf(imageStream, BigEndianWriter.class));
                        frame.setDirectory(tiffDirectory);
                    }
                    images.addItem(frame);
                }
            } while (nextIfdOffset > 0);

            ImageFrame[] frames = new ImageFrame[images.size()];
            images.copyToTArray(frames, 0);
            return frames;
        } catch (RuntimeException error) {
            // Runtime failures anywhere in the walk are rethrown as ExceptionMessage carrying the
            // original message; frames read so far are discarded.
            ExceptionMessage exception = new ExceptionMessage(StringHelper.concat(new String[]{"Unable to read file. Exception: ", error.getMessage()}));
            throw exception;
        }
    }

    /**
     * Holds the three arrays collectSubIfds can find; each stays null when its directory was not
     * found.
     */
    private static class IfdSet {

        /**
         * Set only when an EXIF or GPS pointer refers back to the directory being read.
         */
        private IfdEntry[] mainEntries;
        private IfdEntry[] exifEntries;

        public IfdEntry[] getMainEntries() {
            return mainEntries;
        }

        public void setMainEntries(IfdEntry[] value) {
            this.mainEntries = value;
        }

        public IfdEntry[] getExifEntries() {
            return exifEntries;
        }

        public void setExifEntries(IfdEntry[] value) {
            this.exifEntries = value;
        }

        private IfdEntry[] gpsEntries;

        public IfdEntry[] getGpsEntries() {
            return gpsEntries;
        }

        public void setGpsEntries(IfdEntry[] value) {
            this.gpsEntries = value;
        }

        /**
         * True when any of the three arrays was found, which tells callers to build a combined
         * directory.
         */
        public boolean hasEntries() {
            return getMainEntries() != null || getExifEntries() != null || getGpsEntries() != null;
        }
    }

    /**
     * Result holder for readIfd; copying shares the entry array instead of duplicating it.
     */
    private static class IfdResult extends CloneableValue {
        public IfdEntry[] entries;
        /**
         * Holds the directory's declared entry count as written by readIfd, not a stream offset.
         */
        public long nextOffset;

        public IfdResult() {}

        /**
         * Copies the array reference and count into the target, so both results share one array.
         */
        public void copyTo(IfdResult o) {
            o.entries = entries;
            o.nextOffset = nextOffset;
        }

        public IfdResult copy() {
            IfdResult var = new IfdResult();
            copyTo(var);
            return var;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Equal when the entry arrays match by ObjectEquality.arrayEquals and the counts are the
         * same.
         */
        private boolean matches(IfdResult other) {
            return ObjectEquality.arrayEquals(other.entries, entries) && other.nextOffset == nextOffset;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectEquality.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectEquality.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof IfdResult)) {
                return false;
            }
            return matches((IfdResult) obj);
        }

        /**
         * Throws NullPointerException when left is null; a null right gives false.
         */
        public static boolean areEqual(IfdResult left, IfdResult right) {
            return left.equals(right);
        }

        /**
         * Both clone methods delegate to copy, so they share the entry array.
         */
        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object o) {
            copyTo((IfdResult) o);
        }
    }
}
