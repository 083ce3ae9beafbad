/*
 * Replaces colors through a lookup table of original-to-replacement Colors, and colors with no
 * entry pass through unchanged. Mappings are added one at a time or from a Map. Mapping a color to
 * itself deletes any existing entry for it instead of storing one.
 */
package com.belvovio.metadata.internal.tablestyles.internal.support;

import com.belvovio.metadata.internal.tablestyles.internal.errors.FormatException;
import com.belvovio.metadata.internal.tablestyles.internal.rendering.RenderingKey;

import java.awt.Color;
import java.awt.RenderingHints;
import java.util.HashMap;
import java.util.Map;

public final class ColorMapper
{
    public static RenderingHints.Key emptyHintKey = new RenderingKey(1, "");
    public static RenderingHints.Key defaultHintKey = emptyHintKey;

    private HashMap colorMap;
    private HashMap backupMap = null;

    public ColorMapper(int capacity)
    {
        this.colorMap = new HashMap();
    }

    public ColorMapper(Map colorMap) throws FormatException
    {
        // Entries go through addAll and addMapping, so the same type and null checks apply here as
        // for later additions.
        this(16);
        this.addAll(colorMap);
    }

    public void addAll(Map colorMap) throws FormatException
    {
        for (Object oEntry : colorMap.entrySet())
        {
            Map.Entry entry = (Map.Entry)oEntry;
            // The check runs per entry during iteration, so entries before the first bad one are
            // already added when the exception is thrown.
            if (!(entry.getKey() instanceof Color) || !(entry.getValue() instanceof Color))
                throw new FormatException("colorMap must contain Color to Color entries only.");

            addMapping((Color)entry.getKey(), (Color)entry.getValue());
        }
    }

    public void addMapping(Color original, Color replacement) throws FormatException
    {
        if (original == null)
            throw new FormatException("key can't be null");
        if (replacement == null)
            throw new FormatException("value can't be null");

        // Example: after red→blue, adding red→red removes the red entry, and mapColor(red) then
        // returns red.
        if (original.equals(replacement))
        {
            colorMap.remove (original); // Mapping to self removes self. No point keeping this in the list
        }
        else
        {
            colorMap.put(original, replacement);
        }
    }

    public Color mapColor(Color original)
    {
        // The lookup uses Color.equals. Since null keys are never stored, a null argument finds
        // nothing and is returned as is.
        final Color mapped = (Color)colorMap.get(original);
        if (mapped != null)
        {
            return mapped;
        }
        return original;
    }
}
