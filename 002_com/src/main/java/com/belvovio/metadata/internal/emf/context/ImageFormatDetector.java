/*
 * Inspects the leading bytes of image data to pick a numeric format code, reads pixel size and
 * resolution from each supported header, and rebuilds complete BMP files from raw
 * device-independent bitmap bytes. Each check wraps the byte array in a DataBuffer2 and
 * BinaryReader, reads a few fixed fields from the start and compares them with signature values.
 * detectAnyImageType runs these checks in a fixed order, and getImageSizeByType uses the resulting
 * code to choose a size reader that returns a FormulaException holding width, height and DPI, with
 * 96 DPI filled in where a header has none. The BMP builders read a BitmapInfoHeader to learn the
 * palette size, prepend a 14-byte file header and copy the pixel bytes after checkAvailable
 * confirms they exist. The static methods share only the formatNames index.
 */
package com.belvovio.metadata.internal.emf.context;

import com.belvovio.metadata.internal.collections.KeywordIndex;
import com.belvovio.metadata.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.drawing.DisplaySettings;
import com.belvovio.metadata.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.io.codec.BinaryReader;
import com.belvovio.metadata.internal.io.codec.BinaryWriter;
import com.belvovio.metadata.internal.io.codec.DataBuffer2;
import com.belvovio.metadata.internal.io.codec.DataStream;
import com.belvovio.metadata.internal.visio.ByteDecoder;
import com.belvovio.metadata.internal.visio.ImageFormat;
import com.belvovio.metadata.internal.visio.PageRangeOptions;

import java.awt.Graphics2D;

/**
 * Image format detection.
 */
public class ImageFormatDetector {
    // PNG chunk names are matched by their index in this list.
    private static final KeywordIndex formatNames = new KeywordIndex(
            "bmp", "emf", "jpg", "jpeg", "png", "wmf", "pict", "gif", "tif", "tiff",
            "IHDR", "pHYs", "IEND");

    /**
     * Private so the class is used only through its static methods.
     */
    private ImageFormatDetector() {
    }

    /**
     * Rewinds to the start, reads 512 bytes through NumberFormatter.readBytes and classifies them
     * with detectImageTypeFromBytes; unlike detectImageTypeFromHeader, it does not rewind the
     * stream afterwards.
     */
    public static int detectImageType(DataStream stream) throws Exception {
        stream.setPosition(0L);
        return detectImageTypeFromBytes(NumberFormatter.readBytes(stream, 512));
    }

    /**
     * Detects the image type.
     *
     * @param rawData Raw image data to check.
     * @return Image format code if detected.
     */
    public static int detectImageTypeFromBytes(byte[] rawData) throws Exception {
        // The numbering here is its own: 1 for a standard WMF header and 2 for a placeable one,
        // otherwise the EMF sub-codes 3, 4, 5 or 0 from detectImageTypeLenient. In
        // detectAnyImageType and toFormatName, 1 means EMF instead.
        if (isWmf(rawData)) {
            return 1;
        }
        if (isPlaceableWmf(rawData)) {
            return 2;
        }
        return detectImageTypeLenient(rawData);
    }

    /**
     * Detects the kind of an EMF image.
     *
     * @param rawData Raw image data to check.
     * @return Type code if detected, otherwise zero.
     */
    public static int detectImageTypeStrict(byte[] rawData) throws Exception {
        // Only data that passes isEmf is examined further; anything else falls through to 0.
        if (isEmf(rawData)) {
            DataBuffer2 memoryStream = new DataBuffer2(rawData);
            try {
                BinaryReader reader = new BinaryReader(memoryStream);

                // We need additional checks for EMF-type stuff.
                reader.readUInt32(); // Skip the record type.
                // The second 32-bit field is used as a byte offset, and the reader jumps there to
                // inspect the record that follows the header. For example, a value of 108 makes
                // the next read start at byte 108.
                long size = reader.readUInt32();
                reader.getStream().setPosition(size);
                long type = reader.readUInt32();
                // Any record type other than 0x46 at that position still counts as EMF, reported
                // as 3.
                if ((type & 0xffffffffL) != 0x00000046L) {
                    return 3;
                }
                // Two 32-bit fields between the record type and the signature are read and
                // discarded so the reader lands on the signature.
                reader.readInt32();
                reader.readInt32();
                int signature = reader.readInt32();
                if (signature != 726027589) {
                    return 3;
                }
                // The 16-bit version must equal 0x4001 exactly; any other value reports 3.
                int version = reader.readUInt16();
                if ((version & 0xffff) != 0x00004001) {
                    return 3;
                }
                // The low bit of the flags selects between the two sub-codes: flags 0x0001 gives 5
                // and flags 0x0000 gives 4. Higher bits are ignored, so 0x0003 also gives 5.
                int flags = reader.readUInt16();
                if ((flags & 0xffff & 0x01) == 1) {
                    return 5;
                }

                return 4;
            } finally {
                // Runs even when a read throws on short data, so the buffer is closed on every
                // path out of the EMF branch.
                if (memoryStream != null) {
                    memoryStream.close();
                }
            }
        }

        return 0;
    }

