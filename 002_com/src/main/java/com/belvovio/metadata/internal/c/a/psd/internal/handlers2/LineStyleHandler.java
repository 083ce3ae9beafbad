/*
 * Strokes a rectangle with a pen: the pen record chosen by the masked record index is converted to
 * a stroke, the operation's packed rectangle is decoded into a float rectangle, and both go to
 * drawStrokeRect together with the operation's two extra values.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.exceptions.PsdFormatException;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.context.PsdContext;
import com.belvovio.metadata.internal.c.a.psd.internal.emfplus.PenConverter;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.records.PenRecord;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.objects.ImageResourceObject;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.objects.PsdObject;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.readers.RectReader;
import com.belvovio.metadata.internal.shaded.graphics.psd.internal.handlers.OperationHandler;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ShapeStroke;

/**
 * Line style operation handler.
 */
public class LineStyleHandler implements OperationHandler {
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
        ImageResourceObject op = (ImageResourceObject) operation;
        // The local named rowIndex holds a pen slot; the mask keeps it in 0..255, so 0x0A05
        // selects slot 5.
        int rowIndex = op.getRecordIndex() & 0xff;
        PenRecord pen = (PenRecord) context.getRecord(rowIndex);

        // draw line
        ShapeStroke shapeStroke = PenConverter.convertPen(pen);
        RectangleF rect = RectReader.readRect(op.getRect());
        // The two operation values are passed through unchanged; how they shape the line is
        // decided inside drawStrokeRect.
        context.getRenderer().drawStrokeRect(shapeStroke, rect, op.getValueA(), op.getValueB());
    }
}
