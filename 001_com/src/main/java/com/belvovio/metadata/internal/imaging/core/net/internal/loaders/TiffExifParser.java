/*
 * Parses TIFF-structured data, either a whole TIFF file or an EXIF block, by checking the
 * byte-order marker and the magic number and then walking the chain of image file directories.
 * readTiff and readExif validate the four-byte header and return a TiffStream bound to the
 * detected byte order. parseImage and readImage pass that stream to readImages, which turns every
 * directory in the chain into an ImageFrame of a MultiFrameTiffImage. readImageFileDirectory
 * instead gathers the entries of the first directory and its Exif and GPS sub-directories into an
 * ExifIfd. All helpers share the TiffStream position, so most of them seek to absolute offsets,
 * and several restore the position they found before returning.
 */
package com.belvovio.metadata.internal.imaging.core.net.internal.loaders;

import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.arrays2.EnumUtils;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.external.imaging.dotnet.internal.conversion.Arithmetic;
import com.belvovio.metadata.internal.imaging.engine.core.internal.exif.ExifIfd;
import com.belvovio.metadata.internal.imaging.engine.core.internal.exif.ExifMetadataBlock;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteConverter;
import com.belvovio.metadata.internal.external.imaging.dotnet.internal.geometry.ExifHeader;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ImageBase;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ImageOptions;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.SubStream;
import com.belvovio.metadata.internal.external.imaging.dotnet.internal.loaders.ImageLoader;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;
import com.belvovio.metadata.internal.c.a.n.internal.tiff.JpegInterchangeFrame;
import com.belvovio.metadata.internal.c.a.n.internal.tiff.JpegTiffFrame;
import com.belvovio.metadata.internal.c.a.n.internal.tiff2.FrameDecoder;
import com.belvovio.metadata.internal.c.a.n.internal.tiff2.IfdEntry;
import com.belvovio.metadata.internal.c.a.n.internal.tiff2.ImageDataSizer;
import com.belvovio.metadata.internal.c.a.n.internal.tiff2.ImageFrame;
import com.belvovio.metadata.internal.c.a.n.internal.tiff2.MultiFrameTiffImage;
import com.belvovio.metadata.internal.external.imaging.dotnet.internal.tiffenums.CompressionType;
import com.belvovio.metadata.internal.external.imaging.dotnet.internal.tiffifd.IfdDirectory;
import com.belvovio.metadata.internal.external.imaging.dotnet.internal.tiffstream.TiffStream;
import com.belvovio.metadata.internal.external.imaging.dotnet.internal.tiffstream.TiffStreamFactory;
import com.belvovio.metadata.internal.codecs.core.net.internal.ifd.IfdLongEntry;
import com.belvovio.metadata.internal.codecs.core.net.internal.ifd.IfdShortEntry;
import com.belvovio.metadata.internal.external.imaging.dotnet.system.collections.Generic.List;
import com.belvovio.metadata.internal.external.imaging.dotnet.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.external.imaging.dotnet.system.exceptions.NotSupportedException;
import java.util.HashSet;
import java.util.Set;

public class TiffExifParser implements ImageLoader {
    /**
     * Filled once in the static block. readImages tests a directory's compression against it only
     * when tag 259 is present, and a negative binarySearch result rejects the file with
     * NotSupportedException.
     */
    private static final List<Integer> supportedCompressions = new List<Integer>();
    
    // Compression codes accepted by the loader; kept sorted for binary search
    static {
        TiffExifParser.supportedCompressions.addItem(5);
        TiffExifParser.supportedCompressions.addItem(3);
        TiffExifParser.supportedCompressions.addItem(2);
        TiffExifParser.supportedCompressions.addItem(4);
        TiffExifParser.supportedCompressions.addItem(7);
        TiffExifParser.supportedCompressions.addItem(1);
        TiffExifParser.supportedCompressions.addItem(32946);
        TiffExifParser.supportedCompressions.addItem(8);
        TiffExifParser.supportedCompressions.addItem(6);
        TiffExifParser.supportedCompressions.addItem(32773);
        TiffExifParser.supportedCompressions.sort();
    }
    
