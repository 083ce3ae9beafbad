/*
 * Draws one stroked curve operation: the masked record index selects a pen record from the render
 * context, the pen is converted to a stroke, the packed point data is decoded into float points,
 * and the stroke, the points and three operation values go to the renderer's drawStroke. The
 * metafile argument is not read.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.exceptions.PsdFormatException;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.context.PsdContext;
import com.belvovio.metadata.internal.c.a.psd.internal.emfplus.PenConverter;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.records.PenRecord;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.objects.BezierObject;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.objects.PsdObject;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.readers.PointArrayReader;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.handlers.OperationHandler;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ShapeStroke;

/**
 * Bezier curve operation handler.
 */
public class BezierCurveHandler implements OperationHandler {
    /**
     * Applies the operation to the Renderer.
     *
     *
     * @param operation The operation.
     * @param context   Render context.
     * @param metafile  The resulting metafile.
     */
    @Override
    public void apply(PsdObject operation, PsdContext context, Metafile metafile) throws PsdFormatException {
        // The cast throws ClassCastException if the operation is not a BezierObject.
        BezierObject op = (BezierObject) operation;
        // Only the low eight bits index the record table, so the index is always 0..255; for
        // example 0x0103 gives 3 and -1 gives 255.
        int penIndex = op.getRecordIndex() & 0xff;
        PenRecord pen = (PenRecord) context.getRecord(penIndex);
        ShapeStroke shapeStroke = PenConverter.convertPen(pen);
        // Both reader flags are fixed to false for this operation, and no point count is passed.
        PointF[] points = PointArrayReader.readPoints(op.getPointData(), false, false);
        context.getRenderer().drawStroke(shapeStroke, points, op.getValueA(), op.getValueB(), op.getValueC());
    }
}
