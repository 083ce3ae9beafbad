/*
 * Converts between CurveSegment point lists and IGraphicsPath instruction lists. toGraphicsPath
 * reads each point's type byte and replays it as move, line or cubic calls, closing figures where
 * the end flag is set. fromGraphicsPath walks the instructions while tracking the current point,
 * because CurveSegment's add methods take an explicit start; it turns arcs and quadratic curves
 * into calls CurveSegment accepts.
 */
package com.belvovio.metadata.internal.core;

import com.belvovio.metadata.internal.core.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.drawing.geometry.PointF2;
import com.belvovio.metadata.internal.core.internal.graphics.CurveSegment;
import com.belvovio.metadata.internal.core.ms.System.MathUtil;

public class PathConverter {


	static IGraphicsPath toGraphicsPath(CurveSegment path) {
		IGraphicsPath graphicsPath = new GraphicsPath();

		// The GraphicsPath already exists here; a null or empty input throws
		// ArgumentOutOfRangeException2 and that path is dropped.
		if (path == null) {
			throw new ArgumentOutOfRangeException2("Parameter graphicsPath is null");
		}

		if (path.getPointCount() == 0) {
			throw new ArgumentOutOfRangeException2("Graphics path is empty");
		}

		for (int i = 0; i < path.getPathTypes().length; i++) {
			// Only the low three bits pick the kind; the 0x80 end flag is tested separately below,
			// and kinds other than 0, 1 and 3 add nothing.
			final int type = path.getPathTypes()[i] & 0xFF & 0x07;

			if (type == 0 /*MoveTo*/)
				((GraphicsPath)graphicsPath).moveTo(path.getPathPoints()[i].duplicate());
			if (type == 1 /*LineTo*/)
				((GraphicsPath)graphicsPath).lineTo(path.getPathPoints()[i].duplicate());
			if (type == 3 /*BezierTo*/) {
				((GraphicsPath)graphicsPath).bezierTo(
					path.getPathPoints()[i].duplicate(),
					path.getPathPoints()[i + 1].duplicate(),
					path.getPathPoints()[i + 2].duplicate()
				);
				// A Bezier uses three points, so i skips two and the loop increment passes the
				// third; the end-flag test then reads the last Bezier point. Example: types 0, 1,
				// 3, 3, 0x83 give moveTo, lineTo, one Bezier, then a close.
				i += 2;
			}
			if ((path.getPathTypes()[i] & 0xFF & 0x80 /*End, closed figure*/) != 0) {
				((GraphicsPath)graphicsPath).lineTo(path.getPathPoints()[i].duplicate());
				graphicsPath.closeFigure();
			}
		}
		return graphicsPath;
	}


	static CurveSegment fromGraphicsPath(IGraphicsPath graphicsPath) {
		CurveSegment curveSegment = new CurveSegment();

		float currentX = 0;
		float currentY = 0;
		for (PathInstruction pathInstruction : graphicsPath.getInstructions()) {
			switch (pathInstruction.getType()) {
				case 0: // Close
					curveSegment.closeFigure();
					break;
				case 1: // MoveTo
					curveSegment.startFigure();
					currentX = pathInstruction.getValues()[0];
					currentY = pathInstruction.getValues()[1];
					break;
				case 2: // LineTo
					float lineX = pathInstruction.getValues()[0];
					float lineY = pathInstruction.getValues()[1];
					curveSegment.addLine(currentX, currentY, lineX, lineY);
					currentX = lineX;
					currentY = lineY;
					break;
				case 3: // ArcTo
					float rlx = pathInstruction.getValues()[0];
					float rly = pathInstruction.getValues()[1];
					float xAxisRotation = pathInstruction.getValues()[2];
					float sweepValue = pathInstruction.getValues()[3];
					// Near-zero radii add no arc and leave the current point unchanged.
					if ((MathUtil.abs(rlx) + MathUtil.abs(rly)) < 0.005d) { //edge case
						break;
					}
					if (rly == 0) { //test for division by zero
						rly = 1e-5f;
					}
					if (rlx == 0) {
						rlx = 1e-5f;
					}

					// phi is the ellipse radius along the rotation angle, from 1/r^2 = cos^2/rx^2
					// + sin^2/ry^2, and the center lies phi back from the current point. Example:
					// rx = ry = 10, rotation 0, current (50, 50) give phi 10, center (40, 50),
					// bounds (30, 40, 20, 20).
					double xAxisRotationRadian = xAxisRotation / 180f * Math.PI;
					double xAxisRotCos = MathUtil.cos(xAxisRotationRadian);
					double xAxisRotSin = MathUtil.sin(xAxisRotationRadian);

					double x = 1 / (
						(xAxisRotCos * xAxisRotCos) / rlx / rlx
							+ (xAxisRotSin * xAxisRotSin) / rly / rly
					);
					double phi = MathUtil.sqrt(x);

					float cx = (float)(currentX - xAxisRotCos * phi);
					float cy = (float)(currentY - xAxisRotSin * phi);
					curveSegment.addArc(cx - rlx, cy - rly, 2 * rlx, 2 * rly, xAxisRotation, sweepValue);
					if (curveSegment.getPointCount() < 2) {
						currentX = currentY = 0;
					} else {
						PointF2 tailPoint = curveSegment.getPathPoints()[curveSegment.getPointCount() - 1].duplicate();
						currentX = tailPoint.getX();
						currentY = tailPoint.getY();
					}
					break;
				case 4: // QuadraticBezierTo
					float qcx = pathInstruction.getValues()[0];
					float qcy = pathInstruction.getValues()[1];
					float qex = pathInstruction.getValues()[2];
					float qey = pathInstruction.getValues()[3];
					// The quadratic becomes a cubic whose controls lie two thirds of the way
					// toward the quadratic control: from (0, 0) via (3, 3) to (6, 0) they are (2,
					// 2) and (4, 2).
					curveSegment.addBezier(
						currentX,
						currentY,
						currentX + (qcx - currentX) * 2f / 3f,
						currentY + (qcy - currentY) * 2f / 3f,
						qex + (qcx - qex) * 2f / 3f,
						qey + (qcy - qey) * 2f / 3f,
						qex,
						qey
					);
					currentX = qex;
					currentY = qey;
					break;
				case 5: // BezierTo
					float cx1 = pathInstruction.getValues()[0];
					float cy1 = pathInstruction.getValues()[1];
					float cx2 = pathInstruction.getValues()[2];
					float cy2 = pathInstruction.getValues()[3];
					float cx3 = pathInstruction.getValues()[4];
					float cy3 = pathInstruction.getValues()[5];
					curveSegment.addBezier(currentX, currentY, cx1, cy1, cx2, cy2, cx3, cy3);
					currentX = cx3;
					currentY = cy3;
					break;
			}
		}
		return curveSegment;
	}
}
