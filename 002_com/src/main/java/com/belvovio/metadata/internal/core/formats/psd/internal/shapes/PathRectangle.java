/*
 * Path record for a rectangle. It only strokes the shape that createArc produces with code 0 in
 * the state's current direction and never fills it, unlike the ellipse and rounded-rectangle
 * records.
 */
package com.belvovio.metadata.internal.core.formats.psd.internal.shapes;

import com.belvovio.metadata.internal.core.formats.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.core.formats.psd.internal.errors.PsdFormatException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.rendering.RenderContext;

import java.awt.Point;
import java.awt.Rectangle;

public final class PathRectangle extends PathRecord {

    public PathRectangle(Rectangle knotBBox, Point firstFP, Point lastFP) {
        // PathRecord keeps the bounding box and the two points.
        super(knotBBox, firstFP, lastFP);
    }

    public PathRectangle() {
    }

    @Override
    public int getTypeCode() {
        return 2071;
    }

    @Override
    public void apply(RenderContext context, Metafile targetMetafile, int renderingIntent) throws PsdFormatException {
        context.strokeShape(createArc(context.getState().getDirection(), 0));
        super.apply(context, targetMetafile, renderingIntent);
    }
}
