/*
 * Uses an image record to set the viewport extent of the context's graphics; nothing is drawn and
 * path mode makes no difference. A record of another type raises an ArgumentException naming both
 * classes.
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
import com.belvovio.metadata.internal.c.a.pd.internal.records.ImageRecord;

public class ImageRenderer extends ObjectRenderer {
    @Override
    public void render(DrawingRecord objectToRender, boolean pathMode, RenderContext context) {
        ImageRecord record = TypeCast.as(objectToRender, ImageRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectHelper.getType(this).getName(), " don't render object ", ObjectHelper.getType(objectToRender).getName()}));
        }
        // The record's single point is turned into a Size and then passed through
        // GeometryConverter, so the extent comes from that one point and not from a rectangle.
        context.getGraphics().getViewport().setExtent(GeometryConverter.convert(new Size(record.getPoint())));
    }
}