    public static TiffStream readExif(final ImageOutput stream) {
        TiffStream tiffStream = null;
        // Only the first four bytes are read: the two-byte order marker and the two-byte magic
        // number.
        final byte[] header = new byte[4];
        stream.read(header, 0, 4);
        // Each marker is one byte repeated, so reading it as a little-endian unsigned short gives
        // the same value whichever order the data uses.
        final short b = (short)BitConverter.readUshort(header, 0);
        final int[] byteOrder = { 0 };
        // Passing true makes an unknown marker throw here, so unlike readTiff this method never
        // returns null for a bad marker.
        final boolean validOrder = checkByteOrder(b, true, byteOrder);
        final int finalByteOrder = byteOrder[0];
        if (validOrder) {
            short check;
            // The magic number must be decoded in the detected order: big-endian bytes 00 2A and
            // little-endian bytes 2A 00 both give 42.
            if (finalByteOrder == 19789) {
                check = ByteConverter.readShort(header, 2);
            }
            else {
                check = (short)BitConverter.readUshort(header, 2);
            }
            if (check != 42) {
                throw new InvalidOperationException("ImageLoadException: The EXIF header is unknown. Probably it is not a EXIF data format.");
            }
            // Steps back over the four header bytes relative to the current position, so the
            // TiffStream starts at the EXIF header wherever it lies in the enclosing stream, not
            // at position zero.
            stream.setPosition(stream.getPosition() - 4L);
            tiffStream = TiffStreamFactory.create(stream, finalByteOrder);
        }
        return tiffStream;
    }
    
    // 18761 is "II" (little endian), 19789 is "MM" (big endian)
    public static boolean checkByteOrder(final short b, final boolean throwException, final int[] byteOrder) {
        // Reports the detected order through byteOrder[0], which must have at least one element.
        // On an unknown marker it stores 0 and returns false, or throws when throwException is
        // true.
        boolean flag;
        if (b == 18761) {
            byteOrder[0] = 18761;
            flag = true;
        }
        else if (b == 19789) {
            byteOrder[0] = 19789;
            flag = true;
        }
        else {
            byteOrder[0] = 0;
            flag = false;
            if (throwException) {
                throw new InvalidOperationException("ImageLoadException: The tiff header byte order is unknown. Probably it is not a tiff file format.");
            }
        }
        return flag;
    }
    
    /**
     * With throwException false, a bad marker or magic number yields null instead of an exception,
     * which lets callers probe whether the data is TIFF.
     */
    public static TiffStream readTiff(final ImageOutput stream, final boolean throwException) {
        TiffStream tiffStream = null;
        final byte[] header = new byte[4];
        stream.read(header, 0, 4);
        final short b = (short)BitConverter.readUshort(header, 0);
        final int[] byteOrder = { 0 };
        final boolean validOrder = checkByteOrder(b, throwException, byteOrder);
        final int finalByteOrder = byteOrder[0];
        if (validOrder) {
            short check;
            if (finalByteOrder == 19789) {
                check = ByteConverter.readShort(header, 2);
            }
            else {
                check = (short)BitConverter.readUshort(header, 2);
            }
            boolean isValid = true;
            if (check != 42) {
                isValid = false;
                if (throwException) {
                    throw new InvalidOperationException("ImageLoadException: The tiff header is unknown. Probably it is not a tiff file format.");
                }
            }
            if (isValid) {
                // Rewinds to absolute position 0, so the TIFF header must start at the beginning
                // of the stream, and all directory offsets read later are measured from there.
                stream.seek(0L, 0);
                tiffStream = TiffStreamFactory.create(stream, finalByteOrder);
            }
        }
        return tiffStream;
    }
    
    @Override
    public ImageBase parseImage(final SubStream stream, final ImageOptions options) {
        // Uses the base stream of the SubStream. readTiff is asked to throw on any header
        // mismatch, so a null TiffStream never reaches readImages.
        final TiffStream tiffStream = readTiff(stream.getBaseStream(), true);
        final ImageFrame[] frames = this.readImages(tiffStream, options);
        return new MultiFrameTiffImage(frames);
    }
    
