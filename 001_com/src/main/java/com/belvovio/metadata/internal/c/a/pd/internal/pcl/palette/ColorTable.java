/*
 * Holds a caller-supplied color array and a bit depth as a palette subtype. getColorCount reports
 * the bit depth. clone copies base state through copyTo and then the bit depth. Equality compares
 * the colors element by element and also the bit depth.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette;

import com.belvovio.metadata.internal.c.a.pd.internal.page.ColorPalette2;
import com.belvovio.metadata.internal.pcl.document.Color2;
import java.util.Arrays;

/**
 * Represents a logical palette. Color Table.
 */
public class ColorTable extends ColorPalette2  {
    /**
     * Reported by getColorCount; stays 0 unless set through setBitDepth or the two-argument
     * constructor.
     */
    private int bitDepth;
    private Color2[] colors;

    @Override
    public Color2[] getColors() { return colors; }
    @Override
    public void setColors( Color2[] value ) { colors = value; }

    @Override
    public int getColorCount() { return this.bitDepth; }
    public void setBitDepth( int value ) { this.bitDepth = value; }

    public ColorTable()
    {
    }
    public ColorTable(Color2[] colors)
    {
        this.colors = colors;
    }
    public ColorTable( Color2[] colors, int bitDepth ) {
        this.colors = colors;
        this.bitDepth = bitDepth;
    }

    @Override
    public Object clone() {
        ColorTable copy = new ColorTable();
        this.copyTo( copy );
        // Assigned after copyTo so the copy also gets this table's bit depth.
        copy.bitDepth = this.bitDepth;
        return copy;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only the colors feed the hash and bit depth is left out; equal tables still get equal
        // hashes because equals checks the colors too.
        result = prime * result + Arrays.hashCode(colors);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ColorTable other = (ColorTable) obj;
        if (!Arrays.equals(colors, other.colors))
            return false;
        if (this.bitDepth != other.bitDepth) {
            return false;
        }
        return true;
    }
}
