/*
 * Identifies image formats from the leading bytes of a byte array, reads each format's width,
 * height and resolution from its header into an ImageFrameBounds, and builds new byte images: BMP
 * files from DIB data, WMF wrappers around bitmaps, and rasterized copies at a chosen DPI.
 * detectFormat runs the signature tests in a fixed order and returns a type code; getInfoByType
 * uses that code to pick a per-format header reader, and formatName and formatFromExtension
 * convert between codes and names. Every sniffer and reader wraps its input in a MemoryStream2 and
 * disposes it in a finally block, so nothing is shared between calls. The class holds no mutable
 * state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BitUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DataDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.Marker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.formats.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DefaultStorage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafiles.DeviceMapping;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafiles.PlaceableHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.streams.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.streams.MemoryStream2;

/**
 * Detects image formats from their signatures, reads sizes and resolutions
 * from their headers, and builds bitmap and metafile wrappers.
 */
public final class ImageDecoder {
    /**
     * Inches in one metre (1 / 0.0254), used by toMeters and toInches to convert between per-metre
     * and per-inch densities.
     */
    private static final double inchesPerMeter = 39.37007874015748;
    public static final float DEFAULT_DPI = 96f;
    public static final int targetDpi = 300;

    /**
     * The position of each token is part of the contract. formatFromExtension maps indexes 0 to 10
     * to type codes, and readPngInfo switches on indexes 11 to 13 for chunk tags, so inserting or
     * reordering entries changes both switches.
     */
    private static final KeywordTable knownTokens = new KeywordTable("bmp",
            "emf",
            "jpg",
            "jpeg",
            "png",
            "wmf",
            "pict",
            "pct",
            "gif",
            "tif",
            "tiff",
            "IHDR",
            "pHYs",
            "IEND");

    /**
     * Sniffs the magic signature of the supplied bytes and returns the
     * matching image type code, or 0 when nothing matches.
     */
    @Marker
    public static int detectFormat(byte[] data) {
        // A null or empty array is reported as unknown (0) before any reader is created.
        if (data == null || data.length == 0) {
            return 0;
        }

        try {
            // The order sets the priority when several tests could match, and both WMF layouts map
            // to code 2. These codes differ from the ones returned by detectMetafileType.
            if (ImageDecoder.isWmf(data)) return 2;
            if (ImageDecoder.isWmfPlaceable(data)) return 2;
            if (ImageDecoder.isEmf(data)) return 1;
            if (ImageDecoder.isJpeg(data)) return 4;
            if (ImageDecoder.isPng(data)) return 5;
            if (ImageDecoder.isBmp(data)) return 6;
            if (ImageDecoder.isPict(data)) return 3;
            if (ImageDecoder.isGif(data)) return 7;
            if (ImageDecoder.isTiff(data)) return 8;
            return 0;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * The inverse of the codes returned by detectFormat. Code 0 (unknown) or any other value
     * throws instead of returning a name.
     */
    public static String formatName(int typeCode) {
        switch (typeCode) {
            case 1:
                return "emf";
            case 2:
                return "wmf";
            case 3:
                return "pict";
            case 4:
                return "jpeg";
            case 5:
                return "png";
            case 6:
                return "bmp";
            case 7:
                return "gif";
            case 8:
                return "tif";
            default:
                throw new InvalidOperationException("Cannot convert image type to string.");
        }
    }

    public static int formatFromExtension(String path) {
        String ext = DefaultStorage.getExtension(path);
        // No extension, or an empty one, counts as unknown.
        if (!DataDecoder.isNotEmpty(ext)) {
            return 0;
        }

        // The first character of the extension is dropped before lowering the case and looking it
        // up. Both jpg and jpeg give 4, pict and pct give 3, and tif and tiff give 8; anything not
        // in the table gives -1 and falls to 0.
        int token = knownTokens.indexOf(StringHelper.toLowerCurrent(StringHelper.substringFrom(ext, 1)));
        switch (token) {
            case 0:
                return 6;
            case 1:
                return 1;
            case 2:
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 2;
            case 6:
            case 7:
                return 3;
            case 8:
                return 7;
            case 9:
            case 10:
                return 8;
            default:
                return 0;
        }
    }

    /** Image dimensions and resolution extracted from the file header. */
    public static ImageFrameBounds getInfo(byte[] data) {
        // Sniffs the type first, so an unrecognised array takes the default branch of
        // getInfoByType.
        return getInfoByType(data, detectFormat(data));
    }

    @Marker
    public static ImageFrameBounds getInfoByType(byte[] data, int typeCode) {
        switch (typeCode) {
            case 1:
                return readEmfInfo(data);
            case 2:
                return readWmfInfo(data);
            case 3:
                return readPictInfo(data);
            case 4:
                return readJpegInfo(data);
            case 5:
                return readPngInfo(data);
            case 6:
                return readBmpInfo(data);
            case 7:
                return readGifInfo(data);
            case 8:
                return readTiffInfo(data);
            default:
                // Unknown codes still produce a result: a 100 x 100 frame at 96 DPI on both axes,
                // instead of throwing.
                return ImageFrameBounds.create(100, 100, 96d, 96d);
        }
    }

    public static boolean isTiff(byte[] data) {
        return TiffReader.isTiff(data);
    }

    public static boolean isJpeg(byte[] data) {
        MemoryStream2 ms = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(ms);
            // The JPEG start-of-image bytes FF D8, read as a little-endian value, compare equal to
            // 0xD8FF.
            return (reader.readUnsignedInt() & 0xFFFFFFFFL) == 0xD8FFL;
        } finally {
            ms.dispose();
        }
    }

    /** PNG sniffs the file signature: 89 50 4E 47 0D 0A 1A 0A. */
    public static boolean isPng(byte[] data) {
        MemoryStream2 ms = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(ms);
            // The existing signature comment read as two little-endian four-byte values: bytes 89
            // 50 4E 47 give 0x474E5089, and 0D 0A 1A 0A give 0x0A1A0A0D.
            if (reader.readLong() != 0x474E5089L) return false;
            return reader.readLong() == 0xA1A0A0DL;
        } finally {
            ms.dispose();
        }
    }

