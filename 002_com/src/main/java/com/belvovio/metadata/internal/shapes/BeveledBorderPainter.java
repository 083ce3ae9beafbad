/*
 * Paints a rectangle with one corner cut off as a bevel, plus a small triangle marking the bevel
 * face. paintShape takes the bevel depth from the first connector adjustment and picks the cut
 * corner from style.index. It then builds a five-point outline and a three-point triangle,
 * outlines both with shadow pens and fills both with the border brush. Canvas state is saved
 * before drawing and restored after the shape's content is painted, so the rendering hint set here
 * does not outlast the call.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.compat.system.NumberConverter;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.Pen;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.PointF;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.shapes.graphics.fill.BrushStyle;

class BeveledBorderPainter extends ShapeBase {
    BeveledBorderPainter(final ShapeOwner sh, final float x, final float y, final ShapeStyle options) {
        super(sh, x, y, options);
    }

    @Override
    void paintShape() throws Exception {
        float x = this.x;
        float y = this.y;
        final float width = this.style.getBoundsCopy().getWidth();
        final float height = this.style.getBoundsCopy().getHeight();
        float adj = 0.0f;
        // the first adjust value is given in 1/21600 units of the width
        if (this.style.connector.adjustments.size() > 0) {
            final AdjustValue val = (AdjustValue) this.style.connector.adjustments.get(0);
            // The stored value is inverted before scaling. For example, 18000 gives adj = 1 -
            // 18000/21600 ≈ 0.167, so a larger adjust value yields a smaller bevel.
            adj = 1.0f - NumberConverter.toNumber(val.getValue()) / 21600.0f;
        } else {
            // Without adjustments the depth falls back to 17% of the width.
            adj = 0.17f;
        }
        // The brush is built up front, though it is used only when the border is non-empty.
        BrushStyle brush = TextPainter.createBrush(this.style.getBorder());
        // Depth scales with width alone and the same length is cut along both edges of the corner;
        // adj 0.167 with width 120 gives a 20-unit cut.
        final float beveledSize = adj * width;
        // Saved before the rendering hint changes; restoreState at the end undoes the hint and
        // anything paintContent changed.
        final GraphicsState state = this.canvas.saveState();
        this.canvas.setRenderingHint(4, true);
        final PointF[] bevelPoints = new PointF[5];
        final PointF[] smallBevelPoints = new PointF[3];
        // The index selects the cut corner: 1 bottom-right, 2 top-right, 3 top-left, 4
        // bottom-left. Each triangle reuses the two cut points and adds a third one 0.8 of the
        // depth in from the true corner on both axes.
        switch (this.style.index) {
            case 1: {
                bevelPoints[0] = new PointF(x, y);
                bevelPoints[1] = new PointF(x + width, y);
                bevelPoints[2] = new PointF(x + width, y + height - beveledSize);
                bevelPoints[3] = new PointF(x + width - beveledSize, y + height);
                bevelPoints[4] = new PointF(x, y + height);
                smallBevelPoints[0] = bevelPoints[2];
                smallBevelPoints[1] = bevelPoints[3];
                // With a 20-unit bevel this point sits 16 left and 16 up from the corner, on the
                // shape's side of the cut line. The triangle therefore lies inside the outline.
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
        // Shadow outlines are drawn first, so the border fill painted afterwards lies over them.
        // The triangle's pen is built from its own path with extra arguments, separately from the
        // outline pen.
        if (!this.style.getShadow().isEmpty()) {
            final GraphicsPath path1 = new GraphicsPath();
            path1.addPolygon(bevelPoints);
            final Pen pen = TextPainter.createPen(this.style.getShadow(), path1);
            this.canvas.drawPolygon(pen, bevelPoints);
            final GraphicsPath path2 = new GraphicsPath();
            path2.addPolygon(smallBevelPoints);
            final Pen smallPen = TextPainter.createPen(this.style.getShadow(), path2, 0.8f, 0.0f);
            this.canvas.drawPolygon(smallPen, smallBevelPoints);
        }
        // Both polygons share one brush, so the triangle stands apart from the outline only
        // through the shadow strokes.
        if (!this.style.getBorder().isEmpty()) {
            this.canvas.fillPolygon(brush, bevelPoints);
            this.canvas.fillPolygon(brush, smallBevelPoints);
        }
        // Content is painted before the state is restored, so it is drawn with the same rendering
        // hint in effect.
        super.paintContent();
        this.canvas.restoreState(state);
    }
}
