package com.belvovio.metadata.internal.c.a.b.internal.ggk;

import com.belvovio.metadata.internal.c.a.b.internal.ffk.Canvas;
import com.belvovio.metadata.internal.c.a.b.internal.ffk.PathSegment;
import com.belvovio.metadata.internal.c.a.b.internal.uut.Vector2;
import java.util.Iterator;

/**
 * Base class for end shapes.
 */
public abstract class LineEndBase extends LineEndShape
{
	/**
	 * Set by subclass layoutEnd as the right-side crossing. The corner fields stay null until
	 * computeCorners runs.
	 */
	protected Crossing firstResult;
	protected Crossing secondResult;
	protected Vector2 cornerA;
	protected Vector2 cornerB;
	protected Vector2 cornerC;
	protected Vector2 cornerD;


	protected LineEndBase(float lineWidth, Canvas canvas,
	                      Vector2 startPoint,
	                      Vector2 endPoint, Vector2 startControl,
	                      Vector2 endControl)
	{
		super(lineWidth, canvas, startPoint, endPoint, startControl, endControl);
	}

	/**
	 * Computes corner vectors for arrows and crossbars.
	 *
	 * @param start The point the line comes from.
	 * @param end   The point the shape is placed at.
	 */
	protected void computeCorners(Vector2 start, Vector2 end)
	{
		// Width of the shape
		float thickness = 1.5f*lineWidth/2;
		// Start and end must differ, or distance is zero and sin and cos divide by it. Example:
		// lineWidth 2, start (0,0), end (3,4) give thickness 1.5, distance 5, sin 0.8, cos 0.6.
		float absheight = Math.abs(start.getY() - end.getY());
		float abswidth = Math.abs(start.getX() - end.getX());

		// Distance between points
		float distance = (float)Math.sqrt(absheight*absheight + abswidth*abswidth);

		// The sin and cos we need here is the sinus and cosinus of the arc between
		// the line and the horizontal
		float sin = absheight/distance;
		float cos = abswidth/distance;

		// For proper positioning change the distance we use
		float distanceY = thickness*sin;
		float distanceX = thickness*cos;

		// Fix the offset according to where the line is
		float offsetY = distanceY;
		float offsetX = distanceX;

		// Compute the 2 reference points around the endPoint
		float y1 = end.getY();
		float x1 = end.getX();
		// The reference points lie on the line, thickness away from end: (x2,y2) toward start and
		// (x3,y3) past it. In the example they are (2.1,2.8) and (3.9,5.2).
		float y2 = start.getY() < end.getY() ? y1 - offsetY : y1 + offsetY;
		float x2 = start.getX() < end.getX() ? x1 - offsetX : x1 + offsetX;
		float y3 = start.getY() < end.getY() ? y1 + offsetY : y1 - offsetY;
		float x3 = start.getX() < end.getX() ? x1 + offsetX : x1 - offsetX;

		// The vector between the endpoint and a first reference point
		Vector2 b1 = new Vector2(x1 - x2, y1 - y2);

		// We need the normal to b1
		Vector2 normal = (b1.getY() == 0)
			? new Vector2(-b1.getY()/b1.getX(), 1f)
			: new Vector2(1f, -b1.getX()/b1.getY());
		// b1 runs along the line with length thickness. Its normal is rescaled to thickness,
		// giving (1.2,-0.9) in the example.
		normal = scaleVector(normal, thickness);

		// There are 4 corners of the shape. We need to use their coordinates
		// so we can later make a path with them.
		float w1 = Math.abs(normal.getX());
		float w2 = Math.abs(normal.getY());

		// Based on the direction of the line, we get the sign of the 2 components
		// of the normals
		if (b1.getX() > 0)
		{
			// Each branch puts A and B on one side of the line and C and D on the other, so A–C
			// crosses the line at (x2,y2). The example gives A (0.9,3.7) and C (3.3,1.9).
			if (b1.getY() > 0)
			{
				cornerA = new Vector2(x2 - w1, y2 + w2);
				cornerB = new Vector2(x3 - w1, y3 + w2);
				cornerC = new Vector2(x2 + w1, y2 - w2);
				cornerD = new Vector2(x3 + w1, y3 - w2);
			}
			else
			{
				cornerA = new Vector2(x2 + w1, y2 + w2);
				cornerB = new Vector2(x3 + w1, y3 + w2);
				cornerC = new Vector2(x2 - w1, y2 - w2);
				cornerD = new Vector2(x3 - w1, y3 - w2);
			}
		}
		else
		{
			if (b1.getY() > 0)
			{
				cornerA = new Vector2(x2 - w1, y2 - w2);
				cornerB = new Vector2(x3 - w1, y3 - w2);
				cornerC = new Vector2(x2 + w1, y2 + w2);
				cornerD = new Vector2(x3 + w1, y3 + w2);
			}
			else
			{
				cornerA = new Vector2(x2 + w1, y2 - w2);
				cornerB = new Vector2(x3 + w1, y3 - w2);
				cornerC = new Vector2(x2 - w1, y2 + w2);
				cornerD = new Vector2(x3 - w1, y3 + w2);
			}
		}
	}

	/**
	 * The crossing is searched against A–C, so it depends on computeCorners and on any later swap
	 * of corners.
	 */
	protected Crossing buildResult(Iterator<PathSegment> startIt)
	{
		return findCrossing(cornerA, cornerC, startIt);
	}
}
