/*
 * Stroker with unjoined pieces whose finishStroke does nothing: no closing, reset or flush.
 */
package com.belvovio.metadata.internal.stroke;

import com.belvovio.metadata.internal.core.drawing.elements.internal.outline.StrokeOutput;

public class SimpleStroker extends DefaultStroker
{
    public SimpleStroker(StrokeOutput output)
    {
        super(output);
    }

    @Override
    public void finishStroke()
    {
    }
}
