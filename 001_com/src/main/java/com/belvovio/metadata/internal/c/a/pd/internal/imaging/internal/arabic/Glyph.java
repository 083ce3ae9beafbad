/*
 * Holds one glyph's character text, name, font name, advance width, height and bounding points,
 * plus an origin and a metrics matrix that callers may set. setOrigin copies the X and Y values
 * into the glyph's own origin point instead of keeping the caller's object. Both setters clear
 * cachedPath, so a path built from the old origin or metrics is dropped. The short constructor
 * derives the code from text that starts with '&#x' and leaves unicodes and label unset.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arabic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.ObjectList;

public class Glyph
{
    public String getCharacter()
    {
        return character;
    }
    private final String character;
    private ObjectList<String> unicodes;
    private String label;
    private final String glyphName;
    private final float width;
    private final String fontName;
    private float height;
    private final FloatPoint minPoint = new FloatPoint();
    private final FloatPoint maxPoint = new FloatPoint();
    private final FloatPoint origin = new FloatPoint(0,0);
    private int code;
    protected GlyphInfo glyphInfo;
    protected Matrix2 metrics;

    public Glyph(
        String character,
        ElementList unicodes,
        String label,
        String name,
        FloatPoint min,
        FloatPoint max,
        float width,
        float height,
        int code,
        FontProperties fontProperties,
        String fontName,
        XfTriggerFunction x)
    {
        this.cachedPath = null;
        this.character = character;
        this.glyphName = name;
        min.copyTo(minPoint);
        max.copyTo(maxPoint);
        this.width = width;
        this.height = height;
        this.code = code;
        this.fontName = fontName;
        // The cast to ObjectList<String> throws ClassCastException if the list passed in is some
        // other ElementList type; null passes through.
        this.unicodes = (ObjectList<String>)unicodes;
        this.label = label;
    }

    public Glyph(String aCharacter, float aWidth, String fontName)
    {
        this.cachedPath = null;
        this.character = aCharacter;
        glyphName = "";
        this.width = aWidth;
        // Only text such as "&#x41;" is parsed, with the prefix and ';' removed. Otherwise code
        // stays 0 and unicodes and label stay null.
        if (StringHelper.startsWith(aCharacter, "&#x"))
        {
            String unicodeHex = StringHelper.replaceText(aCharacter, "&#x", "");
            unicodeHex = StringHelper.replaceText(unicodeHex, ";", "");
            code = IntFormatter.parse(unicodeHex, 0x200);
        }
        this.fontName = fontName;
    }

    /**
     * Builds a new list on each call, empty when unicodes was never set, so adding to or removing
     * from it leaves the glyph's own list unchanged.
     */
    public ItemList getUnicodes()
    {
        ItemList ul = new ItemList();
        if (unicodes != null)
        {
            ul.addAll(unicodes);
        }
        return ul;
    }
    
    public String getLabel()
    {
        return label;
    }
    
    public int getCode()
    {
        return code;
    }

    /**
     * Always returns null, whatever the coordinates.
     */
    public GlyphInfo getPointAt(float x, float y)
    {
        return null;
    }
    
    
    /**
     * Package-visible cache of a built path; it starts null and both setters reset it, so code
     * that fills it must rebuild after a change.
     */
    GraphicsPath cachedPath = null;
    
    public Matrix2 getMetrics()
    {
        return metrics;
    }
    public void setMetrics(Matrix2 value)
    {
        metrics = value;
        cachedPath = null;
    }

    /**
     * Returns the glyph's own point, so changing its coordinates moves the origin without clearing
     * cachedPath; only setOrigin clears it.
     */
    public FloatPoint getOrigin()
    {
        return origin;
    }
    public void setOrigin(FloatPoint value)
    {
        origin.setX(value.getX());
        origin.setY(value.getY());
        cachedPath = null;
    }

    public String getFontName()
    {
        return this.fontName;
    }

    public String getGlyphName()
    {
        return glyphName;
    }

    /**
     * Returns the stored point itself, not a copy; getMaxPoint does the same.
     */
    public FloatPoint getMinPoint()
    {
        return minPoint;
    }
    public FloatPoint getMaxPoint()
    {
        return maxPoint;
    }
    public float getWidth()
    {
        return width;
    }
    public float getHeight()
    {
        return height;
    }
}
