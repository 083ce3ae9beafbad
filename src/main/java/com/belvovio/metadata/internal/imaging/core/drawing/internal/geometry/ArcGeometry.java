/*
 * Models an elliptic arc, or a pie-shaped closed arc, as a java.awt.geom Shape. Each constructor
 * turns the requested angles into parametric angles on the unrotated ellipse. It then fills
 * derived state in a fixed order: foci, end points, bounds and shape coefficients. The hit tests
 * (contains, intersects) read those cached values. The ellipse test uses the foci; a quadratic on
 * the coefficients finds where a segment meets the arc. The path methods split the angle span
 * until an error estimate for each piece is within flatness, then emit line, quadratic or cubic
 * pieces.
 */
package com.belvovio.metadata.internal.imaging.core.drawing.internal.geometry;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Elliptic arc geometry.
 */
public class ArcGeometry implements Shape {
	private static final double TWO_PI = 2.0 * Math.PI;

	/**
	 * Quad approximation error coefficients.
	 */
	private static final double[][][] QUAD_COEFFS_NARROW = {
			{
					{3.92478, -13.5822, -0.233377, 0.0128206},
					{-1.08814, 0.859987, 0.000362265, 0.000229036},
					{-0.942512, 0.390456, 0.0080909, 0.00723895},
					{-0.736228, 0.20998, 0.0129867, 0.0103456}
			},
			{
					{-0.395018, 6.82464, 0.0995293, 0.0122198},
					{-0.545608, 0.0774863, 0.0267327, 0.0132482},
					{0.0534754, -0.0884167, 0.012595, 0.0343396},
					{0.209052, -0.0599987, -0.00723897, 0.00789976}
			}
	};

	/**
	 * Replaces the narrow table once semiMinor/semiMajor reaches 0.25. Each table has two groups
	 * of four rows, one for the exponent's constant term and one for its slope in theta. A group's
	 * rows weight the constant and the cos 2c, cos 4c and cos 6c terms, and each row is one
	 * coefficient set for evaluateRational.
	 */
	private static final double[][][] QUAD_COEFFS_WIDE = {
			{
					{0.0863805, -11.5595, -2.68765, 0.181224},
					{0.242856, -1.81073, 1.56876, 1.68544},
					{0.233337, -0.455621, 0.222856, 0.403469},
					{0.0612978, -0.104879, 0.0446799, 0.00867312}
			},
			{
					{0.028973, 6.68407, 0.171472, 0.0211706},
					{0.0307674, -0.0517815, 0.0216803, -0.0749348},
					{-0.0471179, 0.1288, -0.0781702, 2.0},
					{-0.0309683, 0.0531557, -0.0227191, 0.0434511}
			}
	};

	/**
	 * Coefficient set for evaluateRational that gives the leading scale factor of the degree-2
	 * error estimate.
	 */
	private static final double[] QUAD_SCALE = {0.02, 2.83, 0.125, 0.01};

	/**
	 * Cubic approximation error coefficients.
	 */
	private static final double[][][] CUBIC_COEFFS_NARROW = {
			{
					{3.85268, -21.229, -0.330434, 0.0127842},
					{-1.61486, 0.706564, 0.225945, 0.263682},
					{-0.910164, 0.388383, 0.00551445, 0.00671814},
					{-0.630184, 0.192402, 0.0098871, 0.0102527}
			},
			{
					{-0.162211, 9.94329, 0.13723, 0.0124084},
					{-0.253135, 0.00187735, 0.0230286, 0.01264},
					{-0.0695069, -0.0437594, 0.0120636, 0.0163087},
					{-0.0328856, -0.00926032, -0.00173573, 0.00527385}
			}
	};

	private static final double[][][] CUBIC_COEFFS_WIDE = {
			{
					{0.0899116, -19.2349, -4.11711, 0.183362},
					{0.138148, -1.45804, 1.32044, 1.38474},
					{0.230903, -0.450262, 0.219963, 0.414038},
					{0.0590565, -0.101062, 0.0430592, 0.0204699}
			},
			{
					{0.0164649, 9.89394, 0.0919496, 0.00760802},
					{0.0191603, -0.0322058, 0.0134667, -0.0825018},
					{0.0156192, -0.017535, 0.00326508, -0.228157},
					{-0.0236752, 0.0405821, -0.0173086, 0.176187}
			}
	};

