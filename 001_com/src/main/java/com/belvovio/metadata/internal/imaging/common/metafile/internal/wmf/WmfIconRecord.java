/*
 * Renders the arc geometry held by ArcRecord, a bounding rectangle and two points, as a shape that
 * is filled and, when the canvas has a pen, outlined; reading and writing come from the parent.
 */
package com.belvovio.metadata.internal.imaging.common.metafile.internal.wmf;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.document.MetafileBase;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.errors.RecordException;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.canvas.CanvasConstants;

public final class WmfIconRecord extends ArcRecord
{
    public WmfIconRecord(final Rectangle rectangle, final Point point, final Point point2) {
        super(rectangle, point, point2);
    }
    
    public WmfIconRecord() {
    }
    
    @Override
    public int getType() {
        return 2074;
    }
    
    @Override
    public void render(final CanvasConstants canvasConstants, final MetafileBase metafileBase, final int n) throws RecordException {
        // The arc follows the arc direction in the canvas's current state, so the same record can
        // render differently once that state changes.
        final Arc2D.Float arc = this.createArc(canvasConstants.getState().getArcDirection(), 2);
        canvasConstants.fillShape(arc);
        if (canvasConstants.hasPen()) {
            canvasConstants.drawShape(arc);
        }
        super.render(canvasConstants, metafileBase, n);
    }
}
