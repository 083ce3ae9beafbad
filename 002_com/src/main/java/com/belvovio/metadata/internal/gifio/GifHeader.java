/*
 * Models the GIF header and logical screen descriptor: a 3-byte signature, a 3-byte version,
 * 16-bit width and height, a packed flags byte, the background colour index and the aspect ratio.
 * readHeader parses these from the start of a stream. write serializes them back to position 0 in
 * the same 13-byte order. The setters and applyPalette raise the modified flag, and write clears
 * it. The packed-field accessors decode individual bits of the flags byte, and packFields builds
 * that byte from its parts.
 */
package com.belvovio.metadata.internal.gifio;

import com.belvovio.metadata.internal.external.media.imaging.ColorMap;
import com.belvovio.metadata.internal.external.media.imaging.OffsetStream;
import com.belvovio.metadata.internal.external.media.imaging.coreexceptions.ImageIOException;
import com.belvovio.metadata.internal.imaging.fileformats.gif.blocks.GifFrame;
import com.belvovio.metadata.internal.external.media.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.external.media.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.external.media.imaging.internal.helpers.ByteConverter;
import com.belvovio.metadata.internal.external.media.imaging.internal.helpers.StringHelper;

public class GifHeader {
    private final byte[] signature;
    private final byte[] version;
    private int width;
    private int height;
    private byte packedFields;
    private byte backgroundIndex;
    private byte aspectRatio;
    /**
     * Set when a setter changes a value or a palette is applied, and cleared after write.
     */
    private boolean modified;

    public GifHeader(int width, int height, byte packedFields, byte backgroundIndex, byte aspectRatio) {
        // "GIF89a"
        this(new byte[]{71, 73, 70, 56, 57, 97}, width, height, packedFields, backgroundIndex, aspectRatio);
    }

    /**
     * The 6 bytes are split into new signature and version arrays, so the caller's array is not
     * kept.
     */
    public GifHeader(byte[] formatVersion, int width, int height, byte packedFields, byte backgroundIndex, byte aspectRatio) {
        if (formatVersion == null) {
            throw new ArgumentNullException("formatVersion");
        }
        if (formatVersion.length != 6) {
            throw new ArgumentException2("formatVersion", "Expected exactly 6 bytes.");
        }
        this.signature = new byte[3];
        this.version = new byte[3];
        System.arraycopy(formatVersion, 0, this.signature, 0, 3);
        System.arraycopy(formatVersion, 3, this.version, 0, 3);
        this.width = width;
        this.height = height;
        this.packedFields = packedFields;
        this.backgroundIndex = backgroundIndex;
        this.aspectRatio = aspectRatio;
    }

    public byte getBackgroundIndex() {
        return this.backgroundIndex;
    }

    public void setBackgroundIndex(byte value) {
        // An equal value leaves modified untouched, so a no-op assignment does not mark the header
        // dirty.
        if ((value & 255) != (this.backgroundIndex & 255)) {
            this.backgroundIndex = value;
            this.modified = true;
        }
    }

    public void setWidth(int value) {
        if (value != this.width) {
            this.width = value;
            this.modified = true;
        }
    }

    public void setHeight(int value) {
        if (value != this.height) {
            this.height = value;
            this.modified = true;
        }
    }

    public byte getAspectRatio() {
        return this.aspectRatio;
    }

    public boolean hasGlobalColorTable() {
        // Bit 7 of the packed byte is the global colour table flag.
        return ((this.packedFields & 255) & 128) != 0;
    }

    public boolean isSorted() {
        // Bit 3 is the sort flag.
        return ((this.packedFields & 255) & 8) != 0;
    }

    public byte getColorResolution() {
        // Bits 4 to 6 hold the colour resolution, giving a value from 0 to 7.
        return (byte) (((this.packedFields & 255) & 112) >> 4);
    }

    /**
     * The low 3 bits n give 2 << n entries; for example, n = 0 gives 2 and n = 7 gives 256.
     */
    public int getPaletteSize() {
        return 2 << (this.packedFields & 7);
    }

