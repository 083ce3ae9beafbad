/*
 * Stores the fields of a GIF graphic control extension (delay, transparent colour index and a
 * packed flag byte) and writes them as a fixed eight-byte block. The flag byte keeps transparency
 * in bit 0, user input in bit 1 and disposal method in bits 2 to 4. The boolean and disposal
 * accessors read and rewrite only their own bits, and packFlags builds the same layout from
 * separate values. Each setter marks the object modified only when the stored value changes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.gif3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;

public class GraphicControlExtension extends com.belvovio.metadata.internal.c.a.pd.internal.blocks.DxfHeaderKey {

    /**
     * Total bytes writeTo emits: introducer, label, size, flags, two delay bytes, transparent
     * index and terminator.
     */
    public static final int FULL_BLOCK_SIZE = 8;
    public static final byte GRAPHIC_CONTROL_LABEL = (byte) 0xF9;
    public static final byte BLOCK_SIZE = 4;
    private int delay;
    private byte packedFlags;
    private byte transparentIndex;

    public GraphicControlExtension() {
    }

    /**
     * Constructors assign fields directly and do not mark the object modified.
     */
    public GraphicControlExtension(byte packedFlags, int delay, byte transparentIndex) {
        this.packedFlags = packedFlags;
        this.delay = delay;
        this.transparentIndex = transparentIndex;
    }

    public GraphicControlExtension(int delay, boolean transparency, byte transparentIndex, boolean userInput, int disposalMethod) {
        this.packedFlags = packFlags(transparency, userInput, disposalMethod);
        this.delay = delay;
        this.transparentIndex = transparentIndex;
    }

    public int getDelay() {
        return this.delay;
    }

    public void setDelay(int value) {
        if (this.delay != value) {
            this.delay = value;
            setModified(true);
        }
    }

    public byte getPackedFlags() {
        return this.packedFlags;
    }

    public void setPackedFlags(byte value) {
        if ((this.packedFlags & 0xFF) != (value & 0xFF)) {
            this.packedFlags = value;
            setModified(true);
        }
    }

    public byte getTransparentIndex() {
        return this.transparentIndex;
    }

    public void setTransparentIndex(byte value) {
        if ((value & 0xFF) != (this.transparentIndex & 0xFF)) {
            this.transparentIndex = value;
            setModified(true);
        }
    }

    public int getDisposalMethod() {
        // For example, flags 0x09 give (0x09 & 0x1C) >> 2 = 2.
        return (this.packedFlags & 0xFF & 0b00011100) >> 2;
    }

    public void setDisposalMethod(int value) {
        if (value > 7)
            throw new ArgumentOutOfRangeException("value", "The value must be between 0 and 7");
        // Clears bits 2 to 4 before OR-ing in the new method, so old disposal bits cannot linger.
        // For example, flags 0x0D with value 1 become 0x01 | 0x04 = 0x05.
        byte cleared = (byte) (this.packedFlags & 0xFF & 0b11100011);
        int temp = (cleared & 0xFF) | (value << 2);
        if (this.packedFlags != (byte) temp) {
            this.packedFlags = (byte) temp;
            setModified(true);
        }
    }

    public boolean hasUserInput() {
        return ((this.packedFlags & 0xFF) & 0b00000010) > 0;
    }

    public void setUserInput(boolean value) {
        // Sets or clears only bit 1, leaving the transparency and disposal bits as they were.
        byte temp = value ? (byte) ((this.packedFlags & 0xFF) | 0b00000010) : (byte) (this.packedFlags & 0xFF & 0b11111101);
        if ((this.packedFlags & 0xFF) != (temp & 0xFF)) {
            this.packedFlags = temp;
            setModified(true);
        }
    }

    public boolean hasTransparency() {
        return ((this.packedFlags & 0xFF) & 0b00000001) > 0;
    }

    public void setTransparency(boolean value) {
        byte temp = value ? (byte) ((this.packedFlags & 0xFF) | 0b00000001) : (byte) (this.packedFlags & 0xFF & 0b11111110);
        if ((this.packedFlags & 0xFF) != (temp & 0xFF)) {
            this.packedFlags = temp;
            setModified(true);
        }
    }

    /**
     * For example, transparency true, userInput false and disposal 2 give 0x01 | (2 << 2) = 0x09.
     */
    public static byte packFlags(boolean transparency, boolean userInput, int disposalMethod) {
        byte result = 0;
        if (transparency)
            result = 0x01;
        if (userInput)
            result = (byte) (result & 0xFF | 2);
        byte dm = (byte) disposalMethod;
        // The range check runs after narrowing to a byte and reads it unsigned.
        if ((dm & 0xFF) > 7) throw new ArgumentOutOfRangeException("disposalMethod", "The disposal method value is not supported.");
        result = (byte) ((result & 0xFF) | ((byte) ((dm & 0xFF) << 2) & 0xFF));
        return result;
    }

    @Override
    public void writeTo(com.belvovio.metadata.internal.c.a.pd.internal.streams.DataStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        stream.writeByte((byte) 33);
        stream.writeByte(GRAPHIC_CONTROL_LABEL);
        stream.writeByte(BLOCK_SIZE);
        stream.writeByte(this.packedFlags);
        // The delay goes out low byte first, and only its low 16 bits are kept: 300 (0x012C) is
        // written as 0x2C, 0x01.
        stream.writeByte((byte) (this.delay & 0xFF));
        stream.writeByte((byte) ((this.delay >> 8) & 0xFF));
        stream.writeByte(this.transparentIndex);
        // Zero-length block terminator.
        stream.writeByte((byte) 0);
    }
}
