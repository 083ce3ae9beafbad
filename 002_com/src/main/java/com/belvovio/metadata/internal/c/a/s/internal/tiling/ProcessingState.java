/*
 * Holds the mutable settings for one processing pass: a surface, a depth, a brush, a palette, a
 * margin, a height and the color options. Only the options, surface and height can be read back
 * through this class, and each setter stores its value as given.
 */
package com.belvovio.metadata.internal.c.a.s.internal.tiling;

import com.belvovio.metadata.internal.tablestyles.internal.raster.Brush;
import com.belvovio.metadata.internal.tablestyles.internal.raster.Palette;
import com.belvovio.metadata.internal.tablestyles.internal.raster.Surface;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;

public class ProcessingState {
    private Surface surface;
    private int depth;
    private com.belvovio.metadata.internal.tablestyles.internal.raster.Brush brush;
    private Palette palette;
    private int margin;
    private int height;
    private ColorModel2 options;

    public final ColorModel2 getOptions()
    {
        return options;
    }
    public final void setOptions(ColorModel2 value)
    {
        // Options is the only property that rejects null. It throws before the field changes, so
        // the previous value is kept.
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }

        options = value;
    }


    public final Surface getSurface()
    {
        return surface;
    }
    public final void setSurface(Surface value)
    {
        surface = value;
    }


    public final void setDepth(int value)
    {
        depth = value;
    }


    public final void setBrush(Brush value)
    {
        brush = value;
    }


    public final void setPalette(Palette value)
    {
        palette = value;
    }


    public final void setMargin(int value)
    {
        margin = value;
    }


    public final int getHeight()
    {
        return height;
    }
    public final void setHeight(int value)
    {
        height = value;
    }
}
