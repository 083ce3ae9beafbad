/*
 * Recognises image formats by probing their header bytes, then reads each format's pixel size and
 * resolution into an ImageSize. There are parallel entry points for byte arrays and for Stream2.
 * detectFormat and detectFormatFromStream try the probes in a fixed order and return an integer
 * code for the first match, or 0. getSizeByFormat maps that code to one per-format reader, and
 * getImageSize chains detection and reading. Byte-array methods each wrap the array in their own
 * ByteStream and dispose it, while stream methods share the caller's stream and depend on
 * rewinding it; separately, the class rebuilds standalone bitmap files from DIB data read through
 * a BinaryReader.
 */
package com.belvovio.metadata.internal.vendor.shaded.imaging.internal.imageformats;

import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.binary.BinaryWriter;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.common.BigEndianReader;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.common.ByteArrays;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.common.Precision;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.common.ShortSwap;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.drawing.DrawingItem;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.drawing.DrawingItemWrapper;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.c.a.i.internal.metafile.EmfHeaderReader;
import com.belvovio.metadata.internal.c.a.i.internal.metafile.PlaceableWmfReader;
import com.belvovio.metadata.internal.c.a.i.internal.metafile.WmfHeaderReader;
import com.belvovio.metadata.internal.vendor.shaded.imaging.system.io.ByteStream;
import com.belvovio.metadata.internal.vendor.shaded.imaging.system.io.Stream2;

public final class ImageSizeDetector {
    /**
     * readPngSize depends on the positions in this table. Counting from 0, "IHDR" is index 11,
     * "pHYs" is 12 and "IEND" is 13, so inserting or reordering entries before them changes which
     * switch case each chunk reaches.
     */
    private static final StringIndexMap chunkTypes = new StringIndexMap(
        "bmp", "emf", "jpg", "jpeg", "png", "wmf", "pict", "pct", "gif", "tif", "tiff",
        "IHDR", "pHYs", "IEND"
    );

    /**
     * Returns 0 for null or empty input without probing. Otherwise the probes run in this order
     * and the first one that passes decides the code, so an array satisfying several probes gets
     * the earlier code; both WMF probes map to 2. A throw from any probe ends detection with 0,
     * and the later probes are not tried.
     */
    public static int detectFormat(byte[] imageData) {
        if (imageData == null || imageData.length == 0) {
            return 0;
        }
        try {
            if (isWmfNonPlaceable(imageData)) {
                return 2;
            }
            if (isPlaceableWmf(imageData)) {
                return 2;
            }
            if (isEmf(imageData)) {
                return 1;
            }
            if (isJpeg(imageData)) {
                return 4;
            }
            if (isPng(imageData)) {
                return 5;
            }
            if (isBmp(imageData)) {
                return 6;
            }
            if (isTiff(imageData)) {
                return 3;
            }
            if (isGif(imageData)) {
                return 7;
            }
            if (isExif(imageData)) {
                return 8;
            }
            return 0;
        } catch (java.lang.Throwable e) {
            // an unrecognisable or truncated image is simply reported as "no format".
            return 0;
        }
    }

    /**
     * The detected code feeds straight into getSizeByFormat, so data whose format is not
     * recognised (code 0) yields the 100 by 100, 96 dpi default rather than an exception.
     */
    public static ImageSize getImageSize(byte[] imageData) {
        return getSizeByFormat(imageData, detectFormat(imageData));
    }

    /**
     * Codes 0 and any other unlisted value fall to the default size of 100 by 100 pixels at 96
     * dpi. The readers are not guarded here, so malformed data under a recognised code can throw
     * out of this method.
     */
    public static ImageSize getSizeByFormat(byte[] imageData, int format) {
        switch (format) {
            case 2:
                return readWmfSize(imageData);
            case 6:
                return readBmpSize(imageData);
            case 5:
                return readPngSize(imageData);
            case 4:
                return readJpegSize(imageData);
            case 7:
                return readGifSize(imageData);
            case 3:
                return readAldusSize(imageData);
            case 8:
                return readExifSize(imageData);
            case 1:
                return readEmfSize(imageData);
            default:
                return ImageSize.create(100, 100, 96.0, 96.0);
        }
    }

    public static boolean isExif(byte[] imageData) {
        return ExifReader.isExifData(imageData);
    }

    /**
     * Compares the first 16-bit value read by BinaryReader with a fixed constant; the mask widens
     * it to long so the comparison is unsigned.
     */
    public static boolean isJpeg(byte[] imageData) {
        ByteStream stream = new ByteStream(imageData);
        try {
            BinaryReader br = new BinaryReader(stream);
            int jpegHeader = br.readUInt16();
            return (jpegHeader & 0xffffffffL) == 55551L;
        } finally {
            stream.dispose();
        }
    }

    /**
     * Both the first and the second 32-bit values must match fixed constants, so eight leading
     * bytes in total have to agree.
     */
    public static boolean isPng(byte[] imageData) {
        ByteStream stream = new ByteStream(imageData);
        try {
            BinaryReader br = new BinaryReader(stream);
            long hdrPart1 = br.readUInt32();
            if (hdrPart1 != 1196314761L) {
                return false;
            }

            long hdrPart2 = br.readUInt32();
            if (hdrPart2 != 169478669L) {
                return false;
            }
            return true;
        } finally {
            stream.dispose();
        }
    }