    /**
     * Applies the same sequence of checks as detectImageTypeStrict and returns the same codes: 0
     * when not EMF, 3 when a later check fails, and 5 or 4 depending on the low flag bit.
     */
    public static int detectImageTypeLenient(byte[] rawData) throws Exception {
        if (isEmf(rawData)) {
            DataBuffer2 memoryStream = new DataBuffer2(rawData);
            BinaryReader reader = new BinaryReader(memoryStream);

            // We need additional checks for EMF-type stuff.
            reader.readUInt32(); // Skip the record type.
            long offset = reader.readUInt32();
            reader.getStream().setPosition(offset);
            long type = reader.readUInt32();
            if (type != 0x00000046L) {
                return 3;
            }
            reader.readInt32();
            reader.readInt32();
            int signature = reader.readInt32();
            if (((int) signature) != 726027589) {
                return 3;
            }
            int version = reader.readUInt16();
            if (((int) version) != 0x00004001) {
                return 3;
            }
            int flags = reader.readUInt16();
            if ((flags & 0x01) == 1) {
                return 5;
            }

            return 4;
        }

        return 0;
    }

    /**
     * Reads at most 64 bytes into a zero-filled array. Any bytes the stream does not supply stay
     * zero, and the read count is not checked. The stream is rewound afterwards so the caller can
     * read the image again from its start.
     */
    public static int detectImageTypeFromHeader(DataStream stream) throws Exception {
        stream.setPosition(0L);
        byte[] rawData = new byte[64];
        stream.read(rawData, 0, rawData.length);
        stream.setPosition(0L);
        return detectAnyImageType(rawData);
    }

    /**
     * Returns 0 for null or empty input before any reader is created. The first check that matches
     * wins, and the codes agree with toFormatName: 1 emf, 2 wmf, 3 pict, 4 jpeg, 5 png, 6 bmp, 7
     * gif, 8 tif.
     */
    public static int detectAnyImageType(byte[] rawData) throws Exception {
        if ((rawData == null) || (rawData.length == 0)) {
            return 0;
        }
        // Both WMF forms map to the same code 2, so callers that need to tell them apart call
        // isWmf or isPlaceableWmf themselves.
        if (isWmf(rawData)) {
            return 2;
        }
        if (isPlaceableWmf(rawData)) {
            return 2;
        }
        if (isEmf(rawData)) {
            return 1;
        }
        if (isJpeg(rawData)) {
            return 4;
        }
        if (isPng(rawData)) {
            return 5;
        }
        if (isBmp(rawData)) {
            return 6;
        }
        if (isPict(rawData)) {
            return 3;
        }
        if (isGif(rawData)) {
            return 7;
        }
        // TIFF is tested last because isTiff looks at only two bytes and would accept data that a
        // stricter check earlier in the chain identifies.
        if (isTiff(rawData)) {
            return 8;
        }

        return 0;
    }

    /**
     * Returns the default resolution in DPI.
     */
    public static float getDefaultResolution() {
        float defaultResolution = 96.0F;
        return DisplaySettings.getDpi();
    }

    /**
     * Turns a detection code back into a name. Code 0, which detection returns for unknown data,
     * and any value outside 1 to 8 throw IllegalStateException, so callers must handle 0 before
     * calling.
     */
    public static String toFormatName(int type) {
        switch (type) {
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
                throw new IllegalStateException("Cannot convert image type to string.");
        }
    }

    /**
     * Compares the codec with each known ImageFormat in turn using equals and returns the matching
     * detection code. No PICT codec is checked here, so 3 is never returned, and an unmatched
     * codec gives 0.
     */
    public static int toTypeCode(ImageFormat codec) {
        if (codec.equals(ImageFormat.getJpeg())) {
            return 4;
        }
        if (codec.equals(ImageFormat.getPng())) {
            return 5;
        }
        if (codec.equals(ImageFormat.getEmf())) {
            return 1;
        }
        if (codec.equals(ImageFormat.getWmf())) {
            return 2;
        }
        if (codec.equals(ImageFormat.getBmp())) {
            return 6;
        }
        if (codec.equals(ImageFormat.getGif())) {
            return 7;
        }
        if (codec.equals(ImageFormat.getTiff())) {
            return 8;
        }

        return 0;
    }

    public static FormulaException getImageSize(byte[] rawData) throws Exception {
        // Detects the format first, so unrecognised data (code 0) ends up in the default branch of
        // getImageSizeByType.
        return getImageSizeByType(rawData, detectAnyImageType(rawData));
    }

    public static FormulaException getImageSizeByType(byte[] rawData, int imageType) throws Exception {
        // Codes 8 (TIFF), 0 and any other value have no dedicated reader and fall to the default
        // size.
        switch (imageType) {
            case 1:
                return getEmfSize(rawData);
            case 2:
                return getWmfSize(rawData);
            case 3:
                return getPictSize(rawData);
            case 4:
                return getJpegSize(rawData);
            case 5:
                return getPngSize(rawData);
            case 6:
                return getBmpSize(rawData);
            case 7:
                return getGifSize(rawData);
            default:
                // Fixed fallback of 100 by 100 pixels at 96 DPI in both directions.
                return FormulaException.fromSize(100, 100, 96.0, 96.0);
        }
    }

    public static boolean isTiff(byte[] rawData) throws Exception {
        assert rawData != null;
        DataBuffer2 s = new DataBuffer2(rawData);
        try {
            BinaryReader reader = new BinaryReader(s);
            // Each accepted value has two equal bytes, so the result is the same whichever byte
            // order BinaryReader uses. Data shorter than two bytes is left to the reader's
            // end-of-data behaviour.
            short byteOrder = reader.readInt16();
            return (byteOrder == 18761 || byteOrder == 19789); // "II" || "MM"
        } finally {
            if (s != null) {
                s.close();
            }
        }
    }

    public static boolean isJpeg(byte[] rawData) throws Exception {
        assert rawData != null;
        DataBuffer2 s = new DataBuffer2(rawData);
        try {
            BinaryReader reader = new BinaryReader(s);
            // The value 55551 is 0xD8FF, which matches the file bytes FF D8 only when the reader
            // combines them low byte first. Only the two-byte start marker is checked.
            if ((reader.readUInt16() & 0xffff & 0xffffffffL) // bytes FF D8
                    != 55551L) {
                return false;
            }
            return true;
        } finally {
            if (s != null) {
                s.close();
            }
        }
    }

