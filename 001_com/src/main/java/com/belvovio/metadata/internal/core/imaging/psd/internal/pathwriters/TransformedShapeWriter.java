/*
 * Lets ScaledRectPath serve as a PathSegmentWriter. One delegate is created from the given radius
 * and matrix, and each write call is passed straight through to its method of the same name.
 */
package com.belvovio.metadata.internal.core.imaging.psd.internal.pathwriters;

import com.belvovio.metadata.internal.core.imaging.psd.internal.orientation.Orientation;
import com.belvovio.metadata.internal.core.imaging.psd.internal.drawing.PathSink;
import com.belvovio.metadata.internal.core.imaging.psd.internal.paths.ScaledRectPath;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.shapes.ShapeData;

import java.awt.geom.AffineTransform;

public class TransformedShapeWriter implements PathSegmentWriter {

	/**
	 * The only state; every path this writer emits comes from this delegate.
	 */
	private final ScaledRectPath shapeWriter;

	public TransformedShapeWriter(float radius, AffineTransform matrix) {
		shapeWriter = new ScaledRectPath(radius, matrix);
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