    /** Verifies the BITMAPFILEHEADER and DIB header fields. */
    public static boolean isBmp(byte[] data) {
        MemoryStream2 ms = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(ms);
            // The first two bytes must be "BM". The file size, reserved field and data offset
            // follow.
            if ((reader.readUnsignedInt() & 0xFFFFFFFFL) != 0x4D42L) return false;
            long fileSize = reader.readLong();
            reader.readLong(); // reserved
            long dataOffset = reader.readLong();
            // A zero file size skips the offset check; otherwise the pixel data cannot start
            // beyond the declared file end.
            if (fileSize != 0L && dataOffset > fileSize) return false;
            long dibSize = reader.readLong();
            // A 12-byte header is the core layout. Any other size below 16 is rejected.
            boolean isCore = dibSize == 12L;
            if (!isCore && dibSize < 16L) return false;
            // The core layout's width and height are consumed with one readLong, and larger
            // headers with two readInt calls, so the planes field is read next in both layouts.
            if (isCore)
                reader.readLong();
            else {
                reader.readInt();
                reader.readInt();
            }
            // planes: must be 1
            if ((reader.readUnsignedInt() & 0xFFFFFFFFL) != 1L) return false;
            // bit count
            long bits = reader.readUnsignedInt() & 0xFFFFFFFFL;
            // Only the standard bit depths are accepted; anything else, including 0 or 2, rejects
            // the data.
            return bits == 1L || bits == 4L || bits == 8L || bits == 16L || bits == 24L || bits == 32L;
        } finally {
            ms.dispose();
        }
    }

    public static boolean isGif(byte[] data) {
        MemoryStream2 ms = new MemoryStream2(data);
        try {
            // Only the low three bytes are compared, so the version characters after "GIF" (87a or
            // 89a) do not matter.
            return (new BinaryReader(ms).readInt() & 0xFFFFFF) == 0x464947L; // "GIF"
        } finally {
            ms.dispose();
        }
    }

    public static boolean isPict(byte[] data) {
        MemoryStream2 ms = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(ms);
            // picture size and frame rectangle
            reader.readUnsignedInt();
            reader.readUnsignedInt();
            reader.readUnsignedInt();
            reader.readUnsignedInt();
            reader.readUnsignedInt();
            // PICT fields are big-endian, so each value is byte-swapped before comparison. 0x111
            // is accepted on its own; 0x11 must be followed by 0x2FF.
            int kind = BitUtils.swapBytes16(reader.readUnsignedInt()); // version opcode
            if (kind == 0x111) return true;
            if (kind != 0x11) return false;
            int version = BitUtils.swapBytes16(reader.readUnsignedInt());
            return version == 0x2FF;
        } finally {
            ms.dispose();
        }
    }

    public static boolean isDibHeader(byte[] data) {
        MemoryStream2 ms = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(ms);
            // Only the first field is checked: it must equal 40, with no file header in front.
            return (reader.readUnsignedInt() & 0xFFFFFFFFL) == 40L; // DIB_SIZE_HEADER
        } finally {
            ms.dispose();
        }
    }

    public static boolean isWmf(byte[] data) {
        MemoryStream2 ms = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(ms);
            short signature = reader.readShort(); // type
            // The first field may only be 0 or 1, and the header size must be 9 words. The fields
            // after that are skipped, except the final one, which must be 0.
            if (signature != 0 && signature != 1) return false;
            if (reader.readShort() != 9L) return false; // header size in words
            reader.readShort(); // version
            reader.readInt(); // total size
            reader.readShort(); // number of objects
            reader.readInt(); // largest record
            return reader.readShort() == 0; // number of members
        } finally {
            ms.dispose();
        }
    }

    public static boolean isWmfPlaceable(byte[] data) {
        MemoryStream2 ms = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(ms);
            // A placeable key must match, and the following field must be zero.
            if (reader.readLong() != 0x9AC6CDD7L) return false;
            return reader.readShort() == 0;
        } finally {
            ms.dispose();
        }
    }

    /** Returns true when the data is either a standard WMF or a Placeable WMF. */
    public static boolean isWmfAny(byte[] data) {
        return ImageDecoder.isWmf(data) || ImageDecoder.isWmfPlaceable(data);
    }

    /** EMF sniffs the EMR_HEADER record type and its signature. */
    public static boolean isEmf(byte[] data) {
        MemoryStream2 ms = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(ms);
            // The first record type must be 1. The signature sits 40 bytes in, after the record
            // type, the record size and two 16-byte rectangles.
            if (reader.readLong() != 1L) return false;
            reader.getStream().setPosition(40L);
            return reader.readLong() == 0x464D4520L;
        } finally {
            ms.dispose();
        }
    }

    /**
     * Uses detectFormat codes (1 for EMF, 2 for WMF), not the codes from detectMetafileType.
     */
    public static boolean isMetafileType(int typeCode) {
        return typeCode == 2 /* Wmf */ || typeCode == 1 /* Emf */;
    }

    public static boolean isMetafile(byte[] data) {
        return isMetafileType(detectFormat(data));
    }

    /** Reads the record after the EMF header to learn which EMF+ flavor the file carries. */
    public static int detectEmfPlusType(byte[] data) {
        // Non-EMF input returns 0, so callers can tell it apart from the EMF codes 3 to 5 below.
        if (!ImageDecoder.isEmf(data)) {
            return 0;
        }

        MemoryStream2 ms = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(ms);
            // Skips the header record type and uses its size to jump straight to the record that
            // follows the header.
            reader.readLong();
            long recordSize = reader.readLong();
            reader.getStream().setPosition(recordSize);
            long tag = reader.readLong();
            // Any mismatch on the tag, the embedded signature or the identifier returns 3. Only a
            // full match reaches the flag test, where bit 0 picks 5 when set and 4 when clear.
            if (tag != 0x46L) return 0x3;

            reader.readInt();
            reader.readInt();

            int comment = reader.readInt();
            if (comment != 0x2B464D45) return 0x3;

            int id = reader.readUnsignedInt();
            if (id != 0x4001) return 0x3;

            int flags = reader.readUnsignedInt();
            if ((flags & 0x1) != 1) return 0x4;
            return 0x5;
        } finally {
            ms.dispose();
        }
    }

    /** Determines the metafile type by sniffing the various header signatures. */
    public static int detectMetafileType(byte[] data) {
        // The codes here are 1 for plain WMF, 2 for placeable WMF, and 0, 3, 4 or 5 from
        // detectEmfPlusType. Because they overlap with the detectFormat codes, the two must not be
        // mixed.
        return isWmf(data) ? 1
                : isWmfPlaceable(data) ? 2
                : detectEmfPlusType(data);
    }

    public static int detectFormatFromStream(Disposable stream) {
        // Rewinds the stream and classifies at most the first 512 bytes, so the stream's position
        // is moved by this call.
        stream.setPosition(0L);
        byte[] header = DataDecoder.readBytes(stream, 512);
        return detectMetafileType(header);
    }

    /**
     * Prefixes the DIB at the reader's position with a bitmap file header,
     * producing a complete .bmp file.
     */
    public static byte[] wrapInBitmapFile(BinaryReader reader, int pixelDataSize) {
        // The DIB header is parsed only to learn its colour table size. The position is then
        // restored so that the header, the table and the pixels are all copied.
        int dibStart = (int) reader.getStream().getPosition();

        DibHeader dib = new DibHeader();
        dib.read(reader);

        reader.getStream().setPosition((long) dibStart);

        // pixelDataSize must cover everything from the DIB start, header included, because only
        // those bytes are copied after the 14-byte file header.
        byte[] data = new byte[14 + pixelDataSize];

        MemoryStream2 ms = new MemoryStream2(data);
        try {
            BinaryWriter writer = new BinaryWriter(ms);
            TiffHeader tiff = new TiffHeader();
            tiff.ifdOffset = (long) (14 + pixelDataSize) & 0xFFFFFFFFL;
            // Pixels start after the 14-byte file header, the 40-byte DIB header and the colour
            // table. For example, a 1024-byte table gives an offset of 1078.
            tiff.dataOffset = (long) (54 + dib.getColorTableSize()) & 0xFFFFFFFFL;
            tiff.write(writer);
            writer.flush();

            // The copy starts at the restored DIB start, so the header bytes come first in the
            // output.
            reader.read(data, 14, pixelDataSize);
            return data;
        } finally {
            ms.dispose();
        }
    }

    /**
     * Unlike wrapInBitmapFile, this re-emits the DIB header in its 40-byte form. Any extra header
     * bytes up to dibSize are skipped and never copied.
     */
    public static byte[] rebuildBitmap(BinaryReader reader, int dibSize, int pixelDataSize) {
        long startPos = reader.getStream().getPosition();

        DibHeader dib = new DibHeader();
        dib.read(reader);

        // The output header is always 40 bytes plus the colour table, whatever dibSize was in the
        // source.
        int adjustedDibSize = 40 + dib.getColorTableSize();
        byte[] colorTable = reader.readBytes(dib.getColorTableSize());

        // Jumps past the whole source header, so the next read begins at the pixel data rather
        // than at trailing header fields.
        reader.getStream().setPosition(startPos + (long) dibSize);

        // For example, with no colour table and 3000 pixel bytes, the array is 14 + 40 + 3000 =
        // 3054 bytes, and the data offset is 54.
        byte[] data = new byte[14 + adjustedDibSize + pixelDataSize];

        MemoryStream2 ms = new MemoryStream2(data);
        try {
            BinaryWriter writer = new BinaryWriter(ms);
            TiffHeader tiff = new TiffHeader();
            tiff.ifdOffset = (long) (14 + adjustedDibSize + pixelDataSize) & 0xFFFFFFFFL;
            tiff.dataOffset = (long) (14 + adjustedDibSize) & 0xFFFFFFFFL;
            tiff.write(writer);

            dib.write(writer);
            writer.write(colorTable);
            writer.flush();

            // The pixels are read straight into the array after the headers written through the
            // writer. This relies on the writer having been flushed into the same array.
            reader.read(data, 14 + adjustedDibSize, pixelDataSize);

            return data;
        } finally {
            ms.dispose();
        }
    }

    /**
     * Builds a bottom-up 1-bpp .bmp file from top-down rows of
     * {@code scanSize} bytes each.
     */
    public static byte[] buildWmfHeader(int width, int height, int xPixelsPerMeter, int yPixelsPerMeter, int planes, int bitsPerPixel, int scanSize, byte[] itemArray) {
        // Only 1-plane, 1-bit images are accepted; anything else throws before any allocation.
        if (planes != 1) throw new InvalidOperationException("Expected 1 plane only here.");
        if (bitsPerPixel != 1) throw new InvalidOperationException("Expected 1 bit per pixel only here.");

        // 62 bytes is the 14-byte file header, the 40-byte DIB header and the two 4-byte colour
        // entries. Rows are padded to a multiple of 4: with scanSize 3 and height 10, the size is
        // 62 + 4 * 10 = 102.
        int size = 62 + DataDecoder.roundUp(scanSize, 4) * height;
        byte[] data = new byte[size];

        MemoryStream2 ms = new MemoryStream2(data);
        try {
            BinaryWriter writer = new BinaryWriter(ms);
            TiffHeader tiff = new TiffHeader();
            tiff.ifdOffset = size & 0xFFFFFFFFL;
            tiff.dataOffset = 62L;
            tiff.write(writer);

            DibHeader dibHeader = new DibHeader();
            dibHeader.width = width;
            dibHeader.height = height;
            dibHeader.planes = planes;
            dibHeader.bitCount = bitsPerPixel;
            dibHeader.xPelsPerMeter = xPixelsPerMeter;
            dibHeader.yPelsPerMeter = yPixelsPerMeter;
            dibHeader.write(writer);

            // two-entry colour table: black and white
            writer.writeInt(0);
            writer.writeInt(0xFFFFFF);
            writer.flush();

            // Pixel bytes are placed directly into the array after the flushed headers. The rows
            // are visited from the last to the first so the file is stored bottom-up, and
            // itemArray must hold at least scanSize * height bytes.
            int pad = DataDecoder.roundUp(scanSize, 4) - scanSize;
            int pos = (int) tiff.dataOffset;
            for (int y = height - 1; y >= 0; y--) {
                for (int x = 0; x < scanSize; x++) {
                    data[pos] = itemArray[y * scanSize + x];
                    pos++;
                }
                for (int i = 0; i < pad; i++) {
                    data[pos] = 0;
                    pos++;
                }
            }
        } finally {
            ms.dispose();
        }

        return data;
    }

    public static ImageFrameBounds readBmpInfo(byte[] data) {
        MemoryStream2 ms = new MemoryStream2(data);
        try {
            // Skip BITMAPFILEHEADER (14 bytes)
            ms.setPosition(14L);
            BinaryReader reader = new BinaryReader(ms);
            DibHeader dib = new DibHeader();
            dib.read(reader);
            // A negative DIB height (a top-down bitmap) is reported as positive. The per-metre
            // densities are converted to per-inch.
            return ImageFrameBounds.create(dib.width, MathUtils.abs(dib.height), toMeters(dib.xPelsPerMeter), toMeters(dib.yPelsPerMeter));
        } finally {
            ms.dispose();
        }
    }

    public static ImageFrameBounds readGifInfo(byte[] data) {
        MemoryStream2 ms = new MemoryStream2(data);
        try {
            // Skip "GIF87a" / "GIF89a" (6 bytes)
            ms.setPosition(6L);
            BinaryReader reader = new BinaryReader(ms);
            // The logical screen width and height follow the 6-byte signature. GIF carries no
            // resolution, so both DPI values are 0 and callers such as normalizeToDefaultDpi
            // supply their own.
            return ImageFrameBounds.create(reader.readUnsignedInt(), reader.readUnsignedInt(), 0d, 0d);
        } finally {
            ms.dispose();
        }
    }

    public static ImageFrameBounds readPngInfo(byte[] data) {
        MemoryStream2 ms = new MemoryStream2(data);
        try {
            BigEndianReader reader = new BigEndianReader(ms);
            // Skip the 8-byte PNG signature
            ms.setPosition(8L);

            int width = 0;
            int height = 0;
            double dpiX = 0;
            double dpiY = 0;
            boolean iend = false;

            // PNG is a sequence of tagged chunks. Walk them until we hit IEND.
            // The first chunk should be IHDR; pHYs may appear later for resolution.
            while (!iend && ms.getPosition() < ms.getLength()) {
                // Each chunk starts with its length and a four-character tag. After the switch,
                // the body plus the 4-byte CRC is skipped relative to the current position, so
                // every case must leave the position at the start of the body.
                long chunkSize = reader.readLong();
                String tag = StringHelper.fromChars(reader.readAsciiChars(4));
                switch (ImageDecoder.knownTokens.indexOf(tag)) {
                    case 11: // IHDR
                        // IHDR begins with width and height. Seeking back 8 bytes undoes those
                        // reads, so the common skip lands on the next chunk.
                        width = reader.readInt();
                        height = reader.readInt();
                        // 1 = relative to the current position
                        ms.seek(-8L, 1);
                        break;

                    case 12: // pHYs
                        // Reads the x and y pixels-per-unit values and the unit byte. Only unit 1
                        // (per metre) converts; for example, 3780 per metre becomes about 96.01
                        // DPI.
                        int pixelsPerMeterX = (int) reader.readLong();
                        int pixelsPerMeterY = (int) reader.readLong();
                        short unit = (short) (reader.readByte() & 255);
                        if (unit == 1) {
                            dpiX = toMeters(pixelsPerMeterX);
                            dpiY = toMeters(pixelsPerMeterY);
                        }
                        // Reading stops after pHYs, so any chunks after it are never examined. If
                        // the data has no pHYs, both DPI values stay 0.
                        iend = true;
                        break;

                    case 13: // IEND
                        iend = true;
                }

                // skip chunk body + CRC
                ms.seek(chunkSize + 4L, 1);
            }

            return ImageFrameBounds.create(width, height, dpiX, dpiY);
        } finally {
            ms.dispose();
        }
    }

    /** Walks the JPEG marker chain extracting the APP0/APP1 resolution segments. */
    public static ImageFrameBounds readJpegInfo(byte[] data) {
        MemoryStream2 ms = new MemoryStream2(data);
        try {
            BigEndianReader reader = new BigEndianReader(ms);
            // Skip the SOI marker
            reader.readShort();

            // Reading uses big-endian order. The loop stops at the first frame marker, whose
            // payload holds the image size.
            int marker = reader.readShort();
            FloatPoint densityDpi = FloatPoint.EMPTY.copy();
            // Stop at the first SOFn marker (0xFFC0..0xFFCF), except DHT (0xFFC4) and DAC (0xFFCC)
            while ((marker & 65520) != 65472 || marker == 65476 || marker == 65484) {
                // The holder array acts as an output slot. The density readers replace its element
                // only when they find a usable resolution, and the result is copied back into
                // densityDpi.
                FloatPoint[] holder = new FloatPoint[]{densityDpi};
                boolean consumed = readSegment(marker, reader, holder);
                holder[0].copyTo(densityDpi);
                if (!consumed) {
                    // A segment length counts its own two bytes, so after reading it, seeking
                    // length - 2 lands on the next marker.
                    ms.seek(reader.readShort() - 2L, 1);
                }
                marker = reader.readShort();
            }

            // skip the segment length and sample precision, then height and width
            ms.seek(3L, 1);
            // The seek of 3 skipped the length and the precision byte. The frame header stores the
            // height before the width.
            int height = reader.readShort();
            int width = reader.readShort();
            return ImageFrameBounds.create(width, height, densityDpi.getX(), densityDpi.getY());
        } finally {
            ms.dispose();
        }
    }

    /**
     * Only APP0 and APP1 are consumed here; any other marker is left for the caller to skip by its
     * length.
     */
    private static boolean readSegment(int marker, BigEndianReader reader, FloatPoint[] holder) {
        if (marker == 65504) // APP0
        {
            readJfifDensity(reader, holder);
            return true;
        } else if (marker == 65505) { // APP1
            readExifDensity(reader, holder);
            return true;
        }

        return false;
    }

    /**
     * Reads the JFIF APP0 segment unit byte (dots per inch or per centimetre)
     * and the x/y resolution pair.
     */
    private static void readJfifDensity(BigEndianReader reader, FloatPoint[] details) {
        // Skips 7 bytes of identifier and version, then reads the unit byte and the two density
        // values.
        int segmentLength = reader.readShort();

        reader.getStream().seek(7L, 1);
        short densityUnit = (short) (reader.readByte() & 255);
        int x = reader.readShort();
        int y = reader.readShort();
        // Unit 1 is already dots per inch. Unit 2 is per centimetre and is scaled by 2.54, so 118
        // becomes about 299.7. Any other unit leaves the previous value.
        switch (densityUnit) {
            case 1:
                details[0] = new FloatPoint(x, y);
                break;

            case 2:
                details[0] = new FloatPoint((float) (x * 2.54), (float) (y * 2.54));
                break;
        }

        // 14 bytes have been consumed since the segment start (2 for the length, 7 skipped, 1 for
        // the unit, 4 for the density values), so skipping length - 14 ends at the next marker.
        reader.getStream().seek((long) segmentLength - 14L, 1);
    }

    /**
     * Reads the EXIF APP1 segment embedded in the JPEG to extract
     * resolution info from the TIFF-style header.
     */
    private static void readExifDensity(BigEndianReader reader, FloatPoint[] details) {
        // The position is taken before the length field; because the length includes itself, start
        // + length is exactly the segment end.
        long startPosition = reader.getStream().getPosition();

        int segmentLength = reader.readShort();
        String header = StringHelper.fromChars(reader.readAsciiChars(6));
        if (header.startsWith("Exif")) {
            TiffReader tiffReader = new TiffReader(reader);
            // A resolution is taken only when both axes are positive; otherwise the earlier value,
            // such as one from APP0, is kept.
            if (tiffReader.getXResolution() > 0.0 && tiffReader.getYResolution() > 0.0) {
                details[0] = new FloatPoint((float) tiffReader.getXResolution(), (float) tiffReader.getYResolution());
            }
        }

        // Restores the position from the segment length, however far TiffReader advanced, so the
        // marker loop resumes correctly.
        reader.getStream().setPosition(startPosition + (long) segmentLength);
    }

    /** Reads dimensions and resolution of a TIFF image. */
    public static ImageFrameBounds readTiffInfo(byte[] data) {
        TiffReader reader = new TiffReader(data);
        return ImageFrameBounds.create(reader.getWidth(), reader.getHeight(), reader.getXResolution(), reader.getYResolution());
    }

    public static ImageFrameBounds readWmfInfo(byte[] data) {
        // Plain WMF has no bounding box in its header, so the metafile is parsed to find it.
        if (ImageDecoder.isWmf(data)) {
            // Standard WMF: take frame and resolution from the parsed metafile.
            return readInfoFallback(data);
        } else if (ImageDecoder.isWmfPlaceable(data)) {
            MemoryStream2 ms = new MemoryStream2(data);
            try {
                BinaryReader reader = new BinaryReader(ms);
                PlaceableHeader placeable = new PlaceableHeader();
                placeable.read(reader);

                RectangleF2 bounds = placeable.getBounds();
                // The placeable bounds are passed as left, top, right and bottom, with units per
                // inch as both resolutions. An empty rectangle on both axes makes the method fall
                // back to parsing the metafile.
                ImageFrameBounds info = ImageFrameBounds.create((int) bounds.getLeft(), (int) bounds.getTop(), (int) bounds.getRight(), (int) bounds.getBottom(), (double) placeable.getUnitsPerInch(), (double) placeable.getUnitsPerInch());

                // Placeable WMF may carry an empty bounding rect; fall back to the parsed metafile.
                if (info.getWidth() > 0 || info.getHeight() > 0) {
                    return info;
                }

                return readInfoFallback(data);
            } finally {
                ms.dispose();
            }
        }

        // Input that is neither WMF form throws instead of returning default bounds.
        throw new InvalidOperationException("Unexpected image type.");
    }

    private static ImageFrameBounds readInfoFallback(byte[] data) {
        // The frame size is truncated to whole units, and the resolution comes from the parsed
        // metafile.
        Metafile metafile = new Metafile(data);
        return ImageFrameBounds.create((int) metafile.getFrameSize().getWidth(), (int) metafile.getFrameSize().getHeight(), metafile.getDpiX(), metafile.getDpiY());
    }

    public static ImageFrameBounds readEmfInfo(byte[] data) {
        MemoryStream2 ms = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(ms);
            DeviceMapping mapping = new DeviceMapping();
            mapping.read(reader);

            Rectangle2 bounds = mapping.getDeviceBounds();
            // The device bounds and the per-axis resolution both come from the header parsed by
            // DeviceMapping.
            return ImageFrameBounds.create(bounds.getLeft(), bounds.getTop(), bounds.getRight(), bounds.getBottom(), mapping.getResolutionX(), mapping.getResolutionY());
        } finally {
            ms.dispose();
        }
    }

    public static ImageFrameBounds readPictInfo(byte[] data) {
        MemoryStream2 ms = new MemoryStream2(data);
        try {
            BinaryReader reader = new BinaryReader(ms);
            reader.readUnsignedInt(); // picture size
            // The picture size is skipped; the frame is stored big-endian in top, left, bottom,
            // right order, hence the swaps and the reordering into create.
            int top = BitUtils.swapBytes16(reader.readUnsignedInt());
            int left = BitUtils.swapBytes16(reader.readUnsignedInt());
            int bottom = BitUtils.swapBytes16(reader.readUnsignedInt());
            int right = BitUtils.swapBytes16(reader.readUnsignedInt());
            // The resolution arguments are derived from the frame width and height, not read from
            // the file.
            return ImageFrameBounds.create(left, top, right, bottom, UnitConverter.pixelsToPoints(right - left), UnitConverter.pixelsToPoints(bottom - top));
        } finally {
            ms.dispose();
        }
    }

    /** Prepends a Placeable Metafile header, with its checksum, to the supplied data. */
    public static byte[] wrapDibAsWmf(byte[] dibData, ImageFrameBounds size) {
        // The caller receives a fresh array, with a header in front of dibData, which itself is
        // not modified.
        MemoryStream2 ms = new MemoryStream2();
        try {
            BinaryWriter writer = new BinaryWriter(ms, CodePageEncoding.getUnicode());
            // The checksum is the XOR of the header words written before it. Zero words are left
            // out because XOR with zero leaves the value unchanged.
            int checksum = 0;
            writer.write(0xCDD7);
            checksum ^= 0xCDD7;

            writer.write(0x9AC6);
            checksum ^= 0x9AC6;

            writer.write((short) 0);

            writer.write((short) size.getLeft());
            checksum ^= size.getLeft();

            writer.write((short) size.getTop());
            checksum ^= size.getTop();

            writer.write((short) size.getRight());
            checksum ^= size.getRight();

            writer.write((short) size.getBottom());
            checksum ^= size.getBottom();

            // The X resolution, truncated to an integer, is written as the units-per-inch field;
            // the Y resolution is not used.
            writer.write((short) (int) size.getDpiX());
            checksum ^= (int) size.getDpiX();

            writer.write((short) 0);

            writer.write((short) 0);

            writer.write(checksum);

            writer.write(dibData);

            return ms.toArray();
        } finally {
            ms.dispose();
        }
    }

    /** Returns the data with the Placeable header stripped, or unchanged when not Placeable WMF. */
    public static byte[] stripPlaceableHeader(byte[] data) {
        // A placeable header is 22 bytes, the same size that wrapDibAsWmf writes, so it is dropped
        // by copying the rest.
        if (ImageDecoder.isWmfPlaceable(data)) {
            byte[] clipped = new byte[data.length - 22];
            System.arraycopy(data, 22, clipped, 0, clipped.length);
            return clipped;
        } else {
            return data;
        }
    }

    /** Wraps a .bmp file as a Windows Metafile that stretches the bitmap over its window. */
    public static byte[] wrapDibAsWmfFile(byte[] dibData) {
        // The input must be a full BMP file: the 14-byte file header is read and discarded, and
        // everything after it is embedded.
        MemoryStream2 stream = new MemoryStream2(dibData);
        BinaryReader reader = new BinaryReader(stream);
        TiffHeader tiffHeader = new TiffHeader();
        tiffHeader.read(reader);

        DibHeader dibHeader = new DibHeader();
        dibHeader.read(reader);
        // Moves back over the 40-byte DIB header, so the copy includes that header as well as the
        // pixels.
        stream.seek(-40L, 1);

        byte[] bitmapDibData = new byte[dibData.length - 14];
        stream.read(bitmapDibData, 0, bitmapDibData.length);
        // The record size is in 16-bit words and covers 26 bytes of fixed fields plus the DIB,
        // rounded up. A 1000-byte DIB gives (1000 + 27) / 2 = 513 words.
        int recordSize = (bitmapDibData.length + 26 + 1) / 2;

        MemoryStream2 imgStream = new MemoryStream2();
        BinaryWriter writer = new BinaryWriter(imgStream);

        // metafile header
        writer.write(1);
        writer.write(9);
        writer.write(768);
        // The total size in words is the 9-word header, plus the leading records of 4 + 5 + 5 + 3
        // + 4 = 21 words, plus the bitmap record, plus the two closing records of 4 and 3 words.
        // For 513 that is 30 + 513 + 7 = 550.
        writer.write((30 + recordSize + 4 + 3) & 0xFFFFFFFFL);
        writer.write(0);
        writer.write(recordSize & 0xFFFFFFFFL);
        writer.write(0);

        // records
        writer.write(4L);
        writer.write(259);
        writer.write(8);

        writer.write(5L);
        writer.write(523);
        writer.write(0);
        writer.write(0);

        writer.write(5L);
        writer.write(524);
        // The window extent is written height first, and each value is one more than the bitmap
        // dimension.
        writer.write(dibHeader.height + 1);
        writer.write(dibHeader.width + 1);

        writer.write(3L);
        writer.write(30);

        writer.write(4L);
        writer.write(263);
        writer.write(4);

        // The bitmap record repeats the height and width for both the destination and the source,
        // at origin 0,0, so the bitmap is drawn at its own size over the window.
        writer.write(recordSize & 0xFFFFFFFFL);
        writer.write(2881);
        writer.write(13369376L);
        writer.write(dibHeader.height);
        writer.write(dibHeader.width);
        writer.write(0);
        writer.write(0);
        writer.write(dibHeader.height);
        writer.write(dibHeader.width);
        writer.write(0);
        writer.write(0);
        writer.write(bitmapDibData);
        // An odd-length DIB is padded with one zero byte so that records stay word-aligned, which
        // matches the rounding up in recordSize.
        if (DataDecoder.isOdd(bitmapDibData.length)) {
            writer.write((byte) 0);
        }

        writer.write(4L);
        writer.write(295);
        writer.write(65535);

        writer.write(3L);
        // A three-word record with function 0 ends the metafile.
        writer.write(0);
        writer.finish();

        return imgStream.toArray();
    }

    /** Builds an empty Windows Metafile with the given window extent. */
    public static byte[] createBitmap1Bit(int height, int width) {
        // Despite the method name, this emits a bitmap-free metafile with the same header and
        // window records as wrapDibAsWmfFile.
        MemoryStream2 ms = new MemoryStream2();
        BinaryWriter writer = new BinaryWriter(ms);

        writer.write(1);
        writer.write(9);
        writer.write(768);
        // 26 words is the 9-word header plus records of 4, 5, 5 and 3 words; the largest record is
        // 5 words.
        writer.write(26L);
        writer.write(0);
        writer.write(5L);
        writer.write(0);

        writer.write(4L);
        writer.write(259);
        writer.write(8);

        writer.write(5L);
        writer.write(523);
        writer.write(0);
        writer.write(0);

        writer.write(5L);
        writer.write(524);
        writer.write(height + 1);
        writer.write(width + 1);

        writer.write(3L);
        writer.write(0);

        writer.finish();

        return ms.toArray();
    }

    /**
     * Rasterizes the image at its own resolution; a missing axis takes the
     * other axis' value, and 96 DPI is used when both are missing.
     */
    public static byte[] normalizeToDefaultDpi(byte[] data) {
        // The DPI comes from the sniffed header. Formats that report 0, such as GIF or PNG without
        // pHYs, hit the fallbacks below.
        ImageFrameBounds info = getInfo(data);
        SizeF2 size = new SizeF2((float) info.getDpiX(), (float) info.getDpiY());
        // A missing axis copies the other one: 72 DPI x and 0 DPI y becomes 72 x 72. If both are
        // 0, 96 is used on both axes.
        if (size.getHeight() == 0f && size.getWidth() != 0f) {
            size = new SizeF2(size.getWidth(), size.getWidth());
        } else if (size.getHeight() != 0f && size.getWidth() == 0f) {
            size = new SizeF2(size.getHeight(), size.getHeight());
        } else if (size.getHeight() == 0f && size.getWidth() == 0f) {
            size = new SizeF2(ImageDecoder.DEFAULT_DPI, ImageDecoder.DEFAULT_DPI);
        }

        return rasterizeToSize(data, size);
    }

    /**
     * Re-renders the supplied bytes to a bitmap of the given DPI by drawing
     * the source through a Graphics canvas, halving the target resolution
     * while the bitmap would be too large.
     */
    public static byte[] rasterizeToSize(byte[] data, SizeF2 dpi) {
        int newWidth;
        int newHeight;
        float scaleX;
        float scaleY;

        // The source is loaded once and disposed in the outer finally, whichever resolution
        // attempt succeeds.
        ImageBase source = ImageBase.load(new MemoryStream2(data));
        try {
            // Tries 300, then 150, 75, 37 and so on with integer halving, until the scaled bitmap
            // fits the pixel budget.
            for (int resolution = 300; ; resolution /= 2) {
                // The x scale uses the height of the dpi size, and the y scale uses its width. The
                // scaled y factor multiplies the source width, and the x factor multiplies the
                // source height.
                scaleX = resolution / dpi.getHeight();
                scaleY = resolution / dpi.getWidth();
                newWidth = (int) (source.getSizeF().getWidth() * scaleY);
                newHeight = (int) (source.getSizeF().getHeight() * scaleX);
                // For example, a 2000 x 1500 source at 96 DPI gives a scale of 3.125 at 300, which
                // is 6250 x 4687, about 29.3 million pixels and over the budget. At 150 it is 3125
                // x 2343, about 7.3 million pixels, so that resolution is used.
                if (!exceedsPixelLimit(newWidth, newHeight)) {
                    Bitmap bitmapResolution = new Bitmap(newWidth, newHeight);
                    try {
                        // The bitmap is tagged with the resolution actually reached, which may be
                        // lower than 300.
                        bitmapResolution.setResolution(resolution, resolution);
                        GraphicsCanvas canvas = createRenderer(bitmapResolution);
                        try {
                            canvas.setIntStateC(7);
                            canvas.drawPointOnSurface(source, 0, 0);
                        } finally {
                            canvas.dispose();
                        }

                        MemoryStream2 ms = new MemoryStream2();
                        try {
                            bitmapResolution.save(ms, ImageFormat2.getRasterFormat());
                            // The saved bytes are copied out before the stream and the bitmap are
                            // disposed.
                            return DataDecoder.toByteArray(ms);
                        } finally {
                            ms.dispose();
                        }
                    } finally {
                        bitmapResolution.dispose();
                    }
                }
            }
        } finally {
            if (source != null) source.dispose();
        }
    }

    public static GraphicsCanvas createRenderer(ImageBase image) {
        return GraphicsCanvas.wrapGraphics(image);
    }

    /**
     * The multiplication is done in long, so large dimensions such as 50000 x 50000 (2.5 billion)
     * cannot overflow int and slip under the limit.
     */
    public static boolean exceedsPixelLimit(int width, int height) {
        long maxPixels = 20971520; // 20M pixel budget
        // 20971520 is 20 * 1024 * 1024 pixels.
        return (long) width * (long) height > maxPixels;
    }

    // Conversions between pixels per metre and dots per inch.
    static double toMeters(int value) {
        // Turns a per-metre density into a per-inch one: 3780 / 39.37 is about 96.01.
        return (double) value / inchesPerMeter;
    }

    static int toInches(double value) {
        // The inverse of toMeters, truncated: 96 DPI gives 3779 per metre.
        return (int) (value * inchesPerMeter);
    }

    private ImageDecoder() {
    }
}
