/*
 * Palette of three fixed RGB colors, white, cyan and magenta, built by an instance initializer.
 * clone makes a fresh table and applies the inherited copyTo to it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette;

import com.belvovio.metadata.internal.c.a.pd.internal.page.ColorPalette2;
import com.belvovio.metadata.internal.pcl.document.Color2;

public class SmallColorTable extends ColorPalette2 {
    /**
     * getColorCount reports 2 from this field, whatever the number of stored colors.
     */
    private final int levels = 2;
    private Color2[] colors;
    {
        colors = new Color2[]{ new Color2(255, 255, 255),
                new Color2(0, 255, 255),
                new Color2(255, 0, 255)};
    }

    @Override
    public Color2[] getColors() {
        return colors;
    }

    @Override
    public void setColors(Color2[] colors) {
        this.colors = colors;
    }

    @Override
    public int getColorCount() {
        return this.levels;
    }


    @Override
    public Object clone() {
        SmallColorTable target = new SmallColorTable();
        copyTo(target);
        return target;
    }

}
