/*
 * Strokes a set of rectangles with a single pen: the masked record index picks the pen record,
 * which becomes a stroke, and the operation's packed rectangles are decoded into an array and
 * drawn by the renderer's array overload of drawStroke in one call.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.exceptions.PsdFormatException;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.context.PsdContext;
import com.belvovio.metadata.internal.c.a.psd.internal.emfplus.PenConverter;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.records.PenRecord;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.objects.PatternObject;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.objects.PsdObject;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.readers.RectReader;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.handlers.OperationHandler;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ShapeStroke;

/**
 * Point array operation handler.
 */
public class PointArrayHandler implements OperationHandler {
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
        PatternObject op = (PatternObject) operation;
        // The mask limits the pen slot to 0..255; for example 0x0302 gives 2.
        int penIdx = op.getRecordIndex() & 0xff;
        PenRecord pen = (PenRecord) context.getRecord(penIdx);
        ShapeStroke shapeStroke = PenConverter.convertPen(pen);
        // All rectangles are decoded before any drawing starts, so an exception while decoding
        // means none of them is drawn.
        RectangleF[] rects = RectReader.readRects(op.getRects());
        context.getRenderer().drawStroke(shapeStroke, rects);
    }
}
