/*
 * Draws a point sequence with a pen taken from the canvas object table. The pen record is found by
 * the low 8 bits of the object index and converted. The points are decoded from the operation's
 * packed data using its point count and closed flag, and the pen and points go to drawDots on the
 * canvas graphics.
 */
package com.belvovio.metadata.internal.render.operators;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.Pen;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.records.PenRecord;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.operations.FillPolygonOperation;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.canvas.Canvas2;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.metafile.MetafileBase;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.operations.Operation;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.rendering.Operator;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.exceptions.RecordException;
import com.belvovio.metadata.internal.emfplus.convert.PenConverter;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.readers.PointReader;

public class FillPolygon implements Operator {
    @Override
    public void execute(Operation operation, Canvas2 canvas, MetafileBase metafile) throws RecordException {
        FillPolygonOperation curveOperation = (FillPolygonOperation) operation;
        // Only the low 8 bits choose the slot, so indexes 6 and 262 both read slot 6.
        PenRecord penRecord = (PenRecord) canvas.getObject(curveOperation.getObjectIndex() & 255);
        Pen pen = PenConverter.convertPen(penRecord);
        // The operation's closed flag is passed on to the reader, so closing the sequence is
        // settled while reading rather than by the draw call.
        FloatPoint[] points = PointReader.readPoints(curveOperation.getPointData(), curveOperation.getPointCount(), curveOperation.isClosed());
        canvas.getGraphics().drawDots(pen, points);
    }
}
