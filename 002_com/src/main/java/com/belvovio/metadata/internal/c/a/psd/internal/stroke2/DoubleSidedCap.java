/*
 * Builds and traces a four-corner cap at one end of a stroke segment. computeCorners places two
 * points halfStroke behind and ahead of the end point along the segment's direction, and offsets
 * each sideways by a perpendicular that scaleToLength sizes to halfStroke. buildOutline picks the
 * head or tail end and records the edges, and draw walks the four corners into outlinePath.
 * buildOutline must run before draw, since the corners stay null until then and draw would throw a
 * NullPointerException.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.stroke2;

import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.style.StrokeStyle;

public class DoubleSidedCap extends StrokeSegment {

	/**
	 * Gets or sets left top and right bottom. (if reversed) 
	 */
	private boolean reversed;
	/**
	 * Left top point.
	 */

	protected PointF leftTop;
	/**
	 * Left bottom point.
	 */

	protected PointF leftBottom;
	/**
	 * Right top point.
	 */

	protected PointF rightTop;
	/**
	 * Right bottom point.
	 */

	protected PointF rightBottom;
	/**
	 * Init new instance of DoubleSidedCap class.
	 * 
	 * @param reversed If reversed.
	 * @param width Width of cap.
	 * @param options Stroke style.
	 */
	public DoubleSidedCap(boolean reversed, float width, StrokeStyle options, PointF p1, PointF p2, PointF p3, PointF p4) {
		super(width, options,p1,p2,p3,p4);
		this.reversed = reversed;
	}
	/**
	 * Build outline shape.
	 */
	@Override
	public void buildOutline() {
		// Reversed caps sit on the head end and add no edges; the other case uses the tail end and
		// adds the two edges that run across the direction.
		if(this.reversed) {
			computeCorners(headNeighbor, headPoint);
		}
		else {
			computeCorners(tailNeighbor, tailPoint);
	
			addEdge(leftTop, rightTop);
			addEdge(leftBottom, rightBottom);
		}
	}
	@Override
	public void reset() {
		
	}
	@Override
	public void draw()
	{
		// Both orders trace the same four corners from opposite sides, so the winding flips with
		// reversed; no closing segment back to the first corner is added here.
		if (this.reversed)
		{
			outlinePath.moveTo(rightTop.getX(), rightTop.getY());
			outlinePath.lineTo(rightBottom.getX(), rightBottom.getY());
			outlinePath.lineTo(leftBottom.getX(), leftBottom.getY());
			outlinePath.lineTo(leftTop.getX(), leftTop.getY());
		}
		else
		{
			outlinePath.moveTo(leftTop.getX(), leftTop.getY());
			outlinePath.lineTo(leftBottom.getX(), leftBottom.getY());
			outlinePath.lineTo(rightBottom.getX(), rightBottom.getY());
			outlinePath.lineTo(rightTop.getX(), rightTop.getY());
		}
	}

	/**
	 * Calculate 4 corners for cap segment.
	 * 
	 * @param p1 Point the direction comes from.
	 * @param p2 Point at which the cap is placed.
	 */
	protected void computeCorners(PointF p1, PointF p2)
	{
		// h1 and h2 are the absolute components of the unit direction; dX is built from deltaY and
		// dY from deltaX, which is how the offsets below use them.
		float halfStroke = this.width / 2;

		float deltaY = Math.abs(p1.getY() - p2.getY());
		float deltaX = Math.abs(p1.getX() - p2.getX());

		// If p1 equals p2 the length is zero, and h1 and h2 become NaN, which spreads to every
		// corner.
		float length = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);

		float h1 = deltaY / length;
		float h2 = deltaX / length;

		float dX = halfStroke * h1;
		float dY = halfStroke * h2;

		float bigX = p2.getX();
		float bigY = p2.getY();

		// rt is p2 moved halfStroke back toward p1 and lb is p2 moved halfStroke onward, each axis
		// signed by comparing p1 with p2; p1=(0,0), p2=(10,0), width 4 gives dX=0, dY=2, rt=(8,0),
		// lb=(12,0).
		float rtX = (p1.getX() < p2.getX()) ? bigX - dY : bigX + dY;
		float rtY = (p1.getY() < p2.getY()) ? bigY - dX : bigY + dX;

		float lbX = (p1.getX() < p2.getX()) ? bigX + dY : bigX - dY;
		float lbY = (p1.getY() < p2.getY()) ? bigY + dX : bigY - dX;

		// v points from rt to p2 and R0 is perpendicular to it: (1, -vx/vy) in general, or (0,1)
		// when vy is 0, as for v=(2,0) in the example.
		PointF v = new PointF(bigX - rtX, bigY - rtY);
		PointF R0 = (v.getY() == 0)
							   ? new PointF(-v.getY() / v.getX(), 1)
							   : new PointF(1, -v.getX() / v.getY());
		PointF R = scaleToLength(R0, halfStroke);

		float W = Math.abs(R.getX());
		float H = Math.abs(R.getY());

		// The sign branches put the left corners on the (-vy, vx) side of v and the right corners
		// opposite; in the example, with W=0 and H=2, leftTop=(8,2), leftBottom=(12,2),
		// rightTop=(8,-2), rightBottom=(12,-2).
		if (v.getX() > 0)
		{
			if (v.getY() > 0)
			{
				leftTop = new PointF(rtX - W, rtY + H);
				leftBottom = new PointF(lbX - W, lbY + H);
				rightTop = new PointF(rtX + W, rtY - H);
				rightBottom = new PointF(lbX + W, lbY - H);
			}
			else
			{
				leftTop = new PointF(rtX + W, rtY + H);
				leftBottom = new PointF(lbX + W, lbY + H);
				rightTop = new PointF(rtX - W, rtY - H);
				rightBottom = new PointF(lbX - W, lbY - H);
			}
		}
		else
		{
			if (v.getY() > 0)
			{
				leftTop = new PointF(rtX - W, rtY - H);
				leftBottom = new PointF(lbX - W, lbY - H);
				rightTop = new PointF(rtX + W, rtY + H);
				rightBottom = new PointF(lbX + W, lbY + H);
			}
			else
			{
				leftTop = new PointF(rtX + W, rtY - H);
				leftBottom = new PointF(lbX + W, lbY - H);
				rightTop = new PointF(rtX - W, rtY + H);
				rightBottom = new PointF(lbX - W, lbY + H);
			}
		}
	}
}
