package com.belvovio.metadata.internal.bitmap.decoding;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.imaging.core.cad.cadexceptions.imageformats.BmpImageException;
import com.belvovio.metadata.internal.imaging.core.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.cad.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.imaging.core.cad.internal.arrays.IntConverter;
import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorType;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.imaging.core.cad.internal.compression.CompressionChecker;
import com.belvovio.metadata.internal.core.shared.runtime.internal.streams.EndianBinaryStream;

/**
 * The bitmap image header structure. Contains information about the type,
 * size, and layout of a bitmap image.
 */
public class BmpHeader {
    /**
     * Specifies the device-independent bitmap (DIB) information.
     */
    private DibInfoHeader infoHeader;
    /**
     * Contains information about the type, size, and layout of a bitmap image, and its bits.
     */
    private BitmapFileHeader fileHeader;
    /**
     * Indicates that properties of the header were changed since the image size was last computed.
     */
    private boolean dirty;

    /**
     * Picks the info header type from the size stored in the given header's offset: 40, 108 or 124
     * bytes. Any other non-null size leaves infoHeader null, so later getters fail until one is
     * set.
     */
    public BmpHeader(DibInfoHeader header) {
        fileHeader = new BitmapFileHeader();
        if (header != null) {
            if ((header.getOffset() & 0xffffffffL) == 40) {
                infoHeader = DibInfoHeader.createDefault();
            }

            if ((header.getOffset() & 0xffffffffL) == 108) {
                infoHeader = BitmapV4Header.createDefault2();
            }

            if ((header.getOffset() & 0xffffffffL) == 124) {
                infoHeader = new BitmapV5Header();
            }
        } else {
            infoHeader = DibInfoHeader.createDefault();
        }
    }

    public BmpHeader() {
        fileHeader = new BitmapFileHeader();
        infoHeader = DibInfoHeader.createDefault();
    }

    /**
     * Uncompressed 32-bit images get a V4 header; every other compression and bit depth
     * combination gets a plain DIB header.
     */
    public BmpHeader(long compression, int bitsPerPixel) {
        fileHeader = new BitmapFileHeader();
        if (compression == 0 && bitsPerPixel == 32) {
            infoHeader = new BitmapV4Header();
        } else {
            infoHeader = new DibInfoHeader();
        }
    }

    /**
     * The copy gets its own info header of the source's kind, filled from the source's values by
     * the setter calls below, and its own file header.
     */
    public BmpHeader(BmpHeader header) {
        fileHeader = new BitmapFileHeader();
        fileHeader.extraSize = header.fileHeader.extraSize;
        fileHeader.size = header.fileHeader.size;
        fileHeader.reserved2 = header.fileHeader.reserved2;
        fileHeader.dataOffset = header.fileHeader.dataOffset;
        fileHeader.reserved1 = header.fileHeader.reserved1;

        infoHeader = new BmpHeader(header.infoHeader).infoHeader;
        if (infoHeader == null) {
            infoHeader = DibInfoHeader.createDefault();
        }

        infoHeader.setColorsImportant(header.infoHeader.getColorsImportant());
        infoHeader.setColorsUsed(header.infoHeader.getColorsUsed());
        infoHeader.setCompression(header.infoHeader.getCompression());
        infoHeader.setHeight(header.infoHeader.getHeight());
        infoHeader.setImageSize(header.infoHeader.getImageSize());
        infoHeader.setPlanes(header.infoHeader.getPlanes());
        infoHeader.setWidth(header.infoHeader.getWidth());
        infoHeader.setXPelsPerMeter(header.infoHeader.getXPelsPerMeter());
        infoHeader.setYPelsPerMeter(header.infoHeader.getYPelsPerMeter());
        infoHeader.setBitCount(header.infoHeader.getBitCount());
        infoHeader.setOffset(header.infoHeader.getOffset());

        dirty = header.dirty;
    }

