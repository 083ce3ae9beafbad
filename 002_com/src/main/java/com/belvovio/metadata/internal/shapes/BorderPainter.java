/*
 * Paints chart-style shapes on a RenderContext2: drawBorder fills a text layout's bounds and
 * optionally outlines them, while drawCell computes a frame's bounds and draws either a plain
 * rectangle or a rounded one. Fill and outline styles both come from the frame's paragraph and
 * line layouts through BrushFactory2 and ShapeRenderer2. Each disposable Pen or BrushStyle is
 * released in a finally block once its single draw call returns, and the rounded-rectangle helpers
 * save and restore the graphics state around a flag change.
 */
package com.belvovio.metadata.internal.shapes;

final class BorderPainter {
    /**
     * Returns at once for hidden layouts, so nothing is filled or outlined; otherwise the fill is
     * drawn before the outline so the outline stays on top.
     */
    public static void drawBorder(RenderContext2 context2, TextLayout3 context) throws Exception {
        if (context.isHidden()) {
            return;
        }
        // The fill object is built from the paragraph layout and the integer rectangle derived
        // from the layout's bounds, but the fill itself uses the original bounds.
        com.belvovio.metadata.internal.system.drawing.Pen pen = BrushFactory2.createBrush(context.getParagraphLayout(), com.belvovio.metadata.internal.security.streams.BoundsCalculator.toRectangle(context.bounds));
        try {
            context2.fillArea(pen, context.bounds);
        } finally {
            if (pen != null) {
                pen.dispose();
            }
        }

        // The outline is drawn only when the line layout reports itself visible, so a hidden line
        // leaves just the fill.
        if (context.getLineLayout().isVisible()) {
            ShapeRenderer2.drawOutline(context2, context.bounds, context.getLineLayout());
        }
    }

    /**
     * Bounds come from MathUtil.computeBounds, using the frame line's weight and style together
     * with the anchor; both branches fill first and then stroke the same geometry.
     */
    public static void drawCell(RenderContext2 context2, ChartModel context) throws Exception {
        float cellX = context.getX();
        float cellY = context.getY();
        float cellBounds = (float) context.getFrame().getLineLayout().getWeight();

        com.belvovio.metadata.internal.system.drawing.RectangleF bounds = MathUtil.computeBounds(context, context.getAnchor(), (float) context.getFrame().getLineLayout().getWeight(), context.getFrame().getLineLayout().getLineStyle());
        // A second RectangleF with the same coordinates, so the fill gets its own rectangle object
        // separate from the one used for the outline.
        com.belvovio.metadata.internal.system.drawing.RectangleF paddedBounds = new com.belvovio.metadata.internal.system.drawing.RectangleF(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());

        // Rectangular shapes go through the helper fill and outline calls; all other shapes get
        // rounded corners with a fixed radius of 13 units.
        if (context.isRectangular()) {
            BrushFactory2.fillRectangle(context2, paddedBounds, context.getFrame().getParagraphLayout());
            ShapeRenderer2.drawRectangleOutline(context2, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), context.getFrame().getLineLayout());
        } else {
            com.belvovio.metadata.internal.system.drawing.Pen pen = BrushFactory2.createBrush(context.getFrame().getParagraphLayout(), paddedBounds);
            try {
                drawRoundedRect(context2, pen, paddedBounds.getX(), paddedBounds.getY(), paddedBounds.getWidth(), paddedBounds.getHeight(), 13.0f);
            } finally {
                if (pen != null) {
                    pen.dispose();
                }
            }

            // The stroke is disposed in its own finally block, so a failure while drawing the
            // outline still releases it.
            com.belvovio.metadata.internal.graphics.pen.BrushStyle brush = ShapeRenderer2.createStroke(context.getFrame().getLineLayout());
            try {
                drawRoundedRect(context2, brush, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), 13.0f);
            } finally {
                if (brush != null) {
                    brush.dispose();
                }
            }
        }
    }

    /**
     * Strokes a closed rounded-rectangle path with the given BrushStyle; the path is built the
     * same way as in the Pen overload, which fills it instead.
     */
    private static void drawRoundedRect(RenderContext2 context2, com.belvovio.metadata.internal.graphics.pen.BrushStyle brush, float x, float y, float width, float height, float cornerRadius) {
        com.belvovio.metadata.internal.system.drawing.drawing2d.GraphicsState state = context2.saveState();
        // The graphics state is saved before this flag is set and restored after drawing, so the
        // flag change does not carry over to later drawing on the same context.
        context2.setFlag(4, true);

        com.belvovio.metadata.internal.system.drawing.drawing2d.GraphicsPath path = new com.belvovio.metadata.internal.system.drawing.drawing2d.GraphicsPath();
        // Edges run clockwise from the top-left, each corner arc taking a 2r by 2r box; for x=0,
        // y=0, width=100, r=13 the top line goes from 13 to 74 and the top-right arc's box starts
        // at x=74, sweeping from 270 to 360 degrees.
        path.addLine(x + cornerRadius, y, x + width - cornerRadius * 2f, y);
        path.addArc(x + width - cornerRadius * 2f, y, cornerRadius * 2f, cornerRadius * 2f, 270f, 90f);

        path.addLine(x + width, y + cornerRadius, x + width, y + height - cornerRadius * 2f);
        path.addArc(x + width - cornerRadius * 2f, y + height - cornerRadius * 2f, cornerRadius * 2f, cornerRadius * 2f, 0, 90f);

        path.addLine(x + width - cornerRadius * 2f, y + height, x + cornerRadius, y + height);
        path.addArc(x, y + height - cornerRadius * 2f, cornerRadius * 2f, cornerRadius * 2f, 90f, 90f);

        path.addLine(x, y + height - cornerRadius * 2f, x, y + cornerRadius);
        path.addArc(x, y, cornerRadius * 2f, cornerRadius * 2f, 180f, 90f);

        path.closeFigure();

        context2.drawPath(brush, path);

        context2.restoreState(state);
    }

    /**
     * Fills the same rounded path with a Pen through fillPath, saving and restoring the graphics
     * state just as the stroke overload does.
     */
    private static void drawRoundedRect(RenderContext2 context2, com.belvovio.metadata.internal.system.drawing.Pen pen, float x, float y, float width, float height, float cornerRadius) {
        com.belvovio.metadata.internal.system.drawing.drawing2d.GraphicsState state = context2.saveState();
        context2.setFlag(4, true);

        com.belvovio.metadata.internal.system.drawing.drawing2d.GraphicsPath path = new com.belvovio.metadata.internal.system.drawing.drawing2d.GraphicsPath();
        path.addLine(x + cornerRadius, y, x + width - cornerRadius * 2f, y);
        path.addArc(x + width - cornerRadius * 2f, y, cornerRadius * 2f, cornerRadius * 2f, 270f, 90f);

        path.addLine(x + width, y + cornerRadius, x + width, y + height - cornerRadius * 2f);
        path.addArc(x + width - cornerRadius * 2f, y + height - cornerRadius * 2f, cornerRadius * 2f, cornerRadius * 2f, 0, 90f);

        path.addLine(x + width - cornerRadius * 2f, y + height, x + cornerRadius, y + height);
        path.addArc(x, y + height - cornerRadius * 2f, cornerRadius * 2f, cornerRadius * 2f, 90f, 90f);

        path.addLine(x, y + height - cornerRadius * 2f, x, y + cornerRadius);
        path.addArc(x, y, cornerRadius * 2f, cornerRadius * 2f, 180f, 90f);

        path.closeFigure();

        context2.fillPath(pen, path);

        context2.restoreState(state);
    }
}
