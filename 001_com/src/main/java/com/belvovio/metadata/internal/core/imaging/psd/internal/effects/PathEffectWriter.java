package com.belvovio.metadata.internal.core.imaging.psd.internal.effects;

import com.belvovio.metadata.internal.core.imaging.psd.internal.orientation.Orientation;
import com.belvovio.metadata.internal.core.imaging.psd.internal.drawing.PathSink;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.shapes.ShapeData;

/**
 * Defines a strategy for writing data to a {@link PathSink}.
 */
public interface PathEffectWriter {

    /**
     * Writes an open path using an initial point.
     */
    void writeOpenPath(PathSink pathSink, ShapeData shape, Orientation.PathOptions options);

    /**
     * Writes a closed path using an initial point.
     */
    void writeClosedPath(PathSink pathSink, ShapeData shape, Orientation.PathOptions options);
}
