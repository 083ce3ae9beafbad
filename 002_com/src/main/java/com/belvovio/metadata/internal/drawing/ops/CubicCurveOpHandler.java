/*
 * Replays a curve-segment record. The pen object named by the low byte of the record's object id
 * is converted to a pen, and the point data is decoded. The target then draws only the part of the
 * curve selected by the record's offset and segment count, at the record's tension.
 */
package com.belvovio.metadata.internal.drawing.ops;

import com.belvovio.metadata.internal.awt.colors.FloatPoint;
import com.belvovio.metadata.internal.awt.colors.Pen;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.errors.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.GraphicsPlayer;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.objects.PenRecord;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.records.CubicCurveOp;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.records.Operation;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.codecs.ByteCodec;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.dispatch.OpcodeHandler;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters.PenConverter;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;

/// <summary>
/// Defines the algorithms to render a segment of a curve through the record's points with the referenced pen
/// </summary>
public class CubicCurveOpHandler implements OpcodeHandler {
    public CubicCurveOpHandler() {
    }

    @Override
    public void handle(Operation operation, GraphicsPlayer player, MetafileBase image) throws MetafileException {
        CubicCurveOp curve = (CubicCurveOp) operation;
        // Masking with 0xFF limits the lookup to slots 0 through 255, and the cast requires a pen
        // record there.
        PenRecord penData = (PenRecord) player.getObject((int)(curve.getObjectId() & 0xFF));
        Pen pen = PenConverter.convertPen(penData);
        // Both codec flags are passed as false rather than read from the record, as the sibling
        // handlers do, so the points are decoded uncompressed and not as relative values.
        FloatPoint points[] = ByteCodec.toPoints(curve.getPointData(), false, false);
        // The offset and segment count choose which portion of the curve through all decoded
        // points is drawn, so the decoded array must cover that range.
        player.getTarget().drawCurveSegment(pen, points, curve.getOffset(), curve.getSegmentCount(), curve.getTension());
    }
}
