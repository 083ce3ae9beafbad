/*
 * Draws a set of rectangles with one pen. The pen record is fetched from the canvas object table
 * by the low 8 bits of the operation's object index and converted. The rectangles are read from
 * the operation's rectangle indexes, and both are handed to a single drawBrushes call on the
 * canvas graphics.
 */
package com.belvovio.metadata.internal.render.operators;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.Pen;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.records.PenRecord;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.operations.FillAreasOperation;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.canvas.Canvas2;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.metafile.MetafileBase;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.operations.Operation;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.rendering.Operator;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.exceptions.RecordException;
import com.belvovio.metadata.internal.emfplus.convert.PenConverter;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.readers.RectReader;

public class FillAreas implements Operator {
    @Override
    public void execute(Operation operation, Canvas2 canvas, MetafileBase metafile) throws RecordException {
        FillAreasOperation curveOperation = (FillAreasOperation) operation;
        // Masking with 255 keeps the index in 0 to 255, so 0x0205 reads slot 5.
        PenRecord penRecord = (PenRecord) canvas.getObject(curveOperation.getObjectIndex() & 255);
        Pen pen = PenConverter.convertPen(penRecord);
        RectangleF2[] rectangles = RectReader.readRectangles(curveOperation.getRectIndexes());
        // One call draws every rectangle, so the pen is converted once per record rather than once
        // per rectangle.
        canvas.getGraphics().drawBrushes(pen, rectangles);
    }
}
