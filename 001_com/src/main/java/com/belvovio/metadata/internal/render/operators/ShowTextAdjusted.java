/*
 * Draws a curve through decoded points with a pen from the canvas object table. The pen record is
 * chosen by the low 8 bits of the object index and converted. The points come from the operation's
 * packed data and point count, and drawCurveOffset on the canvas graphics draws them starting from
 * the operation's offset.
 */
package com.belvovio.metadata.internal.render.operators;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.Pen;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.records.PenRecord;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.operations.PolylineOperation;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.canvas.Canvas2;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.metafile.MetafileBase;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.operations.Operation;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.rendering.Operator;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.exceptions.RecordException;
import com.belvovio.metadata.internal.emfplus.convert.PenConverter;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.readers.PointReader;

public class ShowTextAdjusted implements Operator {
    @Override
    public void execute(Operation operation, Canvas2 canvas, MetafileBase metafile) throws RecordException {
        PolylineOperation curveOperation = (PolylineOperation) operation;
        // Masking keeps the index within 0 to 255, so 0x0109 reads slot 9.
        PenRecord penRecord = (PenRecord) canvas.getObject(curveOperation.getObjectIndex() & 255);
        Pen pen = PenConverter.convertPen(penRecord);
        // The third reader argument is fixed to true here, while FillPolygon takes it from the
        // operation.
        FloatPoint[] points = PointReader.readPoints(curveOperation.getPointData(), curveOperation.getPointCount(), true);
        // The final argument is a constant 0 and is not taken from the record.
        canvas.getGraphics().drawCurveOffset(pen, points, curveOperation.getOffset(), 0);
    }
}
