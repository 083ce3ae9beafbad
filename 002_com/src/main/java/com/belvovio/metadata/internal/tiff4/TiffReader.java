/*
 * Parses TIFF and EXIF byte streams by checking the header's byte-order mark and magic value 42,
 * wrapping the stream in a TiffStream, and then walking the chain of image file directories
 * (IFDs). readAllFrames follows next-IFD pointers starting at offset 4. For each directory it
 * reads the 12-byte entries with readIfd, resolves the Exif and GPS sub-directories, fills in
 * missing strip byte counts, and builds one TiffFrame with its own FrameDecoder. readMetadata
 * reads only the first directory and its sub-directories into a TiffMetadata. The stream position
 * is shared state, so the helpers either save and restore it or rely on the caller having already
 * seeked to the right place.
 */
package com.belvovio.metadata.internal.tiff4;

import com.belvovio.metadata.internal.codecs.imaging.engine.internal.filters.ImageFilter;
import com.belvovio.metadata.internal.codecs.imaging.engine.internal.filters.ImageTransform;
import com.belvovio.metadata.internal.codecs.imaging.engine.internal.formatexceptions.ImageFormatException;
import com.belvovio.metadata.internal.codecs.imaging.engine.internal.helpers.ObjectEquality;
import com.belvovio.metadata.internal.codecs.imaging.engine.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.codecs.imaging.engine.internal.images.ByteOrderConverter;
import com.belvovio.metadata.internal.codecs.imaging.engine.internal.images.Image;
import com.belvovio.metadata.internal.codecs.imaging.engine.internal.images.RasterImage;
import com.belvovio.metadata.internal.codecs.imaging.engine.internal.images.ReadOptions;
import com.belvovio.metadata.internal.codecs.imaging.engine.internal.images.StreamContainer;
import com.belvovio.metadata.internal.codecs.imaging.engine.internal.loadexceptions.DataException;
import com.belvovio.metadata.internal.codecs.imaging.engine.internal.loadexceptions.ImageReadException;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.codecs.imaging.engine.internal.tiff.FrameDecoder;
import com.belvovio.metadata.internal.codecs.imaging.engine.internal.tiff.IfdEntry;
import com.belvovio.metadata.internal.codecs.imaging.engine.internal.tiff.PixelConverter;
import com.belvovio.metadata.internal.codecs.imaging.engine.internal.tiff.TiffFrame;
import com.belvovio.metadata.internal.codecs.imaging.engine.internal.tiff.TiffImage;
import com.belvovio.metadata.internal.codecs.imaging.engine.internal.tiffenums.CompressionType;
import com.belvovio.metadata.internal.codecs.imaging.engine.internal.tiffmetadata.TiffImageMetadata;
import com.belvovio.metadata.internal.tiff2.TiffMetadata;
import com.belvovio.metadata.internal.codecs.imaging.engine.internal.tiffoptions.TiffOptions;
import com.belvovio.metadata.internal.codecs.imaging.engine.internal.tiffstreams.TiffMarker;
import com.belvovio.metadata.internal.codecs.imaging.engine.internal.tiffstreams.TiffStream;
import com.belvovio.metadata.internal.codecs.imaging.engine.internal.tiffstreams.TiffStreamFactory;
import com.belvovio.metadata.internal.codecs.imaging.engine.internal.tifftags.TiffUnsignedLongArray;
import com.belvovio.metadata.internal.codecs.imaging.engine.internal.tifftags.TiffUnsignedShortArray;
import com.belvovio.metadata.internal.codecs.imaging.engine.system.BitConverter;
import com.belvovio.metadata.internal.codecs.imaging.engine.system.EnumNames;
import com.belvovio.metadata.internal.codecs.imaging.engine.system.ObjectBase;
import com.belvovio.metadata.internal.codecs.imaging.engine.system.SystemArray;
import com.belvovio.metadata.internal.system.collections.generic.List2;
import com.belvovio.metadata.internal.codecs.imaging.engine.system.exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.streams.system.io.ByteStream;
import java.util.HashSet;
import java.util.Set;

public class TiffReader {
    /**
     * Compression codes the reader accepts; the static block sorts the list so that the
     * binarySearch in readAllFrames gives valid results.
     */
    private static final List2<Integer> supportedCompressions = new List2<>();

