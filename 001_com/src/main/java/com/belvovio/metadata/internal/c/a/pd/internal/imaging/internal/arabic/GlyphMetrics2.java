/*
 * Holds glyph advance metrics fixed at construction: an advance stored as width, a height, a
 * margin rectangle and a flag byte. A horizontal switch selects the axis: getExtent, getAnchor and
 * getFreeSpace read the x and width values when it is set, and the y and height values otherwise.
 * The five-argument constructor takes the axis explicitly; the three-argument one fixes it to
 * horizontal with height 0.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arabic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;

public class GlyphMetrics2
{
    public static final byte TYPE_NONE = 0;
    public static final byte TYPE_LEFT = 1;
    public static final byte TYPE_TOP = 2;
    public static final byte TYPE_RIGHT = 3;
    public static final byte TYPE_BOTTOM = 4;
    
    /**
     * Example: horizontal, advance 10, margin x 2 and margin width 3 give 10 - 2 - 3 = 5.
     */
    public float getFreeSpace()
    {
        if (horizontal)
            return width - margins.getX() - margins.getWidth();
        else
            return height - margins.getY() - margins.getHeight();
    }
    
    public int getFlags()
    {
        // Masking with 0xFF turns a negative byte into its 0..255 value, e.g. (byte)-1 gives 255.
        return flags & 0xFF;
    }

    /**
     * The type is the low two bits of the flag byte. Example: flags 5 (binary 101) gives 1, so
     * isTypeLeft is true, and its 4 bit also makes isFlagSet true.
     */
    public boolean isTypeNone()
    {
        return ((flags & 0xFF) & 3) == TYPE_NONE;
    }

    public boolean isTypeLeft()
    {
        return ((flags & 0xFF) & 3) == TYPE_LEFT;
    }

    public boolean isTypeTop()
    {
        return ((flags & 0xFF) & 3) == TYPE_TOP;
    }

    public boolean isTypeRight()
    {
        return ((flags & 0xFF) & 3) == TYPE_RIGHT;
    }

    public boolean isFlagSet()
    {
        return ((flags & 0xFF) & 4) == 4;
    }

    public float getExtent()
    {
        if (horizontal)
            return width;
        else
            return height;
    }

    private final boolean horizontal;
    private final float width;
    private final float height;
    private final RectangleF2 margins = new RectangleF2();
    private final byte flags;

    public float getWidth()
    {
        return width;
    }

    public float getHeight()
    {
        return height;
    }
    
    /**
     * Returns a new rectangle on each call, so callers cannot alter the stored margins through it.
     */
    public RectangleF2 copyMargins()
    {
        return new RectangleF2(margins.getX(), margins.getY(), margins.getWidth(), margins.getHeight());
    }

    public float getAnchor()
    {
        if (horizontal)
            return margins.getX();
        else
            return margins.getY();
    }
    
    public GlyphMetrics2(float advance, RectangleF2 margins, byte flags)
    {
        margins.copyTo(this.margins);
        this.height = 0;
        this.horizontal = true; 
        this.width = advance;
        this.flags = flags;
    }
    
    public GlyphMetrics2(boolean horizontal, float advance, float height, RectangleF2 margins, byte flags)
    {
        margins.copyTo(this.margins);
        this.width = advance;
        this.height = height;
        this.flags = flags;
        this.horizontal = horizontal;
    }
}
