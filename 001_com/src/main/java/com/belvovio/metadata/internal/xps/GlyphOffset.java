/*
 * Holds one glyph entry of a Glyphs Indices attribute: an optional glyph index, an advance and x/y
 * offsets, written and read as comma-separated fields. parse splits a field string and fills in
 * defaults for missing parts: advance -1 (unset), offsets 0. serialize writes the same layout back
 * and leaves out parts that hold default values, so the two round-trip. copy gives an independent
 * entry with its own glyph copy.
 */
package com.belvovio.metadata.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

class GlyphOffset
{
    /**
     * Sentinel for an advance that was never given; the methods below compare against the literal
     * -1 rather than this constant.
     */
    public static final float UNSET = -1.0f;

    private GlyphIndex glyph;
    private float advance;
    private float xOffset;
    private float yOffset;

    public GlyphOffset(GlyphIndex glyph, float advance, float xOffset, float yOffset)
    {
        this(glyph, advance);
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    public GlyphOffset(float advance, float xOffset, float yOffset)
    {
        this(advance);
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    /**
     * An offset-only entry keeps the advance at -1, so serialize writes no advance for it.
     */
    public GlyphOffset(float xOffset, float yOffset)
    {
        this.advance = -1.0f;
        this.xOffset = 0.0f;
        this.yOffset = 0.0f;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    public GlyphOffset(float advance)
    {
        this.advance = -1.0f;
        this.xOffset = 0.0f;
        this.yOffset = 0.0f;
        this.advance = advance;
    }

    public GlyphOffset(GlyphIndex glyph, float advance)
    {
        this(advance);
        this.glyph = glyph;
    }

    public GlyphOffset(GlyphIndex glyph)
    {
        this.advance = -1.0f;
        this.xOffset = 0.0f;
        this.yOffset = 0.0f;
        this.glyph = glyph;
    }

    public GlyphIndex getGlyph()
    {
        return this.glyph;
    }

    public float getAdvance()
    {
        return this.advance;
    }

    public float getXOffset()
    {
        return this.xOffset;
    }

    public float getYOffset()
    {
        return this.yOffset;
    }

    @Override
    public String toString()
    {
        return this.serialize().toString();
    }

    /**
     * Builds glyph[,advance][,x][,y] and omits trailing defaults; for example glyph 12, advance
     * -1, x 3, y 0 gives "12,,3", and y 2 alone gives "12,,,2".
     */
    StringBuilder serialize()
    {
        // Offsets smaller than 0.005 in magnitude would print as 0 with two decimals, so they
        // count as absent.
        boolean hasX = this.xOffset >= 0.005 || this.xOffset <= -0.005;
        boolean hasY = this.yOffset >= 0.005 || this.yOffset <= -0.005;
        StringBuilder result = new StringBuilder();
        if (this.glyph != null)
        {
            result.append(this.glyph.toString());
        }

        // The comma is tied to any non-default part, so an empty advance field still keeps later
        // offsets in position.
        if (!FloatHelper.areEqual(this.advance, -1.0f) || hasX || hasY)
        {
            result.append(',');
        }

        // Only advances above -1 are written, which leaves the field empty when the advance is
        // unset.
        if (this.advance > -1.0f)
        {
            result.append(formatNumber(this.advance));
        }

        if (hasX || hasY)
        {
            result.append(',');
        }

        if (hasX)
        {
            result.append(formatNumber(this.xOffset));
        }

        if (hasY)
        {
            result.append(',').append(formatNumber(this.yOffset));
        }

        return result;
    }

    /**
     * Formats with the invariant culture and at most two decimal places; a value that rounds to
     * negative zero is written as "0".
     */
    private static String formatNumber(float number)
    {
        String result = DoubleUtils.format(number, "0.##", CultureInfo.getInvariantCulture());
        return result.equals("-0") ? "0" : result;
    }

    /**
     * The glyph index is copied, not shared, so changing the copy's glyph leaves this entry
     * unchanged.
     */
    public GlyphOffset copy()
    {
        return new GlyphOffset(this.glyph != null ? this.glyph.copy() : null, this.advance, this.xOffset, this.yOffset);
    }

    /**
     * A lone empty field yields null; otherwise fields 1 to 3 are optional, so "12,,3" gives
     * advance -1, x 3 and y 0.
     */
    static GlyphOffset parse(String s)
    {
        String[] parsed = StringHelper.split(s, ',');
        if (StringHelper.isNullOrEmpty(parsed[0]) && parsed.length == 1)
        {
            return null;
        }
        else
        {
            // The first field is parsed even when empty, as in ",50", so GlyphIndex.parse must
            // accept an empty string.
            GlyphIndex gi = GlyphIndex.parse(parsed[0]);
            float advance = -1.0f;
            float xOffset = 0.0f;
            float yOffset = 0.0f;
            if (parsed.length > 1 && !StringHelper.isNullOrEmpty(parsed[1]))
            {
                advance = XpsGeometryParser.parseFloat(parsed[1]);
            }

            if (parsed.length > 2 && !StringHelper.isNullOrEmpty(parsed[2]))
            {
                xOffset = XpsGeometryParser.parseFloat(parsed[2]);
            }

            if (parsed.length > 3 && !StringHelper.isNullOrEmpty(parsed[3]))
            {
                yOffset = XpsGeometryParser.parseFloat(parsed[3]);
            }

            return new GlyphOffset(gi, advance, xOffset, yOffset);
        }
    }
}
