/*
 * Identifies an image or metafile format from the leading bytes of a byte array and extracts its
 * pixel size and resolution into a BitStream. detect runs a fixed sequence of signature probes and
 * returns an integer type code, and readInfo dispatches on that code to a format-specific reader.
 * The probes and readers each wrap the array in their own ByteStream and dispose it, so they share
 * no state. Further helpers classify metafile variants with a separate code set and prepend a
 * bitmap file header to raw bitmap header, palette and pixel data.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.imageinfo;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawops.EmfHeader;
import com.belvovio.metadata.internal.c.a.psd.internal.drawops.MetafileHeader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawops.PlaceableWmfHeader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.mapping.EnumMapper;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ImageBase;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.IntRect;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Renderer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.streams.StreamReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.streams.StreamWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.utils.BigEndianReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.utils.ByteSwapper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.utils.NumberUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.utils.ScalingAwareElement;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.ByteStream;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.Stream2;

public final class ImageFormatDetector {
    /**
     * Only readPngInfo looks names up here, and it switches on the positions of IHDR, pHYs and
     * IEND (11, 12, 13) in this list, so adding or removing entries before them changes which
     * chunks it recognises.
     */
    private static final EnumMapper chunkTypes = new EnumMapper(
            "bmp", "emf", "jpg", "jpeg", "png", "wmf", "pict", "pct", "gif", "tif", "tiff",

            "IHDR", "pHYs", "IEND");

    /**
     * Probes run in a fixed order and the first match wins: isWmf and isPlaceableWmf give 2, isEmf
     * 1, isJpeg 4, isPng 5, isBmp 6, isTiff 3, isGif 7, and isOtherFormat 8. Null, empty or
     * unmatched input gives 0, and a Throwable from any probe also gives 0 without trying the
     * later probes.
     */
    public static int detect(byte[] data) {
        if (data != null && data.length != 0) {
            try {
                if (isWmf(data)) {
                    return 2;
                }
                if (isPlaceableWmf(data)) {
                    return 2;
                }
                if (isEmf(data)) {
                    return 1;
                }
                if (isJpeg(data)) {
                    return 4;
                }
                if (isPng(data)) {
                    return 5;
                }
                if (isBmp(data)) {
                    return 6;
                }
                if (isTiff(data)) {
                    return 3;
                }
                if (isGif(data)) {
                    return 7;
                }
                if (isOtherFormat(data)) {
                    return 8;
                }

            } catch (Throwable e) {
                return 0;
            }
        }

        return 0;
    }

    public static BitStream readInfo(byte[] data) {
        return readInfo(data, detect(data));
    }

    public static BitStream readInfo(byte[] data, int imageType) {
        switch (imageType) {
            case 1:
                return readEmfInfo(data);
            case 2:
                return readWmfInfo(data);
            case 3:
                return readTiffInfo(data);

            case 4:
                return readJpegInfo(data);
            case 5:
                return readPngInfo(data);
            case 6:
                return readBmpInfo(data);
            case 7:
                return readGifInfo(data);
            case 8:
                return readGenericInfo(data);
        }

        // Any code without a reader, including detect's 0, does not fail but yields a 100 by 100
        // placeholder at 96 DPI.
        return BitStream.create(100, 100, 96, 96);
    }

    public static boolean isOtherFormat(byte[] data) {
        return MemoryStream.canRead(data);
    }

    public static boolean isJpeg(byte[] data) {
        ByteStream stream = new ByteStream(data);
        try {
            StreamReader reader = new StreamReader(stream);
            // Reads the first two bytes as one unsigned 16-bit value and compares it with the
            // marker constant; nothing after them is checked.
            return (reader.readUInt16() & 0xFFFFFFFFL) == 0xD8FF;
        } finally {
            stream.dispose();
        }
    }

    public static boolean isPng(byte[] data) {
        ByteStream stream = new ByteStream(data);
        try {
            StreamReader reader = new StreamReader(stream);
            // Both 32-bit words must match; the second is read only when the first one does.
            if (reader.readUInt32() != 0x474e5089) {
                return false;
            }
            return reader.readUInt32() == 0x0a1a0a0d;
        } finally {
            stream.dispose();
        }
    }

    public static boolean isBmp(byte[] data) {
        ByteStream stream = new ByteStream(data);
        try {
            StreamReader reader = new StreamReader(stream);
            if ((reader.readUInt16() & 0xFFFFFFFFL) != 0x4D42) {
                return false;
            }

            // After the two-byte magic come the file size, four skipped bytes and the pixel data
            // offset; an offset past a declared nonzero size rejects the data, while a zero size
            // skips that check.
            long fileSize = reader.readUInt32();
            reader.readUInt32();
            long dataOffset = reader.readUInt32();

            if (fileSize != 0 && dataOffset > fileSize) {
                return false;
            }

            final long bitmapCoreHeaderSize = 12;
            final long bitmapInfoHeaderSize = 16;

            long headerSize = reader.readUInt32();
            // A 12-byte header is the core layout; any other size must be at least 16, so a size
            // of 40 takes the branch with separate 32-bit width and height.
            boolean isBitmapCoreHeader = headerSize == bitmapCoreHeaderSize;
            if (!isBitmapCoreHeader && headerSize < bitmapInfoHeaderSize) {
                return false;
            }

            // Skip width and height
            if (isBitmapCoreHeader) {
                // In the core layout width and height share one 32-bit read; otherwise each gets
                // its own.
                reader.readUInt32();
            } else {
                reader.readInt32();
                reader.readInt32();
            }

            // The planes field must be exactly 1, and the bit count that follows must be one of 1,
            // 4, 8, 16, 24 or 32.
            if ((reader.readUInt16() & 0xFFFFFFFFL) != 1) {
                return false;
            }

            long bitCount = reader.readUInt16() & 0xFFFFFFFFL;
            return bitCount == 1 || bitCount == 4 || bitCount == 8 || bitCount == 16
                    || bitCount == 24 || bitCount == 32;
        } finally {
            stream.dispose();
        }
    }

    public static boolean isGif(byte[] data) {
        ByteStream stream = new ByteStream(data);
        try {
            StreamReader reader = new StreamReader(stream);
            // Masks off the top byte so only three of the four bytes read take part in the
            // comparison.
            return (reader.readInt32() & 0xFFFFFF) == 0x464947;
        } finally {
            stream.dispose();
        }
    }

    public static boolean isTiff(byte[] data) {
        ByteStream stream = new ByteStream(data);
        try {
            StreamReader reader = new StreamReader(stream);

            // Skips the first ten bytes; the value after them is byte-swapped before being
            // compared with the two accepted tag values.
            reader.readUInt16();
            reader.readUInt16();
            reader.readUInt16();
            reader.readUInt16();
            reader.readUInt16();

            int tag = ByteSwapper.swapBytes(reader.readUInt16());
            if (tag == 0x0111)
            /* StripOffsets Tag */ {
                return true;
            }

            // With tag 0x0011 the next swapped value must also equal 0x02ff; any other tag rejects
            // the data.
            if (tag != 0x0011) {
                return false;
            }

            return ByteSwapper.swapBytes(reader.readUInt16()) == 0x02ff;
        } finally {
            stream.dispose();
        }
    }

    public static boolean isWmf(byte[] data) {
        ByteStream stream = new ByteStream(data);
        try {
            StreamReader reader = new StreamReader(stream);

            // Type
            // Must be 0 or 1
            short type = reader.readInt16();
            if (type != 0 && type != 1) {
                return false;
            }

            // HeaderSize
            // Must be 9
            if (reader.readInt16() != 9) {
                return false;
            }

            // Version
            reader.readInt16();

            // FileSize
            reader.readInt32();

            // NumberOfObjects
            reader.readInt16();

            // MaxSize
            reader.readInt32();

            // NumberOfParameters
            return reader.readInt16() == 0;
        } finally {
            stream.dispose();
        }
    }

    public static boolean isPlaceableWmf(byte[] data) {
        ByteStream stream = new ByteStream(data);
        try {
            StreamReader reader = new StreamReader(stream);

            // Key
            // Must be 0x9AC6CDD7
            if (reader.readUInt32() != 0x9AC6CDD7L) {
                return false;
            }

            // HWmf
            return reader.readInt16() == 0;
        } finally {
            stream.dispose();
        }
    }

    public static boolean isEmf(byte[] data) {
        ByteStream stream = new ByteStream(data);
        try {
            StreamReader reader = new StreamReader(stream);

            // Record Type: EMR_HEADER
            if (reader.readUInt32() != 1) {
                return false;
            }

            // The signature is checked at a fixed offset of 40 bytes, and only after the record
            // type has matched.
            reader.getBaseStream().setPosition(40);

            // EMF Signature
            return reader.readUInt32() == 0x464D4520;
        } finally {
            stream.dispose();
        }
    }

    /**
     * True for detect's WMF (2) and EMF (1) codes only.
     */
    public static boolean isMetafileType(int type) {
        return type == 2 || type == 1;
    }

    public static boolean isMetafile(byte[] data) {
        return isMetafileType(detect(data));
    }

    /**
     * Uses a different code set from detect: 0 when not EMF, 3 when the record after the header is
     * not an EMF+ comment with the expected version, 4 for such a comment without the dual flag,
     * and 5 with it.
     */
    public static int getEmfType(byte[] data) {
        if (isEmf(data)) {
            ByteStream stream = new ByteStream(data);
            try {
                StreamReader reader = new StreamReader(stream);

                reader.readUInt32();
                // The header record's second word is its size, used as the offset of the record
                // that follows it.
                long offset = reader.readUInt32();

                reader.getBaseStream().setPosition(offset);

                // Record Type: EMR_COMMENT
                if (reader.readUInt32() != 70) {
                    return 3;
                }

                // Skips the comment record's size word so the data size and identifier come next.
                reader.readInt32();

                // DataSize
                reader.readInt32();

                // CommentIdentifier: EMR_COMMENT_EMFPLUSRECORDS (0x2B464D45)
                if (reader.readInt32() != 0x2B464D45) {
                    return 3;
                }

                // Version
                if (reader.readUInt16() != 0x4001) {
                    return 3;
                }

                // Flags: EMFPLUS_FLAGS_DUAL (0x0001)
                if ((reader.readUInt16() & 1) != 1) {
                    return 4;
                }

                return 5;
            } finally {
                stream.dispose();
            }
        }

        return 0;
    }

    /**
     * Returns 1 for plain WMF and 2 for placeable WMF, otherwise the getEmfType codes, so 0 means
     * none of these matched.
     */
    public static int getMetafileType(byte[] data) {
        if (isWmf(data)) {
            return 1;
        }

        if (isPlaceableWmf(data)) {
            return 2;
        }

        return getEmfType(data);
    }

    public static int getMetafileType(Stream2 stream) {
        // Rewinds first so detection does not depend on where the caller left the stream; nothing
        // here restores the position afterwards.
        stream.setPosition(0);

        byte[] firstBytes = ScalingAwareElement.readBytes(stream, 512);
        return getMetafileType(firstBytes);
    }

    /**
     * Expects the reader to sit on a bitmap info header followed by palette and pixels, with
     * dataSize covering all of them. It parses the header only to learn the palette size, rewinds,
     * and copies dataSize bytes behind a 14-byte file header; dataSize 5000 with a 1024-byte
     * palette gives a 5014-byte array whose data offset is 54 + 1024 = 1078.
     */
    public static byte[] toBitmap(StreamReader reader, int dataSize) {
        int start = (int) reader.getBaseStream().getPosition();
        Dimensions dimensions = new Dimensions();
        dimensions.read(reader);

        reader.getBaseStream().setPosition(start);
        // Rejects a negative dataSize, or one larger than what remains after start, before the
        // array is allocated.
        checkSize(dataSize, reader.getBaseStream().getLength() - start);

        byte[] data = new byte[14 + dataSize];
        ByteStream stream = new ByteStream(data);
        try {
            StreamWriter writer = new StreamWriter(stream);
            compositingMode bitmapFileHeader = new compositingMode();

            // Header fields are masked to the unsigned 32-bit range; 54 is the 14-byte file header
            // plus a 40-byte info header.
            bitmapFileHeader.fileSize = (14 + dataSize) & 0xffffffffL;
            bitmapFileHeader.dataOffset = (54 + dimensions.getPaletteSize()) & 0xffffffffL;
            bitmapFileHeader.write(writer);
            // The header is flushed into the array before the copy fills it from offset 14 onward.
            writer.flush();

            reader.read(data, 14, dataSize);
            return data;
        } finally {
            stream.dispose();
        }
    }

    /**
     * Here the pixel data lies offset bytes after start rather than directly after the palette, so
     * header and palette are read first and written out again contiguously. With a 1024-byte
     * palette and dataSize 4000, headerSize is 1064, the array is 5078 bytes and the data offset
     * is 1078.
     */
    public static byte[] toBitmap(StreamReader reader, int offset, int dataSize) {
        long start = reader.getBaseStream().getPosition();
        Dimensions dimensions = new Dimensions();
        dimensions.read(reader);

        checkSize(dimensions.getPaletteSize(),
                reader.getBaseStream().getLength() - reader.getBaseStream().getPosition());
        int headerSize = 40 + dimensions.getPaletteSize();
        byte[] palette = reader.readBytes(dimensions.getPaletteSize());
        reader.getBaseStream().setPosition(start + offset);
        checkSize(dataSize, reader.getBaseStream().getLength() - (start + offset));
        // The total is summed as a long and bounded by Integer.MAX_VALUE so the int arithmetic of
        // the allocation below cannot overflow.
        checkSize(14L + headerSize + dataSize, Integer.MAX_VALUE);

        byte[] data = new byte[14 + headerSize + dataSize];
        ByteStream stream = new ByteStream(data);
        try {
            StreamWriter writer = new StreamWriter(stream);
            compositingMode bitmapFileHeader = new compositingMode();

            bitmapFileHeader.fileSize = (14 + headerSize + dataSize) & 0xffffffffL;
            bitmapFileHeader.dataOffset = (14 + headerSize) & 0xffffffffL;
            bitmapFileHeader.write(writer);

            // The info header is written from the parsed Dimensions rather than copied, then the
            // saved palette bytes follow it.
            dimensions.write(writer);
            writer.write(palette);
            writer.flush();

            reader.read(data, 14 + headerSize, dataSize);
            return data;
        } finally {
            stream.dispose();
        }
    }

    public static BitStream readBmpInfo(byte[] data) {
        ByteStream stream = new ByteStream(data);
        try {
            // Skips the 14-byte file header so the info header is read directly.
            stream.setPosition(14);

            StreamReader reader = new StreamReader(stream);
            Dimensions dimensions = new Dimensions();
            dimensions.read(reader);

            // Height is taken as an absolute value because bitmap heights can be negative for
            // top-down rows; per-metre resolutions become DPI, and zero resolution falls back to
            // 96 DPI in BitStream.
            return BitStream.create(dimensions.width,
                    MathUtil.abs(dimensions.height),
                    perMeterToDpi(dimensions.horizontalResolution),
                    perMeterToDpi(dimensions.verticalResolution));
        } finally {
            stream.dispose();
        }
    }

    public static BitStream readGifInfo(byte[] data) {
        ByteStream stream = new ByteStream(data);
        try {
            // Width and height are the two 16-bit values after the first six bytes; no resolution
            // is read, so the result always carries the 96 DPI fallback.
            stream.setPosition(6);

            StreamReader reader = new StreamReader(stream);
            return BitStream.create(reader.readUInt16(), reader.readUInt16(), 0, 0);
        } finally {
            stream.dispose();
        }
    }

    public static BitStream readPngInfo(byte[] data) {
        ByteStream stream = new ByteStream(data);
        try {
            BigEndianReader reader = new BigEndianReader(stream);
            // Starts after the eight-byte signature and walks chunks until pHYs, IEND or the end
            // of data; width, height and DPI stay 0 when their chunks are absent.
            stream.setPosition(8);

            int width = 0;
            int height = 0;

            double hDpi = 0;
            double vDpi = 0;

            boolean isDone = false;
            while (!isDone && stream.getPosition() < stream.getLength()) {
                long chunkLength = reader.readUInt32();
                String type = StringFormatter.fromBytes(reader.readBytes(4));
                switch (chunkTypes.indexOf(type)) {
                    case 11: {
                        // IHDR
                        width = reader.readInt32();
                        height = reader.readInt32();

                        // Come back 8 bytes
                        stream.seek(-8, 1);
                        break;
                    }
                    case 12: {
                        // pHYs
                        int pixelsPerUnitXAxis = (int) reader.readUInt32();
                        int pixelsPerUnitYAxis = (int) reader.readUInt32();
                        // Only a unit byte of 1 is converted, so 2835 pixels per metre gives about
                        // 72 DPI; other units leave DPI at 0, and pHYs ends the scan either way.
                        if (((short) (reader.readByte() & 0xFF)) == 1) {
                            //metre
                            hDpi = perMeterToDpi(pixelsPerUnitXAxis);
                            vDpi = perMeterToDpi(pixelsPerUnitYAxis);
                        }

                        isDone = true;
                        break;
                    }
                    case 13:
                        isDone = true;
                        break;
                }

                // 4 - CRC
                stream.seek(chunkLength + 4, 1);
            }

            return BitStream.create(width, height, hDpi, vDpi);
        } finally {
            stream.dispose();
        }
    }

    /**
     * Walks segments after the SOI marker until a start-of-frame marker, collecting density from
     * APP0 or APP1 on the way, then reads height and width from that frame header.
     */
    public static BitStream readJpegInfo(byte[] data) {
        ByteStream stream = new ByteStream(data);
        try {
            BigEndianReader reader = new BigEndianReader(stream);

            // SOI marker
            reader.readUInt16();

            int marker = reader.readUInt16();
            PointF density = PointF.EMPTY.copy();

            // Stops on 0xFFC0 through 0xFFCF except 0xFFC4 and 0xFFCC; 0xFFC2 masks to 0xFFC0 and
            // ends the loop, while 0xFFDB keeps scanning.
            while ((marker & 0xfff0) != 0xFFC0 ||
                    marker == 0xFFC4 ||//Huffman Table
                    marker == 0xFFCC) {//Arithmetic Table

                // The one-element array lets readJpegSegment replace the point, and the result is
                // copied back into density.
                PointF[] density2 = new PointF[]{density};
                boolean isRead = readJpegSegment(marker, reader, density2);
                density2[0].copyTo(density);
                if (!isRead) {
                    // Segments the helper did not handle are skipped by their length, which counts
                    // its own two bytes, hence the minus 2.
                    stream.seek(reader.readUInt16() - 2, 1); // go to next marker
                }

                marker = reader.readUInt16();
            }

            // Had been read 2 bytes
            stream.seek(2 + 1, 1); //Length + Precision

            // The frame header stores height before width.
            int height = reader.readUInt16();
            int width = reader.readUInt16();
            return BitStream.create(width, height, density.getX(), density.getY());
        } finally {
            stream.dispose();
        }
    }

    /**
     * Returns true only when the segment was consumed here, so the caller must not skip it again.
     */
    private static boolean readJpegSegment(int marker, BigEndianReader reader, PointF[] imageDensity) {
        // 0xFFE0: APP0. 0xFFE1: APP1
        if (marker == 0xFFE0) {
            readJfifDensity(reader, imageDensity);
            return true;
        } else if (marker == 0xFFE1) {
            readExifDensity(reader, imageDensity);
            return true;
        }
        return false;
    }

    private static void readJfifDensity(BigEndianReader reader, PointF[] imageDensity) {
        int length = reader.readUInt16();

        // Skips seven bytes after the length to reach the units byte.
        reader.getStream().seek(6 + 1, 1);

        // Units for X and Y densities:
        // 0 - pixel ratio only
        // 1 - dots per inch
        // 2 - dots per centimeter
        short units = (short) (reader.readByte() & 0xFF);

        int xDensity = reader.readUInt16();
        int yDensity = reader.readUInt16();

        switch (units) {
            case 1:
                imageDensity[0] = new PointF(xDensity, yDensity);
                break;
            case 2:
                double inchToCm = 2.54;
                // Dots per centimetre times 2.54 gives dots per inch, so 118 becomes about 299.7;
                // units 0 leave the density unchanged.
                imageDensity[0] = new PointF((float) (xDensity * inchToCm), (float) (yDensity * inchToCm));
                break;
        }

        // Twelve bytes have been read after the length field, plus its own two makes 14, so this
        // seek reaches the end of the segment whatever trailing data it holds.
        reader.getStream().seek(length - 6 - 1 - 7, 1);
    }

    private static void readExifDensity(BigEndianReader reader, PointF[] imageDensity) {
        // The position before the length field is saved so that start plus length reaches the next
        // marker however much MemoryStream consumed.
        long exifCurrentPosition = reader.getStream().getPosition();

        final String exifIdentifier = "Exif";
        int length = reader.readUInt16();

        byte[] exifBlock = reader.readBytes(6);
        if (StringFormatter.textMatches(StringFormatter.fromBytes(exifBlock), exifIdentifier)) {
            MemoryStream rm = new MemoryStream(reader);
            // Density is replaced only when both axes are positive.
            if (rm.getHorizontalDpi() > 0 && rm.getVerticalDpi() > 0) {
                imageDensity[0] = new PointF((float) rm.getHorizontalDpi(), (float) rm.getVerticalDpi());
            }
        }

        reader.getStream().setPosition(exifCurrentPosition + length);
    }

    public static BitStream readGenericInfo(byte[] data) {
        MemoryStream rm = new MemoryStream(data);
        return BitStream.create(rm.getWidth(), rm.getHeight(), rm.getHorizontalDpi(), rm.getVerticalDpi());
    }

    public static BitStream readWmfInfo(byte[] data) {
        // Plain WMF goes straight to MetafileHeader; a placeable one uses its bounds with a single
        // DPI for both axes and falls back to MetafileHeader when width and height are both zero
        // or less; anything else throws ArgumentException.
        if (isWmf(data)) {
            return readWmfHeaderInfo(data);
        } else if (isPlaceableWmf(data)) {
            ByteStream stream = new ByteStream(data);
            try {
                StreamReader reader = new StreamReader(stream);

                PlaceableWmfHeader header = new PlaceableWmfHeader();
                header.read(reader);

                RectangleF bounds = header.getBounds();
                // Float bounds are truncated to int before width and height are derived.
                BitStream dimensions = BitStream.fromBounds((int) bounds.getLeft(), (int) bounds.getTop(),
                        (int) bounds.getRight(), (int) bounds.getBottom(),
                        header.getDpi(), header.getDpi());
                if (dimensions.getWidth() > 0 || dimensions.getHeight() > 0) {
                    return dimensions;
                }

                return readWmfHeaderInfo(data);
            } finally {
                stream.dispose();
            }
        }

        throw new ArgumentException("Unexpected image type.");
    }

    private static BitStream readWmfHeaderInfo(byte[] data) {
        MetafileHeader header = new MetafileHeader(data);
        return BitStream.create((int) header.getSize().getWidth(), (int) header.getSize().getHeight(), header.getDpiX(), header.getDpiY());
    }

    public static BitStream readEmfInfo(byte[] data) {
        ByteStream stream = new ByteStream(data);
        try {
            StreamReader reader = new StreamReader(stream);

            EmfHeader header = new EmfHeader();
            header.read(reader);

            IntRect bounds = header.getBounds();
            return BitStream.fromBounds(bounds.getLeft(), bounds.getTop(),
                    bounds.getRight(), bounds.getBottom(),
                    header.getDpiX(), header.getDpiY());
        } finally {
            stream.dispose();
        }
    }

    public static BitStream readTiffInfo(byte[] data) {
        ByteStream stream = new ByteStream(data);
        try {
            StreamReader reader = new StreamReader(stream);

            // After the first 16-bit value, four byte-swapped values give top, left, bottom and
            // right in that order; the extents are turned into units and fromBoundsAndUnits
            // derives DPI from them.
            reader.readUInt16();
            int top = ByteSwapper.swapBytes(reader.readUInt16());
            int left = ByteSwapper.swapBytes(reader.readUInt16());
            int bottom = ByteSwapper.swapBytes(reader.readUInt16());
            int right = ByteSwapper.swapBytes(reader.readUInt16());

            return BitStream.fromBoundsAndUnits(left, top, right, bottom, NumberUtils.toUnits(right - left), NumberUtils.toUnits(bottom - top));
        } finally {
            stream.dispose();
        }
    }

    public static Renderer toRenderer(ImageBase image) {
        return Renderer.create(image);
    }

    /**
     * Guards the allocations and reads in toBitmap, rejecting negative sizes and sizes beyond what
     * is available.
     */
    private static void checkSize(long size, long available) {
        if (size < 0 || size > available) {
            throw new ArgumentException("Invalid data size.");
        }
    }

    /**
     * Divides pixels per metre by inches per metre, so 3780 gives about 96.01.
     */
    static double perMeterToDpi(int value) {
        double inchesPerMeter = 39.37007874015748;
        return value / inchesPerMeter;
    }
}
