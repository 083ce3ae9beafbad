/*
 * Holds a list of points that the shared PointsRecord logic reads, sizes and writes, and renders
 * them as one open polyline on the canvas before handing off to the inherited record rendering.
 */
package com.belvovio.metadata.internal.imaging.common.metafile.internal.wmf;

import java.awt.Point;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.document.MetafileBase;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.errors.RecordException;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.canvas.CanvasConstants;

public final class LineSegments extends PointsRecord
{
    public LineSegments() {
    }
    
    public LineSegments(final Point[] array) {
        super(array);
    }
    
    @Override
    public int getType() {
        return 805;
    }
    
    @Override
    public void render(final CanvasConstants canvasConstants, final MetafileBase metafileBase, final int n) throws RecordException {
        canvasConstants.drawPolyline(this.points);
        super.render(canvasConstants, metafileBase, n);
    }
}
