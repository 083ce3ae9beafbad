/*
 * Keeps a point list whose reading, writing and sizing come from PointsRecord, and renders it as a
 * closed polygon on the canvas before the inherited record rendering runs.
 */
package com.belvovio.metadata.internal.imaging.common.metafile.internal.wmf;

import java.awt.Point;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.document.MetafileBase;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.errors.RecordException;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.canvas.CanvasConstants;

public final class Polygon extends PointsRecord
{
    public Polygon() {
    }
    
    public Polygon(final Point[] array) {
        super(array);
    }
    
    @Override
    public int getType() {
        return 804;
    }
    
    @Override
    public void render(final CanvasConstants canvasConstants, final MetafileBase metafileBase, final int n) throws RecordException {
        canvasConstants.drawPolygon(this.points);
        super.render(canvasConstants, metafileBase, n);
    }
}
