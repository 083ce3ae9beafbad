/*
 * Draws the shape at one end of a line onto a Canvas, either from a path the shape carries or from
 * a numbered built-in symbol. renderShapeStyle takes the path from the shape's SeriesGroup, runs
 * it through a scale-and-rotate Transform, multiplies every point by 0.75, and places the result
 * at origin with a translation-only matrix. renderSymbol first stores the caller's scale in the
 * static field that angleFactor divides by. It then reads the arrow type and size index for the
 * begin or end of the line from the ShapeStyle, and hands the derived size factor to one
 * drawSymbolN. Each drawSymbolN builds its figures around origin, mirrored along x by isBegin, and
 * sometimes fills them with the pen colour. It returns an offset, which renderSymbol passes back
 * unchanged.
 */
package com.belvovio.metadata.internal.drawing.engine.visio;

import com.belvovio.metadata.internal.drawing.engine.visio.graphics.figures.AffineMatrix;
import com.belvovio.metadata.internal.drawing.engine.visio.graphics.figures.ArcSegment;
import com.belvovio.metadata.internal.drawing.engine.visio.graphics.figures.Canvas;
import com.belvovio.metadata.internal.emf.context.PathEvent;
import com.belvovio.metadata.internal.drawing.engine.visio.graphics.figures.SeriesGroup;
import com.belvovio.metadata.internal.drawing.engine.visio.graphics.figures.Shape;
import com.belvovio.metadata.internal.drawing.PathPoint;
import com.belvovio.metadata.internal.drawing.engine.visio.platform.imaging.geometry.Rectangle;
import com.belvovio.metadata.internal.drawing.Size;
import com.belvovio.metadata.internal.drawing.Matrix;
import com.belvovio.metadata.internal.drawing.engine.visio.platform.imaging.geometry.paths.Transform;

/** Draws line-end arrow heads onto a canvas. */
public class Strings {

    // Draws the shape's custom arrow path, scaled by the line width and moved to the given point.
    public static void renderShapeStyle(Canvas canvas, PathPoint origin, boolean isBegin, float size, Shape shape) {
        // The group must be a SeriesGroup, or this cast throws ClassCastException before anything
        // is drawn. A null path from getPath skips all drawing, though the width lookup below
        // still runs.
        Matrix customPath = ((SeriesGroup) shape.getGroup()).getPath();
        float lineScale = shape.getWidth();
        // Widths at or below 1 are raised to 1, so a thin line never shrinks the path: width 0.5
        // gives lineScale 1, width 1 gives 1, and width 3 gives 3.
        if (shape.getWidth() <= 1.0F) {
            lineScale = 1.0F;
        }

        if (customPath != null) {
            // The Transform holds a uniform scale by lineScale and a rotation of -90 degrees. It
            // is applied through customPath.transform before getPoints is called, so the loop
            // below works on the points after that call.
            Transform transform = new Transform();
            transform.scale(lineScale, lineScale);
            transform.rotate(-90.0F);
            customPath.transform(transform);

            PathPoint[] points = customPath.getPoints();
            // scaledPoints always has the same length as points. An empty path gives two empty
            // arrays, and a polyline is still created from them and added.
            PathPoint[] scaledPoints = new PathPoint[points.length];

            // Each point is multiplied by 0.75 in both coordinates and written back through its
            // own setters, so a point at (4, 8) becomes (3, 6). The same point objects are then
            // stored in scaledPoints, so both arrays refer to identical instances.
            for (int i = 0; i < points.length; i++) {
                PathPoint point = points[i];
                point.setX(0.75F * point.getX());
                point.setY(0.75F * point.getY());
                scaledPoints[i] = point;
            }

            // The polyline is built with the flag false and placed by a transform rather than by
            // moving its points. Its coordinates stay relative to the path's own frame, and the
            // matrix below carries them to origin.
            PathEvent figure = PathEvent.createPolyline(scaledPoints, false);
            // The first four entries (1, 0, 0, 1) leave scale and rotation unchanged, and origin's
            // x and y fill the last two entries. The figure is therefore only translated: with
            // origin (12, 7), a path point at (3, 6) lands at (15, 13).
            figure.setTransform(new AffineMatrix(1.0F, 0.0F, 0.0F, 1.0F, origin.getX(), origin.getY()));
            canvas.addFigure(figure);
        }

    }

    // Divisor applied to every arrow size factor; set by renderSymbol.
    private static float scale;

