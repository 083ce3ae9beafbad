package com.belvovio.metadata.internal.psd.core.internal.geometry;

import com.belvovio.metadata.internal.psd.core.ColorStop;
import com.belvovio.metadata.internal.psd.core.BrushTransform;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.DoubleChecks;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;

final class CurveGeometry
{
	public static boolean segmentCrossesRect(BrushTransform transform, double x0, double y0, double x1, double y1)
	{
		double maxY;
		// Edges run clockwise from the top-left corner; the segment crosses the box outline only
		// if it meets one of the four edges, so a segment wholly inside the box returns false.
		double maxX = transform.getX() + transform.getWidth(); //bounding box edge x
		maxY = transform.getY() + transform.getHeight();

		// Receives the hit point from each edge test; it is overwritten on every call and only the
		// boolean result is used here.
		ColorStop[] intersection = {null};

		// check intersection with top edge
		if (segmentIntersection(transform.getX(), transform.getY(), maxX, transform.getY(), x0, y0, x1, y1, intersection))
		{
			return true;
		}

		// check intersection with right edge
		if (segmentIntersection(maxX, transform.getY(), maxX, maxY, x0, y0, x1, y1, intersection))
		{
			return true;
		}

		// check intersection with bottom edge
		if (segmentIntersection(maxX, maxY, transform.getX(), maxY, x0, y0, x1, y1, intersection))
		{
			return true;
		}

		// check intersection with left edge
		return segmentIntersection(transform.getX(), maxY, transform.getX(), transform.getY(), x0, y0, x1, y1, intersection);
	}

	public static boolean segmentIntersection(double x0, double y0, double x1, double y1, double x2, double y2, double x3, double y3, ColorStop[] intersection)
	{
		return segmentIntersectionChecked(x0, y0, x1, y1, x2, y2, x3, y3, intersection, false);
	}

	/**
	 * Solves p0 + u1*(p1-p0) = p2 + u2*(p3-p2); a hit needs both u1 and u2 in [0,1].
	 * intersection[0] is reset to the empty stop first, so it holds a point only when true is
	 * returned.
	 */
	public static boolean segmentIntersectionChecked(double x0, double y0, double x1, double y1, double x2, double y2, double x3, double y3, ColorStop[] intersection, boolean checkLinesOnly)
	{
		intersection[0] = ColorStop.getEmpty();

		double dx1 = x1 - x0;
		double dy1 = y1 - y0;
		double dx2 = x3 - x2;
		double dy2 = y3 - y2;
		double denom = dx1 * dy2 - dy1 * dx2;
		double cx = x2 - x0;
		double cy = y2 - y0;
		double cdenom = cx * dy1 - cy * dx1;
		// Double.MIN_VALUE is the smallest positive subnormal, so only an exact zero (or an
		// underflowed one) counts as zero; nearly parallel segments take the division path.
		boolean zeroDenominator = MathUtil.abs(denom) < Double.MIN_VALUE;
		boolean zeroCrossDenom = MathUtil.abs(cdenom) < Double.MIN_VALUE;

		if (zeroDenominator && zeroCrossDenom)
		{
			// lines are collinear
			if (checkLinesOnly)
			{
				// Collinear overlap test: projects each segment's start, and the second segment's
				// end, onto the other segment and accepts a projection between 0 and the squared
				// length, i.e. inside that segment.
				double xc0 = x2 - x0;
				double yc0 = y2 - y0;
				double dot0 = xc0 * dx1 + yc0 * dy1;
				double dot3 = (x3 - x0) * dx1 + (y3 - y0) * dy1;
				double sqrLen1 = dx1 * dx1 + dy1 * dy1;

				double xc1 = x0 - x2;
				double yc1 = y0 - y2;
				double dot1 = xc1 * dx2 + yc1 * dy2;
				double sqrLen2 = dx2 * dx2 + dy2 * dy2;

				if (((dot0 >= 0) && (dot0 <= sqrLen1)) || ((dot3 >= 0) && (dot3 <= sqrLen1)) || ((dot1 >= 0) && (dot1 <= sqrLen2)))
				{
					return true;
				}
			}

			// Collinear segments never produce an intersection point, even when they overlap.
			return false;
		}
		else if (zeroDenominator && !zeroCrossDenom)
		{
			// lines are parallel and non-intersecting
			return false;
		}

		double nominator1 = cx * dy2 - cy * dx2;
		double nominator2 = cdenom;

		double u1 = nominator1 / denom;
		double u2 = nominator2 / denom;

		// The negated comparisons also reject NaN values of u1 or u2.
		if (zeroDenominator || !(u1 >= 0) || !(u1 <= 1) || !(u2 >= 0) || !(u2 <= 1))
		{
			return false;
		}

		// The point is narrowed to float, so it can differ slightly from the exact double
		// position.
		intersection[0] = new ColorStop((float)(x0 + u1 * dx1), (float)(y0 + u1 * dy1));
		return true;
	}

