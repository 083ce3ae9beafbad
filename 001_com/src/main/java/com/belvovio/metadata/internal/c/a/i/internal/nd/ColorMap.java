/*
 * Keeps a table of color replacements keyed by the original color and answers lookups with the
 * replacement, or with the original color when none is stored. Entries are added one at a time or
 * from a whole Map, and pairs that map a color to an equal one are dropped. Two public static
 * fields refer to one rendering hint key object.
 */
package com.belvovio.metadata.internal.c.a.i.internal.nd;

import com.belvovio.metadata.internal.c.a.i.internal.mG.RenderingHintKey;
import com.belvovio.metadata.internal.c.a.i.internal.na.CodecException;

import java.awt.Color;
import java.awt.RenderingHints;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ColorMap
{
    public static RenderingHints.Key hintKey = new RenderingHintKey(0x0001, "");
    public static RenderingHints.Key hintKeyAlias = hintKey;

    private HashMap colorMap;
    private HashMap mappingCache = null;

    public ColorMap(int size)
    {
        colorMap = new HashMap();
    }

    public ColorMap(Map colorMap) throws CodecException
    {
        this(16);
        putColorMap(colorMap);
    }

    public void putColorMap(Map colorMap) throws CodecException
    {
        for (Iterator i = colorMap.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry)i.next();
            // Entries are applied in the map's iteration order, so a non-Color key or value throws
            // only after the earlier entries have already been stored.
            if ((entry.getKey() instanceof Color) && (entry.getValue() instanceof Color))
            {
                putColor((Color)entry.getKey(), (Color)entry.getValue());
            }
			else
			{
				throw new CodecException("colorMap must contain Color to Color entries only.");
			}
		}
    }

    public void putColor(Color oldColor, Color newColor) throws CodecException
    {
        if (oldColor == null)
            throw new CodecException("key can't be null");

        if (newColor == null)
            throw new CodecException("value can't be null");

        // Mapping a color to an equal one removes any entry for it, so the table holds only real
        // changes; mapColor gives the same answer either way.
        if (oldColor.equals(newColor))
            colorMap.remove(oldColor);
        else
            colorMap.put(oldColor, newColor);
    }

    public Color mapColor(Color oldColor)
    {
        Color newColor = (Color)colorMap.get(oldColor);

        if (newColor != null)
            return newColor;

        return oldColor;
    }
}