    /**
     * Checks more than a signature, so data that merely starts with the matching two bytes can
     * still be rejected. The pixel-data offset must not exceed a non-zero file length, the info
     * header size must be 12 or at least 16, the plane count must be 1, and the bit count must be
     * one of 1, 4, 8, 16, 24 or 32.
     */
    public static boolean isBmp(byte[] imageData) {
        ByteStream stream = new ByteStream(imageData);
        try {
            BinaryReader br = new BinaryReader(stream);
            int hdrPart1 = br.readUInt16();
            if ((hdrPart1 & 0xffffffffL) != 19778L) {
                return false;
            }

            long fileLength = br.readUInt32();
            br.readUInt32();
            long hdrPartOfEnd = br.readUInt32();
            // A stored file length of 0 skips this comparison; otherwise an offset larger than the
            // length rejects the data.
            if (fileLength != 0L && hdrPartOfEnd > fileLength) {
                return false;
            }

            long infoHeaderSize = br.readUInt32();
            // A header size of 12 sets useOs2, in which case width and height are consumed by a
            // single 32-bit read; any other accepted size uses two 32-bit reads. For example, size
            // 40 reads two int32 values, size 12 reads one uint32, and size 14 is rejected.
            boolean useOs2 = infoHeaderSize == 12L;
            if (!useOs2 && infoHeaderSize < 16L) {
                return false;
            }

            // skip width and height
            if (useOs2) {
                br.readUInt32();
            } else {
                br.readInt32();
                br.readInt32();
            }

            int planes = br.readUInt16();
            if ((planes & 0xffffffffL) != 1L) {
                return false;
            }

            long bitCount = br.readUInt16() & 0xffffffffL;
            return bitCount == 1L || bitCount == 4L || bitCount == 8L || bitCount == 16L || bitCount == 24L || bitCount == 32L;
        } finally {
            stream.dispose();
        }
    }

    /**
     * Only the low 24 bits of the first 32-bit value are compared, so its top 8 bits may hold
     * anything.
     */
    public static boolean isGif(byte[] imageData) {
        ByteStream stream = new ByteStream(imageData);
        try {
            BinaryReader br = new BinaryReader(stream);
            int hdrPart1 = br.readInt32();
            return (hdrPart1 & 16777215) == 4606279;
        } finally {
            stream.dispose();
        }
    }

    /**
     * Skips five 16-bit values (ten bytes), then byte-swaps the sixth. A swapped value of 273
     * matches at once, while 17 requires the next swapped value to be 767; any other value fails.
     */
    public static boolean isTiff(byte[] imageData) {
        ByteStream stream = new ByteStream(imageData);
        try {
            BinaryReader br = new BinaryReader(stream);
            br.readUInt16();
            br.readUInt16();
            br.readUInt16();
            br.readUInt16();
            br.readUInt16();
            int v = ShortSwap.swap(br.readUInt16());
            if (v == 273) {
                return true;
            }
            if (v == 17) {
                v = ShortSwap.swap(br.readUInt16());
                return v == 767;
            }
            return false;
        } finally {
            stream.dispose();
        }
    }

    /**
     * Accepts a 16-bit type of 0 or 1 only when it is followed by a 16-bit value of 9. It then
     * skips 2 + 4 + 2 + 4 = 12 bytes, so the final 16-bit value, which must be zero, sits at byte
     * offset 16.
     */
    public static boolean isWmfNonPlaceable(byte[] imageData) {
        ByteStream stream = new ByteStream(imageData);
        try {
            BinaryReader br = new BinaryReader(stream);
            short type = br.readInt16();
            if (type != 0 && type != 1) {
                return false;
            }

            if (br.readInt16() != 9) {
                return false;
            }
            // skip version, file size, object count and largest record size
            br.readInt16();
            br.readInt32();
            br.readInt16();
            br.readInt32();
            return br.readInt16() == 0;
        } finally {
            stream.dispose();
        }
    }

    /**
     * Requires a fixed 32-bit key followed by a 16-bit value of zero; the 65535 mask drops sign
     * extension from readInt16 before that comparison.
     */
    public static boolean isPlaceableWmf(byte[] imageData) {
        ByteStream stream = new ByteStream(imageData);
        try {
            BinaryReader br = new BinaryReader(stream);
            long key = br.readUInt32();
            if (key != 2596720087L) {
                return false;
            }

            int v = 65535 & br.readInt16();
            return v == 0;
        } finally {
            stream.dispose();
        }
    }

    /**
     * The first 32-bit value must be 1, and the 32-bit value at absolute byte offset 40 must equal
     * a fixed constant; the jump to 40 leaves the bytes in between unchecked.
     */
    public static boolean isEmf(byte[] imageData) {
        ByteStream stream = new ByteStream(imageData);
        try {
            BinaryReader br = new BinaryReader(stream);
            long v = br.readUInt32();
            if (v != 1L) {
                return false;
            }

            br.getBaseStream().setPosition(40L);
            v = br.readUInt32();
            return v == 1179469088L;
        } finally {
            stream.dispose();
        }
    }

    /**
     * Only codes 1 and 2 count as vector; getSizeByFormat routes them to the EMF and WMF readers
     * respectively.
     */
    public static boolean isVectorFormat(int fmt) {
        switch (fmt) {
            case 1:
            case 2:
                return true;
            default:
                return false;
        }
    }

    /**
     * Runs full detection, so a null or empty array gives code 0 and therefore false.
     */
    public static boolean isVectorImage(byte[] imageData) {
        return isVectorFormat(detectFormat(imageData));
    }

