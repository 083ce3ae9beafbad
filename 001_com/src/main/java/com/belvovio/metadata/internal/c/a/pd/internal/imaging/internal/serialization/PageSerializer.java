/*
 * Serializes a page (ApsPage) as its float "Width" and "Height" plus an int "PaperTray", and reads
 * it back. Width and height are required on read; the paper tray is optional and selects which
 * ApsPage constructor is used.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;

class PageSerializer extends AnnotationHandler
{
    @Override
    protected String getTypeName()
    {
        return "Page";
    }

    @Override
    public boolean accepts(DrawingElement element)
    {
        return ValueConverter.isInstanceOf(element, ApsPage.class);
    }

    @Override
    protected void write(DrawingElement element, SerializationContext context)
    {
        ApsPage page = ValueConverter.tryCast(element, ApsPage.class);
        context.getWriterNode().writeFloatEntry("Width", page.getSize().getWidth());
        context.getWriterNode().writeFloatEntry("Height", page.getSize().getHeight());
        // PaperTray is always written, but read accepts data that lacks it.
        context.getWriterNode().putInt("PaperTray", page.getPaperTray());
    }

    @Override
    protected DrawingElement read(PropertyReader reader)
    {
        boolean rv;
        float[] width = {0.0F}, height = {0.0F};

        // If Width cannot be read, Height is not attempted, and either missing value makes read
        // return null.
        rv =
            (reader.readFloat("Width", width) &&
            reader.readFloat("Height", height));
        if (!rv)
        {
            return null;
        }

        int[] paperTray = {0};
        // With a tray, e.g. 612, 792 and tray 2, the SizeF2 constructor is used; without one, the
        // two-float constructor builds the page from width and height alone.
        if (reader.readInt("PaperTray", paperTray))
        {
            return new ApsPage(new SizeF2(width[0], height[0]), paperTray[0]);
        }
        return new ApsPage(width[0], height[0]);
    }
}
