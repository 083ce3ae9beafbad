/*
 * A java.awt.Color that also carries a palette name index and a shade level. brighter and darker
 * return new instances that keep the index and step the level, and getName resolves the index
 * through ColorPalette2.getCode.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l15k;

import java.awt.Color;

public class IndexedColor extends Color
{
    /**
     * Index handed to ColorPalette2.getCode; every shade derived through brighter or darker keeps
     * the same value.
     */
    protected int nameIndex;
    /**
     * Counts darker steps minus brighter steps, starting at 0 by default, so calling brighter
     * twice gives -2.
     */
    protected int shadeLevel;

    public IndexedColor(final int red, final int green, final int blue, final int nameIndex)
    {
        super(red, green, blue);
        this.nameIndex = nameIndex;
        this.shadeLevel = 0;
    }

    public IndexedColor(final int red, final int green, final int blue, final int nameIndex, final int shadeLevel)
    {
        super(red, green, blue);
        this.nameIndex = nameIndex;
        this.shadeLevel = shadeLevel;
    }

    @Override
    public  Color brighter()
    {
        // Integer scaling by 10/7 truncates, so 100 becomes 142. Large channels overflow, for
        // example 200 becomes 285.
        int r = getRed()*10/7;
        int g = getGreen()*10/7;
        int b = getBlue()*10/7;

        // Clamping keeps each channel within 0..255, as Color requires, so 285 becomes 255.
        int rr = Math.max(0, Math.min(255, r));
        int gg = Math.max(0, Math.min(255, g));
        int bb = Math.max(0, Math.min(255, b));

        return new IndexedColor(rr, gg, bb, nameIndex, shadeLevel - 1);
    }

    @Override
    public  Color darker()
    {
        // Integer scaling by 7/10 truncates, so 100 becomes 70 and 1 becomes 0.
        int r = getRed()*7/10;
        int g = getGreen()*7/10;
        int b = getBlue()*7/10;

        int rr = Math.max(0, Math.min(255, r));
        int gg = Math.max(0, Math.min(255, g));
        int bb = Math.max(0, Math.min(255, b));

        // darker then brighter restores the level but not always the channels: 101 becomes 70,
        // then 100.
        return new IndexedColor(rr, gg, bb, nameIndex, shadeLevel + 1);
    }

    public int getShadeLevel()
    {
        return shadeLevel;
    }

    public String getName()
    {
        return ColorPalette2.getCode(nameIndex);
    }
}