    /**
     * Reads the directory whose offset follows the header at position 4 and collects its entries
     * plus those of its Exif and GPS sub-directories. The directory linked after it is only
     * scanned, not collected. Returns null when the first offset is 0 or no entries were gathered.
     */
    static ExifIfd readImageFileDirectory(final TiffStream stream) {
        stream.seek(4L, 0);
        ExifHeader exifHeader = null;
        final long offset = Arithmetic.asLong(stream.readOffset(), 10);
        if (offset > 0L) {
            final List<IfdEntry> ifdEntries = new List<IfdEntry>();
            long startOffset = stream.seek(offset, 0);
            final IfdEntry[] exifEntries = readIfdEntries(stream);
            // The next-directory offset follows the two-byte count and the 12-byte entries: a
            // directory at 8 with 5 entries has it at 8 + 2 + 60 = 70.
            stream.seek(startOffset + 12 * exifEntries.length + 2L, 0);
            final int nextOffset = Arithmetic.toInt(stream.readOffset(), 10);
            ifdEntries.addRange(SystemArray.asGenericList(exifEntries));
            if (nextOffset != 0) {
                stream.seek(nextOffset, 0);
                final IfdEntry[] gpsEntries = readIfdEntries(stream);
                boolean flag = false;
                long jpegSize = 0L;
                long jpegOffset = 0L;
                // Scans the following directory for compression 6 under tag 259 and for the offset
                // (513) and length (514) of an embedded JPEG. The casts assume tag 259 holds
                // shorts and tags 513 and 514 hold longs; any other entry type raises
                // ClassCastException.
                for (int i = 0; i < gpsEntries.length; ++i) {
                    if (Arithmetic.asInt(gpsEntries[i].getTag(), 8) == 259 && Arithmetic.asInt(((IfdShortEntry)gpsEntries[i]).getValues()[0], 8) == 6) {
                        flag = true;
                    }
                    if (Arithmetic.asInt(gpsEntries[i].getTag(), 8) == 513) {
                        jpegOffset = ((IfdLongEntry)gpsEntries[i]).getValues()[0];
                    }
                    if (Arithmetic.asInt(gpsEntries[i].getTag(), 8) == 514) {
                        jpegSize = ((IfdLongEntry)gpsEntries[i]).getValues()[0];
                    }
                }
                // The buffer is read only when offset and size are positive and the whole range
                // lies inside the stream. Comparing size against length minus offset keeps the
                // check from overflowing on large values.
                if (flag && Arithmetic.toLong(jpegOffset, 10) > 0L && Arithmetic.toLong(jpegSize, 10) > 0L
                        && Arithmetic.toLong(jpegOffset, 10) <= stream.getLength()
                        && Arithmetic.toLong(jpegSize, 10) <= stream.getLength() - Arithmetic.toLong(jpegOffset, 10)) {
                    stream.seek(Arithmetic.asLong(jpegOffset, 10), 0);
                    final byte[] jpegData = new byte[(int)Arithmetic.toLong(jpegSize, 10)];
                    stream.read(jpegData, 0, Arithmetic.toInt(jpegSize, 10));
                }
            }
            // Sub-directories are located only through pointer tags of the first directory.
            final IfdEntry[] tiffEntries = readExifSubDirectories(exifEntries, stream);
            if (tiffEntries != null) {
                ifdEntries.addRange(SystemArray.asGenericList(tiffEntries));
            }
            if (ifdEntries.size() > 0) {
                final ExifIfd ifd = new ExifIfd();
                ifd.setEntries(ifdEntries.toArray(new IfdEntry[0]));
                ifd.setHeader(exifHeader);
                return ifd;
            }
        }
        return null;
    }
    
