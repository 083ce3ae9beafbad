/*
 * Reads a TIFF-structured stream into an array of frames. read gets a DataReader from
 * ExifReader.readExifStream, and readIfds walks the chain of image file directories, starting from
 * the offset stored at byte 4. For each directory it reads the entries, sub-IFD tag groups and
 * XMP, and repairs missing strip byte counts in adjustStripOffsets, which calls
 * estimateScanLineSize for compression 1. It then builds a TiffFrame through a TiffFrameBuilder,
 * with JPEG tables kept from one directory to the next. The chain ends on a zero or out-of-range
 * offset, a revisited offset or an empty directory, and any RuntimeException is rethrown as
 * ErrorDetails.
 */
package com.belvovio.metadata.internal.exif;

import com.belvovio.metadata.internal.imaging.core.engine.internal.codec.ImageLoader;
import com.belvovio.metadata.internal.imaging.core.engine.internal.collections.PointList;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.errors.ErrorDetails;
import com.belvovio.metadata.internal.imaging.core.engine.internal.exceptions.ImageFormatException;
import com.belvovio.metadata.internal.imaging.core.engine.internal.ifd.ImageInfo;
import com.belvovio.metadata.internal.imaging.core.engine.internal.io.ByteStreamWriter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.io.DecodedImage;
import com.belvovio.metadata.internal.imaging.core.engine.internal.io.LoadOptions;
import com.belvovio.metadata.internal.imaging.core.engine.internal.jpeg.JpegTables;
import com.belvovio.metadata.internal.streamview.DataReader;
import com.belvovio.metadata.internal.imaging.core.engine.internal.streamview.StreamView;
import com.belvovio.metadata.internal.imaging.engine.common.internal.tifftags.ShortArrayValue;
import com.belvovio.metadata.internal.tiff.TiffTagGroups;
import com.belvovio.metadata.internal.imaging.internal.tiff.BitReverser;
import com.belvovio.metadata.internal.imaging.internal.tiff.ImageFrames;
import com.belvovio.metadata.internal.imaging.internal.tiff.TiffFrame;
import com.belvovio.metadata.internal.imaging.core.engine.internal.tiffimage.TiffFrameBuilder;
import com.belvovio.metadata.internal.imaging.core.engine.internal.tiffimage.TiffTag;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.xmp.XmpPacket;

import java.util.HashSet;
import java.util.Set;

public class TiffReader implements ImageLoader {
    /**
     * Common code for reading descriptor
     *
     * @param stream  The stream.
     * @param options The options used for loading image.
     * @return Returns DecodedImage.
     */
    public DecodedImage read(ByteStreamWriter stream, LoadOptions options) {
        // Both sources are needed: readIfds parses directories through the reader, but takes the
        // stream options for each frame builder from the original stream.
        TiffFrame[] frames = readIfds(stream, ExifReader.readExifStream(stream, true), options);
        // Frames are kept in directory-chain order; the array is empty when the first directory
        // offset is zero or past the end of the data.
        return new ImageFrames(frames);
    }

