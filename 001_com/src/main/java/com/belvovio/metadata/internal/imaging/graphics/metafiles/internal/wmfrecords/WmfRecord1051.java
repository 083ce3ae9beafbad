/*
 * Record type 1051 holding a rectangle kept by RectangleRecord. Rendering fills the rectangle,
 * outlines it only while the canvas pen is visible, and then hands over to the superclass render.
 */
package com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfrecords;

import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.exceptions.CodecException;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.drawing.Canvas2;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.records.RectangleRecord;
import java.awt.Rectangle;

public final class WmfRecord1051 extends RectangleRecord {
    public WmfRecord1051() {
    }

    public WmfRecord1051(Rectangle bounds) {
        super(bounds);
    }

    @Override
    public int getType() {
        return 1051;
    }

    @Override
    public void render(Canvas2 canvas, RenderContext2 renderContext, int version) throws CodecException {
        // The fill comes before the outline, so the outline stays on top of the interior.
        canvas.fill(this.bounds);
        if (canvas.isPenVisible()) {
            canvas.draw(this.bounds);
        }
        super.render(canvas, renderContext, version);
    }
}