    /**
     * One parsed directory. entryCount is the count declared in the file and can exceed
     * entries.length when recovery mode cut the read short.
     */
    private static class Ifd extends ObjectBase {
        public IfdEntry[] entries;
        public long entryCount;

        public Ifd() {
        }

        /**
         * Shallow copy: the target ends up sharing this instance's entries array.
         */
        public void CloneTo(Ifd ifd) {
            ifd.entries = this.entries;
            ifd.entryCount = this.entryCount;
        }

        public Ifd copy() {
            Ifd ifd = new Ifd();
            CloneTo(ifd);
            return ifd;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean isEqualTo(Ifd ifd) {
            return ObjectEquality.objectEquals(ifd.entries, this.entries) && ifd.entryCount == this.entryCount;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectEquality.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectEquality.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof Ifd)) {
                return false;
            }
            return isEqualTo((Ifd) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }

    /**
     * Entry arrays found through the Exif and GPS pointer tags. Main entries are set only when a
     * pointer refers back to the directory that holds it, so that array is the directory's own.
     */
    private static class EntrySets {
        private IfdEntry[] mainEntries;
        private IfdEntry[] exifEntries;
        private IfdEntry[] gpsEntries;

        public IfdEntry[] getMainEntries() {
            return this.mainEntries;
        }

        public void setMainEntries(IfdEntry[] mainEntries) {
            this.mainEntries = mainEntries;
        }

        public IfdEntry[] getExifEntries() {
            return this.exifEntries;
        }

        public void setExifEntries(IfdEntry[] exifEntries) {
            this.exifEntries = exifEntries;
        }

        public IfdEntry[] getGpsEntries() {
            return this.gpsEntries;
        }

        public void setGpsEntries(IfdEntry[] gpsEntries) {
            this.gpsEntries = gpsEntries;
        }

        /**
         * True when at least one pointer tag led to a readable directory; callers use this to
         * decide whether to attach metadata.
         */
        public boolean hasEntries() {
            return getMainEntries() != null || getExifEntries() != null || getGpsEntries() != null;
        }
    }

    static {
        supportedCompressions.addItem(5);
        supportedCompressions.addItem(3);
        supportedCompressions.addItem(2);
        supportedCompressions.addItem(4);
        supportedCompressions.addItem(7);
        supportedCompressions.addItem(1);
        supportedCompressions.addItem(32946);
        supportedCompressions.addItem(8);
        supportedCompressions.addItem(6);
        supportedCompressions.addItem(32773);
        // Must run after all additions, because binarySearch expects a sorted list.
        supportedCompressions.sort();
    }

    /**
     * Validates an EXIF block that starts at the current position and returns a TiffStream over
     * it. Both bytes of the mark and the magic are checked before the stream is built.
     */
    public static TiffStream readExifData(ByteStream byteStream) {
        TiffStream tiffStream = null;
        byte[] header = new byte[4];
        byteStream.read(header, 0, 4);
        short byteOrderMark = (short) BitConverter.toUInt16(header, 0);
        int[] byteOrderHolder = {0};
        // throwOnError is true, so an unknown mark throws DataException here instead of returning
        // false.
        boolean isKnownByteOrder = tryGetByteOrder(byteOrderMark, true, byteOrderHolder);
        int byteOrder = byteOrderHolder[0];
        if (isKnownByteOrder) {
            // The magic value is decoded in the order chosen by the mark: big-endian for 19789,
            // otherwise BitConverter.
            short magic = byteOrder == 19789 ? ByteOrderConverter.toInt16BigEndian(header, 2) : (short) BitConverter.toUInt16(header, 2);
            if (magic != 42) {
                throw new DataException("The EXIF header is unknown. Probably it is not a EXIF data format.");
            }
            // Rewinds relative to the current position rather than to zero, because the EXIF block
            // may sit in the middle of a larger stream. The TiffStream then starts at the block's
            // header.
            byteStream.setPosition(byteStream.getPosition() - 4L);
            tiffStream = TiffStreamFactory.create(byteStream, byteOrder);
        }
        return tiffStream;
    }

