/*
 * Describes a gradient that keeps its own copy of the end point and returns it from getEndStop.
 * Both points also go to the base constructor together with the mode and angle.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.engine.core.render.port.system.drawing.drawing2d.GradientBase;
import com.belvovio.metadata.internal.engine.core.render.port.system.drawing.drawing2d.GradientPoint;

public class ShadingStops extends GradientBase
{
    private GradientPoint startStop = null;
    private GradientPoint endStop = null;

    public ShadingStops(GradientPoint start, GradientPoint end, int gradientMode, float gradAngle)
    {
        super(start, end, gradientMode, gradAngle);

        // A null start or end leaves the matching field null, so getEndStop returns null when no
        // end was given.
        if (start != null)
        {
            startStop = start;
        }

        if (end != null)
        {
            this.endStop = end;
        }
    }

    public ShadingStops(GradientPoint start, GradientPoint end, int gradientMode)
    {
        // Without an angle argument, the gradient uses an angle of 0.
        this(start, end, gradientMode, 0);
    }

    @Override
    public GradientPoint getEndStop()
    {
        return endStop;
    }
}
