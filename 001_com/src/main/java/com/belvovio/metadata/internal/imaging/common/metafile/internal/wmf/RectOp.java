/*
 * Renders the rectangle held by RectangleRecord as a filled shape, outlined only when the canvas
 * reports a pen, and reuses the parent's reading, writing and sizing of the bounds.
 */
package com.belvovio.metadata.internal.imaging.common.metafile.internal.wmf;

import java.awt.Rectangle;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.document.MetafileBase;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.errors.RecordException;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.canvas.CanvasConstants;
import com.belvovio.metadata.internal.imaging.common.metafile.internal.records.RectangleRecord;

public final class RectOp extends RectangleRecord
{
    public RectOp() {
    }
    
    public RectOp(final Rectangle rectangle) {
        super(rectangle);
    }
    
    @Override
    public int getType() {
        return 1051;
    }
    
    @Override
    public void render(final CanvasConstants canvasConstants, final MetafileBase metafileBase, final int n) throws RecordException {
        // Filling before outlining keeps the outline painted over the fill; without a pen only the
        // fill is painted.
        canvasConstants.fillShape(this.bounds);
        if (canvasConstants.hasPen()) {
            canvasConstants.drawShape(this.bounds);
        }
        super.render(canvasConstants, metafileBase, n);
    }
}
