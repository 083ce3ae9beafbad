/*
 * Record type 805, a list of points in the count-prefixed layout of PointArrayRecord. Rendering
 * passes the points to the canvas polyline drawing and then to the superclass render.
 */
package com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfrecords;

import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.exceptions.CodecException;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.drawing.Canvas2;
import java.awt.Point;

public final class WmfRecord805 extends PointArrayRecord {
    public WmfRecord805() {
    }

    public WmfRecord805(Point[] arrayOfPoint) {
        super(arrayOfPoint);
    }

    @Override
    public int getType() {
        return 805;
    }

    @Override
    public void render(Canvas2 canvas, RenderContext2 renderContext, int version) throws CodecException {
        // The points are drawn as an open polyline, not a polygon.
        canvas.drawPolyline(this.points);
        super.render(canvas, renderContext, version);
    }
}
