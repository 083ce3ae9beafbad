/*
 * Reads, checks, edits and writes the file header and DIB info header of a BMP stream. readHeader
 * reads a possible 14-byte bitmap array prefix and then the 14-byte file header into an IfdEntry.
 * It then reads an info header whose length comes from the header's own first four bytes, and
 * hands both to validate. validate either throws or, in recovery mode, reports failure. Changing
 * width, height, bits per pixel or the pixel data offset marks the object as transformed, so
 * getOffset and write recompute image size and total size first. write validates strictly, then
 * serializes the entry fields followed by the info header at position 0.
 */
package com.belvovio.metadata.internal.imaging.bmp.decoding;

import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.ColorUtils;
import com.belvovio.metadata.internal.core.api.imaging.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.bmp.DibHeader;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.bmp.OS2DibHeader;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.bmp.V4DibHeader;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.bmp.V5DibHeader;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.UInt32Utils;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.compression.RawBitsReader;
import com.belvovio.metadata.internal.core.api.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.encoding.NumberStringBuilder;

public class BmpInfoHeader {
    /**
     * Holds the file header fields: tag is the two-byte type, valueOffset is where pixel data
     * begins, and updateSize sets offset to pixel data size plus valueOffset. count and type are
     * read from bytes 6 and 8 and written back unchanged.
     */
    private final IfdEntry ifdEntry  = new IfdEntry();
    private DibHeader info;
    /**
     * True when a change to width, height, bit depth or pixel offset has not yet been folded into
     * offset and image size by updateSize.
     */
    private boolean transform;

    /**
     * Picks the header type by the given header's size. Null or 40 bytes gives a default header,
     * 108 a V4 header for that bit depth, and 124 a V5 header. Any other size leaves info null.
     */
    public BmpInfoHeader(DibHeader header) {
        if (header == null || 40L == (header.getHeaderSize() & 0xffffffffL)) {
            this.info = DibHeader.createDefault();
        } else if (108L == (header.getHeaderSize() & 0xffffffffL)) {
            this.info = V4DibHeader.create(header.getBitsPerPixel() & 0xffff);
        } else if (124L == (header.getHeaderSize() & 0xffffffffL)) {
            this.info = new V5DibHeader();
        }
    }

    /**
     * Uses the same size dispatch, except a null or 40-byte header becomes a V4 header when
     * compression is 3 or 6 and depth is 16 or 32, for example compression 3 at 16 bpp. The 108
     * case uses the passed depth, not the header's.
     */
    public BmpInfoHeader(DibHeader header, long compression, int bitsPerPixel) {
        if (header == null || 40L == (header.getHeaderSize() & 0xffffffffL)) {
            if ((3L != compression && 6L != compression) || (16 != bitsPerPixel && 32 != bitsPerPixel)) {
                this.info = DibHeader.createDefault();
            } else {
                this.info = V4DibHeader.create(bitsPerPixel);
            }
        } else if (108L == (header.getHeaderSize() & 0xffffffffL)) {
            this.info = V4DibHeader.create(bitsPerPixel);
        } else if (124L == (header.getHeaderSize() & 0xffffffffL)) {
            this.info = new V5DibHeader();
        }
    }

    public BmpInfoHeader() {
        this.info = DibHeader.createDefault();
    }

    /**
     * Gives a default header unless compression 3 or 6 comes with 16 or 32 bits per pixel, which
     * selects a V4 header.
     */
    public BmpInfoHeader(long compression, int bitsPerPixel) {
        if ((3L != compression && 6L != compression) || (16 != bitsPerPixel && 32 != bitsPerPixel)) {
            this.info = DibHeader.createDefault();
        } else {
            this.info = V4DibHeader.create(bitsPerPixel);
        }
    }

