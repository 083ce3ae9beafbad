/*
 * Provides a deferred canvas that draws straight onto an existing bitmap: on first use the base
 * class calls createDelegate, which wraps the bitmap given here, configured with settings built
 * from RenderSettings(false).
 */
package com.belvovio.metadata.internal.canvas;

import com.belvovio.metadata.internal.imaging.engine.core.internal.diagnostics.Log;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Bitmap;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.GraphicsCanvas;

public class SourceCanvas extends DeferredCanvasBase {
    private final Bitmap source;

    public SourceCanvas(Bitmap source) {
        super(new RenderSettings(false));
        Log.assertTrue(source != null);
        this.source = source;
    }

    @Override
    protected GraphicsCanvas createDelegate() {
        return GraphicsCanvas.fromImage(source);
    }
}
