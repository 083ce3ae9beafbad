/*
 * Offset stroker that turns each line and flat step into line segments on a shared OffsetState. A
 * flat state emits a line unless a negative scale limit and a short segment suppress it. A
 * non-flat state compares the segment length with the path scale times the stroke width, and then
 * with the tolerance. A closed state releases its buffered output before emitting. An open one may
 * rotate the shared stroke path by the corner angle and hand it back in resultPath.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.strokers;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.context.RenderContext;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.geometry.GeometryUtils;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.segments.SegmentFactory;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.segments.SegmentSource;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.shapes.GraphicsPath;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.shapes.Matrix;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.shapes.StrokeParameters;

/**
 * Offset stroker that emits line segments and may rotate the stroke path at corners.
 */
public class CurveEdge extends OffsetStroker  {
	public CurveEdge(RenderContext value, StrokeParameters context) {
		super(value, context);
	}

	@Override
	protected GraphicsPath createPathData() {
		return this.path.getStrokePath();
	}

	protected OffsetState createLineState() {
		return new OffsetState();
	}

	protected OffsetState createFlatState() {
		OffsetState d = (OffsetState) super.createFlatCopy();
		// A state is flat when the stroke diameter is below the tolerance; for example, radius 0.2
		// with tolerance 0.5 gives 0.4 < 0.5, so it is flat.
		if (strokeRadius() * 2 < limits.getTolerance())
			d.flat = true;
		return d;
	}

	@Override
	protected float adjustedLength() {
		float w = super.adjustedLength();
		// Halved only with a non-negative scale limit and a scaled length below the tolerance:
		// length 2, limit 0.1 and tolerance 0.5 give 0.2 < 0.5, so the result is 1.
		if (limits.getScaleLimit() >= 0 && w * limits.getScaleLimit() < limits.getTolerance())
			w /= 2.0f;
		return w;
	}

	@Override
	protected boolean needsSplit(SegmentState f) {
		return needsSplit((OffsetState) f);
	}

	protected boolean needsSplit(OffsetState d) {
		// A flat state skips splitting only when the scale limit is non-negative.
		if (d.flat && limits.getScaleLimit() >= 0)
			return false;
		return true;
	}

	@Override
	protected SegmentState createFlatCopy() {
		return createFlatState();
	}

	@Override
	protected SegmentState createLineCopy() {
		return createLineState();
	}

	@Override
	protected void stepLineTo(StrokeState value) {
		stepLine((OffsetState) value);
	}

	@Override
	protected void stepFlat(SegmentState value) {
		stepLine((OffsetState) value);
	}

	@Override
	protected StrokeState createState() {
		return createFlatState();
	}

	protected void stepLine(OffsetState d) {
		float lx = d.values[0];
		float ly = d.values[1];
		float sx = d.startX;
		float sy = d.startY;
		double dist = GeometryUtils.distance(d.x, d.y, lx, ly);
		if (d.flat) {
			if (!(limits.getScaleLimit() < 0) || !(dist < d.tolerance)) {
				d.output.addPoint(SegmentFactory.lineTo(lx, ly));
				d.done = true;
			}
		} else {
			// Segments shorter than path scale times stroke width emit nothing but still advance.
			if (!(dist < path.getScale() * stroke.getWidth())) {
				// Exact equality with the tolerance acts only on closed states; an open segment of
				// exactly that length emits nothing.
				if (dist == d.tolerance) {
					if (d.closed) {
						d.output.release();
						d.output.addPoint(SegmentFactory.lineTo(lx, ly));
						d.done = true;
					}
				} else if (dist > d.tolerance) {
					if (d.closed) {
						// The point located along the segment at the state's limit becomes the
						// join point.
						PointF ps = locate(d, lx, ly, new PointF(0, d.limit));
						d.output.release();
						// if it's close, don't re-add
						if (!GeometryUtils.isClose(ps, new PointF(d.startX, d.startY), 0.01f)) {
							d.output.addPoint(SegmentFactory.lineTo(ps.getX(), ps.getY()));
						}
						d.output.addPoint(SegmentFactory.lineTo(lx, ly));
						d.done = true;
					} else {
						d.output.addPoint(SegmentFactory.lineTo(lx, ly));
						d.done = true;
						if (d.x != sx || d.y != sy) {
							float ang = solveAngle(d, sx, sy, lx, ly);
							if (ang != 0) {
								// rotate the stroke path by the corner angle
								Matrix rotation = new Matrix();
								rotation.rotate((float) Math.toDegrees(ang));
								// Changes the stroke path that createPathData returns, so later
								// segments see the rotated path.
								this.path.getStrokePath().transform(rotation);
								d.resultPath = this.path;
							}
						}
					}
				}
			}
		}
		advance(d, lx, ly);

	}

	@Override
	public Stroker.Result process(SegmentSource source) {
		return super.process(source);
	}
}
