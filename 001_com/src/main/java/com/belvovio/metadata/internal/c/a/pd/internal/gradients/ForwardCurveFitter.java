/*
 * Forward variant of the mirrored fitter: stop 0 gives the first color and the last stop gives the
 * last color, and front and back growth pad the start and end of the stop list directly.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.gradients;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing.GradientStop;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 * Mirrored curve fitter for forward gradients
 */
public class ForwardCurveFitter extends MirroredCurveFitter {
    public ForwardCurveFitter(GenericList<GradientStop> rough, RectangleF2 startBox, RectangleF2 endBox, float step) {
        super(rough, startBox.copyRect(), endBox.copyRect(), step);
    }

    @Override
    protected Color2 getFirstPoint() {
        // Assumes the stop list is not empty.
        return getPoints().get_Item(0).getColor();
    }

    @Override
    protected Color2 getLastPoint() {
        return getPoints().get_Item(getPoints().size() - 1).getColor();
    }

    @Override
    protected void expandFront(float overlap) {
        extendFront(overlap);
    }

    @Override
    protected void expandBack(float overlap) {
        extendBack(overlap);
    }
}
