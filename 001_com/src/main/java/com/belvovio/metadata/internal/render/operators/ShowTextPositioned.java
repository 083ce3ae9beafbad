/*
 * Draws a segment of a curve through points with a pen from the canvas object table. The pen
 * record is found by the low 8 bits of the object index and converted, and the points are read
 * from the operation's packed data. drawCurveSegmentInt on the canvas graphics receives the pen
 * and points along with the operation's start, step and tension.
 */
package com.belvovio.metadata.internal.render.operators;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.Pen;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.records.PenRecord;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.operations.PolygonOperation;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.canvas.Canvas2;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.metafile.MetafileBase;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.operations.Operation;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.rendering.Operator;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.exceptions.RecordException;
import com.belvovio.metadata.internal.emfplus.convert.PenConverter;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.readers.PointReader;

public class ShowTextPositioned implements Operator {
    @Override
    public void execute(Operation operation, Canvas2 canvas, MetafileBase metafile) throws RecordException {
        PolygonOperation curveOperation = (PolygonOperation) operation;
        // Only the low 8 bits pick the slot, so 0x0203 reads slot 3.
        PenRecord penRecord = (PenRecord) canvas.getObject(curveOperation.getObjectIndex() & 255);
        Pen pen = PenConverter.convertPen(penRecord);
        // Unlike the other point reads in these operators, readPointArray takes no point count,
        // and both of its flags are false.
        FloatPoint[] points = PointReader.readPointArray(curveOperation.getPointData(), false, false);
        // Start, step and tension are passed through unchanged from the record.
        canvas.getGraphics().drawCurveSegmentInt(pen, points, curveOperation.getStart(), curveOperation.getStep(), curveOperation.getTension());
    }
}
