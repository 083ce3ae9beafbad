/*
 * Renderer that draws nothing: both methods return at once, so the sink receives no calls for
 * either end. It fills the LineEndRenderer role where no cap should appear.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.linecaps;

import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.margins.MarginData;
import com.belvovio.metadata.internal.imaging.raster2.internal.intersection.LineIntersection;
import com.belvovio.metadata.internal.imaging.raster2.internal.paths.PathSink;

public class NullLineEndRenderer implements LineEndRenderer {

    @Override
    public void drawStart(PathSink sink, MarginData marginData, LineIntersection.IntersectionSide side) {

    }

    @Override
    public void drawEnd(PathSink sink, MarginData marginData, LineIntersection.IntersectionSide side) {

    }
}
