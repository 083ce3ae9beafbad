/*
 * Fixed two-entry palette with white at index 0 and black at index 1, reporting a count of 1 from
 * its constant bit depth. Equality compares the color arrays element by element. clone builds a
 * fresh instance and hands it to copyTo.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette;

import com.belvovio.metadata.internal.c.a.pd.internal.page.ColorPalette2;
import com.belvovio.metadata.internal.pcl.document.Color2;
import java.util.Arrays;

/**
 * A 2-color logical palette of Black and White.
 */
public class MonochromePalette1Bit extends ColorPalette2
{
    private final int bitDepth = 1;

    /**
     * Each instance starts with its own new array, so setColors on one palette leaves the others
     * at these defaults.
     */
    private Color2[] colors =
        new Color2[] { 
            /* White 0 */      new Color2( 0xff, 0xff, 0xff ),
            /* Black 1 */      new Color2( 0x00, 0x00, 0x00 ), };

    @Override
    public Color2[] getColors()
    {
        return this.colors;
    }

    @Override
    public void setColors( Color2[] colors )
    {
        this.colors = colors;
    }

    @Override
    public int getColorCount()
    {
        return this.bitDepth;
    }

    @Override
    public Object clone()
    {
        MonochromePalette1Bit copy = new MonochromePalette1Bit();
        this.copyTo( copy );
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }

        final MonochromePalette1Bit other = (MonochromePalette1Bit)obj;
        // bitDepth is a constant 1 on every instance, so only the colors can make two palettes
        // differ here.
        if (!Arrays.equals(this.colors, other.colors)
            || this.bitDepth != other.bitDepth) {
            return false;
        }

        return true;
    }
}
