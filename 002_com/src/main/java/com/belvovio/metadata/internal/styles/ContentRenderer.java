/*
 * Holds a shape, its offset, a flag and a formatter, and passes them to ShapeRenderer with
 * settings that are built again on every render call. The getters return the stored values as
 * given to the constructor.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.cells.core.styles.internal.RenderFormatter;
import com.belvovio.metadata.internal.cells.core.styles.internal.RenderTarget;
import com.belvovio.metadata.internal.arabic.internal.ShapeItem;

/// Renders a shape at a stored offset onto a target at 72 dpi.
final class ContentRenderer {
    private long offset;
    private ShapeItem cells;
    private boolean flag;
    private RenderFormatter formatter;
    
    ContentRenderer(ShapeItem cells, long offset, boolean flag, RenderFormatter formatter){
        this.cells = cells;
        this.offset = offset;
        this.flag = flag;
        this.formatter = formatter;
    }

    /**
     * Settings start from the format registered under index i; clipping and smoothing are then
     * turned off and transparency on. Because they are rebuilt on each call, no setting carries
     * over from one render to the next.
     */
    final void render(RenderTarget lines, final int i) throws Exception {
        final RenderSettings settings;
        (settings = new RenderSettings(FormatRegistry.getFormat(i))).setClipping(false);
        settings.setTransparent(true);
        settings.setResolution(72.0f);
        settings.setSmoothing(false);
        ShapeRenderer.render(this.cells, this.offset, lines, settings, this.formatter);
    }

    final long getOffset() {
        return this.offset;
    }

    final ShapeItem getCells() {
        return this.cells;
    }

    final boolean isFlagged() {
        return this.flag;
    }
}
