/*
 * Keeps a fixed list of three base font names and a per-instance map that the constructor seeds
 * with each of those names mapped to null; setFontMap can replace the whole map. Ascent has
 * accessors, while descent and the two bearings are protected fields with none here.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arabic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;

import java.util.Arrays;
import java.util.List;

public class StandardFonts
{
    public static List<String> getStandardNames()
    {
        return standardNames;
    }
    /**
     * Arrays.asList gives a fixed-size list, so adding or removing names through getStandardNames
     * throws UnsupportedOperationException, though set still works.
     */
    private static final List<String> standardNames = Arrays.asList("Arial", "Times", "Courier");

    public final ObjectMap getFontMap()
    {
        return fontMap;
    }
    public final void setFontMap(ObjectMap value)
    {
        fontMap = value;
    }
    protected ObjectMap fontMap = new ObjectMap();

    public StandardFonts()
    {
        for (String name : standardNames)
        {
            fontMap.put(name, null);
        }
    }

    public final float getAscent()
    {
        return ascent;
    }
    public final void setAscent(float value)
    {
        ascent = value;
    }
    protected float ascent;
    protected float descent;
    protected float leftBearing;
    protected float rightBearing;
}
