/*
 * Derives an ellipse's rotation and two radii from a circle of the given radius mapped through an
 * affine transform. Circle.transformed supplies the fields a, b, c and d; the rotation comes from
 * a, b and c, then the conic is turned by that angle so only the two diagonal coefficients remain,
 * and each radius is read off one of them.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.arc;

import com.belvovio.metadata.internal.c.a.psd.internal.geometry.Circle;

import java.awt.geom.AffineTransform;

public class EllipseParams {
	public final double rotation;
	public final double radiusX;
	public final double radiusY;

	public EllipseParams(float streamRadius, AffineTransform shapeTransform) {
		Circle circle = Circle.transformed(streamRadius, shapeTransform);
		this.rotation = computeRotation(circle);
		
		double cos = Math.cos(rotation);
		double sin = Math.sin(rotation);

		// conic coefficients after rotating by the ellipse angle, which removes the xy term
		double dxX = circle.a * cos * cos + circle.b * cos * sin + circle.c * sin * sin;
		double dyY = circle.a * sin * sin - circle.b * cos * sin + circle.c * cos * cos;
		double f = -circle.d;

		// Algebraically this is sqrt(-f / dyY), that is sqrt(d / dyY), and radiusX below is sqrt(d
		// / dxX); a negative ratio gives NaN.
		radiusY = Math.sqrt(-4 * f * dxX * dyY / (4 * dxX * dyY * dyY));
		radiusX = Math.sqrt(-4 * f * dxX * dyY / (4 * dxX * dxX * dyY));		
	}

	private double computeRotation(Circle circle) {
		// Example: b = 0 and a > c make atan2 return 0, normalizeAngle turns 0 into 2π, so the
		// rotation is π/2 − 2π = −3π/2.
		return Math.PI / 2 - normalizeAngle(Math.atan2(circle.b, circle.a - circle.c) / 2);
	}
	
	/**
	 * Wraps a negative angle by adding 2π, then flips it to 2π minus the angle. Example: −π/2
	 * becomes 3π/2 and then π/2, π/4 becomes 7π/4, and 0 becomes 2π.
	 */
	public double normalizeAngle(double angle) {
		angle = angle < 0 ? 2 * Math.PI + angle : angle;
		return 2 * Math.PI - angle;
	}
}