    /**
     * Copies the IfdEntry fields and gives the copy its own info header, filled from rhs's
     * values by the setter calls below.
     */
    public BmpInfoHeader(BmpInfoHeader rhs) {
        this.ifdEntry.valueOffset = rhs.ifdEntry.valueOffset;
        this.ifdEntry.offset = rhs.ifdEntry.offset;
        this.ifdEntry.count = rhs.ifdEntry.count;
        this.ifdEntry.type = rhs.ifdEntry.type;
        this.ifdEntry.tag = rhs.ifdEntry.tag;

        // Building through the one-argument constructor picks the header type by rhs's header
        // size. Sizes that constructor does not handle give null, which falls back to a default
        // header.
        this.info = rhs.info == null ? null : new BmpInfoHeader(rhs.info).info;
        if (this.info == null)
            this.info = DibHeader.createDefault();
        if (rhs.info != null) {
            this.info.setColorsImportant(rhs.info.getColorsImportant());
            this.info.setColorsUsed(rhs.info.getColorsUsed());
            this.info.setImageSize(rhs.info.getImageSize());
            this.info.setHeight(rhs.info.getHeight());
            this.info.setPlanes(rhs.info.getPlanes());
            this.info.setWidth(rhs.info.getWidth());
            this.info.setCompression(rhs.info.getCompression());
            this.info.setYPelsPerMeter(rhs.info.getYPelsPerMeter());
            this.info.setXPelsPerMeter(rhs.info.getXPelsPerMeter());
            this.info.setBitsPerPixel(rhs.info.getBitsPerPixel());
            this.info.setHeaderSize(rhs.info.getHeaderSize());
        }

        this.transform = rhs.transform;

    }

    /**
     * Rewinds and parses in recovery mode, so malformed input gives false instead of an exception.
     * The stream is left wherever reading stopped.
     */
    public static boolean isBmp(OffsetStream source) {
        source.seekBegin();
        BmpInfoHeader.ReadResult result = BmpInfoHeader.readHeader(source, true);
        return (result != null);
    }

    /**
     * In strict mode every short read or failed check throws ImageFormatException. In recovery
     * mode the same cases make the method return null.
     */
    private static BmpInfoHeader.ReadResult readHeader(OffsetStream source, boolean isRecoveryMode) {
        BmpInfoHeader.ReadResult result = null;
        boolean valid = true;
        IfdEntry ifdEntry = new IfdEntry();
        byte[] buffer = new byte[2];
        // The first two bytes decide whether a bitmap array prefix comes before the file header.
        int count = source.read(buffer);
        if (count != buffer.length) {
            if (isRecoveryMode)
                return null;
            String errorFormat = "Cannot deserialize structure from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes";
            String errorMessage = StringHelper.format(errorFormat, 14, count);
            throw new ImageFormatException(errorMessage);
        }
        int fileType = ByteConverter.toUInt16(buffer, 0);
        // A bitmap array header precedes the actual file header
        if (16706 == fileType) {
            // Two bytes are already consumed, so skipping 12 more passes the whole 14-byte prefix.
            // The flags value records those 14 bytes so validate can subtract them from the pixel
            // offset.
            skipFileHeader(source);
            ifdEntry.setFlags(14);
        } else {
            // With no prefix, step back so the file header is read from its first byte.
            source.setPosition(source.getPosition() - 2L);
        }
        buffer = new byte[14];
        count = source.read(buffer);
        if (count != buffer.length) {
            if (!isRecoveryMode) {
                String errorFormat = "Cannot deserialize structure from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes";
                String errorMessage = StringHelper.format(errorFormat, 14, count);
                throw new ImageFormatException(errorMessage);
            }
            valid = false;
        }
        if (valid) {
            // File header layout: type at 0, 32-bit offset at 2, 16-bit count at 6 and type at 8,
            // and 32-bit pixel data offset at 10.
            ifdEntry.tag = ByteConverter.toUInt16(buffer, 0);
            ifdEntry.offset = ByteConverter.toUInt32(buffer, 2);
            ifdEntry.count = ByteConverter.toUInt16(buffer, 6);
            ifdEntry.type = ByteConverter.toUInt16(buffer, 8);
            ifdEntry.valueOffset = ByteConverter.toUInt32(buffer, 10);
            // Peeks the info header's own size field, then rewinds so the full header, size field
            // included, is read next.
            long position = source.getPosition();
            byte[] hdrIdBytes = new byte[4];
            source.read(hdrIdBytes);
            long headerSize = ByteConverter.toUInt32(hdrIdBytes, 0);
            source.setPosition(position);
            byte[] headerBytes;
            switch ((int)headerSize) {
                case 12:
                    headerBytes = new byte[12];
                    break;
                case 16:
                    headerBytes = new byte[16];
                    break;
                case 64:
                    headerBytes = new byte[64];
                    break;
                case 108:
                    headerBytes = new byte[108];
                    break;
                case 124:
                    headerBytes = new byte[124];
                    break;
                default:
                    headerBytes = new byte[40];
                    break;
            }
            count = source.read(headerBytes);
            if (count != headerSize) {
                if (!isRecoveryMode) {
                    String errorFormat = "Cannot deserialize structure from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes";
                    String errorMessage = StringHelper.format(errorFormat, 40, count);
                    throw new ImageFormatException(errorMessage);
                }
                valid = false;
            }
            if (valid) {
                DibHeader info;
                // 16- and 64-byte headers share the OS/2 parser; 12-byte and unrecognised sizes
                // use the core parser.
                switch ((int)headerSize) {
                    case 12:
                        info = DibHeader.parseCore(headerBytes);
                        break;
                    case 16:
                    case 64:
                        info = OS2DibHeader.parse(headerBytes);
                        break;
                    case 108:
                        info = V4DibHeader.parse(headerBytes);
                        break;
                    case 124:
                        info = new V5DibHeader(headerBytes);
                        break;
                    default:
                        info = DibHeader.parseCore(headerBytes);
                        // The entry is passed by reference and may be replaced
                        IfdEntry[] entries = {ifdEntry};
                        DibHeader.readUnknownHeader(info, entries, source);
                        ifdEntry = entries[0];
                        break;
                }
                // Only a header that passes validate produces a result. copyTo here fills the
                // result's own entry from the local one.
                if (BmpInfoHeader.validate(ifdEntry, info, isRecoveryMode)) {
                    result = new BmpInfoHeader.ReadResult();
                    result.copyTo(ifdEntry);
                    result.setInfo(info);
                }
            }
        }
        return result;
    }

