/*
 * Record type 804, a list of points in the count-prefixed layout of PointArrayRecord. Rendering
 * passes the points to the canvas polygon drawing and then to the superclass render.
 */
package com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfrecords;

import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.exceptions.CodecException;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.drawing.Canvas2;
import java.awt.Point;

public final class WmfRecord804 extends PointArrayRecord {
    public WmfRecord804() {
    }

    public WmfRecord804(Point[] arrayOfPoint) {
        super(arrayOfPoint);
    }

    @Override
    public int getType() {
        return 804;
    }

    @Override
    public void render(Canvas2 canvas, RenderContext2 renderContext, int version) throws CodecException {
        // The points are drawn as a polygon rather than an open line.
        canvas.drawPolygon(this.points);
        super.render(canvas, renderContext, version);
    }
}
