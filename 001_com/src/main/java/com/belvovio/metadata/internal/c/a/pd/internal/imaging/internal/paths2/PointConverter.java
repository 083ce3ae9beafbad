/*
 * Converts between float points and integer vectors by packing each coordinate into a 32-bit
 * fixed-point value, with the whole part in the top 8 bits and the fraction in the low 24 bits.
 * toVectors and toPoints reject a null array, then map each element through toVector or toPoint
 * via mapArray. The result is a new typed array in input order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Functions;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PointF2;

import java.util.LinkedList;
import java.util.List;

/**
 * Converts points to packed fixed-point vectors and back.
 */
public final class PointConverter {

    /**
     * Mask for the low 24 fraction bits; its value 16777215 is also the scale for the fraction.
     */
    private static final int RGB_MASK = 0xFFFFFF;

    private PointConverter() {
    }

    /// <summary>
    /// Converts points to vectors.
    /// </summary>
    /// <param name="points">Points.</param>
    /// <returns>Vectors.</returns>
    public static Point2[] toVectors(PointF2[] points) {
        // Only the array is checked; a null element makes toVector throw NullPointerException.
        if (points == null)
            throw new ArgumentNullException("points");

        return mapArray(points, new Functions.Func1Result<PointF2, Point2>() {
            @Override
            public Point2 invoke(PointF2 point) {
                return toVector(point);
            }
        }, new Point2[0]);
    }

    /// <summary>
    /// Converts vectors to points.
    /// </summary>
    /// <param name="vectors">Vectors.</param>
    /// <returns>Points.</returns>
    public static PointF2[] toPoints(Point2[] vectors) {
        if (vectors == null)
            throw new ArgumentNullException("points");

        return mapArray(vectors, new Functions.Func1Result<Point2, PointF2>() {
            @Override
            public PointF2 invoke(Point2 vector) {
                return toPoint(vector);
            }
        }, new PointF2[0]);
    }

    private static Point2 toVector(PointF2 point) {
        // The Y coordinate goes into the first constructor argument; toPoint mirrors this order,
        // so a round trip keeps the axes in place.
        return new Point2(packFloat(point.getY()), 
                                packFloat(point.getX()));
    }

    private static PointF2 toPoint(Point2 vector) {
        return new PointF2(unpackFloat(vector.getY()), 
                                 unpackFloat(vector.getX()));
    }

    private static int packFloat(float coordinatePart) {
        // Example: 0.5 has whole part 0 and fraction 16777215 * 0.5, about 0x7FFFFF; 1.0 gives
        // 0x01000000; values of 1 or more drop their fraction, so 1.75 also gives 0x01000000.
        return ((int)Math.floor(coordinatePart) << 24) ^
               (coordinatePart < 1
                                ? TypeCast.doubleToInt(RGB_MASK * coordinatePart)
                                : 0);
    }

    private static float unpackFloat(int coordinatePart) {
        // The signed shift keeps the whole part's sign. Whole part 1 returns exactly 1; otherwise
        // the fraction is added, so 0x00800000 gives 8388608 / 16777215, about 0.5.
        int intPart = coordinatePart >> 24;
        return intPart + (intPart == 1 ? 0 : ((coordinatePart & RGB_MASK) / (float)RGB_MASK));
    }

    private static <T1, T2> T2[] mapArray(T1[] input, Functions.Func1Result<T1, T2> func, T2[] output) {
        List<T2> list = new LinkedList<T2>();

        for (T1 item : input)
            list.add(func.invoke(item));

        // Passing a zero-length typed array makes toArray allocate a result of the right type and
        // size.
        return list.toArray(output);
    }

}