    /**
     * Checks if file is a bitmap by reading and verifying its header's content.
     *
     * @param stream Stream to read from.
     * @return True if stream contains a bitmap image.
     */
    public static boolean isBitmapStream(StreamContainer stream) {
        // The stream is read from its start and left wherever parsing stopped. Test mode turns any
        // parse or validation failure into a false result instead of an exception.
        boolean result = true;
        stream.seekBegin();
        com.belvovio.metadata.internal.bitmap.decoding.BmpHeader.HeaderPair headerPair = readHeaders(stream, true);
        if (headerPair == null) {
            result = false;
        }

        return result;
    }

    /**
     * Reads the required headers from a stream.
     *
     * @param stream     Stream to read from.
     * @param isTestMode Bypass exceptions on incorrect or corrupted data. Null return value indicates that data is unusable.
     * @return Valid headers or null if headers cannot be parsed and isTestMode is true.
     */
    private static com.belvovio.metadata.internal.bitmap.decoding.BmpHeader.HeaderPair readHeaders(StreamContainer stream, boolean isTestMode) {
        // Reads an optional 14-byte array prefix, then the 14-byte file header, then an info
        // header whose length comes from its own first four bytes. In test mode any short read or
        // failed check returns null; otherwise it throws.
        BmpHeader.HeaderPair result = null;
        boolean isFileHeaderValid = true;
        BitmapFileHeader fileHeader = new BitmapFileHeader();

        // Bitmap array header
        byte[] bitmapArrayBuffer = new byte[2];
        int bytesRead = stream.read(bitmapArrayBuffer);
        if (bytesRead != bitmapArrayBuffer.length) {
            if (isTestMode) {
                return null;
            }

            throw new BmpImageException(
                    StringHelper.format(
                            "Cannot deserialize structure from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes",
                            new Object[] { 14, bytesRead }));
        }

        // A leading 16706 type word marks a bitmap array. The rest of its 14-byte prefix is
        // skipped, and flags is set to 14 so the offset check in validate counts those bytes. Any
        // other value is rewound so the file header is read from its first byte.
        if ((ByteConverter.toUInt16(bitmapArrayBuffer, 0) & 0xffff) == 16706) {
            skipBitmapArrayHeader(stream);
            fileHeader.setFlags(14);
        } else {
            stream.setPosition(stream.getPosition() - bitmapArrayBuffer.length);
        }

        // Bitmap file header
        byte[] fhBuf = new byte[14];
        bytesRead = stream.read(fhBuf);
        if (bytesRead != fhBuf.length) {
            if (!isTestMode) {
                throw new BmpImageException(
                        StringHelper.format(
                                "Cannot deserialize structure from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes",
                                new Object[] { 14, bytesRead }));
            }

            isFileHeaderValid = false;
        }

        if (isFileHeaderValid) {
            fileHeader.reserved1 = ByteConverter.toUInt16(fhBuf, 0);
            fileHeader.size = ByteConverter.toUInt32(fhBuf, 2);
            fileHeader.reserved2 = ByteConverter.toUInt16(fhBuf, 6);
            fileHeader.dataOffset = ByteConverter.toUInt16(fhBuf, 8);
            fileHeader.extraSize = ByteConverter.toUInt32(fhBuf, 10);

            // Bitmap info header
            long positionToRestore = stream.getPosition();
            byte[] sizeBuffer = new byte[4];
            stream.read(sizeBuffer);
            long size = ByteConverter.toUInt32(sizeBuffer, 0);
            stream.setPosition(positionToRestore);

            byte[] ihBuf;
            switch ((int) size) {
                case 12:
                    ihBuf = new byte[12];
                    break;

                case 16:
                    ihBuf = new byte[16];
                    break;

                case 64:
                    ihBuf = new byte[64];
                    break;

                case 108:
                    ihBuf = new byte[108];
                    break;

                case 124:
                    ihBuf = new byte[124];
                    break;

                // Unknown sizes still read 40 bytes. The length check below then compares against
                // the declared size, so such a header only gets through in test mode by failing.
                default:
                    ihBuf = new byte[40];
                    break;
            }

            int bytesRead2 = stream.read(ihBuf);
            if (bytesRead2 != (size & 0xffffffffL)) {
                if (!isTestMode) {
                    throw new BmpImageException(
                            StringHelper.format(
                                    "Cannot deserialize structure from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes",
                                    new Object[] { 40, bytesRead2 }));
                }

                isFileHeaderValid = false;
            }

            if (isFileHeaderValid) {
                DibInfoHeader infoHeader = null;
                switch ((int) size) {
                    case 12:
                        infoHeader = DibInfoHeader.fromBytes(ihBuf);
                        break;

                    // The 16-byte OS22X structure is read like the 64-byte one.
                    case 16:
                    case 64:
                        infoHeader = OS22Header.fromBytes3(ihBuf);
                        break;

                    case 108:
                        infoHeader = BitmapV4Header.fromBytes2(ihBuf);
                        break;

                    case 124:
                        infoHeader = new BitmapV5Header(ihBuf);
                        break;

                    // Only the 40-byte layout reads a color table here. The table reader may
                    // replace the file header, so it is passed through a one-element holder and
                    // taken back afterwards.
                    default:
                        infoHeader = DibInfoHeader.fromBytes(ihBuf);
                        BitmapFileHeader[] fhHolder = new BitmapFileHeader[] { fileHeader };
                        DibInfoHeader.readColorTable(infoHeader, fhHolder, stream);
                        fileHeader = fhHolder[0];
                        break;
                }

                // Validation may change the info header, resetting its compression to 0, before it
                // is stored.
                if (validate(fileHeader, infoHeader, isTestMode)) {
                    result = new HeaderPair();
                    result.applyTo(fileHeader);
                    result.setInfoHeader(infoHeader);
                }
            }
        }

        return result;
    }

