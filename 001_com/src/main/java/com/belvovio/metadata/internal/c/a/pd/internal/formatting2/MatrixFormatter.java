/*
 * Converts between the six-element matrix types Matrix and Matrix2, and turns matrices, points and
 * single numbers into text built from their bytes. Each text method passes BitConverter.getBytes
 * output to MathUtil.bytesToString with offset 0 and length 4 for a float, or 8 for the double, so
 * no culture setting plays a part. formatMatrix and formatPointF join the per-value strings with
 * ", " in A-to-F and X-then-Y order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.formatting2;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.xml.MathUtil;

public class MatrixFormatter {
	public static Matrix2 toMatrix(Matrix matrix) {
		return new Matrix2(matrix.getA(), matrix.getB(), matrix.getC(), matrix.getD(), matrix.getE(), matrix.getF());
	}

	public static Matrix toDrawingMatrix(Matrix2 matrix) {
		float[] elements = matrix.getElements();
		// Elements 0 to 5 go to the Matrix constructor in the same positions that toMatrix fills
		// from A to F.
		return new Matrix(elements[0], elements[1], elements[2], elements[3], elements[4], elements[5]);
	}

	public static String formatMatrix(Matrix matrix) {
		return StringHelper.format("{0}, {1}, {2}, {3}, {4}, {5}", new Object[]{MathUtil.bytesToString(BitConverter.getBytes(matrix.getA()), 0, 4, true), MathUtil.bytesToString(BitConverter.getBytes(matrix.getB()), 0, 4, true), MathUtil.bytesToString(BitConverter.getBytes(matrix.getC()), 0, 4, true), MathUtil.bytesToString(BitConverter.getBytes(matrix.getD()), 0, 4, true), MathUtil.bytesToString(BitConverter.getBytes(matrix.getE()), 0, 4, true), MathUtil.bytesToString(BitConverter.getBytes(matrix.getF()), 0, 4, true)});
	}

	public static String formatPointF(PointF2 point) {
		return StringHelper.format("{0}, {1}", new Object[]{MathUtil.bytesToString(BitConverter.getBytes(point.getX()), 0, 4, true), MathUtil.bytesToString(BitConverter.getBytes(point.getY()), 0, 4, true)});
	}

	public static String formatFloatInvariant(float value) {
		return MathUtil.bytesToString(BitConverter.getBytes(value), 0, 4, true);
	}

	public static String formatDoubleInvariant(double value) {
		return MathUtil.bytesToString(BitConverter.getBytes(value), 0, 8, true);
	}
}
