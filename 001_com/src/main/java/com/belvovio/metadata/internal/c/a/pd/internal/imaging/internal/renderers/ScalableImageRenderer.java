/*
 * Sets the viewport origin of the context's graphics from a scalable-image record's point. In path
 * mode it first flags the context's viewport as changed; that flag is the only difference between
 * the two modes, and nothing is drawn.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Size;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casting.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.GeometryConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DrawingRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ScalableImageRecord;

public class ScalableImageRenderer extends ObjectRenderer {
    @Override
    public void render(DrawingRecord objectToRender, boolean pathMode, RenderContext context) {
        ScalableImageRecord record = TypeCast.as(objectToRender, ScalableImageRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectHelper.getType(this).getName(), " don't render object ", ObjectHelper.getType(objectToRender).getName()}));
        }
        if (pathMode) {
            // The flag is set before the origin changes and is never cleared in this class.
            context.setViewportChanged(true);
        }
        // X and Y are read separately into a Size as width and height, e.g. point (3,4) gives a
        // Size of 3 by 4, which GeometryConverter turns into the new origin.
        context.getGraphics().getViewport().setOrigin(GeometryConverter.convert(new Size(record.getPoint().getX(), record.getPoint().getY())));
    }
}
