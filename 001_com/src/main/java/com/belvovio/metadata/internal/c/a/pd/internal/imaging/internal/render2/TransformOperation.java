/*
 * Adds a shape built from an arc-segment element to the current graphics state. The element's kind
 * picks the shape: 0 a rectangle, 1 an arc, 2 a pie added between a pushed and popped state, and 3
 * a pie. When the element is not relative, its bounds are offset by the cursor location before the
 * shape is added.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render.GraphicsState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.OdfNode;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ArcSegment;

public class TransformOperation extends TransformOperationBase {

    @Override
    protected void executeTransform(RenderContext2 context, OdfNode node) {
        final ArcSegment element = ValueConverter.tryCast(node, ArcSegment.class);
        if (element == null) {
            return;
        }

        // The bounds rectangle is shifted in place for rendering and restored afterwards, so
        // the element's own rectangle keeps its original position.
        RectangleF2 rect = element.getBounds();
        final float originalX = rect.getX();
        final float originalY = rect.getY();
        GraphicsState state = context.getGraphicsState();

        // Bounds at (5, 5) with the cursor at (100, 40) are added at (105, 45).
        if (!element.isRelative()) {
            PointF2 location = state.getCursor().getLocation();
            rect.setX(rect.getX() + location.getX());
            rect.setY(rect.getY() + location.getY());
        }

        switch (element.getKind()) {
            case 0:
                state.addRectangle(rect);
                break;

            case 1:
                // The start is 360 minus the element's start angle, and the sweep is the element's
                // sweep less that value. For example, start 90 with sweep 180 gives start 270 and
                // sweep -90.
                state.addArc(rect, 360 - element.getStartAngle(),
                        element.getSweepAngle() - (360 - element.getStartAngle()));
                break;

            case 2:
                // The sweep passed is the negated sweep minus the start, so start 30 with sweep 60
                // gives -90.
                addRotatedPie(context,
                        rect, element.getStartAngle(), -element.getSweepAngle() - element.getStartAngle());
                break;
            case 3:
                // Here the start is used as given and only the sweep is negated.
                state.addPie(rect, element.getStartAngle(), -element.getSweepAngle());
                break;
            // Other kinds add nothing, but the bounds are still reset below.
            default:
                break;
        }

        rect.setX(originalX);
        rect.setY(originalY);
    }

    private static void addRotatedPie(RenderContext2 context, RectangleF2 rect, float startAngle, float sweepAngle) {

        GraphicsState state = context.getGraphicsState();
        // The pie is added between pushState and popState, and an empty path is then begun and
        // ended.
        state.pushState();
        state.addPie(rect, startAngle, sweepAngle);
        state.popState();
        state.beginPath();
        state.endPath();
    }
}
