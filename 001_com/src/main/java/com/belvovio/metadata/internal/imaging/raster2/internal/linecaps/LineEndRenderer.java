/*
 * Contract for the cap renderers in this package, where each call writes one end's cap into the
 * sink. The shown implementations either read point and direction from the margin data or pass
 * everything to a wrapped shape.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.linecaps;

import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.margins.MarginData;
import com.belvovio.metadata.internal.imaging.raster2.internal.intersection.LineIntersection;
import com.belvovio.metadata.internal.imaging.raster2.internal.paths.PathSink;

/**
 * Defines methods for line end rendering.
 */
public interface LineEndRenderer {
    void drawStart(PathSink sink, MarginData marginData, LineIntersection.IntersectionSide side);

    void drawEnd(PathSink sink, MarginData marginData, LineIntersection.IntersectionSide side);
}