    /**
     * Counts halvings until the size is at most 3. For example, 256 needs 7 halvings and packs as
     * 7, giving 2 << 7 = 256. A size of 100 goes 50, 25, 12, 6, 3 and packs as 5, which is read
     * back as 64 entries.
     */
    public static byte packFields(int paletteSize, boolean hasGlobalColorTable, boolean sorted, byte colorResolution) {
        byte sizeBits;
        int size = paletteSize;
        int count = 0;
        // number of halvings needed to bring the palette size down to at most 3
        while (true) {
            sizeBits = (byte) count;
            if (size <= 3) {
                break;
            }
            size >>= 1;
            count = sizeBits + 1;
        }
        if (sorted) {
            // The sort flag is merged before the resolution is validated, so a bad resolution
            // still throws regardless of this flag.
            sizeBits = (byte) ((sizeBits & 255) | 8);
        }
        if ((colorResolution & 255) > 7) {
            throw new ArgumentException2("colorResolution", "The color resolution must be in 0-7 range.");
        } else {
            // The resolution is shifted into bits 4 to 6, and bit 7 is added only when there is a
            // global colour table.
            byte packed = (byte) ((sizeBits & 255) | ((byte) ((colorResolution & 255) << 4) & 255));
            return hasGlobalColorTable ? (byte) ((packed & 255) | 128) : packed;
        }
    }

    public void applyPalette(ColorMap palette) {
        // The current bits 5 and 6 are passed through to GifFrame.buildFlags, and the flags are
        // rebuilt from the palette; the header is always marked modified, even when the result is
        // unchanged.
        this.packedFields = GifFrame.buildFlags(palette, ((this.packedFields & 255) & 32) > 0, ((this.packedFields & 255) & 64) > 0);
        this.modified = true;
    }

    public void write(OffsetStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        // Always writes from offset 0, overwriting the header in place: 6 signature and version
        // bytes, two 2-byte dimensions, then three single bytes, 13 bytes in all.
        stream.setPosition(0L);
        stream.write(this.signature);
        stream.write(this.version);
        stream.write(ByteConverter.getBytesUInt16(this.width));
        stream.write(ByteConverter.getBytesUInt16(this.height));
        stream.writeByte(this.packedFields);
        stream.writeByte(this.backgroundIndex);
        stream.writeByte(this.aspectRatio);
        this.modified = false;
    }

    /**
     * Seeks to the start of the stream, then reads the 6-byte signature and the 7-byte descriptor.
     * If either read is short or the signature is unsupported, this throws ImageIOException; with
     * ignoreErrors set it returns null instead.
     */
    public static GifHeader readHeader(OffsetStream stream, boolean ignoreErrors) {
        stream.seekBegin();
        GifHeader gifHeader = null;
        byte[] formatVersion = new byte[6];
        int read = stream.read(formatVersion);
        if (read == formatVersion.length) {
            // accepts "GIF87a" and "GIF89a"
            if ((formatVersion[0] & 255) == 71 && (formatVersion[1] & 255) == 73 && (formatVersion[2] & 255) == 70 && (formatVersion[3] & 255) == 56 && ((formatVersion[4] & 255) == 57 || (formatVersion[4] & 255) == 55) && (formatVersion[5] & 255) == 97) {
                byte[] descriptor = new byte[7];
                int descriptorRead = stream.read(descriptor);
                if (descriptorRead == descriptor.length) {
                    // Width and height come from descriptor offsets 0 and 2, followed by the
                    // packed flags, the background index and the aspect ratio.
                    gifHeader = new GifHeader(formatVersion, ByteConverter.toUInt16(descriptor, 0), ByteConverter.toUInt16(descriptor, 2), descriptor[4], descriptor[5], descriptor[6]);
                } else if (!ignoreErrors) {
                    throw new ImageIOException(StringHelper.format("Cannot deserialize dat from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes", new Object[]{Integer.valueOf(descriptor.length), Integer.valueOf(descriptorRead)}));
                }
            } else if (!ignoreErrors) {
                throw new ImageIOException("The GIF version is not supported.");
            }
        } else if (!ignoreErrors) {
            throw new ImageIOException(StringHelper.format("Cannot deserialize data from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes", new Object[]{Integer.valueOf(formatVersion.length), Integer.valueOf(read)}));
        }
        return gifHeader;
    }
}