    public static boolean isPng(byte[] rawData) throws Exception {
        assert rawData != null;
        DataBuffer2 s = new DataBuffer2(rawData);
        try {
            BinaryReader reader = new BinaryReader(s);
            // The eight-byte signature is compared as two 32-bit words, and both must match.
            if ((reader.readUInt32() & 0xffffffffL) != 1196314761L) // 0x89504e47
            {
                return false;
            }
            if ((reader.readUInt32() & 0xffffffffL) != 169478669L) // 0x0d0a1a0a
            {
                return false;
            }

            return true;
        } finally {
            if (s != null) {
                s.close();
            }
        }
    }

    public static boolean isBmp(byte[] rawData) throws Exception {
        assert rawData != null;
        DataBuffer2 s = new DataBuffer2(rawData);
        try {
            BinaryReader reader = new BinaryReader(s);
            // The first 16-bit value must be 0x4D42 before any other field is examined.
            if ((reader.readUInt16() & 0xffff & 0xffffffffL) != 0x00004d42L) {
                return false;
            }
            // Reads the file size, a reserved field and the pixel-data offset. When the size is
            // non-zero the offset may not exceed it, so size 1000 with offset 1078 fails; a size
            // of zero skips this test.
            long size = reader.readUInt32();
            long reserved1 = reader.readUInt32();
            long offset = reader.readUInt32();

            if ((size & 0xffffffffL) != 0 && (offset & 0xffffffffL) > (size & 0xffffffffL)) {
                return false;
            }
            // Windows-specific part but it is still useful
            // because it may decide between BITMAPCOREHEADER and BITMAPINFOHEADER.
            long cb = 12; // sizeof BITMAPCOREHEADER
            long ci = 16; // minimal size of the other header versions
            // Header size 12 marks the core layout; any other value below 16 is rejected, while 40
            // and larger sizes pass.
            long headerSize = reader.readUInt32();
            boolean isCore = headerSize == cb;
            if (!isCore && (headerSize & 0xffffffffL) < (ci & 0xffffffffL)) {
                return false; // Not supported version of Windows bitmap.
            }
            // Header size is already read, skip width and height.
            if (isCore) {
                reader.readUInt32();
            } else {
                reader.readInt32();
                reader.readInt32();
            }

            // There are two byte sets --- color plane and bit count per pixel.
            long planes = reader.readUInt16();
            // The plane count must be exactly 1.
            if ((planes & 0xffff & 0xffffffffL) != 1) {
                return false;
            }
            long bitCount = reader.readUInt16() & 0xffff;
            // Only bit depths of 1, 4, 8, 16, 24 and 32 are accepted; for example, 2 or 15 fails.
            if (bitCount != 1 && bitCount != 4 && bitCount != 8 && bitCount != 16 && bitCount != 24 && bitCount != 32) {
                return false;
            }

            return true;
        } finally {
            if (s != null) {
                s.close();
            }
        }
    }

    public static boolean isGif(byte[] rawData) throws Exception {
        assert rawData != null;
        DataBuffer2 s = new DataBuffer2(rawData);
        try {
            BinaryReader reader = new BinaryReader(s);
            // Reads four bytes but keeps only the low 24 bits, so only the first three bytes
            // decide the result and the fourth is ignored.
            long bits = reader.readInt32();
            return (bits & 0x00FFFFFF) == 4606279; // "GIF"
        } finally {
            if (s != null) {
                s.close();
            }
        }
    }

    public static boolean isPict(byte[] rawData) throws Exception {
        assert rawData != null;
        DataBuffer2 s = new DataBuffer2(rawData);
        try {
            BinaryReader reader = new BinaryReader(s);
            // Five 16-bit values, the first ten bytes of the header, are skipped so the next read
            // lands on the version opcode at byte 10.
            reader.readUInt16();
            reader.readUInt16();
            reader.readUInt16();
            reader.readUInt16();
            reader.readUInt16();

            // Reversing the bytes turns the reader's value into the big-endian number stored in
            // the file, then the mask keeps it in 0 to 65535.
            int picVersionCode = NumberFormatter.reverseBytes(reader.readUInt16()) & 0xffff;

            // Version == 1.
            if (picVersionCode == 0x0111) {
                return true;
            }

            // Version == 2.
            if (picVersionCode == 0x0011
                    && (NumberFormatter.reverseBytes(reader.readUInt16()) & 0xffff)
                    == 767) // 0x02FF
            {
                return true;
            }

            return false;
        } finally {
            if (s != null) {
                s.close();
            }
        }
    }

    public static boolean isDib(byte[] rawData) throws Exception {
        assert rawData != null;
        DataBuffer2 s = new DataBuffer2(rawData);
        try {
            BinaryReader reader = new BinaryReader(s);
            // True when the first 16-bit value is 40, the info-header size the BMP builders below
            // assume; the upper two bytes of that field are not examined.
            long bits = reader.readUInt16();
            if ((bits & 0xffff & 0xffffffffL) != 40) {
                return false;
            }

            return true;
        } finally {
            if (s != null) {
                s.close();
            }
        }
    }