    /**
     * byteOrder is an out parameter of length one. On a recognised mark it receives the mark
     * itself, which later selects the decoding order. Otherwise it receives 0, and the method
     * returns false or throws, depending on throwOnError.
     */
    public static boolean tryGetByteOrder(short byteOrderMark, boolean throwOnError, int[] byteOrder) {
        boolean isKnown = true;
        if (byteOrderMark == 18761) {
            byteOrder[0] = 18761;
        } else if (byteOrderMark == 19789) {
            byteOrder[0] = 19789;
        } else {
            byteOrder[0] = 0;
            isKnown = false;
            if (throwOnError) {
                throw new DataException("The tiff header byte order is unknown. Probably it is not a tiff file format.");
            }
        }
        return isKnown;
    }

    /**
     * Like readExifData, but the TIFF header is assumed to be at absolute offset 0. With
     * throwOnError false, an unknown mark or a magic value other than 42 makes the method return
     * null instead of throwing.
     */
    public static TiffStream readTiffFile(ByteStream byteStream, boolean throwOnError) {
        TiffStream tiffStream = null;
        byte[] header = new byte[4];
        byteStream.read(header, 0, 4);
        short byteOrderMark = (short) BitConverter.toUInt16(header, 0);
        int[] byteOrderHolder = {0};
        boolean isKnownByteOrder = tryGetByteOrder(byteOrderMark, throwOnError, byteOrderHolder);
        int byteOrder = byteOrderHolder[0];
        if (isKnownByteOrder) {
            short magic = byteOrder == 19789 ? ByteOrderConverter.toInt16BigEndian(header, 2) : (short) BitConverter.toUInt16(header, 2);
            boolean isTiff = true;
            if (magic != 42) {
                isTiff = false;
                if (throwOnError) {
                    throw new DataException("The tiff header is unknown. Probably it is not a tiff file format.");
                }
            }
            if (isTiff) {
                // The header read advanced the stream by 4 bytes, and the TiffStream has to see
                // the file from its first byte.
                byteStream.seek(0L, 0);
                tiffStream = TiffStreamFactory.create(byteStream, byteOrder);
            }
        }
        return tiffStream;
    }

    public Image loadImages(StreamContainer streamContainer, ReadOptions readOptions) {
        // throwOnError is true, so readAllFrames never receives a null stream from this call.
        TiffFrame[] frames = readAllFrames(readTiffFile(streamContainer.getBaseStream(), true), readOptions);
        return new TiffImage(frames);
    }

