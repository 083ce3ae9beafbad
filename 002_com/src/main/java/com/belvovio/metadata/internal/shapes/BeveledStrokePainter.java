/*
 * Paints the same single-corner bevel shape as BeveledBorderPainter, but from ShapeOptions. The
 * depth comes from the first animation-data adjust value as a fraction of the shorter side, and
 * the cut corner comes from options.zOrder. The outline and bevel triangle are stroked with one
 * pen built from the stroke style, then filled with a brush from the border style. Canvas state is
 * saved around the drawing and restored only after the base class has painted the content.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.compat.system.NumberConverter;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.Pen;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.PointF;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.shapes.graphics.fill.BrushStyle;

class BeveledStrokePainter extends ShapeBase2 {
    BeveledStrokePainter(final ShapeOwner sh, final float x, final float y, final ShapeOptions options) throws Exception {
        super(sh, x, y, options);
    }

    @Override
    void paintShape() throws Exception {
        float x = this.x;
        float y = this.y;
        final float width = this.options.getBoundsRect().getWidth();
        final float height = this.options.getBoundsRect().getHeight();
        float adj = 0.0f;
        // the first adjust value is given in 1/100000 units of the shorter side
        if (this.options.getAnimationData() != null) {
            if (this.options.getAnimationData().adjustValues.size() > 0) {
                // Unlike the 21600-based variant, the value is not inverted: 25000 gives adj 0.25,
                // a quarter of the shorter side.
                adj = NumberConverter.toNumber(this.options.getAnimationData().adjustValues.get(0)) / 100000.0f;
            } else {
                adj = 0.17f;
            }
        } else {
            // Missing animation data and an empty adjust list both default to 17%, so adj is never
            // left at its initial 0.
            adj = 0.17f;
        }
        // The bounding rectangle is used only to shape the pen's path below; it is never drawn
        // itself.
        final RectangleF rect = new RectangleF(x, y, width, height);
        BrushStyle brush = FillFactory.createBrush(this.options.getBorderStyle());
        // Uses the shorter side: 200 by 80 gives 80, so adj 0.25 cuts 20 units along each edge.
        // While adj stays at or below 1, the cut never exceeds the short side.
        float bevel = ((width > height) ? height : width);
        final float beveledSize = adj * bevel;
        // Saved before the rendering hint is set so that restoreState at the end undoes it.
        final GraphicsState state = this.canvas.saveState();
        this.canvas.setRenderingHint(4, true);
        final PointF[] bevelPoints = new PointF[5];
        final PointF[] smallBevelPoints = new PointF[3];
        // zOrder picks the cut corner: 1 bottom-right, 2 top-right, 3 top-left, 4 bottom-left.
        // Each triangle pairs the two cut points with a point 0.8 of the depth inward from the
        // corner, e.g. 16 units in on both axes for a 20-unit bevel.
        switch (this.options.zOrder) {
            case 1: {
                bevelPoints[0] = new PointF(x, y);
                bevelPoints[1] = new PointF(x + width, y);
                bevelPoints[2] = new PointF(x + width, y + height - beveledSize);
                bevelPoints[3] = new PointF(x + width - beveledSize, y + height);
                bevelPoints[4] = new PointF(x, y + height);
                smallBevelPoints[0] = bevelPoints[2];
                smallBevelPoints[1] = bevelPoints[3];
                smallBevelPoints[2] = new PointF(x + width - 0.8f * beveledSize, y + height - 0.8f * beveledSize);
                break;
            }
            case 3: {
                bevelPoints[0] = new PointF(x + beveledSize, y);
                bevelPoints[1] = new PointF(x + width, y);
                bevelPoints[2] = new PointF(x + width, y + height);
                bevelPoints[3] = new PointF(x, y + height);
                bevelPoints[4] = new PointF(x, y + beveledSize);
                smallBevelPoints[0] = bevelPoints[0];
                smallBevelPoints[1] = bevelPoints[4];
                smallBevelPoints[2] = new PointF(x + 0.8f * beveledSize, y + 0.8f * beveledSize);
                break;
            }
            case 2: {
                bevelPoints[0] = new PointF(x, y);
                bevelPoints[1] = new PointF(x + width - beveledSize, y);
                bevelPoints[2] = new PointF(x + width, y + beveledSize);
                bevelPoints[3] = new PointF(x + width, y + height);
                bevelPoints[4] = new PointF(x, y + height);
                smallBevelPoints[0] = bevelPoints[1];
                smallBevelPoints[1] = bevelPoints[2];
                smallBevelPoints[2] = new PointF(x + width - 0.8f * beveledSize, y + 0.8f * beveledSize);
                break;
            }
            case 4: {
                bevelPoints[0] = new PointF(x, y);
                bevelPoints[1] = new PointF(x + width, y);
                bevelPoints[2] = new PointF(x + width, y + height);
                bevelPoints[3] = new PointF(x + beveledSize, y + height);
                bevelPoints[4] = new PointF(x, y + height - beveledSize);
                smallBevelPoints[0] = bevelPoints[3];
                smallBevelPoints[1] = bevelPoints[4];
                smallBevelPoints[2] = new PointF(x + 0.8f * beveledSize, y + height - 0.8f * beveledSize);
                break;
            }
        }
        // One pen outlines both polygons, and it is built against the bounds rectangle rather than
        // the polygon. The stroke is drawn before the fill, so the fill lies over it.
        if (!this.options.getStrokeStyle().isEmpty()) {
            final GraphicsPath path = new GraphicsPath();
            path.addRectangle(rect);
            final Pen pen = FillFactory.createPen(this.options.getStrokeStyle(), path);
            this.canvas.drawPolygon(pen, bevelPoints);
            this.canvas.drawPolygon(pen, smallBevelPoints);
        }
        // The fill comes from the border style, not the stroke style, and covers the triangle too,
        // since the triangle sits inside the outline.
        if (!this.options.getBorderStyle().isEmpty()) {
            this.canvas.fillPolygon(brush, bevelPoints);
            this.canvas.fillPolygon(brush, smallBevelPoints);
        }
        // Content is painted while the saved state is still pending, so it sees the same rendering
        // hint.
        super.paintContent();
        this.canvas.restoreState(state);
    }
}
