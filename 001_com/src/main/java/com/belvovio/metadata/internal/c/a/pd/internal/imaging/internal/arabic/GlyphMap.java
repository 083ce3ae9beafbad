/*
 * Stores glyph entries keyed by character in a dictionary whose values are typed as Object and
 * cast back to Entry on lookup. Entry pairs a path with two rectangles: a copy of the path's own
 * bounds taken at construction, and the bounds passed in, which getAccumulated hands out as a
 * fresh copy on each call. clear replaces the dictionary rather than emptying it, so a dictionary
 * obtained earlier from getEntries keeps its old contents.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arabic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.Dictionary2;

public class GlyphMap
{
    private int version;
    private Dictionary2<Character, Object> entries;

    public GlyphMap()
    {
        entries = new Dictionary2<Character, Object>();
    }
    public GlyphMap(int capacity)
    {
        entries = new Dictionary2<Character, Object>(capacity);
    }

    public Dictionary2<Character, Object> getEntries()
    {
        return entries;
    }
    public int getVersion()
    {
        return version;
    }

    public Entry getEntry(char ch)
    {
        // A character with no entry gives null rather than an exception.
        if (entries.containsKey(ch))
            return (Entry)entries.get_Item(ch);
        else
            return null;
    }

    public Entry putEntry(char ch, Entry entry)
    {
        if (entries.containsKey(ch))
            entries.set_Item(ch, entry);

        return null;
    }

    public void clear()
    {
        entries = new Dictionary2<Character, Object>();
        version = 0;
    }

    static class Entry
    {
        private final GraphicsPath glyph;
        private final RectangleF2 transform;
        private final RectangleF2 accumulator = new RectangleF2();

        public Entry(GraphicsPath glyph,  RectangleF2 actualBounds)
        {
            this.glyph = glyph;
            // Bounds are read from the path once, here, so later changes to the path do not show
            // in getTransformed.
            this.transform = glyph.getBounds9().copy();
            actualBounds.copyTo(accumulator);
        }

        public GraphicsPath getGlyph()
        {
            return glyph;
        }

        public RectangleF2 getAccumulated()
        {
            return accumulator.copy();
        }

        /**
         * Unlike getAccumulated, returns the stored rectangle itself.
         */
        public RectangleF2 getTransformed()
        {
            return transform;
        }
    }
}
