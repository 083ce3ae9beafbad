/*
 * Holds a line as A·x + B·y + C = 0 with float coefficients. It builds one from two points or from
 * another line plus a point, and intersects two lines by Cramer's rule. It also gives point
 * distance and y for a given x.
 */
package com.belvovio.metadata.internal.imaging.core.drawing.internal.geometry;

import com.belvovio.metadata.internal.drawing.canvas2.FloatPoint;

public class Line {
	public float coeffA;
	public float coeffB;
	public float coeffC;

	public Line(float a, float b, float c) {
		coeffA = a;
		coeffB = b;
		coeffC = c;
	}

	/**
	 * Example: (0,0) and (1,1) give A = -1, B = 1, C = 0, that is -x + y = 0.
	 */
	public Line(FloatPoint p1, FloatPoint p2) {
		coeffA = p1.getY() - p2.getY();
		coeffB = p2.getX() - p1.getX();
		coeffC = p1.getX() * p2.getY() - p2.getX() * p1.getY();
	}

	/**
	 * Keeps A and B and picks C so the given point satisfies the equation.
	 */
	public static Line parallelThrough(Line line, FloatPoint point) {
		float a = line.coeffA;
		float b = line.coeffB;
		float c = a * -point.getX() + b * -point.getY();
		return new Line(a, b, c);
	}

	public FloatPoint intersect(Line other) {
		return intersect(other, 0f);
	}

	/**
	 * A zero or near-zero determinant, within tolerance, means parallel or identical lines and
	 * returns null.
	 */
	public FloatPoint intersect(Line other, float tolerance) {
		float det =  coeffA * other.coeffB - other.coeffA * coeffB;

		if (Math.abs(det) <= tolerance) {
			return null;
		}

		float x = -(coeffC * other.coeffB - other.coeffC * coeffB) / det;
		float y = -(coeffA * other.coeffC - other.coeffA * coeffC) / det;
		return new FloatPoint(x, y);
	}

	public boolean isParallel(Line other) {
		if (coeffA != 0 && other.coeffA != 0) {
			if (coeffB != 0 && other.coeffB != 0) {
				return (coeffA / other.coeffA == coeffB / other.coeffB);
			}

            return coeffB == other.coeffB;
		}

        return coeffA == other.coeffA;
	}

	public float distanceTo(FloatPoint point) {
		// |A·x + B·y + C| / √(A² + B²).
		return (float) (Math.abs(coeffA * point.getX() + coeffB * point.getY() + coeffC) / Math.sqrt(coeffA * coeffA + coeffB * coeffB));
	}

	public boolean isHorizontal() {
		return coeffB == 0;
	}

	public boolean isVertical() {
		return coeffA == 0;
	}

	public float yAt(float x) {
		if (isHorizontal()) {
			return 0;
		}

        return (-coeffA / coeffB) * x + (-coeffC / coeffB);
	}
}
