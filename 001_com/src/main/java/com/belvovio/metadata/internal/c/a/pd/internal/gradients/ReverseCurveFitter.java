/*
 * Reverse variant of the edge-aligned fitter: the last stop supplies the first color, so front
 * growth pads the end of the stop list (extendBack) and back growth pads its start (extendFront).
 */
package com.belvovio.metadata.internal.c.a.pd.internal.gradients;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing.GradientStop;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 * Edge aligned curve fitter for reverse gradients
 */
public class ReverseCurveFitter extends EdgeAlignedCurveFitter {
    public ReverseCurveFitter(GenericList<GradientStop> rough, RectangleF2 startBox, RectangleF2 endBox, float step) {
        super(rough, startBox.copyRect(), endBox.copyRect(), step);
    }

    @Override
    protected Color2 getFirstPoint() {
        return getPoints().get_Item(getPoints().size() - 1).getColor();
    }

    @Override
    protected Color2 getLastPoint() {
        return getPoints().get_Item(0).getColor();
    }

    @Override
    protected void expandFront(float overlap) {
        // Swapped because the first color sits at offset 1 of the stop list.
        extendBack(overlap);
    }

    @Override
    protected void expandBack(float overlap) {
        extendFront(overlap);
    }
}
