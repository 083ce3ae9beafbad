/*
 * Reads, validates, holds and writes the fixed file header of a BMP image together with its DIB
 * info header. readHeader parses a stream into a DecodeState plus a BitmapInfoHeader picked by the
 * DIB header's size field. validate then checks them, either throwing BmpImageException or, in
 * silent mode, only reporting failure; isBitmap and load are the two entry points onto that path.
 * Setters that change width, height, bit depth or the bits offset mark the object dirty, and
 * getSize and save recompute the image size and the size field before reading or writing them.
 * save validates again before writing, so an inconsistent header throws instead of being written.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.bmp2;

import com.belvovio.metadata.internal.imaging.core.psd.PixelFormat;
import com.belvovio.metadata.internal.imaging.core.psd.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.BmpImageException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ByteArrayConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.CharCodes;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.MathUtil;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.compression.CompressionUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.dib.BitmapInfoHeader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.dib.BitmapOs2V2Header;
import com.belvovio.metadata.internal.imaging.core.psd.internal.dib.BitmapV4Header;
import com.belvovio.metadata.internal.imaging.core.psd.internal.dib.BitmapV5Header;
import com.belvovio.metadata.internal.imaging.core.psd.internal.io.BinaryStreamWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.text.CharBuffer2;

public class BmpHeader {

    /**
     * File-header fields as stored: top is the type signature, dataOffset is the 32-bit value at
     * bytes 2 to 5 that validate compares against offset and updateSize sets to image size plus
     * offset, width and height are the 16-bit words at bytes 6 and 8, and offset is where the
     * pixel bits start.
     */
    private final DecodeState header = new DecodeState();
    private BitmapInfoHeader dibHeader;
    /**
     * Set by the setters whose values feed updateSize (offset, width, height, bit count); while it
     * is true, dataOffset and the DIB image size are stale until getSize or save recomputes them.
     */
    private boolean dirty;

    /**
     * Picks a fresh header object whose kind matches the given header's size; no field values are
     * taken from it. Null or size 40 gives a plain info header, 108 a V4 header and 124 a V5
     * header, while any other size, such as 12 or 16, leaves dibHeader null.
     */
    public BmpHeader(BitmapInfoHeader dibHeader) {

        if (dibHeader != null && (dibHeader.getHeaderSize() & 0xFFFFFFFFL) != 0x28L) {
            if ((dibHeader.getHeaderSize() & 0xFFFFFFFFL) == 0x6CL) {
                this.dibHeader = BitmapV4Header.newV4Header();
            }
            if ((dibHeader.getHeaderSize() & 0xFFFFFFFFL) == 0x7CL) {
                this.dibHeader = new BitmapV5Header();
            }
        } else {
            this.dibHeader = BitmapInfoHeader.newInfoHeader();
        }
    }

    /**
     * Starts with a plain info header; nothing else is filled in until setDefaults or load runs.
     */
    public BmpHeader() {
        this.dibHeader = BitmapInfoHeader.newInfoHeader();
    }

    /**
     * Copies the file-header fields, then builds a DIB header object of the source's kind through
     * the other constructor and copies the shared info fields onto it.
     */
    public BmpHeader(BmpHeader sourceBmpHeader) {
        header.offset = sourceBmpHeader.header.offset;
        header.dataOffset = sourceBmpHeader.header.dataOffset;
        header.width = sourceBmpHeader.header.width;
        header.height = sourceBmpHeader.header.height;
        header.top = sourceBmpHeader.header.top;
        dibHeader = new BmpHeader(sourceBmpHeader.dibHeader).dibHeader;
        // Covers the sizes the other constructor leaves unmapped, such as 12 or 16, which would
        // otherwise leave dibHeader null here.
        if (dibHeader == null) {
            dibHeader = BitmapInfoHeader.newInfoHeader();
        }
        dibHeader.setClrImportant(sourceBmpHeader.dibHeader.getClrImportant());
        dibHeader.setClrUsed(sourceBmpHeader.dibHeader.getClrUsed());
        dibHeader.setCompression(sourceBmpHeader.dibHeader.getCompression());
        dibHeader.setHeight(sourceBmpHeader.dibHeader.getHeight());
        dibHeader.setImageSize(sourceBmpHeader.dibHeader.getImageSize());
        dibHeader.setPlanes(sourceBmpHeader.dibHeader.getPlanes());
        dibHeader.setWidth(sourceBmpHeader.dibHeader.getWidth());
        dibHeader.setXPelsPerMeter(sourceBmpHeader.dibHeader.getXPelsPerMeter());
        dibHeader.setYPelsPerMeter(sourceBmpHeader.dibHeader.getYPelsPerMeter());
        dibHeader.setBitCount(sourceBmpHeader.dibHeader.getBitCount());
        // The source's header size is copied as well, so a fallback info header made for a 12-byte
        // OS/2 source reports a size of 12.
        dibHeader.setHeaderSize(sourceBmpHeader.dibHeader.getHeaderSize());
        dirty = sourceBmpHeader.dirty;
    }

    /**
     * Rewinds and runs readHeader in silent mode, so a short read or any failed check yields false
     * instead of an exception; the stream is left wherever reading stopped.
     */
    public static boolean isBitmap(RandomAccessStream stream) {
        stream.seekBegin();
        return readHeader(stream, true) != null;
    }

    private static ReadResult readHeader(RandomAccessStream ds, boolean silently) {
        ReadResult result = null;
        boolean canContinue = true;
        DecodeState fileHeader = new DecodeState();

        // Reads the first two bytes to detect a bitmap-array wrapper; a stream shorter than two
        // bytes already fails here.
        byte[] buffer = new byte[2];
        int readBytes = ds.read(buffer);
        if (readBytes != 2) {
            if (silently) {
                return null;
            }

            String message = StringFormatter.format("Cannot deserialize structure from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes",
                    new Object[]{Integer.valueOf(14), Integer.valueOf(readBytes)});
            throw new BmpImageException(message);
        }
        // 0x4142 is the little-endian word for the bytes 'B','A'. For a bitmap array, the 2 bytes
        // already read plus the 12 skipped make 14 bytes ahead of the real file header, and depth
        // 14 records this so validate adds it when checking the bits offset.
        if((ByteArrayConverter.readUInt16(buffer, 0) & 0xFFFF) == 0x4142) { // OS/2 bitmap array
            skipCoreHeader(ds);
            fileHeader.setDepth(14);
        } else {
            // Not an array: step back so the 14-byte file header is read from its first byte.
            ds.setPosition(ds.getPosition() - 2);
        }

        buffer = new byte[14];
        readBytes = ds.read(buffer);
        if (readBytes != 14) {
            if (!silently) {
                String message = StringFormatter.format("Cannot deserialize structure from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes",
                        new Object[]{Integer.valueOf(14), Integer.valueOf(readBytes)});
                throw new BmpImageException(message);
            }

            canContinue = false;
        }

        if (canContinue) {
            // Little-endian fields by byte offset within the 14-byte header: type at 0, the 32-bit
            // size value at 2, two 16-bit words at 6 and 8, and the bits offset at 10.
            fileHeader.top = ByteArrayConverter.readUInt16(buffer, 0);
            fileHeader.dataOffset = ByteArrayConverter.readUInt32(buffer, 2);
            fileHeader.width = ByteArrayConverter.readUInt16(buffer, 6);
            fileHeader.height = ByteArrayConverter.readUInt16(buffer, 8);
            fileHeader.offset = ByteArrayConverter.readUInt32(buffer, 10);

            // Reads the DIB header's leading size field and rewinds, so the whole DIB header, size
            // field included, lands in the buffer below.
            long headerPosition = ds.getPosition();
            buffer = new byte[4];
            ds.read(buffer);
            long dibHeaderSize = ByteArrayConverter.readUInt32(buffer, 0);
            ds.setPosition(headerPosition);

            // The buffer length follows the declared size. An unknown size gets 40 bytes, which
            // can never match the declared size in the check below, so such headers fail: a
            // declared size of 56 reads 40 bytes, and 40 != 56.
            switch ((int)dibHeaderSize) {
                case 12:
                    buffer = new byte[12];
                    break;
                case 16:
                    buffer = new byte[16];
                    break;
                case 40:
                    buffer = new byte[40];
                    break;
                case 64:
                    buffer = new byte[64];
                    break;
                case 108:
                    buffer = new byte[108];
                    break;
                case 124:
                    buffer = new byte[124];
                    break;
                default:
                    buffer = new byte[40];
                    break;
            }
            readBytes = ds.read(buffer);
            // Also catches truncated streams: a 124-byte V5 header with only 100 bytes left reads
            // 100 and fails.
            if (readBytes != (dibHeaderSize & 0xFFFFFFFFL)) {
                if (!silently) {
                    String message = StringFormatter.format("Cannot deserialize structure from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes",
                            new Object[]{Integer.valueOf(40), Integer.valueOf(readBytes)});
                    throw new BmpImageException(message);
                }

                canContinue = false;
            }
            if (canContinue) {
                BitmapInfoHeader infoHeader;
                // 12-byte OS/2 core headers go through the same reader as 40-byte ones, and
                // 64-byte OS/2 headers through the same reader as 16-byte ones.
                switch ((int)dibHeaderSize) {
                    case 12:
                        infoHeader = BitmapInfoHeader.readInfoHeader(buffer);
                        break;
                    case 16:
                        infoHeader = BitmapOs2V2Header.readOs2V2Header(buffer);
                        break;
                    case 40:
                        infoHeader = BitmapInfoHeader.readInfoHeader(buffer);

                        // Wrapping fileHeader in a one-element array lets readBitMasks, which also
                        // reads from ds, replace it; the element is copied back afterwards.
                        DecodeState[] streamHeaderArray = new DecodeState[] { fileHeader };
                        BitmapInfoHeader.readBitMasks(infoHeader, streamHeaderArray, ds);
                        fileHeader = streamHeaderArray[0];
                        break;
                    case 64:
                        infoHeader = BitmapOs2V2Header.readOs2V2Header(buffer);
                        break;
                    case 108:
                        infoHeader = BitmapV4Header.readV4Header(buffer);
                        break;
                    case 124:
                        infoHeader = new BitmapV5Header(buffer);
                        break;
                    default:
                        infoHeader = BitmapInfoHeader.readInfoHeader(buffer);

                        streamHeaderArray = new DecodeState[] { fileHeader };
                        BitmapInfoHeader.readBitMasks(infoHeader, streamHeaderArray, ds);
                        fileHeader = streamHeaderArray[0];
                        break;
                }

                // validate may change infoHeader itself, turning bitfield compression into none
                // for one set of masks.
                if (!validate(fileHeader, infoHeader, silently)) {
                    canContinue = false;
                }
                if (canContinue) {
                    result = new ReadResult();
                    result.setFileHeader(fileHeader);
                    result.setInfoHeader(infoHeader);
                }
            }
        }

        return result;
    }

    /**
     * Runs the checks in a fixed order (width, bits offset, size field, type signature, image
     * size, header size) and stops at the first failure. In silent mode it returns false;
     * otherwise it throws BmpImageException carrying the values it read.
     */
    private static boolean validate(DecodeState fileHeader, BitmapInfoHeader infoHeader, boolean silently) {
        // bitfields with the default masks are treated as uncompressed
        if (infoHeader.getCompression() == 3L && infoHeader.getHeaderSize() == 40L) {
            int[] masks = infoHeader.getBitMasks();

            if (masks[0] == 0xFFFF0000 &&
                masks[1] == 0xFF00FF00 &&
                masks[2] == 0xFF0000FF) {
                // Only 40-byte headers qualify, and infoHeader is changed in place, so every later
                // getCompression call sees 0.
                infoHeader.setCompression(0L);
            }
        }

        // OS/2 headers (12, 16 or 64 bytes) are exempt from the size-field check below.
        boolean isValid = true,
                isOS2 = (infoHeader.getHeaderSize() & 0xFFFFFFFFL) == 12L ||
                        (infoHeader.getHeaderSize() & 0xFFFFFFFFL) == 64L ||
                        (infoHeader.getHeaderSize() & 0xFFFFFFFFL) == 16L;

            // check width
            if (infoHeader.getWidth() < 0) {
                if (!silently) {
                    throw new BmpImageException("The width should be positive.");
                }

                isValid = false;
            }
            if (isValid) {

                // check that offsets are logical
                // The value of this expression (actual offset of bits) always must be divisible by 4 with no remainder
                int difference = (int) (fileHeader.offset & 0xFFFFFFFFL) - (int) (14L + (long) fileHeader.getDepth() + (infoHeader.getHeaderSize() & 0xFFFFFFFFL));

                if (difference % 4 != 0 || difference < 0) {

                    if (!silently) {
                        String message = StringFormatter.format(
                                "The bitmap bits offset value is invalid. The difference is {0} bytes, and should be divisible by 4",
                                new Object[]{Long.valueOf(((fileHeader.offset & 0xFFFFFFFFL)
                                        - 14L & 0xFFFFFFFFL)
                                        + 40L)});
                        throw new BmpImageException(message);
                    }

                    isValid = false;
                }
                if (isValid) {
                    // For non-OS/2 files, the 32-bit value at bytes 2 to 5 must be at least the
                    // bits offset; both are compared as unsigned values.
                    if (!isOS2 && (fileHeader.dataOffset & 0xFFFFFFFFL) < (fileHeader.offset & 0xFFFFFFFFL)) {
                        if (!silently) {
                            String message = StringFormatter.format(
                                    "The bitmap file size value is less than bitmap bits offset value. The read bitmap file size value is {0} bytes, read bits offset value is {1} bytes.",
                                    new Object[]{Long.valueOf(fileHeader.dataOffset),
                                    Long.valueOf(fileHeader.offset)});
                            throw new BmpImageException(message);
                        }

                        isValid = false;
                    }

                    if (isValid) {

                        // check type
                        if ((fileHeader.top & 0xFFFF) != 19778 && // Bitmap
                                (fileHeader.top & 0xFFFF) != 16706 && // Bitmap Array
                                (fileHeader.top & 0xFFFF) != 18755 && // Color Icon
                                (fileHeader.top & 0xFFFF) != 20547 && // Color Pointer
                                (fileHeader.top & 0xFFFF) != 17225 && // Icon
                                (fileHeader.top & 0xFFFF) != 21584) { // Pointer
                            // The message is built only when throwing, and lists each accepted
                            // signature in decimal and hex.
                            if (!silently) {
                                CharBuffer2 message = new CharBuffer2();
                                message.append(StringFormatter.format("The bitmap type is invalid. The read value is {0}. The supported values are: ", new Object[]{Integer.valueOf(fileHeader.top)}));
                                message.append(StringFormatter.format("Bitmap = {0} in decimal or 0x{0:X} in hex,", new Object[]{Integer.valueOf(0x4D42)}));
                                message.append(StringFormatter.format("Bitmap Array = {0} in decimal or 0x{0:X} in hex,", new Object[]{Integer.valueOf(0x4142)}));
                                message.append(StringFormatter.format("Color Icon = {0} in decimal or 0x{0:X} in hex,", new Object[]{Integer.valueOf(0x4943)}));
                                message.append(StringFormatter.format("Color Pointer = {0} in decimal or 0x{0:X} in hex,", new Object[]{Integer.valueOf(0x5043)}));
                                message.append(StringFormatter.format("Icon = {0} in decimal or 0x{0:X} in hex,", new Object[]{Integer.valueOf(0x4349)}));
                                message.append(StringFormatter.format("Pointer = {0} in decimal or 0x{0:X} in hex.", new Object[]{Integer.valueOf(0x5450)}));

                                throw new BmpImageException(message.toString());
                            }

                            isValid = false;
                        }

                        if (isValid) {

                            // check data size
                            if (isValid) {
                                // Run-length images are skipped because their stored size depends
                                // on the encoded content. RLE4 (compression 2) counts only with 4
                                // bits per pixel, and RLE8 (compression 1) only with 8.
                                boolean isRleCompressed = (infoHeader.getCompression() & 0xFFFFFFFFL) == 2L && (infoHeader.getBitCount() & 0xFFFF) == 4 ||
                                        (infoHeader.getCompression() & 0xFFFFFFFFL) == 1L && (infoHeader.getBitCount() & 0xFFFF) == 8;

                                if (!isRleCompressed) {
                                    // Example: width 3 at 24 bits has a row stride of 12, so a
                                    // height of 2 or -2 gives an estimate of 24 bytes.
                                    int estimatedSize = calcRowStride(infoHeader) * MathUtil.abs(infoHeader.getHeight());

                                    // A stored image size fails only when it is non-zero, differs
                                    // from the estimate, is not a multiple of 4, and still differs
                                    // after rounding down to a multiple of 4. With an estimate of
                                    // 24: 0, 24, 25, 26 and 28 pass (28 because it is a multiple
                                    // of 4), while 30 rounds down to 28 and fails.
                                    if ((infoHeader.getImageSize() & 0xFFFFFFFFL) > 0 &&
                                            estimatedSize != (infoHeader.getImageSize() & 0xFFFFFFFFL) &&
                                        ((infoHeader.getImageSize() & 0xFFFFFFFFL) % 4L & 0xFFFFFFFFL) != 0 &&
                                            estimatedSize != ((infoHeader.getImageSize() & 0xFFFFFFFFL) -
                                                             ((infoHeader.getImageSize() & 0xFFFFFFFFL) % 4L & 0xFFFFFFFFL) & 0xFFFFFFFFL &
                                             0xFFFFFFFFL)) {

                                        if (!silently) {
                                            String message = StringFormatter.format(
                                                    "The estimated and read bitmap raw data size are different. The estimated value is {0} bytes, the read value is {1} bytes.",
                                                    new Object[]{Integer.valueOf(estimatedSize),
                                                    Long.valueOf(infoHeader.getImageSize())});
                                            throw new BmpImageException(message);
                                        }

                                        isValid = false;
                                    }
                                }
                            }

                            // check sub header size
                            if (isValid) {
                                // The six sizes readHeader parses are the only ones accepted; this
                                // check also runs from save, where dibHeader may have been built
                                // by a constructor instead of readHeader.
                                if ((infoHeader.getHeaderSize() & 0xFFFFFFFFL) != 40L &&
                                        (infoHeader.getHeaderSize() & 0xFFFFFFFFL) != 108L &&
                                        (infoHeader.getHeaderSize() & 0xFFFFFFFFL) != 124L &&
                                        (infoHeader.getHeaderSize() & 0xFFFFFFFFL) != 12L &&
                                        (infoHeader.getHeaderSize() & 0xFFFFFFFFL) != 64L &&
                                        (infoHeader.getHeaderSize() & 0xFFFFFFFFL) != 16L) {
                                    if (!silently) {
                                        String message = StringFormatter.format(
                                                "The bitmap header size is invalid. Expected value equal to {0} bytes but read value equal to {1} bytes.",
                                                new Object[]{Integer.valueOf(40),
                                                Long.valueOf(infoHeader.getHeaderSize())});
                                        throw new BmpImageException(message);
                                    }

                                    isValid = false;
                                }
                            }
                        }
                    }
                }
            }

        return isValid;
    }

    /**
     * Bytes per row, padded to a multiple of 4: bits per row are rounded up to whole 32-bit words,
     * times 4. Width 3 at 24 bits is 72 bits, (72+31)/32 = 3 words, so 12 bytes; width 10 at 1 bit
     * gives 4 bytes.
     */
    private static int calcRowStride(BitmapInfoHeader infoHeader) {
        return 4 * ((infoHeader.getWidth() * (infoHeader.getBitCount() & 0xFFFF)+31) / 32);
    }

    /**
     * Skips the remaining 12 bytes of the 14-byte bitmap-array entry after its 2-byte type was
     * read, counting from the current position.
     */
    private static void skipCoreHeader(RandomAccessStream ds) {
        ds.setPosition(ds.getPosition() + 12);
    }

    /**
     * Returns the live DecodeState; changes made through it do not set dirty.
     */
    public DecodeState getHeader() {
        return this.header;
    }

    public BitmapInfoHeader getDibHeader() {
        return this.dibHeader;
    }

    /**
     * The type does not affect any size, so dirty is left alone.
     */
    public void setType(int value) {
        this.header.top = value;
    }

    /**
     * The value from bytes 2 to 5, recomputed first if a size-relevant setter has run since the
     * last update.
     */
    public long getSize() {
        if (this.dirty) {
            this.updateSize();
        }
        return this.header.dataOffset;
    }

    public long getOffset() {
        return header.offset;
    }

    public void setOffset(long value) {
        header.offset = value;
        this.dirty = true;
    }

    public int getWidth() {
        return this.dibHeader.getWidth();
    }

    /**
     * Marks dirty only on an actual change, so setting the same width again keeps the stored
     * sizes.
     */
    public void setWidth(int value) {
        if (this.dibHeader.getWidth() != value) {
            this.dibHeader.setWidth(value);
            this.dirty = true;
        }
    }

    public int getHeight() {
        return this.dibHeader.getHeight();
    }

    public void setHeight(int value) {
        if (this.dibHeader.getHeight() != value) {
            this.dibHeader.setHeight(value);
            this.dirty = true;
        }
    }

    public int getBitsPerPixel() {
        return this.dibHeader.getBitCount();
    }

    /**
     * Only the low 16 bits are compared, matching the 16-bit field, so 0x10020 counts as equal to
     * 32.
     */
    public void setBitsPerPixel(int value) {
        if ((this.dibHeader.getBitCount() & 0xFFFF) != (value & 0xFFFF)) {
            this.dibHeader.setBitCount(value);
            this.dirty = true;
        }
    }

    public long getCompression() {
        return this.dibHeader.getCompression() & 0xFFFFFFFFL;
    }

    /**
     * Compression, resolution and colour counts do not feed updateSize, so these setters leave
     * dirty alone.
     */
    public void setCompression(long value) {
        this.dibHeader.setCompression(value);
    }

    public int getXResolution() {
        return this.dibHeader.getXPelsPerMeter();
    }

    public void setXResolution(int value) {
        this.dibHeader.setXPelsPerMeter(value);
    }

    public int getYResolution() {
        return this.dibHeader.getYPelsPerMeter();
    }

    public void setYResolution(int value) {
        this.dibHeader.setYPelsPerMeter(value);
    }

    public long getColorsUsed() {
        return this.dibHeader.getClrUsed();
    }

    public void setColorsUsed(long value) {
        this.dibHeader.setClrUsed(value);
    }

    public void setColorsImportant(long value) {
        this.dibHeader.setClrImportant(value);
    }

    public int getRowStride() {
        return calcRowStride(this.dibHeader);
    }

    /**
     * 16-bit images map to RGB565 only when hasRgb565Masks finds exactly those masks, and to
     * RGB555 otherwise. Bit depths other than 1, 2, 4, 8, 16, 24 and 32 throw
     * NotSupportedException.
     */
    public PixelFormat getPixelFormat() {
        PixelFormat format;
        switch (this.getBitsPerPixel()) {
            case 1:
                format = PixelFormat.getFormat1bppIndexed();
                break;
            case 2:
                format = PixelFormat.getFormat2bppIndexed();
                break;
            case 4:
                format = PixelFormat.getFormat4bppIndexed();
                break;
            case 8:
                format = PixelFormat.getFormat8bppIndexed();
                break;
            case 16:
                format = BmpHeader.this.hasRgb565Masks() ? PixelFormat.getFormat16bppRgb565() : PixelFormat.getFormat16bppRgb555();
                break;
            case 24:
                format = PixelFormat.getFormat24bppRgb();
                break;
            case 32:
                format = PixelFormat.getFormat32bppRgb();
                break;
            default:
                throw new NotSupportedException(StringFormatter.concat(new String[]{"The ", CharCodes.formatChar(BmpHeader.this.getBitsPerPixel()), " is not supported."}));
        }
        return format;
    }

    /**
     * The same RLE4/RLE8 pairing as the image-size check in validate.
     */
    public boolean isRleEncoded() {
        return this.getCompression() == 2L && (this.getBitsPerPixel() & 0xFFFF) == 4 ||
                this.getCompression() == 1L && (this.getBitsPerPixel() & 0xFFFF) == 8;
    }

    public final boolean isCompressed() {
        return CompressionUtils.isCompressed(this.getCompression());
    }

    /**
     * Resets to a 32-bit uncompressed BM image of zero size. Offset 54 is a 14-byte file header
     * plus a 40-byte info header, and 3779.527559... pixels per metre is 96 per inch (96 /
     * 0.0254), rounded to 3780. updateSize then sets the image size to 0 and the size field to 54.
     */
    public void setDefaults() {
        if (this.dibHeader == null) {
            this.dibHeader = BitmapInfoHeader.newInfoHeader();
        }
        this.setType(0x4D42);
        this.header.offset = 54L;

        this.dibHeader.setWidth(0);
        this.dibHeader.setHeight(0);
        this.dibHeader.setBitCount(32);
        this.setCompression(0L);
        this.dibHeader.setXPelsPerMeter(0);
        this.dibHeader.setYPelsPerMeter(0);
        this.dibHeader.setClrImportant(0L);
        this.dibHeader.setClrUsed(0L);
        this.dibHeader.setPlanes(1);
        this.dibHeader.setXPelsPerMeter(TypeUtils.toInt(MathUtil.round(3779.527559055118)));
        this.dibHeader.setYPelsPerMeter(TypeUtils.toInt(MathUtil.round(3779.527559055118)));

        this.updateSize();
    }

    /**
     * Replaces this object's state with what readHeader parses from the start of ds. Because it
     * runs non-silently, any failed check throws BmpImageException before this object is touched.
     * The file header is copied into the existing DecodeState, so a reference obtained from
     * getHeader stays current.
     */
    public void load(RandomAccessStream ds) {
        if (ds == null) {
            throw new ArgumentNullException("stream");
        }
        ds.setPosition(0);

        ReadResult readResult = readHeader(ds, false);
        if (readResult != null) {
            readResult.getFileHeader().copyTo(this.header);
            this.dibHeader = readResult.getInfoHeader();
        }
    }

    /**
     * Refreshes the sizes if dirty, then validates non-silently so an invalid header throws before
     * anything is written. Validation works on a copy of the file header but may still change
     * dibHeader's compression. Writing holds the stream's sync root, starts at position 0, and
     * writes the file-header fields in the order readHeader parses them, followed by the DIB
     * header.
     */
    @SuppressWarnings({"Race", "SynchronizationOnLocalVariableOrMethodParameter"})
    public void save(RandomAccessStream ds) {
        if (ds == null) {
            throw new ArgumentNullException("stream");
        }
        if (this.dirty) {
            this.updateSize();
        }
        validate(this.header.copy(), this.dibHeader, false);
        synchronized (ds.getSyncRoot()) {
            ds.setPosition(0);
            BinaryStreamWriter writer = new BinaryStreamWriter(ds);

            writer.write(this.header.top);
            writer.write(this.header.dataOffset);
            writer.write(this.header.width);
            writer.write(this.header.height);
            writer.write(this.header.offset);

            BitmapInfoHeader.writeInfoHeader(ds, this.dibHeader);
        }
    }

    /**
     * True only for bitfield compression (3 or 6) with red 0xF800, green 0x07E0 and blue 0x001F,
     * which is 5-6-5 bits. When the DIB header casts to a V4 header, its mask getters supply the
     * masks; otherwise the first three entries of getBitMasks do.
     */
    public boolean hasRgb565Masks() {
        if ((this.dibHeader.getCompression() & 0xFFFFFFFFL) != 3L &&
                (this.dibHeader.getCompression() & 0xFFFFFFFFL) != 6L) {
            return false;
        }
        int redMask;
        int greenMask;
        int blueMask;
        BitmapV4Header v4Header = TypeUtils.castTo(this.dibHeader, BitmapV4Header.class);

        if (v4Header != null) {
            redMask = v4Header.getRedMask();
            greenMask = v4Header.getGreenMask();
            blueMask = v4Header.getBlueMask();
        } else {
            int[] colorMasks = this.dibHeader.getBitMasks();
            redMask = colorMasks[0];
            greenMask = colorMasks[1];
            blueMask = colorMasks[2];
        }

        return redMask == 0xF800 && greenMask == 0x07E0 && blueMask == 0x001F;
    }

    /**
     * The image size is |row stride × height|, and the size field becomes image size plus bits
     * offset, kept to 32 bits. Example: 10×10 at 32 bits gives a stride of 40 and an image size of
     * 400; with offset 54 the size field is 454.
     */
    private void updateSize() {
        int size = MathUtil.abs(this.getRowStride() * this.getHeight());
        this.header.dataOffset = ((size & 0xFFFFFFFFL) + (this.getOffset() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
        this.dibHeader.setImageSize(size & 0xFFFFFFFFL);
        this.dirty = false;
    }

    /**
     * Holds readHeader's output; setFileHeader copies the source into its own DecodeState, so
     * later changes to the source do not reach the result.
     */
    private static class ReadResult {
        private final DecodeState fileHeader = new DecodeState();
        private BitmapInfoHeader infoHeader;

        public DecodeState getFileHeader() {
            return this.fileHeader;
        }

        public void setFileHeader(DecodeState source) {
            source.copyTo(this.fileHeader);
        }

        public BitmapInfoHeader getInfoHeader() {
            return this.infoHeader;
        }

        public void setInfoHeader(BitmapInfoHeader infoHeader) {
            this.infoHeader = infoHeader;
        }
    }
}
