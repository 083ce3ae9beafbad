/*
 * Builds and traces a three-point, pointed cap at one end of a stroke segment. computeCorners sets
 * a base across the end point and an apex halfStroke beyond it along the direction. buildOutline
 * chooses the head or tail end and records the base edge. draw then walks side corner, apex, side
 * corner into outlinePath. buildOutline must run before draw, since the points stay null until
 * then.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.stroke2;

import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.style.StrokeStyle;

	public class SingleSidedCap extends StrokeSegment
	{
		/**
		 * Gets or sets left top and right bottom. (if reversed) 
		 */
		private boolean reversed;
		/**
		 * Start point.
		 */

		private PointF startPoint;
		/**
		 * Left top point.
		 */

		private PointF leftTop;
		/**
		 * Right bottom point.
		 */

		private PointF rightBottom;
		/**
		 * Init new instance of SingleSidedCap class.
		 * 
		 * @param reversed If reversed.
		 * @param width Width of cap.
		 * @param options Stroke style.
		 */

		protected SingleSidedCap (boolean reversed, float width, 
				StrokeStyle options, PointF p1, PointF p2, PointF p3, PointF p4)
		{
			super(width, options, p1, p2, p3, p4);
			this.reversed = reversed;
		}

		/**
		 * Build outline shape.
		 */
		@Override
		public void buildOutline()
		{
			// Reversed caps use the head end and add no edge; otherwise the tail end is used and
			// the base edge between the two side corners is added.
			if (this.reversed)
				computeCorners(headNeighbor, headPoint);
			else
			{
				computeCorners(tailNeighbor, tailPoint);

				addEdge(leftTop, rightBottom);
			}
		}

		@Override
		public void reset(){}

		@Override
		public void draw()
		{
			// The reversed order runs the same triangle from the other side; no closing segment
			// back to the first point is added.
			if (this.reversed)
			{
				outlinePath.moveTo(rightBottom.getX(), rightBottom.getY());
				outlinePath.lineTo(startPoint.getX(), startPoint.getY());
				outlinePath.lineTo(leftTop.getX(), leftTop.getY());
			}
			else
			{
				outlinePath.moveTo(leftTop.getX(), leftTop.getY());
				outlinePath.lineTo(startPoint.getX(), startPoint.getY());
				outlinePath.lineTo(rightBottom.getX(), rightBottom.getY());
			}
		}

		/**
		 * Calculate 3 corners for cap segment.
		 * 
		 * @param p1 Point the direction comes from.
		 * @param p2 Point at which the cap is placed.
		 */
		private  void computeCorners(PointF p1, PointF p2)
		{
			float halfStroke = this.width / 2;

			float deltaY = Math.abs(p1.getY() - p2.getY());
			float deltaX = Math.abs(p1.getX() - p2.getX());

			// A p1 equal to p2 gives a zero length, and NaN in every point.
			float length = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);

			float h1 = deltaY / length;
			float h2 = deltaX / length;

			float dX = halfStroke * h1;
			float dY = halfStroke * h2;

			float bigX = p2.getX();
			float bigY = p2.getY();

			// rt is p2 moved halfStroke onward, away from p1, and lb steps back by the same
			// amount, so lb lands on p2; p1=(0,0), p2=(10,0), width 4 gives dX=0, dY=2, rt=(12,0),
			// lb=(10,0).
			float rtX = (p1.getX() < p2.getX()) ? bigX + dY : bigX - dY;
			float rtY = (p1.getY() < p2.getY()) ? bigY + dX : bigY - dX;

			float lbX = (p1.getX() < p2.getX()) ? rtX - dY : rtX + dY;
			float lbY = (p1.getY() < p2.getY()) ? rtY - dX : rtY + dX;

			// v runs from the end point to the apex; R0 is perpendicular to it, and is (0,1) when
			// vy is 0, as for v=(2,0).
			PointF v = new PointF(rtX - lbX, rtY - lbY);
			PointF R0 = (v.getY() == 0)
								   ? new PointF(-v.getY() / v.getX(), 1)
								   : new PointF(1, -v.getX() / v.getY());
			PointF R = scaleToLength(R0, width / 2);

			float W = Math.abs(R.getX());
			float H = Math.abs(R.getY());

			// The sign branches keep leftTop on the (-vy, vx) side of v; in the example, with W=0
			// and H=2, leftTop=(10,2) and rightBottom=(10,-2).
			if (v.getX() > 0)
			{
				if (v.getY() > 0)
				{
					leftTop = new PointF(lbX - W, lbY + H);
					rightBottom = new PointF(lbX + W, lbY - H);
				}
				else
				{
					leftTop = new PointF(lbX + W, lbY + H);
					rightBottom = new PointF(lbX - W, lbY - H);
				}
			}
			else
			{
				if (v.getY() > 0)
				{
					leftTop = new PointF(lbX - W, lbY - H);
					rightBottom = new PointF(lbX + W, lbY + H);
				}
				else
				{
					leftTop = new PointF(lbX + W, lbY - H);
					rightBottom = new PointF(lbX - W, lbY + H);
				}
			}

			// The apex sits halfStroke beyond the end point; draw places it between the two side
			// corners, giving (10,2), (12,0), (10,-2) in the example.
			startPoint = new PointF(rtX, rtY);
		}
	}