    /**
     * Checks for a standard WMF header.
     */
    public static boolean isWmf(byte[] rawData) throws Exception {
        assert rawData != null;

        DataBuffer2 s = new DataBuffer2(rawData);
        try {
            BinaryReader reader = new BinaryReader(s);
            // The first 16-bit value must be 0 or 1.
            short start = reader.readInt16();
            if (start != 0 && start != 1) {
                return false;
            }

            // The second 16-bit value must be 9.
            short headerSize = reader.readInt16();
            if (headerSize != 9) {
                return false;
            }

            // Skips 12 bytes (2, 4, 2 and 4) so the reader reaches byte offset 16, where the next
            // 16-bit value must be zero.
            reader.readInt16();
            reader.readInt32();
            reader.readInt16();
            reader.readInt32();

            if (reader.readInt16() != 0) // ensure zero-filled
            {
                return false;
            }

            return true;
        } finally {
            if (s != null) {
                s.close();
            }
        }
    }

    public static boolean isPlaceableWmf(byte[] rawData) throws Exception {
        assert rawData != null;
        DataBuffer2 s = new DataBuffer2(rawData);
        try {
            BinaryReader reader = new BinaryReader(s);
            // The cookie is 0x9AC6CDD7, the value formed by the two 16-bit keys that
            // addPlaceableWmfHeader writes first (0xCDD7 then 39622) when combined low word first.
            // The 16-bit value after it must be zero, matching the zero written there.
            long cookie = reader.readUInt32();
            if ((cookie & 0xffffffffL) != 2596720087L) {
                return false;
            }
            if (reader.readInt16() != 0) {
                return false;
            }

            return true;
        } finally {
            if (s != null) {
                s.close();
            }
        }
    }

    public static boolean isAnyWmf(byte[] rawData) throws Exception {
        // True for either WMF form; getWmfSize relies on this to assert its input.
        return (isWmf(rawData) || isPlaceableWmf(rawData));
    }

    public static boolean isEmf(byte[] rawData) throws Exception {
        assert rawData != null;
        DataBuffer2 s = new DataBuffer2(rawData);
        try {
            BinaryReader reader = new BinaryReader(s);
            // The first 32-bit value must be 1, then the signature is read at the fixed byte
            // offset 40, so at least 44 bytes are needed for a match.
            if ((reader.readUInt32() & 0xffffffffL) != 1) {
                return false;
            }
            reader.getStream().setPosition(40L); // Go to the signature position...
            if ((reader.readUInt32() & 0xffffffffL) != 1179469088L) {
                return false;
            }

            return true;
        } finally {
            if (s != null) {
                s.close();
            }
        }
    }

    /**
     * Requires data that passes isDib, checked only when assertions are enabled, and wraps the
     * whole array so the DIB starts at position 0.
     */
    public static byte[] convertDibToBmp(byte[] rawData) throws Exception {
        assert rawData != null;
        assert isDib(rawData) : "Expected a DIB here.";

        DataBuffer2 sIn = new DataBuffer2(rawData);

        try {
            BinaryReader reader = new BinaryReader(sIn);
            return buildBmpFromDib(reader, rawData.length);
        } finally {
            if (sIn != null) {
                sIn.close();
            }
        }
    }

    /**
     * Reads the info header once only to learn the palette size, then rewinds so the whole DIB,
     * header included, is copied behind the new file header. The output is 14 + dibLength bytes.
     */
    public static byte[] buildBmpFromDib(BinaryReader reader, int dibLength) throws Exception {
        // Read the info header to get the palette size.
        int initPosition = ((int) reader.getStream().getPosition());
        BitmapInfoHeader info = new BitmapInfoHeader();
        info.read(reader);
        reader.getStream().setPosition(initPosition);
        // Throws IllegalStateException if fewer than dibLength bytes remain from the DIB start.
        checkAvailable(reader, dibLength);

        // Read everything to a new array.
        byte[] image = new byte[14 + dibLength];
        DataBuffer2 sOut = new DataBuffer2(image);
        try {
            BinaryWriter writer = new BinaryWriter(sOut);
            BitmapFileHeader bitmapFile = new BitmapFileHeader();
            bitmapFile.fileSize = (14 + dibLength); // Fix the file size.
            // Pixel data follows the file header, the info header and the palette.
            bitmapFile.dataOffset = 14 + 40 + info.getPaletteSize();

            // Write the header and copy the following bytes.
            bitmapFile.write(writer);
            // Flushed before the DIB bytes are copied into the same array from offset 14 onward.
            writer.flush();
            reader.read(image, 14, dibLength);
            return image;
        } finally {
            if (sOut != null) {
                sOut.close();
            }
        }
    }

    /**
     * Unlike buildBmpFromDib, this writes its own copy of the 40-byte info header and palette,
     * then takes pixel data from initPosition + dibHeaderLength. For example, a header at 100 with
     * dibHeaderLength 1064 reads pixels from 1164.
     */
    public static byte[] buildBmpWithPalette(BinaryReader reader, int dibHeaderLength, int dibLength) throws Exception {
        // Read the info header to get the palette size.
        int initPosition = ((int) reader.getStream().getPosition());
        BitmapInfoHeader info = new BitmapInfoHeader();
        info.read(reader);

        // Read the palette data.
        checkAvailable(reader, info.getPaletteSize());
        int headerLength = 14 + 40 + info.getPaletteSize();
        byte[] paletteData = reader.readBytes(info.getPaletteSize());
        reader.getStream().setPosition(initPosition + dibHeaderLength);
        // The pixel bytes are checked separately from the new position, because they follow the
        // caller-given header length rather than the palette.
        checkAvailable(reader, dibLength);

        byte[] image = new byte[headerLength + dibLength];
        DataBuffer2 sOut = new DataBuffer2(image);
        try {
            BinaryWriter writer = new BinaryWriter(sOut);

            // Fill the BMP file header.
            BitmapFileHeader bitmapFile = new BitmapFileHeader();
            bitmapFile.fileSize = (headerLength + dibLength);
            bitmapFile.dataOffset = (headerLength);

            bitmapFile.write(writer);
            info.write(writer);
            writer.write(paletteData);
            writer.flush();
            // The pixels go right after the rebuilt headers, so the data offset written above
            // equals headerLength.
            reader.read(image, headerLength, dibLength);
            return image;
        } finally {
            if (sOut != null) {
                sOut.close();
            }
        }
    }

