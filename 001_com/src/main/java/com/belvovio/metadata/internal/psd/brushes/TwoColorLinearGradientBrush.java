/*
 * Linear gradient brush with a start color, an end color and a Blend. Its only constructor runs
 * the base default constructor, so a new brush has the unit rectangle, a 45 degree angle and the
 * transform built from that rectangle.
 */
package com.belvovio.metadata.internal.psd.brushes;

import com.belvovio.metadata.internal.imaging.graphics.psd.system.Holder;

@Holder
public final class TwoColorLinearGradientBrush extends LinearGradientBrushBase
{

    private final com.belvovio.metadata.internal.imaging.graphics.psd.Color2 startColor = new com.belvovio.metadata.internal.imaging.graphics.psd.Color2();
    private final com.belvovio.metadata.internal.imaging.graphics.psd.Color2 endColor = new com.belvovio.metadata.internal.imaging.graphics.psd.Color2();
    private com.belvovio.metadata.internal.imaging.graphics.psd.Blend blend;

    public TwoColorLinearGradientBrush()
    {
        // Starting state: the start color is copied from the empty color, the end color from the
        // default color, and the blend is the default blend.
        com.belvovio.metadata.internal.imaging.graphics.psd.Color2.getEmptyColor().copyTo(this.startColor);
        com.belvovio.metadata.internal.imaging.graphics.psd.Color2.getDefaultColor().copyTo(this.endColor);
        this.blend = com.belvovio.metadata.internal.imaging.graphics.psd.internal.helpers.Defaults.getDefaultBlend();
    }


    public com.belvovio.metadata.internal.imaging.graphics.psd.Color2 getStartColor()
    {
        return this.startColor;
    }

    /** Copies the specified color into the start color. */
    public void copyStartColorTo(com.belvovio.metadata.internal.imaging.graphics.psd.Color2 value)
    {
        // Copies from the argument into the owned start color; the argument is not kept, and
        // getStartColor keeps returning the same object.
        value.copyTo(this.startColor);
    }

    public com.belvovio.metadata.internal.imaging.graphics.psd.Color2 getEndColor()
    {
        return this.endColor;
    }

    /** Copies the specified color into the end color. */
    public void copyEndColorTo(com.belvovio.metadata.internal.imaging.graphics.psd.Color2 value)
    {
        value.copyTo(this.endColor);
    }

    public com.belvovio.metadata.internal.imaging.graphics.psd.Blend getBlend()
    {
        return this.blend;
    }

    public void setBlend(com.belvovio.metadata.internal.imaging.graphics.psd.Blend value)
    {
        // The value goes through Defaults.requireNonNull before it replaces the blend.
        com.belvovio.metadata.internal.imaging.graphics.psd.internal.helpers.Defaults.requireNonNull(value, "value");
        this.blend = value;
    }
}
