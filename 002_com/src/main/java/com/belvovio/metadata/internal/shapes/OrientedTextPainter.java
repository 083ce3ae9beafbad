/*
 * Renders a shape's text along with a path made of its rectangle and curves whose points come from
 * six adjustment values, each a fraction of the width or height in units of 1/100000. As in the
 * border painter, the constructor mirrors the canvas for flip modes 2, 3 and 4. createPath and
 * layout both derive three points, shift the box right and down by how far the points reach left
 * of or above it, and handle flips the same way. createPath returns the box plus the curves.
 * layout offsets and insets the shifted box for border and alignment, then draws the text into it.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.render.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.office.render.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.office.render.shapes.platform.system.drawing.drawing2d.Matrix;

class OrientedTextPainter extends ShapeBase2 {

    OrientedTextPainter(ShapeOwner owner, float originX, float originY, ShapeOptions options) throws Exception {
        super(owner, originX, originY, options);

        // flip the canvas according to the flip mode
        switch (context.flipMode) {
        // vertical flip
        case 2: {
            // Mode 2 keeps x, negates y and translates by the shadow's vertical offset.
            Matrix matrix = new Matrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, (context.getShadow().getOffsetY()));
            // Saving comes before the multiply; modes other than 2, 3 and 4 leave the canvas
            // untouched and unsaved.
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
            // Mode 4 negates only x, translating by the horizontal shadow offset.
            Matrix matrix = new Matrix(-1.0F, 0.0F, 0.0F, 1.0F, context.getShadow().getOffsetX(), 0.0F);
            canvas.save();
            canvas.multiply(matrix);
            break;
        }
        default:
            break;
        }
    }

    /**
     * Position and size come from the given bounds, but adjustments are scaled by the context's
     * width and height, so the two should describe the same size.
     */
    @Override
    GraphicsPath createPath(RectangleF bounds) {
        GraphicsPath path = new GraphicsPath();

        float x = bounds.getX();
        float y = bounds.getY();
        float width = bounds.getWidth();
        float height = bounds.getHeight();
        // adj3 is shared by both curves, and adj2x also fixes the x of the final segment.
        float adj1x = 0.0F;
        float adj1y = 0.0F;
        float adj2x = 0.0F;
        float adj2y = 0.0F;
        float adj3x = 0.0F;
        float adj3y = 0.0F;

        // Six or more adjustments are read; fewer, or no geometry at all, select the defaults.
        if (context.getGeometry() != null) {
            if (context.getGeometry().adjustments.size() > 5) {
                // Entries 5 and 4 give adj1, 1 and 0 give adj2, 3 and 2 give adj3, x before y;
                // e.g. 25000 on a height of 80 gives 20.
                adj1x = com.belvovio.metadata.internal.office.render.shapes.platform.system.NumberConverter.toFloat(context.getGeometry().adjustments.get(5)) / 100000 * context.getWidth();
                adj1y = com.belvovio.metadata.internal.office.render.shapes.platform.system.NumberConverter.toFloat(context.getGeometry().adjustments.get(4)) / 100000 * context.getHeight();
                adj2x = com.belvovio.metadata.internal.office.render.shapes.platform.system.NumberConverter.toFloat(context.getGeometry().adjustments.get(1)) / 100000 * context.getWidth();
                adj2y = com.belvovio.metadata.internal.office.render.shapes.platform.system.NumberConverter.toFloat(context.getGeometry().adjustments.get(0)) / 100000 * context.getHeight();
                adj3x = com.belvovio.metadata.internal.office.render.shapes.platform.system.NumberConverter.toFloat(context.getGeometry().adjustments.get(3)) / 100000 * context.getWidth();
                adj3y = com.belvovio.metadata.internal.office.render.shapes.platform.system.NumberConverter.toFloat(context.getGeometry().adjustments.get(2)) / 100000 * context.getHeight();
            } else {
                // Defaults with width 120 and height 80: adj1 is about (-56, 90), adj2 (-10, 15)
                // and adj3 (-20, 15).
                adj1x = -0.46667F * context.getWidth();
                adj1y = 1.125F * context.getHeight();
                adj2x = -0.08333F * context.getWidth();
                adj2y = 0.1875F * context.getHeight();
                adj3x = -0.16667F * context.getWidth();
                adj3y = 0.1875F * context.getHeight();
            }
        } else {
            adj1x = -0.46667F * context.getWidth();
            adj1y = 1.125F * context.getHeight();
            adj2x = -0.08333F * context.getWidth();
            adj2y = 0.1875F * context.getHeight();
            adj3x = -0.16667F * context.getWidth();
            adj3y = 0.1875F * context.getHeight();
        }

        // The nested selections take the minimum and maximum over all three points, i.e. min(adj3,
        // min(adj1, adj2)) and likewise for the maximum.
        float minX = (adj3x > (adj1x > adj2x ? adj2x : adj1x)) ? (adj1x > adj2x ? adj2x : adj1x) : adj3x;
        float maxX = (adj3x < (adj1x < adj2x ? adj2x : adj1x)) ? (adj1x < adj2x ? adj2x : adj1x) : adj3x;

        float minY = (adj3y > (adj1y > adj2y ? adj2y : adj1y)) ? (adj1y > adj2y ? adj2y : adj1y) : adj3y;
        float maxY = (adj3y < (adj1y < adj2y ? adj2y : adj1y)) ? (adj1y < adj2y ? adj2y : adj1y) : adj3y;

        float overflowX = 0;
        float overflowY = 0;
        float maxOverflowX = 0;
        float maxOverflowY = 0;

        // With the defaults, minX -56 gives overflowX 56, minY 15 leaves overflowY 0, maxY 90
        // gives maxOverflowY 10 and maxX -10 leaves maxOverflowX 0.
        if (minX < 0) {
            overflowX = -minX;
        }
        if (minY < 0) {
            overflowY = -minY;
        }
        if (maxX > width) {
            maxOverflowX = maxX - width;
        }
        if (maxY > height) {
            maxOverflowY = maxY - height;
        }

        // Mirroring x to width - x turns right overflow into left overflow, so it replaces the
        // shift; with the defaults the x values become about 176, 130 and 140 and overflowX
        // becomes 0.
        if (context.isFlipHorizontal()) {
            adj1x = -adj1x + width;
            adj2x = -adj2x + width;
            adj3x = -adj3x + width;
            overflowX = maxOverflowX;
        }

        // The vertical flip mirrors y likewise; with the defaults overflowY becomes 10 and adj1y
        // -10, so adding the shift puts that point at y.
        if (context.isFlipVertical()) {
            adj1y = -adj1y + height;
            adj2y = -adj2y + height;
            adj3y = -adj3y + height;
            overflowY = maxOverflowY;
        }

        // add the whole area of the shape
        path.addRectangle(new RectangleF(x + overflowX, y + overflowY, width, height));

        // curve 1
        path.quadTo(x + adj1x + overflowX, y + adj1y + overflowY, x + adj3x + overflowX, y + adj3y + overflowY);
        // The first curve takes adj1 as its first point pair and adj3 as its second, shifted like
        // the rectangle; closing the figure keeps it apart from the next one.
        path.closeFigure();

        // curve 2
        path.quadTo(x + adj3x + overflowX, y + adj3y + overflowY, x + adj2x + overflowX, y + adj2y + overflowY);
        // The second curve pairs adj3 with adj2, so both curves meet at adj3.
        path.closeFigure();

        // vertical segment from top to bottom
        path.quadTo(x + adj2x + overflowX, y + overflowY, x + adj2x + overflowX, y + height + overflowY);

        // Both point pairs of the last segment lie at x adj2x, one on the top edge and one on the
        // bottom edge of the shifted box, and this figure is left open.
        return path;
    }

    /**
     * Repeats createPath's point and overflow arithmetic against the context's own position to
     * find the shifted text box, then draws the text into it rather than storing bounds.
     */
    @Override
    void layout() throws Exception {
        float x = context.getLeft();
        float y = context.getTop();
        float width = context.getWidth();
        float height = context.getHeight();
        float adj1x = 0.0F;
        float adj1y = 0.0F;
        float adj2x = 0.0F;
        float adj2y = 0.0F;
        float adj3x = 0.0F;
        float adj3y = 0.0F;

        // Same six-entry threshold and index mapping as createPath, and a missing geometry shares
        // the defaults.
        if (context.getGeometry() != null && context.getGeometry().adjustments.size() > 5) {
            adj1x = com.belvovio.metadata.internal.office.render.shapes.platform.system.NumberConverter.toFloat(context.getGeometry().adjustments.get(5)) / 100000 * context.getWidth();
            adj1y = com.belvovio.metadata.internal.office.render.shapes.platform.system.NumberConverter.toFloat(context.getGeometry().adjustments.get(4)) / 100000 * context.getHeight();
            adj2x = com.belvovio.metadata.internal.office.render.shapes.platform.system.NumberConverter.toFloat(context.getGeometry().adjustments.get(1)) / 100000 * context.getWidth();
            adj2y = com.belvovio.metadata.internal.office.render.shapes.platform.system.NumberConverter.toFloat(context.getGeometry().adjustments.get(0)) / 100000 * context.getHeight();
            adj3x = com.belvovio.metadata.internal.office.render.shapes.platform.system.NumberConverter.toFloat(context.getGeometry().adjustments.get(3)) / 100000 * context.getWidth();
            adj3y = com.belvovio.metadata.internal.office.render.shapes.platform.system.NumberConverter.toFloat(context.getGeometry().adjustments.get(2)) / 100000 * context.getHeight();
        } else {
            adj1x = -0.46667F * context.getWidth();
            adj1y = 1.125F * context.getHeight();
            adj2x = -0.08333F * context.getWidth();
            adj2y = 0.1875F * context.getHeight();
            adj3x = -0.16667F * context.getWidth();
            adj3y = 0.1875F * context.getHeight();
        }


        float minX = (adj3x > (adj1x > adj2x ? adj2x : adj1x)) ? (adj1x > adj2x ? adj2x : adj1x) : adj3x;
        float maxX = (adj3x < (adj1x < adj2x ? adj2x : adj1x)) ? (adj1x < adj2x ? adj2x : adj1x) : adj3x;

        float minY = (adj3y > (adj1y > adj2y ? adj2y : adj1y)) ? (adj1y > adj2y ? adj2y : adj1y) : adj3y;
        float maxY = (adj3y < (adj1y < adj2y ? adj2y : adj1y)) ? (adj1y < adj2y ? adj2y : adj1y) : adj3y;

        float overflowX = 0;
        float overflowY = 0;
        float maxOverflowX = 0;
        float maxOverflowY = 0;

        // Overflows and flips follow createPath exactly; only the resulting shift is used below.
        if (minX < 0) {
            overflowX = -minX;
        }
        if (minY < 0) {
            overflowY = -minY;
        }
        if (maxX > width) {
            maxOverflowX = maxX - width;
        }
        if (maxY > height) {
            maxOverflowY = maxY - height;
        }

        if (context.isFlipHorizontal()) {
            adj1x = -adj1x + width;
            adj2x = -adj2x + width;
            adj3x = -adj3x + width;
            overflowX = maxOverflowX;
        }

        if (context.isFlipVertical()) {
            adj1y = -adj1y + height;
            adj2y = -adj2y + height;
            adj3y = -adj3y + height;
            overflowY = maxOverflowY;
        }

        // With the defaults, an unflipped shape and a left of 0, the box starts at x 56 and keeps
        // its size of 120 by 80.
        RectangleF rect = new RectangleF(x + overflowX, y + overflowY, width, height);
        // A visible border moves the box up and left by half its thickness, e.g. by 1 for a
        // thickness of 2.
        if (!context.getBorder().isNone()) {
            rect.offset(-(context.getBorder().getThickness() / 2.0F), -(context.getBorder().getThickness() / 2.0F));
        }

        // compute inset
        float inset = TextRenderer.getInset(context.getFont());
        // Alignment values 257 and 512 move the left edge right by the font's inset, 528 and 259
        // trim the width instead, and any other value leaves the box as it is.
        if (context.getAlignment() == 257 || context.getAlignment() == 512) {
            rect.setX(rect.getX() + inset);
        } else if (context.getAlignment() == 528 || context.getAlignment() == 259) {
            rect.setWidth(rect.getWidth() - inset);
        }

        // A text of exactly one line break returns before drawing; getText must not return null
        // here, since equals is called on it.
        if (context.getText().equals("\n")) {
            // nothing to draw for a bare line break
            return;
        }
        // draw the text
        TextRenderer.drawText(canvas, context, rect, context.getText(), context.getCharSpacing(), context.getFont(),
                context.getTextFormat(), context.getAlignment(), context.getVerticalAlign(), context.getWrap());
    }
}