    /**
     * Checks run in order and stop at the first failure: non-negative width, the pixel offset gap,
     * a known type tag, raw data size for non-RLE images, then header size. Each failure throws
     * unless isRecoveryMode is set, in which case false is returned. The method may also change
     * info's compression.
     */
    private static boolean validate(IfdEntry ifdEntry, DibHeader info, boolean isRecoveryMode) {
        // Bit fields with these masks are handled as uncompressed data
        if (3L == info.getCompression() && 40L == info.getHeaderSize()) {
            int[] masks = info.getMasks();
            if (0xFFFF0000 == masks[0] && 0xFF00FF00 == masks[1] && 0xFF0000FF == masks[2]) {
                info.setCompression(0L);
            }
        }
        boolean valid = true;
        if (info.getWidth() < 0) {
            if (isRecoveryMode)
                valid = false;
            else {
                String errorMessage = "The width must be positive.";
                throw new ImageFormatException(errorMessage);
            }
        }
        if (valid) {
            int bitOffset = (int)info.getHeaderSize();
            // Computes the gap between the end of all headers and the pixel data, which must be
            // non-negative and a multiple of 4. For example, valueOffset 54 with a 40-byte header
            // and no prefix gives 54 - (14 + 0 + 40) = 0.
            long temp = 14 + ifdEntry.getFlags() + bitOffset;
            int size = (int)ifdEntry.valueOffset - (int)temp;
            if (size % 4 != 0 || size < 0) {
                if (isRecoveryMode) {
                    valid = false;
                } else {
                    String errorFormat = "The bitmap bits offset value is invalid. The difference is {0} bytes. Bit offset must also be divisible by 4";
                    String errorMessage = StringHelper.format(errorFormat, (((ifdEntry.valueOffset - 14L) & 0xffffffffL) + 40L));
                    throw new ImageFormatException(errorMessage);
                }
            }
            if (valid) {
                // Accepts only the six type tags named in the error message below.
                if (19778 != (ifdEntry.tag & 0xffff) && 16706 != (ifdEntry.tag & 0xffff) && 18755 != (ifdEntry.tag & 0xffff) && 20547 != (ifdEntry.tag & 0xffff) && 17225 != (ifdEntry.tag & 0xffff) && 21584 != (ifdEntry.tag & 0xffff)) {
                    if (isRecoveryMode) {
                        valid = false;
                    } else {
                        NumberStringBuilder errorBuilder = new NumberStringBuilder();
                        errorBuilder.append(StringHelper.format("The bitmap type is invalid. The read value is {0}. The supported values are: ", ifdEntry.tag));
                        errorBuilder.append(StringHelper.format("Bitmap = {0} in decimal or 0x{0:X} in hex,", 19778));
                        errorBuilder.append(StringHelper.format("Bitmap Array = {0} in decimal or 0x{0:X} in hex,", 16706));
                        errorBuilder.append(StringHelper.format("Color Icon = {0} in decimal or 0x{0:X} in hex,", 18755));
                        errorBuilder.append(StringHelper.format("Color Pointer = {0} in decimal or 0x{0:X} in hex,", 20547));
                        errorBuilder.append(StringHelper.format("Icon = {0} in decimal or 0x{0:X} in hex,", 17225));
                        errorBuilder.append(StringHelper.format("Pointer = {0} in decimal or 0x{0:X} in hex.", 21584));
                        String errorMessage = errorBuilder.toString();
                        throw new ImageFormatException(errorMessage);
                    }
                }
                if (valid) {
                    // Compression 2 at 4 bpp or compression 1 at 8 bpp counts as run-length coded,
                    // and such images skip the size check.
                    boolean isRleCompression = (2L == (info.getCompression() & 0xffffffffL) && 4 == (info.getBitsPerPixel() & 0xffff));
                    if (!isRleCompression && (1L == (info.getCompression() & 0xffffffffL) && 8 == (info.getBitsPerPixel() & 0xffff))) {
                        isRleCompression = true;
                    }
                    if (!isRleCompression) {
                        int rowSize = BmpInfoHeader.computeStride(info);
                        // Example: width 10 at 24 bpp gives stride 32, so a height of 10 or -10
                        // expects 320 bytes. A stored size of 0 skips the check, and 322 passes
                        // after rounding down to 320.
                        int expectedRawDataSize = rowSize * MathHelper.toUInt32(Math.abs(info.getHeight()));
                        long rawDataSize = info.getImageSize() & 0xffffffffL;
                        if (rawDataSize > 0 && expectedRawDataSize != rawDataSize) {
                            boolean isValid = true;
                            // A size that is not a multiple of 4 must match once rounded down
                            if (rawDataSize % 4 != 0) {
                                isValid = false;
                            }
                            if (!isValid) {
                                rawDataSize -= rawDataSize % 4;
                                if (expectedRawDataSize == rawDataSize) {
                                    isValid = true;
                                }
                            }
                            if (!isValid) {
                                if (isRecoveryMode) {
                                    valid = false;
                                } else {
                                    String errorFormat = "The estimated and read bitmap raw data size are different. The estimated value is {0} bytes, the read value is {1} bytes.";
                                    String errorMessage = StringHelper.format(errorFormat, expectedRawDataSize, info.getImageSize());
                                    throw new ImageFormatException(errorMessage);
                                }
                            }
                        }
                    }
                    if (valid) {
                        // The header size must be one of the six sizes readHeader knows.
                        if (40L != (info.getHeaderSize() & 0xffffffffL) && 108L != (info.getHeaderSize() & 0xffffffffL) && 124L != (info.getHeaderSize() & 0xffffffffL) && 12L != (info.getHeaderSize() & 0xffffffffL) && 64L != (info.getHeaderSize() & 0xffffffffL) && 16L != (info.getHeaderSize() & 0xffffffffL)) {
                            if (isRecoveryMode) {
                                valid = false;
                            } else {
                                String errorFormat = "The bitmap header size is invalid. Expected value equal to {0} bytes but read value equal to {1} bytes.";
                                String errorMessage = StringHelper.format(errorFormat, 40, info.getHeaderSize());
                                throw new ImageFormatException(errorMessage);
                            }
                        }
                    }
                }
            }
        }
        return valid;
    }

