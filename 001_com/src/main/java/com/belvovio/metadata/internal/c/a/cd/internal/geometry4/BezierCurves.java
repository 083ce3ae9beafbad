/*
 * Turns a polyline or closed polygon into a chain of cubic Bezier segments whose tangents are
 * scaled by a tension value. Each segment yields four points, and neighbouring segments share an
 * endpoint, so n segments fill 3n+1 slots. For a closed shape the vertices are padded so every
 * segment has neighbours on both sides, and one extra segment closes the loop.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.geometry4;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;

public class BezierCurves
{
	public static FloatPoint[] buildBezierPoints(FloatPoint[] vertices, boolean cyclic, float tetta)
	{
		// Segment count: 4 vertices give 3 segments and 10 points when open, or 4 segments and 13
		// points when cyclic.
		int min = vertices.length - 1;
		if (cyclic)
		{
			min++;
		}
		
		FloatPoint[] curvePoints = new FloatPoint[3 * min + 1];
		FloatPoint[] pointArray = cyclic ? new FloatPoint[vertices.length + 3] : vertices;
		
		if (cyclic)
		{
			// Wrap the closed polygon: last vertex before, first two vertices after.
			System.arraycopy(vertices, 0, pointArray, 1, vertices.length);
			pointArray[0] = vertices[vertices.length - 1];
			pointArray[vertices.length + 1] = pointArray[1];
			pointArray[vertices.length + 2] = pointArray[2];
		}

		for (int i = 0; i < min; i++)
		{
			// The shift by one skips the wrapped vertex placed at slot 0.
			FloatPoint[] pointArray2 = segmentControlPoints(pointArray, cyclic ? (i + 1) : i, tetta);
			curvePoints[3 * i] = pointArray2[0];
			curvePoints[3 * i + 1] = pointArray2[1];
			curvePoints[3 * i + 2] = pointArray2[2];
			// The next iteration overwrites this slot with its own start point, which comes from
			// the same vertex.
			curvePoints[3 * i + 3] = pointArray2[3];
		}
		return curvePoints;
	}

	private static FloatPoint[] segmentControlPoints(FloatPoint[] vertexPoints, int index, float tension)
	{
		FloatPoint[] pointArray = new FloatPoint[4];
		// At the ends of the array the neighbours are clamped: the first open segment uses its own
		// start as the previous vertex, and the last uses its own end as the following one.
		int i = index - 1 < 0 ? 0 : index - 1;
		int j = index;
		int k = index + 1;
		int l = index + 2 > vertexPoints.length - 1 ? k : index + 2;

		FloatPoint v0 = vertexPoints[j].copy();
		FloatPoint v3 = vertexPoints[k].copy();
		// The start tangent is tension·(P[k]−P[i]), and the first control point is P[j] plus a
		// third of it. Example: tension 0.5, P[i]=(0,0), P[j]=(3,0), P[k]=(6,3) give tangent
		// (3,1.5) and control point (4,0.5).
		FloatPoint v1 = new FloatPoint(tension * (vertexPoints[k].getX() - vertexPoints[i].getX()),
				tension * (vertexPoints[k].getY() - vertexPoints[i].getY()));
		FloatPoint v0v2 = new FloatPoint(tension * (vertexPoints[l].getX() - vertexPoints[j].getX()),
				tension * (vertexPoints[l].getY() - vertexPoints[j].getY()));
		FloatPoint point = new FloatPoint((v1.getX() + (v0.getX() * 3.0f)) / 3.0f,
				(v1.getY() + (v0.getY() * 3.0f)) / 3.0f);
		// The second control point is P[k] minus a third of the end tangent tension·(P[l]−P[j]).
		FloatPoint point2 = new FloatPoint(((v3.getX() * 3.0f) - v0v2.getX()) / 3.0f,
				((v3.getY() * 3.0f) - v0v2.getY()) / 3.0f);
		pointArray[0] = v0;
		pointArray[1] = point;
		pointArray[2] = point2;
		pointArray[3] = v3;
		return pointArray;
	}
}
