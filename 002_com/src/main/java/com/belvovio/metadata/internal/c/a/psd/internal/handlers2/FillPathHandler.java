/*
 * Strokes an open path: the masked record index selects a pen, the pen becomes a stroke, and the
 * operation's points, limited to its point count, are decoded and passed to the renderer's
 * drawStroke. No fill record is looked up here; the pen is the only paint source.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.exceptions.PsdFormatException;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.context.PsdContext;
import com.belvovio.metadata.internal.c.a.psd.internal.emfplus.PenConverter;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.records.PenRecord;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.objects.PathObject;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.objects.PsdObject;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.readers.PointArrayReader;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.handlers.OperationHandler;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ShapeStroke;

/**
 * Fill path operation handler.
 */
public class FillPathHandler implements OperationHandler {
    /**
     * Applies the operation to the Renderer.
     *
     * @param operation The operation.
     * @param context   Render context.
     * @param metafile  The resulting metafile.
     */
    @Override
    public void apply(PsdObject operation, PsdContext context, Metafile metafile) throws PsdFormatException {
        PathObject op = (PathObject) operation;
        // The & 0xff mask limits the index to 0..255; for example 0x1FF becomes 0xFF, which is
        // 255.
        int penIndex = op.getRecordIndex() & 0xff;
        PenRecord pen = (PenRecord) context.getRecord(penIndex);
        ShapeStroke shapeStroke = PenConverter.convertPen(pen);
        // The point count bounds how many entries are decoded; the last argument is false here,
        // whereas the stroke-path handler passes true.
        PointF[] points = PointArrayReader.readPoints(op.getPoints(), op.getPointCount(), false);
        context.getRenderer().drawStroke(shapeStroke, points);
    }
}
