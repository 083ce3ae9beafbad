/*
 * Graphics2D adapter whose drawing calls are captured as text by a TextShape set up with bounds,
 * charset and WMF resolution. resetStrokeState ends the capture and returns a WMF metafile.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.WmfMetafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.awt.AwtStyleSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.recording2.TextShape;

import java.awt.Rectangle;
import java.nio.charset.Charset;

public final class TextShapeWrapper extends ImagingGraphics2D {
    public TextShapeWrapper(Rectangle bounds2, short wmfResolution, Charset defaultCharset, AwtStyleSource source) {
        super(new TextShape(bounds2, defaultCharset, wmfResolution), source);
    }

    /**
     * Call this once, after drawing ends: output is cleared first, so a second call throws
     * NullPointerException.
     */
    public WmfMetafile resetStrokeState() {
        TextShape text = (TextShape) this.output;
        this.output = null;
        // finish must come before toMetafile so the metafile holds the completed shape.
        text.finish();
        return text.toMetafile();
    }
}
