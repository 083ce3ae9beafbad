/*
 * Draws a polygon outline: the pen record at the masked record index is converted to a stroke, the
 * operation's point data is decoded up to its point count, and the result goes to the renderer's
 * drawPolygon. The operation's closed flag is passed to the point reader, so whether the shape is
 * closed is settled while decoding.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.exceptions.PsdFormatException;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.context.PsdContext;
import com.belvovio.metadata.internal.c.a.psd.internal.emfplus.PenConverter;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.records.PenRecord;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.objects.GradientObject;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.objects.PsdObject;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.readers.PointArrayReader;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.handlers.OperationHandler;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ShapeStroke;

/**
 * Polygon operation handler.
 */
public class PolygonHandler implements OperationHandler {
    /**
     * Apply the operation to the Renderer.
     *
     *
     * @param operation The operation.
     * @param context   Render context.
     * @param metafile  The resulting metafile.
     */
    @Override
    public void apply(PsdObject operation, PsdContext context, Metafile metafile) throws PsdFormatException {
        GradientObject op = (GradientObject) operation;
        // Only the low byte is kept, so the pen slot is 0..255; 0x0207 selects slot 7.
        int penIndex = op.getRecordIndex() & 0xff;
        PenRecord pen = (PenRecord) context.getRecord(penIndex);

        // draw the polygon
        ShapeStroke shapeStroke = PenConverter.convertPen(pen);
        // isClosed fills the reader's third argument here, where the other point handlers pass a
        // constant.
        PointF[] points = PointArrayReader.readPoints(op.getPointData(), op.getPointCount(), op.isClosed());
        context.getRenderer().drawPolygon(shapeStroke, points);
    }
}
