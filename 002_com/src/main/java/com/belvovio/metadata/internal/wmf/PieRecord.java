/*
 * Renders a pie record as an arc closed by two lines to the ellipse centre, built by the base
 * class from the context's window bounds.
 */
package com.belvovio.metadata.internal.wmf;

import com.belvovio.metadata.internal.core.imaging.common.internal.exceptions.RenderException;
import com.belvovio.metadata.internal.core.imaging.common.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.core.imaging.common.internal.sources.ImageSource;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

/**
 * The META_PIE record creates a pie-shaped wedge bounded by the intersection of an ellipse
 * and two radials.
 */
public final class PieRecord extends WmfRecord {
    /**
     * The rectangle and both end points go straight to the base class; the no-argument constructor
     * leaves them to the base class's own defaults.
     */
    public PieRecord(Rectangle rect, Point start, Point end) {
        super(rect, start, end);
    }

    public PieRecord() {
    }

    @Override
    public final int getRecordFunction() {
        return 2074;
    }

    @Override
    public void render(RenderContext context, ImageSource source, int pageIndex) throws RenderException {
        Arc2D.Float arc = createArc(context.getWindow().getBounds(), Arc2D.PIE);
        context.draw(arc);

        // The outline is drawn unconditionally, while filling depends on a brush being present in
        // the context.
        if (context.hasBrush()) {
            context.fill(arc);
        }

        super.render(context, source, pageIndex);
    }
}
