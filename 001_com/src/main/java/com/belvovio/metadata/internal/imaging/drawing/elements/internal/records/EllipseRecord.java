/*
 * Draws an ellipse inscribed in the record's bounding rectangle. It is filled with the current
 * brush and also outlined when a pen is present.
 */
package com.belvovio.metadata.internal.imaging.drawing.elements.internal.records;

import com.belvovio.metadata.internal.imaging.drawing.elements.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.imaging.drawing.elements.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.c.a.e.internal.bo.AbstractRectRecord;
import com.belvovio.metadata.internal.c.a.e.internal.metafile.Metafile;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

/**
 * Ellipse Record
 */
public final class EllipseRecord extends AbstractRectRecord {

    /**
     * Ctor for creating new value
     */
    public EllipseRecord(Rectangle bounds) {
        super(bounds);
    }

    public EllipseRecord() {
    }

    /**
     * Gets the type of the record.
     */
    @Override
    public int getRecordType() {
        return 0x0418;
    }

    @Override
    public void play(RenderContext2 dc, Metafile catalog, int index) throws ImageException2 {
        // Built from the rectangle's corner and size, so a zero width or height gives a degenerate
        // ellipse.
        Ellipse2D.Float ellipse = new Ellipse2D.Float(bounds.x, bounds.y, bounds.width, bounds.height);

        // The fill comes before the outline, so the pen stroke lies on top of the brush.
        dc.fill(ellipse);
        if (dc.hasPen()) {
            dc.drawShape(ellipse);
        }

        super.play(dc, catalog, index);
    }
}