    /**
     * Rounds bits per row up to a multiple of 32 and returns bytes. For width 10 at 24 bpp, (240 +
     * 31) / 32 = 8 words, which is 32 bytes.
     */
    private static int computeStride(DibHeader info) {
        return 4 * ((info.getWidth() * (info.getBitsPerPixel() & 0xffff) + 31) / 32);
    }

    private static void skipFileHeader(OffsetStream source) {
        source.setPosition(source.getPosition() + 12);
    }

    public IfdEntry getIfdEntry() {
        return this.ifdEntry;
    }

    public DibHeader getInfo() {
        return this.info;
    }

    public void setTag(int value) {
        this.ifdEntry.tag = value;
    }

    /**
     * Recomputes the total size first if the header changed since the last update.
     */
    public long getOffset() {
        if (this.transform)
            this.updateSize();
        return this.ifdEntry.offset;
    }

    public long getValueOffset() {
        return this.ifdEntry.valueOffset;
    }

    /**
     * Marks the header for recalculation, because the total size depends on this offset.
     */
    public void setValueOffset(long value) {
        this.ifdEntry.valueOffset = value;
        this.transform = true;
    }

    public int getWidth() {
        return this.info.getWidth();
    }

    public void setWidth(int value) {
        // Only a real change sets the transform flag; setting an equal value leaves the pending
        // state as it was.
        if (this.info.getWidth() != value) {
            this.info.setWidth(value);
            this.transform = true;
        }
    }

