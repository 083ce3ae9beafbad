package com.belvovio.metadata.internal.psd.brushes;

import com.belvovio.metadata.internal.imaging.graphics.psd.system.Holder;

/**
 * A linear gradient whose blending is an Interpolation. Every constructor starts it from the
 * default interpolation.
 */
@Holder
public final class BlendedLinearGradientBrush extends LinearGradientBrushBase
{

    private com.belvovio.metadata.internal.imaging.graphics.psd.Interpolation blend;

    /** Initializes a new instance of the BlendedLinearGradientBrush class with the default bounds and angle. */
    public BlendedLinearGradientBrush()
    {
        // The implicit base constructor has already set the unit rectangle and the 45 degree
        // angle.
        this.blend = com.belvovio.metadata.internal.imaging.graphics.psd.internal.helpers.Defaults.getDefaultInterpolation();
    }

    /** Initializes a new instance of the BlendedLinearGradientBrush class with specified points. */
    public BlendedLinearGradientBrush(com.belvovio.metadata.internal.imaging.graphics.psd.PointF point1, com.belvovio.metadata.internal.imaging.graphics.psd.PointF point2)
    {
        // The base constructor throws if the two points are equal.
        super(point1.toPointF2(), point2.toPointF2());
        this.blend = com.belvovio.metadata.internal.imaging.graphics.psd.internal.helpers.Defaults.getDefaultInterpolation();
    }

    /** Initializes a new instance of the BlendedLinearGradientBrush class with specified bounds and angle. */
    public BlendedLinearGradientBrush(com.belvovio.metadata.internal.imaging.graphics.psd.RectangleF rect, float angle, boolean isAngleScalable)
    {
        super(rect, angle, isAngleScalable);
        this.blend = com.belvovio.metadata.internal.imaging.graphics.psd.internal.helpers.Defaults.getDefaultInterpolation();
    }


    public com.belvovio.metadata.internal.imaging.graphics.psd.Interpolation getBlend()
    {
        return this.blend;
    }

    public void setBlend(com.belvovio.metadata.internal.imaging.graphics.psd.Interpolation value)
    {
        // Null is rejected, so getBlend never returns null.
        com.belvovio.metadata.internal.imaging.graphics.psd.internal.helpers.Defaults.requireNonNull(value, "value");
        this.blend = value;
    }
}