    /**
     * Reads the first directory, scans the second for a JPEG thumbnail, and gathers the Exif and
     * GPS sub-directories. The result is null when the first IFD offset is 0, or when the first
     * directory is empty and has no usable sub-directory pointers.
     */
    static TiffMetadata readMetadata(TiffStream tiffStream) {
        // The 32-bit offset of the first IFD follows the 4-byte header.
        tiffStream.seek(4L, 0);
        RasterImage rasterImage = null;
        long ifdOffset = NumberUtil.toInt64(tiffStream.readUInt32(), 10);
        TiffMetadata tiffMetadata = null;
        if (ifdOffset > 0L) {
            long position = tiffStream.seek(ifdOffset, 0);
            IfdEntry[] entries = readIfdEntries(tiffStream);
            // readIfdEntries passes no read options, so any entry failure throws. entries.length
            // therefore equals the declared count, and 2 count bytes plus 12 bytes per entry lands
            // exactly on the next-IFD pointer.
            tiffStream.seek(position + (entries.length * 12 + 2), 0);
            int nextIfdOffset = NumberUtil.toInt(Long.valueOf(tiffStream.readUInt32()), 10);
            if (nextIfdOffset != 0) {
                tiffStream.seek(nextIfdOffset, 0);
                IfdEntry[] nextEntries = readIfdEntries(tiffStream);
                boolean hasJpegThumbnail = false;
                long thumbnailOffset = 0L;
                long thumbnailLength = 0L;
                for (int i = 0; i < nextEntries.length; i++) {
                    // 259 = Compression, 6 = old-style JPEG
                    if (NumberUtil.toCharCode(Integer.valueOf(nextEntries[i].getTagId()), 8) == 259
                            && NumberUtil.toCharCode(Integer.valueOf(((TiffUnsignedShortArray) nextEntries[i]).getValues()[0]), 8) == 6) {
                        hasJpegThumbnail = true;
                    }
                    // 513 = JPEGInterchangeFormat
                    if (NumberUtil.toCharCode(Integer.valueOf(nextEntries[i].getTagId()), 8) == 513) {
                        thumbnailOffset = ((TiffUnsignedLongArray) nextEntries[i]).getValues()[0];
                    }
                    // 514 = JPEGInterchangeFormatLength
                    if (NumberUtil.toCharCode(Integer.valueOf(nextEntries[i].getTagId()), 8) == 514) {
                        thumbnailLength = ((TiffUnsignedLongArray) nextEntries[i]).getValues()[0];
                    }
                }
                // The thumbnail is read only if the compression is 6 and both the offset and the
                // length are nonzero. The length must also fit in the bytes after the offset:
                // offset 900 with length 200 is rejected for a 1000-byte stream.
                if (hasJpegThumbnail && NumberUtil.toUInt32(thumbnailOffset, 10) > 0L && NumberUtil.toUInt32(thumbnailLength, 10) > 0L
                        && NumberUtil.toUInt32(thumbnailOffset, 10) <= tiffStream.getLength()
                        && NumberUtil.toUInt32(thumbnailLength, 10) <= tiffStream.getLength() - NumberUtil.toUInt32(thumbnailOffset, 10)) {
                    tiffStream.seek(NumberUtil.toInt64(Long.valueOf(thumbnailOffset), 10), 0);
                    byte[] thumbnail = new byte[(int) NumberUtil.toUInt32(Long.valueOf(thumbnailLength), 10)];
                    tiffStream.read(thumbnail, 0, NumberUtil.toInt(Long.valueOf(thumbnailLength), 10));
                }
            }
            // No read options are passed here, so a damaged sub-directory throws instead of being
            // truncated.
            EntrySets entrySets = readSubIfds(entries, tiffStream, ifdOffset, null);
            if (entrySets.hasEntries()) {
                // The top-level entries always come first, followed by the main entries only when
                // they are a different array. readSubIfds only ever stores the directory's own
                // array there.
                List2 allEntries = new List2<>();
                allEntries.addRangeItems(SystemArray.asGenericList(entries));
                if (entrySets.getMainEntries() != null && entrySets.getMainEntries() != entries) {
                    allEntries.addRangeItems(SystemArray.asGenericList(entrySets.getMainEntries()));
                }
                tiffMetadata = new TiffMetadata();
                tiffMetadata.setMainEntries((IfdEntry[]) allEntries.toArray(new IfdEntry[0]));
                tiffMetadata.setExifEntries(entrySets.getExifEntries());
                tiffMetadata.setGpsEntries(entrySets.getGpsEntries());
                tiffMetadata.setRasterImage(rasterImage);
            } else if (entries.length > 0) {
                tiffMetadata = new TiffMetadata();
                tiffMetadata.setMainEntries(entries);
                tiffMetadata.setRasterImage(rasterImage);
            }
        }
        return tiffMetadata;
    }

    // Looks up the last entry with the given tag and reads the IFD it points to.
    private static IfdEntry[] findSubIfdEntries(IfdEntry[] entries, TiffStream tiffStream, long ifdOffset, int tagId, ReadOptions readOptions) {
        IfdEntry[] subEntries = null;
        int index = entries.length - 1;
        while (index >= 0) {
            if (NumberUtil.toCharCode(Integer.valueOf(entries[index].getTagId()), 8) != NumberUtil.toCharCode(Integer.valueOf(tagId), 8)) {
                index--;
                continue;
            }
            IfdEntry entry = entries[index];
            if (NumberUtil.toUInt32(Long.valueOf(entry.getCount()), 10) >= 1L && entry.getValue() instanceof long[]) {
                long offset = NumberUtil.toInt64(NumberUtil.convertTo(entries[index].getValue(), long[].class)[0], 10);
                if (offset <= tiffStream.getLength()) {
                    // A pointer back to the directory being read returns the already parsed array
                    // instead of reading it again, and callers detect this case by reference
                    // equality.
                    if (offset == ifdOffset) {
                        subEntries = entries;
                    } else {
                        // The position is saved and restored so that the caller's walk through the
                        // stream is not disturbed by the sub-directory read.
                        long position = tiffStream.getPosition();
                        tiffStream.seek(offset, 0);
                        subEntries = readIfd(tiffStream, readOptions).entries;
                        tiffStream.seek(position, 0);
                    }
                }
            }
            break;
        }
        return subEntries;
    }

