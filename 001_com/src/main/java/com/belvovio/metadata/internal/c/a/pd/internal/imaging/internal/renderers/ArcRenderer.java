/*
 * Renders an arc record, either by adding its bounding box to the path being collected or by
 * drawing it on the context's graphics. A record of another type is rejected with an
 * ArgumentException that names both this renderer's class and the record's class. In path mode
 * only the box reaches the context; the pen, fill and start and end points are used only when
 * drawing directly.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Size;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casting.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.PointConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.ArcGeometry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sizes.SizeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ArcRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DrawingRecord;

public class ArcRenderer extends ObjectRenderer {
    @Override
    public void render(DrawingRecord objectToRender, boolean pathMode, RenderContext context) {
        // A null result from TypeCast.as is treated as a record of the wrong type and turned into
        // the exception below.
        ArcRecord record = TypeCast.as(objectToRender, ArcRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectHelper.getType(this).getName(), " don't render object ", ObjectHelper.getType(objectToRender).getName()}));
        }
        if (pathMode) {
            // The box comes from X, Y, Width and Height; for example x=10, y=20, width=30,
            // height=40 adds the rectangle at (10,20) sized 30 by 40, and the start and end points
            // play no part.
            context.includeRectangle(new Rectangle(new Point(record.getX(), record.getY()), new Size(record.getWidth(), record.getHeight())));
        } else {
            // The same box goes through PointConverter and SizeConverter, while the four start and
            // end coordinates are packed into an ArcGeometry.
            context.getGraphics().drawArc(record.getPen(), new ArcGeometry(record.getStartX(), record.getStartY(), record.getEndX(), record.getEndY()), PointConverter.convert(new PointF(record.getX(), record.getY())), SizeConverter.convert(new Size(record.getWidth(), record.getHeight())), record.getFill());
        }
    }
}