    public int getHeight() {
        return this.info.getHeight();
    }

    public void setHeight(int value) {
        if (this.info.getHeight() != value) {
            this.info.setHeight(value);
            this.transform = true;
        }
    }

    public int getBitsPerPixel() {
        return this.info.getBitsPerPixel();
    }

    public void setBitsPerPixel(int value) {
        // Compared as unsigned 16-bit values.
        if ((this.info.getBitsPerPixel() & 0xffff) != (value & 0xffff)) {
            this.info.setBitsPerPixel(value);
            this.transform = true;
        }
    }

    /**
     * Returned as an unsigned 32-bit value.
     */
    public long getCompression() {
        return this.info.getCompression() & 0xffffffffL;
    }

    public void setCompression(long value) {
        this.info.setCompression(value);
    }

    public int getXPelsPerMeter() {
        return this.info.getXPelsPerMeter();
    }

    public void setXPelsPerMeter(int value) {
        this.info.setXPelsPerMeter(value);
    }

    public int getYPelsPerMeter() {
        return this.info.getYPelsPerMeter();
    }

    public void setYPelsPerMeter(int value) {
        this.info.setYPelsPerMeter(value);
    }

    public long getColorsUsed() {
        return this.info.getColorsUsed();
    }

    public void setColorsUsed(long value) {
        this.info.setColorsUsed(value);
    }

    public void setColorsImportant(long value) {
        this.info.setColorsImportant(value);
    }

    /**
     * Bytes per row, padded to a 4-byte boundary by computeStride.
     */
    public int getRowStride() {
        return BmpInfoHeader.computeStride(this.info);
    }

    public ColorUtils getPixelFormat() {
        ColorUtils pixelFormat;

        // 16 bpp becomes 565 or 555 depending on the masks checked in isRgb565. Depths not listed
        // throw NotSupportedException2.
        switch (this.getBitsPerPixel()) {
            case 32:
                pixelFormat = ColorUtils.getArgb32();
                break;
            case 24:
                pixelFormat = ColorUtils.getRgb24();
                break;
            case 16:
                pixelFormat = this.isRgb565() ? ColorUtils.getRgb565() : ColorUtils.getRgb555();
                break;
            case 8:
                pixelFormat = ColorUtils.getIndexed8();
                break;
            case 4:
                pixelFormat = ColorUtils.getIndexed4();
                break;
            case 2:
                pixelFormat = ColorUtils.getIndexed2();
                break;
            case 1:
                pixelFormat = ColorUtils.getIndexed1();
                break;
            default:
                String result = StringHelper.concatAll("The ", UInt32Utils.format(this.getBitsPerPixel()), " is not supported.");
                throw new NotSupportedException2(result);
        }

        return pixelFormat;
    }

    /**
     * Uses the same RLE rule as validate: 4 bpp with compression 2, or 8 bpp with compression 1.
     */
    public boolean isRle() {
        return (2L == this.getCompression() && 4 == (this.getBitsPerPixel() & 0xffff) || 1L == this.getCompression() && 8 == (this.getBitsPerPixel() & 0xffff));
    }

    public final boolean isRawBits() {
        return RawBitsReader.isSupported(this.getCompression());
    }

    /**
     * Resets to a 32 bpp, uncompressed, zero-size image with type tag 19778 and pixel data placed
     * right after the headers. A default header is created first if none exists.
     */
    public void setDefaults() {
        if (this.info == null)
            this.info = DibHeader.createDefault();

        this.setTag(19778);
        // + binds tighter than &, so the whole sum is masked; a 40-byte header gives 54.
        this.ifdEntry.valueOffset = 14L + this.info.getHeaderSize() & 0xffffffffL;
        this.info.setWidth(0);
        this.info.setHeight(0);
        this.info.setBitsPerPixel(32);
        this.setCompression(0L);
        this.info.setXPelsPerMeter(0);
        this.info.setYPelsPerMeter(0);
        this.info.setColorsImportant(0);
        this.info.setColorsUsed(0);
        this.info.setPlanes(1);
        // 96 DPI expressed in pixels per metre
        this.info.setXPelsPerMeter(ObjectConverter.doubleToInt(MathHelper.round(3779.527559055118)));
        this.info.setYPelsPerMeter(ObjectConverter.doubleToInt(MathHelper.round(3779.527559055118)));
        // With zero width and height the image size is 0, so offset ends equal to valueOffset, for
        // example 54.
        this.updateSize();
    }