    // Draws the arrow head of the chosen line end and returns the offset reported by the drawn symbol.
    public static float renderSymbol(Canvas canvas, PathPoint origin, ShapeStyle style, boolean isBegin, float newScale) {
        // offset stays 0 when arrowType matches no case below, for example 0, 46 or any negative
        // value. In that case nothing is drawn and 0 is returned.
        float offset = 0.0F;
        // This assignment must come before any angleFactor call, because angleFactor divides by
        // this static field. The value also stays in place after this call returns, until the next
        // renderSymbol overwrites it. A newScale of 0 makes every factor an infinite float under
        // Java float division, because no factor in angleFactor is 0.
        scale = newScale;
        // isBegin picks the begin or end fields for both type and size, so one call draws exactly
        // one end of the line. Drawing both ends takes two calls.
        int arrowType = isBegin ? style.getBeginArrow() : style.getEndArrow();
        int arrowSize = isBegin ? style.getBeginArrowSize() : style.getEndArrowSize();
        // Every case passes angleFactor(arrowSize) as the size argument, so all symbol coordinates
        // scale with the size index's factor divided by scale. For example, size index 3 with
        // scale 2 gives 1.2 / 2 = 0.6.
        switch (arrowType) {
            case 1:
                offset = drawSymbol1(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 2:
                offset = drawSymbol2(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 3:
                offset = drawSymbol3(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 4:
                offset = drawSymbol4(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 5:
                offset = drawSymbol5(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 6:
                offset = drawSymbol6(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 7:
                offset = drawSymbol7(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 8:
                offset = drawSymbol8(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 9:
                offset = drawSymbol9(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            // Types 10 and 42 both reach the filled dot drawn by drawSymbol10.
            case 10:
            case 42:
                offset = drawSymbol10(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 11:
                offset = drawSymbol11(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 12:
                offset = drawSymbol12(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 13:
                offset = drawSymbol13(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 14:
                offset = drawSymbol14(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 15:
                offset = drawSymbol15(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 16:
                offset = drawSymbol16(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 17:
                offset = drawSymbol17(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 18:
                offset = drawSymbol18(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 19:
                offset = drawSymbol19(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            // Types 20 and 41 both reach the outlined circle drawn by drawSymbol20.
            case 20:
            case 41:
                offset = drawSymbol20(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 21:
                offset = drawSymbol21(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 22:
                offset = drawSymbol22(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 23:
                offset = drawSymbol23(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 24:
                offset = drawSymbol24(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 25:
                offset = drawSymbol25(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 26:
                offset = drawSymbol26(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 27:
                offset = drawSymbol27(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 28:
                offset = drawSymbol28(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 29:
                offset = drawSymbol29(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 30:
                offset = drawSymbol30(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 31:
                offset = drawSymbol31(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 32:
                offset = drawSymbol32(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 33:
                offset = drawSymbol33(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 34:
                offset = drawSymbol34(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 35:
                offset = drawSymbol35(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 36:
                offset = drawSymbol36(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 37:
                offset = drawSymbol37(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 38:
                offset = drawSymbol38(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 39:
                offset = drawSymbol39(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 40:
                offset = drawSymbol40(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 43:
                offset = drawSymbol43(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 44:
                offset = drawSymbol44(canvas, origin, angleFactor(arrowSize), isBegin);
                break;
            case 45:
                offset = drawSymbol45(canvas, origin, angleFactor(arrowSize), isBegin);
        }

        // The offset is whatever the chosen symbol reported. Every nonzero offset except symbol
        // 4's fixed 0.04 is a multiple of the size factor, so it grows with the size index and
        // shrinks as scale rises.
        return offset;
    }

    /**
     * Open chevron whose two arms sit 0.05·size back along x and 0.05·size above and below,
     * meeting at origin. With size 2 on the end side at origin (10, 5), the points are (9.9, 4.9),
     * (10, 5), (9.9, 5.1). The begin side puts the arms on the +x side instead.
     */
    private static float drawSymbol1(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        PathPoint[] points;
        if (isBegin) {
            points = new PathPoint[]{new PathPoint(origin.getX() + 0.05F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() + 0.05F * size, origin.getY() + 0.05F * size)};
        } else {
            points = new PathPoint[]{new PathPoint(origin.getX() - 0.05F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() - 0.05F * size, origin.getY() + 0.05F * size)};
        }

        // The polyline is built with the flag false and no fill follows, unlike symbol 2, which
        // uses the same points. The offset is 0.
        canvas.addFigure(PathEvent.createPolyline(points, false));
        return 0.0F;
    }

    /**
     * Same three points as symbol 1, but the polyline is built with the flag true and then filled
     * with the pen colour.
     */
    private static float drawSymbol2(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        PathPoint[] points;
        if (isBegin) {
            points = new PathPoint[]{new PathPoint(origin.getX() + 0.05F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() + 0.05F * size, origin.getY() + 0.05F * size)};
        } else {
            points = new PathPoint[]{new PathPoint(origin.getX() - 0.05F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() - 0.05F * size, origin.getY() + 0.05F * size)};
        }

        canvas.addFigure(PathEvent.createPolyline(points, true));
        // The colour is read from the pen at the moment of the fill, so the head matches whatever
        // pen the caller set before renderSymbol.
        canvas.fill(canvas.getPen().getColor());
        return 0.0F;
    }

    /**
     * Longer open chevron: the arms reach 0.1·size along x, twice symbol 1's 0.05·size, with the
     * same 0.05·size half-height, giving a narrower point. With size 1 on the begin side at origin
     * (0, 0), the points are (0.1, -0.05), (0, 0), (0.1, 0.05).
     */
    private static float drawSymbol3(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        PathPoint[] points;
        if (isBegin) {
            points = new PathPoint[]{new PathPoint(origin.getX() + 0.1F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() + 0.1F * size, origin.getY() + 0.05F * size)};
        } else {
            points = new PathPoint[]{new PathPoint(origin.getX() - 0.1F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() - 0.1F * size, origin.getY() + 0.05F * size)};
        }

        canvas.addFigure(PathEvent.createPolyline(points, false));
        return 0.0F;
    }

    /**
     * Picks between two filled heads by the current pen width, and reports a different offset for
     * each.
     */
    private static float drawSymbol4(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        PathPoint[] points;
        // Thin pens get a plain filled triangle, thicker ones a notched head.
        if (canvas.getPen().getWidth() < 0.02F) {
            if (isBegin) {
                points = new PathPoint[]{new PathPoint(origin.getX() + 0.1F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() + 0.1F * size, origin.getY() + 0.05F * size)};
            } else {
                points = new PathPoint[]{new PathPoint(origin.getX() - 0.1F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() - 0.1F * size, origin.getY() + 0.05F * size)};
            }

            // The thin-pen triangle has the same 0.1·size by 0.05·size points as symbol 3, but
            // uses the flag true and is filled.
            canvas.addFigure(PathEvent.createPolyline(points, true));
            canvas.fill(canvas.getPen().getColor());
            // The tip of this head is origin itself, and the reported offset is 0.
            return 0.0F;
        } else {
            // Reached for pen widths of 0.02 and above, for example 0.02 itself or 0.5. A width of
            // 0.019 takes the plain branch above.
            PathPoint[] notchedPoints;
            if (isBegin) {
                // The notched head's tip sits 0.04·size from origin and its back corners
                // 0.135·size away, 0.05·size above and below. With size 1 on the begin side at
                // origin (0, 0), the points are (0.135, -0.05), (0.04, 0), (0.135, 0.05).
                notchedPoints = new PathPoint[]{new PathPoint(origin.getX() + 0.135F * size, origin.getY() - 0.05F * size), new PathPoint(origin.getX() + 0.04F * size, origin.getY()), new PathPoint(origin.getX() + 0.135F * size, origin.getY() + 0.05F * size)};
            } else {
                notchedPoints = new PathPoint[]{new PathPoint(origin.getX() - 0.135F * size, origin.getY() - 0.05F * size), new PathPoint(origin.getX() - 0.04F * size, origin.getY()), new PathPoint(origin.getX() - 0.135F * size, origin.getY() + 0.05F * size)};
            }

            canvas.addFigure(PathEvent.createPolyline(notchedPoints, true));
            canvas.fill(canvas.getPen().getColor());
            // Reports the constant 0.04, which does not change with size.
            return 0.04F;
        }
    }

    /**
     * Draws the symbol-3 chevron as an open polyline plus a four-point Bezier across its open
     * back, then fills once with the pen colour.
     */
    private static float drawSymbol5(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        PathPoint[] points;
        PathPoint[] curve;
        if (isBegin) {
            points = new PathPoint[]{new PathPoint(origin.getX() + 0.1F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() + 0.1F * size, origin.getY() + 0.05F * size)};
            // The Bezier runs from the upper back corner to the lower one. Its two inner control
            // points sit 0.02·size nearer the tip than the back corners' x, and 0.02·size above
            // and below origin, so the back curves in toward the tip. Each coordinate of the curve
            // is the computed value divided by 72.0.
            curve = new PathPoint[]{new PathPoint(points[0].getX() / 72.0F, points[0].getY() / 72.0F), new PathPoint((points[0].getX() - 0.02F * size) / 72.0F, (origin.getY() - 0.02F * size) / 72.0F), new PathPoint((points[0].getX() - 0.02F * size) / 72.0F, (origin.getY() + 0.02F * size) / 72.0F), new PathPoint(points[points.length - 1].getX() / 72.0F, points[points.length - 1].getY() / 72.0F)};
        } else {
            points = new PathPoint[]{new PathPoint(origin.getX() - 0.1F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() - 0.1F * size, origin.getY() + 0.05F * size)};
            // On the end side the back corners sit at -0.1·size, so moving the control points
            // toward the tip means adding 0.02·size instead of subtracting it.
            curve = new PathPoint[]{new PathPoint(points[0].getX() / 72.0F, points[0].getY() / 72.0F), new PathPoint((points[0].getX() + 0.02F * size) / 72.0F, (origin.getY() - 0.02F * size) / 72.0F), new PathPoint((points[0].getX() + 0.02F * size) / 72.0F, (origin.getY() + 0.02F * size) / 72.0F), new PathPoint(points[points.length - 1].getX() / 72.0F, points[points.length - 1].getY() / 72.0F)};
        }

        // Both figures are added before the single fill call.
        canvas.addFigure(PathEvent.createPolyline(points, false));
        canvas.addFigure(PathEvent.createBezier(curve));
        canvas.fill(canvas.getPen().getColor());
        return 0.0F;
    }

    /**
     * Same as symbol 5, except that the control points move 0.02·size away from the tip. The back
     * of the head therefore bulges outward instead of curving in, reaching 0.12·size at its
     * control points.
     */
    private static float drawSymbol6(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        PathPoint[] points;
        PathPoint[] curve;
        if (isBegin) {
            points = new PathPoint[]{new PathPoint(origin.getX() + 0.1F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() + 0.1F * size, origin.getY() + 0.05F * size)};
            curve = new PathPoint[]{new PathPoint(points[0].getX() / 72.0F, points[0].getY() / 72.0F), new PathPoint((points[0].getX() + 0.02F * size) / 72.0F, (origin.getY() - 0.02F * size) / 72.0F), new PathPoint((points[0].getX() + 0.02F * size) / 72.0F, (origin.getY() + 0.02F * size) / 72.0F), new PathPoint(points[points.length - 1].getX() / 72.0F, points[points.length - 1].getY() / 72.0F)};
        } else {
            points = new PathPoint[]{new PathPoint(origin.getX() - 0.1F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() - 0.1F * size, origin.getY() + 0.05F * size)};
            curve = new PathPoint[]{new PathPoint(points[0].getX() / 72.0F, points[0].getY() / 72.0F), new PathPoint((points[0].getX() - 0.02F * size) / 72.0F, (origin.getY() - 0.02F * size) / 72.0F), new PathPoint((points[0].getX() - 0.02F * size) / 72.0F, (origin.getY() + 0.02F * size) / 72.0F), new PathPoint(points[points.length - 1].getX() / 72.0F, points[points.length - 1].getY() / 72.0F)};
        }

        canvas.addFigure(PathEvent.createPolyline(points, false));
        canvas.addFigure(PathEvent.createBezier(curve));
        canvas.fill(canvas.getPen().getColor());
        return 0.0F;
    }

    /**
     * Open arrow made of two four-point Bezier arms joined at origin. Every coordinate is divided
     * by 72.0, and no fill follows.
     */
    private static float drawSymbol7(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        PathPoint[] upperCurve;
        PathPoint[] lowerCurve;
        if (isBegin) {
            // The upper arm starts at the back corner, 0.1·size along x and 0.05·size off the
            // axis, and ends at origin. Its control points at 0.07·size and 0.05·size along x lie
            // only 0.007·size and 0.005·size off the axis, which pulls the arm in toward the axis
            // and gives the sides an inward curve.
            upperCurve = new PathPoint[]{new PathPoint((origin.getX() + 0.1F * size) / 72.0F, (origin.getY() - 0.05F * size) / 72.0F), new PathPoint((origin.getX() + 0.07F * size) / 72.0F, (origin.getY() - 0.007F * size) / 72.0F), new PathPoint((origin.getX() + 0.05F * size) / 72.0F, (origin.getY() - 0.005F * size) / 72.0F), new PathPoint(origin.getX() / 72.0F, origin.getY() / 72.0F)};
            // The lower arm mirrors the upper one across the axis but runs the other way, from
            // origin out to the lower back corner. The two arms therefore meet end to start at
            // origin.
            lowerCurve = new PathPoint[]{new PathPoint(origin.getX() / 72.0F, origin.getY() / 72.0F), new PathPoint((origin.getX() + 0.05F * size) / 72.0F, (origin.getY() + 0.005F * size) / 72.0F), new PathPoint((origin.getX() + 0.07F * size) / 72.0F, (origin.getY() + 0.007F * size) / 72.0F), new PathPoint((origin.getX() + 0.1F * size) / 72.0F, (origin.getY() + 0.05F * size) / 72.0F)};
        } else {
            upperCurve = new PathPoint[]{new PathPoint((origin.getX() - 0.1F * size) / 72.0F, (origin.getY() - 0.05F * size) / 72.0F), new PathPoint((origin.getX() - 0.07F * size) / 72.0F, (origin.getY() - 0.007F * size) / 72.0F), new PathPoint((origin.getX() - 0.05F * size) / 72.0F, (origin.getY() - 0.005F * size) / 72.0F), new PathPoint(origin.getX() / 72.0F, origin.getY() / 72.0F)};
            lowerCurve = new PathPoint[]{new PathPoint(origin.getX() / 72.0F, origin.getY() / 72.0F), new PathPoint((origin.getX() - 0.05F * size) / 72.0F, (origin.getY() + 0.005F * size) / 72.0F), new PathPoint((origin.getX() - 0.07F * size) / 72.0F, (origin.getY() + 0.007F * size) / 72.0F), new PathPoint((origin.getX() - 0.1F * size) / 72.0F, (origin.getY() + 0.05F * size) / 72.0F)};
        }

        // Only the two arms are drawn here. Symbol 8 adds the same arms followed by a fill.
        canvas.addFigure(PathEvent.createBezier(upperCurve));
        canvas.addFigure(PathEvent.createBezier(lowerCurve));
        return 0.0F;
    }

    /**
     * Same two curved arms as symbol 7, followed by one fill in the pen colour. The offset is 0.
     */
    private static float drawSymbol8(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        PathPoint[] upperCurve;
        PathPoint[] lowerCurve;
        if (isBegin) {
            upperCurve = new PathPoint[]{new PathPoint((origin.getX() + 0.1F * size) / 72.0F, (origin.getY() - 0.05F * size) / 72.0F), new PathPoint((origin.getX() + 0.07F * size) / 72.0F, (origin.getY() - 0.007F * size) / 72.0F), new PathPoint((origin.getX() + 0.05F * size) / 72.0F, (origin.getY() - 0.005F * size) / 72.0F), new PathPoint(origin.getX() / 72.0F, origin.getY() / 72.0F)};
            lowerCurve = new PathPoint[]{new PathPoint(origin.getX() / 72.0F, origin.getY() / 72.0F), new PathPoint((origin.getX() + 0.05F * size) / 72.0F, (origin.getY() + 0.005F * size) / 72.0F), new PathPoint((origin.getX() + 0.07F * size) / 72.0F, (origin.getY() + 0.007F * size) / 72.0F), new PathPoint((origin.getX() + 0.1F * size) / 72.0F, (origin.getY() + 0.05F * size) / 72.0F)};
            PathPoint[] tailCurve = {new PathPoint(upperCurve[0].getX() / 72.0F, upperCurve[0].getY() / 72.0F), new PathPoint((upperCurve[0].getX() - 0.02F * size) / 72.0F, (origin.getY() - 0.02F * size) / 72.0F), new PathPoint((upperCurve[0].getX() - 0.02F * size) / 72.0F, (origin.getY() + 0.02F * size) / 72.0F), new PathPoint(lowerCurve[lowerCurve.length - 1].getX() / 72.0F, lowerCurve[lowerCurve.length - 1].getY() / 72.0F)};
        } else {
            upperCurve = new PathPoint[]{new PathPoint((origin.getX() - 0.1F * size) / 72.0F, (origin.getY() - 0.05F * size) / 72.0F), new PathPoint((origin.getX() - 0.07F * size) / 72.0F, (origin.getY() - 0.007F * size) / 72.0F), new PathPoint((origin.getX() - 0.05F * size) / 72.0F, (origin.getY() - 0.005F * size) / 72.0F), new PathPoint(origin.getX() / 72.0F, origin.getY() / 72.0F)};
            lowerCurve = new PathPoint[]{new PathPoint(origin.getX() / 72.0F, origin.getY() / 72.0F), new PathPoint((origin.getX() - 0.05F * size) / 72.0F, (origin.getY() + 0.005F * size) / 72.0F), new PathPoint((origin.getX() - 0.07F * size) / 72.0F, (origin.getY() + 0.007F * size) / 72.0F), new PathPoint((origin.getX() - 0.1F * size) / 72.0F, (origin.getY() + 0.05F * size) / 72.0F)};
            PathPoint[] tailCurve = {new PathPoint(upperCurve[0].getX() / 72.0F, upperCurve[0].getY() / 72.0F), new PathPoint((upperCurve[0].getX() + 0.02F * size) / 72.0F, (origin.getY() - 0.02F * size) / 72.0F), new PathPoint((upperCurve[0].getX() + 0.02F * size) / 72.0F, (origin.getY() + 0.02F * size) / 72.0F), new PathPoint(lowerCurve[lowerCurve.length - 1].getX() / 72.0F, lowerCurve[lowerCurve.length - 1].getY() / 72.0F)};
        }

        canvas.addFigure(PathEvent.createBezier(upperCurve));
        canvas.addFigure(PathEvent.createBezier(lowerCurve));
        // The fill comes after both arms have been added.
        canvas.fill(canvas.getPen().getColor());
        return 0.0F;
    }

    /**
     * A single diagonal stroke through origin, from (-0.05·size, -0.05·size) to (+0.05·size,
     * +0.05·size) relative to it. isBegin is not read, so both ends get the same slash in the same
     * direction.
     */
    private static float drawSymbol9(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() - 0.05F * size, origin.getY() - 0.05F * size), new PathPoint(origin.getX() + 0.05F * size, origin.getY() + 0.05F * size)));
        return 0.0F;
    }

    /**
     * Filled dot centred on origin. A full 0 to 360 degree arc is drawn inside a square of side
     * 0.06·size whose corner sits at origin minus 0.03·size on both axes, so the radius is
     * 0.03·size.
     */
    private static float drawSymbol10(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        PathEvent figure = new PathEvent();
        Rectangle bounds = new Rectangle(new PathPoint(origin.getX() - 0.03F * size, origin.getY() - 0.03F * size), new Size(0.06F * size, 0.06F * size));
        figure.addSegment(new ArcSegment(bounds, 0.0, 360.0));
        canvas.addFigure(figure);
        // The dot is filled with the pen colour, and the offset stays 0.
        canvas.fill(canvas.getPen().getColor());
        return 0.0F;
    }

    /**
     * Filled square of side 0.06·size centred on origin, the square counterpart of symbol 10. With
     * size 2 at origin (5, 5), the box starts at (4.94, 4.94) and is 0.12 wide.
     */
    private static float drawSymbol11(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        canvas.addFigure(PathEvent.createRectangle(new Rectangle(new PathPoint(origin.getX() - 0.03F * size, origin.getY() - 0.03F * size), new Size(0.06F * size, 0.06F * size))));
        canvas.fill(canvas.getPen().getColor());
        return 0.0F;
    }

    /**
     * Open chevron with arms 0.15·size long and a 0.05·size half-height, the longest of the open
     * chevrons in symbols 1, 3 and 12. No fill follows, and the offset is 0.
     */
    private static float drawSymbol12(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        PathPoint[] points;
        if (isBegin) {
            points = new PathPoint[]{new PathPoint(origin.getX() + 0.15F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() + 0.15F * size, origin.getY() + 0.05F * size)};
        } else {
            points = new PathPoint[]{new PathPoint(origin.getX() - 0.15F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() - 0.15F * size, origin.getY() + 0.05F * size)};
        }

        canvas.addFigure(PathEvent.createPolyline(points, false));
        return 0.0F;
    }

    /**
     * Filled triangle whose back corners sit 0.14·size from origin. It returns that same
     * 0.14·size, for example 0.28 for size 2.
     */
    private static float drawSymbol13(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        PathPoint[] points;
        if (isBegin) {
            points = new PathPoint[]{new PathPoint(origin.getX() + 0.14F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() + 0.14F * size, origin.getY() + 0.05F * size)};
        } else {
            // On the end side the tip is set 0.03·size back from origin, at (origin.x - 0.03·size,
            // origin.y). On the begin side the tip is origin itself.
            points = new PathPoint[]{new PathPoint(origin.getX() - 0.14F * size, origin.getY() - 0.05F * size), new PathPoint(origin.getX() - 0.03F * size, origin.getY()), new PathPoint(origin.getX() - 0.14F * size, origin.getY() + 0.05F * size)};
        }

        canvas.addFigure(PathEvent.createPolyline(points, true));
        canvas.fill(canvas.getPen().getColor());
        return 0.14F * size;
    }

    /**
     * Triangle built with the flag true and no fill call after it. The back corners sit at
     * 0.15·size, and the returned offset is that same 0.15·size, for example 0.3 for size 2.
     */
    private static float drawSymbol14(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        PathPoint[] points;
        if (isBegin) {
            points = new PathPoint[]{new PathPoint(origin.getX() + 0.15F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() + 0.15F * size, origin.getY() + 0.05F * size)};
        } else {
            points = new PathPoint[]{new PathPoint(origin.getX() - 0.15F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() - 0.15F * size, origin.getY() + 0.05F * size)};
        }

        canvas.addFigure(PathEvent.createPolyline(points, true));
        return 0.15F * size;
    }

    /**
     * Short triangle with no fill: the back corners sit 0.05·size along x and 0.05·size to each
     * side, and the offset is 0.05·size.
     */
    private static float drawSymbol15(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        PathPoint[] points;
        if (isBegin) {
            points = new PathPoint[]{new PathPoint(origin.getX() + 0.05F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() + 0.05F * size, origin.getY() + 0.05F * size)};
        } else {
            points = new PathPoint[]{new PathPoint(origin.getX() - 0.05F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() - 0.05F * size, origin.getY() + 0.05F * size)};
        }

        canvas.addFigure(PathEvent.createPolyline(points, true));
        return 0.05F * size;
    }

    /**
     * Triangle 0.1·size deep with no fill, the same points as symbol 4's thin-pen head. It returns
     * its depth, 0.1·size.
     */
    private static float drawSymbol16(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        PathPoint[] points;
        if (isBegin) {
            points = new PathPoint[]{new PathPoint(origin.getX() + 0.1F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() + 0.1F * size, origin.getY() + 0.05F * size)};
        } else {
            points = new PathPoint[]{new PathPoint(origin.getX() - 0.1F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() - 0.1F * size, origin.getY() + 0.05F * size)};
        }

        canvas.addFigure(PathEvent.createPolyline(points, true));
        return 0.1F * size;
    }

    /**
     * Symbol 5's figures, an open polyline plus an inward-curving Bezier across the back, without
     * the fill. It reports 0.09·size, slightly less than the 0.1·size depth of the back corners.
     */
    private static float drawSymbol17(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        PathPoint[] points;
        PathPoint[] curve;
        if (isBegin) {
            points = new PathPoint[]{new PathPoint(origin.getX() + 0.1F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() + 0.1F * size, origin.getY() + 0.05F * size)};
            curve = new PathPoint[]{new PathPoint(points[0].getX() / 72.0F, points[0].getY() / 72.0F), new PathPoint((points[0].getX() - 0.02F * size) / 72.0F, (origin.getY() - 0.02F * size) / 72.0F), new PathPoint((points[0].getX() - 0.02F * size) / 72.0F, (origin.getY() + 0.02F * size) / 72.0F), new PathPoint(points[points.length - 1].getX() / 72.0F, points[points.length - 1].getY() / 72.0F)};
        } else {
            points = new PathPoint[]{new PathPoint(origin.getX() - 0.1F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() - 0.1F * size, origin.getY() + 0.05F * size)};
            curve = new PathPoint[]{new PathPoint(points[0].getX() / 72.0F, points[0].getY() / 72.0F), new PathPoint((points[0].getX() + 0.02F * size) / 72.0F, (origin.getY() - 0.02F * size) / 72.0F), new PathPoint((points[0].getX() + 0.02F * size) / 72.0F, (origin.getY() + 0.02F * size) / 72.0F), new PathPoint(points[points.length - 1].getX() / 72.0F, points[points.length - 1].getY() / 72.0F)};
        }

        canvas.addFigure(PathEvent.createPolyline(points, false));
        canvas.addFigure(PathEvent.createBezier(curve));
        return 0.09F * size;
    }

    /**
     * Symbol 6's figures, with the outward-bulging back, without the fill. It reports 0.12·size,
     * matching the x of the bulge's control points rather than the 0.1·size back corners.
     */
    private static float drawSymbol18(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        PathPoint[] points;
        PathPoint[] curve;
        if (isBegin) {
            points = new PathPoint[]{new PathPoint(origin.getX() + 0.1F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() + 0.1F * size, origin.getY() + 0.05F * size)};
            curve = new PathPoint[]{new PathPoint(points[0].getX() / 72.0F, points[0].getY() / 72.0F), new PathPoint((points[0].getX() + 0.02F * size) / 72.0F, (origin.getY() - 0.02F * size) / 72.0F), new PathPoint((points[0].getX() + 0.02F * size) / 72.0F, (origin.getY() + 0.02F * size) / 72.0F), new PathPoint(points[points.length - 1].getX() / 72.0F, points[points.length - 1].getY() / 72.0F)};
        } else {
            points = new PathPoint[]{new PathPoint(origin.getX() - 0.1F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() - 0.1F * size, origin.getY() + 0.05F * size)};
            curve = new PathPoint[]{new PathPoint(points[0].getX() / 72.0F, points[0].getY() / 72.0F), new PathPoint((points[0].getX() - 0.02F * size) / 72.0F, (origin.getY() - 0.02F * size) / 72.0F), new PathPoint((points[0].getX() - 0.02F * size) / 72.0F, (origin.getY() + 0.02F * size) / 72.0F), new PathPoint(points[points.length - 1].getX() / 72.0F, points[points.length - 1].getY() / 72.0F)};
        }

        canvas.addFigure(PathEvent.createPolyline(points, false));
        canvas.addFigure(PathEvent.createBezier(curve));
        return 0.12F * size;
    }

    /**
     * Two curved arms shaped like symbol 7's, with control points 0.01·size and 0.008·size off the
     * axis instead of 0.007·size and 0.005·size, so the sides curve a little deeper. A third
     * Bezier is drawn across the back. There is no fill, and the offset is 0.09·size.
     */
    private static float drawSymbol19(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        PathPoint[] upperCurve;
        PathPoint[] lowerCurve;
        PathPoint[] tailCurve;
        if (isBegin) {
            upperCurve = new PathPoint[]{new PathPoint((origin.getX() + 0.1F * size) / 72.0F, (origin.getY() - 0.05F * size) / 72.0F), new PathPoint((origin.getX() + 0.07F * size) / 72.0F, (origin.getY() - 0.01F * size) / 72.0F), new PathPoint((origin.getX() + 0.05F * size) / 72.0F, (origin.getY() - 0.008F * size) / 72.0F), new PathPoint(origin.getX() / 72.0F, origin.getY() / 72.0F)};
            lowerCurve = new PathPoint[]{new PathPoint(origin.getX() / 72.0F, origin.getY() / 72.0F), new PathPoint((origin.getX() + 0.05F * size) / 72.0F, (origin.getY() + 0.008F * size) / 72.0F), new PathPoint((origin.getX() + 0.07F * size) / 72.0F, (origin.getY() + 0.01F * size) / 72.0F), new PathPoint((origin.getX() + 0.1F * size) / 72.0F, (origin.getY() + 0.05F * size) / 72.0F)};
            // The back curve runs from the upper arm's first point to the lower arm's last point.
            // Its control points sit 0.02·size inward from the upper arm's start x.
            tailCurve = new PathPoint[]{new PathPoint(upperCurve[0].getX() / 72.0F, upperCurve[0].getY() / 72.0F), new PathPoint((upperCurve[0].getX() - 0.02F * size) / 72.0F, (origin.getY() - 0.02F * size) / 72.0F), new PathPoint((upperCurve[0].getX() - 0.02F * size) / 72.0F, (origin.getY() + 0.02F * size) / 72.0F), new PathPoint(lowerCurve[lowerCurve.length - 1].getX() / 72.0F, lowerCurve[lowerCurve.length - 1].getY() / 72.0F)};
        } else {
            upperCurve = new PathPoint[]{new PathPoint((origin.getX() - 0.1F * size) / 72.0F, (origin.getY() - 0.05F * size) / 72.0F), new PathPoint((origin.getX() - 0.07F * size) / 72.0F, (origin.getY() - 0.01F * size) / 72.0F), new PathPoint((origin.getX() - 0.05F * size) / 72.0F, (origin.getY() - 0.008F * size) / 72.0F), new PathPoint(origin.getX() / 72.0F, origin.getY() / 72.0F)};
            lowerCurve = new PathPoint[]{new PathPoint(origin.getX() / 72.0F, origin.getY() / 72.0F), new PathPoint((origin.getX() - 0.05F * size) / 72.0F, (origin.getY() + 0.008F * size) / 72.0F), new PathPoint((origin.getX() - 0.07F * size) / 72.0F, (origin.getY() + 0.01F * size) / 72.0F), new PathPoint((origin.getX() - 0.1F * size) / 72.0F, (origin.getY() + 0.05F * size) / 72.0F)};
            tailCurve = new PathPoint[]{new PathPoint(upperCurve[0].getX() / 72.0F, upperCurve[0].getY() / 72.0F), new PathPoint((upperCurve[0].getX() + 0.02F * size) / 72.0F, (origin.getY() - 0.02F * size) / 72.0F), new PathPoint((upperCurve[0].getX() + 0.02F * size) / 72.0F, (origin.getY() + 0.02F * size) / 72.0F), new PathPoint(lowerCurve[lowerCurve.length - 1].getX() / 72.0F, lowerCurve[lowerCurve.length - 1].getY() / 72.0F)};
        }

        // All three curves are added in order: upper arm, lower arm, then the back.
        canvas.addFigure(PathEvent.createBezier(upperCurve));
        canvas.addFigure(PathEvent.createBezier(lowerCurve));
        canvas.addFigure(PathEvent.createBezier(tailCurve));
        return 0.09F * size;
    }

    /**
     * Outlined circle centred on origin, drawn in a square of side 0.07·size, so the radius is
     * 0.035·size. It returns 0.04·size, just past the radius: 0.08 for size 2, where the radius is
     * 0.07.
     */
    private static float drawSymbol20(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        PathEvent figure = new PathEvent();
        Rectangle bounds = new Rectangle(new PathPoint(origin.getX() - 0.035F * size, origin.getY() - 0.035F * size), new Size(0.07F * size, 0.07F * size));
        figure.addSegment(new ArcSegment(bounds, 0.0, 360.0));
        canvas.addFigure(figure);
        return 0.04F * size;
    }

    /**
     * Outlined square of side 0.07·size centred on origin, the square matching symbol 20. It
     * returns the same 0.04·size offset.
     */
    private static float drawSymbol21(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        canvas.addFigure(PathEvent.createRectangle(new Rectangle(new PathPoint(origin.getX() - 0.035F * size, origin.getY() - 0.035F * size), new Size(0.07F * size, 0.07F * size))));
        return 0.04F * size;
    }

    /**
     * Diamond of five points: the upper corner at 0.1·size, the tip at origin, the lower corner,
     * the far point at 0.2·size on the axis, then the upper corner again, repeating the first
     * point. It returns the full length, 0.2·size.
     */
    private static float drawSymbol22(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        PathPoint[] points;
        if (isBegin) {
            points = new PathPoint[]{new PathPoint(origin.getX() + 0.1F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() + 0.1F * size, origin.getY() + 0.05F * size), new PathPoint(origin.getX() + 0.2F * size, origin.getY()), new PathPoint(origin.getX() + 0.1F * size, origin.getY() - 0.05F * size)};
        } else {
            points = new PathPoint[]{new PathPoint(origin.getX() - 0.1F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() - 0.1F * size, origin.getY() + 0.05F * size), new PathPoint(origin.getX() - 0.2F * size, origin.getY()), new PathPoint(origin.getX() - 0.1F * size, origin.getY() - 0.05F * size)};
        }

        // Built with the flag true, and no fill follows, so the diamond is not filled.
        canvas.addFigure(PathEvent.createPolyline(points, true));
        return 0.2F * size;
    }

    /**
     * One slash that does not touch origin. On the begin side it runs from (0.05·size, +0.05·size)
     * to (0.15·size, -0.05·size) relative to origin. The end-side segment is that same segment
     * shifted by -0.2·size in x, so both slant the same way.
     */
    private static float drawSymbol23(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        if (isBegin) {
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() + 0.05F * size, origin.getY() + 0.05F * size), new PathPoint(origin.getX() + 0.15F * size, origin.getY() - 0.05F * size)));
        } else {
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() - 0.15F * size, origin.getY() + 0.05F * size), new PathPoint(origin.getX() - 0.05F * size, origin.getY() - 0.05F * size)));
        }

        return 0.0F;
    }

    /**
     * One cross tick 0.08·size tall, from +0.04·size to -0.04·size off the axis, placed 0.07·size
     * from origin along x on the side chosen by isBegin. The offset is 0.
     */
    private static float drawSymbol24(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        if (isBegin) {
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() + 0.07F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() + 0.07F * size, origin.getY() - 0.04F * size)));
        } else {
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() - 0.07F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() - 0.07F * size, origin.getY() - 0.04F * size)));
        }

        return 0.0F;
    }

    /**
     * Two ticks like symbol 24's, at 0.07·size and 0.105·size, 0.035·size apart.
     */
    private static float drawSymbol25(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        if (isBegin) {
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() + 0.07F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() + 0.07F * size, origin.getY() - 0.04F * size)));
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() + 0.105F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() + 0.105F * size, origin.getY() - 0.04F * size)));
        } else {
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() - 0.07F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() - 0.07F * size, origin.getY() - 0.04F * size)));
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() - 0.105F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() - 0.105F * size, origin.getY() - 0.04F * size)));
        }

        return 0.0F;
    }

    /**
     * Three ticks at 0.07·size, 0.105·size and 0.14·size, with the same 0.035·size spacing as
     * symbol 25.
     */
    private static float drawSymbol26(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        if (isBegin) {
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() + 0.07F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() + 0.07F * size, origin.getY() - 0.04F * size)));
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() + 0.105F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() + 0.105F * size, origin.getY() - 0.04F * size)));
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() + 0.14F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() + 0.14F * size, origin.getY() - 0.04F * size)));
        } else {
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() - 0.07F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() - 0.07F * size, origin.getY() - 0.04F * size)));
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() - 0.105F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() - 0.105F * size, origin.getY() - 0.04F * size)));
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() - 0.14F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() - 0.14F * size, origin.getY() - 0.04F * size)));
        }

        return 0.0F;
    }

    /**
     * Chevron opening toward origin. Its arms start at origin's x, 0.05·size above and below, and
     * meet at an apex 0.1 along x on the side chosen by isBegin. The polyline is built with the
     * flag false, and the offset is 0.
     */
    private static float drawSymbol27(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        PathPoint[] points;
        if (isBegin) {
            points = new PathPoint[]{new PathPoint(origin.getX(), origin.getY() - 0.05F * size), new PathPoint(origin.getX() + 0.1F, origin.getY()), new PathPoint(origin.getX(), origin.getY() + 0.05F * size)};
        } else {
            points = new PathPoint[]{new PathPoint(origin.getX(), origin.getY() - 0.05F * size), new PathPoint(origin.getX() - 0.1F, origin.getY()), new PathPoint(origin.getX(), origin.getY() + 0.05F * size)};
        }

        canvas.addFigure(PathEvent.createPolyline(points, false));
        return 0.0F;
    }

    /**
     * Chevron shaped like symbol 27 with its apex 0.065 along x, plus a tick 0.105·size out. The
     * tick is added before the chevron.
     */
    private static float drawSymbol28(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        PathPoint[] points;
        if (isBegin) {
            points = new PathPoint[]{new PathPoint(origin.getX(), origin.getY() - 0.05F * size), new PathPoint(origin.getX() + 0.065F, origin.getY()), new PathPoint(origin.getX(), origin.getY() + 0.05F * size)};
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() + 0.105F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() + 0.105F * size, origin.getY() - 0.04F * size)));
        } else {
            points = new PathPoint[]{new PathPoint(origin.getX(), origin.getY() - 0.05F * size), new PathPoint(origin.getX() - 0.065F, origin.getY()), new PathPoint(origin.getX(), origin.getY() + 0.05F * size)};
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() - 0.105F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() - 0.105F * size, origin.getY() - 0.04F * size)));
        }

        canvas.addFigure(PathEvent.createPolyline(points, false));
        return 0.0F;
    }

    /**
     * Chevron with its apex 0.065 along x, a stem from origin to that apex, and an outlined circle
     * of radius 0.035·size beyond it. It returns 0.15·size.
     */
    private static float drawSymbol29(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        PathEvent figure = new PathEvent();
        Rectangle bounds;
        PathPoint[] points;
        if (isBegin) {
            points = new PathPoint[]{new PathPoint(origin.getX(), origin.getY() - 0.05F * size), new PathPoint(origin.getX() + 0.065F, origin.getY()), new PathPoint(origin.getX(), origin.getY() + 0.05F * size)};
            // On the begin side the circle's box starts 0.075·size past origin, so the circle
            // spans 0.075·size to 0.145·size along x.
            bounds = new Rectangle(new PathPoint(origin.getX() + 0.075F * size, origin.getY() - 0.035F * size), new Size(0.07F * size, 0.07F * size));
        } else {
            points = new PathPoint[]{new PathPoint(origin.getX(), origin.getY() - 0.05F * size), new PathPoint(origin.getX() - 0.065F, origin.getY()), new PathPoint(origin.getX(), origin.getY() + 0.05F * size)};
            // On the end side the box starts at -0.15·size, so the circle spans -0.15·size to
            // -0.08·size along x.
            bounds = new Rectangle(new PathPoint(origin.getX() - 0.15F * size, origin.getY() - 0.035F * size), new Size(0.07F * size, 0.07F * size));
        }

        canvas.addFigure(PathEvent.createPolyline(points, false));
        // points[1] is the chevron's apex, so this line is the stem from origin to that apex.
        canvas.addFigure(PathEvent.createLine(origin, points[1]));
        figure.addSegment(new ArcSegment(bounds, 0.0, 360.0));
        canvas.addFigure(figure);
        return 0.15F * size;
    }

    /**
     * Stem along the axis, a cross tick 0.04·size from origin, and an outlined circle of radius
     * 0.035·size after the stem. It returns 0.145·size.
     */
    private static float drawSymbol30(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        PathEvent figure = new PathEvent();
        Rectangle bounds;
        if (isBegin) {
            canvas.addFigure(PathEvent.createLine(origin, new PathPoint(origin.getX() + 0.07F * size, origin.getY())));
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() + 0.04F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() + 0.04F * size, origin.getY() - 0.04F * size)));
            // Begin side: the stem is 0.07·size long and the circle spans 0.07·size to 0.14·size,
            // touching the stem's end.
            bounds = new Rectangle(new PathPoint(origin.getX() + 0.07F * size, origin.getY() - 0.035F * size), new Size(0.07F * size, 0.07F * size));
        } else {
            canvas.addFigure(PathEvent.createLine(origin, new PathPoint(origin.getX() - 0.075F * size, origin.getY())));
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() - 0.04F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() - 0.04F * size, origin.getY() - 0.04F * size)));
            // End side: the stem is 0.075·size long and the circle spans -0.16·size to -0.09·size
            // along x.
            bounds = new Rectangle(new PathPoint(origin.getX() - 0.16F * size, origin.getY() - 0.035F * size), new Size(0.07F * size, 0.07F * size));
        }

        // The circle is added last, after the stem and tick.
        figure.addSegment(new ArcSegment(bounds, 0.0, 360.0));
        canvas.addFigure(figure);
        return 0.145F * size;
    }

    /**
     * Outlined circle of radius 0.035·size centred on origin, plus one tick at 0.07·size. It
     * returns 0.05·size.
     */
    private static float drawSymbol31(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        PathEvent figure = new PathEvent();
        Rectangle bounds = new Rectangle(new PathPoint(origin.getX() - 0.035F * size, origin.getY() - 0.035F * size), new Size(0.07F * size, 0.07F * size));
        figure.addSegment(new ArcSegment(bounds, 0.0, 360.0));
        canvas.addFigure(figure);
        if (isBegin) {
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() + 0.07F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() + 0.07F * size, origin.getY() - 0.04F * size)));
        } else {
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() - 0.07F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() - 0.07F * size, origin.getY() - 0.04F * size)));
        }

        return 0.05F * size;
    }

    /**
     * The same centred circle with two ticks, at 0.07·size and 0.105·size. It returns 0.05·size.
     */
    private static float drawSymbol32(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        PathEvent figure = new PathEvent();
        Rectangle bounds = new Rectangle(new PathPoint(origin.getX() - 0.035F * size, origin.getY() - 0.035F * size), new Size(0.07F * size, 0.07F * size));
        figure.addSegment(new ArcSegment(bounds, 0.0, 360.0));
        canvas.addFigure(figure);
        if (isBegin) {
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() + 0.07F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() + 0.07F * size, origin.getY() - 0.04F * size)));
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() + 0.105F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() + 0.105F * size, origin.getY() - 0.04F * size)));
        } else {
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() - 0.07F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() - 0.07F * size, origin.getY() - 0.04F * size)));
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() - 0.105F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() - 0.105F * size, origin.getY() - 0.04F * size)));
        }

        return 0.05F * size;
    }

    /**
     * The same circle with three ticks, at 0.07·size, 0.105·size and 0.14·size. The offset stays
     * 0.05·size for symbols 31 to 33, whatever the tick count.
     */
    private static float drawSymbol33(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        PathEvent figure = new PathEvent();
        Rectangle bounds = new Rectangle(new PathPoint(origin.getX() - 0.035F * size, origin.getY() - 0.035F * size), new Size(0.07F * size, 0.07F * size));
        figure.addSegment(new ArcSegment(bounds, 0.0, 360.0));
        canvas.addFigure(figure);
        if (isBegin) {
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() + 0.07F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() + 0.07F * size, origin.getY() - 0.04F * size)));
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() + 0.105F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() + 0.105F * size, origin.getY() - 0.04F * size)));
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() + 0.14F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() + 0.14F * size, origin.getY() - 0.04F * size)));
        } else {
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() - 0.07F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() - 0.07F * size, origin.getY() - 0.04F * size)));
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() - 0.105F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() - 0.105F * size, origin.getY() - 0.04F * size)));
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() - 0.14F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() - 0.14F * size, origin.getY() - 0.04F * size)));
        }

        return 0.05F * size;
    }

    /**
     * Circle at origin followed by a diamond that runs from 0.05·size to 0.25·size along x, with
     * side corners at 0.15·size and 0.05·size to each side. It returns 0.25·size, the diamond's
     * far point.
     */
    private static float drawSymbol34(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        PathEvent figure = new PathEvent();
        Rectangle bounds = new Rectangle(new PathPoint(origin.getX() - 0.035F * size, origin.getY() - 0.035F * size), new Size(0.07F * size, 0.07F * size));
        figure.addSegment(new ArcSegment(bounds, 0.0, 360.0));
        canvas.addFigure(figure);
        PathPoint[] points;
        if (isBegin) {
            points = new PathPoint[]{new PathPoint(origin.getX() + 0.15F * size, origin.getY() - 0.05F * size), new PathPoint(origin.getX() + 0.05F * size, origin.getY()), new PathPoint(origin.getX() + 0.15F * size, origin.getY() + 0.05F * size), new PathPoint(origin.getX() + 0.25F * size, origin.getY()), new PathPoint(origin.getX() + 0.15F * size, origin.getY() - 0.05F * size)};
        } else {
            points = new PathPoint[]{new PathPoint(origin.getX() - 0.15F * size, origin.getY() - 0.05F * size), new PathPoint(origin.getX() - 0.05F * size, origin.getY()), new PathPoint(origin.getX() - 0.15F * size, origin.getY() + 0.05F * size), new PathPoint(origin.getX() - 0.25F * size, origin.getY()), new PathPoint(origin.getX() - 0.15F * size, origin.getY() - 0.05F * size)};
        }

        // The diamond repeats its first point, is built with the flag true, and is not filled.
        canvas.addFigure(PathEvent.createPolyline(points, true));
        return 0.25F * size;
    }

    /**
     * Smaller circle of radius 0.03·size, as in symbol 10, with one tick at 0.07·size. One fill in
     * the pen colour follows after both figures are added, and the offset is 0.
     */
    private static float drawSymbol35(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        PathEvent figure = new PathEvent();
        Rectangle bounds = new Rectangle(new PathPoint(origin.getX() - 0.03F * size, origin.getY() - 0.03F * size), new Size(0.06F * size, 0.06F * size));
        figure.addSegment(new ArcSegment(bounds, 0.0, 360.0));
        canvas.addFigure(figure);
        if (isBegin) {
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() + 0.07F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() + 0.07F * size, origin.getY() - 0.04F * size)));
        } else {
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() - 0.07F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() - 0.07F * size, origin.getY() - 0.04F * size)));
        }

        canvas.fill(canvas.getPen().getColor());
        return 0.0F;
    }

    /**
     * Symbol 35 with a second tick at 0.105·size, then the same single fill. The offset is 0.
     */
    private static float drawSymbol36(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        PathEvent figure = new PathEvent();
        Rectangle bounds = new Rectangle(new PathPoint(origin.getX() - 0.03F * size, origin.getY() - 0.03F * size), new Size(0.06F * size, 0.06F * size));
        figure.addSegment(new ArcSegment(bounds, 0.0, 360.0));
        canvas.addFigure(figure);
        if (isBegin) {
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() + 0.07F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() + 0.07F * size, origin.getY() - 0.04F * size)));
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() + 0.105F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() + 0.105F * size, origin.getY() - 0.04F * size)));
        } else {
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() - 0.07F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() - 0.07F * size, origin.getY() - 0.04F * size)));
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() - 0.105F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() - 0.105F * size, origin.getY() - 0.04F * size)));
        }

        canvas.fill(canvas.getPen().getColor());
        return 0.0F;
    }

    /**
     * Symbol 35 with ticks at 0.07·size, 0.105·size and 0.14·size, then the same single fill. The
     * offset is 0.
     */
    private static float drawSymbol37(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        PathEvent figure = new PathEvent();
        Rectangle bounds = new Rectangle(new PathPoint(origin.getX() - 0.03F * size, origin.getY() - 0.03F * size), new Size(0.06F * size, 0.06F * size));
        figure.addSegment(new ArcSegment(bounds, 0.0, 360.0));
        canvas.addFigure(figure);
        if (isBegin) {
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() + 0.07F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() + 0.07F * size, origin.getY() - 0.04F * size)));
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() + 0.105F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() + 0.105F * size, origin.getY() - 0.04F * size)));
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() + 0.14F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() + 0.14F * size, origin.getY() - 0.04F * size)));
        } else {
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() - 0.07F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() - 0.07F * size, origin.getY() - 0.04F * size)));
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() - 0.105F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() - 0.105F * size, origin.getY() - 0.04F * size)));
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() - 0.14F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() - 0.14F * size, origin.getY() - 0.04F * size)));
        }

        canvas.fill(canvas.getPen().getColor());
        return 0.0F;
    }

    /**
     * Circle of radius 0.03·size plus a diamond drawn as four separate lines. The diamond's near
     * point is at 0.04·size, its side corners at 0.14·size and 0.05·size off the axis, and its far
     * point at 0.24·size. One fill follows, and the method returns 0.24·size.
     */
    private static float drawSymbol38(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        PathEvent figure = new PathEvent();
        Rectangle bounds = new Rectangle(new PathPoint(origin.getX() - 0.03F * size, origin.getY() - 0.03F * size), new Size(0.06F * size, 0.06F * size));
        figure.addSegment(new ArcSegment(bounds, 0.0, 360.0));
        canvas.addFigure(figure);
        if (isBegin) {
            // The four lines trace the upper corner, then the near point, the lower corner, the
            // far point, and back to the upper corner.
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() + 0.14F * size, origin.getY() - 0.05F * size), new PathPoint(origin.getX() + 0.04F * size, origin.getY())));
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() + 0.04F * size, origin.getY()), new PathPoint(origin.getX() + 0.14F * size, origin.getY() + 0.05F * size)));
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() + 0.14F * size, origin.getY() + 0.05F * size), new PathPoint(origin.getX() + 0.24F * size, origin.getY())));
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() + 0.24F * size, origin.getY()), new PathPoint(origin.getX() + 0.14F * size, origin.getY() - 0.05F * size)));
        } else {
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() - 0.14F * size, origin.getY() - 0.05F * size), new PathPoint(origin.getX() - 0.04F * size, origin.getY())));
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() - 0.04F * size, origin.getY()), new PathPoint(origin.getX() - 0.14F * size, origin.getY() + 0.05F * size)));
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() - 0.14F * size, origin.getY() + 0.05F * size), new PathPoint(origin.getX() - 0.24F * size, origin.getY())));
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() - 0.24F * size, origin.getY()), new PathPoint(origin.getX() - 0.14F * size, origin.getY() - 0.05F * size)));
        }

        canvas.fill(canvas.getPen().getColor());
        return 0.24F * size;
    }

    /**
     * Two filled triangles in a row. The first runs from its tip at origin to a back at 0.1·size.
     * The second has its tip at 0.12·size and its back at 0.22·size, leaving a 0.02·size gap. Both
     * are added before one fill, and the method returns 0.22·size.
     */
    private static float drawSymbol39(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        PathPoint[] points;
        PathPoint[] secondPoints;
        if (isBegin) {
            points = new PathPoint[]{new PathPoint(origin.getX() + 0.1F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() + 0.1F * size, origin.getY() + 0.05F * size)};
            secondPoints = new PathPoint[]{new PathPoint(origin.getX() + 0.22F * size, origin.getY() - 0.05F * size), new PathPoint(origin.getX() + 0.12F * size, origin.getY()), new PathPoint(origin.getX() + 0.22F * size, origin.getY() + 0.05F * size)};
        } else {
            points = new PathPoint[]{new PathPoint(origin.getX() - 0.1F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() - 0.1F * size, origin.getY() + 0.05F * size)};
            secondPoints = new PathPoint[]{new PathPoint(origin.getX() - 0.22F * size, origin.getY() - 0.05F * size), new PathPoint(origin.getX() - 0.12F * size, origin.getY()), new PathPoint(origin.getX() - 0.22F * size, origin.getY() + 0.05F * size)};
        }

        canvas.addFigure(PathEvent.createPolyline(points, true));
        canvas.addFigure(PathEvent.createPolyline(secondPoints, true));
        canvas.fill(canvas.getPen().getColor());
        return 0.22F * size;
    }

    /**
     * Symbol 39's two triangles with the same points and offset, but no fill.
     */
    private static float drawSymbol40(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        PathPoint[] points;
        PathPoint[] secondPoints;
        if (isBegin) {
            points = new PathPoint[]{new PathPoint(origin.getX() + 0.1F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() + 0.1F * size, origin.getY() + 0.05F * size)};
            secondPoints = new PathPoint[]{new PathPoint(origin.getX() + 0.22F * size, origin.getY() - 0.05F * size), new PathPoint(origin.getX() + 0.12F * size, origin.getY()), new PathPoint(origin.getX() + 0.22F * size, origin.getY() + 0.05F * size)};
        } else {
            points = new PathPoint[]{new PathPoint(origin.getX() - 0.1F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() - 0.1F * size, origin.getY() + 0.05F * size)};
            secondPoints = new PathPoint[]{new PathPoint(origin.getX() - 0.22F * size, origin.getY() - 0.05F * size), new PathPoint(origin.getX() - 0.12F * size, origin.getY()), new PathPoint(origin.getX() - 0.22F * size, origin.getY() + 0.05F * size)};
        }

        canvas.addFigure(PathEvent.createPolyline(points, true));
        canvas.addFigure(PathEvent.createPolyline(secondPoints, true));
        return 0.22F * size;
    }

    /**
     * Two open chevrons, each 0.1·size deep. The first tips at origin; the second tips at
     * 0.1·size, where the first one's arms end, and reaches 0.2·size. The offset is 0.
     */
    private static float drawSymbol43(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        PathPoint[] points;
        PathPoint[] secondPoints;
        if (isBegin) {
            points = new PathPoint[]{new PathPoint(origin.getX() + 0.1F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() + 0.1F * size, origin.getY() + 0.05F * size)};
            secondPoints = new PathPoint[]{new PathPoint(origin.getX() + 0.2F * size, origin.getY() - 0.05F * size), new PathPoint(origin.getX() + 0.1F * size, origin.getY()), new PathPoint(origin.getX() + 0.2F * size, origin.getY() + 0.05F * size)};
        } else {
            points = new PathPoint[]{new PathPoint(origin.getX() - 0.1F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() - 0.1F * size, origin.getY() + 0.05F * size)};
            secondPoints = new PathPoint[]{new PathPoint(origin.getX() - 0.2F * size, origin.getY() - 0.05F * size), new PathPoint(origin.getX() - 0.1F * size, origin.getY()), new PathPoint(origin.getX() - 0.2F * size, origin.getY() + 0.05F * size)};
        }

        canvas.addFigure(PathEvent.createPolyline(points, false));
        canvas.addFigure(PathEvent.createPolyline(secondPoints, false));
        return 0.0F;
    }

    /**
     * Open chevron 0.1·size deep plus a tick at 0.14·size, 0.04·size past the arms' ends. The tick
     * is added first, and the offset is 0.
     */
    private static float drawSymbol44(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        PathPoint[] points;
        if (isBegin) {
            points = new PathPoint[]{new PathPoint(origin.getX() + 0.1F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() + 0.1F * size, origin.getY() + 0.05F * size)};
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() + 0.14F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() + 0.14F * size, origin.getY() - 0.04F * size)));
        } else {
            points = new PathPoint[]{new PathPoint(origin.getX() - 0.1F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() - 0.1F * size, origin.getY() + 0.05F * size)};
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() - 0.14F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() - 0.14F * size, origin.getY() - 0.04F * size)));
        }

        canvas.addFigure(PathEvent.createPolyline(points, false));
        return 0.0F;
    }

    /**
     * Symbol 43's double chevron plus a tick at 0.24·size, 0.04·size past the second chevron's
     * arms. The tick is added before either chevron, and the offset is 0.
     */
    private static float drawSymbol45(Canvas canvas, PathPoint origin, float size, boolean isBegin) {
        PathPoint[] points;
        PathPoint[] secondPoints;
        if (isBegin) {
            points = new PathPoint[]{new PathPoint(origin.getX() + 0.1F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() + 0.1F * size, origin.getY() + 0.05F * size)};
            secondPoints = new PathPoint[]{new PathPoint(origin.getX() + 0.2F * size, origin.getY() - 0.05F * size), new PathPoint(origin.getX() + 0.1F * size, origin.getY()), new PathPoint(origin.getX() + 0.2F * size, origin.getY() + 0.05F * size)};
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() + 0.24F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() + 0.24F * size, origin.getY() - 0.04F * size)));
        } else {
            points = new PathPoint[]{new PathPoint(origin.getX() - 0.1F * size, origin.getY() - 0.05F * size), origin, new PathPoint(origin.getX() - 0.1F * size, origin.getY() + 0.05F * size)};
            secondPoints = new PathPoint[]{new PathPoint(origin.getX() - 0.2F * size, origin.getY() - 0.05F * size), new PathPoint(origin.getX() - 0.1F * size, origin.getY()), new PathPoint(origin.getX() - 0.2F * size, origin.getY() + 0.05F * size)};
            canvas.addFigure(PathEvent.createLine(new PathPoint(origin.getX() - 0.24F * size, origin.getY() + 0.04F * size), new PathPoint(origin.getX() - 0.24F * size, origin.getY() - 0.04F * size)));
        }

        canvas.addFigure(PathEvent.createPolyline(points, false));
        canvas.addFigure(PathEvent.createPolyline(secondPoints, false));
        return 0.0F;
    }

    // Maps an arrow size index to a size factor divided by the current scale.
    private static float angleFactor(int sizeIndex) {
        float factor = 1.1F;
        // Indexes 0 to 6 pick factors that grow with the index: 0.43, 0.58, 0.8, 1.2, 1.3, 2.3 and
        // 4.3. Any other index gets 0.8, the same as index 2.
        switch (sizeIndex) {
            case 0:
                factor = 0.43F;
                break;
            case 1:
                factor = 0.58F;
                break;
            case 2:
                factor = 0.8F;
                break;
            case 3:
                factor = 1.2F;
                break;
            case 4:
                factor = 1.3F;
                break;
            case 5:
                factor = 2.3F;
                break;
            case 6:
                factor = 4.3F;
                break;
            // Integer.MIN_VALUE has its own case, but it lands on the same 0.8 as the default.
            case -2147483648:
                factor = 0.8F;
                break;
            default:
                factor = 0.8F;
        }

        // Divides by the scale stored by the latest renderSymbol call. Index 6 with scale 2 gives
        // 4.3 / 2 = 2.15, and index 0 with scale 0.5 gives 0.86.
        return factor / scale;
    }
}
