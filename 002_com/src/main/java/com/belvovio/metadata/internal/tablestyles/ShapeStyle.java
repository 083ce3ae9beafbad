/*
 * Holds an outline element and a fill style for a series-group element. Both are plain fields with
 * no validation and stay null until their setters are called.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.markup.ChartExtLstElement;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.FillStyle;

/**
 * The group passed in goes straight to ElementBase.
 */
class ShapeStyle extends ElementBase {
    private ChartExtLstElement outlineStyle;
    private FillStyle fillStyle;

    public ShapeStyle(SeriesGroup resolver) {
        super(resolver);
    }

    public final ChartExtLstElement getOutlineStyle() {
        return outlineStyle;
    }

    public final void setOutlineStyle(ChartExtLstElement value) {
        outlineStyle = value;
    }

    public final FillStyle getFillStyle() {
        return fillStyle;
    }

    public final void setFillStyle(FillStyle value) {
        fillStyle = value;
    }
}
