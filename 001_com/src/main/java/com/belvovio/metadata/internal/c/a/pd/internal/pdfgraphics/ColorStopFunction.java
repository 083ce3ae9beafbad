/*
 * Builds a PostScript color gradient from an ordered array of gradient stops. Each neighbouring
 * pair becomes a linear color segment mapped onto its offset interval, and a StitchingFunction
 * chains the segments; toPostScript returns that function's text.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfgraphics;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.GradientStop;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;

public class ColorStopFunction implements PostScriptFunction
{
    private GradientStop[] stops;
    private PostScriptFunction function;

    public ColorStopFunction(final GradientStop[] stops)
    {
        this.stops = stops;
        function = new StitchingFunction(buildSegments());
    }

    // One interpolating segment per pair of neighbouring stops
    private PostScriptFunction[] buildSegments()
    {
        // n stops give n - 1 segments. An empty array fails on stops[0], and a single stop leaves
        // the segment array empty.
        final int count = stops.length - 1;
        final PostScriptFunction[] segments = new PostScriptFunction[count];
        float previousOffset = stops[0].getOffset();
        Color2 previousColor = stops[0].getColor();
        for (int index = 0; index < count; ++index)
        {
            final float offset = stops[index + 1].getOffset();
            final Color2 color = stops[index + 1].getColor();
            // Each segment gets its start offset and its width; for example, stops at 0.2 and 0.6
            // give a start of 0.2 and a width of 0.4.
            segments[index] = new MappedFunction(new LinearColorFunction(previousColor, color), new PointF2(previousOffset, 0.0f), new PointF2(offset - previousOffset, 0.0f), new PointF2(0.0f, 1.0f));
            previousOffset = offset;
            previousColor = color;
        }
        return segments;
    }

    @Override
    public String toPostScript()
    {
        return function.toPostScript();
    }
}