    /**
     * Validates parsed headers.
     *
     * @param fileHeader Bitmap file header.
     * @param infoHeader Device-independent bitmap information.
     * @param isTestMode Bypass exceptions on incorrect or corrupted data. Null return value indicates that data is unusable.
     */
    private static boolean validate(BitmapFileHeader fileHeader, DibInfoHeader infoHeader, boolean isTestMode) {
        boolean isValid = true;
        // Bitfields compression with a 40-byte header and standard red, green and blue
        // masks in the color table is reset to compression 0.
        if (infoHeader.getCompression() == 3L && infoHeader.getOffset() == 40L) {
            int[] colorTable = infoHeader.getColorTable();
            if (colorTable[0] == 0xffff0000 &&
                    colorTable[1] == 0xff00ff00 &&
                    colorTable[2] == 0xff0000ff) {
                infoHeader.setCompression(0L);
            }
        }

        // Despite its name, this flag is true for the 12, 16 and 64-byte headers, which skip the
        // file size check below.
        boolean isV4HeaderRead = ((infoHeader.getOffset() & 0xffffffffL) == 12L) || ((infoHeader.getOffset() & 0xffffffffL) == 64L) ||
                ((infoHeader.getOffset() & 0xffffffffL) == 16L);

        // Width check
        if (infoHeader.getWidth() < 0) {
            if (isTestMode) {
                isValid = false;
            } else {
                throw new BmpImageException("The width should be positive.");
            }
        }

        if (isValid) {
            // Check bitmap bits offset
            long headerSize = infoHeader.getOffset();
            // The gap between the bits offset and the end of the headers must be non-negative and
            // a multiple of 4. For example, an offset of 54 with a 40-byte header and no array
            // prefix gives 54 - (14 + 0 + 40) = 0.
            int difference =
                    (int) (fileHeader.extraSize & 0xffffffffL) -
                            (int) (14 + fileHeader.getFlags() + (headerSize & 0xffffffffL));

            if ((difference % 4 != 0) || (difference < 0)) {
                if (isTestMode) {
                    isValid = false;
                } else {
                    // The message reports this derived value, not the difference that was checked.
                    long expected = ((fileHeader.extraSize & 0xffffffffL) - 14L & 0xffffffffL) + 40L;

                    throw new BmpImageException(
                            StringHelper.format(
                                    "The bitmap bits offset value is invalid. The difference is {0} bytes, and should be divisible by 4",
                                    new Object[] { expected }));
                }
            }

            if (isValid) {
                // Check bitmap file size unless the header is 12, 16 or 64 bytes long.
                if (!isV4HeaderRead &&
                        ((fileHeader.size & 0xffffffffL) <
                                (fileHeader.extraSize & 0xffffffffL))) {
                    if (isTestMode) {
                        isValid = false;
                    } else {
                        throw new BmpImageException(
                                StringHelper.format(
                                        "The bitmap file size value is less than bitmap bits offset value. The read bitmap file size value is {0} bytes, read bits offset value is {1} bytes.",
                                        new Object[] { fileHeader.size, fileHeader.extraSize }));
                    }
                }

                // Bitmap type check
                boolean isTypeOk = (fileHeader.reserved1 & 0xffff) == 19778
                        || (fileHeader.reserved1 & 0xffff) == 16706
                        || (fileHeader.reserved1 & 0xffff) == 18755
                        || (fileHeader.reserved1 & 0xffff) == 20547
                        || (fileHeader.reserved1 & 0xffff) == 17225
                        || (fileHeader.reserved1 & 0xffff) == 21584;

                if (!isTypeOk) {
                    if (isTestMode) {
                        isValid = false;
                    } else {
                        TextBuilder err = new TextBuilder();
                        err.append(StringHelper.format("The bitmap type is invalid. The read value is {0}. The supported values are: ", new Object[] { fileHeader.reserved1 }));
                        err.append(StringHelper.format("Bitmap = {0} in decimal or 0x{0:X} in hex,", new Object[] { 19778 }));
                        err.append(StringHelper.format("Bitmap Array = {0} in decimal or 0x{0:X} in hex,", new Object[] { 16706 }));
                        err.append(StringHelper.format("Color Icon = {0} in decimal or 0x{0:X} in hex,", new Object[] { 18755 }));
                        err.append(StringHelper.format("Color Pointer = {0} in decimal or 0x{0:X} in hex,", new Object[] { 20547 }));
                        err.append(StringHelper.format("Icon = {0} in decimal or 0x{0:X} in hex,", new Object[] { 17225 }));
                        err.append(StringHelper.format("Pointer = {0} in decimal or 0x{0:X} in hex.", new Object[] { 21584 }));
                        throw new BmpImageException(err.toString());
                    }
                    isValid = false;
                }

                if (isValid) {
                    if (isTypeOk) {
                        // Calculated and parsed image raw data size comparison.
                        boolean is16BitRGB =
                                ((infoHeader.getCompression() & 0xffffffffL) == 2L &&
                                        (infoHeader.getBitCount() & 0xffff) == 4) ||
                                        ((infoHeader.getCompression() & 0xffffffffL) == 1L &&
                                                (infoHeader.getBitCount() & 0xffff) == 8);

                        if (!is16BitRGB) {
                            int est = computeStride(infoHeader) * MathUtils.abs(infoHeader.getHeight());

                            // A stored image size is rejected only when it is non-zero, differs
                            // from the estimate, is not a multiple of 4, and still differs from
                            // the estimate after rounding down to a multiple of 4. A size that is
                            // already a multiple of 4 is therefore never rejected here.
                            if ((infoHeader.getImageSize() & 0xffffffffL) > 0L
                                    && est != (infoHeader.getImageSize() & 0xffffffffL)
                                    && ((infoHeader.getImageSize() & 0xffffffffL) % 4L) != 0L
                                    && est != ((infoHeader.getImageSize() & 0xffffffffL) -
                                    (infoHeader.getImageSize() & 0xffffffffL) % 4L)) {
                                if (isTestMode) {
                                    isValid = false;
                                } else {
                                    throw new BmpImageException(
                                            StringHelper.format(
                                                    "The estimated and read bitmap raw data size are different. The estimated value is {0} bytes, the read value is {1} bytes.",
                                                    new Object[] { est, infoHeader.getImageSize() }));
                                }
                            }
                        }

                        // Header length.
                        if (isValid) {
                            if ((infoHeader.getOffset() & 0xffffffffL) != 40L &&
                                    (infoHeader.getOffset() & 0xffffffffL) != 108L &&
                                    (infoHeader.getOffset() & 0xffffffffL) != 124L &&
                                    (infoHeader.getOffset() & 0xffffffffL) != 12L &&
                                    (infoHeader.getOffset() & 0xffffffffL) != 64L &&
                                    (infoHeader.getOffset() & 0xffffffffL) != 16L) {
                                if (isTestMode) {
                                    isValid = false;
                                } else {
                                    throw new BmpImageException(
                                            StringHelper.format(
                                                    "The bitmap header size is invalid. Expected value equal to {0} bytes but read value equal to {1} bytes.",
                                                    new Object[] { 40, infoHeader.getOffset() }));
                                }
                            }
                        }
                    }
                }
            }
        }

        return isValid;
    }

