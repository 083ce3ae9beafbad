/*
 * Fills one rectangle using a pen from the canvas object table. The pen record is found by the low
 * 8 bits of the object index and converted, the rectangle is read from the operation's rectangle
 * index, and fillPath on the canvas graphics receives both.
 */
package com.belvovio.metadata.internal.render.operators;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.Pen;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.records.PenRecord;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.operations.StrokeStyleOperation;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.canvas.Canvas2;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.metafile.MetafileBase;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.operations.Operation;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.rendering.Operator;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.exceptions.RecordException;
import com.belvovio.metadata.internal.emfplus.convert.PenConverter;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.readers.RectReader;

public class SetStrokeStyle implements Operator {
    @Override
    public void execute(Operation operation, Canvas2 canvas, MetafileBase metafile) throws RecordException {
        StrokeStyleOperation styleOperation = (StrokeStyleOperation) operation;
        // Masking to 8 bits means indexes 3, 259 and 515 all read slot 3.
        PenRecord penRecord = (PenRecord) canvas.getObject(styleOperation.getObjectIndex() & 255);
        Pen pen = PenConverter.convertPen(penRecord);
        // The rectangle comes from its own index and does not go through the canvas object table.
        RectangleF2 strokeRectangle = RectReader.readRectangle(styleOperation.getRectIndex());
        canvas.getGraphics().fillPath(pen, strokeRectangle);
    }
}
