/*
 * Fills every pixel of the requested region with one colour, using the fixed alpha given to the
 * constructor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svgfilters;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;

public class SolidColorFilter extends FilterPrimitive
{
    private Color2 color = new Color2();
    private float alpha;

    public SolidColorFilter(String src, Color2 color, float alpha, boolean linear)
    {
        super(src, false);
        color.cloneTo(this.color);
        this.alpha = alpha;
    }

    @Override
    protected void process(FilterContext ctx, Region r, RasterImage2 img)
    {
        // Masking with 0xFF reads each channel as 0..255, and dividing maps it to 0..1. writePixel
        // then stores it, encoding it only if img is in linear mode.
        float red = (color.getR() & 0xFF) / 255.0f;
        float green = (color.getG() & 0xFF) / 255.0f;
        float blue = (color.getB() & 0xFF) / 255.0f;
        float a = alpha;
        for (int x = r.getLeft(); x < r.getRight(); x++)
        {
            for (int y = r.getTop(); y < r.getBottom(); y++)
            {
                img.writePixel(x, y, red, green, blue, a);
            }
        }
    }
}