    /**
     * Works with absolute positions: the info header is read at bitmapHeaderStart and the pixel
     * data at segmentStart. The output layout matches buildBmpWithPalette.
     */
    public static byte[] buildBmpRegion(BinaryReader reader,
                                        long bitmapHeaderStart,
                                        long bitmapInfoStart,
                                        long segmentStart,
                                        long segmentLength) throws Exception {
        // Read the info header to get the palette size.
        reader.getStream().setPosition(bitmapHeaderStart);
        BitmapInfoHeader info = new BitmapInfoHeader();
        info.read(reader);

        // Read the palette data.
        checkAvailable(reader, info.getPaletteSize());
        int headerLength = 14 + 40 + info.getPaletteSize();
        byte[] paletteData = reader.readBytes(info.getPaletteSize());
        reader.getStream().setPosition(segmentStart);
        checkAvailable(reader, segmentLength);

        // segmentLength is cast to int for the array size and the copy; checkAvailable has already
        // confirmed it is non-negative and present.
        byte[] image = new byte[headerLength + (int) segmentLength];
        DataBuffer2 sOut = new DataBuffer2(image);
        BinaryWriter writer = new BinaryWriter(sOut);

        // Fill the BMP file header.
        BitmapFileHeader bitmapFile = new BitmapFileHeader();
        bitmapFile.fileSize = (headerLength + segmentLength);
        bitmapFile.dataOffset = (headerLength);

        bitmapFile.write(writer);
        info.write(writer);
        writer.write(paletteData);
        writer.flush();
        reader.read(image, headerLength, (int) segmentLength);

        return image;
    }

    /**
     * Available bytes are the stream length minus the current position. For example, length 20 at
     * position 90 of a 100-byte stream leaves 10 available, so it throws; a negative length also
     * throws.
     */
    private static void checkAvailable(BinaryReader reader, long length) throws Exception {
        long available = reader.getStream().getLength() - reader.getStream().getPosition();
        if (length < 0 || length > available) {
            throw new IllegalStateException("Image data is truncated.");
        }
    }

    /**
     * Any failure while building or loading propagates to the caller.
     */
    public static Bitmap readBitmapImage(BinaryReader reader, int dibLength) throws Exception {
        byte[] realBmp = buildBmpFromDib(reader, dibLength);
        return (Bitmap) RasterImage.load(new DataBuffer2(realBmp));
    }

    public static Bitmap readBitmapImageSafe(BinaryReader reader,
                                             int bitmapHeaderStart,
                                             int dataSize) throws Exception {
        // Failures while building the BMP, such as truncated data, still throw; only failures
        // inside RasterImage.load are swallowed.
        byte[] realBmp = buildBmpWithPalette(reader, bitmapHeaderStart, dataSize);
        DataBuffer2 sMemory = new DataBuffer2(realBmp);
        Bitmap bitmap = null;
        try {
            bitmap = (Bitmap) RasterImage.load(sMemory);
        } catch (Exception ex) {
            // Catch all so we simply ignore unsupported bitmaps.
        }

        // Null when the loader rejected the bitmap.
        return bitmap;
    }

    public static FormulaException getBmpSize(byte[] rawData) throws Exception {
        assert isBmp(rawData);
        DataBuffer2 s = new DataBuffer2(rawData);
        try {
            // Starts after the 14-byte file header, where the info header begins.
            s.setPosition(14L);
            BinaryReader reader = new BinaryReader(s);
            BitmapInfoHeader info = new BitmapInfoHeader();
            info.read(reader);
            // Pixels per meter to DPI.
            FormulaException imageSize = FormulaException.fromSize(
                    info.width,
                    info.height,
                    info.xPelsPerMeter / 39.37007874015748,
                    info.yPelsPerMeter / 39.37007874015748);

            // Default to 96 DPI when the header has no resolution.
            if (imageSize.getDpiX() == 0.0) {
                imageSize.setDpiX(96.0);
            }
            if (imageSize.getDpiY() == 0.0) {
                imageSize.setDpiY(96.0);
            }

            return imageSize;
        } finally {
            if (s != null) {
                s.close();
            }
        }
    }

    public static FormulaException getGifSize(byte[] rawData) throws Exception {
        assert isGif(rawData);
        DataBuffer2 s = new DataBuffer2(rawData);
        try {
            // Width and height are little 16-bit fields at offsets 6 and 8. Java evaluates
            // arguments left to right, so the first read is the width.
            s.setPosition(6L);
            BinaryReader reader = new BinaryReader(s);
            return FormulaException.fromSize(
                    reader.readUInt16() & 0xffff,
                    reader.readUInt16() & 0xffff,
                    96.0,
                    96.0);
        } finally {
            if (s != null) {
                s.close();
            }
        }
    }