	/**
	 * xvals and yvals must be power-basis coefficients (t^3, t^2, t, 1), as produced by
	 * cubicCoefficients, not raw control points. Returns a map from t in [0,1] to the hit point;
	 * equal rounded t values collapse into one entry.
	 */
	public static com.belvovio.metadata.internal.psd.core.system.collections.Generic.Dictionary2<Double, ColorStop> cubicLineIntersections(double[] xvals, double[] yvals, double x1, double y1, double x2, double y2)
	{
		// x(t) = p0x*(1 - t)^3 + 3*p1x*t*(1 - t)^2 + 3*p2x*t^2*(1 - t) + p3x*t^3
		// y(t) = p0y*(1 - t)^3 + 3*p1y*t*(1 - t)^2 + 3*p2y*t^2*(1 - t) + p3y*t^3
		// OR
		// x(t) = (-p0x + 3*p1x + -3*p2x + p3x)t^3 + (3*p0x - 6*p1x + 3*p2x)t^2 + (-3*p0x + 3*p1x)t + p0x
		// y(t) = (-p0y + 3*p1y + -3*p2y + p3y)t^3 + (3*p0y - 6*p1y + 3*p2y)t^2 + (-3*p0y + 3*p1y)t + p0y

		// let A = y1 - y2
		double A = y1 - y2;
		// let B = x2 - x1
		double B = x2 - x1;
		// let C = x1*(y2 - y1) + y1*(x1 - x2)
		double C = x1 * (y2 - y1) - y1 * (x2 - x1);

		// this is a cubic, so we find at most 3 roots
		// so we build the ax3+bx2+cx+d = 0 equation
		double[] coeffs = new double[4];

		//A*px(t) + B*py(t) + C = 0 ...
		// a = Axc0 + Byc0
		coeffs[0] = (A * xvals[0]) + (B * yvals[0]);
		// b = Axc1 + Byc1 
		coeffs[1] = (A * xvals[1]) + (B * yvals[1]);
		// c = Axc2 + Byc2
		coeffs[2] = (A * xvals[2]) + (B * yvals[2]);
		// d = Axc3 + Byc3 + C
		coeffs[3] = (A * xvals[3]) + (B * yvals[3]) + C;

		double[] t = solveCubic(coeffs);
		com.belvovio.metadata.internal.psd.core.system.collections.Generic.Dictionary2<Double, ColorStop> ret = new com.belvovio.metadata.internal.psd.core.system.collections.Generic.Dictionary2<Double, ColorStop>();
		for (int i = 0; i < t.length; i++)
		{
			double u, xa, ya;
			// Rounding to 14 decimals turns solver noise such as 1.0000000000000002 into 1, so
			// endpoints are kept.
			double tval = MathUtil.round(t[i], 14);

			if (tval < 0 || tval > 1 || DoubleChecks.isNaN(tval))
			{
				continue;
			}

			// see where we hit on the line. if line.p1.x (x1) is different from p2.x (x2)
			// then u = (px(t) - x1) / (x2 - x1)
			// otherwise, u = (py(t) - y1) / (y2 - y1)
			// ... This will fail if the segment is a point.
			xa = xvals[0] * (tval * tval * tval) + xvals[1] * (tval * tval) + xvals[2] * tval + xvals[3];
			ya = yvals[0] * (tval * tval * tval) + yvals[1] * (tval * tval) + yvals[2] * tval + yvals[3];

			// Picks a parameter axis that is not degenerate; a zero-length line gives 0/0 = NaN,
			// which fails both u checks and is skipped.
			if (x2 - x1 != 0)
			{
				u = (xa - x1) / (x2 - x1);
			}
			else
			{
				u = (ya - y1) / (y2 - y1);
			}

			// test tu. we should be between [0,1]
			if (u < 0 || u > 1)
			{
				continue;
			}

			ColorStop point = new ColorStop((float) xa, (float) ya);
			ret.set_Item(tval, point);
		}

		return ret;
	}

	// polynomial coefficients (t^3, t^2, t, 1) of a cubic Bezier coordinate
	public static double[] cubicCoefficients(double a, double b, double c, double d)
	{
		double[] C = new double[4];

		C[0] = (-a + (3 * b) + (-3 * c) + d);
		C[1] = ((3 * a) - (6 * b) + (3 * c));
		C[2] = (-3 * a + 3 * b);
		C[3] = a;
		return C;
	}

