/*
 * Renders a chord record, an arc whose ends are joined by a straight line, built by the base class
 * from the context's window bounds.
 */
package com.belvovio.metadata.internal.wmf;

import com.belvovio.metadata.internal.core.imaging.common.internal.exceptions.RenderException;
import com.belvovio.metadata.internal.core.imaging.common.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.core.imaging.common.internal.sources.ImageSource;

import java.awt.geom.Arc2D;

/**
 * The META_CHORD record creates a chord.
 */
public final class ChordRecord extends WmfRecord {
    @Override
    public final int getRecordFunction() {
        return 2096;
    }

    @Override
    public void render(RenderContext context, ImageSource source, int pageIndex) throws RenderException {
        Arc2D.Float arc = createArc(context.getWindow().getBounds(), Arc2D.CHORD);
        context.draw(arc);

        // The outline above is always drawn, but the interior is filled only when the context has
        // a brush; the base rendering runs in both cases.
        if (context.hasBrush()) {
            context.fill(arc);
        }

        super.render(context, source, pageIndex);
    }
}
