package com.belvovio.metadata.internal.c.a.pd.internal.page;

import com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette.ColorTable;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.LittleEndianBinaryWriter;
import com.belvovio.metadata.internal.pcl.document.Color2;

import java.io.IOException;
import java.util.Arrays;

/**
 * Abstract base class for color palette types.
 * Provides common operations for different PCL color table formats.
 */
public abstract class ColorPalette2 {

    private boolean reversed;

    /** Constructor */
    public ColorPalette2() {
        reversed = false;
    }

    /**
     * Gets all colors in the palette.
     *
     * @return Array of colors, may be null
     */
    public abstract Color2[] getColors();

    /**
     * Sets all colors in the palette.
     *
     * @param colorValues Array of colors to set
     */
    public abstract void setColors(Color2[] colorValues);

    /**
     * Gets the number of colors in this palette.
     *
     * @return Color count
     */
    public abstract int getColorCount();

    /**
     * Creates a clone of this palette.
     *
     * @return Cloned palette instance
     */
    @Override
    public abstract Object clone();

    /**
     * Writes this color palette to PCL stream.
     *
     * @param pclWriter Binary writer for PCL output
     * @throws IOException If writing fails
     */
    public void writeTo(LittleEndianBinaryWriter pclWriter) throws IOException {
        // Each entry is written as four bytes, so the output length is 4 times the array length; a
        // null array writes nothing.
        Color2[] colorValues = this.getColors();
        if (colorValues != null) {

            for (Color2 color : colorValues) {
                // A null slot still takes four zero bytes so later entries keep their offsets.
                if (color == null) {
                    pclWriter.writeBytes(new byte[] { 0, 0, 0, 0 }, 0, 4);
                } else if (true == this.reversed) {
                    // The cast keeps only the low 8 bits, so a channel value above 255 wraps
                    // instead of clamping.
                    pclWriter.writeByte((byte) color.getBlue());
                    pclWriter.writeByte((byte) color.getGreen());
                    pclWriter.writeByte((byte) color.getRed());
                    pclWriter.writeByte((byte) 0);
                } else {
                    pclWriter.writeByte((byte) color.getRed());
                    pclWriter.writeByte((byte) color.getGreen());
                    pclWriter.writeByte((byte) color.getBlue());
                    pclWriter.writeByte((byte) 0);
                }
            }
        }
    }

    /**
     * Reverses the order of colors in this palette.
     */
    public void reverseColors() {
        // Throws NullPointerException when getColors() returns null, which its contract allows.
        Color2[] reversedColors = new Color2[getColors().length];

        for (int i = 0; i < reversedColors.length; i++) {
            // Index i lands at length - i - 1; for 3 entries, 0 goes to 2 and 2 goes to 0.
            reversedColors[reversedColors.length - i - 1] = getColors()[i];
        }

        setColors(reversedColors);
    }

    /**
     * Sets color at specific index.
     *
     * @param color Color to set
     * @param index Index position
     */
    public void setColorAt(Color2 color, int index) {
        // Only ColorTable or a class whose name contains "HPGL" is written; other palettes ignore
        // the call.
        if (this instanceof ColorTable || this.getClass().getName().contains("HPGL")) {
            // An index past the end is clamped to the last slot, which is overwritten; a negative
            // index is not checked.
            if (index > getColors().length - 1) {
                index = getColors().length - 1;
            }
            // Writes into the array returned by getColors(), so the palette changes only if that
            // array is its own storage.
            getColors()[index] = color;
        }
    }

    /**
     * Gets color at specific index.
     *
     * @param index Index position
     * @return Color at index, or black if the index is past the end
     */
    public Color2 getColorAt(int index) {
        // Any index past the end yields a fresh black color rather than an exception; a negative
        // index still throws.
        if (index > getColors().length - 1) {
            return new Color2(0, 0, 0);
        } else {
            return getColors()[index];
        }
    }

    /**
     * Copies this palette to target, sharing color references.
     *
     * @param target Target palette
     */
    public void copyTo(ColorPalette2 target) {
        if (getColors() != null) {
            // The array is copied but the Color2 objects are shared, so changing a color in one
            // palette shows in the other.
            target.setColors(Arrays.copyOf(getColors(), getColors().length));
        }
        // The reversed flag is copied even when there are no colors.
        target.setReversed(this.reversed);
    }

    /**
     * Compares palettes for equality.
     *
     * @param obj Object to compare with
     * @return True if equal
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (!(obj instanceof ColorPalette2)) {
            return false;
        }

        // Two palettes of the same class that are neither ColorTable nor named "HPGL" are equal
        // regardless of their colors.
        if (this.getClass().getName().equals(((Object) obj).getClass().getName())
            && !(this instanceof ColorTable)
            && !this.getClass().getName().contains("HPGL")) {
            return true;
        }

        // For ColorTable and "HPGL" classes this calls equals on itself again with the same
        // argument.
        if ((this instanceof ColorTable || this.getClass().getName().contains("HPGL")) && this.equals(obj)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns whether colors are stored in reversed (BGR) order.
     *
     * @return True if reversed
     */
    public boolean isReversed() {
        return reversed;
    }

    /**
     * Sets whether colors should be stored in reversed (BGR) order.
     *
     * @param value Reversed flag
     */
    public void setReversed(boolean value) {
        reversed = value;
    }

}