    /**
     * Returns 0 when the EMF probe fails. Otherwise it reads the second 32-bit value as an
     * absolute offset and jumps there. It then checks, in turn, a 32-bit value of 70, a fixed
     * 32-bit constant after skipping two int32 values, and a fixed 16-bit constant; any mismatch
     * yields 3. When all three match, the low bit of the next 16-bit value picks 5 when set and 4
     * when clear.
     */
    public static int detectExifKind(byte[] header) {
        if (isEmf(header)) {
            ByteStream stream = new ByteStream(header);
            try {
                BinaryReader br = new BinaryReader(stream);
                br.readUInt32();
                long offset = br.readUInt32();
                br.getBaseStream().setPosition(offset);
                if (br.readUInt32() != 70L) {
                    return 3;
                }

                br.readInt32();
                br.readInt32();
                if (br.readInt32() != 726027589) {
                    return 3;
                }

                if (br.readUInt16() != 16385) {
                    return 3;
                }

                int v = br.readUInt16();
                return (v & 1) == 1 ? 5 : 4;
            } finally {
                stream.dispose();
            }
        }
        return 0;
    }

    /**
     * The WMF probes take precedence, giving 1 for the non-placeable form and 2 for the placeable
     * one. Only after both fail does it fall back to detectExifKind, whose results 0, 3, 4 and 5
     * pass through unchanged.
     */
    public static int detectLegacyKind(byte[] header) {
        if (isWmfNonPlaceable(header)) {
            return 1;
        }
        if (isPlaceableWmf(header)) {
            return 2;
        }
        return detectExifKind(header);
    }

    /**
     * Rewinds so the probes see the header, then hands them the block that ByteArrays.readBytes
     * returns when asked for 512 bytes. The stream is left wherever that read stopped.
     */
    public static int detectKindFromStream(Stream2 stream) {
        stream.setPosition(0L);
        return detectLegacyKind(ByteArrays.readBytes(stream, 512));
    }

    /**
     * Prefixes a 14-byte file header to DIB bytes that begin at the reader's current position. The
     * DibHeader is read only to learn the palette size, and the stream is then rewound, so
     * pixelSize must cover the DIB header as well as the pixels. Those pixelSize bytes are copied
     * verbatim after the file header. The pixel-data offset is 54 plus the palette size, for
     * example 54 + 1024 = 1078 with a 1024-byte palette.
     */
    public static byte[] wrapAsBitmap(BinaryReader reader, int pixelSize) {
        final int dibStart = (int)reader.getBaseStream().getPosition();
        final DibHeader dib = new DibHeader();
        dib.read(reader);
        reader.getBaseStream().setPosition(dibStart);
        // Rejects, before any allocation, a pixelSize that is negative, larger than the bytes left
        // from dibStart, or too large for an array.
        checkLength(pixelSize, reader.getBaseStream().getLength() - dibStart);
        byte[] ms = new byte[14 + pixelSize];
        final ByteStream stream = new ByteStream(ms);
        try {
            final BinaryWriter bw = new BinaryWriter(stream);
            final BitmapFileHeader bmp = new BitmapFileHeader();
            bmp.fileSize = (long) (14 + pixelSize) & 0xFFFFFFFFL;
            bmp.pixelDataOffset = (long) (54 + dib.getPaletteSize()) & 0xFFFFFFFFL;
            bmp.write(bw);
            bw.flush();
            reader.read(ms, 14, pixelSize);
            return ms;
        } finally {
            stream.dispose();
        }
    }

    /**
     * Builds a bitmap file whose DIB header is written out again rather than copied. The order is:
     * file header, the DibHeader, paletteSize raw bytes read just after it, then pixelSize bytes
     * taken from dibStart + headerSize. Offsets assume a 40-byte DIB header; with a 1024-byte
     * palette and 3000 pixel bytes the buffer is 14 + 1064 + 3000 = 4078 bytes, and pixel data
     * starts at 1078.
     */
    public static byte[] wrapDibWithHeader(BinaryReader reader, int headerSize, int pixelSize) {
        long dibStart = reader.getBaseStream().getPosition();
        DibHeader dib = new DibHeader();
        dib.read(reader);
        int paletteSize = dib.getPaletteSize();
        // The palette length is checked against the bytes remaining after the DIB header before
        // the palette is read.
        checkLength(paletteSize, reader.getBaseStream().getLength() - reader.getBaseStream().getPosition());
        int totalDibHeaderSize = 40 + paletteSize;
        byte[] rawHeader = reader.readBytes(paletteSize);
        // Jumps headerSize bytes past dibStart, which can differ from the 40 + palette bytes just
        // consumed.
        reader.getBaseStream().setPosition(dibStart + headerSize);
        checkLength(pixelSize, reader.getBaseStream().getLength() - (dibStart + headerSize));
        // The sum is done in long, so the int total cannot overflow before the comparison; an
        // oversized total is rejected instead of producing a negative array size.
        if ((long) 14 + totalDibHeaderSize + pixelSize > Integer.MAX_VALUE - 8) {
            throw new ArgumentException("Invalid image data length.");
        }
        byte[] ms = new byte[14 + totalDibHeaderSize + pixelSize];
        ByteStream stream = new ByteStream(ms);
        try {
            BinaryWriter bw = new BinaryWriter(stream);
            BitmapFileHeader bmp = new BitmapFileHeader();
            bmp.fileSize = (long) (14 + totalDibHeaderSize + pixelSize) & 0xFFFFFFFFL;
            bmp.pixelDataOffset = (long) (14 + totalDibHeaderSize) & 0xFFFFFFFFL;
            bmp.write(bw);
            dib.write(bw);
            bw.write(rawHeader);
            bw.flush();
            reader.read(ms, 14 + totalDibHeaderSize, pixelSize);
            return ms;
        } finally {
            stream.dispose();
        }
    }

