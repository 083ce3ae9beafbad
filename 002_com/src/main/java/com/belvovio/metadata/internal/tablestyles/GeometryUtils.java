/*
 * Static geometry helpers for PointF and RectF: shifting points, pulling a rectangle back inside a
 * wall rectangle, polar offsets, running and combined bounding boxes, a segment–circle test, and
 * flattening a smoothed curve into 11 points. Clipping runs clipMovingPoint → clipPointToRect →
 * computeOverlap → offsetPoint. subdivideBezier builds control points with distance, addPoints,
 * subtractPoints and scalePoint, then samples them with evalCubicBezier. No state is shared
 * between calls, and results leave through return values or single-element float arrays used as
 * out-parameters.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.ported.core.drawing.ms.System.MathHelper;
import com.belvovio.metadata.internal.ported.core.drawing.ms.System.SystemArray;

class GeometryUtils {
    /**
     * When both deltas are zero the same instance comes back rather than a new point, so callers
     * must not assume the result is distinct from the argument.
     */
    public static PointF offsetPoint(PointF pointf, float xDelta, float yDelta) {
        if (xDelta == 0f && yDelta == 0f)
            return pointf;

        return new PointF(pointf.getX() + xDelta, pointf.getY() + yDelta);

    }

    /**
     * Writes into xDelta[0] and yDelta[0] the shift that would move rect2 inside rect1, and
     * returns true when either shift is nonzero. Both arrays need at least one element.
     */
    public static boolean computeOverlap(RectF rect1, RectF rect2, float[] xDelta, float[] yDelta) {
        yDelta[0] = 0;
        xDelta[0] = 0;

        //Right: scootch to left of right wall.
        if ((rect1.getLeft() - rect2.getLeft()) > 0)
            xDelta[0] = (rect1.getLeft() - rect2.getLeft());
        // This check runs after the left-edge one, so if rect2 sticks out on both sides the
        // right-edge (negative) delta wins; the same holds for bottom over top.
        if ((rect1.getRight() - rect2.getRight()) < 0)
            xDelta[0] = (rect1.getRight() - rect2.getRight());

        //Bottom: scootch to _top of ground.
        if ((rect1.getTop() - rect2.getTop()) > 0)
            yDelta[0] = (rect1.getTop() - rect2.getTop());
        if ((rect1.getBottom() - rect2.getBottom()) < 0)
            yDelta[0] = (rect1.getBottom() - rect2.getBottom());

        if ((xDelta[0] != 0) || (yDelta[0] != 0)) {
            return true;
        }

        return false;
    }

    public static PointF polarOffset(double degrees, double radius, PointF origin) {
        // Degrees become radians wrapped into one turn; e.g. 90 degrees with radius 10 about (0,0)
        // gives roughly (0,10).
        double rads = (degrees * (Math.PI / 180)) % (Math.PI * 2);
        double polarX = radius * MathHelper.cos(rads) + origin.getX();
        double polarY = radius * MathHelper.sin(rads) + origin.getY();
        return new PointF((float) polarX, (float) polarY);
    }

    /**
     * Widens the running bounds held in the four one-element arrays so they include the point;
     * callers seed them before the first call.
     */
    public static void clampToPoint(PointF pointf, float[] minX, float[] minY, float[] maxX, float[] maxY) {
        minX[0] = MathHelper.min(minX[0], pointf.getX());
        maxX[0] = MathHelper.max(maxX[0], pointf.getX());

        minY[0] = MathHelper.min(minY[0], pointf.getY());
        maxY[0] = MathHelper.max(maxY[0], pointf.getY());
    }

    /**
     * Solves |start + t·(end−start) − center|² = r² for t, and reports true only when a root lies
     * in [0,1]. A segment wholly inside the circle has no such root and gives false.
     */
    public static boolean segmentIntersectsCircle(PointF start, PointF end, PointF cirCenter, double radius) {
        Point2 lineStart = new Point2(end.getX() - start.getX(), end.getY() - start.getY());
        Point2 distToCircle = new Point2(start.getX() - cirCenter.getX(), start.getY() - cirCenter.getY());

        double a = lineStart.dot(lineStart.copy());
        double b = 2 * distToCircle.dot(lineStart.copy());
        double c = distToCircle.dot(distToCircle.copy()) - radius * radius;

        // E.g. start (−2,0), end (2,0), center (0,0), r 1: a=16, b=−16, c=3, discriminant 64, so
        // the roots are 0.25 and 0.75 and the result is true.
        double discriminant = b * b - 4 * a * c;
        if (discriminant < 0)
            return false;

        discriminant = MathHelper.sqrt(discriminant);
        double position1 = (-b - discriminant) / (2 * a);
        double position2 = (-b + discriminant) / (2 * a);

        //if line contains point located on circle
        if (position1 >= 0 && position1 <= 1)
            return true;
        if (position2 >= 0 && position2 <= 1)
            return true;

        //if line is within circle with no points overlapping circle facing
        return false;
    }

    /**
     * An empty array yields RectF.EMPTY, and a single rectangle is returned as the same instance,
     * not a copy.
     */
    public static RectF unionBounds(RectF[] rects) {
        if (rects.length == 0) {
            return RectF.EMPTY;
        } else if (rects.length == 1) {
            return rects[0];
        }

        RectF copy = rects[0].copy();
        float minX = copy.getLeft();
        float maxX = copy.getRight();

        float minY = copy.getTop();
        float maxY = copy.getBottom();

        for (int i = 1; i < rects.length; i++) {
            RectF ccopy = rects[i].copy();

            minX = MathHelper.min(ccopy.getLeft(), minX);
            maxX = MathHelper.max(ccopy.getRight(), maxX);

            minY = MathHelper.min(ccopy.getTop(), minY);
            maxY = MathHelper.max(ccopy.getBottom(), maxY);
        }

        // RectF takes left, top, width, height here; e.g. (0,0,10,10) and (5,5,10,10) give
        // RectF(0,0,15,15).
        return new RectF(minX, minY, maxX - minX, maxY - minY);
    }

    //x and y are a coordinates which are shifted as moveableWidth and moveableHeight are clipped to fit w/in wall
    public static PointF clipMovingPoint(PointF pointF, float moveableWidth, float moveableHeight, RectF wall,
                                         boolean preventCompleteOverlap) {
        // Treats the point as the top-left of a rectangle of the given size, so the returned point
        // is where that rectangle's corner ends up after clipping.
        RectF moveableRect = new RectF(pointF.getX(), pointF.getY(), moveableWidth, moveableHeight);
        return clipPointToRect(moveableRect, wall.copy(), preventCompleteOverlap);
    }

    /**
     * E.g. wall (0,0,100,100) and a 20×20 rectangle at (90,10): its right edge 110 passes 100, so
     * the x shift is −10 and the result is (80,10).
     */
    public static PointF clipPointToRect(RectF point, RectF refRect, boolean preventCompleteOverlap) {
        //initialize clipped location as origin argument
        PointF clipped = new PointF(point.getX(), point.getY());
        float clip_y = 0;
        float clip_x = 0;

        float[] xOverlap = { 0 };
        float[] yOverlap = { 0 };
        boolean intersects = computeOverlap(refRect.copy(), point.copy(), xOverlap,
                yOverlap);
        // With this flag, a rectangle that overflows on one axis only and lies wholly beyond the
        // wall on that axis is left in place; e.g. one at (120,10) stays at (120,10) instead of
        // moving to (80,10).
        if (preventCompleteOverlap) {
            //if overlap is only in x-direction
            //and point lies entirely to either side of collision rectangle
            if (xOverlap[0] != 0 && yOverlap[0] == 0 && (refRect.getLeft() > point.getRight() || refRect.getRight() < point.getLeft()))
                intersects = false;

            //if overlap is only in y-direction
            //and point lies entirely to either side of collision rectangle
            if (yOverlap[0] != 0 && xOverlap[0] == 0 && (refRect.getTop() > point.getBottom() || refRect.getBottom() < point.getTop()))
                intersects = false;
        }

        clip_x = xOverlap[0];
        clip_y = yOverlap[0];

        if (!intersects) {
            return clipped;
        }

        clipped = offsetPoint(clipped.copy(), clip_x, clip_y);

        return clipped;
    }

    /**
     * Builds handles c1 and c2 from the directions previous→control and end→start, then samples a
     * cubic running from start to control at 11 evenly spaced t values.
     */
    public static PointF[] subdivideBezier(PointF previous, PointF start, PointF control, PointF end) {
        double bC2 = distance(start.copy(), control.copy());
        double pC1 = distance(previous.copy(), control.copy());
        double bC1 = distance(start.copy(), end.copy());

        PointF b1 = start.copy();
        PointF c1 = new PointF();
        PointF c2 = new PointF();
        PointF b2 = new PointF();

        // When neither distance is large against half the start–control distance, fixed factors of
        // 1/3 are used, dropped to 1/6 when the paired points are near each other.
        if ((pC1 / 6d < (bC2 / 2d)) && ((bC1 / 6d < (bC2 / 2d)))) {
            float k1 = 1f / 3f;
            if (PointF.isNear(previous, start))
                k1 = 1f / 6f;
            //c1 = b1 + (control-previous) * K1;
            addPoints(start.copy(), scalePoint(subtractPoints(control.copy(), previous.copy()).copy(), k1).copy()).copyTo(c1);

            float k2 = 1f / 3f;
            if (PointF.isNear(control, end))
                k2 = 1f / 6f;
            //c2 = control + (start-end)k2;
            addPoints(control.copy(), scalePoint(subtractPoints(start.copy(), end.copy()).copy(), k2).copy()).copyTo(c2);
        } else {
            // Here the factor makes the c1 offset exactly half the start–control distance. A zero
            // pC1 leaves the factor 0, so c1 stays at start.
            if (pC1 / 6d >= (bC2 / 2d)) {
                //compute new c1
                //c1 = start + (control-previous)*k1
                float k1 = 0;
                if (pC1 != 0)
                    k1 = (float) ((bC2 / 2d) / pC1);

                addPoints(start.copy(), scalePoint(subtractPoints(control.copy(), previous.copy()).copy(), k1).copy()).copyTo(c1);
            } else {
                //compute new c1
                //c1 = start + (control-previous)*k2;
                float k2 = 0;
                // The factor simplifies to bC2/(2·bC1), so the c1 offset has length
                // pC1·bC2/(2·bC1).
                if (pC1 != 0 && bC1 != 0)
                    k2 = (float) ((bC2 / 2d / pC1) * (pC1 / bC1));

                addPoints(start.copy(), scalePoint(subtractPoints(control.copy(), previous.copy()).copy(), k2).copy()).copyTo(c1);
            }

            // Mirrors the c1 case: the c2 offset becomes half the start–control distance, and a
            // zero bC1 leaves c2 at control.
            if (bC1 / 6 >= (bC2 / 2d)) {
                //compute new _c2
                float kk2 = 0;
                if (bC1 != 0)
                    kk2 = (float) ((bC2 / 2d) / bC1);

                addPoints(control.copy(), scalePoint(subtractPoints(start.copy(), end.copy()).copy(), kk2).copy()).copyTo(c2);
            } else {
                //compute new c2
                //c2 = control + (start-end)*k2;
                float k2 = 0;
                if (bC1 != 0 && pC1 != 0)
                    k2 = (float) ((bC2 / 2d / bC1) * (bC1 / pC1));

                addPoints(control.copy(), scalePoint(subtractPoints(start.copy(), end.copy()).copy(), k2).copy()).copyTo(c2);
            }
        }

        // The curve ends at control, not at end; end only steers the direction of c2.
        control.copyTo(b2);

        // Each slot is later filled through copyTo, so the array's eleven slots must already hold
        // PointF instances.
        PointF[] flattenedPolyBezier = (PointF[]) SystemArray.cloneArray(SystemArray
                .createArray(TypeConverter.getTypeInfo(PointF.class), 11));
        // t runs 0, 0.1, … 1.0, so the first sample is start and the last is control.
        for (int i = 0; i <= 10; i++) {
            evalCubicBezier(b1.copy(), c1.copy(), c2.copy(), b2.copy(), i / 10f).copyTo(flattenedPolyBezier[i]);
        }

        return flattenedPolyBezier;
    }

    /**
     * Bernstein form of a cubic; at t=0.5 the weights on b1, c1, c2 and b2 are 1/8, 3/8, 3/8 and
     * 1/8.
     */
    private static PointF evalCubicBezier(PointF b1, PointF c1, PointF c2, PointF b2, float t) {
        float oneMinusT = 1 - t;
        float oneMinusTCubed = (float) MathHelper.pow(oneMinusT, 3);
        float tCubed = (float) MathHelper.pow(t, 3);

        return new PointF(oneMinusTCubed * b1.getX() + 3f * t * oneMinusT * oneMinusT * c1.getX()
                + 3 * t * t * oneMinusT * c2.getX() + tCubed * b2.getX(),
                oneMinusTCubed * b1.getY() + 3f * t * oneMinusT * oneMinusT * c1.getY() + 3 * t * t * oneMinusT * c2.getY()
                        + tCubed * b2.getY());
    }

    //extensions for system.geometry
    private static PointF addPoints(PointF pointf1, PointF pointf2) {
        return new PointF(pointf1.getX() + pointf2.getX(), pointf1.getY() + pointf2.getY());
    }

    private static PointF subtractPoints(PointF pointf1, PointF pointf2) {
        return new PointF(pointf1.getX() - pointf2.getX(), pointf1.getY() - pointf2.getY());
    }

    private static PointF scalePoint(PointF pointf, float scalar) {
        return new PointF(pointf.getX() * scalar, pointf.getY() * scalar);
    }

    /**
     * Euclidean distance; e.g. (0,0) to (3,4) gives 5.
     */
    private static double distance(PointF pointf1, PointF pointf2) {
        return MathHelper.sqrt(MathHelper.pow((pointf1.getX() - pointf2.getX()), 2)
                + MathHelper.pow((pointf1.getY() - pointf2.getY()), 2));
    }
}