	/**
	 * Coefficient set for evaluateRational that gives the leading scale factor of the degree-3
	 * error estimate.
	 */
	private static final double[] CUBIC_SCALE = {0.001, 4.98, 0.207, 0.0067};

	/**
	 * Geometry inputs; startAngle and endAngle are parametric angles with startAngle <= endAngle <
	 * startAngle + 2π after construction.
	 */
	protected double centerX, centerY;
	protected double semiMajor, semiMinor;
	protected double rotation;
	/**
	 * Cached once per constructor so every point transform avoids recomputing the trigonometry of
	 * rotation.
	 */
	private double cosRotation, sinRotation;
	protected double startAngle, endAngle;
	protected double startX, startY;
	protected double endX, endY;
	protected double focus1X, focus1Y;
	protected double focus2X, focus2Y;
	/**
	 * Written only by computeBounds and read by getBounds and getBounds2D.
	 */
	private double minX, minY;
	private double boundsWidth, boundsHeight;
	protected boolean closed;
	private int maxDegree;
	private double flatness;
	protected double flattening;
	/**
	 * Filled by computeCoefficients for the quadratic in segmentHitsArc.
	 */
	protected double eccentricitySq;
	protected double oneMinusFlattening;
	protected double oneMinusFlatteningSq;

	/**
	 * Create a default arc with radius 1.
	 */
	public ArcGeometry() {
		centerX = 0;
		centerY = 0;
		semiMajor = 1;
		semiMinor = 1;
		rotation = 0;
		startAngle = 0;
		endAngle = TWO_PI;
		cosRotation = 1;
		sinRotation = 0;
		closed = false;
		maxDegree = 3;
		flatness = 0.5;
		// Order matters: computeBounds falls back to startX/endX, which computeEndpoints must set
		// first.
		computeFoci();
		computeEndpoints();
		computeBounds();
		computeCoefficients();
	}

	public ArcGeometry(Point2D.Double center,
	                   double semiMajor, double semiMinor,
	                   double rotation, double start,
	                   double end, boolean closed) {
		this(center.x, center.y, semiMajor, semiMinor, rotation, start, end, closed);
	}

	public ArcGeometry(double x, double y,
	                   double semiMajor, double semiMinor,
	                   double rotation, double start, double end, boolean closed) {
		this.centerX = x;
		this.centerY = y;
		this.semiMajor = semiMajor;
		this.semiMinor = semiMinor;
		this.rotation = rotation;
		this.closed = closed;
		// Converts a direction angle into the parametric angle of the ellipse point lying in that
		// direction. Example: semiMajor 2, semiMinor 1, start π/4 gives atan2(0.707, 0.354) ≈
		// 1.107, and (2cos 1.107, sin 1.107) = (0.894, 0.894) lies on the 45° ray.
		startAngle = Math.atan2(Math.sin(start) / this.semiMinor,
				Math.cos(start) / this.semiMajor);
		endAngle = Math.atan2(Math.sin(end) / this.semiMinor,
				Math.cos(end) / this.semiMajor);
		cosRotation = Math.cos(rotation);
		sinRotation = Math.sin(rotation);
		maxDegree = 3;
		flatness = 0.5;
		// Shifts endAngle by whole turns into [startAngle, startAngle + 2π); for example 0 and
		// -π/2 become 0 and 3π/2.
		endAngle = endAngle - TWO_PI * Math.floor((endAngle - startAngle) / TWO_PI);
		// Restores a span that the wrap folded too short. Example: start 0, end 2π both convert to
		// 0, giving a span of 0, but the requested span exceeds π, so endAngle becomes 2π, a full
		// ellipse.
		if ((end - start > Math.PI) && ((endAngle - startAngle) < Math.PI)) {
			endAngle += TWO_PI;
		}
		computeFoci();
		computeEndpoints();
		computeBounds();
		computeCoefficients();
	}

	/**
	 * Create a full ellipse.
	 */
	public ArcGeometry(Point2D.Double center, double semiMajor, double semiMinor,
	                   double rotation) {
		// Full ellipse from 0 to 2π, not closed.
		this(center.x, center.y, semiMajor, semiMinor, rotation);
	}