    /**
     * Walks the chunks after the 8-byte signature until the resolution chunk, the end chunk or the
     * end of data, whichever comes first. Chunks after the resolution chunk are never read, and
     * DPI stays at the createEmpty value when no resolution in meters is found.
     */
    public static FormulaException getPngSize(byte[] rawData) throws Exception {
        assert isPng(rawData);
        FormulaException imageSize = FormulaException.createEmpty();
        DataBuffer2 s = new DataBuffer2(rawData);
        try {
            FontDataStream dataStream = new FontDataStream(s);
            // Skip the signature, we know it already.
            s.setPosition((long) 8);
            boolean finished = false;
            while (!finished && s.getPosition() < s.getLength()) {
                // Each chunk starts with a 32-bit data length and a four-byte name; the name is
                // looked up in formatNames, where IHDR, pHYs and IEND sit at indices 10, 11 and
                // 12.
                long segmentLength = dataStream.readUInt32();

                String segment = new String(dataStream.readBytes(4));

                switch (formatNames.indexOf(segment)) {
                    case 10:
                        imageSize.setWidth(dataStream.readInt32());
                        imageSize.setHeight(dataStream.readInt32());
                        // Rewind over the width and height.
                        s.seek(-8L, 1);
                        break;
                    case 11:
                        long pxX = dataStream.readUInt32();
                        long pxY = dataStream.readUInt32();
                        // If the unit is the meter, convert pixels per meter to DPI.
                        if (dataStream.readByte() == 1) {
                            double locpxX = pxX & 0xffffffffL;
                            double locpxY = pxY & 0xffffffffL;
                            imageSize.setDpiX(locpxX / 39.37007874015748);
                            imageSize.setDpiY(locpxY / 39.37007874015748);
                        }
                        finished = true;
                        break;
                    case 12:
                        finished = true;
                        break;
                    default:
                        break;
                }

                // Skip the chunk data and the CRC.
                s.seek((segmentLength & 0xffffffffL) + 4L, 1);
            }

            return imageSize;
        } finally {
            if (s != null) {
                s.close();
            }
        }
    }

    /**
     * Scans segments after the start marker until a start-of-frame marker, then reads height and
     * width from that frame. APP0 and APP1 segments may set the DPI along the way, and 96 is used
     * for any direction left at zero.
     */
    public static FormulaException getJpegSize(byte[] rawData) throws Exception {
        assert isJpeg(rawData);

        DataBuffer2 s = new DataBuffer2(rawData);
        try {
            FormulaException imageSize = FormulaException.createEmpty();
            FontDataStream dataStream = new FontDataStream(s);
            // Skip the start-of-image marker.
            dataStream.readUInt16();
            int marker = dataStream.readUInt16();
            // Walk the segments until a start-of-frame marker.
            while ((marker & 0xffff & 0xFFF0) != 0xFFC0
                    || (marker & 0xffff) == 0xFFC4
                    || (marker & 0xffff) == 0xFFCC) {
                // The helper consumes the whole segment when it returns true; otherwise only the
                // length has to be skipped here.
                if (!tryReadJpegSegment(marker, dataStream, imageSize)) {
                    // Skip segments that carry no resolution data.
                    s.seek((dataStream.readUInt16() & 0xffff) - 2, 1);
                }

                marker = dataStream.readUInt16();
            }

            // Default to 96 DPI when there is no density data.
            if (imageSize.getDpiX() == 0.0) {
                imageSize.setDpiX(96.0);
            }
            if (imageSize.getDpiY() == 0.0) {
                imageSize.setDpiY(96.0);
            }

            // Skip the frame length and the sample precision.
            s.seek(2 + 1, 1);
            imageSize.setHeight(dataStream.readUInt16());
            imageSize.setWidth(dataStream.readUInt16());
            return imageSize;
        } finally {
            if (s != null) {
                s.close();
            }
        }
    }

    /**
     * Returns true only for APP0 and APP1, after consuming the full segment, so the caller must
     * not skip it again.
     */
    private static boolean tryReadJpegSegment(int marker, FontDataStream dataStream, FormulaException imageSize) throws Exception {
        if ((marker & 0xffff) == 0xFFE0) // JFIF
        {
            readJfifDensity(dataStream, imageSize);
            return true;
        }
        if ((marker & 0xffff) == 0xFFE1) // EXIF
        {
            readExifSegment(dataStream, imageSize);
            return true;
        }

        // The segment was not read.
        return false;
    }

    private static void readJfifDensity(FontDataStream dataStream, FormulaException imageSize) throws Exception {
        // Read segment length.
        int segmentLength = dataStream.readUInt16();
        // Skip the JFIF identifier and the version.
        int JFIFHeaderLength = 5;
        int segmentLengthLength = 2;
        // Seven bytes are skipped, five for the identifier and two for the version, reaching the
        // density unit byte.
        dataStream.getStream().seek(JFIFHeaderLength + segmentLengthLength, 1);

        // Next byte defines the density unit (inch, cm or none).
        int densityUnit = dataStream.readByte();
        int dpiX = dataStream.readUInt16();
        int dpiY = dataStream.readUInt16();
        // Unit 0 and any other unknown value leave DPI unset, so getJpegSize later falls back to
        // 96.
        switch (densityUnit) {
            case 0:
                // No unit.
                break;
            case 1:
                // Dots per inch.
                imageSize.setDpiX((double) dpiX);
                imageSize.setDpiY((double) dpiY);
                break;
            case 2: // Dots per centimeter.
            {
                double dpccX = 2.54;
                double dpccY = 2.54;
                // Dots per centimeter times 2.54 gives DPI; for example, 38 gives 96.52.
                imageSize.setDpiX((dpiX & 0xffff) * dpccX);
                imageSize.setDpiY((dpiY & 0xffff) * dpccY);
                break;
            }
        }

        // 14 bytes cover the length field through the two densities (2 + 5 + 2 + 1 + 2 + 2). A
        // typical length of 16 leaves 2 bytes, the thumbnail dimensions, to skip.
        int fixedSeqLength = 2 + JFIFHeaderLength + segmentLengthLength + 1 + 2 + 2;
        int restLength = (segmentLength & 0xffff) - fixedSeqLength;
        // Skip the remaining bytes in the segment.
        dataStream.getStream().seek(restLength, 1);
    }

