/*
 * Holds the 6-byte GIF header (a 3-byte signature and a 3-byte version) and the 7-byte logical
 * screen descriptor that follows it, and reads or writes both at the very start of a stream. Each
 * setter stores a value only when it differs from the current one, and then sets the modified
 * flag; write clears that flag after serializing. The packed flags byte holds the
 * global-color-table bit (0x80), the color resolution in bits 4-6, the sort bit (0x08) and the
 * table-size exponent in bits 0-2. read accepts only GIF87a or GIF89a headers, and when
 * ignoreSignature is set it returns null instead of throwing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.OffsetStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.FormatException;

public class LogicalScreenDescriptor {
    /**
     * Signature plus version, as in GIF89a.
     */
    private final static int versionLength = 6;
    /**
     * Width and height take two bytes each, followed by packed flags, background index and aspect
     * ratio.
     */
    private final static int descriptorLength = 7;
    private final byte[] signature;
    private final byte[] versionNumber;
    private int width;
    private int height;
    private byte packedFlags;
    private byte backgroundColorIndex;
    private byte pixelAspectRatio;
    /**
     * Constructors leave this false, so a freshly read descriptor counts as unmodified.
     */
    private boolean modified;

    public LogicalScreenDescriptor(int width, int height, byte packedFlags, byte backgroundColorIndex, byte pixelAspectRatio) {
        // Without an explicit header, a descriptor defaults to GIF89a.
        this(new byte[]{'G', 'I', 'F', '8', '9', 'a'}, width, height, packedFlags, backgroundColorIndex, pixelAspectRatio);
    }

    public LogicalScreenDescriptor(byte[] formatVersion, int width, int height, byte packedFlags, byte backgroundColorIndex, byte pixelAspectRatio) {
        if (formatVersion == null) {
            throw new ArgumentNullException("formatVersion");
        }
        if (formatVersion.length != versionLength) {
            throw new ArgumentOutOfRangeException("formatVersion", "Expected exactly 6 bytes.");
        }

        // The six header bytes are copied into separate arrays, so the caller's array is not kept.
        signature = new byte[3];
        versionNumber = new byte[3];
        System.arraycopy(formatVersion, 0, signature, 0, 3);
        System.arraycopy(formatVersion, 3, versionNumber, 0, 3);
        this.width = width;
        this.height = height;
        this.packedFlags = packedFlags;
        this.backgroundColorIndex = backgroundColorIndex;
        this.pixelAspectRatio = pixelAspectRatio;
    }

    public boolean isModified() {
        return modified;
    }

    public byte getBackgroundColorIndex() {
        return backgroundColorIndex;
    }

    public void setBackgroundColorIndex(byte value) {
        // Converted old and new values are compared, so state changes and the modified flag is set
        // only when they differ.
        if (ValueConverter.convertByte(value, 6) != ValueConverter.convertByte(backgroundColorIndex, 6)) {
            backgroundColorIndex = value;
            modified = true;
        }
    }

    public String getSignature() {
        // The stored bytes are decoded as ASCII.
        return CodePageEncoding.getAscii().getString(signature, 0, signature.length);
    }

    public String getVersionNumber() {
        return CodePageEncoding.getAscii().getString(versionNumber, 0, versionNumber.length);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        // Width is kept as an int but written as 16 bits, so values above 65535 lose their high
        // bits on write.
        if (ValueConverter.convertInt(value, 8) != ValueConverter.convertInt(width, 8)) {
            width = value;
            modified = true;
        }
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        if (ValueConverter.convertInt(value, 8) != ValueConverter.convertInt(height, 8)) {
            height = value;
            modified = true;
        }
    }

    public byte getPixelAspectRatio() {
        return pixelAspectRatio;
    }

    public void setPixelAspectRatio(byte value) {
        if (ValueConverter.convertByte(pixelAspectRatio, 6) != ValueConverter.convertByte(value, 6)) {
            pixelAspectRatio = value;
            modified = true;
        }
    }

    public boolean hasGlobalColorTable() {
        // Bit 7 marks a global color table.
        return (ValueConverter.convertByte(packedFlags, 6) & 0x80) != 0;
    }

    public void setGlobalColorTable(boolean value) {
        if (value != hasGlobalColorTable()) {
            if (value) {
                packedFlags = (byte) (ValueConverter.convertByte(packedFlags, 6) | 0x80);
            } else {
                // 0x7F clears only bit 7 and keeps every other field.
                packedFlags = (byte) (ValueConverter.convertByte(packedFlags, 6) & 0x7F);
            }

            modified = true;
        }
    }

    public boolean isSorted() {
        return (ValueConverter.convertByte(packedFlags, 6) & 0x08) != 0;
    }

    public void setSorted(boolean value) {
        if (value != isSorted()) {
            if (value) {
                packedFlags = (byte) (ValueConverter.convertByte(packedFlags, 6) | 0x08);
            } else {
                // 0xF7 clears only the sort bit.
                packedFlags = (byte) (ValueConverter.convertByte(packedFlags, 6) & 0xF7);
            }

            modified = true;
        }
    }

    public byte getColorResolution() {
        // Bits 4-6 give a value from 0 to 7; for example, flags 0xF7 give 7.
        return (byte) ((packedFlags & 0x70) >> 4);
    }

    public void setColorResolution(byte value) {
        if (ValueConverter.convertByte(value, 6) != ValueConverter.convertByte(getColorResolution(), 6)) {
            // Clearing bits 4-6 with 0x8F before the OR ensures the old resolution does not mix
            // with the new one.
            packedFlags = (byte) (packedFlags & 0x8F);
            // Only the low three bits of the value are used, so 9 is stored as 1.
            packedFlags = (byte) (packedFlags | ((value & 0x07) << 4));
            modified = true;
        }
    }

    public int getColorTableSize() {
        // The size is 2 raised to (exponent + 1): exponent 7 gives 256 and exponent 0 gives 2.
        return 2 << (ValueConverter.convertByte(packedFlags, 6) & 0x07);
    }

    public void setColorTableSize(int value) {
        if (value != getColorTableSize()) {
            byte adjustedSize = 0;
            int clearCode = value;

            // Halving until the value is at most 3 finds the exponent and rounds down to a power
            // of two. For 256 it halves seven times, giving 7. For 200 it gives 6, which means 128
            // entries.
            while (clearCode > 3) {
                clearCode = clearCode >> 1;
                adjustedSize++;
            }

            // The low three bits are cleared so that only the new exponent remains after the OR.
            packedFlags = (byte) (ValueConverter.convertByte(packedFlags, 6) & 0xF8);
            packedFlags = (byte) (ValueConverter.convertByte(packedFlags, 6) | ValueConverter.convertByte(adjustedSize, 6));
            modified = true;
        }
    }

    public static byte encodePackedFlags(int colorTableSize, boolean hasGCT, boolean sortedFlag, byte colorRes) {
        int adjustedSize = 0;
        int clearCode = colorTableSize;

        // Same exponent search as setColorTableSize; for example, 16 entries give 3.
        while (clearCode > 3) {
            clearCode >>= 1;
            adjustedSize++;
        }

        byte packedFlags = (byte) adjustedSize;
        if (sortedFlag) {
            packedFlags = (byte) (ValueConverter.convertByte(packedFlags, 6) | 0x08);
        }

        // Resolutions above 7 are rejected because they would not fit in bits 4-6.
        if (ValueConverter.convertByte(colorRes, 6) > 7) {
            throw new ArgumentOutOfRangeException("colorResolution", "The color resolution must be in 0-7 range.");
        }

        // For example, 256 entries, a global table, no sort and resolution 7 give 0x07 | 0x70 |
        // 0x80, which is 0xF7.
        packedFlags = (byte) (packedFlags & 0xFF | (colorRes & 0xFF) << 4 & 255);
        if (hasGCT) {
            packedFlags = (byte) (packedFlags & 0xFF | 0x80);
        }

        return packedFlags;
    }

    public void write(OffsetStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // The header always lands at the start of the stream and overwrites whatever is there.
        stream.setPosition(0L);
        stream.write(signature);
        stream.write(versionNumber);
        // The dimensions are written low byte first: a width of 640 (0x0280) is written as 0x80,
        // then 0x02.
        stream.write((byte) (width & 0xFF));
        stream.write((byte) ((width >> 8) & 0xFF));
        stream.write((byte) (height & 0xFF));
        stream.write((byte) ((height >> 8) & 0xFF));
        stream.write(packedFlags);
        stream.write(backgroundColorIndex);
        stream.write(pixelAspectRatio);
        modified = false;
    }

    public static LogicalScreenDescriptor read(OffsetStream stream, boolean ignoreSignature) {
        // Reading always starts from the beginning of the stream, whatever its current position.
        stream.rewind();
        LogicalScreenDescriptor result = null;
        byte[] versionDat = new byte[versionLength];
        int dataRead = stream.read(versionDat);
        if (dataRead == versionDat.length) {
            // Only GIF87a and GIF89a headers pass this check.
            if (ValueConverter.convertByte(versionDat[0], 6) != 'G'
                    || ValueConverter.convertByte(versionDat[1], 6) != 'I'
                    || ValueConverter.convertByte(versionDat[2], 6) != 'F'
                    || ValueConverter.convertByte(versionDat[3], 6) != '8'
                    || (ValueConverter.convertByte(versionDat[4], 6) != '9' && ValueConverter.convertByte(versionDat[4], 6) != '7')
                    || ValueConverter.convertByte(versionDat[5], 6) != 'a') {
                // With ignoreSignature set, an unknown header leaves the result null and nothing
                // more is read.
                if (!ignoreSignature) {
                    throw new FormatException("The GIF version is not supported.");
                }
            } else {
                byte[] descDat = new byte[descriptorLength];
                int dataRead2 = stream.read(descDat);
                if (dataRead2 == descDat.length) {
                    // Both dimensions are stored little-endian, matching write.
                    int width = ByteConverter.readUInt16LE(descDat, 0);
                    int height = ByteConverter.readUInt16LE(descDat, 2);
                    byte packedFlags = descDat[4];
                    byte bgColor = descDat[5];
                    byte pixelAspect = descDat[6];
                    result = new LogicalScreenDescriptor(versionDat, width, height, packedFlags, bgColor, pixelAspect);
                } else if (!ignoreSignature) {
                    throw new FormatException(StringHelper.format("Cannot deserialize dat from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes", new Object[]{descDat.length, dataRead2}));
                }
            }
        } else if (!ignoreSignature) {
            throw new FormatException(StringHelper.format("Cannot deserialize data from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes", new Object[]{versionDat.length, dataRead}));
        }

        // The result is null only when ignoreSignature is true and the header or descriptor could
        // not be used.
        return result;
    }
}
