/*
 * Converts 2D affine matrices between the foundation Matrix2, the internal Matrix2 and java.awt
 * AffineTransform, and renders matrices, points and floating-point values as text built from the
 * bytes of each number's encoding rather than from decimal digits. All members are static and keep
 * no state, and each conversion passes the six elements in the same order: m11, m12, m21, m22, dx,
 * dy.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public class MatrixFormatter {

    private MatrixFormatter() {
    }

    public static Matrix2 toMatrix2D(com.belvovio.metadata.internal.foundation.drawing.Matrix2 matrix) {
        return new Matrix2(matrix.getM11(), matrix.getM12(), matrix.getM21(), matrix.getM22(), matrix.getDx(), matrix.getDy());
    }

    public static AffineTransform toAffineTransform(com.belvovio.metadata.internal.foundation.drawing.Matrix2 matrix) {
        // The getters line up with AffineTransform's (m00, m10, m01, m11, m02, m12) constructor
        // order, so dx and dy become the translation and m12 the vertical shear term.
        return new AffineTransform(matrix.getM11(), matrix.getM12(), matrix.getM21(), matrix.getM22(), matrix.getDx(), matrix.getDy());
    }

    public static com.belvovio.metadata.internal.foundation.drawing.Matrix2 toFoundationMatrix(Matrix2 matrix) {
        // Assumes toArray yields at least six elements in m11, m12, m21, m22, dx, dy order;
        // indexes 0 to 5 are read without a length check.
        float[] elements = matrix.toArray();
        return new com.belvovio.metadata.internal.foundation.drawing.Matrix2(elements[0], elements[1], elements[2], elements[3], elements[4], elements[5]);
    }

    public static String formatMatrix(com.belvovio.metadata.internal.foundation.drawing.Matrix2 m) {
        // Each of the six components is turned into its byte encoding with BitConverter.getBytes
        // and passed to formatHexPart for bytes 0 to 3, and the six results are joined with ", ".
        return StringHelper.format("{0}, {1}, {2}, {3}, {4}, {5}", new Object[]{
                AlignmentHelper.formatHexPart(BitConverter.getBytes(m.getM11()), 0, 4, true),
                AlignmentHelper.formatHexPart(BitConverter.getBytes(m.getM12()), 0, 4, true),
                AlignmentHelper.formatHexPart(BitConverter.getBytes(m.getM21()), 0, 4, true),
                AlignmentHelper.formatHexPart(BitConverter.getBytes(m.getM22()), 0, 4, true),
                AlignmentHelper.formatHexPart(BitConverter.getBytes(m.getDx()), 0, 4, true),
                AlignmentHelper.formatHexPart(BitConverter.getBytes(m.getDy()), 0, 4, true)});
    }

    public static String formatPoint(PointF2 p) {
        return StringHelper.format("{0}, {1}", new Object[]{
                AlignmentHelper.formatHexPart(BitConverter.getBytes(p.getX()),0,4,true),
                AlignmentHelper.formatHexPart(BitConverter.getBytes(p.getY()),0,4,true)});
    }

    public static String formatPointFloat(Point2D.Float p) {
        return formatPoint(PointF2.fromPoint(p));
    }

    public static String formatFloat(float f) {
        return AlignmentHelper.formatHexPart(BitConverter.getBytes(f), 0, 4, true);
    }

    public static String formatDouble(double d) {
        // A double encodes to eight bytes, so the length here is 8 instead of the 4 used for
        // floats.
        return AlignmentHelper.formatHexPart(BitConverter.getBytes(d), 0, 8, true);
    }
}