	/**
	 * Always returns three slots when a != 0; a slot holding -1 marks a complex root, and callers
	 * filter it out with their [0,1] range check. If a == 0 the shorter quadratic result is
	 * returned instead.
	 */
	public static double[] solveCubic(double[] unnormalizedA)
	{
		double[] cubicSolution = new double[3];
		double[] A = unnormalizedA;
		//normalize
		double a = A[0];
		double b = A[1];
		double c = A[2];
		double d = A[3];
		if (a == 0)
		{
			return solveQuadratic(b, c, d);
		}

		b = b / a;
		c = c / a;
		d = d / a;

		// coefficients of the depressed cubic and its discriminant
		double a2 = (3 * c - b * b) / 9;
		double b2 = (9 * b * c - 27 * d - 2 * (b * b * b)) / 54;
		double discriminant = (a2 * a2 * a2) + (b2 * b2);

		if (discriminant >= 0)
		{
			// t = -b/3 + (u + v),  
			// u = curt(b2+sqrt(discriminant)), v = curt(b2-sqrt(discriminant))
			double sqrt = MathUtil.sqrt(discriminant);
			double Sqrt_Cube = MathUtil.sign(b2 + sqrt) * MathUtil.pow(MathUtil.abs(b2 + sqrt), 1.0 / 3.0);
			double Sqrt_Cube1 = MathUtil.sign(b2 - sqrt) * MathUtil.pow(MathUtil.abs(b2 - sqrt), 1.0 / 3.0);
			cubicSolution[0] = (-b / 3.0) + (Sqrt_Cube + Sqrt_Cube1);
			// Slots 1 and 2 hold the repeated real root, which is real only when the discriminant
			// is zero.
			cubicSolution[1] = (-b / 3.0) - ((Sqrt_Cube + Sqrt_Cube1) / 2.0);
			cubicSolution[2] = (-b / 3.0) - ((Sqrt_Cube + Sqrt_Cube1) / 2.0);
			// the other two roots are complex unless their imaginary part is zero
			double tempMainNumber1 = ((MathUtil.sqrt(3) * (Sqrt_Cube - Sqrt_Cube1)) / 2);
			// An exact != 0 test: any nonzero imaginary part, however small, discards both roots.
			if (tempMainNumber1 != 0)
			{
				cubicSolution[1] = -1;
				cubicSolution[2] = -1;
			}
		}
		else
		{
			// three real roots: trigonometric solution
			double atiga3 = MathUtil.acos(b2 / (MathUtil.sqrt(-MathUtil.pow(a2, 3))));
			// t = 2 * Sqrt(-a2)cos(atiga3 / 3) - b/3;

			double a2Sqrt = MathUtil.sqrt(-a2);
			cubicSolution[0] = 2 * a2Sqrt * MathUtil.cos(atiga3 / 3) - b / 3;
			cubicSolution[1] = 2 * a2Sqrt * MathUtil.cos((atiga3 + 2 * Math.PI) / 3) - b / 3;
			cubicSolution[2] = 2 * a2Sqrt * MathUtil.cos((atiga3 + 4 * Math.PI) / 3) - b / 3;
		}
		return cubicSolution;
	}

	public static double[] solveQuadratic(double a, double b, double c)
	{
		if (a == 0)
		{
			return solveLinear(b, c);
		}
		double[] solution;
		double determinant = b * b - 4 * a * c;
		if (determinant == 0)
		{
			solution = new double[1];
			solution[0] = -b / (2 * a);
		}
		else if (determinant > 0)
		{
			solution = new double[2];
			double determinantSqrt = MathUtil.sqrt(determinant);
			solution[0] = (-b - determinantSqrt) / (2 * a);
			solution[1] = (-b + determinantSqrt) / (2 * a);
		}
		else
		{
			solution = new double[0];
		}

		return solution;
	}

	/**
	 * Unlike the other solvers, this one already limits the root to [0,1]; when a == 0 the
	 * division yields Infinity or NaN, which the a != 0 test rejects.
	 */
	public static double[] solveLinear(double a, double b)
	{
		double solved = -b / a;
		if (a != 0 && !(solved < 0) && !(solved > 1))
		{
			return new double[] {solved};
		}
		else
		{
			return new double[0];
		}
	}

	public static ColorStop arcPoint(double x1, double y1, double x2, double y2, double t, double radius)
	{
		// point at parameter t on the line
		double px = x1 + t * (x2 - x1);
		double py = y1 + t * (y2 - y1);

		// angle of the line:
		double ang = MathUtil.atan2(y1 - y2, x1 - x2);

		// perpendicular to the line
		ang = ang + Math.PI / 2;

		// get the new point:
		px = px + radius * MathUtil.cos(ang);
		py = py + radius * MathUtil.sin(ang);

		return new ColorStop((float) px, (float) py);
	}

	public static boolean nearlyEqual(double a, double b)
	{
		// With MIN_VALUE as the tolerance, this is true only when a - b is exactly zero or
		// underflows.
		return equalWithin(a, b, Double.MIN_VALUE);
	}

	public static boolean equalWithin(double a, double b, double epsilon)
	{
		return MathUtil.abs(a - b) < epsilon;
	}
}
