/*
 * Converts single points and point arrays from the int and float source types into FloatPoint or
 * IntPoint2 values. toPointArray and toPointArrayRange unwrap a SystemArray and try Point2[]
 * first, then PointF2[]. Each hands the matched array to the copyPointRange overload for that
 * type. That overload checks the range, can turn relative deltas into running sums, and can append
 * a copy of the first point to close the shape. Jagged conversion calls toPointFArray once per
 * row. Every method is static, keeps no state and builds a new result array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters6;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.IntPoint2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;

/// <summary>
/// Converter for point.
/// </summary>
public class PointConverter {
    /// <summary>
    /// Converts Point2 to IntPoint2
    /// </summary>
    /// <param name="item">Point instance.</param>
    /// <returns>IntPoint2 converted structure.</returns>
    public static IntPoint2 toPointD(Point2 item) {
        // Copies x and y straight across with no scaling.
        return new IntPoint2(item.getX(), item.getY());
    }

    /// <summary>
    /// Converts PointF2 to FloatPoint
    /// </summary>
    /// <param name="item">PointF instance.</param>
    /// <returns>FloatPoint converted structure.</returns>
    public static FloatPoint toPointF(PointF2 item) {
        return new FloatPoint(item.getX(), item.getY());
    }

    /// <summary>
    /// Converts system Point array to PointF array
    /// </summary>
    /// <param name="item">Points array.</param>
    /// <returns>PointF converted structure.</returns>
    public static FloatPoint[] toPointFArray(Point2[] item) {
        // A null array returns null instead of throwing, so a null row in toPointFJaggedArray
        // stays null in the result.
        if (item == null) {
            return null;
        }

        // The result has the same length as the input, so an empty input gives an empty array.
        FloatPoint[] result = (FloatPoint[]) SystemArray.unwrap(SystemArray.newArray(TypeCast.<FloatPoint>getTypeDescriptor(FloatPoint.class), item.length));
        for (int i = 0; i < item.length; i++) {
            result[i] = new FloatPoint(item[i].getX(), item[i].getY());
        }

        return result;
    }

    /// <summary>
    /// Converts system Point array to PointF array and adds FloatPoint to the first element.
    /// </summary>
    /// <param name="item">Points array.</param>
    /// <param name="head">Point to insert.</param>
    /// <returns>PointF converted structure.</returns>
    public static FloatPoint[] toPointFArrayWithHead(Point2[] item, FloatPoint head) {
        if (item == null) {
            return null;
        }

        // Index 0 is reserved for head, so source element i lands at index i + 1; for example, 3
        // points give a 4-slot result.
        FloatPoint[] result = (FloatPoint[]) SystemArray.unwrap(SystemArray.newArray(TypeCast.<FloatPoint>getTypeDescriptor(FloatPoint.class), item.length + 1));
        // head is written into slot 0 through copyTo rather than stored by reference.
        head.copyTo(result[0]);
        for (int i = 0; i < item.length; i++) {
            result[i + 1] = new FloatPoint(item[i].getX(), item[i].getY());
        }

        return result;
    }

    /// <summary>
    /// Converts jagged arrays of points.
    /// </summary>
    /// <param name="item">Source point array.</param>
    /// <returns>Result point array.</returns>
    public static FloatPoint[][] toPointFJaggedArray(Point2[][] item) {
        // The outer array keeps the source row count, and each row is converted on its own.
        FloatPoint[][] result = new FloatPoint[item.length][];
        for (int i = 0; i < item.length; i++) {
            result[i] = toPointFArray(item[i]);
        }

        return result;
    }

    /// <summary>
    /// Converts system array with points to PointF array
    /// </summary>
    /// <param name="pointsArray">Points.</param>
    /// <param name="isRelative">Is relative</param>
    /// <param name="isClosed">Is closed</param>
    /// <returns>PointF converted structure.</returns>
    public static FloatPoint[] toPointArray(SystemArray pointsArray, boolean isRelative, boolean isClosed) {
        // A null cast result is treated as "not this element type", which is how the method falls
        // through to the PointF2[] attempt.
        Point2[] point2Array = TypeCast.<Point2[]>cast(SystemArray.unwrap(pointsArray), Point2[].class);
        if (point2Array != null) {
            // Converts the whole array: offset 0 and a count equal to the wrapped array's length.
            return copyPointRange(point2Array, 0, pointsArray.getLength(), isRelative, isClosed);
        }

        PointF2[] pointFArray = TypeCast.<PointF2[]>cast(SystemArray.unwrap(pointsArray), PointF2[].class);
        if (pointFArray != null) {
            return copyPointRange(pointFArray, 0, pointsArray.getLength(), isRelative, isClosed);
        }

        // Any other element type is rejected, and the message names both accepted types.
        throw new ArgumentException(StringHelper.format("Support only {0} or {1} arrays.", new Object[]{TypeCast.getTypeDescriptor(Point2.class).getName(), TypeCast.getTypeDescriptor(PointF2.class).getName()}), "pointsArray");

    }

    /// <summary>
    /// Converts system array with points to PointF array. 
    /// Represent point coordinate as relative to previous (excluding first element) and close
    /// </summary>
    /// <param name="pointsArray">Points.</param>
    /// <param name="offset">The offset.</param>
    /// <param name="count">The count.</param>
    /// <param name="isRelative">Is relative</param>
    /// <param name="isClosed">Is closed</param>
    /// <returns>PointF converted structure.</returns>
    public static FloatPoint[] toPointArrayRange(SystemArray pointsArray, int offset, int count, boolean isRelative, boolean isClosed) {
        // Dispatches the same way as toPointArray but passes the caller's offset and count through
        // unchanged, so range errors come from copyPointRange.
        Point2[] point2Array = TypeCast.<Point2[]>cast(SystemArray.unwrap(pointsArray), Point2[].class);
        if (point2Array != null) {
            return copyPointRange(point2Array, offset, count, isRelative, isClosed);
        }

        PointF2[] pointFArray = TypeCast.<PointF2[]>cast(SystemArray.unwrap(pointsArray), PointF2[].class);
        if (pointFArray != null) {
            return copyPointRange(pointFArray, offset, count, isRelative, isClosed);
        }

        throw new ArgumentException(StringHelper.format("Support only {0} or {1} arrays.", new Object[]{TypeCast.getTypeDescriptor(Point2.class).getName(), TypeCast.getTypeDescriptor(PointF2.class).getName()}), "pointsArray");
    }

    /**
     * The offset must lie in [0, length - 1], so an empty source always fails on offset, and
     * offset + count must not pass the end. A closed result has count + 1 slots.
     */
    public static FloatPoint[] copyPointRange(Point2[] points, int offset, int count, boolean isRelative, boolean isClosed) {
        if (offset < 0 || offset > points.length - 1) {
            throw new ArgumentOutOfRangeException("offset");
        }

        if (offset + count > points.length) {
            throw new ArgumentOutOfRangeException("count");
        }

        //first element should be duplicated to the last place
        FloatPoint[] result = (FloatPoint[]) SystemArray.unwrap(SystemArray.newArray(TypeCast.<FloatPoint>getTypeDescriptor(FloatPoint.class), count + (isClosed ? 1 : 0)));
        if (isRelative) {
            // In relative mode each input is a delta from the previously built point, starting at
            // the origin; for example, inputs (1,1), (2,0), (0,3) give (1,1), (3,1), (3,4).
            float lastX = 0, lastY = 0;
            for (int i = 0; i < count; i++) {
                result[i] = new FloatPoint(lastX + points[i + offset].getX(), lastY + points[i + offset].getY());
                lastX += points[i + offset].getX();
                lastY += points[i + offset].getY();
            }
        } else {
            // In absolute mode the coordinates are copied as they are.
            for (int i = 0; i < count; i++) {
                result[i] = new FloatPoint(points[i + offset].getX(), points[i + offset].getY());
            }
        }

        if (isClosed) {
            // The closing slot gets the first built point; in relative mode that point equals the
            // first input, because the running sum starts at zero.
            result[0].copyTo(result[result.length - 1]);
        }

        return result;
    }

    /**
     * Same steps as the Point2 overload, reading float coordinates; keep the two overloads in step
     * when changing either one.
     */
    public static FloatPoint[] copyPointRange(PointF2[] points, int offset, int count, boolean isRelative, boolean isClosed) {
        if (offset < 0 || offset > points.length - 1) {
            throw new ArgumentOutOfRangeException("offset");
        }

        if (offset + count > points.length) {
            throw new ArgumentOutOfRangeException("count");
        }

        //first element should be duplicated to the last place
        FloatPoint[] result = (FloatPoint[]) SystemArray.unwrap(SystemArray.newArray(TypeCast.<FloatPoint>getTypeDescriptor(FloatPoint.class), count + (isClosed ? 1 : 0)));
        if (isRelative) {
            float lastX = 0, lastY = 0;
            for (int i = 0; i < count; i++) {
                result[i] = new FloatPoint(lastX + points[i + offset].getX(), lastY + points[i + offset].getY());
                lastX += points[i + offset].getX();
                lastY += points[i + offset].getY();
            }
        } else {
            for (int i = 0; i < count; i++) {
                result[i] = new FloatPoint(points[i + offset].getX(), points[i + offset].getY());
            }
        }

        // first element should be duplicated to the last place
        if (isClosed) {
            result[0].copyTo(result[result.length - 1]);
        }

        return result;
    }
}
