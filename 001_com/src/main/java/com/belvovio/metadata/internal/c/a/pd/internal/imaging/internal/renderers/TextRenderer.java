/*
 * Renders a text record: in path mode its content is added to the context as a shape; otherwise
 * the text is drawn at the record's end point with its style, and the graphics' current position
 * is then moved to that point.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casting.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics.RenderGraphics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DrawingRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.TextRecord;

public class TextRenderer extends ObjectRenderer {
    @Override
    public void render(DrawingRecord objectToRender, boolean pathMode, RenderContext context) {
        TextRecord record = TypeCast.as(objectToRender, TextRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectHelper.getType(this).getName(), " don't render object ", ObjectHelper.getType(objectToRender).getName()}));
        }
        if (pathMode) {
            // Returning here means path mode neither draws the text nor moves the current
            // position.
            context.includeShape(record.getContent());
            return;
        }
        // The end point is read once, so drawing and the position update use the same value.
        Point endPoint = record.getEndPoint();
        RenderGraphics graphics = context.getGraphics();
        graphics.drawText(record.getContent(), record.getStyle(), endPoint);
        // Set after drawing, as a PointF; e.g. an end point of (100,40) leaves the current
        // position at (100.0,40.0).
        graphics.setCurrentPosition(Point.to_PointF(endPoint));
    }
}
