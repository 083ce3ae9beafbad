/*
 * Draws a custom stroke cap by writing its fill path straight into the caller's PathSink, with
 * every point rotated, scaled and moved to the shape's start. A ScaleResolver built from the
 * drawing transform and outline context gives the factor that multiplies the offset vector chosen
 * by AbstractOutlineWriter. That scaled vector then drives transformX/transformY.
 */
package com.belvovio.metadata.internal.core.imaging.psd.internal.outlines;

import com.belvovio.metadata.internal.core.imaging.psd.internal.geometry.PathShape;
import com.belvovio.metadata.internal.core.imaging.psd.internal.geometry.ShapeTransform;
import com.belvovio.metadata.internal.core.imaging.psd.internal.drawing.OutlineContext;
import com.belvovio.metadata.internal.core.imaging.psd.internal.drawing.PathSink;
import com.belvovio.metadata.internal.core.imaging.psd.internal.drawing.PathUtils;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.scaling.ScaleResolver;

import java.awt.geom.AffineTransform;

/**
 * Draws vector strokes using a vector path prepared by the specified {@link ShapeTransform} stroke.
 */
public class ScaledOutlineWriter extends AbstractOutlineWriter {

	/**
	 * Built once per writer; it is asked for a scale factor on every drawPath call.
	 */
	private final ScaleResolver transformer;

	public ScaledOutlineWriter(AffineTransform matrix, OutlineContext shape) {
		super(shape);

		transformer = new ScaleResolver(matrix, shape);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void drawPath(PathSink pathSink, final ShapeTransform stroke, final float originX, final float originY, float startX, float startY) {
		// Scaling the vector scales the whole cap, because it serves as the cos/sin pair. For
		// example, factor 3 with vector (1, 0) triples each coordinate with no rotation.
		float scaleFactor = transformer.resolveScale(stroke);
		float dx = scaleFactor * startX;
		float dy = scaleFactor * startY;
		PathShape strokePath = stroke.getFillPath();

		transformPath(strokePath, pathSink, originX, originY, dx, dy);
	}

	private void transformPath(PathShape strokePath, PathSink pathSink, float originX, float originY, float startX, float startY) {
		// Every point of each segment is remapped before being forwarded, and closePath is passed
		// on unchanged.
		PathUtils.write(strokePath, new PathSink() {

			@Override
			public void moveTo(float x, float y) {
				pathSink.moveTo(transformX(originX, startX, startY, x, y), transformY(originY, startX, startY, x, y));
			}

			@Override
			public void lineTo(float x, float y) {
				pathSink.lineTo(transformX(originX, startX, startY, x, y), transformY(originY, startX, startY, x, y));
			}

			@Override
			public void closePath() {
				pathSink.closePath();
			}

			// Left empty, so writing the cap never calls finish on the caller's sink.
			@Override
			public void finish() {
			}

			@Override
			public void quadTo(float cx, float cy, float endX, float endY) {
				pathSink.quadTo(transformX(originX, startX, startY, cx, cy), transformY(originY, startX, startY, cx, cy), transformX(originX, startX, startY, endX, endY), transformY(originY, startX, startY, endX, endY));
			}

			@Override
			public void curveTo(float cx1, float cy1, float cx2, float cy2, float endX, float endY) {
				pathSink.curveTo(transformX(originX, startX, startY, cx1, cy1), transformY(originY, startX, startY, cx1, cy1), transformX(originX, startX, startY, cx2, cy2), transformY(originY, startX, startY, cx2, cy2), transformX(originX, startX, startY, endX, endY), transformY(originY, startX, startY, endX, endY));
			}
		});
	}
}