    /**
     * Resolves the Exif pointer and then the GPS pointer. A self-referencing pointer is stored as
     * main entries, and any other readable target goes into its own slot.
     */
    private static EntrySets readSubIfds(IfdEntry[] entries, TiffStream tiffStream, long ifdOffset, ReadOptions readOptions) {
        EntrySets entrySets = new EntrySets();
        // 34665 = Exif IFD pointer
        IfdEntry[] exifEntries = findSubIfdEntries(entries, tiffStream, ifdOffset, 34665, readOptions);
        if (exifEntries != null) {
            if (exifEntries == entries) {
                entrySets.setMainEntries(exifEntries);
            } else {
                entrySets.setExifEntries(exifEntries);
            }
        }
        // 34853 = GPS IFD pointer
        IfdEntry[] gpsEntries = findSubIfdEntries(entries, tiffStream, ifdOffset, 34853, readOptions);
        if (gpsEntries != null) {
            if (gpsEntries == entries) {
                entrySets.setMainEntries(gpsEntries);
            } else {
                entrySets.setGpsEntries(gpsEntries);
            }
        }
        return entrySets;
    }

    /**
     * Passing null options makes readIfd rethrow on the first bad entry. The copy shares the same
     * entries array.
     */
    public static IfdEntry[] readIfdEntries(TiffStream tiffStream) {
        return readIfd(tiffStream, null).copy().entries;
    }

    /**
     * Expects the stream to be at a 2-byte entry count, then reads that many fixed 12-byte entries
     * that follow it. With read options whose data recovery mode is nonzero, a failing entry ends
     * the read and keeps the entries before it. Example: a declared count of 10 with entry 4
     * failing gives 4 entries while entryCount stays 10.
     */
    private static Ifd readIfd(TiffStream tiffStream, ReadOptions readOptions) {
        long entryCount = NumberUtil.toUInt32(tiffStream.readUInt16(), 8);
        long position = tiffStream.getPosition();
        IfdEntry[] entries = new IfdEntry[(int) NumberUtil.toUInt32(entryCount, 10)];
        int index = 0;
        while (index < NumberUtil.toUInt32(entryCount, 10)) {
            // Re-seeks before every entry so that each read starts at its 12-byte slot, wherever
            // IfdEntry.read left the stream.
            tiffStream.seek(position, 0);
            try {
                entries[index] = IfdEntry.read(tiffStream);
                position += 12L;
                index++;
                continue;
            } catch (ImageReadException e) {
                // Without options, or with recovery mode 0, the error is passed on unchanged.
                if (readOptions == null || readOptions.getDataRecoveryMode() == 0) {
                    throw e;
                }
                // Keep the entries read so far
                IfdEntry[] truncatedEntries = new IfdEntry[index];
                System.arraycopy(entries, 0, truncatedEntries, 0, index);
                entries = truncatedEntries;
            }
            break;
        }
        Ifd ifd = new Ifd();
        // The declared count is stored, not entries.length, so that readAllFrames can still find
        // the next-IFD pointer after a truncated read.
        ifd.entryCount = NumberUtil.toInt64(entryCount, 10);
        ifd.entries = entries;
        return ifd;
    }

    /**
     * jpegTables is an in/out holder. It is overwritten only when this directory has a JPEGTables
     * tag, so tables seen in an earlier frame are otherwise kept.
     */
    private static void findJpegTables(IfdEntry[] entries, byte[][] jpegTables) {
        for (IfdEntry entry : entries) {
            // 347 = JPEGTables
            if (NumberUtil.toCharCode(Integer.valueOf(entry.getTagId()), 8) == 347) {
                jpegTables[0] = NumberUtil.convertTo(entry.getValue(), byte[].class);
                return;
            }
        }
    }

