/*
 * Path record for a rounded rectangle, built by createArc with code 2 in the state's current
 * direction. The shape is always filled, stroked only when the context has a pen, and then handed
 * on to the base record step.
 */
package com.belvovio.metadata.internal.core.formats.psd.internal.shapes;

import com.belvovio.metadata.internal.core.formats.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.core.formats.psd.internal.errors.PsdFormatException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.rendering.RenderContext;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

public final class PathRoundedRect extends PathRecord {

    /**
     * Passes the bounding box and both points to PathRecord unchanged.
     */
    public PathRoundedRect(Rectangle knotBBox, Point firstFP, Point lastFP) {
        super(knotBBox, firstFP, lastFP);
    }

    public PathRoundedRect() {
    }

    @Override
    public int getTypeCode() {
        return 2074;
    }

    @Override
    public void apply(RenderContext context, Metafile targetMetafile, int renderingIntent) throws PsdFormatException {
        Arc2D.Float roundedRectangle = createArc(context.getState().getDirection(), 2);
        context.fillShape(roundedRectangle);
        if (context.hasPen())
            context.strokeShape(roundedRectangle);

        super.apply(context, targetMetafile, renderingIntent);
    }
}
