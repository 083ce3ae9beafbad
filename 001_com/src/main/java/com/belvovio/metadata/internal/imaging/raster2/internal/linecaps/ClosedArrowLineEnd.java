/*
 * Adapts a ScaledDiamondEnd to the LineEndRenderer interface. The constructor builds it from the
 * size and transform, and both draw methods hand their sink, margin data and side to it unchanged.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.linecaps;

import com.belvovio.metadata.internal.imaging.raster2.internal.capshapes.ScaledDiamondEnd;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.margins.MarginData;
import com.belvovio.metadata.internal.imaging.raster2.internal.intersection.LineIntersection;
import com.belvovio.metadata.internal.imaging.raster2.internal.paths.PathSink;

import java.awt.geom.AffineTransform;

public class ClosedArrowLineEnd implements LineEndRenderer {
    private final ScaledDiamondEnd end;

    public ClosedArrowLineEnd(float size, AffineTransform t) {
        this.end = new ScaledDiamondEnd(size, t);
    }

    @Override
    public void drawStart(PathSink sink, MarginData marginData, LineIntersection.IntersectionSide side) {
        end.drawStart(sink, marginData, side);
    }

    @Override
    public void drawEnd(PathSink sink, MarginData marginData, LineIntersection.IntersectionSide side) {
        end.drawEnd(sink, marginData, side);
    }
}
