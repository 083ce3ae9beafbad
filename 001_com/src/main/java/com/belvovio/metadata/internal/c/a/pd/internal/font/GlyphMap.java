/*
 * Groups TrueTypeFont objects under one name, keyed by each font's style value. add keeps at most
 * one font per style, and find looks a style up through a fixed fallback chain, so a caller asking
 * for a missing style can still get some font from the group.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.font;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GlyphEntryList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

import java.util.Iterator;

/**
 * This class represents a simple font map, mapping font styles to a font object.
 */
public class GlyphMap
{
    private final String name;
    /**
     * Keyed by TrueTypeFont.getStyle() as read at add time, so changing a font's style afterwards
     * leaves it filed under the old key.
     */
    private final GlyphEntryList<Integer, TrueTypeFont> entries;

    public GlyphMap(String psName)
    {
        this.name = psName;
        this.entries = new Dictionary2<Integer, TrueTypeFont>();
    }

    /**
     * Gets the name of the font map.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Gets the number of key/value pairs contained in the font map.
     */
    public int size()
    {
        return entries.size();
    }

    /**
     * Adds an entry to the font map.
     * @param font The font to add to the font map.
     */
    public void add(TrueTypeFont font)
    {
        // A font whose style is already present replaces the earlier one, so the last font added
        // for a style wins.
        if (entries.containsKey(font.getStyle()))
        {
            entries.set_Item(font.getStyle(), font);
        }
        else
        {
            entries.addItem(font.getStyle(), font);
        }
    }

    /**
     * Tries to find the exact font matching, or falls back to a similar style.
     * @param style The (synthetic) font style.
     * @param onlyMatch A flag determining whether a fallback should occur if the exact font could not be found.
     * @return The matched font if possible; otherwise null.
     */
    public TrueTypeFont find(int style, boolean onlyMatch)
    {
        TrueTypeFont result = entries.containsKey(style) ? entries.get_Item(style) : null;

        if (result != null)
        {
            return result;
        }

        // With onlyMatch set, a missing exact style yields null and none of the fallbacks below
        // run.
        if (onlyMatch)
        {
            return null;
        }

        // retry with single style bits cleared
        int withoutFlag4 = style & ~4;

        // Each step clears one bit from the original style, not from the previous attempt: for
        // style 5 with no entry 5, the lookups try 1 (5 & ~4), then 5 twice more because bits 8
        // and 2 are already clear, then 4 (5 & ~1), then 0.
        result = entries.containsKey(withoutFlag4) ? entries.get_Item(withoutFlag4) : null;

        if (result != null)
        {
            return result;
        }

        int withoutFlag8 = style & ~8;

        result = entries.containsKey(withoutFlag8) ? entries.get_Item(withoutFlag8) : null;

        if (result != null)
        {
            return result;
        }

        int withoutFlag2 = style & ~2;

        result = entries.containsKey(withoutFlag2) ? entries.get_Item(withoutFlag2) : null;

        if (result != null)
        {
            return result;
        }

        int withoutFlag1 = style & ~1;

        result = entries.containsKey(withoutFlag1) ? entries.get_Item(withoutFlag1) : null;

        if (result != null)
        {
            return result;
        }

        result = entries.containsKey(0) ? entries.get_Item(0) : null;

        if (result != null)
        {
            return result;
        }

        // otherwise take the first entry
        Iterator iterator = entries.getValues().iterator();
        // The last resort returns whichever value the values collection yields first, or null only
        // when the map is empty; the finally block disposes the iterator if it is Disposable, even
        // after an early return.
        try
        {
            if (!iterator.hasNext())
            {
                return null;
            }

            return (TrueTypeFont) iterator.next();
        }
        finally
        {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

}
