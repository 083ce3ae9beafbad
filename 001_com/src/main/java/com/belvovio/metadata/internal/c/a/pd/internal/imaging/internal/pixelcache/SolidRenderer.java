package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.FillRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.Graphics2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

/**
 * Fills rectangles with one ARGB-32 color through a Graphics2 writer.
 */
public class SolidRenderer implements FillRenderer
{
    private final Graphics2 pixelWriter;

    private final int fillColor;


    /**
     * Initializes a new instance of the SolidRenderer class.
     * @param pixelWriter The pixel writer.
     * @param argb32Pixel The ARGB-32 fill color.
     */
    public SolidRenderer(Graphics2 pixelWriter, int argb32Pixel)
    {
        this.pixelWriter = pixelWriter;
        fillColor = argb32Pixel;
    }


    /**
     * Renders the specified rectangle.
     * @param area The area.
     */
    @Override
    public void fillRectangle(Rectangle2 area)
    {
        // Builds a new width * height buffer on each call, holding the color in every entry in row
        // order; a 100 x 50 area writes 5000 pixels.
        int length = area.getHeight() * area.getWidth();
        int[] pixels = new int[length];
        for (int i = 0; i < length; i++)
        {
            pixels[i] = fillColor;
        }

        pixelWriter.saveArgb32Pixels(
            area,
            pixels);
    }
}