    /// <summary>
    /// Sometimes StripOffsets and/or StripByteCounts are wrong.
    /// In this case, this method tries to restore StripByteCounts.
    /// </summary>
    /// <param name="ii"> A <see cref="ImageInfo"/> to restore.</param>
    /// <param name="reader"> Reader to read ifd</param>
    /// <param name="offset">Offset of ifd</param>
    /// <param name="maxOffset">Max offset</param>
    private static void adjustStripOffsets(ImageInfo ii, DataReader reader, long offset, long maxOffset) {
        TiffTag[] entries = ii.getEntries();

        long entryCount = entries.length & 0xFFFFFFFFL;

        // In the TIFF standard, tag 279 is StripByteCounts and 273 is StripOffsets; either may be
        // null when the directory lacks it.
        long[] stripByteCounts = ii.getLongs(279);
        long[] stripOffsets = ii.getLongs(273);

        // Repair happens only when the first strip offset is non-zero and byte counts are absent
        // or start with 0; a non-zero first count leaves ii untouched.
        if (stripOffsets != null && stripOffsets.length > 0 && (stripOffsets[0] & 0xFFFFFFFFL) != 0) {
            if (stripByteCounts == null || (stripByteCounts.length > 0 && (stripByteCounts[0] & 0xFFFFFFFFL) == 0)) {
                if (stripByteCounts == null) {
                    // A missing count array gets one slot per strip offset so the loops below fill
                    // it in parallel.
                    stripByteCounts = new long[stripOffsets.length];
                }

                // Use offsets of next data segment as AreaEndOffset
                long lastDataEnd = reader.readLong(maxOffset);
                // The long read at maxOffset, just past the entries, is taken as the end of strip
                // data; 0 or a value beyond the reader length falls back to the length.
                if ((lastDataEnd & 0xFFFFFFFFL) == 0 || (lastDataEnd & 0xFFFFFFFFL) > reader.getLength()) {
                    lastDataEnd = reader.getLength() & 0xFFFFFFFFL;
                }
                // Any compression other than 1 leaves strip sizes unknown, so the span from the
                // end of the directory data to lastDataEnd is used; compression 1 takes the
                // geometric estimate in the else branch.
                if (ii.getCompression() != 1) {
                    //calculate data offset
                    //2 bytes for entry count and 12 bytes for every entry and 4 bytes for nextOffset
                    long firstDataOffset = ((offset & 0xFFFFFFFFL) + 2) & 0xFFFFFFFFL;
                    // Directory size is 2 bytes of count, 12 per entry and 4 for the next pointer;
                    // offset 8 with 10 entries gives 8 + 2 + 120 + 4 = 134.
                    firstDataOffset = (firstDataOffset + (((entryCount & 0xFFFFFFFFL) * 12) & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
                    firstDataOffset = (firstDataOffset + 4) & 0xFFFFFFFFL;

                    //add size of auxiliary data
                    for (TiffTag entry : entries) {
                        // Each entry's out-of-line data size is added, giving the position where
                        // strip data is taken to begin.
                        firstDataOffset = ((firstDataOffset & 0xFFFFFFFFL) + (entry.getDataSize() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
                    }

                    //предпологаем что данные лежат последовательно
                    long bytesPerStrip = ((lastDataEnd & 0xFFFFFFFFL) - (firstDataOffset & 0xFFFFFFFFL)) & 0xFFFFFFFFL;

                    // With separate planes the span is split evenly by SamplesPerPixel, e.g. 3000
                    // bytes over 3 samples gives 1000 per strip.
                    if (ii.getPlanarConfiguration() == 2) {
                        bytesPerStrip = ((bytesPerStrip & 0xFFFFFFFFL) / (ii.getSamplesPerPixel() & 0xFFFF)) & 0xFFFFFFFFL;
                    }

                    // Every strip receives the same count, not a share of the span.
                    for (int i = 0; i < stripByteCounts.length; i++) {
                        stripByteCounts[i] = bytesPerStrip;
                    }
                    int last = stripByteCounts.length - 1;
                    // Clips the last strip so it ends at lastDataEnd: last offset 900, count 300
                    // and end 1000 give a last count of 100.
                    if ((((stripOffsets[last] & 0xFFFFFFFFL) + (stripByteCounts[last] & 0xFFFFFFFFL)) & 0xFFFFFFFFL) > (lastDataEnd & 0xFFFFFFFFL)) {
                        stripByteCounts[last] = ((lastDataEnd & 0xFFFFFFFFL) - (stripOffsets[last] & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
                    }
                } else {
                    // For compression 1, each strip is one scan line times rows per strip, e.g.
                    // 300 bytes and 16 rows give 4800 for every strip, the last included. An
                    // ImageFormatException from the estimate surfaces through readIfds as
                    // ErrorDetails.
                    long bytesPerScanLine = estimateScanLineSize(ii);
                    long rowsPerStrip = BitReverser.rowsPerStrip(ii) & 0xFFFFFFFFL;
                    for (int i = 0; i < stripByteCounts.length; i++) {
                        stripByteCounts[i] = ((bytesPerScanLine & 0xFFFFFFFFL) * (rowsPerStrip & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
                    }
                }

                // Counts are written back only on the repair path; on the other paths ii is left
                // as read.
                ii.setStripByteCounts(stripByteCounts);
            }
        }
    }

    /// <summary>
    /// Estimates size of one scan line in bytes.
    /// </summary>
    /// <param name="ii">The DirectoryTags.</param>
    /// <returns>Size in bytes.</returns>
    private static long estimateScanLineSize(ImageInfo ii) {
        long bytesPerScanLine;
        long xBitSampleCount;
        int[] sampBits = ii.getBitsPerSample();

        // Only the first bits-per-sample value is used below, so a missing or empty array is
        // rejected before any branch.
        if (sampBits == null || sampBits.length == 0) {
            throw new ImageFormatException("Cannot estimate scan line size for YcBcR since bits per sample is not specified.");
        }

        // Planar configuration 1 interleaves samples, so a line holds every sample of every pixel;
        // any other value is sized as one plane with a single sample per pixel.
        if (ii.getPlanarConfiguration() == 1) {
            //planar configuration 1 (chunky format, the component values for each
            // pixel are stored contiguously) needs the number of samples per pixel
            if (ii.getPhotometric() == 6) { // Ycbcr
                // Tag 530 is YCbCrSubSampling; when absent, a horizontal factor of 2 is assumed.
                TiffTag ts = ii.getEntry(530);
                if (ts == null) {
                    ts = new ShortArrayValue(530);
                    ts.setValue(new int[]{2});
                }

                // Only an int[] value is accepted, and only its first (horizontal) factor is read;
                // a non-int[] value, an empty array or a zero factor each throw.
                if (!ObjectConverter.isInstanceOf(ts.getValue(), int[].class)) {
                    throw new ImageFormatException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type.");
                }

                int[] values = ObjectConverter.<int[]>convertValue(ts.getValue(), int[].class);
                if (values.length == 0) {
                    throw new ImageFormatException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array.");
                }
                int subSampling = values[0];

                if ((subSampling & 0xFFFFL) == 0) {
                    throw new ImageFormatException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value.");
                }


                // Rounds the width up to whole subsampling groups: width 101 with factor 2 gives
                // 51 groups.
                long lines = ((ii.getWidth() & 0xFFFFFFFFL) + ((subSampling & 0xFFFFL) - 1)) / (subSampling & 0xFFFFL);

                // A group count above Integer.MAX_VALUE is reset to 0, which makes the returned
                // line size 0.
                if (lines > 2147483647) {
                    lines = 0;
                }

                // Bits for the padded width at the first sample depth, plus 7 so the division by 8
                // rounds up: 51 × 2 × 8 = 816 bits, giving 102 bytes.
                xBitSampleCount = ((((lines & 0xFFFFFFFFL) * (subSampling & 0xFFFFL)) & 0xFFFFFFFFL) *
                        (sampBits[0] & 0xFFFFL)) & 0xFFFFFFFFL;
                xBitSampleCount += 7;
                xBitSampleCount &= 0xFFFFFFFFL;

                long fullPixelBytesCount = (xBitSampleCount / 8) & 0xFFFFFFFFL;

                long compresedPixelsBytesCount = ((fullPixelBytesCount / (subSampling & 0xFFFFL)) & 0xFFFFFFFFL);

                // The line is the full-width bytes plus two runs each 1/subSampling as long: 102 +
                // 2 × 51 = 204 bytes.
                bytesPerScanLine = (fullPixelBytesCount
                        + ((2 * compresedPixelsBytesCount) & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            } else {
                // Interleaved non-YCbCr line: width × samples × bits, rounded up to bytes, e.g.
                // 100 pixels, 3 samples, 8 bits give 2400 bits, or 300 bytes.
                xBitSampleCount = ((ii.getWidth() & 0xFFFFFFFFL) * (ii.getSamplesPerPixel() & 0xFFFFL)) & 0xFFFFFFFFL;

                xBitSampleCount = ((xBitSampleCount & 0xFFFFFFFFL) *
                        (sampBits[0] & 0xFFFFL)) & 0xFFFFFFFFL;

                xBitSampleCount += 7;
                xBitSampleCount &= 0xFFFFFFFFL;

                bytesPerScanLine = (xBitSampleCount / 8) & 0xFFFFFFFFL;
            }
        } else {
            // Separate planes hold one sample per pixel, e.g. width 100 at 1 bit gives 107 / 8 =
            // 13 bytes.
            xBitSampleCount = ii.getWidth();
            xBitSampleCount = ((xBitSampleCount & 0xFFFFFFFFL) * (sampBits[0] & 0xFFFFL)) & 0xFFFFFFFFL;
            xBitSampleCount += 7;
            xBitSampleCount &= 0xFFFFFFFFL;
            bytesPerScanLine = (xBitSampleCount / 8) & 0xFFFFFFFFL;
        }

        return bytesPerScanLine;
    }

    /**
     * Returns one frame per non-empty directory in chain order; any RuntimeException raised inside
     * is rethrown as ErrorDetails.
     */
    private static TiffFrame[] readIfds(ByteStreamWriter stream, DataReader reader, LoadOptions options) {
        PointList<TiffFrame> frames = new PointList<TiffFrame>();
        int byteOrder;

        byte[] jpegTables = null;
        try {
            // We need to know byte order
            byte[] bom = new byte[2];
            // The two bytes at offset 0 must be "II" (0x4949, little-endian) or "MM" (0x4D4D,
            // big-endian) in the TIFF header; anything else aborts the read.
            reader.readBytes(bom, 0, 0L, bom.length);
            if ((bom[0] & 0xff) == 0x49 && (bom[1] & 0xff) == 0x49) {
                byteOrder = 0x4949;
            } else if ((bom[0] & 0xff) == 0x4D && (bom[1] & 0xff) == 0x4D) {
                byteOrder = 0x4D4D;
            } else {
                throw new ImageFormatException("Tiff file header is corrupted.");
            }

            // Offset 4 holds the first directory offset; each later pass reads the next-directory
            // pointer stored just after the previous directory's entries.
            long offset = 4L;
            // Every directory offset read is recorded, so a chain that loops back ends instead of
            // repeating forever.
            Set<Long> visitedOffsets = new HashSet<Long>();
            do {
                // The stored pointer is read as an unsigned 32-bit offset.
                offset = reader.readLong(offset) & 0xffffffffL;

                // sanity check for out of bounds
                if (offset >= reader.getLength()) {
                    break;
                }
                // A zero pointer marks the end of the chain; the while condition then stops the
                // loop.
                if (offset > 0) {
                    // a directory that was already read ends the chain
                    if (!visitedOffsets.add(offset)) {
                        break;
                    }
                    // Strict mode is off only while the directory is read, and finally restores it
                    // even when reading throws.
                    reader.setStrict(false);

                    // read the directory
                    ExifReader.IfdDirectory collection = new ExifReader.IfdDirectory();
                    try {
                        ExifReader.readDirectory(reader, options, offset).copyTo(collection);
                    } finally {
                        reader.setStrict(true);
                    }

                    // wrap into ImageInfo.
                    ImageInfo ii = new ImageInfo(collection.entries);
                    ii.setByteOrder(byteOrder);

                    ExifReader.IfdEntrySet tagGroups = ExifReader.readSubIfds(collection.entries, reader, offset, options);
                    XmpPacket xmpPacket = ExifReader.readXmp(collection.entries);

                    // Sometimes StripOffsets and/or StripByteCounts are wrong;
                    // adjustStripOffsets tries to restore StripByteCounts.
                    long startOffset = offset;
                    // endOffset is the position of the next-directory pointer, 2 bytes for the
                    // count plus 12 per entry: offset 8 with 10 entries gives 130. It is both the
                    // end passed to adjustStripOffsets and the offset read on the next pass.
                    long endOffset = offset + 12L * collection.entries.length + 2L;
                    adjustStripOffsets(ii, reader, startOffset, endOffset);
                    offset = endOffset;

                    // an empty directory ends the chain
                    if (collection.entries.length <= 0) {
                        // An empty directory has already gone through the repair call, but no
                        // frame is added for it and reading stops.
                        break;
                    }

                    // Now transform those entries into our header object.
                    int height = (int) ii.getHeight();
                    int width = (int) ii.getWidth();

                    // jpegTables lives outside the loop and goes in and out through a one-element
                    // holder, so whatever readJpegTables leaves there is handed to the next
                    // directory.
                    byte[][] jpegTablesHolder = new byte[][]{jpegTables};
                    ExifReader.readJpegTables(collection.entries, jpegTablesHolder);
                    jpegTables = jpegTablesHolder[0];

                    // The builder receives a new ImageInfo constructed from ii, while
                    // TiffFrame.create receives ii itself.
                    ImageInfo ii2 = new ImageInfo(ii);
                    TiffFrameBuilder builder;
                    builder = new TiffFrameBuilder(ii2, width, height, stream.getStreamOptions(), options);

                    // Tables are applied to the builder's stream before the frame is created.
                    JpegTables.apply(builder.getStream(), null, jpegTables, collection.entries);

                    TiffFrame frame = TiffFrame.create(ii, width, height, builder);
                    // Builder and frame refer to each other: create receives the builder, and
                    // setFrame then hands the frame back to it.
                    builder.setFrame(frame);

                    // Tag groups are attached only when some were found; otherwise setTagGroups is
                    // never called on the frame.
                    if (tagGroups.hasEntries()) {
                        TiffTagGroups meta = new TiffTagGroups();

                        meta.setPrimaryTags(tagGroups.getMainEntries());
                        meta.setSecondaryTags(tagGroups.getExifIfdEntries());
                        meta.setTertiaryTags(tagGroups.getGpsIfdEntries());
                        // The modified flag is true exactly when the reader is a StreamView.
                        meta.setModified(ObjectConverter.isInstanceOf(reader, StreamView.class));
                        frame.setTagGroups(meta);
                    }

                    // The XMP packet is set on every frame, whatever readXmp returned.
                    frame.setXmpPacket(xmpPacket);

                    frames.add(frame);
                }
            } while (offset > 0);

            TiffFrame[] result = new TiffFrame[frames.size()];
            frames.toArray(result, 0);

            return result;
        } catch (RuntimeException ex) {
            // Only the original message is carried into the ErrorDetails text.
            throw new ErrorDetails(StringUtils.concat(new String[]{"Unable to read file. Exception: ", ex.getMessage()}));
        }
    }
}
