/*
 * Builds a Pen from a GraphicsState. The brush is solid and uses the fill color, and the join,
 * caps, miter limit, width and dash settings are copied from the state's line style.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics3.GraphicsState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics3.StrokeParams;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.SolidBrush;

public final class GraphicsStateBuilder {
    /**
     * Only the state itself is null-checked. The line style and its dash pattern are dereferenced
     * without checks.
     */
    public static Pen createGraphicsState(GraphicsState state) {
        if (state == null) {
            throw new ArgumentNullException("state");
        }

        Pen pen = new Pen(new SolidBrush(state.getFillColor()));
        applyStateProperties(pen, state.getLineStyle());
        applyPathSettings(pen, state.getLineStyle());

        return pen;
    }

    private GraphicsStateBuilder() {
    }

    private static void applyStateProperties(Pen pen, StrokeParams state) {
        pen.setLineJoin(state.getLineJoin());
        pen.setStartCap(state.getLineCap());
        // The same cap value is used at both ends of the line.
        pen.setEndCap(state.getLineCap());
        pen.setMiterLimit(state.getMiterLimit());
        pen.setWidth(state.getLineWidth());
    }

    private static void applyPathSettings(Pen pen, StrokeParams state) {
        // 0 selects a solid line, 5 a custom dash pattern
        pen.setDashStyle(state.getDashPattern().getValues().length == 0 ? 0 : 5);
        // The dash offset is copied even when the style is solid.
        pen.setDashOffset(state.getDashPattern().getOffset());

        // With an empty value array, the pen's dash pattern is left as it was, and dash style 0
        // applies.
        if (state.getDashPattern().getValues().length > 0) {
            pen.setDashPattern(state.getDashPattern().getValues());
        }
    }
}