    private static int readOrderedShort(FontDataStream dataStream,
                                        boolean isBigEndian) throws Exception {
        // The bytes are reversed when the TIFF data is little-endian, so FontDataStream is read as
        // big-endian.
        int v = dataStream.readUInt16();
        if (!isBigEndian) {
            v = NumberFormatter.reverseBytes(v);
        }
        return v;
    }

    private static long readOrderedInt(FontDataStream dataStream,
                                       boolean isBigEndian) throws Exception {
        long v = dataStream.readUInt32();
        if (!isBigEndian) {
            v = NumberFormatter.reverseBytes(v);
        }
        return v;
    }

    private static double readRational(FontDataStream dataStream,
                                       long offset,
                                       boolean isBigEndian) throws Exception {
        // The current position is saved and restored so the caller's walk through IFD entries
        // continues at the next entry.
        long position = dataStream.getStream().getPosition();
        dataStream.getStream().setPosition(offset);
        long num = readOrderedInt(dataStream, isBigEndian);
        long den = readOrderedInt(dataStream, isBigEndian);

        dataStream.getStream().setPosition(position);
        // Both parts are longs, so the quotient is a whole number before widening to double; for
        // example, 72/1 gives 72.0 and 300/2 gives 150.0. A zero denominator throws
        // ArithmeticException.
        return (num & 0xffffffffL) / (den & 0xffffffffL);
    }

    private static void readExifSegment(FontDataStream dataStream, FormulaException imageSize) throws Exception {
        // We will come back eventually.
        long segmentPosition = dataStream.getStream().getPosition();

        // This is the segment size.
        int segmentSize = dataStream.readUInt16();

        // The EXIF header starts with "Exif".
        String exifSeq = new String(dataStream.readBytes(6));
        if (exifSeq.startsWith("Exif")) {
            // After that should follow the TIFF header.
            long tiffStartPosition = dataStream.getStream().getPosition();
            // If data sequence begins with "MM" then values are stored in big endian,
            // otherwise in little endian.
            boolean tiffBigEndian = (dataStream.readInt16() == 19789); // "MM"
            // Skip signature value
            readOrderedShort(dataStream, tiffBigEndian);
            // This is the offset of the first IFD relative to the start of the TIFF header.
            long firstIDFOffset = readOrderedInt(dataStream, tiffBigEndian);
            // Move to the first IFD; 8 bytes of the TIFF header are already read.
            dataStream.getStream().seek((firstIDFOffset & 0xffffffffL) - 8L, 1);
            // Count of the 12-byte entries that follow.
            int entryCount = readOrderedShort(dataStream, tiffBigEndian);
            // Each entry is 12 bytes, read in full so the next entry starts aligned even when the
            // tag is ignored.
            for (int i = 0; i < (entryCount & 0xffff); ++i) {
                // 2b = tag
                int tag = readOrderedShort(dataStream, tiffBigEndian);
                // 2b = field type
                int fieldType = readOrderedShort(dataStream, tiffBigEndian);
                // 4b = count
                long count = readOrderedInt(dataStream, tiffBigEndian);
                // 4b = value or file offset.
                long valueOffset = readOrderedInt(dataStream, tiffBigEndian);

                // XResolution = 282 of EXIF IFD0
                if ((tag & 0xffff) == 282) {
                    // For these tags the last field holds an offset to the rational value, which
                    // readRational reads before returning to the entry list.
                    imageSize.setDpiX(readRational(
                            dataStream,
                            tiffStartPosition + (valueOffset & 0xffffffffL),
                            tiffBigEndian));
                }
                // YResolution = 283 of EXIF IFD0
                if ((tag & 0xffff) == 283) {
                    imageSize.setDpiY(readRational(
                            dataStream,
                            tiffStartPosition + (valueOffset & 0xffffffffL),
                            tiffBigEndian));
                }
            }
        }

        // Set the index to the beginning of the next segment.
        dataStream.getStream().setPosition(segmentPosition + (segmentSize & 0xffff));
    }

    /**
     * Standard WMF data is measured by parsing the metafile. Placeable data uses the bounds and
     * units per inch from its header, falling back to the parsed metafile when neither width nor
     * height is positive. Data of neither kind throws IllegalStateException.
     */
    public static FormulaException getWmfSize(byte[] rawData) throws Exception {
        assert isAnyWmf(rawData);
        if (isWmf(rawData)) {
            // Read the size from the metafile itself.
            return getSizeFromDimensions(rawData);
        } else if (isPlaceableWmf(rawData)) {
            DataBuffer2 s = new DataBuffer2(rawData);
            try {
                BinaryReader reader = new BinaryReader(s);
                PlaceableWmfHeader placeableHeader = new PlaceableWmfHeader();
                placeableHeader.read(reader);
                FormulaException size = FormulaException.fromBounds(
                        (int) placeableHeader.getBounds().getLeft(),
                        (int) placeableHeader.getBounds().getTop(),
                        (int) placeableHeader.getBounds().getRight(),
                        (int) placeableHeader.getBounds().getBottom(),
                        placeableHeader.getUnitsPerInch(),
                        placeableHeader.getUnitsPerInch());

                if (size.getWidth() > 0 || size.getHeight() > 0) {
                    return size;
                }

                return getSizeFromDimensions(rawData);
            } finally {
                if (s != null) {
                    s.close();
                }
            }
        }

        throw new IllegalStateException("Unexpected image type.");
    }