    /**
     * Rows are padded to 4 bytes. For example, width 3 at 24 bpp gives 4 * ((72 + 31) / 32) = 12
     * bytes. A negative width yields a non-positive stride.
     */
    private static int computeStride(DibInfoHeader infoHeader) {
        return 4 * ((infoHeader.getWidth() * (infoHeader.getBitCount() & 0xffff) + 31) / 32);
    }

    /**
     * Skips the remaining 12 bytes of the 14-byte bitmap array prefix; the 2-byte type word has
     * already been read.
     */
    private static void skipBitmapArrayHeader(StreamContainer stream) {
        stream.setPosition(stream.getPosition() + 12L);
    }

    /**
     * Gets the bitmap file header.
     *
     * @return The bitmap file header.
     */
    public BitmapFileHeader getFileHeader() {
        return this.fileHeader;
    }

    /**
     * Gets the device-independent bitmap information.
     *
     * @return The device-independent bitmap information.
     */
    public DibInfoHeader getInfoHeader() {
        return this.infoHeader;
    }

    public void setInfoHeader(DibInfoHeader value) {
        this.infoHeader = value;
    }

    /**
     * Gets the file type.
     *
     * @return The type.
     */
    public int getType() {
        return this.fileHeader.reserved1 & 0xffff;
    }

