/*
 * Decodes a TIFF stream into a multi-frame image by walking the chain of image file directories
 * from the header and turning each directory into a TiffFrame. load obtains a stream reader from
 * TiffExifReader and passes it to loadFrames. For each directory, loadFrames builds an ImageInfo,
 * fills in missing strip byte counts, picks up JPEG tables, EXIF tag groups and an XMP packet, and
 * sets up a TiffImageReader. Directories whose compression is not listed are first tried through
 * BitmapImage2, with pixels copied in by TiffRasterSource. JPEG tables carry over from one
 * directory to the next until another directory supplies its own.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.jpegloader;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.ImageLoadException;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.TiffImageException;
import com.belvovio.metadata.internal.c.a.cd.exif.ExifData;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffShortType;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.cd.internal.bitmap.BitmapImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.CommandDispatcher;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.LoadedImage;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.PixelSource;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RasterImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.tifftags.TiffTagWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.pixels.ImageConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.tiffimage.TiffColorConverterBase;
import com.belvovio.metadata.internal.c.a.cd.internal.tiffimage.TiffFrame;
import com.belvovio.metadata.internal.c.a.cd.internal.sc.TiffImageReader;
import com.belvovio.metadata.internal.c.a.cd.internal.sc.TiffMultiFrameImage;
import com.belvovio.metadata.internal.c.a.cd.internal.tiffstreams.BigEndianTiffStreamReader;
import com.belvovio.metadata.internal.c.a.cd.internal.memory.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.internal.memory.TypeUtil;
import com.belvovio.metadata.internal.c.a.cd.internal.xmptext.XmpTextReader;
import com.belvovio.metadata.internal.c.a.cd.internal.xmpparsing.XmpParser;
import com.belvovio.metadata.internal.imaging.tiff3.ImageInfo;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;
import com.belvovio.metadata.internal.c.a.cd.xmp.XmpPacketWrapper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class TiffImageLoader implements LoadedImage {
    /**
     * Scans every entry and keeps the last one whose low 16 bits of id are 700, so a later
     * duplicate wins. Returns null when there is no such tag, or its value is null or not an
     * array. Otherwise it reads getDataSize bytes of the value as UTF-8 text and parses them into
     * an XMP packet.
     */
    private static XmpPacketWrapper readXmpPacket(TiffDataType[] tiffDataTypes) {
        TiffDataType tiffDataType = null;
        for (TiffDataType tiffDataType2 : tiffDataTypes) {
            if (((tiffDataType2.getId()) & 65535) == 700) {
                tiffDataType = tiffDataType2;
            }
        }
        XmpPacketWrapper xmpPacketWrapper = null;
        if (tiffDataType != null && tiffDataType.getValue() != null && TypeConverter.isInstanceOf(tiffDataType.getValue(), SystemArray.class)) {
            Stream memoryStream = new MemoryStream(TypeConverter.checkedCast(tiffDataType.getValue(), byte[].class));
            try {
                String xml = new XmpTextReader(CodePageEncoding.getUtf8Instance()).readString(memoryStream, (int) (tiffDataType.getDataSize() & 4294967295L));
                xmpPacketWrapper = new XmpParser(xml).parse();
            } finally {
                // Closing in finally releases the memory stream even when the text read or the XML
                // parse throws.
                memoryStream.close();
            }
        }
        return xmpPacketWrapper;
    }

    /**
     * Writes the value of the first entry with id 347 into slot 0 of the holder and stops. Without
     * such an entry the holder keeps what it already held, which lets the caller reuse tables from
     * an earlier directory.
     */
    private static void readJpegTables(TiffDataType[] tiffDataTypes, byte[][] jpegTablesHolder) {
        for (TiffDataType tiffDataType : tiffDataTypes) {
            if (((tiffDataType.getId()) & 65535) == 347) {
                jpegTablesHolder[0] = TypeConverter.checkedCast(tiffDataType.getValue(), byte[].class);
                return;
            }
        }
    }

    /**
     * Fills in strip byte counts only when the directory has strip offsets with a nonzero first
     * offset and the counts are missing or start with zero; otherwise the image info is left
     * untouched. Arithmetic is masked to 32 bits, so it wraps like unsigned integers. entriesEnd
     * is the position of the next-directory pointer, and the value read there bounds the strip
     * data.
     */
    private static void updateStripCounts(ImageInfo imageInfo, TiffStreamReader tiffStreamReader, long ifdOffset, long entriesEnd) {
        TiffDataType[] tags = imageInfo.getTags();
        long tagCount = tags.length & 4294967295L;
        long[] stripByteCounts = imageInfo.getTagValues(279);
        long[] stripOffsets = imageInfo.getTagValues(273);
        if (stripOffsets != null && stripOffsets.length > 0 && (stripOffsets[0] & 4294967295L) != 0) {
            if (stripByteCounts == null || (stripByteCounts.length > 0 && (stripByteCounts[0] & 4294967295L) == 0)) {
                // Missing counts get one slot per strip offset, so the array is never empty below
                // and both arrays can be indexed alike.
                if (stripByteCounts == null) {
                    stripByteCounts = new long[stripOffsets.length];
                }
                long dataEnd = tiffStreamReader.readULong(entriesEnd);
                // A pointer of zero, or one past the stream end, falls back to the stream length.
                if ((dataEnd & 4294967295L) == 0 || (dataEnd & 4294967295L) > tiffStreamReader.getLength()) {
                    dataEnd = tiffStreamReader.getLength() & 4294967295L;
                }
                if (imageInfo.getCompression() != 1) {
                    // Strip data is taken to lie between the end of the tag data and the next IFD offset.
                    long dataStart = ((((((ifdOffset & 4294967295L) + 2) & 4294967295L) + (((tagCount & 4294967295L) * 12) & 4294967295L)) & 4294967295L) + 4) & 4294967295L;
                    for (TiffDataType tiffDataType : tags) {
                        dataStart = ((dataStart & 4294967295L) + (tiffDataType.getAlignedDataSize() & 4294967295L)) & 4294967295L;
                    }
                    long stripSize = ((dataEnd & 4294967295L) - (dataStart & 4294967295L)) & 4294967295L;
                    // With planar config 2 the span is divided by samples per pixel; a value of
                    // zero makes this division throw, which loadFrames rethrows as an
                    // ImageLoadException.
                    if (imageInfo.getPlanarConfig() == 2) {
                        stripSize = ((stripSize & 4294967295L) / (imageInfo.getSamplesPerPixel() & 65535)) & 4294967295L;
                    }
                    // Every count receives the same stripSize; afterwards i is stepped back to the
                    // last index, so only the final strip is clipped to end at dataEnd.
                    int i = 0;
                    while (i < stripByteCounts.length) {
                        stripByteCounts[i] = stripSize;
                        i++;
                    }
                    i--;
                    if ((((stripOffsets[i] & 4294967295L) + (stripByteCounts[i] & 4294967295L)) & 4294967295L) > (dataEnd & 4294967295L)) {
                        stripByteCounts[i] = ((dataEnd & 4294967295L) - (stripOffsets[i] & 4294967295L)) & 4294967295L;
                    }
                } else {
                    // With compression 1, each count is the estimated scan-line size times rows
                    // per strip, e.g. 300-byte rows and 16 rows per strip give 4800.
                    Arrays.fill(stripByteCounts, ((estimateScanLineSize(imageInfo) & 4294967295L) * (TiffColorConverterBase.computeRowsPerStrip(imageInfo) & 4294967295L & 4294967295L)) & 4294967295L);
                }
                imageInfo.setStripByteCounts(stripByteCounts);
            }
        }
    }

    /**
     * Estimates bytes per row, rounding bits up to whole bytes and using only the first
     * bits-per-sample value; a missing or empty array throws. With planar config 1 the width is
     * multiplied by samples per pixel: 100 pixels, 3 samples and 8 bits give (2400 + 7) / 8 = 300.
     * Otherwise the bare width is used.
     */
    private static long estimateScanLineSize(ImageInfo imageInfo) {
        long imageWidth;
        int[] bitsPerSample = imageInfo.getBitsPerSample();
        if (bitsPerSample == null || bitsPerSample.length == 0) {
            throw new TiffImageException("Cannot estimate scan line size for YcBcR since bits per sample is not specified.");
        }
        if (imageInfo.getPlanarConfig() == 1) {
            // Photometric 6 is sized in subsampled blocks. A missing subsampling tag defaults to
            // 2, while a value that is not short, is empty or is zero throws.
            if (imageInfo.getPhotometric() == 6) {
                TiffDataType tag = imageInfo.getTag(530);
                if (tag == null) {
                    tag = new TiffShortType(530);
                    tag.setValue(new int[]{2});
                }
                if (!TypeConverter.isInstanceOf(tag.getValue(), int[].class)) {
                    throw new TiffImageException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type.");
                }
                int[] subsamplingValues = TypeConverter.checkedCast(tag.getValue(), int[].class);
                if (subsamplingValues == null || subsamplingValues.length == 0) {
                    throw new TiffImageException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array.");
                }
                int subsampling = subsamplingValues[0];
                if ((subsampling & 65535) == 0) {
                    throw new TiffImageException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value.");
                }
                // Rounds the width up to whole blocks; a count above Integer.MAX_VALUE is reset to
                // 0, which makes the whole result 0.
                long blocksPerRow = ((imageInfo.getImageWidth() & 4294967295L) + ((subsampling & 65535L) - 1)) / (subsampling & 65535L);
                if (blocksPerRow > 2147483647L) {
                    blocksPerRow = 0;
                }
                // Example: width 101, subsampling 2 and 8 bits give blocksPerRow = 51 and luma =
                // (816 + 7) / 8 = 102, so the result is 102 + 2 * 51 = 204.
                long lumaBytes = ((((((blocksPerRow & 4294967295L) * (subsampling & 65535)) & 4294967295L) * (bitsPerSample[0] & 65535)) & 4294967295L) + 7 & 4294967295L) / 8 & 4294967295L;
                // Luma bytes plus two subsampled chroma planes.
                return ((lumaBytes & 4294967295L) + ((2L * (((lumaBytes & 4294967295L) / (subsampling & 65535)) & 4294967295L)) & 4294967295L)) & 4294967295L;
            }
            imageWidth = ((imageInfo.getImageWidth() & 4294967295L) * (imageInfo.getSamplesPerPixel() & 65535)) & 4294967295L;
        } else {
            imageWidth = imageInfo.getImageWidth();
        }
        return (((((imageWidth & 4294967295L) * (bitsPerSample[0] & 65535)) & 4294967295L) + 7) & 4294967295L) / 8 & 4294967295L;
    }

    @Override
    public RasterImage2 load(StreamContainer streamContainer, ColorMap colorMap) {
        // The reader is requested with true here, whereas TiffFormat.canLoad probes with false;
        // failures during the walk reach the caller as an ImageLoadException from loadFrames.
        return new TiffMultiFrameImage(loadFrames(streamContainer, TiffExifReader.readFromStream(streamContainer, true), colorMap));
    }

    /**
     * Returns the frames in directory order. Each pass reads a directory offset at the current
     * position: the first pass reads the pointer at byte 4, and later passes read the pointer that
     * follows the previous directory's entries. The walk stops at a zero offset, an offset at or
     * past the stream end, an offset already visited, or a directory with no entries. Any
     * RuntimeException is rethrown as an ImageLoadException carrying its message.
     */
    private static TiffFrame[] loadFrames(StreamContainer streamContainer, TiffStreamReader tiffStreamReader, ColorMap colorMap) {
        List list = new List();
        Set<Long> visitedOffsets = new HashSet<Long>();
        byte[] jpegTables = null;
        try {
            int byteOrder;
            byte[] header = new byte[2];
            tiffStreamReader.readBytes(header, 0, 0L, header.length);
            // The first two bytes must both be 73 or both be 77; byteOrder records which pair was
            // found, and any other pair is rejected.
            if ((header[0] & 255) == 73 && (header[1] & 255) == 73) {
                byteOrder = 18761;
            } else {
                if ((header[0] & 255) != 77 || (header[1] & 255) != 77) {
                    throw new TiffImageException("Tiff file header is corrupted.");
                }
                byteOrder = 19789;
            }
            long offset = 4;
            do {
                offset = tiffStreamReader.readULong(offset) & 4294967295L;
                if (offset >= tiffStreamReader.getLength()) {
                    break;
                }
                if (offset > 0 && !visitedOffsets.add(offset)) {
                    break;
                }
                if (offset > 0) {
                    // Errors are suppressed only while the directory itself is read; finally
                    // restores throwing even if readIfd throws.
                    tiffStreamReader.setThrowExceptions(false);
                    TiffExifReader.Ifd ifd;
                    try {
                        ifd = TiffExifReader.readIfd(tiffStreamReader, colorMap, offset);
                    } finally {
                        tiffStreamReader.setThrowExceptions(true);
                    }
                    ImageInfo imageInfo = new ImageInfo(ifd.entries);
                    imageInfo.setByteOrder(byteOrder);
                    TiffExifReader.TagGroups readTagGroups = TiffExifReader.readTagGroups(ifd.entries, tiffStreamReader, offset, colorMap);
                    XmpPacketWrapper readXmpPacket = readXmpPacket(ifd.entries);
                    long ifdOffset = offset;
                    // Moves offset onto the next-directory pointer: a directory at 8 with 10
                    // entries leaves offset at 130, which the next pass reads.
                    offset += 12L * ifd.entryCount + 2L;
                    // Runs before the empty-directory check and uses the directory start and the
                    // pointer position computed just above.
                    updateStripCounts(imageInfo, tiffStreamReader, ifdOffset, offset);
                    if (ifd.entries.length <= 0) {
                        break;
                    }
                    int height = (int) (imageInfo.getImageLength() & 4294967295L);
                    int width = (int) (imageInfo.getImageWidth() & 4294967295L);
                    // The holder is preset with the previous tables, so a directory without its
                    // own tag keeps using them.
                    byte[][] jpegTablesHolder = new byte[][]{jpegTables};
                    readJpegTables(ifd.entries, jpegTablesHolder);
                    jpegTables = jpegTablesHolder[0];
                    if (imageInfo.containsTag(259) && TiffExifReader.TagGroups.indexOfCompression(imageInfo.getCompression()) < 0) {
                        // Compression the TIFF reader can't decode: try to load the page as a bitmap instead.
                        boolean decoded = true;
                        try {
                            // Locks the container's sync root while BitmapImage2 reads the shared
                            // stream directly.
                            synchronized (streamContainer.getSyncRoot()) {
                                BitmapImage2 bitmapImage2 = new BitmapImage2(streamContainer.getStream());
                                try {
                                    // list.size() is the index of the page being built, so the
                                    // bitmap frame with the same index is selected. When the
                                    // bitmap has too few frames, decoded stays true and the page
                                    // falls through to the TiffImageReader path below.
                                    if (bitmapImage2.getFrameCount(PointF2.getPage()) > list.size()) {
                                        bitmapImage2.selectActiveFrame(PointF2.getPage(), list.size());
                                        ImageInfo imageInfo2 = new ImageInfo(ifd.entries);
                                        // The replacement info sets photometric 2, compression 1
                                        // and three 8-bit samples, with the bitmap's resolutions
                                        // converted to unsigned integers over 1.
                                        imageInfo2.setPhotometric(2);
                                        imageInfo2.setCompression(1);
                                        imageInfo2.setXResolution(new TiffRational(TypeConverter.toUInt32(bitmapImage2.getHorizontalResolution()), 1L));
                                        imageInfo2.setYResolution(new TiffRational(TypeConverter.toUInt32(bitmapImage2.getVerticalResolution()), 1L));
                                        imageInfo2.setBitsPerSample(new int[]{8, 8, 8});
                                        TiffFrame tiffFrame = new TiffFrame(imageInfo2, bitmapImage2.getWidth(), bitmapImage2.getHeight());
                                        // Copies the whole bitmap into the frame now, through
                                        // TiffRasterSource, before the finally block disposes the
                                        // bitmap.
                                        CommandDispatcher.dispatch(new Rectangle(0, 0, bitmapImage2.getWidth(), bitmapImage2.getHeight()), new TiffRasterSource(bitmapImage2, tiffFrame), colorMap);
                                        list.addItem(tiffFrame);
                                        // continue jumps to the loop condition, after the finally
                                        // has disposed the bitmap and the lock has been released.
                                        continue;
                                    }
                                } finally {
                                    bitmapImage2.dispose();
                                }
                            }
                        } catch (RuntimeException e) {
                            // If the bitmap path fails with a runtime error, a frame built only
                            // from the directory entries and tag dimensions is added instead, so
                            // later pages still map to their list.size() index.
                            decoded = false;
                        }
                        if (!decoded) {
                            list.addItem(new TiffFrame(new ImageInfo(ifd.entries), width, height));
                            continue;
                        }
                    }
                    // The reader gets its own copy of the image info while the frame keeps the
                    // original.
                    ImageInfo imageInfo4 = new ImageInfo(imageInfo);
                    TiffImageReader tiffImageReader = new TiffImageReader(imageInfo4, width, height, streamContainer.getStream(), colorMap);
                    // Passes the current JPEG tables, possibly inherited from an earlier
                    // directory, to the reader's codec.
                    TiffTagWriter.configure(tiffImageReader.getCodec(), null, jpegTables, ifd.entries);
                    TiffFrame create = TiffFrame.create(imageInfo, width, height, tiffImageReader);
                    // Links the reader back to the frame it feeds.
                    tiffImageReader.setConverter(create);
                    // EXIF data is attached only when at least one tag group has tags; its byte
                    // order flag comes from whether the stream reader is the big-endian one.
                    if (readTagGroups.hasAnyTags()) {
                        ExifData exifData = new ExifData();
                        exifData.setCommonTags(readTagGroups.getCommonTags());
                        exifData.setExifTags(readTagGroups.getExifTags());
                        exifData.setGPSTags(readTagGroups.getGpsTags());
                        exifData.setBigEndian(TypeConverter.isInstanceOf(tiffStreamReader, BigEndianTiffStreamReader.class));
                        create.setExifData(exifData);
                    }
                    // Sets null when the directory has no usable XMP tag.
                    create.setXmpData(readXmpPacket);
                    list.addItem(create);
                }
            } while (offset > 0);
            TiffFrame[] tiffFrames = new TiffFrame[list.size()];
            list.copyToTArray(tiffFrames, 0);
            return tiffFrames;
        } catch (RuntimeException e2) {
            throw new ImageLoadException(StringHelper.concat(new String[]{"Unable to read file. Exception: ", e2.getMessage()}));
        }
    }

    /**
     * Adapts a decoded bitmap to PixelSource so that CommandDispatcher can copy it into a
     * TiffFrame. Its memory figures count one int per pixel, matching the buffer that process
     * allocates.
     */
    private static class TiffRasterSource implements PixelSource {
        private final BitmapImage2 bitmap;
        private final TiffFrame frame;

        TiffRasterSource(BitmapImage2 bitmap, TiffFrame frame) {
            this.bitmap = bitmap;
            this.frame = frame;
        }

        @Override
        public final ArrayPool getArrayPool() {
            return frame.getArrayPool();
        }

        @Override
        public final void setArrayPool(ArrayPool arrayPool) {
            throw new NotSupportedException();
        }

        @Override
        public void process(Rectangle rectangle) {
            // A buffer of width * height ints is filled from the bitmap and then written into the
            // same rectangle of the frame.
            int[] pixels = new int[rectangle.getWidth() * rectangle.getHeight()];
            ImageConverter.copyPixels(bitmap, pixels, rectangle);
            frame.writePixels(rectangle, pixels);
        }

        @Override
        public long getRequiredMemory(Rectangle rectangle) {
            // Sized as width * height ints, the same count that process allocates.
            return TypeUtil.sizeOf(Integer.class, rectangle.getWidth() * rectangle.getHeight());
        }

        @Override
        public long getRowMemory(Rectangle rectangle) {
            return TypeUtil.sizeOf(Integer.class, rectangle.getWidth());
        }

        @Override
        public long getPixelMemory() {
            return TypeUtil.sizeOf(Integer.class, 1);
        }
    }
}
