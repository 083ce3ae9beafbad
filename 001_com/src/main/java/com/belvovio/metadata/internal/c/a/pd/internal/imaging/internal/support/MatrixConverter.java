/*
 * Converts between the drawing and gradient six-element matrix types, and renders matrix, point
 * and number values as hex text of their bytes. Each format method turns a value into bytes with
 * ByteConverter.getBytes, then hex-encodes a fixed count of them starting at index 0: four for
 * floats and eight for doubles. The text is therefore built from the stored bits rather than from
 * a rounded decimal.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.DataDecoder;

public final class MatrixConverter {
    /// <summary>
    /// convert normal matrix to matrix data
    /// </summary>
    /// <param name="matrix">matrix</param>
    /// <returns>matrix data</returns>
    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2 toMatrixData(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Matrix2 matrix) {
        // Elements are copied in order A to F, the same order toMatrix reads back from toArray, so
        // a round trip keeps each element in its slot.
        return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2(matrix.getA(), matrix.getB(), matrix.getC(), matrix.getD(), matrix.getE(), matrix.getF());
    }

    /// <summary>
    /// convert common data matrix to object
    /// </summary>
    /// <param name="matrix">matrix data</param>
    /// <returns>matrix</returns>
    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Matrix2 toMatrix(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2 matrix) {
        float[] elements = matrix.toArray();

        // Relies on toArray returning at least six elements in A-to-F order; indexes 4 and 5
        // become E and F.
        return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Matrix2(elements[0], elements[1], elements[2], elements[3], elements[4], elements[5]);
    }

    /// <summary>
    /// format matrix to string
    /// </summary>
    /// <param name="mtx">matrix</param>
    /// <returns>matrix string</returns>
    public static String formatMatrix(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Matrix2 mtx) {
        // Produces six hex strings joined by ", " in order A to F, each covering four bytes of
        // that element's byte form.
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper.format("{0}, {1}, {2}, {3}, {4}, {5}", new Object[]{DataDecoder.bytesToHex(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter.getBytes(mtx.getA()), 0, 4, true), DataDecoder.bytesToHex(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter.getBytes(mtx.getB()), 0, 4, true), DataDecoder.bytesToHex(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter.getBytes(mtx.getC()), 0, 4, true), DataDecoder.bytesToHex(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter.getBytes(mtx.getD()), 0, 4, true), DataDecoder.bytesToHex(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter.getBytes(mtx.getE()), 0, 4, true), DataDecoder.bytesToHex(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter.getBytes(mtx.getF()), 0, 4, true)});
    }

    /// <summary>
    /// format point to string
    /// </summary>
    /// <param name="pt">point</param>
    /// <returns>formatted string</returns>
    public static String formatPoint(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint pt) {
        // X comes first, then Y, each four bytes.
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper.format("{0}, {1}", new Object[]{DataDecoder.bytesToHex(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter.getBytes(pt.getX()), 0, 4, true), DataDecoder.bytesToHex(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter.getBytes(pt.getY()), 0, 4, true)});
    }

    /// <summary>
    /// format float to string
    /// </summary>
    /// <param name="fl">float</param>
    public static String formatFloat(float fl) {
        // Uses the same four-byte hex form as each element in formatMatrix, so a single value can
        // be matched against matrix output.
        return DataDecoder.bytesToHex(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter.getBytes(fl), 0, 4, true);
    }

    /// <summary>
    /// format double to string
    /// </summary>
    /// <param name="fl">double</param>
    public static String formatDouble(double fl) {
        // Encodes eight bytes, the full size of a double.
        return DataDecoder.bytesToHex(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter.getBytes(fl), 0, 8, true);
    }

    private MatrixConverter() {
    }
}
