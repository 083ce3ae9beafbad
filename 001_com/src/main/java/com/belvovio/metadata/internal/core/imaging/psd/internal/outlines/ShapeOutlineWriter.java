/*
 * Draws a custom cap whose shape is itself stroked. The cap's stroke path is placed at the shape's
 * start and rebuilt as a PathShape. A private PathGraphics then strokes it again with settings
 * derived from the cap, and the resulting outline segments go to the caller's PathSink.
 * createStrokeParams derives a scale-only transform, the width, the join and the caps.
 * buildOutline does the placement with the rotate-scale-translate mapping from
 * AbstractOutlineWriter.
 */
package com.belvovio.metadata.internal.core.imaging.psd.internal.outlines;

import com.belvovio.metadata.internal.core.imaging.psd.internal.strokes.StrokeContext;
import com.belvovio.metadata.internal.core.imaging.psd.internal.geometry.AffineMatrix;
import com.belvovio.metadata.internal.core.imaging.psd.internal.geometry.PathShape;
import com.belvovio.metadata.internal.core.imaging.psd.internal.geometry.ShapeTransform;
import com.belvovio.metadata.internal.core.imaging.psd.internal.drawing.MetafileRecord;
import com.belvovio.metadata.internal.core.imaging.psd.internal.drawing.OutlineContext;
import com.belvovio.metadata.internal.core.imaging.psd.internal.drawing.PathBuilder;
import com.belvovio.metadata.internal.core.imaging.psd.internal.drawing.PathGraphics;
import com.belvovio.metadata.internal.core.imaging.psd.internal.drawing.PathSink;
import com.belvovio.metadata.internal.core.imaging.psd.internal.drawing.PathUtils;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.scaling.ScaleResolver;
import com.belvovio.metadata.internal.core.imaging.psd.internal.segments.OutlineSegment;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * Writes vector strokes using a stroke defined by a {@link StrokeContext}.
 */
public class ShapeOutlineWriter extends AbstractOutlineWriter {

	/**
	 * Built from the caller's PathGraphics in the constructor. Every drawPath call overwrites its
	 * path, outline context, transform and antialiasing, so successive calls on one writer share
	 * and replace this state.
	 */
	private final PathGraphics strokeWriter;
	private final ScaleResolver transformer;

	public ShapeOutlineWriter(PathGraphics pathDraw) {
		super(pathDraw.getOutlineContext());

		strokeWriter = new PathGraphics(pathDraw);
		transformer = new ScaleResolver(pathDraw.getTransform(), pathDraw.getOutlineContext());
	}

	@Override
	protected void drawPath(PathSink pathSink, final ShapeTransform stroke, final float originX, final float originY, final float startX, final float startY) {
		StrokeContext strokeParams = createStrokeParams(stroke);

		// The width is doubled before the comparison: width 0.2 with tolerance 0.5 gives 0.4 <
		// 0.5, so nothing is written to the sink.
		if (2 * strokeParams.getWidth() < shape.getTolerance()) {
			// Nothing to draw if the stroke is too thin.
			return;
		}

		// As in ScaledOutlineWriter, the resolved factor scales the offset vector and therefore
		// the whole placed cap.
		final float scaleFactor = transformer.resolveScale(stroke);
		final float dx = scaleFactor * startX;
		final float dy = scaleFactor * startY;

		Shape p = buildOutline(stroke.getStrokePath(), originX, originY, dx, dy);
		final PathShape path = PathShape.fromShape(p);
		strokeWriter.setPath(path);

		// Prepare the drawing parameters: the stroke settings and an identity transform.
		strokeWriter.setOutlineContext(new OutlineContext(strokeParams, strokeWriter.getOutlineContext().getTolerance()));
		strokeWriter.setTransform(AffineMatrix.IDENTITY.toAffineTransform());
		strokeWriter.setAntialiasing(false);

		PathBuilder pathBuilder = new PathBuilder(strokeWriter);

		// Each segment contributes its first, second and third paths in that order, all to the
		// same sink.
		for (OutlineSegment segment : pathBuilder.build().getSegments()) {
			PathUtils.write(segment.firstPath, pathSink);
			PathUtils.write(segment.secondPath, pathSink);
			PathUtils.write(segment.thirdPath, pathSink);
		}
	}

