/*
 * Renders an ellipse record: in path mode its bounding rectangle is added to the context;
 * otherwise the ellipse is drawn with a fresh style and the record's fill. Drawing copies only the
 * colour of the record's pen into the style; no other pen property is carried over.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Size;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casting.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.PointConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sizes.SizeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DrawingRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DrawingStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EllipseRecord;

public class EllipseRenderer extends ObjectRenderer {
    @Override
    public void render(DrawingRecord objectToRender, boolean pathMode, RenderContext context) {
        EllipseRecord record = TypeCast.as(objectToRender, EllipseRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectHelper.getType(this).getName(), " don't render object ", ObjectHelper.getType(objectToRender).getName()}));
        }
        if (pathMode) {
            // The box starts at the record's location with its width and height, e.g. location
            // (0,0), width 50, height 20 gives a 50 by 20 box.
            context.includeRectangle(new Rectangle(record.getLocation(), new Size(record.getWidth(), record.getHeight())));
            // Returning here keeps path mode from also drawing the ellipse.
            return;
        }
        // A new style is built on every call, so no style state is shared between records.
        DrawingStyle style = new DrawingStyle();
        style.setColor(record.getPen().getColor());
        // The location goes to PointF and then through PointConverter, and the size through
        // SizeConverter, the same chain ArcRenderer uses.
        context.getGraphics().drawEllipse(style, PointConverter.convert(Point.to_PointF(record.getLocation())), SizeConverter.convert(new Size(record.getWidth(), record.getHeight())), record.getFill());
    }
}
