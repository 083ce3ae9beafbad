/*
 * Graphics2D adapter whose drawing calls are captured by a DrawingRecorder built from the bounds,
 * resolution and original size. resetStrokeState ends the recording and turns it into an EMF
 * metafile.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.EmfMetafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.awt.AwtStyleSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.recording2.DrawingRecorder;

import java.awt.Dimension;
import java.awt.Rectangle;

public final class RectangleShapeWrapper extends ImagingGraphics2D {
    public RectangleShapeWrapper(Rectangle bounds2, Dimension dpi, Dimension originalSize, AwtStyleSource source) {
        super(new DrawingRecorder(bounds2, dpi, originalSize), source);

    }

    /**
     * Must be called once, after all drawing. It detaches output so no later call reaches the
     * recorder, and a second call finds output null and throws NullPointerException.
     */
    public EmfMetafile resetStrokeState() {
        DrawingRecorder drawRecorder = (DrawingRecorder) this.output;
        this.output = null;
        // Bounds are computed before build, so the metafile reflects everything that was recorded.
        drawRecorder.computeBounds();
        return drawRecorder.build();
    }
}
