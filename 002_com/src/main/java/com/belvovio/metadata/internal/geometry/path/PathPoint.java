/*
 * Wraps either a float point or an integer point in one holder so path code can take both kinds of
 * point, and converts back on demand. The array factories map each element through the
 * single-point factories. The static to* converters return the stored object when it already has
 * the requested type, and otherwise build a converted point; float coordinates are truncated or
 * rounded into an integer point.
 */
package com.belvovio.metadata.internal.geometry.path;

import com.belvovio.metadata.internal.imaging.common.shared.internal.drawing.PointF;
import com.belvovio.metadata.internal.imaging.common.shared.internal.drawing.IntPoint;

public final class PathPoint {
    /**
     * Holds exactly the object given to the constructor, so its runtime type decides which branch
     * the instanceof checks below take.
     */
    private final Object value;

    /**
     * Creates a point wrapping a PointF.
     */
    public PathPoint(PointF point) {
        value = point;
    }

    /**
     * Creates a point wrapping an IntPoint.
     */
    public PathPoint(IntPoint point) {
        value = point;
    }

    /**
     * Converts PointF to PathPoint
     */
    static public PathPoint fromPointF(PointF pointF) {
        return new PathPoint(pointF);
    }

    /**
     * Converts IntPoint to PathPoint
     */
    static public PathPoint fromIntPoint(IntPoint point) {
        return new PathPoint(point);
    }

    /**
     * Converts a PointF array; null stays null.
     */
    static public PathPoint[] fromPointFArray(PointF[] pointsF) {
        if (pointsF == null) {
            return null;
        }
        // An empty input yields a new empty array rather than null, so callers can still tell a
        // null input from an empty one.
        if (pointsF.length == 0) {
            return new PathPoint[0];
        }
        PathPoint[] result = new PathPoint[pointsF.length];
        // Elements map one to one and are not checked, so a null element becomes a PathPoint that
        // holds null.
        for (int i = 0; i < pointsF.length; i++) {
            result[i] = PathPoint.fromPointF(pointsF[i]);
        }
        return result;
    }

    /**
     * Converts an IntPoint array; null stays null.
     */
    static public PathPoint[] fromIntPointArray(IntPoint[] pointsI) {
        if (pointsI == null) {
            return null;
        }
        if (pointsI.length == 0) {
            return new PathPoint[0];
        }
        PathPoint[] result = new PathPoint[pointsI.length];
        for (int i = 0; i < pointsI.length; i++) {
            result[i] = PathPoint.fromIntPoint(pointsI[i]);
        }
        return result;
    }

    /**
     * Source value
     */
    private Object getValue() {
        return value;
    }

    public Number getRealPart() {
        // Integer coordinates are cast to float before boxing, so an IntPoint with x 3 yields 3.0.
        return isIntPointValue()
                ? (float) ((IntPoint) getValue()).getX()
                : ((PointF) getValue()).getX();
    }

    public Number getImaginaryPart() {
        return isIntPointValue()
                ? (float) ((IntPoint) getValue()).getY()
                : ((PointF) getValue()).getY();
    }

    public static boolean isPointF(PathPoint path) {
        return path.getValue() instanceof PointF;
    }

    public static boolean isIntPoint(PathPoint path) {
        return path.getValue() instanceof IntPoint;
    }

    public static PointF toPointF(PathPoint path) {
        if (path == null) {
            return null;
        }
        // A stored PointF is returned as the same object; only an IntPoint goes through
        // PointF.fromIntPoint.
        return isPointF(path)
                ? (PointF) path.getValue()
                : PointF.fromIntPoint((IntPoint) path.getValue());

    }

    public static IntPoint toTruncatedIntPoint(PathPoint path) {
        if (path == null) {
            return null;
        }
        // Only a stored PointF is converted, through IntPoint.truncate; a stored IntPoint is
        // returned as the same object.
        return isIntPoint(path)
                ? (IntPoint) path.getValue()
                : IntPoint.truncate((PointF) path.getValue());
    }

    public static IntPoint toRoundedIntPoint(PathPoint path) {
        if (path == null) {
            return null;
        }
        return isIntPoint(path)
                ? (IntPoint) path.getValue()
                : IntPoint.round((PointF) path.getValue());
    }

    public boolean isIntPointValue() {
        return isIntPoint(this);
    }

    public boolean sameValueAs(PathPoint other) {
        // Equality is left to the wrapped object's equals, so the result depends on how PointF and
        // IntPoint define it.
        return this.getValue().equals(other.getValue());
    }

}