    /**
     * Parses the whole metafile with WmfImage and truncates its width and height to int.
     */
    private static FormulaException getSizeFromDimensions(byte[] rawData) throws Exception {
        WmfImage wmfFile = new WmfImage(rawData);
        return FormulaException.fromSize(
                (int) wmfFile.getSize().getWidth(),
                (int) wmfFile.getSize().getHeight(),
                wmfFile.getDpiX(),
                wmfFile.getDpiY());
    }

    /**
     * Reads the full EMF header and builds the size from its bounds and stored DPI.
     */
    public static FormulaException getEmfSize(byte[] rawData) throws Exception {
        assert isEmf(rawData);
        DataBuffer2 memoryStream = new DataBuffer2(rawData);
        try {
            BinaryReader reader = new BinaryReader(memoryStream);
            EmfHeader emfFile = new EmfHeader();
            emfFile.read(reader);
            return FormulaException.fromBounds(
                    emfFile.getBounds().getLeft(),
                    emfFile.getBounds().getTop(),
                    emfFile.getBounds().getRight(),
                    emfFile.getBounds().getBottom(),
                    emfFile.getDpiX(),
                    emfFile.getDpiY());
        } finally {
            if (memoryStream != null) {
                memoryStream.close();
            }
        }
    }

    public static FormulaException getPictSize(byte[] rawData) throws Exception {
        assert ImageFormatDetector.isPict(rawData);
        DataBuffer2 s = new DataBuffer2(rawData);
        try {
            BinaryReader reader = new BinaryReader(s);
            // Skip picture size.
            reader.readUInt16();

            // Each field is stored big-endian, so the bytes are reversed and masked to 0 to 65535.
            // The rectangle occupies bytes 2 to 9, just before the version opcode that isPict
            // checks.
            int top = NumberFormatter.reverseBytes(reader.readUInt16()) & 0xffff;
            int left = NumberFormatter.reverseBytes(reader.readUInt16()) & 0xffff;
            int bottom = NumberFormatter.reverseBytes(reader.readUInt16()) & 0xffff;
            int right = NumberFormatter.reverseBytes(reader.readUInt16()) & 0xffff;

            return FormulaException.fromBoundsAndSize(
                    left,
                    top,
                    right,
                    bottom,
                    Binding.toPixels(right - left),
                    Binding.toPixels(bottom - top));
        } finally {
            if (s != null) {
                s.close();
            }
        }
    }

    /**
     * Writes eleven 16-bit values, 22 bytes in all, in front of the unchanged metafile bytes.
     * Values wider than 16 bits are truncated by the short casts.
     */
    public static byte[] addPlaceableWmfHeader(byte[] rawData, FormulaException imageSize) throws Exception {
        assert ImageFormatDetector.isWmf(rawData);
        DataBuffer2 sOut = new DataBuffer2();
        try {
            BinaryWriter writer = new BinaryWriter(sOut, ByteDecoder.getDefault());
            int checksum = 0;
            // write header
            int PlaceableKey = 0xCDD7;
            int Hwmf = 39622;
            writer.write((short) PlaceableKey);
            // The checksum is the XOR of the ten values before it; XOR with the zero fields leaves
            // it unchanged.
            checksum = checksum ^ PlaceableKey;

            writer.write((short) Hwmf);
            checksum = checksum ^ Hwmf;

            writer.write((short) 0); // always ZERO

            checksum = checksum ^ 0;
            writer.write((short) imageSize.getLeft());
            checksum = checksum ^ imageSize.getLeft();
            writer.write((short) imageSize.getTop());
            checksum = checksum ^ imageSize.getTop();
            writer.write((short) imageSize.getRight());
            checksum = checksum ^ imageSize.getRight();
            writer.write((short) imageSize.getBottom());
            checksum = checksum ^ imageSize.getBottom();
            // The horizontal DPI, truncated to int, is the only resolution written; the vertical
            // DPI is not stored.
            writer.write((short) (int) imageSize.getDpiX());
            checksum = checksum ^ (int) imageSize.getDpiX();

            writer.write((short) 0); // always ZERO
            checksum = checksum ^ 0;

            writer.write((short) 0); // always ZERO
            checksum = checksum ^ 0;

            // Only the low 16 bits of the accumulated XOR are written.
            writer.write((short) checksum);

            writer.write(rawData);

            return sOut.toArray();
        } finally {
            if (sOut != null) {
                sOut.close();
            }
        }
    }

    /**
     * The pixel format is fixed by the numeric constant, and the resolution is set to 96 DPI in
     * both directions.
     */
    public static Bitmap createBlankImage(int width, int height) {
        Bitmap retval = new Bitmap(width,
                height,
                2498570);
        retval.setResolution(96.0F, 96.0F);
        return retval;
    }

    public static void renderToStream(RasterImage image, DataStream output, long rasterOperation) throws Exception {
        // Draws the source into a new Bitmap of a fixed pixel format so the encoder receives a
        // uniform image whatever the source format.
        Bitmap wrapper = new Bitmap(image.getWidth(), image.getHeight(), 139273);
        Graphics2D g = wrapper.getNativeImage().createGraphics();
        g.drawImage(image.getNativeImage(), 0, 0, null);
        // The graphics context is released before encoding so the drawing is complete.
        g.dispose();

        PageRangeOptions option = new PageRangeOptions();
        // Resolutions are truncated to whole numbers, and the raster operation is cast to int.
        option.setHorizontalResolution((int) image.getHorizontalResolution());
        option.setVerticalResolution((int) image.getVerticalResolution());
        option.setRasterOperation((int) rasterOperation);

        ImageEncoder.encode(wrapper.getNativeImage(), option, output.toOutputStream());
        // The wrapper is disposed only after encoding returns normally.
        wrapper.dispose();
        wrapper = null;
    }
}
