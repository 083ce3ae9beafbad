/*
 * Path gradient brush with one center color, a list of surround colors and a Blend, built on the
 * point or path geometry in PathGradientBrushBase. Both constructors give the same starting state:
 * the default blend and a surround list holding a single default color. The center color starts as
 * the default color from its field initializer. Colors live in owned objects: the center color is
 * overwritten by copying, and the surround list is cleared and refilled from an array.
 */
package com.belvovio.metadata.internal.psd.brushes;

import com.belvovio.metadata.internal.imaging.graphics.psd.system.Holder;

@Holder
public final class MultiColorPathGradientBrush extends PathGradientBrushBase
{

    /**
     * A final list: setSurroundColors refills it in place instead of replacing it.
     */
    private final com.belvovio.metadata.internal.imaging.graphics.psd.system.collections.Generic.ArrayList2<com.belvovio.metadata.internal.imaging.graphics.psd.Color2> surroundColors = new com.belvovio.metadata.internal.imaging.graphics.psd.system.collections.Generic.ArrayList2<com.belvovio.metadata.internal.imaging.graphics.psd.Color2>();
    private final com.belvovio.metadata.internal.imaging.graphics.psd.Color2 centerColor = com.belvovio.metadata.internal.imaging.graphics.psd.Color2.getDefaultColor();
    private com.belvovio.metadata.internal.imaging.graphics.psd.Blend blend;

    /** Initializes a new instance of the MultiColorPathGradientBrush class with the specified points. */
    public MultiColorPathGradientBrush(com.belvovio.metadata.internal.imaging.graphics.psd.PointF[] points)
    {
        super(points);
        this.blend = com.belvovio.metadata.internal.imaging.graphics.psd.internal.helpers.Defaults.getDefaultBlend();
        this.surroundColors.addItem(com.belvovio.metadata.internal.imaging.graphics.psd.Color2.getDefaultColor());
    }

    /** Initializes a new instance of the MultiColorPathGradientBrush class with the specified path. */
    public MultiColorPathGradientBrush(com.belvovio.metadata.internal.imaging.graphics.psd.GraphicsPath path)
    {
        super(path);
        this.blend = com.belvovio.metadata.internal.imaging.graphics.psd.internal.helpers.Defaults.getDefaultBlend();
        this.surroundColors.addItem(com.belvovio.metadata.internal.imaging.graphics.psd.Color2.getDefaultColor());
    }


    public com.belvovio.metadata.internal.imaging.graphics.psd.Color2 getCenterColor()

    {
        // Returns the owned object, so changes made through it alter the brush's center color.
        return this.centerColor;
    }

    /** Copies the specified color into the center color. */
    public void copyCenterColorTo(com.belvovio.metadata.internal.imaging.graphics.psd.Color2 value)
    {
        // Data flows from the argument into the center color, and the argument object itself is
        // not kept.
        value.copyTo(this.centerColor);
    }

    /** Provides value of surround colors. */
    public com.belvovio.metadata.internal.imaging.graphics.psd.Color2[] getSurroundColors()
    {
        // Builds an array from the list on each call, in the order of the last array passed to
        // setSurroundColors.
        return this.surroundColors.toArray(new com.belvovio.metadata.internal.imaging.graphics.psd.Color2[0]);
    }

    public void setSurroundColors(com.belvovio.metadata.internal.imaging.graphics.psd.Color2[] surroundColors)
    {
        if (surroundColors == null)
        {
            throw new com.belvovio.metadata.internal.imaging.graphics.psd.internal.Exceptions.ArgumentNullException2("value");
        }

        // Clearing first means the new array replaces the earlier colors instead of adding to
        // them; an empty array leaves the list empty.
        this.surroundColors.clear();
        this.surroundColors.addRange(com.belvovio.metadata.internal.imaging.graphics.psd.internal.common.ArrayBuffer.wrap(surroundColors));
    }

    public com.belvovio.metadata.internal.imaging.graphics.psd.Blend getBlend()
    {
        return this.blend;
    }

    public void setBlend(com.belvovio.metadata.internal.imaging.graphics.psd.Blend value)
    {
        com.belvovio.metadata.internal.imaging.graphics.psd.internal.helpers.Defaults.requireNonNull(value, "value");
        this.blend = value;
    }
}