    // Fills in missing strip byte counts from the image layout or the available data.
    private static void fixStripByteCounts(TiffOptions tiffOptions, TiffStream tiffStream, long ifdOffset, long nextIfdPointerPosition) {
        IfdEntry[] tags = tiffOptions.getTags();
        long tagCount = NumberUtil.toUInt32(tags.length, 9);
        long[] stripByteCounts = tiffOptions.getStripByteCounts();
        long[] stripOffsets = tiffOptions.getStripOffsets();
        if (stripOffsets != null && stripOffsets.length > 0 && NumberUtil.toUInt32(Long.valueOf(stripOffsets[0]), 10) != 0L && (stripByteCounts == null || stripByteCounts.length > 0 && NumberUtil.toUInt32(Long.valueOf(stripByteCounts[0]), 10) == 0L)) {
            if (stripByteCounts == null) {
                // A missing array is created with one slot per strip offset. An existing array
                // keeps its own length.
                stripByteCounts = new long[stripOffsets.length];
            }
            // Peeks at the next-IFD pointer and seeks back, so that the caller can still read the
            // same pointer afterwards.
            long nextIfdOffset = tiffStream.readUInt32();
            tiffStream.seek(nextIfdPointerPosition, 0);
            // A last directory (pointer 0) or a pointer past the stream end makes the stream
            // length the end of the strip data.
            if (NumberUtil.toUInt32(Long.valueOf(nextIfdOffset), 10) == 0L || NumberUtil.toUInt32(nextIfdOffset, 10) > tiffStream.getLength()) {
                nextIfdOffset = NumberUtil.toUInt32(tiffStream.getLength(), 11);
            }
            // For compression value 1, each strip is sized from the layout as scan-line bytes
            // times rows per strip. Example: 300-byte lines with 16 rows per strip give 4800 bytes
            // per strip.
            if (tiffOptions.getCompression() == 1) {
                long scanLineSize = getScanLineSize(tiffOptions);
                long rowsPerStrip = NumberUtil.toUInt32(PixelConverter.getRowsPerStrip(tiffOptions), 9);
                for (int i = 0; i < stripByteCounts.length; i++) {
                    stripByteCounts[i] = NumberUtil.toUInt32(NumberUtil.toUInt32(scanLineSize, 10) * NumberUtil.toUInt32(rowsPerStrip, 10), 10);
                }
            } else {
                // Strip data is assumed to start after the directory: its offset, the 2-byte
                // count, 12 bytes per tag, the 4-byte next pointer, and then each tag's
                // out-of-line data. Example: offset 8, 10 tags and 40 data bytes give 8+2+120+4+40
                // = 174.
                long headerEnd = NumberUtil.toUInt32(NumberUtil.toUInt32(NumberUtil.toUInt32(NumberUtil.toUInt32(NumberUtil.toUInt32(ifdOffset, 11), 10) + NumberUtil.toUInt32(2L, 10), 10) + NumberUtil.toUInt32(NumberUtil.toUInt32(tagCount, 10) * NumberUtil.toUInt32(12, 9), 10), 10) + 4L, 10);
                for (IfdEntry tag : tags) {
                    headerEnd = NumberUtil.toUInt32(NumberUtil.toUInt32(headerEnd, 10) + NumberUtil.toUInt32(tag.getDataSize(), 10), 10);
                }
                // Continuing the example, an end of 1174 gives a stripSize of 1000.
                long stripSize = NumberUtil.toUInt32(NumberUtil.toUInt32(nextIfdOffset, 10) - NumberUtil.toUInt32(headerEnd, 10), 10);
                if (tiffOptions.getPlanarConfiguration() == 2) {
                    // With planar configuration 2, the available bytes are divided evenly among
                    // the sample planes.
                    stripSize = NumberUtil.toUInt32(NumberUtil.toUInt32(stripSize, 10) / NumberUtil.toUInt32(tiffOptions.getSamplesPerPixel(), 8), 10);
                }
                int i;
                for (i = 0; i < stripByteCounts.length; i++) {
                    stripByteCounts[i] = stripSize;
                }
                // After the loop, i points at the last strip, whose count is clipped so that it
                // does not run past the end offset.
                i--;
                if (NumberUtil.toUInt32(NumberUtil.toUInt32(stripOffsets[i], 10) + NumberUtil.toUInt32(stripByteCounts[i], 10), 10) > NumberUtil.toUInt32(nextIfdOffset, 10)) {
                    stripByteCounts[i] = NumberUtil.toUInt32(NumberUtil.toUInt32(nextIfdOffset, 10) - NumberUtil.toUInt32(stripOffsets[i], 10), 10);
                }
            }
            tiffOptions.setStripByteCounts(stripByteCounts);
        }
    }

