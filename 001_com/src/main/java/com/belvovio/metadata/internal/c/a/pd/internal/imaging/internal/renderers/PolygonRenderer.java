/*
 * Renders a polygon record either as a shape added to the path being collected or as a polygon
 * drawn on the context's graphics. The same point list is used in both modes; pen and fill are
 * read only when drawing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casting.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DrawingRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PolygonRecord;

public class PolygonRenderer extends ObjectRenderer {
    @Override
    public void render(DrawingRecord objectToRender, boolean pathMode, RenderContext context) {
        PolygonRecord record = TypeCast.as(objectToRender, PolygonRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectHelper.getType(this).getName(), " don't render object ", ObjectHelper.getType(objectToRender).getName()}));
        }
        if (pathMode) {
            // In path mode the points go to includeShape, not to a bounding rectangle as with
            // arcs, ellipses and pies.
            context.includeShape(record.getPoints());
        } else {
            // This draws with the record's own pen object, whereas the ellipse and pie renderers
            // build a style from the pen's colour alone.
            context.getGraphics().drawPolygon(record.getPoints(), record.getPen(), record.getFill());
        }
    }
}
