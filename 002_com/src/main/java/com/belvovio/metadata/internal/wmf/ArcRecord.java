/*
 * Models one arc record: it reports a fixed record function number and, when rendered, builds an
 * open arc from the render context's current window bounds and hands it to the context's fill
 * before the base record's rendering runs.
 */
package com.belvovio.metadata.internal.wmf;

import com.belvovio.metadata.internal.core.imaging.common.internal.exceptions.RenderException;
import com.belvovio.metadata.internal.core.imaging.common.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.core.imaging.common.internal.sources.ImageSource;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

/**
 * The META_ARC record defines an arc.
 */
public final class ArcRecord extends WmfRecord {
    public ArcRecord(Rectangle rect, Point start, Point end) {
        super(rect, start, end);
    }

    public ArcRecord() {
    }

    @Override
    public final int getRecordFunction() {
        return 2071;
    }

    @Override
    public void render(RenderContext context, ImageSource source, int pageIndex) throws RenderException {
        // The arc is rebuilt from the window bounds on each render call rather than stored in the
        // record.
        context.fill(createArc(context.getWindow().getBounds(), Arc2D.OPEN));
        super.render(context, source, pageIndex);
    }
}