    /**
     * Skips the 14-byte file header and reads the DIB header. Height is taken as an absolute value
     * because the stored height can be negative, and pixels-per-meter resolution is converted to
     * dpi.
     */
    public static ImageSize readBmpSize(byte[] imageData) {
        ByteStream stream = new ByteStream(imageData);
        try {
            stream.setPosition(14);
            BinaryReader br = new BinaryReader(stream);
            DibHeader info = new DibHeader();
            info.read(br);
            return ImageSize.create(info.width, MathHelper.abs(info.height), pixelsPerMeterToDpi(info.xPixelsPerMeter), pixelsPerMeterToDpi(info.yPixelsPerMeter));
        } finally {
            stream.dispose();
        }
    }

    /**
     * Width and height are the two 16-bit values at byte offset 6, read in that order. No
     * resolution is read, so both resolutions come back as 0.
     */
    public static ImageSize readGifSize(byte[] imageData) {
        ByteStream stream = new ByteStream(imageData);
        try {
            stream.setPosition(6);
            BinaryReader br = new BinaryReader(stream);
            return ImageSize.create(br.readUInt16(), br.readUInt16(), 0.0D, 0.0D);
        } finally {
            stream.dispose();
        }
    }

    /**
     * Walks chunks from byte offset 8, reading each as a big-endian length followed by a 4-byte
     * type. IHDR supplies width and height, pHYs supplies resolution and ends the walk, IEND also
     * ends it, and every other chunk is skipped. Values that are never found stay 0.
     */
    public static ImageSize readPngSize(byte[] imageData) {
        ByteStream stream = new ByteStream(imageData);
        try {
            BigEndianReader png = new BigEndianReader(stream);
            stream.setPosition(8);
            int imageWidth = 0;
            int imageHeight = 0;
            double horizontalResolution = 0.0;
            double verticalResolution = 0.0;
            boolean done = false;
            while (!done && stream.getPosition() < stream.getLength()) {
                long length = (long) png.readUInt32();
                String type = StringHelper.fromBytes(png.readBytes(4));
                switch (chunkTypes.indexOf(type)) {
                    case 11: {
                        imageWidth = png.readInt32();
                        imageHeight = png.readInt32();
                        // Steps back over the 8 bytes just read, so the common skip below,
                        // measured from the start of the chunk data, lands on the next chunk.
                        stream.seek(-8L, 1);
                        break;
                    }
                    case 12: {
                        int xPixelsPerUnit = (int) png.readUInt32();
                        int yPixelsPerUnit = (int) png.readUInt32();
                        // Resolution is converted only when the unit byte is 1, which in PNG means
                        // per meter; any other unit leaves resolution at 0. For example, 3780
                        // pixels per meter becomes about 96.01 dpi.
                        if (((short) (png.readByte() & 0xFF)) == 1) {
                            horizontalResolution = pixelsPerMeterToDpi(xPixelsPerUnit);
                            verticalResolution = pixelsPerMeterToDpi(yPixelsPerUnit);
                        }
                        done = true;
                        break;
                    }
                    case 13:
                        done = true;
                        break;
                }
                // Adds 4 to the data length to step over the trailing CRC as well; for an IHDR of
                // length 13 the skip is 17 bytes.
                length += 4L;
                stream.seek(length, 1);
            }
            return ImageSize.create(imageWidth, imageHeight, horizontalResolution, verticalResolution);
        } finally {
            stream.dispose();
        }
    }

    /**
     * Discards the first two bytes, then walks marker segments until a frame marker. JFIF and Exif
     * segments may set the resolution in the order they appear, so a later one replaces an earlier
     * one; if neither sets it, it stays empty.
     */
    public static ImageSize readJpegSize(byte[] imageData) {
        ByteStream stream = new ByteStream(imageData);
        try {
            BigEndianReader jpeg = new BigEndianReader(stream);
            jpeg.readUInt16();
            int szBlock = jpeg.readUInt16();
            PointF2 dpi = PointF2.empty.copy();
            // The one-element array lets a handler replace the point; after each call its content
            // is copied back into dpi.
            final PointF2[] resolution = new PointF2[] { dpi };
            // walk segments until a start-of-frame marker (0xFFC4 and 0xFFCC are not frames)
            while ((szBlock & 0xFFF0) != 0xFFC0 || szBlock == 0xFFC4 || szBlock == 0xFFCC) {
                resolution[0] = dpi;
                final boolean isSegmentHandled = handleJpegSegment(szBlock, jpeg, resolution);
                resolution[0].copyTo(dpi);
                if (!isSegmentHandled) {
                    // Unhandled segments are skipped by their length field, which counts its own
                    // two bytes, so 2 is subtracted; a length of 16 skips 14 bytes.
                    stream.seek(jpeg.readUInt16() - 2L, 1);
                }
                szBlock = jpeg.readUInt16();
            }
            // Skips the frame segment's 2-byte length and 1-byte precision; the next two 16-bit
            // values are height and then width.
            stream.seek(3L, 1);
            int height = jpeg.readUInt16();
            int width = jpeg.readUInt16();
            return ImageSize.create(width, height, dpi.getX(), dpi.getY());
        } finally {
            stream.dispose();
        }
    }

