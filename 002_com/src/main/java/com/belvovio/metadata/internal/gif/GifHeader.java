package com.belvovio.metadata.internal.gif;

import com.belvovio.metadata.internal.core.imaging.shared.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.imaging.shared.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.imaging.shared.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.core.imaging.shared.internal.serialization.StreamDataException;
import com.belvovio.metadata.internal.core.imaging.shared.internal.streams.StreamSource2;
import com.belvovio.metadata.internal.core.imaging.shared.ms.System.ByteConverter;
import com.belvovio.metadata.internal.core.imaging.shared.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.imaging.shared.ms.System.SystemArray;

/**
 * Represents a GIF file header together with the logical screen descriptor.
 */
public class GifHeader {

    /**
     * The GIF header signature bytes. Must always be GIF.
     */
    private final byte[] signature;

    /**
     * The GIF version bytes.
     */
    private final byte[] version;

    /**
     * Logical screen width (lsw), in pixels.
     */
    private int width;

    /**
     * Logical screen height (lsh), in pixels.
     */
    private int height;

    /**
     * Packed logical screen descriptor flags.
     */
    private byte packedFields;

    /**
     * Index into the global color table for the background color.
     */
    private byte backgroundIndex;

    /**
     * Reserved field to store pixel aspect ratio value.
     */
    private byte aspectRatio;

    /**
     * Set when the packed fields change; cleared after the header is written.
     */
    private boolean dirty;

    /**
     * Creates a new GIF header with the specified width and height.
     *
     * @param width           The logical screen width.
     * @param height          The logical screen height.
     * @param packedFields    The packed logical screen descriptor flags.
     * @param backgroundIndex The background color index.
     * @param aspectRatio     The pixel aspect ratio value.
     */
    public GifHeader(int width, int height, byte packedFields, byte backgroundIndex, byte aspectRatio) {
        this(new byte[]{71, 73, 70, 56, 57, 97}, width, height, packedFields, backgroundIndex, aspectRatio);
    }

    /**
     * Creates a new GIF header with the specified width and height.
     *
     * @param formatVersion   The 6-character-array with GIF format version, such as {@code [71, 73, 70, 56, 57, 97]}
     * @param width           The logical screen width.
     * @param height          The logical screen height.
     * @param packedFields    The packed logical screen descriptor flags.
     * @param backgroundIndex The background color index.
     * @param aspectRatio     The pixel aspect ratio value.
     */
    public GifHeader(byte[] formatVersion, int width, int height, byte packedFields, byte backgroundIndex, byte aspectRatio) {
        // The array must hold the six signature and version bytes. Null or any other length is
        // rejected before anything is copied.
        if (formatVersion == null) {
            throw new ArgumentNullException("formatVersion");
        }

        if (formatVersion.length != 6) {
            throw new ArgumentException("formatVersion", "Expected exactly 6 bytes.");
        }

        // The first three bytes go into signature and the last three into version, each in its own
        // new array. The header therefore does not hold the caller's array.
        this.signature = new byte[3];
        this.version = new byte[3];
        SystemArray.copyBytes(formatVersion, this.signature, 3);
        SystemArray.copyBytes(formatVersion, 3, this.version, 0, 3);

        this.width = width;
        this.height = height;
        this.packedFields = packedFields;
        this.backgroundIndex = backgroundIndex;
        this.aspectRatio = aspectRatio;
    }

    /**
     * Gets the index of background color.
     *
     * @return the index.
     */
    public byte getBackgroundIndex() {
        return this.backgroundIndex;
    }

    /**
     * Gets the width of the logical screen.
     *
     * @return The width of the image, in pixels.
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * Gets the height of the logical screen.
     *
     * @return The height of the image, in pixels.
     */
    public int getHeight() {
        return this.height;
    }

    /**
     * Gets the value indicating whether a global color table follows this header.
     *
     * @return the value indicating whether a global color table follows this header.
     */
    public boolean getGlobalColorTableFlag() {
        // Bit 7 of the packed fields is the global color table flag.
        return (TypeConverter.toInt32(packedFields, 6) & 0x80) != 0;
    }

    /**
     * Sets the value indicating whether a global color table follows this header.
     *
     * @param value the value indicating whether a global color table follows this header.
     */
    public void setGlobalColorTableFlag(boolean value) {
        // The packed fields and the dirty flag change only when the value actually differs.
        if (value != getGlobalColorTableFlag()) {
            if (value) {
                this.packedFields = (byte) (TypeConverter.toInt32(packedFields, 6) | 0x80);
            } else {
                this.packedFields = (byte) (TypeConverter.toInt32(packedFields, 6) & (~0x80));
            }
            this.dirty = true;
        }
    }

    /**
     * Gets the global color table size.
     *
     * @return The global color table size.
     */
    public int getGlobalColorTableSize() {
        // The low three bits hold an exponent N, and the table size is 2 << N. For example, bits
        // 000 give 2 entries and bits 111 give 256.
        return 2 << (TypeConverter.toInt32(packedFields, 6) & 7);
    }

    /**
     * Sets the global color table size.
     *
     * @param value The global color table size.
     */
    public void setGlobalColorTableSize(int value) {
        // This is the inverse of getGlobalColorTableSize: the value is halved until it is 3 or
        // less. For example, 256 gives p = 7 and 2 gives p = 0. A size that is not a power of two
        // rounds down: 100 gives p = 5, which reads back as 64. Zero or a negative value gives p =
        // 0, which reads back as 2. Only 2 to 256 fit the three bits; GifImage enforces powers of
        // two in that range.
        if (value != getGlobalColorTableSize()) {
            byte p = 0;
            while (value > 3) {
                value >>= 1;
                p++;
            }
            // The old size bits are cleared first so the new exponent is not ORed into stale bits.
            // The other five bits are kept.
            this.packedFields = (byte) (TypeConverter.toInt32(packedFields, 6) & 0xF8);
            this.packedFields = (byte) (TypeConverter.toInt32(packedFields, 6) | TypeConverter.toInt32(p, 6));
            this.dirty = true;
        }
    }

