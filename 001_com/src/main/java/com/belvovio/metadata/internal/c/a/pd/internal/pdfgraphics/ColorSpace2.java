/*
 * Provides a fixed set of five shared color space descriptors, each holding a PDF color space
 * name, a short abbreviation and the number of color components a value in that space carries. The
 * constructor is private, so callers can only get these instances through the static getters or
 * through fromBitmapType, which makes identity comparison between descriptors meaningful.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfgraphics;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class ColorSpace2
{
    private static final ColorSpace2 deviceGray = new ColorSpace2("DeviceGray", "G", 1);
    private static final ColorSpace2 deviceRgb = new ColorSpace2("DeviceRGB", "RGB", 3);
    private static final ColorSpace2 deviceCmyk = new ColorSpace2("DeviceCMYK", "CMYK", 4);
    private static final ColorSpace2 indexed = new ColorSpace2("Indexed", "I", 1);
    /**
     * Pattern has an empty abbreviation and zero components because a pattern is selected by
     * resource name, not by color operands.
     */
    private static final ColorSpace2 pattern = new ColorSpace2("Pattern", StringHelper.Empty, 0);
    private final String name;
    private final String abbreviation;
    private final int componentCount;

    private ColorSpace2(final String name, final String abbreviation, final int componentCount)
    {
        this.name = name;
        this.abbreviation = abbreviation;
        this.componentCount = componentCount;
    }

    /**
     * Maps a bitmap color type code to a descriptor: 0 gives DeviceRGB, 1 gives Indexed and 2
     * gives DeviceGray. Any other code throws InvalidOperationException2 rather than falling back
     * to a default.
     */
    public static ColorSpace2 fromBitmapType(final int i)
    {
        switch (i)
        {
            case 0:
                return getDeviceRgb();
            case 1:
                return getIndexed();
            case 2:
                return getDeviceGray();
            default:
                throw new InvalidOperationException2("Unknown bitmap color space.");
        }
    }

    public static ColorSpace2 getDeviceGray()
    {
        return com.belvovio.metadata.internal.c.a.pd.internal.pdfgraphics.ColorSpace2.deviceGray;
    }

    public static ColorSpace2 getDeviceRgb()
    {
        return com.belvovio.metadata.internal.c.a.pd.internal.pdfgraphics.ColorSpace2.deviceRgb;
    }

    public static ColorSpace2 getDeviceCmyk()
    {
        return com.belvovio.metadata.internal.c.a.pd.internal.pdfgraphics.ColorSpace2.deviceCmyk;
    }

    public static ColorSpace2 getIndexed()
    {
        return com.belvovio.metadata.internal.c.a.pd.internal.pdfgraphics.ColorSpace2.indexed;
    }

    public static ColorSpace2 getPattern()
    {
        return com.belvovio.metadata.internal.c.a.pd.internal.pdfgraphics.ColorSpace2.pattern;
    }

    public String getName()
    {
        return name;
    }

    public String getAbbreviation()
    {
        return abbreviation;
    }

    public int getComponentCount()
    {
        return componentCount;
    }
}
