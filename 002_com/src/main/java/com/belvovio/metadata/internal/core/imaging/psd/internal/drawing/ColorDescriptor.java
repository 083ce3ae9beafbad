package com.belvovio.metadata.internal.core.imaging.psd.internal.drawing;

import com.belvovio.metadata.internal.core.imaging.psd.internal.binary.BinaryIO;
import com.belvovio.metadata.internal.core.imaging.psd.internal.colors.ColorSpec;
import com.belvovio.metadata.internal.core.imaging.psd.internal.colors.IndexedColorSpec;
import com.belvovio.metadata.internal.core.imaging.psd.internal.colors.SolidColorSpec;

import java.awt.Color;

/**
 * Holds a color mode, a color and an index; colorSpec() maps mode 0 to a solid color, mode 1 to an
 * empty solid color and any other mode to an indexed color.
 */
public class ColorDescriptor {

    int colorMode;  // 0 - solid color, 1 - no color, otherwise indexed
    Color color;
    int colorIndex; // for indexed color mode.
    public static final ColorDescriptor DEFAULT;

    static {
        DEFAULT = new ColorDescriptor();
        // Mode 1 means no color, so the black color is kept but colorSpec() ignores it.
        DEFAULT.colorMode = 1;
        DEFAULT.color = Color.black;
        DEFAULT.colorIndex = 0;
    }

    /**
     * Initializes a new instance of the ColorDescriptor class.
     */
    public ColorDescriptor() {
    }

    /**
     * Initializes a new instance of the ColorDescriptor class.
     *
     * @param ci Color index.
     * @param c  Color.
     * @param cm Color mode.
     */
    public ColorDescriptor(int ci, Color c, int cm) {
        this.colorIndex = ci;
        this.color = c;
        this.colorMode = cm;
    }

    public ColorSpec colorSpec() {
        if (colorMode == 0)
            return new SolidColorSpec(color);
        else if (colorMode == 1)
            return new SolidColorSpec(null);
        else return new IndexedColorSpec(colorIndex, color);
    }

    @Override
    public boolean equals(Object obj) {
        if ((obj == null) || !(obj instanceof ColorDescriptor)) {
            return false;
        }
        ColorDescriptor d = (ColorDescriptor) obj;
        if (colorMode != d.colorMode) {
            return false;
        }
        // Two null colors count as equal; a null and a non-null color never do.
        if ((color == null) != (d.color == null)) {
            return false;
        }
        return (color == null || color.equals(d.color)) && colorIndex == d.colorIndex;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals(), so equal descriptors always hash alike.
        return (colorMode * 31 + (color != null ? color.hashCode() : 0)) * 13 + colorIndex;
    }

    /**
     * Initializes a new instance of the ColorDescriptor class.
     *
     * @param c Color.
     */
    public ColorDescriptor(Color c) {
        this.color = c;
        colorMode = 0;
        colorIndex = 0;
    }

    /**
     * Reads the descriptor in its 8-byte form.
     *
     * @return Bytes read.
     */
    public int readShortForm(byte[] stream, int offset) {
        int bytesRead = 0;
        // Short form layout: 2-byte mode, 4-byte color, 2-byte index, 8 bytes in total, matching
        // getShortFormSize().
        colorMode = BinaryIO.readInt16(stream, offset);
        offset += 2;
        bytesRead += 2;
        color = BinaryIO.readColor(stream, offset);
        offset += 4;
        bytesRead += 4;
        colorIndex = BinaryIO.readInt16(stream, offset);
        offset += 2;
        bytesRead += 2;
        // Returns a byte count, whereas writeShortForm returns the new offset.
        return bytesRead;
    }

    /**
     * Gets the size of the 8-byte form.
     *
     * @return Bytes count.
     */
    public int getShortFormSize() {
        return 8;
    }

    /**
     * Writes the descriptor in its 8-byte form.
     *
     * @return The offset after the written data.
     */
    public int writeShortForm(byte[] stream, int offset) {
        // The cast through byte keeps only the low 8 bits, sign-extended: a mode of 0x1FF is
        // written as -1. readShortForm reads back what was written, not the original int.
        BinaryIO.writeInt16(stream, offset, (short) (byte) colorMode);
        offset += 2;
        BinaryIO.writeColor(stream, offset, color);
        offset += 4;
        // Same truncation as the mode: an index above 127 comes back negative, for example 200
        // becomes -56.
        BinaryIO.writeInt16(stream, offset, (short) (byte) colorIndex);
        offset += 2;
        return offset;
    }

    /**
     * Reads the descriptor in its 12-byte form.
     *
     * @return Bytes read.
     */
    public int readLongForm(byte[] stream, int offset) {
        int bytesRead = 0;
        // Long form layout: 4-byte mode, 4-byte color, 4-byte index, 12 bytes in total, matching
        // getLongFormSize().
        colorMode = BinaryIO.readInt32(stream, offset);
        offset += 4;
        bytesRead += 4;
        color = BinaryIO.readColor(stream, offset);
        offset += 4;
        bytesRead += 4;
        colorIndex = BinaryIO.readInt32(stream, offset);
        offset += 4;
        bytesRead += 4;
        return bytesRead;
    }

    /**
     * Gets the size of the 12-byte form.
     *
     * @return Bytes count.
     */
    public int getLongFormSize() {
        return 12;
    }

    /**
     * Writes the descriptor in its 12-byte form.
     *
     * @return The offset after the written data.
     */
    public int writeLongForm(byte[] stream, int offset)
    {
        BinaryIO.writeInt32(stream, offset, colorMode);
        offset += 4;
        BinaryIO.writeColor(stream, offset, color);
        offset += 4;
        BinaryIO.writeInt32(stream, offset, colorIndex);
        offset += 4;
        return offset;
    }

    public Color getColor() {
        return color;
    }

    public int getColorMode() {
        return colorMode;
    }
}