    public void setType(int value) {
        this.fileHeader.reserved1 = value;
    }

    /**
     * Gets the size, in bytes, of the bitmap file.
     *
     * @return The size of the file.
     */
    public long getFileSize() {
        // The cached size is recomputed only after a tracked change. Changes to the bits offset,
        // width, height or bit count set dirty; compression changes do not.
        if (dirty) {
            updateImageSize();
        }

        return this.fileHeader.size;
    }

    /**
     * Gets the offset, in bytes, of the bitmap bits.
     *
     * @return The bits offset.
     */
    public long getBitsOffset() {
        return this.fileHeader.extraSize;
    }

    public void setBitsOffset(long value) {
        this.fileHeader.extraSize = value;
        dirty = true;
    }

    /**
     * Gets the width of the bitmap, in pixels.
     *
     * @return The width.
     */
    public int getWidth() {
        return this.infoHeader.getWidth();
    }

    public void setWidth(int value) {
        if (this.infoHeader.getWidth() != value) {
            this.infoHeader.setWidth(value);
            dirty = true;
        }
    }

    /**
     * Gets the height of the bitmap, in pixels.
     *
     * @return The height.
     */
    public int getHeight() {
        return this.infoHeader.getHeight();
    }

    public void setHeight(int value) {
        if (this.infoHeader.getHeight() != value) {
            this.infoHeader.setHeight(value);
            dirty = true;
        }
    }

    /**
     * Gets the color depth, in bits-per-pixel.
     *
     * @return The bits per pixel.
     */
    public int getBitsPerPixel() {
        return this.infoHeader.getBitCount();
    }

    public void setBitsPerPixel(int value) {
        // Bit counts are compared as unsigned 16-bit values, and dirty is set only on a real
        // change.
        if ((infoHeader.getBitCount() & 0xffff) != (value & 0xffff)) {
            this.infoHeader.setBitCount(value);

            dirty = true;
        }
    }

    public long getCompression() {
        return this.infoHeader.getCompression() & 0xffffffffL;
    }

    public void setCompression(long value) {
        this.infoHeader.setCompression(value);
    }

    /**
     * Gets the size, in bytes, of the image.
     *
     * @return The size of the image data.
     */
    public long getImageSize() {
        if (dirty) {
            updateImageSize();
        }

        return this.infoHeader.getImageSize();
    }

