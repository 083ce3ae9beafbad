/*
 * Palette of eight fixed RGB colors, white, cyan, magenta, blue, yellow, green, red and black,
 * which the instance initializer sets up before any constructor body runs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette;

import com.belvovio.metadata.internal.c.a.pd.internal.page.ColorPalette2;
import com.belvovio.metadata.internal.pcl.document.Color2;

public class LargeColorTable extends ColorPalette2 {
    /**
     * getColorCount reports this fixed 3, not the length of colors.
     */
    private final int levels = 3;
    private Color2[] colors;
    {
        colors = new Color2[]{
                new Color2(255, 255, 255),
                new Color2(0, 255, 255),
                new Color2(255, 0, 255),
                new Color2(0, 0, 255),
                new Color2(255, 255, 0),
                new Color2(0, 255, 0),
                new Color2(255, 0, 0),
                new Color2(0, 0, 0)};
    }

    @Override
    public Color2[] getColors() {
        return colors;
    }

    @Override
    public void setColors(Color2[] colors) {
        // Stores the caller's array itself, so later edits to that array show through getColors.
        this.colors = colors;
    }

    @Override
    public int getColorCount() {
        return this.levels;
    }

    @Override
    public Object clone() {
        // The new table starts with its own eight default colors before the inherited copyTo is
        // applied to it.
        LargeColorTable target = new LargeColorTable();
        copyTo(target);
        return target;
    }

}
