/*
 * Renders an ellipse inscribed in the record's bounds, record type 1048, by filling it and then
 * drawing its outline.
 */
package com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfrecords;

import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.canvas.Canvas2;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.errors.CodecException;
import com.belvovio.metadata.internal.imaging.graphics.drawing.internal.records.RectangleRecord;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.rendering.RenderContext2;

import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

/**
 * EllipseRecord is used to draw an ellipse inside the specified bounds.
 * The center of the ellipse is the center of the bounding rectangle.
 */
public final class EllipseRecord extends RectangleRecord {
    public EllipseRecord(Rectangle boundary) {
        super(boundary);
    }

    public EllipseRecord() {
    }

    @Override
    public int getType() {
        return 1048;
    }

    @Override
    public void render(Canvas2 graphics, RenderContext2 context, int recordOffset) throws CodecException {
        // The ellipse is built once from the bounds and reused for both the fill and the outline,
        // so both cover the same shape.
        Ellipse2D.Float ellipse = new Ellipse2D.Float(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
        graphics.fill(ellipse);
        // The fill always runs, and the outline only when the canvas reports a pen; the fill comes
        // first, so the outline is painted over it.
        if (graphics.hasPen()) {
            graphics.draw(ellipse);
        }
        super.render(graphics, context, recordOffset);
    }
}