    /**
     * Returns the bytes in one scan line, rounded up to whole bytes and using only the first
     * bits-per-sample value. Example: width 100, 3 samples per pixel and 8 bits give (300*8+7)/8 =
     * 300.
     */
    private static long getScanLineSize(TiffOptions tiffOptions) {
        long lineSize;
        int[] bitsPerSample = tiffOptions.getBitsPerSample();
        if (bitsPerSample == null || bitsPerSample.length == 0) {
            throw new ImageFormatException("Cannot estimate scan line size for YcBcR since bits per sample is not specified.");
        }
        if (tiffOptions.getPlanarConfiguration() == 1) {
            // The else branch handles the photometric value 6 layout, whose errors name YCbCr. Its
            // size is computed from the horizontal subsampling.
            if (tiffOptions.getPhotometric() != 6) {
                lineSize = NumberUtil.toUInt32(NumberUtil.toUInt32(tiffOptions.getWidth(), 10) * NumberUtil.toUInt32(tiffOptions.getSamplesPerPixel(), 8), 10);
            } else {
                // 530 = YCbCrSubSampling
                IfdEntry subSamplingTag = tiffOptions.getTag(530);
                if (subSamplingTag == null) {
                    // A missing subsampling tag is treated as horizontal subsampling 2.
                    subSamplingTag = new TiffUnsignedShortArray(530);
                    subSamplingTag.setValue(new int[]{2});
                }
                if (!NumberUtil.isInstance3(subSamplingTag.getValue(), int[].class)) {
                    throw new ImageFormatException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type.");
                }
                int[] subSampling = NumberUtil.convertTo(subSamplingTag.getValue(), int[].class);
                if (subSampling.length == 0) {
                    throw new ImageFormatException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array.");
                }
                int horizontalSubSampling = subSampling[0];
                if (NumberUtil.toCharCode(Integer.valueOf(horizontalSubSampling), 8) == 0) {
                    throw new ImageFormatException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value.");
                }
                // Rounds the width up to whole subsampling blocks. A result above
                // Integer.MAX_VALUE is replaced by 0.
                long subSampledWidth = (NumberUtil.toInt64(tiffOptions.getWidth(), 10) + (NumberUtil.toInt64(horizontalSubSampling, 8) - 1L)) / NumberUtil.toInt64(horizontalSubSampling, 8);
                if (subSampledWidth > 2147483647L) {
                    subSampledWidth = 0L;
                }
                // Luma bytes cover every pixel of the rounded-up width, and each of the two chroma
                // components adds luma/h. Example: width 101, h 2 and 8 bits give 51 blocks, luma
                // 102, and a total of 102 + 2*51 = 204.
                long lumaSize = NumberUtil.toUInt32(NumberUtil.toUInt32(NumberUtil.toUInt32(NumberUtil.toUInt32(NumberUtil.toUInt32(NumberUtil.toUInt32(NumberUtil.toUInt32(subSampledWidth, 11), 10) * NumberUtil.toUInt32(horizontalSubSampling, 8), 10), 10) * NumberUtil.toUInt32(bitsPerSample[0], 8), 10) + 7L, 10) / 8L, 10);
                return NumberUtil.toUInt32(NumberUtil.toUInt32(lumaSize, 10) + NumberUtil.toUInt32(2L * NumberUtil.toUInt32(NumberUtil.toUInt32(lumaSize, 10) / NumberUtil.toUInt32(horizontalSubSampling, 8), 10), 10), 10);
            }
        } else {
            // With separate planes, a line holds one sample per pixel.
            lineSize = tiffOptions.getWidth();
        }
        return NumberUtil.toUInt32(NumberUtil.toUInt32(NumberUtil.toUInt32(NumberUtil.toUInt32(lineSize, 10) * NumberUtil.toUInt32(bitsPerSample[0], 8), 10) + 7L, 10) / 8L, 10);
    }

