/*
 * Holds and writes a GIF graphic control extension made of a packed flags byte, a 16-bit delay and
 * a transparent color index. The flags come either raw from the caller or from computePackedFlags,
 * which puts transparency in bit 0, user input in bit 1 and the disposal method in bits 2 to 4.
 * hasTransparentColor and setTransparentColor read and toggle bit 0, and writeTo emits a fixed
 * eight-byte layout.
 */
package com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.blocks;

import com.belvovio.metadata.internal.common.port.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.common.port.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.common.port.ms.System.IO.Stream2;
import com.belvovio.metadata.internal.common.port.ms.lang.ValueConverter;
import com.belvovio.metadata.internal.common.port.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.ExtensionBlockBase;

public class GraphicControlBlock extends ExtensionBlockBase {
    private byte packedFlags;
    private int delayTime;
    private byte transparentIndex;

    public GraphicControlBlock() {
    }

    public GraphicControlBlock(byte packedFlags, int delayTime, byte transparentIndex) {
        this.packedFlags = packedFlags;
        this.delayTime = delayTime;
        this.transparentIndex = transparentIndex;
    }

    public GraphicControlBlock(int delayTime, boolean hasTransparentColor, byte transparentColorIndex, boolean needUserInput, int disposalMethod) {
        this.packedFlags = computePackedFlags(hasTransparentColor, needUserInput, disposalMethod);
        this.delayTime = delayTime;
        this.transparentIndex = transparentColorIndex;
    }

    public byte getTransparentIndex() {
        return this.transparentIndex;
    }

    public boolean hasTransparentColor() {
        return (ValueConverter.toInt32(packedFlags, 6) & 1) > 0;
    }

    public void setTransparentColor(boolean value) {
        // Sets or clears bit 0 on a copy and calls markModified(true) only when the flags actually
        // change, so setting the current value again leaves the block unmarked.
        byte testPackedFlags = (byte) (value ? ValueConverter.toInt32(packedFlags, 6) | 1 : ValueConverter.toInt32(packedFlags, 6) & 0xfe);
        if (ValueConverter.toInt32(Byte.valueOf(this.packedFlags), 6) != ValueConverter.toInt32(Byte.valueOf(testPackedFlags), 6)) {
            this.packedFlags = testPackedFlags;
            markModified(true);
        }
    }

    public static byte computePackedFlags(boolean hasTransparentColor, boolean needUserInput, int disposalMethod) {
        byte num = 0;
        if (hasTransparentColor) {
            num = 1;
        }
        if (needUserInput) {
            num = (byte) (ValueConverter.toInt32(num, 6) | 2);
        }
        byte num2 = (byte) disposalMethod;
        // Disposal values above 7 would not fit in three bits and are rejected. For example,
        // transparent true, user input false and disposal 2 give 1 | (2 << 2) = 9.
        if (ValueConverter.toInt32(num2, 6) <= 7) {
            return (byte) (ValueConverter.toInt32(num, 6) | ValueConverter.toInt32(ValueConverter.toByte(ValueConverter.toInt32(num2, 6) << 2, 9), 6));
        } else {
            throw new ArgumentOutOfRangeException("disposalMethod", "The disposal method value is not supported.");
        }
    }

    @Override
    public void writeTo(Stream2 stream) {
        if (stream != null) {
            // extension introducer, graphic control label, block size
            stream.writeByte((byte) 33);
            stream.writeByte((byte) 249);
            stream.writeByte((byte) 4);
            stream.writeByte(packedFlags);
            // The delay is written low byte first, and only its low 16 bits are kept. For example,
            // 300 (0x012C) writes 0x2C and then 0x01.
            stream.writeByte((byte) (delayTime & 0xFF));
            stream.writeByte((byte) ((delayTime >> 8) & 0xFF));
            stream.writeByte(transparentIndex);
            // A zero byte ends the extension after the four data bytes announced by the size byte.
            stream.writeByte((byte) 0);
            return;
        }
        throw new ArgumentNullException("stream");
    }
}
