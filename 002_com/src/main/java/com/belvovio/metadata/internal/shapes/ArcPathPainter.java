/*
 * Turns a shape's stored path list into drawable paths and paints them. createPaths walks each
 * path's commands, scales their coordinates from the path's own size to the shape bounds, and
 * keeps a running current point (cx, cy) so that lines, curves and arcs continue from where the
 * previous command ended. draw builds those paths, saves the graphics state and turns on
 * smoothing, then sets up the pen and brush and applies the flip and scene-rotation transform. It
 * strokes and fills each path and restores the state, so the transform ends with this shape.
 * arcEndPoint serves createPaths by placing each arc's bounding box.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.core.shapes.platform.system.drawing.Pen;
import com.belvovio.metadata.internal.office.core.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.office.core.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.office.core.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.office.core.shapes.platform.system.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.office.core.shapes.platform.system.drawing.drawing2d.Matrix;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;

import java.util.ArrayList;

class ArcPathPainter extends ShapeBase2 {
    ArcPathPainter(ShapeOwner owner, float x, float y, ShapeOptions options) throws Exception {
        super(owner, x, y, options);
    }


    /**
     * Returns null when the shape has no path list; otherwise it returns an array with one
     * GraphicsPath per entry, in the same order.
     */
    GraphicsPath[] createPaths() {
        RectangleF DestRect = new RectangleF(shape.getBounds().getX(), shape.getBounds().getY(), shape.getBounds().getWidth(), shape.getBounds().getHeight());
        ShapePathList path;
        GraphicsPath[] paths;
        GraphicsPath path2;
        path = shape.getPathList();
        if (path == null) {
            return null;
        }
        int skCount = path.getPaths().size();
        paths = new
                GraphicsPath[skCount];
        float cx, cy, cx1, cy1, cx2, cy2, cx3, cy3;
        float left, top, hr, vt;
        int width, height;
        cx = cy = cx1 = cy1 = cx2 = cy2 = cx3 = cy3 = 0;
        // Bounds are truncated to whole units before use, so a left edge of 10.7 becomes 10 and a
        // width of 199.9 becomes 199.
        left = (int) DestRect.getX();
        top = (int) DestRect.getY();
        width = (int) DestRect.getWidth();
        height = (int) DestRect.getHeight();
        //Interpolate the points in each path.
        for (int i = 0; i < skCount; i++) {
            // hr and vt become the per-axis scale from path units to bounds units. The path's size
            // is truncated first, and width / hr is a float division. Example: a bounds width of
            // 200 over a path width of 21600 gives an hr of about 0.00926, so a point at x 10800
            // lands at left + 100.
            hr = (int) ((ShapePath) path.getPaths().get(i)).getWidth();
            vt = (int) ((ShapePath) path.getPaths().get(i)).getHeight();
            // A zero path size would divide by zero. A fixed factor built from the screen DPI and
            // emuPerPoint is used instead, so coordinates scale by that constant rather than by
            // the bounds.
            if (hr == 0) {
                hr = 0.013888889F * UnitConverter.getScreenDpi() / (float) UnitConverter.emuPerPoint;
            } else {
                hr = width / hr;
            }
            if (vt == 0) {
                vt = 0.013888889F * UnitConverter.getScreenDpi() / (float) UnitConverter.emuPerPoint;
            } else {
                vt = height / vt;
            }
            path2 = new GraphicsPath();
            for (ShapePathCommand gv : (ArrayList<ShapePathCommand>) ((ShapePath) path.getPaths().get(i)).getCommands()) {
                // Slots are filled from the command's points in order, and slots past the point
                // count stay null. A command with more than four points leaves every slot null,
                // and each case below reads only the slots its command type uses.
                PointF[] p = new PointF[4];
                if (gv.getPoints().size() == 0) {
                    ;
                }
                if (gv.getPoints().size() == 1) {
                    p[0] = (PointF) gv.getPoints().get(0);
                } else if (gv.getPoints().size() == 2) {
                    p[0] = (PointF) gv.getPoints().get(0);
                    p[1] = (PointF) gv.getPoints().get(1);
                } else if (gv.getPoints().size() == 3) {
                    p[0] = (PointF) gv.getPoints().get(0);
                    p[1] = (PointF) gv.getPoints().get(1);
                    p[2] = (PointF) gv.getPoints().get(2);
                } else if (gv.getPoints().size() == 4) {
                    p[0] = (PointF) gv.getPoints().get(0);
                    p[1] = (PointF) gv.getPoints().get(1);
                    p[2] = (PointF) gv.getPoints().get(2);
                    p[3] = (PointF) gv.getPoints().get(3);
                }
                // Command types: 0 line to, 1 cubic bezier, 2 move to, 3 close, 5 arc to
                switch (gv.getType()) {
                    // Line-to takes its end from p[1], not p[0], and draws from the current point.
                    // Before any move-to, the current point is still (0, 0). Command types not
                    // listed fall through the switch and add nothing.
                    case 0:
                        cx1 = scale(p[1].getX(), hr) + left;
                        cy1 = scale(p[1].getY(), vt) + top;
                        path2.addLine(cx, cy, cx1, cy1);
                        cx = cx1;
                        cy = cy1;
                        break;
                    // Cubic Bezier from the current point, with p[1] and p[2] as control points
                    // and p[3] as the end, which becomes the new current point. p[0] is not read.
                    case 1:
                        cx1 = scale(p[1].getX(), hr) + left;
                        cy1 = scale(p[1].getY(), vt) + top;
                        cx2 = scale(p[2].getX(), hr) + left;
                        cy2 = scale(p[2].getY(), vt) + top;
                        cx3 = scale(p[3].getX(), hr) + left;
                        cy3 = scale(p[3].getY(), vt) + top;

                        path2.addBezier(cx, cy, cx1, cy1, cx2, cy2, cx3, cy3);
                        cx = cx3;
                        cy = cy3;
                        break;
                    // Move-to starts a new figure so the next segment is not joined to the
                    // previous one, and it only sets the current point without drawing.
                    case 2:
                        path2.startFigure();
                        cx = scale(p[0].getX(), hr) + left;
                        cy = scale(p[0].getY(), vt) + top;
                        break;
                    case 3:
                        path2.closeFigure();
                        break;
                    case 5: //ArcTo - Draws an elliptical arc
                        // p[1] holds the radii and is scaled like a point. p[2] carries the start
                        // and sweep angles in degrees, which are used unscaled.
                        float w = scale(p[1].getX(), hr);
                        float h = scale(p[1].getY(), vt);
                        float angle0 = (float) p[2].getX();
                        float angle1 = (float) p[2].getY();
                        // A zero sweep is replaced by 0.1 degrees, so addArc always receives a
                        // nonzero sweep.
                        if (0 == angle1) angle1 = 0.1f;
                        // Find the origin of the arc's bounding box from the current position
                        PointF ArcEnd = arcEndPoint(cx, cy, w, h, angle0);

                        // Add the Arc
                        path2.addArc(ArcEnd.getX(), ArcEnd.getY(),
                                w * 2, h * 2, angle0, angle1);
                        // The current point is read back from the path rather than computed, so
                        // the next command starts exactly where GraphicsPath ended the arc.
                        ArcEnd = path2.getLastPoint();
                        cx = ArcEnd.getX();
                        cy = ArcEnd.getY();
                        break;
                }
            }
            paths[i] = path2;
        }
        return paths;
    }

    private float scale(float Arg1, float Arg2) {
        return (Arg1 * Arg2);
    }

    /**
     * Given a point (x, y), the radii a and b, and a start angle, finds the centre of an ellipse
     * on which (x, y) sits at that angle. It returns the top-left corner of that ellipse's
     * bounding box, the centre minus (a, b), which is what addArc takes. Example: at angle 0 the
     * point is the rightmost one, so the centre is (x - a, y) and the result is (x - 2a, y - b).
     */
    private PointF arcEndPoint(float x, float y, float a, float b, float angle) {
        double eX = 0.0;
        double eY = 0.0;
        // Tolerance for comparing the computed cosine with Math.cos, since the two are derived
        // differently and seldom match exactly in floating point.
        double er = 1.0E-10;
        // Multiples of 180 degrees are handled without the tangent. A multiple of 360 puts the
        // centre a to the left of the point, and an odd multiple of 180 puts it a to the right.
        if (0 == angle % 180) {
            if (0 == angle % 360) {
                eX = x - a;
                eY = y;
            } else {
                eX = x + a;
                eY = y;
            }
        } else {
            double remainder = angle % 360;
            // At 90 (or -270) degrees the centre is b above the point, and at 270 (or -90) it is b
            // below; the tangent would be unbounded at these angles.
            if (90 == remainder || -270 == remainder) {
                eX = x;
                eY = y - b;
            } else if (-90 == remainder || 270 == remainder) {
                eX = x;
                eY = y + b;
            } else {
                double radian = angle / 180 * Math.PI;
                double tanValue = Math.tan(radian);
                // ab divided by this root is the horizontal distance from the centre to the
                // ellipse point whose direction has slope tan(angle). x1/y1 and x2/y2 are the two
                // candidate centres on that line, one on each side of (x, y).
                double equationFc = Math.sqrt(b * b + a * a * tanValue * tanValue);
                double x1 = x - (a * b) / equationFc,
                        y1 = y - tanValue * (x - x1);
                double x2 = x + (a * b) / equationFc,
                        y2 = y - tanValue * (x - x2);
                double equationSc = (x - x1) * (x - x1) + (y - y1) * (y - y1);
                // cosR is the cosine of the direction from x2/y2 to (x, y); when it equals
                // cos(angle), x2/y2 is the centre. Example with a = b = 10 at 45 degrees: the
                // offset is 7.07 and cosR is -0.707 against cos 45 = 0.707. So x1/y1 = (x - 7.07,
                // y - 7.07) is chosen, and the result is (x - 17.07, y - 17.07).
                double cosR = (x - x2) / Math.sqrt(equationSc);

                // Use x2 and y2 when their direction matches the cosine of the angle, else x1 and y1
                if (Math.cos(radian) - cosR < er && Math.cos(radian) - cosR > -er) {
                    eX = x2;
                    eY = y2;
                } else {
                    eX = x1;
                    eY = y1;
                }
            }
        }
        PointF downPoint = new PointF();
        downPoint.setX((float) (eX - a));
        downPoint.setY((float) (eY - b));
        return downPoint;
    }

    @Override
    void draw() throws Exception {
        // Nothing is drawn when there is no path list or it is empty. This early return happens
        // before the state is saved.
        GraphicsPath[] paths = createPaths();
        if (paths == null) return;
        int p = paths.length;
        if (p > 0) {
            RectangleF DestRect = new RectangleF(shape.getBounds().getX(), shape.getBounds().getY(),
                    shape.getBounds().getWidth(), shape.getBounds().getHeight());
            GraphicsState OldState = graphics.save();
            graphics.setSmoothingMode(4, true);
            // The pen and brush are built once for all paths. The pen is shaped against a
            // rectangle path covering the bounds rather than against each path.
            GraphicsPath path = new GraphicsPath();
            path.addRectangle(DestRect);
            Pen pen = TextRenderer.createPen(shape.getLine(), path);
            BrushStyle solid = TextRenderer.createBrush(shape.getFill());
            // If the auto transform has been set, then apply the transformations...
            applyTransform(shape.getBounds());
            // Each path is stroked first and then filled, and each step is skipped when the
            // shape's line or fill is empty. The transform applied above covers all of them until
            // the restore.
            for (int i = 0; i < p; i++) {
                if (!shape.getLine().isEmpty()) {
                    graphics.drawPath(pen, paths[i]);
                }
                if (!shape.getFill().isEmpty())
                    graphics.fillPath(solid, paths[i]);
            }
            graphics.restore(OldState);
        }
    }

    @Override
    void applyTransform(RectangleF rect) throws Exception {
        // Get the center of the destination rectangle
        float cx = rect.getX() + rect.getWidth() / 2;
        // The flip pivots on the centre of rect: translate to it, rotate, scale by w and fs, then
        // translate back. angle stays 0 here, so the rotate adds no turn and the matrix acts as a
        // flip. Example: with rect x at 0 and width 100, a horizontal flip maps x 10 to x 90.
        float cy = rect.getY() + rect.getHeight() / 2;
        float fs = 1;
        float w = 1;
        double angle = 0;
        // A horizontal flip negates w and a vertical flip negates fs.
        if (flipEnabled) {
            // Flips count only when flipEnabled is set; otherwise w and fs stay 1.
            if (shape.properties.isFlippedHorizontally()) {
                w = -w;
            }
            if (shape.properties.isFlippedVertically()) {
                fs = -fs;
            }
        }
        double rotation = (float) (angle % 360);
        // Setup transformation matrix
        Matrix mat = new Matrix();
        mat.translate(MathUtil.adjust(cx), MathUtil.adjust(cy));
        mat.rotate(-(float) rotation);
        Matrix scale = new Matrix(w, 0, 0, fs, 0, 0);
        mat.multiply(scale, 0);
        mat.translate(-MathUtil.adjust(cx), -MathUtil.adjust(cy));
        // Apply the new matrix to the graphics
        graphics.multiplyTransform(mat);

        // When scene rotation is enabled, a second matrix is multiplied on after the flip. It is
        // built from the X, Y and Z angles around the same centre, and the base class's transform
        // runs last.
        if (shape.properties.getScene().getRotation().isEnabled()) {
            mat = RotationTransform.create(shape.properties.getScene().getRotation().getAngleX(), shape.properties.getScene().getRotation().getAngleY(), shape.properties.getScene().getRotation().getAngleZ(), new PointF(cx, cy));
            graphics.multiplyTransform(mat);
        }

        super.applyTransform(rect);
    }
}
