/*
 * Turns a shape record into one drawShape call inherited from ShapeHandler. The call receives the
 * record's bounds and clip rectangles, its flags, color components, transform matrix and the
 * resolved brush.
 */
package com.belvovio.metadata.internal.core.imaging.lib.internal.renderers;

import com.belvovio.metadata.internal.core.imaging.lib.internal.handlers.ShapeHandler;
import com.belvovio.metadata.internal.core.imaging.lib.internal.handlers.StateHandler;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.core.imaging.lib.internal.metafile2.ShapeRecord;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.registry.RenderOptions;

/**
 * Shape Renderer.
 */
public class ShapeRenderer extends ShapeHandler {
    public ShapeRenderer(StateHandler stateHandler) {
        super(stateHandler);
    }

    @Override
    protected void render(ShapeRecord record, RenderOptions options) {
        Rectangle2 bounds = new Rectangle2(record.getX(), record.getY(), record.getWidth(), record.getHeight());
        Rectangle2 clip = new Rectangle2(record.getClipX(), record.getClipY(), record.getClipWidth(), record.getClipHeight());
        // The record's flags are passed as the long brush index argument of drawShape.
        long brIndex = record.getFlags();
        ColorValue color = record.getColor().getColorData().toColorValue();
        Matrix matrix = record.getTransform().toMatrix();
        // A record without a brush passes null rather than resolving one; a present brush is
        // resolved against the options' resources.
        drawShape(brIndex, (record.getBrush() != null) ? record.getBrush().resolve(options.getResources()) : null, bounds.toRect(), clip.toRect(), color.toComponents(), matrix, options);
    }
}