	/**
	 * Create a full ellipse.
	 */
	public ArcGeometry(double x, double y, double semiMajor, double semiMinor,
	                   double rotation) {
		this.centerX = x;
		this.centerY = y;
		this.semiMajor = semiMajor;
		this.semiMinor = semiMinor;
		this.rotation = rotation;
		closed = false;
		startAngle = 0;
		endAngle = 2.0 * Math.PI;
		cosRotation = Math.cos(rotation);
		sinRotation = Math.sin(rotation);
		maxDegree = 3;
		flatness = 0.5;
		computeFoci();
		computeEndpoints();
		computeBounds();
		computeCoefficients();
	}

	/**
	 * Set maximum degree of the Bezier approximation.
	 */
	public void setMaxDegree(int maxDegree) {
		// Only degrees 1 to 3 are accepted, since buildPath has cases for exactly these; the value
		// is read only when a path is built.
		if ((maxDegree < 1) || (maxDegree > 3)) {
			throw new IllegalArgumentException("maxDegree must be between 1 and 3");
		}
		this.maxDegree = maxDegree;
	}

	/**
	 * Set default flatness (used by getPathIterator(AffineTransform)).
	 */
	public void setFlatness(double flatness) {
		// The lower bound keeps the subdivision in buildPath from demanding more pieces than it
		// can reach.
		if (flatness < 1.0e-10) {
			throw new IllegalArgumentException("defaultFlatness must be greater than 1.0e-10");
		}
		this.flatness = flatness;
	}

	private void computeFoci() {
		// Focal offset sqrt(a² - b²) along the rotated major axis; this expects semiMajor >=
		// semiMinor, otherwise Math.sqrt yields NaN.
		double focusOffset = Math.sqrt(semiMajor * semiMajor - semiMinor * semiMinor);
		double dx = focusOffset * cosRotation;
		double dy = focusOffset * sinRotation;
		focus1X = centerX - dx;
		focus1Y = centerY - dy;
		focus2X = centerX + dx;
		focus2Y = centerY + dy;
	}

	private void computeEndpoints() {
		double x = semiMajor * Math.cos(startAngle);
		double y = semiMinor * Math.sin(startAngle);
		// Rotates the unrotated ellipse point by rotation and then moves it to the center; the
		// same transform recurs throughout the class.
		startX = centerX + x * cosRotation - y * sinRotation;
		startY = centerY + x * sinRotation + y * cosRotation;
		x = semiMajor * Math.cos(endAngle);
		y = semiMinor * Math.sin(endAngle);
		endX = centerX + x * cosRotation - y * sinRotation;
		endY = centerY + x * sinRotation + y * cosRotation;
	}

