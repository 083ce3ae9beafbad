/*
 * Sets the viewport extent of the context's graphics from a point record's value, after converting
 * it with GeometryConverter. Path mode is ignored and nothing is drawn; a record of another type
 * is rejected with an ArgumentException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casting.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.GeometryConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DrawingRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PointRecord;

public class PointRenderer extends ObjectRenderer {
    @Override
    public void render(DrawingRecord objectToRender, boolean pathMode, RenderContext context) {
        PointRecord record = TypeCast.as(objectToRender, PointRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectHelper.getType(this).getName(), " don't render object ", ObjectHelper.getType(objectToRender).getName()}));
        }
        // Unlike ImageRenderer, the record's value goes to the converter as it is, without being
        // wrapped in a Size first.
        context.getGraphics().getViewport().setExtent(GeometryConverter.convert(record.getValue()));
    }
}
