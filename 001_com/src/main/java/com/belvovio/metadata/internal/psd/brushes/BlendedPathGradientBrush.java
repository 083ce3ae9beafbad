/*
 * Path gradient brush that adds one Interpolation blend to the point or path geometry kept by
 * PathGradientBrushBase. Each constructor first hands its argument to the base, which checks it,
 * and then installs the default interpolation, so a new brush already has a blend.
 */
package com.belvovio.metadata.internal.psd.brushes;

import com.belvovio.metadata.internal.imaging.graphics.psd.system.Holder;

@Holder
public final class BlendedPathGradientBrush extends PathGradientBrushBase
{

    private com.belvovio.metadata.internal.imaging.graphics.psd.Interpolation blend;

    public BlendedPathGradientBrush(com.belvovio.metadata.internal.imaging.graphics.psd.PointF[] points)
    {
        super(points);
        // The blend is set only after super returns, so if the base rejects the points no brush is
        // built.
        this.blend = com.belvovio.metadata.internal.imaging.graphics.psd.internal.helpers.Defaults.getDefaultInterpolation();
    }

    public BlendedPathGradientBrush(com.belvovio.metadata.internal.imaging.graphics.psd.GraphicsPath path)
    {
        super(path);
        this.blend = com.belvovio.metadata.internal.imaging.graphics.psd.internal.helpers.Defaults.getDefaultInterpolation();
    }


    public com.belvovio.metadata.internal.imaging.graphics.psd.Interpolation getBlend()
    {
        return this.blend;
    }

    /**
     * The value goes through Defaults.requireNonNull before it replaces the current blend.
     */
    public void setBlend(com.belvovio.metadata.internal.imaging.graphics.psd.Interpolation value)
    {
        com.belvovio.metadata.internal.imaging.graphics.psd.internal.helpers.Defaults.requireNonNull(value, "value");
        this.blend = value;
    }
}