    /**
     * Returns true only for the two markers whose parsers consume the whole segment themselves;
     * false tells the caller to skip the segment by its length.
     */
    private static boolean handleJpegSegment(int szBlock, BigEndianReader r, PointF2[] resolution) {
        if (szBlock == 0xFFE0) {
            parseJfifSegment(r, resolution);
            return true;
        } else if (szBlock == 0xFFE1) {
            parseExifSegment(r, resolution);
            return true;
        }
        return false;
    }

    /**
     * Reads the segment length, skips 7 bytes, then reads a unit byte and two 16-bit densities.
     * Unit 1 keeps the densities as they are, unit 2 multiplies them by 2.54 (118 becomes 299.72),
     * and any other unit leaves the resolution unchanged.
     */
    private static void parseJfifSegment(BigEndianReader r, PointF2[] resolution) {
        int offsetEnd = r.readUInt16();
        r.getBaseStream().seek(7L, 1);
        short units = (short) (r.readByte() & 0xFF);
        int x = r.readUInt16();
        int y = r.readUInt16();

        switch (units) {
            case 1:
                resolution[0] = new PointF2(x, y);
                break;
            case 2:
                resolution[0] = new PointF2((float) (x * 2.54), (float) (y * 2.54));
                break;
        }
        // 2 + 7 + 1 + 2 + 2 = 14 bytes have been read since the length field began, so this seek
        // lands just past the segment; a length of 16 skips 2 more bytes.
        r.getBaseStream().seek((long) offsetEnd - 14L, 1);
    }

    /**
     * Records where the length field starts and always ends at that position plus the length, so
     * the marker walk resumes correctly however far ExifReader reads. Resolution is replaced only
     * when the tag starts with "Exif" and both values are positive.
     */
    private static void parseExifSegment(BigEndianReader r, PointF2[] resolution) {
        long startPos = r.getBaseStream().getPosition();
        int dataSize = r.readUInt16();
        String tag = StringHelper.fromBytes(r.readBytes(6));
        if (StringHelper.startsWith(tag, "Exif")) {
            ExifReader exif = new ExifReader(r);
            if (exif.getHorizontalResolution() > 0 && exif.getVerticalResolution() > 0) {
                resolution[0] = new PointF2((float) exif.getHorizontalResolution(), (float) exif.getVerticalResolution());
            }
        }
        r.getBaseStream().setPosition(startPos + dataSize);
    }

    public static ImageSize readExifSize(byte[] imageData) {
        ExifReader exif = new ExifReader(imageData);
        return ImageSize.create(exif.getWidth(), exif.getHeight(), exif.getHorizontalResolution(), exif.getVerticalResolution());
    }

    /**
     * Non-placeable data goes straight to WmfHeaderReader. Placeable data uses the placeable
     * header's bounds, truncated from float to int, and its single resolution for both axes. It
     * falls back to WmfHeaderReader only when width and height are both non-positive. Data
     * matching neither probe throws ArgumentException.
     */
    public static ImageSize readWmfSize(byte[] imageData) {
        if (isWmfNonPlaceable(imageData)) {
            return readWmfFallback(imageData);
        } else if (isPlaceableWmf(imageData)) {
            ByteStream stream = new ByteStream(imageData);
            try {
                BinaryReader reader = new BinaryReader(stream);
                PlaceableWmfReader wmf = new PlaceableWmfReader();
                wmf.read(reader);
                RectangleF r = wmf.getBounds();
                ImageSize size = ImageSize.fromRectangle((int) r.getX(), (int) r.getY(), (int) r.getWidth(), (int) r.getHeight(), wmf.getResolution(), wmf.getResolution());
                if (size.getWidth() > 0 || size.getHeight() > 0) {
                    return size;
                }
                return readWmfFallback(imageData);
            } finally {
                stream.dispose();
            }
        } else {
            throw new ArgumentException("Unexpected image type.");
        }
    }

    private static ImageSize readWmfFallback(byte[] imageData) {
        WmfHeaderReader wmf = new WmfHeaderReader(imageData);
        return ImageSize.create((int) wmf.getSize().getWidth(), (int) wmf.getSize().getHeight(), wmf.getHorizontalResolution(), wmf.getVerticalResolution());
    }

    /**
     * Bounds and both resolutions come from EmfHeaderReader, reading from the start of the array.
     */
    public static ImageSize readEmfSize(byte[] imageData) {
        ByteStream stream = new ByteStream(imageData);
        try {
            BinaryReader reader = new BinaryReader(stream);
            EmfHeaderReader emf = new EmfHeaderReader();
            emf.read(reader);
            Rectangle2 frame = emf.getBounds();
            return ImageSize.fromRectangle(frame.getX(), frame.getY(), frame.getWidth(), frame.getHeight(), emf.getHorizontalResolution(), emf.getVerticalResolution());
        } finally {
            stream.dispose();
        }
    }

    /**
     * Skips the first 16-bit value, then reads four byte-swapped 16-bit edges in the order top,
     * left, bottom, right. The extents passed on are right - left and bottom - top after
     * Precision.convert; for left 0 and right 640 the difference is 640.
     */
    public static ImageSize readAldusSize(byte[] imageData) {
        ByteStream stream = new ByteStream(imageData);
        try {
            BinaryReader reader = new BinaryReader(stream);
            reader.readUInt16();

            int top = ShortSwap.swap(reader.readUInt16());
            int left = ShortSwap.swap(reader.readUInt16());
            int bottom = ShortSwap.swap(reader.readUInt16());
            int right = ShortSwap.swap(reader.readUInt16());

            return ImageSize.fromEdges(left, top, right, bottom, Precision.convert(right - left), Precision.convert(bottom - top));

        } finally {
            stream.dispose();
        }
    }