    /**
     * Gets the horizontal resolution, in pixels-per-meter.
     *
     * @return The X pels per meter.
     */
    public int getXPelsPerMeter() {
        return this.infoHeader.getXPelsPerMeter();
    }

    public void setXPelsPerMeter(int value) {
        this.infoHeader.setXPelsPerMeter(value);
    }

    /**
     * Gets the vertical resolution, in pixels-per-meter.
     *
     * @return The Y pels per meter.
     */
    public int getYPelsPerMeter() {
        return this.infoHeader.getYPelsPerMeter();
    }

    public void setYPelsPerMeter(int value) {
        this.infoHeader.setYPelsPerMeter(value);
    }

    /**
     * Gets the number of color indices in the color table that are used by the bitmap.
     *
     * @return The colors used.
     */
    public long getColorsUsed() {
        return this.infoHeader.getColorsUsed();
    }

    public void setColorsUsed(long value) {
        this.infoHeader.setColorsUsed(value);
    }

    /**
     * Gets the number of color indices that are considered important
     * for displaying the bitmap.
     *
     * @return The colors important.
     */
    public long getColorsImportant() {
        return this.infoHeader.getColorsImportant();
    }

    public void setColorsImportant(long value) {
        this.infoHeader.setColorsImportant(value);
    }

    /**
     * Gets the stride of bitmap image for the header.
     */
    public int getStride() {
        return computeStride(this.infoHeader);
    }

    /**
     * Gets pixel format based on information provided in headers of the image.
     */
    public ColorType getPixelFormat() {
        ColorType result;
        switch (this.getBitsPerPixel()) {
            case 1:
                result = ColorType.getFormat1Bpp();
                break;

            case 2:
                result = ColorType.getFormat2Bpp();
                break;

            case 4:
                result = ColorType.getFormat4Bpp();
                break;

            case 8:
                result = ColorType.getFormat8Bpp();
                break;

            case 16:
                result = hasRgb565Masks()
                        ? ColorType.getFormat16BppRgb565() : ColorType.getFormat16Bpp();
                break;

            case 24:
                result = ColorType.getFormat24Bpp();
                break;

            case 32:
                result = ColorType.getFormat32Bpp();
                break;

            default:
                throw new NotSupportedException(StringHelper.concat(new String[] { "The ", IntConverter.toString(this.getBitsPerPixel()), " is not supported." }));
        }

        return result;
    }

    /**
     * Gets whether compression 2 is used with 4 bits per pixel or compression 1 with 8 bits per pixel.
     */
    public boolean is16BitRgb() {
        // Same RLE combinations that validate exempts from the image size check.
        return (this.getCompression() == 2L && (this.getBitsPerPixel() & 0xffff) == 4)
                || (this.getCompression() == 1L && (this.getBitsPerPixel() & 0xffff) == 8);
    }

    /**
     * Determines whether the bitmap is compressed or not.
     */
    public final boolean isCompressed() {
        return CompressionChecker.isCompressed(this.getCompression());
    }

    /**
     * Set default parameters.
     */
    public void setDefaults() {
        if (infoHeader == null) {
            infoHeader = DibInfoHeader.createDefault();
        }

        setType(19778);
        // Bits offset is set to directly after the file and info headers, leaving no room for a
        // color table. For a 40-byte header this gives 54.
        fileHeader.extraSize = 14L + (infoHeader.getOffset() & 0xffffffffL) & 0xffffffffL;
        infoHeader.setWidth(0);
        infoHeader.setHeight(0);
        infoHeader.setBitCount(32);
        this.setCompression(0L);
        infoHeader.setXPelsPerMeter(0);
        infoHeader.setYPelsPerMeter(0);
        infoHeader.setColorsImportant(0L);
        infoHeader.setColorsUsed(0L);
        infoHeader.setPlanes(1);

        // 96 DPI expressed in pixels per meter.
        infoHeader.setXPelsPerMeter(TypeConverter.toInt32(MathUtils.round(3779.527559055118)));
        infoHeader.setYPelsPerMeter(TypeConverter.toInt32(MathUtils.round(3779.527559055118)));
        updateImageSize();
    }