	private void computeBounds() {
		// Despite the name, this is the axis ratio semiMinor/semiMajor.
		double eccentricity = semiMinor / semiMajor;
		double rightAngle;
		double leftAngle;
		double topAngle;
		double bottomAngle;
		// Finds the four parametric angles where the rotated ellipse has a horizontal or vertical
		// tangent. Near zero rotation it uses the tangent of rotation; otherwise it uses the
		// cotangent, so neither divides by a value near zero.
		if (Math.abs(sinRotation) < 0.1) {
			double tanRotation = sinRotation / cosRotation;
			if (cosRotation < 0) {
				rightAngle = -Math.atan(tanRotation * eccentricity);
				leftAngle = rightAngle + Math.PI;
				topAngle = Math.PI / 2.0 - Math.atan(tanRotation / eccentricity);
				bottomAngle = topAngle + Math.PI;
			} else {
				leftAngle = -Math.atan(tanRotation * eccentricity);
				rightAngle = leftAngle - Math.PI;
				bottomAngle = Math.PI / 2.0 - Math.atan(tanRotation / eccentricity);
				topAngle = bottomAngle - Math.PI;
			}
		} else {
			double invTanRotation = cosRotation / sinRotation;
			if (sinRotation < 0) {
				leftAngle = Math.PI / 2.0 + Math.atan(invTanRotation / eccentricity);
				rightAngle = leftAngle - Math.PI;
				topAngle = Math.atan(invTanRotation * eccentricity);
				bottomAngle = topAngle + Math.PI;
			} else {
				rightAngle = Math.PI / 2.0 + Math.atan(invTanRotation / eccentricity);
				leftAngle = rightAngle + Math.PI;
				bottomAngle = Math.atan(invTanRotation * eccentricity);
				topAngle = bottomAngle - Math.PI;
			}
		}
		// Each extreme angle is wrapped into [startAngle, startAngle + 2π), so a plain comparison
		// with endAngle says whether it lies on the arc.
		rightAngle -= TWO_PI * Math.floor((rightAngle - startAngle) / TWO_PI);
		topAngle -= TWO_PI * Math.floor((topAngle - startAngle) / TWO_PI);
		leftAngle -= TWO_PI * Math.floor((leftAngle - startAngle) / TWO_PI);
		bottomAngle -= TWO_PI * Math.floor((bottomAngle - startAngle) / TWO_PI);
		// An extreme on the arc gives its exact coordinate; otherwise the bound comes only from
		// the two end points.
		minX = (rightAngle <= endAngle) ?
				centerX + semiMajor * Math.cos(rightAngle) * cosRotation - semiMinor * Math.sin(rightAngle) * sinRotation
				: Math.min(startX, endX);
		minY = (topAngle <= endAngle) ?
				centerY + semiMajor * Math.cos(topAngle) * sinRotation + semiMinor * Math.sin(topAngle) * cosRotation
				: Math.min(startY, endY);
		double maxX = (leftAngle <= endAngle) ?
				centerX + semiMajor * Math.cos(leftAngle) * cosRotation - semiMinor * Math.sin(leftAngle) * sinRotation
				: Math.max(startX, endX);
		double maxY = (bottomAngle <= endAngle) ?
				centerY + semiMajor * Math.cos(bottomAngle) * sinRotation + semiMinor * Math.sin(bottomAngle) * cosRotation
				: Math.max(startY, endY);
		boundsWidth = maxX - minX;
		boundsHeight = maxY - minY;
	}

	private void computeCoefficients() {
		// Example: semiMajor 2, semiMinor 1 gives flattening 0.5, eccentricitySq 0.75 and
		// oneMinusFlatteningSq 0.25, which equals (b/a)².
		flattening = (semiMajor - semiMinor) / semiMajor;
		eccentricitySq = flattening * (2.0 - flattening);
		oneMinusFlattening = 1.0 - flattening;
		oneMinusFlatteningSq = oneMinusFlattening * oneMinusFlattening;
	}

	private static double evaluateRational(double x, double[] coeffs) {
		// Computes (c0·x² + c1·x + c2) / (x + c3) in Horner form.
		double a = x * coeffs[0] + coeffs[1];
		double b = x * a + coeffs[2];
		double c = x + coeffs[3];
		return b / c;
	}

