/*
 * Provides a palette preset with white then black, and clones itself by creating a fresh instance
 * and filling it through the inherited copyTo.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.page;

import com.belvovio.metadata.internal.pcl.document.Color2;

public class Palette1Bit extends ColorPalette2 {

    private final int kind = 1;
    private Color2[] colors = new Color2[]{new Color2(255, 255, 255), new Color2(0, 0, 0)};

    /// <summary>
    /// Gets color palette entries.
    /// </summary>
    @Override
    public Color2[] getColors() {
        return colors;
    }

    @Override
    public void setColors(Color2[] colors) {
        // The array is kept by reference, not copied, so later edits to the caller's array show
        // through getColors.
        this.colors = colors;
    }

    @Override
    public int getColorCount() {
        return 1;
    }

    /// <summary>
    /// Clones this instance.
    /// </summary>
    @Override
    public Object clone() {
        Palette1Bit copy = new Palette1Bit();
        copyTo(copy);
        return copy;
    }
}
