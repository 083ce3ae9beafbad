/*
 * Turns a clip element into a rectangle on the current graphics state. The location and far corner
 * are rounded to whole pixels, and the cursor mode comes from the element's even-odd setting. The
 * rectangle is then drawn with the element's line width and radius, and the radius is kept on the
 * state. Nodes of any other type change nothing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render.GraphicsState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render.RenderOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.OdfNode;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ClipElement;

public class ClipOperation extends RenderOperation {

    @Override
    protected void execute(RenderContext2 context, OdfNode node) {
        final ClipElement element = ValueConverter.tryCast(node, ClipElement.class);
        // A null cast result means the node is not a clip element, so the graphics state is left
        // untouched.
        if (element == null) {
            return;
        }

        Rectangle2 rect = new Rectangle2();
        rect.setLocation(Point2.round(element.getLocation()));
        // Right and bottom are set from the rounded location plus size.
        rect.setRight(ValueConverter.floatToInt(MathUtils.round(element.getLocation().getX() + element.getSize().getX())));
        rect.setBottom(ValueConverter.floatToInt(MathUtils.round(element.getLocation().getY() + element.getSize().getY())));

        GraphicsState state = context.getGraphicsState();
        // Even-odd elements set mode 2 and all others mode 1, before the rectangle is drawn.
        state.getCursor().setMode(element.isEvenOdd() ? 2 : 1);
        state.drawRectangle(rect, element.getLineWidth(), element.getRadius());
        // The radius is stored on the state after drawing, in addition to being passed to
        // drawRectangle.
        state.setRadius(element.getRadius());
    }
}
