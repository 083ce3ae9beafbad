/*
 * Strokes a smooth path: the masked record index selects the pen, the pen becomes a stroke, the
 * operation's points are decoded up to its point count with the reader's third flag set to true,
 * and drawStroke receives the stroke, the points, the operation flags and a fixed 0.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.exceptions.PsdFormatException;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.context.PsdContext;
import com.belvovio.metadata.internal.c.a.psd.internal.emfplus.PenConverter;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.records.PenRecord;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.objects.PsdObject;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.objects.SmoothPathObject;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.readers.PointArrayReader;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.handlers.OperationHandler;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ShapeStroke;

/**
 * Stroke path operation handler.
 */
public class StrokePathHandler implements OperationHandler {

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
        SmoothPathObject op = (SmoothPathObject) operation;
        // The mask confines the pen slot to 0..255; for example -1 becomes 255.
        int penIndex = op.getRecordIndex() & 0xff;
        PenRecord pen = (PenRecord) context.getRecord(penIndex);
        ShapeStroke shapeStroke = PenConverter.convertPen(pen);
        PointF[] points = PointArrayReader.readPoints(op.getPoints(), op.getPointCount(), true);
        // The flags are forwarded whole, and the last argument is always 0 for this operation.
        context.getRenderer().drawStroke(shapeStroke, points, op.getFlags(), 0);
    }
}