    // Reads the entries of the Exif (34665) and GPS (34853) sub-directories, using the last pointer tag of each kind
    static IfdEntry[] readExifSubDirectories(final IfdEntry[] ifdEntries, final TiffStream stream) {
        final List<IfdEntry> tiffEntries = new List<IfdEntry>();
        // Scanning stops at the first matching tag found from the end, even when its value is
        // unusable, so an earlier duplicate pointer is never tried.
        for (int i = ifdEntries.length - 1; i >= 0; --i) {
            if (Arithmetic.asInt(ifdEntries[i].getTag(), 8) == 34665) {
                final IfdEntry entry = ifdEntries[i];
                // The pointer must have a count of at least 1 and a long[] value. An offset past
                // the stream length skips the sub-directory.
                if (Arithmetic.toLong(entry.getCount(), 10) >= 1L && entry.getValue() instanceof long[]) {
                    // The position is saved and restored around the read, so the caller's position
                    // is unaffected and the GPS loop starts from the same place.
                    final long endOfData = stream.getPosition();
                    final long subOffset = Arithmetic.castTo(ifdEntries[i].getValue(), long[].class)[0];
                    if (subOffset <= stream.getLength()) {
                        stream.seek(subOffset, 0);
                        tiffEntries.addRange(SystemArray.asGenericList(readIfdEntries(stream)));
                        stream.seek(endOfData, 0);
                        break;
                    }
                    break;
                }
                else {
                    break;
                }
            }
        }
        // Same procedure for the GPS pointer; its entries are appended after the Exif ones.
        for (int i = ifdEntries.length - 1; i >= 0; --i) {
            if (Arithmetic.asInt(ifdEntries[i].getTag(), 8) == 34853) {
                final IfdEntry entry = ifdEntries[i];
                if (Arithmetic.toLong(entry.getCount(), 10) >= 1L && entry.getValue() instanceof long[]) {
                    final long endOfData = stream.getPosition();
                    final long subOffset2 = Arithmetic.castTo(ifdEntries[i].getValue(), long[].class)[0];
                    if (subOffset2 <= stream.getLength()) {
                        stream.seek(subOffset2, 0);
                        tiffEntries.addRange(SystemArray.asGenericList(readIfdEntries(stream)));
                        stream.seek(endOfData, 0);
                        break;
                    }
                    break;
                }
                else {
                    break;
                }
            }
        }
        // Returns null rather than an empty array when neither pointer yielded entries, and
        // callers test for that null.
        return (tiffEntries.size() > 0) ? tiffEntries.toArray(new IfdEntry[0]) : null;
    }
    
    /**
     * Reads the entry count at the current position, then decodes that many entries from
     * consecutive 12-byte slots starting right after the count.
     */
    public static IfdEntry[] readIfdEntries(final TiffStream stream) {
        final long entryCount = Arithmetic.toLong(stream.readEntryCount(), 8);
        long offset = stream.getPosition();
        final IfdEntry[] entries = new IfdEntry[(int)Arithmetic.toLong(entryCount, 10)];
        // each IFD entry occupies 12 bytes
        for (int i = 0; i < Arithmetic.toLong(entryCount, 10); ++i) {
            // Seeking before every entry keeps each read aligned to its slot even if IfdEntry.read
            // leaves the stream elsewhere. With the count ending at position 10 and three entries,
            // they are read at 10, 22 and 34.
            stream.seek(offset, 0);
            entries[i] = IfdEntry.read(stream);
            offset += 12L;
        }
        return entries;
    }
    
    /**
     * Stores the value of the first tag 347 entry in jpegTables[0]. With no such entry the slot
     * keeps its previous content, which readImages relies on to carry tables forward.
     */
    private static void readJpegTables(final IfdEntry[] ifdEntries, final byte[][] jpegTables) {
        for (final IfdEntry entry : ifdEntries) {
            if (Arithmetic.asInt(entry.getTag(), 8) == 347) {
                jpegTables[0] = Arithmetic.castTo(entry.getValue(), byte[].class);
                break;
            }
        }
    }
    
