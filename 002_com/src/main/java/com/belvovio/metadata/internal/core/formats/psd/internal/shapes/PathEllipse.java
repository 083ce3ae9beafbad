/*
 * Path record that draws an ellipse built by the shared createArc helper in the state's current
 * direction. It always fills the ellipse, strokes it only when the context holds a pen, and then
 * passes on to the base record step.
 */
package com.belvovio.metadata.internal.core.formats.psd.internal.shapes;

import com.belvovio.metadata.internal.core.formats.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.core.formats.psd.internal.errors.PsdFormatException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.rendering.RenderContext;

import java.awt.geom.Arc2D;

public final class PathEllipse extends PathRecord {

    @Override
    public int getTypeCode() {
        return 2096;
    }

    @Override
    public void apply(RenderContext context, Metafile targetMetafile, int renderingIntent) throws PsdFormatException {
        Arc2D.Float ellipse = createArc(context.getState().getDirection(), 1);
        context.fillShape(ellipse);
        if (context.hasPen()) {
            context.strokeShape(ellipse);
        }
        super.apply(context, targetMetafile, renderingIntent);
    }
}