    /**
     * Packs the header flags.
     *
     * @param globalColorTableSize  The global color table size.
     * @param globalColorTable      if set to {@code true} format has global color table.
     * @param sort                  If set to {@code true} the global color table in sorted order.
     * @param globalColorResolution The color resolution, in 0-7 range.
     * @return The packed flags value.
     */
    public static byte packFlags(int globalColorTableSize, boolean globalColorTable,
                                 boolean sort, byte globalColorResolution) {
        // Layout: bit 7 is the global table flag, bits 4-6 the color resolution, bit 3 the sort
        // flag, and bits 0-2 the size exponent. For example, size 256, table true, sort false and
        // resolution 7 give 0x07 | 0x70 | 0x80 = 0xF7.
        byte p = 0;
        while (globalColorTableSize > 3) {
            globalColorTableSize >>= 1;
            p++;
        }

        byte flags = p;
        if (sort) {
            flags = (byte) (TypeConverter.toInt32(flags, 6) | 8);
        }

        // The resolution is checked only after the size and sort bits are built. A value above 7
        // would spill into the table flag bit.
        if (TypeConverter.toInt32(globalColorResolution, 6) > 7) {
            throw new ArgumentException("colorResolution", "The color resolution must be in 0-7 range.");
        }

        byte packed = (byte) (TypeConverter.toInt32(flags, 6)
                | TypeConverter.toInt32(TypeConverter.toByte(TypeConverter.toInt32(globalColorResolution, 6) << 4, 9), 6));
        if (globalColorTable) {
            packed = (byte) (TypeConverter.toInt32(packed, 6) | 0x80);
        }

        return packed;
    }

    /**
     * Writes the current header to the specified stream.
     *
     * @param stream The stream to write to.
     */
    public void writeTo(StreamSource2 stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // The header is always written at offset 0, whatever the stream position was. The field
        // order matches the GIF logical screen descriptor.
        stream.seek(0L);
        stream.writeBytes(this.signature);
        stream.writeBytes(this.version);
        stream.writeByte((byte) (width & 0xFF));
        stream.writeByte((byte) ((width >> 8) & 0xFF));
        stream.writeByte((byte) (height & 0xFF));
        stream.writeByte((byte) ((height >> 8) & 0xFF));
        stream.writeByte(packedFields);
        stream.writeByte(backgroundIndex);
        stream.writeByte(aspectRatio);
        // Only writing clears the flag that the flag setters raise.
        dirty = false;
    }

    /**
     * Reads the header from the specified stream.
     *
     * @param stream the stream to read from.
     * @param strict if set to {@code false} the method throws an exception in case of
     *               invalid format.
     * @return The GIF header instance or {@code null} if the stream has invalid format and the
     * {@code strict} value is {@code true}.
     */
    public static GifHeader read(StreamSource2 stream, boolean strict) {
        // Reading always starts from the beginning of the stream.
        stream.rewindStream();

        byte[] ver = new byte[6];
        int readCount = stream.readBytes(ver);
        // The first three bytes and the sixth must match exactly. The fifth may be either 57 or
        // 55.
        if (readCount == ver.length) {
            if (!(TypeConverter.toInt32(ver[0], 6) == 71 && TypeConverter.toInt32(ver[1], 6) == 73 &&
                    TypeConverter.toInt32(ver[2], 6) == 70 && TypeConverter.toInt32(ver[3], 6) == 56 &&
                    (TypeConverter.toInt32(ver[4], 6) == 57 || TypeConverter.toInt32(ver[4], 6) == 55) &&
                    TypeConverter.toInt32(ver[5], 6) == 97)) {
                // Here strict == false throws and strict == true falls through to return null. The
                // same rule applies to both short-read branches below.
                if (!strict) {
                    throw new StreamDataException("The GIF version is not supported.");
                }
            } else {
                byte[] descrBuffer = new byte[7];
                int readCountDescr = stream.readBytes(descrBuffer);
                if (readCountDescr == descrBuffer.length) {
                    // Width and height are unsigned 16-bit values at offsets 0 and 2 of the
                    // descriptor. They are followed by the packed fields, the background index and
                    // the aspect ratio at offsets 4, 5 and 6.
                    int lsw = ByteConverter.readUInt16(descrBuffer, 0);
                    int lsh = ByteConverter.readUInt16(descrBuffer, 2);
                    byte pf = descrBuffer[4];
                    byte bi = descrBuffer[5];
                    byte ar = descrBuffer[6];
                    GifHeader header = new GifHeader(ver, lsw, lsh, pf, bi, ar);
                    return header;
                }

                if (!strict) {
                    throw new StreamDataException(StringHelper.format("Cannot deserialize dat from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes",
                            TypeConverter.box(descrBuffer.length), TypeConverter.box(readCountDescr)));
                }
            }
        } else if (!strict) {
            throw new StreamDataException(StringHelper.format("Cannot deserialize data from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes",
                    TypeConverter.box(ver.length), TypeConverter.box(readCount)));
        }

        // This is reached only in strict mode, after a bad signature or a short read.
        return null;
    }
}