    /**
     * Fills strip offsets only when the first strip byte count is nonzero and the offsets are
     * absent or start with 0. The stream must be positioned at endOfHeader, where the
     * next-directory offset is read, and it is left there afterwards.
     */
    private static void updateStripOffsets(final IfdDirectory ifd, final TiffStream stream, final long startOfImage, final long endOfHeader) {
        final IfdEntry[] entries = ifd.getEntries();
        final long entryCount = Arithmetic.toLong(entries.length, 9);
        long[] offsets = ifd.getStripOffsets();
        final long[] byteCounts = ifd.getStripByteCounts();
        if (byteCounts != null && byteCounts.length > 0 && Arithmetic.toLong(byteCounts[0], 10) != 0L && (offsets == null || (offsets.length > 0 && Arithmetic.toLong(offsets[0], 10) == 0L))) {
            if (offsets == null) {
                offsets = new long[byteCounts.length];
            }
            long endOfData = stream.readOffset();
            stream.seek(endOfHeader, 0);
            // A missing or out-of-range next-directory offset is replaced by the stream length as
            // the end of the image data.
            if (Arithmetic.toLong(endOfData, 10) == 0L || Arithmetic.toLong(endOfData, 10) > stream.getLength()) {
                endOfData = Arithmetic.toLong(stream.getLength(), 11);
            }
            if (ifd.getCompression() != 1) {
                // For compressed data, the value is directory start + 2-byte count + 12 bytes per
                // entry + 4-byte next pointer + each entry's data size. For a directory at 8 with
                // 10 entries whose data sizes total 40, this gives 8 + 2 + 120 + 4 + 40 = 174.
                long startOfImage2 = Arithmetic.toLong(Arithmetic.toLong(Arithmetic.toLong(Arithmetic.toLong(Arithmetic.toLong(startOfImage, 11), 10) + Arithmetic.toLong(2L, 10), 10) + Arithmetic.toLong(Arithmetic.toLong(entryCount, 10) * Arithmetic.toLong(12, 9), 10), 10) + 4L, 10);
                for (final IfdEntry entry : entries) {
                    startOfImage2 = Arithmetic.toLong(Arithmetic.toLong(startOfImage2, 10) + Arithmetic.toLong(entry.getDataSize(), 10), 10);
                }
                // Every strip gets endOfData minus that value, divided by samples per pixel for
                // planar configuration 2. With endOfData 1000 and the 174 above, each offset is
                // 826.
                long imageHeigth = Arithmetic.toLong(Arithmetic.toLong(endOfData, 10) - Arithmetic.toLong(startOfImage2, 10), 10);
                if (ifd.getPlanarConfiguration() == 2) {
                    imageHeigth = Arithmetic.toLong(Arithmetic.toLong(imageHeigth, 10) / Arithmetic.toLong(ifd.getSamplesPerPixel(), 8), 10);
                }
                int j;
                for (j = 0; j < offsets.length; ++j) {
                    offsets[j] = imageHeigth;
                }
                // j now indexes the last strip and is at least 0, because offsets has at least one
                // element here. If that strip's byte count would run past endOfData, its offset is
                // pulled back so it ends there: a count of 300 turns 826 into 700.
                --j;
                if (Arithmetic.toLong(Arithmetic.toLong(byteCounts[j], 10) + Arithmetic.toLong(offsets[j], 10), 10) > Arithmetic.toLong(endOfData, 10)) {
                    offsets[j] = Arithmetic.toLong(Arithmetic.toLong(endOfData, 10) - Arithmetic.toLong(byteCounts[j], 10), 10);
                }
            }
            else {
                // For uncompressed data, each strip offset becomes the scan-line size times
                // ImageDataSizer.computeSize(ifd), the same value for every strip.
                final long scanLineSize = estimateScanLineSize(ifd);
                final long numRowsPerStrip = Arithmetic.toLong(ImageDataSizer.computeSize(ifd), 9);
                for (int i = 0; i < offsets.length; ++i) {
                    offsets[i] = Arithmetic.toLong(Arithmetic.toLong(scanLineSize, 10) * Arithmetic.toLong(numRowsPerStrip, 10), 10);
                }
            }
            ifd.setStripOffsets(offsets);
        }
    }
    
