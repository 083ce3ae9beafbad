/*
 * Fills and then outlines a polygon. A PointF array sized to the record's count is passed to the
 * record's segment points, then the context's source object fills the shape with the context's
 * fill mode and the outline object strokes the same points. Either step is skipped when its object
 * is null, so a record can fill only, outline only, or do neither.
 */
package com.belvovio.metadata.internal.c.a.s.internal.render;

import com.belvovio.metadata.internal.color.internal.bitwise.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.api.shared.internal.records.DrawOperation;
import com.belvovio.metadata.internal.core.api.shared.internal.records.ShapeOperation;
import com.belvovio.metadata.internal.core.api.shared.ms.System.SystemArray;

public class ShapeFillOp extends OpBase {
    @Override
    public void draw(final DrawOperation op, final Canvas canvas, final RenderContext context) {
        final ShapeOperation shapeOperation = (ShapeOperation) op;
        PointF[] points = (PointF[]) SystemArray.toTypedArray(SystemArray.createArray(TypeConverter.getTypeInfo(PointF.class), shapeOperation.getCount()));
        for (int i = 0; i < points.length; i++) {
            // The loop runs getCount() times, so the segments array must hold at least that many
            // entries.
            shapeOperation.getSegments()[i].getPoint().setPosition(points[i]);
        }

        if (context.getSourceObject() != null) {
            canvas.fillShape(context.getSourceObject(), points, context.getFillMode());
        }

        if (context.getOutlineObject() != null) {
            canvas.strokePoints(context.getOutlineObject(), points);
        }
    }
}
