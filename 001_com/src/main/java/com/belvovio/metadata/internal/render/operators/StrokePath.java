/*
 * Hands a pen, a rectangle and an x, y pair to fillPointAt on the canvas graphics. The pen record
 * is found in the canvas object table by the low 8 bits of the object index and converted first,
 * and the rectangle is read from the operation's rectangle index.
 */
package com.belvovio.metadata.internal.render.operators;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.Pen;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.records.PenRecord;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.operations.StrokePathOperation;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.canvas.Canvas2;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.metafile.MetafileBase;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.operations.Operation;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.rendering.Operator;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.exceptions.RecordException;
import com.belvovio.metadata.internal.emfplus.convert.PenConverter;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.readers.RectReader;

public class StrokePath implements Operator {
    @Override
    public void execute(Operation operation, Canvas2 canvas, MetafileBase metafile) throws RecordException {
        StrokePathOperation patternOperation = (StrokePathOperation) operation;
        // Masking keeps only the low 8 bits, so 0x0307 reads slot 7.
        PenRecord penRecord = (PenRecord) canvas.getObject(patternOperation.getObjectIndex() & 255);
        Pen pen = PenConverter.convertPen(penRecord);
        RectangleF2 rectangle = RectReader.readRectangle(patternOperation.getRectIndex());
        // x and y are read from their own getters on the operation and are not derived from the
        // rectangle above.
        canvas.getGraphics().fillPointAt(pen, rectangle, patternOperation.getX(), patternOperation.getY());
    }
}
