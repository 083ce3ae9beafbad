/*
 * Draws a rectangle with two straight strokes attached to it, whose end points come from four
 * adjustment values, each a fraction of the width or height in units of 1/100000. The constructor
 * first mirrors the canvas for flip modes 2, 3 and 4. draw then computes the end points and shifts
 * the rectangle right and down so that points lying left of or above it fit. It outlines the
 * rectangle, strokes the two lines and finally calls layout. layout repeats the same arithmetic to
 * store that shifted rectangle as the bounds, so changes to the geometry math must be made in
 * both.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.render.shapes.platform.system.drawing.Pen;
import com.belvovio.metadata.internal.office.render.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.office.render.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.office.render.shapes.platform.system.drawing.drawing2d.Matrix;

class OrientedBorderPainter extends ShapeBase2 {

    OrientedBorderPainter(ShapeOwner owner, float originX, float originY, ShapeOptions options) throws Exception {
        super(owner, originX, originY, options);
        // flip the canvas according to the flip mode
        switch (context.flipMode) {
        // vertical flip
        case 2: {
            // Mode 2 keeps x, negates y and translates by the shadow's vertical offset; e.g. with
            // offsetY 10 a point at y 3 maps to 7.
            Matrix matrix = new Matrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, (context.getShadow().getOffsetY()));
            // The state is saved before the multiply; flip modes other than 2, 3 and 4 fall to
            // default and neither save nor transform the canvas.
            canvas.save();
            canvas.multiply(matrix);
            break;
        }
        // both flip
        case 3: {
            // Mode 3 negates both axes, translating by both shadow offsets.
            Matrix matrix = new Matrix(-1.0F, 0.0F, 0.0F, -1.0F, context.getShadow().getOffsetX(), context.getShadow().getOffsetY());
            canvas.save();
            canvas.multiply(matrix);
            break;
        }
        // horizontal flip
        case 4: {
            // Mode 4 negates only x, translating by the shadow's horizontal offset.
            Matrix matrix = new Matrix(-1.0F, 0.0F, 0.0F, 1.0F, context.getShadow().getOffsetX(), 0.0F);
            canvas.save();
            canvas.multiply(matrix);
            break;
        }
        default:
            break;
        }
    }

    @Override
    void draw() throws Exception {
        GraphicsPath path = new GraphicsPath();

        // shape bounds
        float x = context.getLeft();
        float y = context.getTop();
        float w = context.getWidth();
        float h = context.getHeight();

        // adj1 and adj2 are the ends of the slanted stroke, relative to the box's top-left corner;
        // adj1x also fixes where the vertical stroke sits.
        float adj1x = 0.0F;
        float adj1y = 0.0F;
        float adj2x = 0.0F;
        float adj2y = 0.0F;

        // A missing geometry and one with an empty adjustment list both fall back to the same
        // defaults; a non-empty list must hold at least four entries, since index 3 is read.
        if (context.getGeometry() != null) {
            if (context.getGeometry().adjustments.size() > 0) {
                // Entry 1 gives adj1x, 3 gives adj2x, 0 gives adj1y and 2 gives adj2y; e.g. 50000
                // on a width of 200 gives 100.
                adj1x = com.belvovio.metadata.internal.office.render.shapes.platform.system.NumberConverter.toFloat(context.getGeometry().adjustments.get(1)) / 100000 * context.getWidth();
                adj2x = com.belvovio.metadata.internal.office.render.shapes.platform.system.NumberConverter.toFloat(context.getGeometry().adjustments.get(3)) / 100000 * context.getWidth();
                adj1y = com.belvovio.metadata.internal.office.render.shapes.platform.system.NumberConverter.toFloat(context.getGeometry().adjustments.get(0)) / 100000 * context.getHeight();
                adj2y = com.belvovio.metadata.internal.office.render.shapes.platform.system.NumberConverter.toFloat(context.getGeometry().adjustments.get(2)) / 100000 * context.getHeight();
            } else {
                // Defaults with width 100 and height 80: adj1x -8.333, adj2x -38.333, adj1y 15,
                // adj2y 90, so both ends lie left of the box and one lies below it.
                adj1x = -0.08333F * context.getWidth();
                adj2x = -0.38333F * context.getWidth();
                adj1y = 0.1875F * context.getHeight();
                adj2y = 1.125F * context.getHeight();
            }
        } else {
            adj1x = -0.08333F * context.getWidth();
            adj2x = -0.38333F * context.getWidth();
            adj1y = 0.1875F * context.getHeight();
            adj2y = 1.125F * context.getHeight();
        }

        float minX = (adj1x > adj2x) ? adj2x : adj1x;
        float maxX = (adj1x < adj2x) ? adj2x : adj1x;
        float minY = (adj1y > adj2y) ? adj2y : adj1y;
        float maxY = (adj1y < adj2y) ? adj2y : adj1y;

        float overflowX = 0;
        float overflowY = 0;
        float maxOverflowY = 0;
        float maxOverflowX = 0;

        // overflowX and overflowY measure how far points reach past the left and top edges, the
        // max variants past the right and bottom; with the defaults overflowX is 38.333, overflowY
        // 0 and maxOverflowY 10.
        if (minX < 0) {
            overflowX = -minX;
        }
        if (maxX > w) {
            maxOverflowX = maxX - w;
        }
        if (maxY > h) {
            maxOverflowY = maxY - h;
        }
        if (minY < 0) {
            overflowY = -minY;
        }

        // Mirroring x to w - x turns right overflow into left overflow, so it replaces the shift;
        // the defaults give adj1x 108.333, adj2x 138.333 and overflowX 0.
        if (context.isFlipHorizontal()) {
            adj1x = -adj1x + w;
            adj2x = -adj2x + w;
            overflowX = maxOverflowX;
        }

        // The vertical flip mirrors y in the same way and takes the bottom overflow; with the
        // defaults overflowY becomes 10.
        if (context.isFlipVertical()) {
            adj1y = -adj1y + h;
            adj2y = -adj2y + h;
            overflowY = maxOverflowY;
        }

        // The box keeps its size but moves by the same shift as the strokes, so a stroke point
        // that lay left of or above it lands at x or y instead.
        RectangleF rect = new RectangleF(x + overflowX, y + overflowY, w, h);

        // clip region and paint objects
        GraphicsPath clip = new GraphicsPath();
        clip.addRectangle(rect);

        // The pen comes from the outline settings with the rectangle as its clip; the strokes use
        // a brush from the border settings.
        Pen pen = TextRenderer.createPen(context.getOutline(), clip);
        com.belvovio.metadata.internal.graphics.pen.BrushStyle brush = TextRenderer.createBrush(context.getBorder());
        // outline the shape
        if (!context.getOutline().isNone()) {
            path.addRectangle(rect);
            canvas.drawPath(pen, path);
        }
        // draw just two lines
        canvas.drawLine(brush, x + adj1x + overflowX, y + adj1y + overflowY, x + adj2x + overflowX, y + adj2y + overflowY);
        // The first stroke joins adj1 to adj2; this one runs vertically at adj1x over the full
        // height of the shifted box, whether or not an outline was drawn.
        canvas.drawLine(brush, x + adj1x + overflowX, y + overflowY, x + adj1x + overflowX, y + h + overflowY);

        // update the bounds
        layout();
    }

    /**
     * Recomputes the shifted rectangle as draw does and stores it as the bounds; draw calls it
     * last.
     */
    @Override
    void layout() throws Exception {
        float x = context.getLeft();
        float y = context.getTop();
        float w = context.getWidth();
        float h = context.getHeight();
        float adj1x = 0.0F;
        float adj1y = 0.0F;
        float adj2x = 0.0F;
        float adj2y = 0.0F;

        if (context.getGeometry() != null && context.getGeometry().adjustments.size() > 0) {
            // As in draw, an existing geometry with an empty adjustment list is replaced by
            // defaults; a non-empty list must hold at least four entries here.
            adj1x = com.belvovio.metadata.internal.office.render.shapes.platform.system.NumberConverter.toFloat(context.getGeometry().adjustments.get(1)) / 100000 * context.getWidth();
            adj2x = com.belvovio.metadata.internal.office.render.shapes.platform.system.NumberConverter.toFloat(context.getGeometry().adjustments.get(3)) / 100000 * context.getWidth();
            adj1y = com.belvovio.metadata.internal.office.render.shapes.platform.system.NumberConverter.toFloat(context.getGeometry().adjustments.get(0)) / 100000 * context.getHeight();
            adj2y = com.belvovio.metadata.internal.office.render.shapes.platform.system.NumberConverter.toFloat(context.getGeometry().adjustments.get(2)) / 100000 * context.getHeight();
        } else {
            adj1x = -0.08333F * context.getWidth();
            adj2x = -0.38333F * context.getWidth();
            adj1y = 0.1875F * context.getHeight();
            adj2y = 1.125F * context.getHeight();
        }

        float minX = (adj1x > adj2x) ? adj2x : adj1x;
        float maxX = (adj1x < adj2x) ? adj2x : adj1x;
        float minY = (adj1y > adj2y) ? adj2y : adj1y;
        float maxY = (adj1y < adj2y) ? adj2y : adj1y;

        float overflowX = 0;
        float overflowY = 0;
        float maxOverflowY = 0;
        float maxOverflowX = 0;

        if (minX < 0) {
            overflowX = -minX;
        }

        if (minY < 0) {
            overflowY = -minY;
        }
        if (maxX > w) {
            maxOverflowX = maxX - w;
        }
        if (maxY > h) {
            maxOverflowY = maxY - h;
        }

        if (context.isFlipHorizontal()) {
            adj1x = -adj1x + w;
            adj2x = -adj2x + w;
            overflowX = maxOverflowX;
        }

        if (context.isFlipVertical()) {
            adj1y = -adj1y + h;
            adj2y = -adj2y + h;
            overflowY = maxOverflowY;
        }

        // Only the shifted box, not the extent of the strokes, becomes the bounds.
        super.setBounds(new RectangleF(x + overflowX, y + overflowY, w, h));
    }
}
