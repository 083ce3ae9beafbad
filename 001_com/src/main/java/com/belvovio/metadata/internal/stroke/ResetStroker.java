/*
 * Strokes like DefaultStroker, but finishing a stroke only restores the direction state and clears
 * each segment's bounds before flushing. No closing geometry is emitted.
 */
package com.belvovio.metadata.internal.stroke;

import com.belvovio.metadata.internal.core.drawing.elements.internal.outline.StrokeOutput;
import com.belvovio.metadata.internal.core.drawing.elements.internal.outline.StrokeSegment;

public class ResetStroker extends DefaultStroker
{
    public ResetStroker(StrokeOutput output)
    {
        super(output);
    }

    @Override
    public void finishStroke()
    {
        // Normal and last direction go back to (1, 0), the same values moveTo sets.
        state.normal.setX(1.0f);
        state.normal.setY(0.0f);
        state.lastDirection.setX(1.0f);
        state.lastDirection.setY(0.0f);
        for (StrokeSegment segment : this.segments)
        {
            segment.prevBounds.reset();
            segment.nextBounds.reset();
        }

        flush();
    }
}
