package com.belvovio.metadata.internal.core;

import com.belvovio.metadata.internal.core.internal.common.ByteConverter;
import com.belvovio.metadata.internal.core.ms.System.MathUtil;

import java.awt.geom.Rectangle2D;

/**
 * Rotated rectangle
 */
public class RotatedRectangle implements IShape {
	
	/**
	 * Stores the values as given; no range check, and the angle is not normalized.
	 */
	public RotatedRectangle(float shapeX, float shapeY, float width, float height, byte startCap, byte endCap, float angle) {
		setValues(shapeX, shapeY, width, height, startCap, endCap, angle);
	}

	/**
	 * Narrows every coordinate to float, so double precision beyond float is lost.
	 */
	RotatedRectangle(double shapeX, double shapeY, double width, double height, byte startCap, byte endCap, float angle) {
		setValues((float)shapeX, (float)shapeY, (float)width, (float)height, startCap, endCap, angle);
	}

	RotatedRectangle() {
	}


	private float posX;
	private float posY;
	private float shapeWidth;
	private float shapeHeight;
	private float rotation;
	private byte startCap;
	private byte endCap;

	// region IShape Members

	/**
	 * Gets the x coordinate of the top left.
	 */
	@Override
	public final float getX() {
		return posX;
	}

	/**
	 * Gets the y coordinate of the top left.
	 */
	@Override
	public final float getY() {
		return posY;
	}

	/**
	 * Gets the width of the shape.
	 */
	@Override
	public final float getWidth() {
		return shapeWidth;
	}

	/**
	 * Gets the height of the shape.
	 */
	@Override
	public final float getHeight() {
		return shapeHeight;
	}

	/**
	 * Gets the rotation angle.
	 */
	@Override
	public final float getRotation() {
		return rotation;
	}

	/**
	 * Gets the x coordinate of the center.
	 */
	@Override
	public final float getCenterX() {
		// Uses the unrotated box, so the rotation angle does not move the centre.
		return posX + (shapeWidth / 2);
	}

	/**
	 * Gets the y coordinate of the center.
	 */
	@Override
	public final float getCenterY() {
		return posY + (shapeHeight / 2);
	}

	/**
	 * Gets a value that indicates the extemes shape of the starting point.
	 */
	@Override
	public final byte getStartCap() {
		return startCap;
	}

	/**
	 * Gets a value that indicates the extremities shape of the ending point.
	 */
	@Override
	public final byte getEndCap() {
		return endCap;
	}
	
	@Override
	public final Rectangle2D.Float toRectangle2D() {
		// The box is built from position and size only; rotation is ignored.
		return com.belvovio.metadata.internal.core.internal.geometry.Layout.toAwtRectangle(toInternalRectangle());
	}

	com.belvovio.metadata.internal.core.internal.geometry.Layout toInternalRectangle() {
		return new com.belvovio.metadata.internal.core.internal.geometry.Layout(this.posX, this.posY, this.shapeWidth, this.shapeHeight);
	}

	// endregion


	public final IShape copy() {
		return new RotatedRectangle(this.posX, this.posY, this.shapeWidth, this.shapeHeight, this.startCap, this.endCap, this.rotation);
	}

	private void setValues(float shapeX, float shapeY, float width, float height, byte startCap, byte endCap, float angle) {
		this.posX = shapeX;
		this.posY = shapeY;
		this.shapeWidth = width;
		this.shapeHeight = height;
		this.rotation = angle;
		this.startCap = startCap;
		this.endCap = endCap;
	}

	/**
	 * Maps any angle into [0, 360). Examples: -30 gives 330, -400 gives 320, -360 gives 0, 720
	 * gives 0.
	 */
	static float normalizeAngle(double angle) {
		if (angle < 0) {
			angle += 360 + MathUtil.floor(-angle / 360) * 360;
		}
		return (float)(angle % 360);
	}

	@Override
	public int hashCode() {
		// Equality is tolerant, so only the caps, which must match exactly, are hashed.
		return 31 * this.startCap + this.endCap;
	}

	@SuppressWarnings({"SimplifiableIfStatement"})
	@Override
	public boolean equals(Object obj) {
		// A null result, for null or for another type, counts as not equal.
		RotatedRectangle s = ByteConverter.tryCast(obj, RotatedRectangle.class);
		if (s != null)
			return isSimilar(s);

		return false;
	}

	public final boolean isSimilar(RotatedRectangle temp) {
		// Caps must match exactly. The summed absolute differences of position, size and
		// normalized angle must stay under 0.001, so rotations of 0 and 360 compare equal.
		return (this.startCap == temp.startCap)
			&& (this.endCap == temp.endCap)
			&& ((MathUtil.abs(this.posX - temp.posX)
				+ MathUtil.abs(this.posY - temp.posY)
				+ MathUtil.abs(this.shapeWidth - temp.shapeWidth)
				+ MathUtil.abs(this.shapeHeight - temp.shapeHeight)
				+ MathUtil.abs(RotatedRectangle.normalizeAngle(this.rotation) - RotatedRectangle.normalizeAngle(temp.rotation)))
			< 0.001d);
	}

    @Override		
	public Object duplicate() {
		return copy();
	}
}
