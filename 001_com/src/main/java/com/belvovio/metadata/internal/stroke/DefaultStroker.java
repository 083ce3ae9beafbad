/*
 * Base for strokers whose pieces are never joined: applySegment always starts each piece with a
 * plain offset move from the current point. Subclasses decide only what finishing a stroke does.
 */
package com.belvovio.metadata.internal.stroke;

import com.belvovio.metadata.internal.elements.internal.margins.Bounds;
import com.belvovio.metadata.internal.core.drawing.elements.internal.outline.StrokeOutput;
import com.belvovio.metadata.internal.core.drawing.elements.internal.outline.StrokeSegment;
import com.belvovio.metadata.internal.core.drawing.elements.internal.shapes.PointF2;

public abstract class DefaultStroker extends StrokerBase
{
    public DefaultStroker(StrokeOutput output)
    {
        super(output);
    }

    @Override
    protected void applySegment(StrokeSegment segment, PointF2 direction, Bounds bounds)
    {
        offsetSegment(segment, direction, bounds);
    }
}
