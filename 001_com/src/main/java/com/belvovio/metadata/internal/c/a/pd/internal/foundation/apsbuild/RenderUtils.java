/*
 * Static helpers for float comparison, rectangle centers, index sorting, passing a rectangle to
 * GraphicsContext.clipRectF, RGB equality, descending integer order and character classification;
 * the methods do not depend on one another.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.foundation.apsbuild;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

import java.util.Comparator;

public class RenderUtils {

    /**
     * Ties and a NaN f2 give f1, because f1 > f2 is then false; max below behaves the same way
     * with <.
     */
    public static float min(float f1, float f2) {
        return f1 > f2 ? f2 : f1;
    }

    public static float max(float f1, float f2) {
        return f1 < f2 ? f2 : f1;
    }

    /**
     * Example: a rectangle at (10, 20) sized 30 by 40 gives (25, 40); an empty rectangle throws
     * ArgumentNullException instead.
     */
    public static PointF2 centerOf(RectangleF2 source) {
        if (!source.isEmpty()) {
            return new PointF2(source.getLocation().getX() + source.getWidth() / 2,
                    source.getLocation().getY() + source.getHeight() / 2);
        }
        else {
            throw new ArgumentNullException("Please report exception. Empty rectangle.");
        }
    }

    /**
     * The index array starts as 0..n-1 and is passed with src to ManagedArray.sort as its paired
     * array, so each entry names the original position of a value; an empty input yields an empty
     * result.
     */
    public static int[] sortedIndices(float[] src) {
        int[] result = new int[src.length];

        for (int i = 0; i < src.length; i++) {
            result[i] = i;
        }

        ManagedArray.sort(ManagedArray.wrap(src), ManagedArray.wrap(result), 0, src.length);

        return result;
    }

    public static void paintRectangle(GraphicsContext gc, Pen pen, RectangleF2 box) {
        gc.clipRectF(pen, box.getX(), box.getY(), box.getWidth(), box.getHeight());
    }

    public static boolean sameColor(Color2 c1, Color2 c2) {
        // Masking with 0xff reads each channel as 0 to 255; since the differences are integers, <
        // 1 means R, G and B must match exactly, and alpha is not compared.
        return MathHelper.abs((c1.getR() & 0xff) - (c2.getR() & 0xff)) < 1
                && MathHelper.abs((c1.getG() & 0xff) - (c2.getG() & 0xff)) < 1
                && MathHelper.abs((c1.getB() & 0xff) - (c2.getB() & 0xff)) < 1;
    }

    /**
     * Raw Comparator: arguments are cast to Integer, so other types throw ClassCastException and
     * null throws NullPointerException on unboxing.
     */
    private static class DescendingComparator
            implements
            Comparator {
        /**
         * Compares two integers in descending order.
         *
         * @param i1
         *            First object to compare.
         * @param i2
         *            Second object to compare.
         * @return -1 if the first argument is greater than the second,
         *         0 if the two are equal, or 1 if the first argument is less.
         */
        public int compareDescending(Integer i1, Integer i2) {
            // Example: compare(5, 3) returns -1, placing 5 before 3.
            if (i1 > i2) {
                return -1;
            } else if (i1 < i2) {
                return 1;
            } else {
                return 0;
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public int compare(Object arg0, Object arg1) {
            return compareDescending((Integer) arg0, (Integer) arg1);
        }

    }

    public static Comparator<Integer> descendingOrder() {
        return new DescendingComparator();
    }

    public static boolean isSeparatorChar(char ch) {
        int cat = CharHelper.getUnicodeCategory(ch);

        // True for exactly two category codes reported by CharHelper.getUnicodeCategory.
        return cat == 5 || cat == 17;
    }

    private static final int BASE_FLAG = 0x01;
}