    public static DrawingItemWrapper wrapDrawingItem(DrawingItem item) {
        return DrawingItemWrapper.wrap(item);
    }

    /**
     * A byte count passes only if it is non-negative, no more than available, and no more than
     * Integer.MAX_VALUE - 64; otherwise ArgumentException is thrown.
     */
    private static void checkLength(long length, long available) {
        if (length < 0 || length > available || length > Integer.MAX_VALUE - 64) {
            throw new ArgumentException("Invalid image data length.");
        }
    }

    /**
     * Divides by the number of inches in a meter, so 3780 pixels per meter gives about 96.01 dpi
     * and 0 gives 0.
     */
    static double pixelsPerMeterToDpi(int pixelsPerMeter) {
        return (double) pixelsPerMeter / 39.37007874015748;
    }

    /**
     * Uses the same probe order and codes as detectFormat. Each stream probe resets the position
     * to 0 itself, so no probe depends on where the previous one stopped. Only RuntimeException is
     * caught here, and the stream is left wherever the last probe stopped.
     */
    public static int detectFormatFromStream(Stream2 stream) {
        if (stream == null || stream.getLength() == 0)
            return 0;
        try {
            if (isWmfNonPlaceableStream(stream))
                return 2;
            if (isPlaceableWmfStream(stream))
                return 2;
            if (isEmfStream(stream))
                return 1;
            if (isJpegStream(stream))
                return 4;
            if (isPngStream(stream))
                return 5;
            if (isBmpStream(stream))
                return 6;
            if (isTiffStream(stream))
                return 3;
            if (isGifStream(stream))
                return 7;
            if (isExifStream(stream))
                return 8;
            return 0;
        } catch (RuntimeException e) {
            // an unrecognisable or truncated stream is simply reported as "no format".
            return 0;
        }
    }

    /**
     * Rewinds, sizes the array from the stream length cast to int, and fills it with a single read
     * call for the full length.
     */
    public static byte[] readAllBytes(Stream2 stream) {
        stream.setPosition(0L);
        byte[] bytes = new byte[(int) stream.getLength()];
        stream.read(bytes, 0, bytes.length);
        return bytes;
    }

    public static ImageSize getImageSize(Stream2 stream) {
        // Detection moves the stream, and the per-format readers below do not all rewind, so the
        // stream is placed back at the start before they run.
        stream.setPosition(0L);
        int format = detectFormatFromStream(stream);
        stream.setPosition(0L);
        return getSizeByFormat(stream, format);
    }

    /**
     * Uses the same codes and the same 100 by 100, 96 dpi default as the array version. The Aldus
     * reader starts at the current position, so callers other than getImageSize must put the
     * stream at 0 first.
     */
    public static ImageSize getSizeByFormat(Stream2 stream, int format) {
        switch (format) {
            case 2:
                return readWmfSizeFromStream(stream);
            case 6:
                return readBmpSizeFromStream(stream);
            case 5:
                return readPngSizeFromStream(stream);
            case 4:
                return readJpegSizeFromStream(stream);
            case 7:
                return readGifSizeFromStream(stream);
            case 3:
                return readAldusSizeFromStream(stream);
            case 8:
                return readExifSizeFromStream(stream);
            case 1:
                return readEmfSizeFromStream(stream);
            default:
                return ImageSize.create(100, 100, 96.0, 96.0);
        }
    }

    public static boolean isExifStream(Stream2 stream) {
        stream.setPosition(0L);
        return ExifReader.isExifStream(stream);
    }

    /**
     * Rewinds, then applies the same test as isJpeg; the masks keep the value within 16 bits.
     */
    public static boolean isJpegStream(Stream2 stream) {
        stream.setPosition(0L);
        BinaryReader br = new BinaryReader(stream);
        int hdrPart1 = 65535 & (65535 & br.readUInt16());
        return ((long) hdrPart1 & (long) -1) == (long) 55551;
    }

    /**
     * Rewinds, then requires the same two 32-bit constants as isPng.
     */
    public static boolean isPngStream(Stream2 stream) {
        stream.setPosition(0L);
        BinaryReader br = new BinaryReader(stream);
        long hdrPart1 = br.readUInt32();
        if ((hdrPart1 & 0xffffffffL) != 1196314761L) {
            return false;
        }

        long hdrPart2 = br.readUInt32();
        return (hdrPart2 & 0xffffffffL) == 169478669L;
    }

