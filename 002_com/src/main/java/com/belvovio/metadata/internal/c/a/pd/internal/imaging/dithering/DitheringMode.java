/*
 * Mutable settings object that holds a dithering method code, a bit depth and an optional custom
 * palette. The only check is on the bit depth, which the setter limits to 1, 4 or 8.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.dithering;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;

public class DitheringMode

{
    /**
     * Stays 0 until setMethod is called, and no range check is made here.
     */
    private int method;
    /**
     * Starts at 1, which is one of the allowed depths, so a new instance is valid without calling
     * setBits.
     */
    private int bits = 1;
    /**
     * Null until a palette is set.
     */
    private IColorPalette customPalette;

    public int getMethod() {
        return this.method;
    }

    public void setMethod(int value) {
        this.method = value;
    }

    public int getBits() {
        return this.bits;
    }

    public void setBits(int value) {
        // Rejects any other depth before the field is assigned, so the old value is kept:
        // setBits(2) throws NotSupportedException and bits stays as it was.
        if (value != 1 && value != 4 && value != 8)
            throw new NotSupportedException();
        this.bits = value;
    }

    public IColorPalette getCustomPalette() {
        return this.customPalette;
    }

    public void setCustomPalette(IColorPalette customPalette) {
        this.customPalette = customPalette;
    }
}