    /**
     * Returns bytes per row, rounding bits up to whole bytes. Only the first bits-per-sample value
     * is used, and a missing one throws.
     */
    private static long estimateScanLineSize(final IfdDirectory ifd) {
        final int[] bitsPerSample = ifd.getBitsPerSample();
        if (bitsPerSample == null || bitsPerSample.length == 0) {
            throw new InvalidOperationException("TiffImageException: Cannot estimate scan line size for YcBcR since bits per sample is not specified.");
        }
        long imageWidth;
        if (ifd.getPlanarConfiguration() == 1) {
            if (ifd.getPhotometricInterpretation() == 6) {
                // Photometric 6 with chunky layout uses the YcbcrSubSampling tag 530, with a
                // factor of 2 when the tag is absent. A non-short, empty or zero first factor
                // throws.
                IfdEntry ycbcrEntry = ifd.getEntry(530);
                if (ycbcrEntry == null) {
                    ycbcrEntry = new IfdShortEntry(530);
                    ycbcrEntry.setValues(new int[] { 2 });
                }
                if (!Arithmetic.isType(ycbcrEntry.getValue(), int[].class)) {
                    throw new InvalidOperationException("TiffImageException: Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type.");
                }
                final int[] parameters = Arithmetic.castTo(ycbcrEntry.getValue(), int[].class);
                if (parameters.length == 0) {
                    throw new InvalidOperationException("TiffImageException: Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array.");
                }
                final int yFactor = parameters[0];
                if (Arithmetic.asInt(yFactor, 8) == 0) {
                    throw new InvalidOperationException("TiffImageException: Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value.");
                }
                // Width is rounded up to whole subsampling blocks: width 101 with factor 2 gives
                // 51 blocks. A count above Integer.MAX_VALUE is reset to 0.
                long additionalBytes = Arithmetic.asLong(ifd.getImageWidth(), 10) + (Arithmetic.asLong(yFactor, 8) - 1L);
                additionalBytes /= Arithmetic.asLong(yFactor, 8);
                if (additionalBytes > 2147483647L) {
                    additionalBytes = 0L;
                }
                // luma bytes of a line plus the two subsampled chroma parts
                final long lineBytes = Arithmetic.toLong(Arithmetic.toLong(Arithmetic.toLong(Arithmetic.toLong(Arithmetic.toLong(Arithmetic.toLong(Arithmetic.toLong(additionalBytes, 11), 10) * Arithmetic.toLong(yFactor, 8), 10), 10) * Arithmetic.toLong(bitsPerSample[0], 8), 10) + 7L, 10) / 8L, 10);
                // Continuing the example with 8 bits, line bytes are (51 * 2 * 8 + 7) / 8 = 102.
                // The result adds 2 * (102 / 2) = 102 chroma bytes, for 204 in all.
                return Arithmetic.toLong(Arithmetic.toLong(lineBytes, 10) + Arithmetic.toLong(2L * Arithmetic.toLong(Arithmetic.toLong(lineBytes, 10) / Arithmetic.toLong(yFactor, 8), 10), 10), 10);
            }
            // Chunky layout counts every sample of a pixel, planar layout one sample per plane.
            // Width 100 with 3 samples of 8 bits gives (300 * 8 + 7) / 8 = 300 bytes.
            imageWidth = Arithmetic.toLong(Arithmetic.toLong(ifd.getImageWidth(), 10) * Arithmetic.toLong(ifd.getSamplesPerPixel(), 8), 10);
        }
        else {
            imageWidth = ifd.getImageWidth();
        }
        return Arithmetic.toLong(Arithmetic.toLong(Arithmetic.toLong(Arithmetic.toLong(imageWidth, 10) * Arithmetic.toLong(bitsPerSample[0], 8), 10) + 7L, 10) / 8L, 10);
    }
    