	/**
	 * Starts from a new StrokeContext built on the drawing stroke's brush. Its transform keeps
	 * only the per-axis scale magnitudes, each brought to at least 1.
	 */
	private StrokeContext createStrokeParams(final ShapeTransform stroke) {
		StrokeContext strokeParams = new StrokeContext(shape.getStroke().getBrush());
		AffineTransform matrix = shape.getStroke().getTransform().toAffineTransform();

		// When a diagonal entry is 0, as with a quarter-turn rotation, the magnitude of the
		// matching shear entry is used instead.
		double scaleX = matrix.getScaleX() != 0 ? Math.abs(matrix.getScaleX()) : Math.abs(matrix.getShearY());
		double scaleY = matrix.getScaleY() != 0 ? Math.abs(matrix.getScaleY()) : Math.abs(matrix.getShearX());
		double w_ratio = Math.abs(matrix.getShearX());
		double h_ratio = Math.abs(matrix.getShearY());

		// Scales below 1 are inverted, so 0.5 becomes 2 and 4 stays 4; shrinking and enlarging by
		// the same ratio yield the same transform.
		matrix = new AffineTransform(scaleX < 1 ? 1 / scaleX : scaleX, 0, 0, scaleY < 1 ? 1 / scaleY : scaleY, 0, 0);

		strokeParams.setTransform(AffineMatrix.fromAffineTransform(matrix));

		// The width is set only when neither axis was below 1. Otherwise the width is whatever the
		// brush-based StrokeContext constructor gave it.
		if (scaleX >= 1 && scaleY >= 1)
			strokeParams.setWidth(shape.getScale() * stroke.getWidthScale());

		strokeParams.setLineJoin(stroke.getStrokeJoin());

		// One-element arrays act as out parameters: the first receives the start cap type and the
		// second the end cap type.
		int[] dx = new int[1];
		int[] dy = new int[1];
		stroke.getStrokeCaps(dx, dy);
		strokeParams.setStartCapType(dx[0]);
		strokeParams.setEndCapType(dy[0]);

		return strokeParams;
	}

	/**
	 * Uses the same mapping as ScaledOutlineWriter, but collects the points in a MetafileRecord
	 * and returns them as a Shape so they can be stroked afterwards.
	 */
	private Shape buildOutline(PathShape source, final float originX, final float originY, final float startX, final float startY) {

		final MetafileRecord result = new MetafileRecord();
		PathUtils.write(source, new PathSink() {
			@Override
			public void moveTo(float x, float y) {
				result.moveTo(transformX(originX, startX, startY, x, y), transformY(originY, startX, startY, x, y));
			}

			@Override
			public void lineTo(float x, float y) {
				result.lineTo(transformX(originX, startX, startY, x, y), transformY(originY, startX, startY, x, y));
			}

			@Override
			public void closePath() {
				result.closePath();
			}

			@Override
			public void finish() {
			}

			@Override
			public void quadTo(float cx, float cy, float endX, float endY) {
				result.quadTo(transformX(originX, startX, startY, cx, cy), transformY(originY, startX, startY, cx, cy), transformX(originX, startX, startY, endX, endY), transformY(originY, startX, startY, endX, endY));
			}

			@Override
			public void curveTo(float cx1, float cy1, float cx2, float cy2, float endX, float endY) {
				result.curveTo(transformX(originX, startX, startY, cx1, cy1), transformY(originY, startX, startY, cx1, cy1), transformX(originX, startX, startY, cx2, cy2), transformY(originY, startX, startY, cx2, cy2), transformX(originX, startX, startY, endX, endY), transformY(originY, startX, startY, endX, endY));
			}
		});

		return result.toShape();
	}
}