    /**
     * Walks the IFD chain and builds one frame per non-empty directory. Any RuntimeException
     * raised inside is rethrown as DataException with its message.
     */
    private TiffFrame[] readAllFrames(TiffStream tiffStream, ReadOptions readOptions) {
        List2 frames = new List2<>();
        byte[] jpegTables = null;
        try {
            // Offset 4 holds the first IFD pointer. On later passes ifdOffset holds the position
            // of the previous directory's next pointer, and the pointer read there replaces it.
            long ifdOffset = 4L;
            Set<Long> visitedOffsets = new HashSet<Long>();
            do {
                tiffStream.seek(ifdOffset, 0);
                ifdOffset = NumberUtil.toInt64(tiffStream.readUInt32(), 10);
                // A pointer at or past the stream end stops the walk without error, keeping the
                // frames built so far.
                if (ifdOffset >= tiffStream.getLength()) {
                    break;
                }
                // Tracks directory offsets so that a chain that loops back stops instead of
                // repeating frames forever.
                if (ifdOffset > 0L && !visitedOffsets.add(ifdOffset)) {
                    break;
                }
                if (ifdOffset > 0L) {
                    tiffStream.seek(ifdOffset, 0);
                    // Caching is switched off only while the directory is read. The finally block
                    // switches it back on even when readIfd throws.
                    tiffStream.setCaching(false);
                    Ifd ifd = new Ifd();
                    try {
                        readIfd(tiffStream, readOptions).CloneTo(ifd);
                    } finally {
                        tiffStream.setCaching(true);
                    }
                    TiffOptions tiffOptions = new TiffOptions(ifd.entries);
                    EntrySets entrySets = readSubIfds(ifd.entries, tiffStream, ifdOffset, readOptions);
                    long currentIfdOffset = ifdOffset;
                    // Moves to the next-IFD pointer. The declared count is used, so this still
                    // lands correctly after a truncated recovery read.
                    ifdOffset += 12L * ifd.entryCount + 2L;
                    tiffStream.seek(ifdOffset, 0);
                    // Must run while the stream is at the next pointer, since fixStripByteCounts
                    // reads it and seeks back.
                    fixStripByteCounts(tiffOptions, tiffStream, currentIfdOffset, ifdOffset);
                    // An empty directory ends the walk without adding a frame.
                    if (ifd.entries.length <= 0) {
                        break;
                    }
                    int height = NumberUtil.toInt(Long.valueOf(tiffOptions.getHeight()), 10);
                    int width = NumberUtil.toInt(Long.valueOf(tiffOptions.getWidth()), 10);
                    byte[][] jpegTablesHolder = {jpegTables};
                    findJpegTables(ifd.entries, jpegTablesHolder);
                    jpegTables = jpegTablesHolder[0];
                    // Files without a compression tag skip this check. A present but unlisted code
                    // stops the whole read.
                    if (tiffOptions.hasTag(259) && supportedCompressions.binarySearch(tiffOptions.getCompression()) < 0) {
                        throw new NotSupportedException2("Unsupported compression type " + EnumNames.getName(CompressionType.class, tiffOptions.getCompression()));
                    }
                    // The decoder gets its own copy of the options, while the frame keeps the
                    // original instance.
                    TiffOptions frameOptions = new TiffOptions(tiffOptions);
                    FrameDecoder frameDecoder = new FrameDecoder(frameOptions, width, height, tiffStream.getSourceStream(), readOptions);
                    ImageFilter imageFilter = NumberUtil.cast(frameDecoder.getCodec(), ImageFilter.class);
                    if (imageFilter != null) {
                        // JPEG tables inherited from an earlier directory are passed on as well
                        // when this one has none.
                        imageFilter.setJpegTables(jpegTables);
                    }
                    if (NumberUtil.isInstance3(frameDecoder.getCodec(), ImageTransform.class)) {
                        NumberUtil.cast(frameDecoder.getCodec(), ImageTransform.class).setTags(ifd.entries);
                    }
                    TiffFrame tiffFrame = new TiffFrame(tiffOptions, width, height, frameDecoder);
                    if (entrySets.hasEntries()) {
                        TiffImageMetadata tiffImageMetadata = new TiffImageMetadata();
                        tiffImageMetadata.setMainEntries(entrySets.getMainEntries());
                        tiffImageMetadata.setExifEntries(entrySets.getExifEntries());
                        tiffImageMetadata.setGpsEntries(entrySets.getGpsEntries());
                        // Records whether the metadata came through a TiffMarker stream.
                        tiffImageMetadata.setFromMarkerStream(NumberUtil.isInstance3(tiffStream, TiffMarker.class));
                        tiffFrame.setMetadata(tiffImageMetadata);
                    }
                    frames.addItem(tiffFrame);
                }
            } while (ifdOffset > 0L);
            TiffFrame[] tiffFrames = new TiffFrame[frames.size()];
            frames.copyToTArray(tiffFrames, 0);
            return tiffFrames;
        } catch (RuntimeException e) {
            // Also wraps DataException and NotSupportedException2 thrown above, so callers see
            // only DataException from this method.
            throw new DataException(StringHelper.concatStrings(new String[]{"Unable to read file. Exception: ", e.getMessage()}));
        }
    }
}
