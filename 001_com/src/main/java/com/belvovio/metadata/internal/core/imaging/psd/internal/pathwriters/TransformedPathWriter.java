/*
 * Adapts ScaledCirclePath, which the factory uses as a PathEffectWriter, to the PathSegmentWriter
 * interface. The delegate is built once from the radius and matrix, and both write methods forward
 * their arguments to it unchanged.
 */
package com.belvovio.metadata.internal.core.imaging.psd.internal.pathwriters;

import com.belvovio.metadata.internal.core.imaging.psd.internal.orientation.Orientation;
import com.belvovio.metadata.internal.core.imaging.psd.internal.drawing.PathSink;
import com.belvovio.metadata.internal.core.imaging.psd.internal.paths.ScaledCirclePath;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.shapes.ShapeData;

import java.awt.geom.AffineTransform;

public class TransformedPathWriter implements PathSegmentWriter {

	/**
	 * All drawing is done by this delegate, which is created in the constructor.
	 */
	private final ScaledCirclePath shapeWriter;

	public TransformedPathWriter(float radius, AffineTransform matrix) {
		shapeWriter = new ScaledCirclePath(radius, matrix);
	}

	@Override
	public void writeOpenPath(PathSink pathSink, ShapeData shape, Orientation.PathOptions options) {
		shapeWriter.writeOpenPath(pathSink, shape, options);
	}

	@Override
	public void writeClosedPath(PathSink pathSink, ShapeData shape, Orientation.PathOptions options) {
		shapeWriter.writeClosedPath(pathSink, shape, options);
	}
}
