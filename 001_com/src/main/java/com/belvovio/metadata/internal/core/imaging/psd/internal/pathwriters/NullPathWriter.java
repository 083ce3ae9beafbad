/*
 * Writes no segments at all: both methods ignore their arguments and leave the sink untouched, so
 * choosing this writer adds nothing to the path.
 */
package com.belvovio.metadata.internal.core.imaging.psd.internal.pathwriters;

import com.belvovio.metadata.internal.core.imaging.psd.internal.orientation.Orientation;
import com.belvovio.metadata.internal.core.imaging.psd.internal.drawing.PathSink;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.shapes.ShapeData;

public class NullPathWriter implements PathSegmentWriter {
	@Override
	public void writeOpenPath(PathSink pathSink, ShapeData shape, Orientation.PathOptions options) {

	}

	@Override
	public void writeClosedPath(PathSink pathSink, ShapeData shape, Orientation.PathOptions options) {

	}
}