    /**
     * Parses strictly from position 0 and replaces this object's entry and header with what was
     * read; malformed input throws.
     */
    public void read(OffsetStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        stream.setPosition(0L);
        BmpInfoHeader.ReadResult result = BmpInfoHeader.readHeader(stream, false);
        if (result != null) {
            result.getEntry().copyTo(this.ifdEntry);
            this.info = result.getInfo();
        }
    }

    public void write(OffsetStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        // Brings offset and image size up to date before they are validated and written.
        if (this.transform)
            this.updateSize();

        // Strict mode, so an inconsistent header throws before anything is written. Like any
        // validate call, this may reset bit-field compression to 0.
        BmpInfoHeader.validate(this.ifdEntry, this.info, false);
        // Holding the stream's sync root keeps the position change and every header write together
        // for other code that takes the same lock.
        synchronized (stream.getSyncRoot()) {
            stream.setPosition(0L);
            BinaryWriter writer = new BinaryWriter(stream);
            writer.write(this.ifdEntry.tag);
            writer.write(this.ifdEntry.offset);
            writer.write(this.ifdEntry.count);
            writer.write(this.ifdEntry.type);
            writer.write(this.ifdEntry.valueOffset);
            // The info header follows the file header directly.
            this.info.writeTo(stream);
        }
    }

    /**
     * True only for compression 3 or 6 with red, green and blue masks exactly 63488, 2016 and 31.
     * Masks come from a V4 header when info is one, otherwise from a three-element mask array. In
     * any other case they stay 0 and the result is false.
     */
    public boolean isRgb565() {
        DibHeader info = this.info;
        boolean result;
        if (!(result = 3L == (info.getCompression() & 0xffffffffL))) {
            result = 6L == (info.getCompression() & 0xffffffffL);
        }

        if (!result) {
            return false;
        } else {
            int redMask = 0;
            int greenMask = 0;
            int blueMask = 0;
            V4DibHeader v4Info = ObjectConverter.castTo(info, V4DibHeader.class);
            if (v4Info != null) {
                redMask = v4Info.getRedMask();
                greenMask = v4Info.getGreenMask();
                blueMask = v4Info.getBlueMask();
            } else {
                int[] masks = info.getMasks();
                if (masks != null && masks.length == 3) {
                    redMask = masks[0];
                    greenMask = masks[1];
                    blueMask = masks[2];
                }
            }

            if (63488 != redMask) {
                result = false;
            } else {
                result = 2016 == greenMask;
            }

            if (!result) {
                return false;
            } else {
                result = 31 == blueMask;
            }

            return result;
        }
    }

    /**
     * Total file size is the pixel data size plus its offset. For example, a stride of 32 and a
     * height of 10 with offset 54 give 320 + 54 = 374. A negative height counts by its absolute
     * value.
     */
    private void updateSize() {
        int rowStride = this.getRowStride();
        int rawData = Math.abs(rowStride * this.getHeight());
        int size = MathHelper.toUInt32(rawData);
        this.ifdEntry.offset = ((size & 0xffffffffL) + (this.getValueOffset() & 0xffffffffL)) & 0xffffffffL;
        // The new size is stored in the header too, and clearing the flag lets later calls skip
        // recomputing until another change.
        this.info.setImageSize(size & 0xffffffffL);
        this.transform = false;
    }

    /**
     * Carries a parsed entry and header out of readHeader; the entry is an instance owned by the
     * result.
     */
    private static class ReadResult {
        private final IfdEntry entry  = new IfdEntry();
        private DibHeader info;

        public IfdEntry getEntry() {
            return this.entry;
        }

        /**
         * Copies the given entry into this result's entry, so the argument is the source, not the
         * target.
         */
        public void copyTo(IfdEntry other) {
            other.copyTo(this.entry);
        }

        public DibHeader getInfo() {
            return this.info;
        }

        public void setInfo(DibHeader value) {
            this.info = value;
        }
    }
}