    /**
     * Reads bitmap headers from the specified stream.
     *
     * @param stream Stream to read from.
     */
    public void read(StreamContainer stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // Parsing starts at position 0. Because test mode is off, the result is never null here;
        // failures throw instead.
        stream.setPosition(0L);
        com.belvovio.metadata.internal.bitmap.decoding.BmpHeader.HeaderPair headers = readHeaders(stream, false);
        headers.getFileHeader().copyInto(this.fileHeader);
        this.infoHeader = headers.getInfoHeader();
    }

    /**
     * Write headers into the stream.
     *
     * @param stream Stream to write into.
     */
    public void write(StreamContainer stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        if (dirty) {
            updateImageSize();
        }

        // Used only for its exceptions in non-test mode. It runs on a copy of the file header, but
        // it can still reset compression on the live info header.
        validate(fileHeader.copy(), this.infoHeader, false);

        // Position and writes are held under the stream's lock so the header fields are written
        // contiguously from offset 0.
        synchronized (stream.getSyncRoot()) {
            stream.setPosition(0L);

            EndianBinaryStream writer = new EndianBinaryStream(stream);
            writer.writeUInt16(fileHeader.reserved1);
            writer.writeUInt32(fileHeader.size);
            writer.writeUInt16(fileHeader.reserved2);
            writer.writeUInt16(fileHeader.dataOffset);
            writer.writeUInt32(fileHeader.extraSize);

            infoHeader.write(stream);
        }
    }

    public boolean hasRgb565Masks() {
        if ((this.getCompression() & 0xffffffffL) == 3L ||
                (this.getCompression() & 0xffffffffL) == 6L) {
            BitmapV4Header bmp4 = TypeConverter.cast(this.infoHeader, BitmapV4Header.class);
            int redMask;
            int greenMask;
            int blueMask;

            if (bmp4 != null) {
                redMask = bmp4.getRedMask();
                greenMask = bmp4.getGreenMask();
                blueMask = bmp4.getBlueMask();
            } else {
                // Without a V4 header, the masks are taken from the first three color table
                // entries, as in validate.
                int[] ctbl = this.infoHeader.getColorTable();
                redMask = ctbl[0];
                greenMask = ctbl[1];
                blueMask = ctbl[2];
            }

            return redMask == 0xf800 && greenMask == 0x7E0 && blueMask == 0x1f;
        } else {
            return false;
        }
    }

    private void updateImageSize() {
        // The image size is the absolute value of stride times height, so bottom-up bitmaps with
        // negative height give a positive size. For example, a stride of 12 and height -2 gives
        // 24, plus a bits offset of 54 for a file size of 78.
        int newSize = MathUtils.abs(this.getStride() * this.getHeight());
        this.fileHeader.size = (newSize & 0xffffffffL) + (this.getBitsOffset() & 0xffffffffL) & 0xffffffffL;
        this.infoHeader.setImageSize(newSize & 0xffffffffL);
        dirty = false;
    }

    /**
     * Holds the parsed headers. applyTo copies the file header into this pair's own instance
     * rather than keeping the reference.
     */
    private static class HeaderPair {
        private BitmapFileHeader fileHeader;
        private DibInfoHeader infoHeader;

        HeaderPair() {
            fileHeader = new BitmapFileHeader();
        }

        /**
         * Gets the bitmap file header.
         *
         * @return The bitmap file header.
         */
        public BitmapFileHeader getFileHeader() {
            return this.fileHeader;
        }

        /**
         * Copies the values of the specified instance into this pair's file header.
         *
         * @param instance Instance to copy from.
         */
        public void applyTo(BitmapFileHeader instance) {
            instance.copyInto(this.fileHeader);
        }

        /**
         * Gets the device-independent bitmap information.
         *
         * @return The device-independent bitmap information.
         */
        public DibInfoHeader getInfoHeader() {
            return this.infoHeader;
        }

        public void setInfoHeader(DibInfoHeader value) {
            this.infoHeader = value;
        }
    }
}