	//Estimates the error made when the arc from angle a to angle b
	//is approximated by a Bezier curve of the given degree.
	//For degree 1 this is the distance of the arc midpoint from the chord.
	private double approximationError(int degree, double a, double b) {
		double c = 0.5 * (a + b);
		// Distance from the point at the middle angle to the chord, using the cross product
		// divided by the chord length. Unit circle from 0 to π/2: chord (1,0)-(0,1), midpoint
		// (0.707, 0.707), giving |0.414| / √2 ≈ 0.293.
		if (degree < 2) {
			double aX = semiMajor * Math.cos(a);
			double aY = semiMinor * Math.sin(a);
			double aFinalX = centerX + aX * cosRotation - aY * sinRotation;
			double aFinalY = centerY + aX * sinRotation + aY * cosRotation;
			double bX = semiMajor * Math.cos(b);
			double bY = semiMinor * Math.sin(b);
			double bFinalX = centerX + bX * cosRotation - bY * sinRotation;
			double bFinalY = centerY + bX * sinRotation + bY * cosRotation;
			double cX = semiMajor * Math.cos(c);
			double cY = semiMinor * Math.sin(c);
			double cFinalX = centerX + cX * cosRotation - cY * sinRotation;
			double cFinalY = centerY + cX * sinRotation + cY * cosRotation;
			aX = bFinalX - aFinalX;
			aY = bFinalY - aFinalY;
			bX = bFinalX * aFinalY - aFinalX * bFinalY;
			cX = cFinalX * aY - cFinalY * aX + bX;
			return Math.abs(cX) / Math.sqrt(aX * aX + aY * aY);
		}
		// For curves, the error is modelled as scale·semiMajor·exp(A + B·theta). A and B depend on
		// the axis ratio through the tables and on the middle angle c through cos 2c, cos 4c and
		// cos 6c.
		double epsilon = semiMinor / semiMajor;
		double theta = b - a;
		double cos2 = Math.cos(2.0 * c);
		double cos4 = Math.cos(4.0 * c);
		double cos6 = Math.cos(6.0 * c);
		double[][][] coeffs;
		double[] expConst;
		double scaleFactor;
		if (degree == 2) {
			coeffs = epsilon < 0.25 ? QUAD_COEFFS_NARROW : QUAD_COEFFS_WIDE;
			expConst = QUAD_SCALE;
		} else {
			coeffs = epsilon < 0.25 ? CUBIC_COEFFS_NARROW : CUBIC_COEFFS_WIDE;
			expConst = CUBIC_SCALE;
		}
		double expA0 = evaluateRational(epsilon, coeffs[0][0]);
		double expA2 = evaluateRational(epsilon, coeffs[0][1]);
		double expA4 = evaluateRational(epsilon, coeffs[0][2]);
		double expA6 = evaluateRational(epsilon, coeffs[0][3]);
		double expB0 = evaluateRational(epsilon, coeffs[1][0]);
		double expB2 = evaluateRational(epsilon, coeffs[1][1]);
		double expB4 = evaluateRational(epsilon, coeffs[1][2]);
		double expB6 = evaluateRational(epsilon, coeffs[1][3]);
		double expA = expA0 + cos2 * expA2 + cos4 * expA4 + cos6 * expA6;
		double expB = expB0 + cos2 * expB2 + cos4 * expB4 + cos6 * expB6;
		scaleFactor = evaluateRational(epsilon, expConst);
		return scaleFactor * semiMajor * Math.exp(expA + expB * theta);
	}

	/**
	 * Computes the point of the arc at the given angle.
	 *
	 * @param angle the angle parameter of the point
	 * @param point a point object to hold the result, or null
	 * @return point, or a new point containing the result if point is null
	 */
	public Point2D.Double pointAt(double angle,
	                                    Point2D.Double point) {
		// A caller-supplied point is overwritten and returned, so it can be reused across calls.
		if (point == null) {
			point = new Point2D.Double();
		}
		// Applies the same direction-to-parametric conversion as the constructor; the angle is not
		// checked against the arc's span.
		angle = Math.atan2(Math.sin(angle) / semiMinor,
				Math.cos(angle) / semiMajor);
		double x = semiMajor * Math.cos(angle);
		double y = semiMinor * Math.sin(angle);
		point.x = centerX + x * cosRotation - y * sinRotation;
		point.y = centerY + x * sinRotation + y * cosRotation;
		return point;
	}

	@Override
	public boolean contains(double x, double y) {
		// A point is outside the ellipse when its distances to the two foci sum to more than
		// 2·semiMajor; squares are compared.
		double fdx = x - focus1X;
		double fdy = y - focus1Y;
		double sdx = x - focus2X;
		double sdy = y - focus2Y;
		double sum = Math.sqrt(fdx * fdx + fdy * fdy) + Math.sqrt(sdx * sdx + sdy * sdy);
		if (sum * sum > 4.0 * semiMajor * semiMajor) {
			return false;
		}
		// Pie case: the point is rotated back and turned into a parametric angle, and it is inside
		// when that angle falls in the arc's span.
		if (closed) {
			double dx = x - centerX;
			double dy = y - centerY;
			double xr = dx * cosRotation + dy * sinRotation;
			dy = dy * cosRotation - dx * sinRotation;
			double d = Math.atan2(dy / semiMinor, xr / semiMajor);
			d -= TWO_PI * Math.floor((d - startAngle) / TWO_PI);
			return d <= endAngle;
		} else {
			// Open case: the region is the part of the ellipse on one side of the chord, chosen by
			// the sign of the cross product with the chord.
			double dx = endX - startX;
			double dy = endY - startY;
			return (x * dy - y * dx + endX * startY - startX * endY) >= 0;
		}
	}

