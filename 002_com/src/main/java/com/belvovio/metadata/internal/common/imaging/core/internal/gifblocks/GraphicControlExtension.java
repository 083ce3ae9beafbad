/*
 * Holds and writes a GIF graphic control extension, which carries a packed flag byte, a delay time
 * and a transparent color index. packFlags builds the flag byte from transparency, user input and
 * disposal method, and the transparency accessors read and toggle bit 0 of that byte. writeTo
 * emits the fixed 8-byte block, ending in a zero terminator.
 */
package com.belvovio.metadata.internal.common.imaging.core.internal.gifblocks;

import com.belvovio.metadata.internal.common.imaging.core.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.common.imaging.core.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.common.imaging.core.internal.gif.GifBlock;
import com.belvovio.metadata.internal.common.imaging.core.internal.io.SeekableStream;

public class GraphicControlExtension extends GifBlock {
    private byte transparentIndex;
    private byte packedFlags;
    private int delayTime;

    public GraphicControlExtension() {
    }

    /**
     * The packed byte is stored exactly as given, with no range checks.
     */
    public GraphicControlExtension(byte packedFlags, int delayTime, byte transparentIndex) {
        this.packedFlags = packedFlags;
        this.delayTime = delayTime;
        this.transparentIndex = transparentIndex;
    }

    public GraphicControlExtension(int delayTime, boolean isTransparencyEnabled, byte transparentIndex, boolean isUserInputExpected, int disposalMethod) {
        this.packedFlags = packFlags(isTransparencyEnabled, isUserInputExpected, disposalMethod);
        this.delayTime = delayTime;
        this.transparentIndex = transparentIndex;
    }

    public byte getTransparentIndex() {
        return transparentIndex;
    }

    public boolean isTransparencyEnabled() {
        return (TypeConverter.toInt32(packedFlags, 6) & 1) > 0;
    }

    public void setTransparencyEnabled(boolean value) {
        // Only bit 0 changes: setting ORs in 1 and clearing ANDs with 254, which leaves the user
        // input and disposal bits intact.
        byte newPackedFlags = value
                ? (byte) (TypeConverter.toInt32(packedFlags, 6) | 1)
                : (byte) (TypeConverter.toInt32(packedFlags, 6) & 254);
        // The block is marked changed only when the flag byte actually differs, so repeating the
        // current value does nothing.
        if (TypeConverter.toInt32(Byte.valueOf(packedFlags), 6) != TypeConverter.toInt32(Byte.valueOf(newPackedFlags), 6)) {
            packedFlags = newPackedFlags;
            setChanged(true);
        }
    }

    public static byte packFlags(boolean isTransparencyEnabled, boolean isUserInputExcepted, int disposalMethod) {
        byte packedFlags = 0;
        if (isTransparencyEnabled) {
            packedFlags |= 1;
        }

        if (isUserInputExcepted) {
            packedFlags = (byte) (TypeConverter.toInt32(packedFlags, 6) | 2);
        }

        byte disposal = (byte) disposalMethod;
        // Disposal values above 7 are refused because the field is three bits wide.
        if (TypeConverter.toInt32(disposal, 6) > 7) {
            throw new ArgumentException2("disposalMethod", "The disposal method value is not supported.");
        }

        // The disposal method is stored starting at bit 2 of the packed field.
        packedFlags = (byte) (TypeConverter.toInt32(packedFlags, 6) | TypeConverter.toInt32(TypeConverter.toByte(TypeConverter.toInt32(disposal, 6) << 2, 9), 6));
        // Example: transparency on, no user input and disposal 2 give 1 | (2 << 2) = 9; adding
        // user input gives 11.
        return packedFlags;
    }

    @Override
    public void writeTo(SeekableStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // Extension introducer, graphic control label and block size.
        stream.writeByte((byte) 33);
        // The 4 counts the data bytes that follow: the flags, the two delay bytes and the
        // transparent index.
        stream.writeByte((byte) -7);
        stream.writeByte((byte) 4);
        stream.writeByte(packedFlags);

        // The delay time takes two bytes, low byte first, as the block size byte above allows.
        stream.writeByte((byte) (delayTime & 0xFF));
        stream.writeByte((byte) ((delayTime >> 8) & 0xFF));
        stream.writeByte(transparentIndex);
        // A zero-length sub-block ends the extension.
        stream.writeByte((byte) 0);
    }
}