    /**
     * Rewinds, then applies the same signature, offset, header-size, plane and bit-count checks as
     * isBmp, with explicit unsigned masking.
     */
    public static boolean isBmpStream(Stream2 stream) {
        stream.setPosition(0L);
        BinaryReader br = new BinaryReader(stream);
        int hdrPart1 = 65535 & (65535 & br.readUInt16());
        if (((long) hdrPart1 & (long) -1) != (long) 19778) {
            return false;
        }

        long fileLength = br.readUInt32();
        br.readUInt32();
        long hdrPartOfEnd = br.readUInt32();
        if ((fileLength & 0xffffffffL) != 0L
                && (hdrPartOfEnd & 0xffffffffL) > (fileLength & 0xffffffffL)) {
            return false;
        }

        long infoHeaderSize = br.readUInt32();
        boolean useOs2 = infoHeaderSize == 12L;
        if (!useOs2 && (infoHeaderSize & 0xffffffffL) < 16L) {
            return false;
        }

        // skip width and height
        if (useOs2) {
            br.readUInt32();
        } else {
            br.readInt32();
            br.readInt32();
        }

        int planes = 65535 & (65535 & br.readUInt16());
        if (((long) planes & (long) -1) != (long) 1) {
            return false;
        }

        int bitCount = 65535 & br.readUInt16();
        return ((long) bitCount & (long) -1) == 1 || ((long) bitCount & (long) -1) == 4
                || ((long) bitCount & (long) -1) == 8 || ((long) bitCount & (long) -1) == 16
                || ((long) bitCount & (long) -1) == 24 || ((long) bitCount & (long) -1) == 32;
    }

    /**
     * Rewinds, then compares the low 24 bits of the first 32-bit value, as isGif does.
     */
    public static boolean isGifStream(Stream2 stream) {
        stream.setPosition(0L);
        BinaryReader br = new BinaryReader(stream);
        int hdrPart1 = br.readInt32();
        return (hdrPart1 & 16777215) == 4606279;
    }

    /**
     * Rewinds, then performs isTiff's skip-and-swap test, masking each swapped value to 16 bits.
     */
    public static boolean isTiffStream(Stream2 stream) {
        stream.setPosition(0L);
        BinaryReader br = new BinaryReader(stream);
        br.readUInt16();
        br.readUInt16();
        br.readUInt16();
        br.readUInt16();
        br.readUInt16();
        int v = 65535 & ShortSwap.swap(br.readUInt16());
        if (v == 273) {
            return true;
        }
        if (v == 17) {
            v = 65535 & ShortSwap.swap(br.readUInt16());
            return v == 767;
        }
        return false;
    }

    /**
     * Rewinds, then performs the same field checks as isWmfNonPlaceable.
     */
    public static boolean isWmfNonPlaceableStream(Stream2 stream) {
        stream.setPosition(0L);
        BinaryReader br = new BinaryReader(stream);
        short type = br.readInt16();
        if (type != 0 && type != 1) {
            return false;
        }

        if (br.readInt16() != 9) {
            return false;
        }
        // skip version, file size, object count and largest record size
        br.readInt16();
        br.readInt32();
        br.readInt16();
        br.readInt32();
        return br.readInt16() == 0;
    }

    /**
     * Rewinds, then checks the key and the zero 16-bit value, as isPlaceableWmf does.
     */
    public static boolean isPlaceableWmfStream(Stream2 stream) {
        stream.setPosition(0L);
        BinaryReader br = new BinaryReader(stream);
        long key = br.readUInt32();
        if ((key & 0xffffffffL) != 2596720087L) {
            return false;
        }

        int v = 65535 & br.readInt16();
        return v == 0;
    }

    /**
     * Rewinds, then checks the value 1 at offset 0 and the constant at offset 40.
     */
    public static boolean isEmfStream(Stream2 stream) {
        stream.setPosition(0L);
        BinaryReader br = new BinaryReader(stream);
        long v = br.readUInt32();
        if ((v & 0xffffffffL) != 1L) {
            return false;
        }

        br.getBaseStream().setPosition(40L);
        v = br.readUInt32();
        return (v & 0xffffffffL) == 1179469088L;
    }

    public static ImageSize readBmpSizeFromStream(Stream2 stream) {
        stream.setPosition(0L);
        // This absolute jump to the DIB header makes the rewind above it redundant.
        stream.setPosition(14L);
        BinaryReader br = new BinaryReader(stream);
        DibHeader info = new DibHeader();
        info.read(br);
        return ImageSize.create(info.width, MathHelper.abs(info.height), pixelsPerMeterToDpi(info.xPixelsPerMeter),
                pixelsPerMeterToDpi(info.yPixelsPerMeter));
    }

    /**
     * Seeks to absolute offset 6, so it works from any current position; both extents are masked
     * to 16 bits.
     */
    public static ImageSize readGifSizeFromStream(Stream2 stream) {
        stream.setPosition(6L);
        BinaryReader br = new BinaryReader(stream);
        return ImageSize.create(br.readUInt16() & 0xFFFF, br.readUInt16() & 0xFFFF, 0.0D, 0.0D);
    }

    /**
     * Runs the same chunk walk as readPngSize, moving to offset 8 itself; the skip length is
     * masked to 32 bits.
     */
    public static ImageSize readPngSizeFromStream(Stream2 stream) {
        BigEndianReader png = new BigEndianReader(stream);
        stream.setPosition(8L);
        int imageWidth = 0;
        int imageHeight = 0;
        double horizontalResolution = 0.0;
        double verticalResolution = 0.0;
        boolean done = false;
        while (!done && stream.getPosition() < stream.getLength()) {
            long length = (long) png.readUInt32();
            String type = StringHelper.fromBytes(png.readBytes(4));
            switch (chunkTypes.indexOf(type)) {
                case 11: {
                    imageWidth = png.readInt32();
                    imageHeight = png.readInt32();
                    stream.seek(-8L, 1);
                    break;
                }
                case 12: {
                    int xPixelsPerUnit = (int) png.readUInt32();
                    int yPixelsPerUnit = (int) png.readUInt32();
                    if (((short) (png.readByte() & 0xFF)) == 1) {
                        horizontalResolution = pixelsPerMeterToDpi(xPixelsPerUnit);
                        verticalResolution = pixelsPerMeterToDpi(yPixelsPerUnit);
                    }
                    done = true;
                    break;
                }
                case 13:
                    done = true;
                    break;
            }
            length += 4L;
            stream.seek(length & 0xFFFFFFFFL, 1);
        }
        return ImageSize.create(imageWidth, imageHeight, horizontalResolution, verticalResolution);
    }