	//Returns true if the segment determined by the specified coordinates
	//and the elliptical arc defined by this shape have a non-empty
	//intersection. Otherwise returns false.
	private boolean segmentHitsArc(double p1x, double p1y, double p2x, double p2y) {
		//compute the line equation: ux*x + uy*y + w = 0 where u is a unit vector.
		double dx = p1x - p2x;
		double dy = p1y - p2y;
		double ls = Math.sqrt(dx * dx + dy * dy);
		// Segments shorter than 1e-10·semiMajor are reported as missing the arc.
		if (ls < 1.0e-10 * semiMajor) {
			return false;
		}
		// u is the unit direction from p2 toward p1, in the unrotated frame. Points p1 - s·u with
		// s in [0, ls] cover the segment.
		double ux = (dx * cosRotation + dy * sinRotation) / ls;
		double uy = (dy * cosRotation - dx * sinRotation) / ls;
		double x = p1x - centerX;
		double y = p1y - centerY;
		double xr = x * cosRotation + y * sinRotation;
		y = y * cosRotation - x * sinRotation;
		x = xr;
		// Substituting p1 - s·u into (b/a)²(X² - a²) + Y² = 0 gives d·s² - 2b·s + a = 0; the line
		// below this one holds the constant term.
		double a = oneMinusFlatteningSq * (x * x - semiMajor * semiMajor);
		double c = a - (y * y);
		a += (y * y);
		double b = oneMinusFlatteningSq * (x * ux) + (y * uy);
		double d = 1.0 - eccentricitySq * (ux * ux);
		// A negative discriminant means the line misses the ellipse.
		double s = (b * b) - (d * a);
		if (s < 0.0) {
			return false;
		}
		// The root (b + √disc)/d is taken in whichever of its two equal forms avoids subtracting
		// nearly equal numbers.
		if (b >= 0.0) {
			s = (b + Math.sqrt(s)) / d;
		} else {
			s = a / (b - Math.sqrt(s));
		}
		if ((0.0 <= s) && (s <= ls)) {
			// An intersection counts only when its parametric angle lies within the arc's span.
			double n = Math.atan2((y - s * uy) / semiMinor, (x - s * ux) / semiMajor);
			n -= TWO_PI * Math.floor((n - startAngle) / TWO_PI);
			if (n <= endAngle) {
				return true;
			}
		}
		// Second root from the product of roots, a/d, so no second square root is needed.
		s = a / (s * d);
		if ((0.0 <= s) && (s <= ls)) {
			double n = Math.atan2((y - s * uy) / semiMinor, (x - s * ux) / semiMajor);
			n -= TWO_PI * Math.floor((n - startAngle) / TWO_PI);
			if (n <= endAngle) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Straddle test: each segment's end points must not lie strictly on the same side of the
	 * other's line.
	 */
	private static boolean segmentsCross(double l1p1x, double l1p1y, double l1p2x, double l1p2y,
	                                     double l2p1x, double l2p1y, double l2p2x, double l2p2y) {
		//compute signed distances from l1 to points on l2 and vice versa...
		double l1a = l1p2x * l1p1y - l1p1x * l1p2y;
		double l1b = l1p2x - l1p1x;
		double l1c = l1p2y - l1p1y;
		double l2a = l2p2x * l2p1y - l2p1x * l2p2y;
		double l2b = l2p2x - l2p1x;
		double l2c = l2p2y - l2p1y;

		double d1 = l2p1x * l1c - l2p1y * l1b + l1a;
		double d2 = l2p2x * l1c - l2p2y * l1b + l1a;
		// A zero product, meaning an end point on the other line, counts as crossing.
		if ((d1 * d2) > 0.0) {
			return false;
		}

		d1 = l1p1x * l2c - l1p1y * l2b + l2a;
		d2 = l1p2x * l2c - l1p2y * l2b + l2a;
		if ((d1 * d2) > 0.0) {
			return false;
		}
		return true;
	}

	/**
	 * The shape's boundary is the arc plus two radii for a pie, or plus the chord for an open arc.
	 */
	private boolean hitsEdge(double x1, double y1, double x2, double y2) {
		if (segmentHitsArc(x1, y1, x2, y2)) {
			return true;
		}
		if (closed) {
			return (segmentsCross(centerX, centerY, startX, startY, x1, y1, x2, y2)
					|| segmentsCross(centerX, centerY, endX, endY, x1, y1, x2, y2));
		} else {
			return segmentsCross(startX, startY, endX, endY, x1, y1, x2, y2);
		}
	}

	/**
	 * A rectangle is contained when all four corners are inside and none of its edges crosses the
	 * boundary.
	 */
	@Override
	public boolean contains(double rx, double ry, double rw, double rh) {
		double x1 = rx;
		double y1 = ry;
		double x2 = rx + rw;
		double y2 = ry + rh;
		//test for rectangle corners lying outside...
		//quad map : 1 2
		// 4 3
		if (!contains(x1, y1)) {
			return false;
		}
		if (!contains(x2, y1)) {
			return false;
		}
		if (!contains(x1, y2)) {
			return false;
		}
		if (!contains(x2, y2)) {
			return false;
		}
		//test for rectangle edges crossing the boundary of the shape...
		if (hitsEdge(x1, y1, x2, y1)) {
			return false;
		}
		if (hitsEdge(x2, y1, x2, y2)) {
			return false;
		}
		if (hitsEdge(x2, y2, x1, y2)) {
			return false;
		}
		if (hitsEdge(x1, y2, x1, y1)) {
			return false;
		}
		//test for simple containment...
		return true;
	}

	@Override
	public boolean contains(Point2D point) {
		return contains(point.getX(), point.getY());
	}

	@Override
	public boolean contains(Rectangle2D rect) {
		return contains(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	@Override
	public Rectangle getBounds() {
		// Rounds outward to whole pixels. Example: minX 2.3 and a right edge of 5.2 give x =
		// rint(1.8) = 2 and x2 = rint(5.7) = 6, so the width is 4.
		int x = (int)Math.rint(minX - 0.5);
		int y = (int)Math.rint(minY - 0.5);
		int x2 = (int)Math.rint(minX + boundsWidth + 0.5);
		int y2 = (int)Math.rint(minY + boundsHeight + 0.5);
		return new Rectangle(x, y, x2 - x, y2 - y);
	}

	@Override
	public Rectangle2D getBounds2D() {
		return new Rectangle2D.Double(minX, minY, boundsWidth, boundsHeight);
	}

	/**
	 * First finds a power-of-two piece count; the path then uses the count left after the loop,
	 * never more than 1024.
	 */
	private PathIterator buildPath(int degree, double flatness, AffineTransform at) {
		int num = 1;
		boolean ok = false;
		while (!ok && (num < 1024)) {
			double theta = (endAngle - startAngle) / num;
			// Pieces wider than π/2 are never tested; only the count is doubled.
			if (theta > 0.5 * Math.PI) {
				num <<= 1;
				continue;
			}

			double a0 = startAngle;
			double a1 = startAngle + theta;
			ok = true;
			for (int i = 0; ok && (i < num); ++i) {
				ok = approximationError(degree, a0, a1) <= flatness;
				a0 = a1;
				a1 += theta;
			}
			// the count is doubled after a successful pass as well
			num <<= 1;
		}

		// Built as a fresh GeneralPath on each call, so setter changes apply to the next iterator.
		GeneralPath result = new GeneralPath(GeneralPath.WIND_EVEN_ODD);

		double a0 = startAngle;
		double theta = (endAngle - startAngle) / num;

		double c0 = Math.cos(a0);
		double s0 = Math.sin(a0);
		double x0 = semiMajor * c0;
		double y0 = semiMinor * s0;
		double x = centerX + x0 * cosRotation - y0 * sinRotation;
		double y = centerY + x0 * sinRotation + y0 * cosRotation;
		double dx0 = -(semiMajor * s0);
		double dy0 = (semiMinor * c0);
		double dx = dx0 * cosRotation - dy0 * sinRotation;
		double dy = dx0 * sinRotation + dy0 * cosRotation;
		// A pie starts at the center and draws a radius to the arc start; an open arc starts on
		// the arc itself.
		if (closed) {
			result.moveTo((float)centerX, (float)centerY);
			result.lineTo((float)x, (float)y);
		} else {
			result.moveTo((float)x, (float)y);
		}

		double x1, y1;
		double dx1, dy1;
		switch (degree) {
			case 1:
				for (int i = 0; i < num; ++i) {
					a0 += theta;
					c0 = Math.cos(a0);
					s0 = Math.sin(a0);
					x0 = semiMajor * c0;
					y0 = semiMinor * s0;
					x1 = centerX + x0 * cosRotation - y0 * sinRotation;
					y1 = centerY + x0 * sinRotation + y0 * cosRotation;
					result.lineTo((float)x1, (float)y1);
				}
				break;
			case 2:
				for (int i = 0; i < num; ++i) {
					a0 += theta;
					c0 = Math.cos(a0);
					s0 = Math.sin(a0);
					x0 = semiMajor * c0;
					y0 = semiMinor * s0;
					x1 = centerX + x0 * cosRotation - y0 * sinRotation;
					y1 = centerY + x0 * sinRotation + y0 * cosRotation;
					dx0 = -(semiMajor * s0);
					dy0 = (semiMinor * c0);
					dx1 = dx0 * cosRotation - dy0 * sinRotation;
					dy1 = dx0 * sinRotation + dy0 * cosRotation;
					// The control point is where the tangent at the previous point meets the
					// tangent at the new point; lambda is the distance along the first tangent.
					double lambda = (dy1 * (x1 - x) - dx1 * (y1 - y)) / (dx * dy1 - dy * dx1);
					result.quadTo((float)(x + lambda * dx), (float)(y + lambda * dy), (float)x1, (float)y1);
					x = x1;
					y = y1;
					dx = dx1;
					dy = dy1;
				}
				break;
			case 3:
				//distance factor of the cubic Bezier control points along the tangents
				double l = Math.sin(theta) * (Math.sqrt(4.0 + 3.0 * Math.tan(0.5 * theta) * Math.tan(0.5 * theta)) - 1.0) / 3.0;
				for (int i = 0; i < num; ++i) {
					a0 += theta;
					c0 = Math.cos(a0);
					s0 = Math.sin(a0);
					x0 = semiMajor * c0;
					y0 = semiMinor * s0;
					x1 = centerX + x0 * cosRotation - y0 * sinRotation;
					y1 = centerY + x0 * sinRotation + y0 * cosRotation;
					dx0 = -(semiMajor * s0);
					dy0 = (semiMinor * c0);
					dx1 = dx0 * cosRotation - dy0 * sinRotation;
					dy1 = dx0 * sinRotation + dy0 * cosRotation;
					result.curveTo((float)(x + l * dx), (float)(y + l * dy), (float)(x1 - l * dx1),
							(float)(y1 - l * dy1), (float)x1, (float)y1);
					x = x1;
					y = y1;
					dx = dx1;
					dy = dy1;
				}
				break;

		}
		// Closing draws the second radius back to the center.
		if (closed) {
			result.closePath();
		}

		return result.getPathIterator(at);
	}

	@Override
	public PathIterator getPathIterator(AffineTransform at) {
		// Uses the configured degree and flatness.
		return buildPath(maxDegree, flatness, at);
	}

	@Override
	public PathIterator getPathIterator(AffineTransform at, double flatness) {
		// Always flattens to line pieces, with the caller's flatness used as the chord-distance
		// limit.
		return buildPath(1, flatness, at);
	}

	@Override
	public boolean intersects(double rx, double ry, double rw, double rh) {
		double x1 = rx;
		double y1 = ry;
		double x2 = rx + rw;
		double y2 = ry + rh;
		//test for rectangle corners lying inside.
		//quad map : 1 2
		// 4 3
		if (contains(x1, y1)) {
			return true;
		}
		if (contains(x2, y1)) {
			return true;
		}
		if (contains(x1, y2)) {
			return true;
		}
		if (contains(x2, y2)) {
			return true;
		}
		//test for rectangle edges crossing the boundary of the shape...
		if (hitsEdge(x1, y1, x2, y1)) {
			return true;
		}
		if (hitsEdge(x2, y1, x2, y2)) {
			return true;
		}
		if (hitsEdge(x2, y2, x1, y2)) {
			return true;
		}
		if (hitsEdge(x1, y2, x1, y1)) {
			return true;
		}
		//test for the shape lying entirely within the rectangle...
		if ((startX >= x1) && (startX <= x2) && (startY >= y1) && (startY <= y2)) {
			return true;
		}
		//test for simple intersection...
		return false;
	}

	@Override
	public boolean intersects(Rectangle2D rect) {
		return intersects(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}
}
