/*
 * Wraps either an IntPoint or a FloatPoint in one Object field, so path code can hold both kinds
 * and convert them singly or as arrays. The kind is decided only by instanceof on the wrapped
 * value, and every accessor branches on it. IntPoint coordinates are returned widened to float,
 * and setters truncate to int for an IntPoint. The wrapped point is stored by reference, so setX
 * and setY change the caller's original object.
 */
package com.belvovio.metadata.internal.shared.common.drawing.internal.geometry;

import com.belvovio.metadata.internal.shared.common.drawing.internal.primitives.IntPoint;
import com.belvovio.metadata.internal.shared.common.drawing.internal.primitives.FloatPoint;

public final class PathPoint {
    /**
     * Holds the wrapped point, or null when a constructor is given null; in that case neither
     * isPointI nor isPointF is true.
     */
    private final Object value;

    public PathPoint(FloatPoint point) {
        this.value = point;
    }

    public PathPoint(IntPoint point) {
        this.value = point;
    }

    public static PathPoint ofPointF(FloatPoint point) {
        return new PathPoint(point);
    }

    public static PathPoint ofPointI(IntPoint point) {
        return new PathPoint(point);
    }

    /**
     * A null array stays null, and an empty array gives a new empty array. Null elements become
     * PathPoints that hold null.
     */
    public static PathPoint[] wrapAll(FloatPoint[] points) {
        if (points == null) {
            return null;
        } else if (points.length == 0) {
            return new PathPoint[0];
        } else {
            PathPoint[] result = new PathPoint[points.length];
            for(int i = 0; i < points.length; ++i) {
                result[i] = PathPoint.ofPointF(points[i]);
            }

            return result;
        }
    }

    public static PathPoint[] wrapAll(IntPoint[] points) {
        if (points == null) {
            return null;
        } else if (points.length == 0) {
            return new PathPoint[0];
        } else {
            PathPoint[] result = new PathPoint[points.length];
            for(int i = 0; i < points.length; ++i) {
                result[i] = PathPoint.ofPointI(points[i]);
            }

            return result;
        }
    }

    /**
     * Returns null, not an exception, when any element is null or wraps an IntPoint. The
     * null-array check must come first, because isPointFArray returns a null Boolean for a null
     * array and unboxing it here would fail.
     */
    public static FloatPoint[] toPointFArray(PathPoint[] points) {
        if (points == null) {
            return null;
        } else if (points.length == 0) {
            return new FloatPoint[0];
        } else if (!PathPoint.isPointFArray(points)) {
            return null;
        } else {
            FloatPoint[] result = new FloatPoint[points.length];
            for(int i = 0;i < points.length;i++) {
                result[i] = points[i].AsPointF();
            }

            return result;
        }
    }

    public static IntPoint[] toPointIArray(PathPoint[] points) {
        if (points == null) {
            return null;
        } else if (points.length == 0) {
            return new IntPoint[0];
        } else if (!PathPoint.isPointIArray(points)) {
            return null;
        } else {
            IntPoint[] result = new IntPoint[points.length];
            for(int i = 0; i < points.length; ++i) {
                result[i] = points[i].AsPointI();
            }

            return result;
        }
    }

    /**
     * Returns a Boolean so that a null array can give null. An empty array gives TRUE, and any
     * null element gives FALSE.
     */
    public static Boolean isPointIArray(PathPoint[] points) {
        if (points == null) {
            return null;
        }
        for (PathPoint point : points) {
            if (point == null || !point.isPointI()) {
                return Boolean.FALSE;
            }
        }
        return Boolean.TRUE;
    }

    public static Boolean isPointFArray(PathPoint[] points) {
        if (points == null) {
            return null;
        }
        for (PathPoint point : points) {
            if (point == null || !point.isPointF()) {
                return Boolean.FALSE;
            }
        }
        return Boolean.TRUE;
    }

    private Object getValue() {
        return value;
    }

    /**
     * The IntPoint branch is cast to float, so numeric promotion makes the result at least a
     * float; it is never an Integer, even for an integer point.
     */
    public Number getX() {
        return isPointI() ? (float) ((IntPoint) value).getX() : ((FloatPoint) value).getX();
    }
    public Number getY() {
        return isPointI() ? (float) ((IntPoint) value).getY() : ((FloatPoint) value).getY();
    }
    /**
     * For a Float or Double argument, intValue drops the fraction when the wrapped point is an
     * IntPoint, so 2.7f is stored as 2.
     */
    public void setX(Number number) {
        if(isPointI())
            ((IntPoint) value).setX(number.intValue());
        else
            ((FloatPoint) value).setX(number.floatValue());
    }
    public void setY(Number number) {
        if(isPointI())
            ((IntPoint) value).setY(number.intValue());
        else
            ((FloatPoint) value).setY(number.floatValue());
    }

    public static boolean isPointF(PathPoint point) {
        return point.getValue() instanceof FloatPoint;
    }

    public static boolean isPointI(PathPoint point) {
        return point.getValue() instanceof IntPoint;
    }

    /**
     * Returns null rather than converting when the wrapped value is the other kind.
     */
    public static IntPoint asPointI(PathPoint point) {
        return PathPoint.isPointI(point) ? (IntPoint)point.getValue() : null;
    }

    public static FloatPoint asPointF(PathPoint point) {
        return PathPoint.isPointF(point) ? (FloatPoint)point.getValue() : null;
    }

    /**
     * A wrapped FloatPoint is returned itself, not copied. A wrapped IntPoint goes through
     * FloatPoint.fromIntPoint.
     */
    public static FloatPoint toPointF(PathPoint point) {
        if (point == null) {
            return null;
        } else {
            return PathPoint.isPointF(point) ? (FloatPoint)point.getValue() : FloatPoint.fromIntPoint((IntPoint)point.getValue());
        }
    }

    /**
     * This method and toPointIFromFloat differ only in the converter used for a wrapped
     * FloatPoint: toIntPoint here, roundFrom there. A wrapped IntPoint is returned as is.
     */
    public static IntPoint toPointI(PathPoint point) {
        if (point == null) {
            return null;
        } else {
            return PathPoint.isPointI(point) ? (IntPoint)point.getValue() : IntPoint.toIntPoint((FloatPoint)point.getValue());
        }
    }

    public static IntPoint toPointIFromFloat(PathPoint point) {
        if (point == null) {
            return null;
        } else{
            return PathPoint.isPointI(point) ? (IntPoint)point.getValue() : IntPoint.roundFrom((FloatPoint)point.getValue());
        }
    }

    public boolean isPointI() {
        return PathPoint.isPointI(this);
    }

    public boolean isPointF() {
        return PathPoint.isPointF(this);
    }

    public FloatPoint AsPointF() {
        return PathPoint.asPointF(this);
    }

    public IntPoint AsPointI() {
        return PathPoint.asPointI(this);
    }

    /**
     * Delegates to the wrapped value's equals, so the result when the kinds do not match depends
     * on how IntPoint and FloatPoint define equality.
     */
    public boolean equalsPointI(IntPoint point) {
        return getValue().equals(point);
    }

    public boolean equalsPointF(FloatPoint point) {
        return getValue().equals(point);
    }

    public boolean equalsWrapped(PathPoint point) {
        return getValue().equals(point.getValue());
    }
}