    /**
     * Runs the same segment walk as readJpegSize, masking every 16-bit read.
     */
    public static ImageSize readJpegSizeFromStream(Stream2 stream) {
        stream.setPosition(0L);
        BigEndianReader jpeg = new BigEndianReader(stream);
        jpeg.readUInt16();
        int szBlock = jpeg.readUInt16();
        PointF2 dpi = PointF2.empty.copy();
        final PointF2[] resolution = new PointF2[] { dpi };
        // walk segments until a start-of-frame marker (0xFFC4 and 0xFFCC are not frames)
        while ((szBlock & 0xFFFF & 0xFFF0) != 0xFFC0 || (szBlock & 0xFFFF) == 0xFFC4
                || (szBlock & 0xFFFF) == 0xFFCC) {
            resolution[0] = dpi;
            final boolean isSegmentHandled = handleJpegSegment(szBlock, jpeg, resolution);
            resolution[0].copyTo(dpi);
            if (!isSegmentHandled) {
                stream.seek((jpeg.readUInt16() & 0xFFFFL) - 2L, 1);
            }
            szBlock = jpeg.readUInt16();
        }
        stream.seek(3L, 1);
        int height = jpeg.readUInt16() & 0xFFFF;
        int width = jpeg.readUInt16() & 0xFFFF;
        return ImageSize.create(width, height, dpi.getX(), dpi.getY());
    }

    /**
     * Rewinds and hands ExifReader a BigEndianReader over the stream.
     */
    public static ImageSize readExifSizeFromStream(Stream2 stream) {
        stream.setPosition(0L);
        BigEndianReader reader = new BigEndianReader(stream);
        ExifReader exif = new ExifReader(reader);
        return ImageSize.create(exif.getWidth(), exif.getHeight(), exif.getHorizontalResolution(), exif.getVerticalResolution());
    }

    /**
     * The probes each rewind, and the placeable path rewinds again before reading. Float bounds go
     * through ObjectConverter.floatToInt here instead of a cast, and the fallback condition is the
     * same as in readWmfSize.
     */
    public static ImageSize readWmfSizeFromStream(Stream2 stream) {
        if (isWmfNonPlaceableStream(stream)) {
            return readWmfFallbackFromStream(stream);
        } else if (isPlaceableWmfStream(stream)) {
            stream.setPosition(0L);
            BinaryReader reader = new BinaryReader(stream);
            PlaceableWmfReader wmf = new PlaceableWmfReader();
            wmf.read(reader);
            RectangleF r = wmf.getBounds();
            ImageSize size = ImageSize.fromRectangle(ObjectConverter.floatToInt(r.getX()), ObjectConverter.floatToInt(r.getY()),
                    ObjectConverter.floatToInt(r.getWidth()), ObjectConverter.floatToInt(r.getHeight()), wmf.getResolution(), wmf.getResolution());
            if (size.getWidth() > 0 || size.getHeight() > 0) {
                return size;
            }
            return readWmfFallbackFromStream(stream);
        } else {
            throw new ArgumentException("Unexpected image type.");
        }
    }

    /**
     * Rewinds, because the probes have moved the stream before this call.
     */
    private static ImageSize readWmfFallbackFromStream(Stream2 stream) {
        stream.setPosition(0L);
        WmfHeaderReader wmf = new WmfHeaderReader(stream);
        return ImageSize.create(ObjectConverter.floatToInt(wmf.getSize().getWidth()), ObjectConverter.floatToInt(wmf.getSize().getHeight()),
                wmf.getHorizontalResolution(), wmf.getVerticalResolution());
    }

    /**
     * Rewinds, then copies the header bounds before taking the frame values from them.
     */
    public static ImageSize readEmfSizeFromStream(Stream2 stream) {
        stream.setPosition(0L);
        BinaryReader reader = new BinaryReader(stream);
        EmfHeaderReader emf = new EmfHeaderReader();
        emf.read(reader);
        Rectangle2 frame = emf.getBounds().copy();
        return ImageSize.fromRectangle(frame.getX(), frame.getY(), frame.getWidth(), frame.getHeight(), emf.getHorizontalResolution(), emf.getVerticalResolution());
    }

    /**
     * Reads from the stream's current position with no rewind; getImageSize(Stream2) positions the
     * stream at 0 beforehand. Each swapped edge is masked to 16 bits.
     */
    public static ImageSize readAldusSizeFromStream(Stream2 stream) {
        BinaryReader reader = new BinaryReader(stream);
        reader.readUInt16();

        int top = 65535 & ShortSwap.swap(reader.readUInt16());
        int left = 65535 & ShortSwap.swap(reader.readUInt16());
        int bottom = 65535 & ShortSwap.swap(reader.readUInt16());
        int right = 65535 & ShortSwap.swap(reader.readUInt16());

        return ImageSize.fromEdges(left, top, right, bottom, Precision.convert(right - left), Precision.convert(bottom - top));
    }

}
