/*
 * Converts rectangles between Rect, Rectangle2, RectF and RectangleF2. Each conversion reads the
 * source's x, y, right and bottom and rebuilds the target from those four edges through a fromLTRB
 * or fromLtrb factory. toRectFArrayAuto unwraps a SystemArray and tries Rect[] first, then
 * RectF[]. It delegates to the matching array converter, and any other element type raises
 * ArgumentException. All methods are static and share no state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters6;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Rect;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.RectF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;

/// <summary>
/// Converter for Rect.
/// </summary>
public class RectConverter {
    /// <summary>
    /// Converts Rectangle2 type to Rect
    /// </summary>
    /// <param name="item">Rectangle2 instance.</param>
    /// <returns>Rect converted structure.</returns>
    public static Rect toRectI(Rectangle2 item) {
        // x and y serve as left and top, so a source at x 10 with right 30 keeps both of those
        // edges rather than a stored width.
        return Rect.fromLTRB(item.getX(), item.getY(), item.getRight(), item.getBottom());
    }

    /// <summary>
    /// Converts Rect type to Rectangle2
    /// </summary>
    /// <param name="item">Rect instance.</param>
    /// <returns>Rectangle2 converted structure.</returns>
    public static Rectangle2 toRectD(Rect item) {
        // Uses the same edge mapping in the reverse direction: Rect's edges become a Rectangle2.
        return Rectangle2.fromLtrb(item.getX(), item.getY(), item.getRight(), item.getBottom());
    }

    /// <summary>
    /// Converts RectF to RectangleF2.
    /// </summary>
    /// <param name="item">The rect.</param>
    /// <returns>RectangleF2 converted structure.</returns>
    public static RectangleF2 toRectF(RectF item) {
        return RectangleF2.fromLtrb(item.getX(), item.getY(), item.getRight(), item.getBottom());
    }

    /// <summary>
    /// Converts Rect array to RectangleF2 array.
    /// </summary>
    /// <param name="rects">The rectangles.</param>
    /// <returns>RectangleF2 converted structure array.</returns>
    public static RectangleF2[] toRectFArrayFromInt(Rect[] rects) {
        // The result has the same length as the input. Each slot is filled by copying a temporary
        // rectangle built from the source edges into result[i], rather than by assigning the
        // temporary.
        RectangleF2[] result = (RectangleF2[]) SystemArray.unwrap(SystemArray.newArray(TypeCast.<RectangleF2>getTypeDescriptor(RectangleF2.class), rects.length));
        for (int i = 0; i < rects.length; i++) {
            RectangleF2.fromLtrb(rects[i].getX(), rects[i].getY(), rects[i].getRight(), rects[i].getBottom()).copyTo(result[i]);
        }
        return result;
    }

    /// <summary>
    /// Converts RectF array to RectangleF2 array.
    /// </summary>
    /// <param name="rects">The rectangles.</param>
    /// <returns>RectangleF2 converted structure array.</returns>
    public static RectangleF2[] toRectFArray(RectF[] rects) {
        // Same loop as toRectFArrayFromInt, reading the edges from RectF sources.
        RectangleF2[] result = (RectangleF2[]) SystemArray.unwrap(SystemArray.newArray(TypeCast.<RectangleF2>getTypeDescriptor(RectangleF2.class), rects.length));
        for (int i = 0; i < rects.length; i++) {
            RectangleF2.fromLtrb(rects[i].getX(), rects[i].getY(), rects[i].getRight(), rects[i].getBottom()).copyTo(result[i]);
        }
        return result;
    }

    /// <summary>
    /// Converts rectangle to rectangle float.
    /// </summary>
    /// <param name="pointsArray">The points array.</param>
    /// <returns>RectangleF converted structure array.</returns>
    public static RectangleF2[] toRectFArrayAuto(SystemArray pointsArray) {
        // A null cast result means the array is not Rect[], so control falls through to the
        // RectF[] attempt.
        Rect[] point2Array = TypeCast.<Rect[]>cast(SystemArray.unwrap(pointsArray), Rect[].class);
        if (point2Array != null) {
            return toRectFArrayFromInt(point2Array);
        }

        RectF[] rectArray = TypeCast.<RectF[]>cast(SystemArray.unwrap(pointsArray), RectF[].class);
        if (rectArray != null) {
            return toRectFArray(rectArray);
        }

        // Rejects other element types, and the message names both accepted types.
        throw new ArgumentException(StringHelper.format("Support only {0} or {1} arrays.", new Object[]{TypeCast.getTypeDescriptor(Rect.class).getName(), TypeCast.getTypeDescriptor(RectF.class).getName()}), "pointsArray");
    }
}