    /**
     * Follows the directory chain from the pointer at position 4 and turns each directory into an
     * ImageFrame. Any RuntimeException, including the unsupported-compression one, is rethrown as
     * InvalidOperationException with the cause message appended.
     */
    private ImageFrame[] readImages(final TiffStream stream, final ImageOptions imageOptions) {
        final List<ImageFrame> frames = new List<ImageFrame>();
        byte[] jpegTables = null;
        try {
            long startOfImage = 4L;
            // Offsets already visited end the walk, so a chain that links back to itself cannot
            // loop forever.
            final Set<Long> visitedOffsets = new HashSet<Long>();
            while (true) {
                stream.seek(startOfImage, 0);
                startOfImage = Arithmetic.asLong(stream.readOffset(), 10);
                // The walk also ends on a pointer that is 0, negative, or at or past the stream
                // end.
                if (startOfImage >= stream.getLength()) {
                    break;
                }
                if (startOfImage <= 0L) {
                    break;
                }
                if (!visitedOffsets.add(startOfImage)) {
                    break;
                }
                stream.seek(startOfImage, 0);
                // disposeInternal(false) and disposeInternal(true) bracket the entry read. The
                // second call is in finally, so it runs even when reading throws.
                stream.disposeInternal(false);
                IfdEntry[] ifdEntries;
                try {
                    ifdEntries = readIfdEntries(stream);
                }
                finally {
                    stream.disposeInternal(true);
                }
                final IfdDirectory directory = new IfdDirectory(ifdEntries);
                long endHeader = startOfImage;
                // Sub-directories are read before the seek to endHeader. readExifSubDirectories
                // restores the position it found, so the explicit seek below still decides where
                // updateStripOffsets reads.
                final IfdEntry[] ifdSubEntries = readExifSubDirectories(ifdEntries, stream);
                // endHeader becomes the position of the next-directory pointer: start + 2 + 12 per
                // entry.
                endHeader += 12 * ifdEntries.length + 2;
                stream.seek(endHeader, 0);
                updateStripOffsets(directory, stream, startOfImage, endHeader);
                // the next directory offset is stored right after this directory's entries
                startOfImage = endHeader;
                // A directory with no entries stops the walk without adding a frame.
                if (ifdEntries.length <= 0) {
                    break;
                }
                final int height = Arithmetic.toInt(directory.getImageLength(), 10);
                final int width = Arithmetic.toInt(directory.getImageWidth(), 10);
                // The one-element array lets readJpegTables replace the tables only when this
                // directory has tag 347. Otherwise the tables of an earlier directory stay in use.
                final byte[][] jpegTablesArr = { jpegTables };
                readJpegTables(ifdEntries, jpegTablesArr);
                jpegTables = jpegTablesArr[0];
                if (directory.hasTag(259) && TiffExifParser.supportedCompressions.binarySearch(Integer.valueOf(directory.getCompression())) < 0) {
                    throw new NotSupportedException("Unsupported compression type " + EnumUtils.getName(CompressionType.class, directory.getCompression()));
                }
                // The decoder gets its own IfdDirectory built from directory, while the frame
                // keeps the original.
                final IfdDirectory dir = new IfdDirectory(directory);
                final FrameDecoder frameDecoder = new FrameDecoder(dir, width, height, stream.getBaseStream(), imageOptions);
                // Only JPEG-based frames receive extra data: a JpegTiffFrame gets the current
                // tables, and a JpegInterchangeFrame gets this directory's raw entries.
                final JpegTiffFrame tiffFrame = Arithmetic.<JpegTiffFrame>asType(frameDecoder.getFrame(), JpegTiffFrame.class);
                if (tiffFrame != null) {
                    tiffFrame.setJpegTables(jpegTables);
                }
                if (Arithmetic.isType(frameDecoder.getFrame(), JpegInterchangeFrame.class)) {
                    Arithmetic.<JpegInterchangeFrame>asType(frameDecoder.getFrame(), JpegInterchangeFrame.class).setTags(ifdEntries);
                }
                final ImageFrame frame = new ImageFrame(directory, width, height, frameDecoder);
                // An Exif block is attached only when sub-directory entries were found.
                if (ifdSubEntries != null) {
                    frame.setExifBlock(new ExifMetadataBlock());
                    frame.getExifBlock().setEntries(ifdSubEntries);
                }
                frames.addItem(frame);
                if (startOfImage <= 0L) {
                    break;
                }
                continue;
            }
            // Frames are returned in chain order; a chain that yields no frames gives an empty
            // array.
            final ImageFrame[] frameArr = new ImageFrame[frames.size()];
            frames.copyToTArray(frameArr, 0);
            return frameArr;
        }
        catch (final RuntimeException exception) {
            throw new InvalidOperationException(StringUtils.concat(new String[] { "ImageLoadException: Unable to read file. Exception: ", exception.getMessage() }), exception);
        }
    }
    
    /**
     * Wraps the stream in a SubStream, parses it with null options, then calls loadFrom on the
     * same SubStream. The cast holds because parseImage always builds a MultiFrameTiffImage.
     */
    public static MultiFrameTiffImage readImage(final ImageOutput stream) {
        final SubStream subStream = new SubStream(stream);
        final ImageBase parsedImage = new TiffExifParser().parseImage(subStream, null);
        parsedImage.loadFrom(subStream);
        return (MultiFrameTiffImage)parsedImage;
    }
}
