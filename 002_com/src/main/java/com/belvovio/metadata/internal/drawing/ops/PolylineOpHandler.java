/*
 * Replays a polyline record. The pen object selected by the low byte of the record's object id is
 * converted to a pen, and the point data is decoded using both the record's compression flag and
 * its relative flag. The target then draws connected segments through the decoded points.
 */
package com.belvovio.metadata.internal.drawing.ops;

import com.belvovio.metadata.internal.awt.colors.FloatPoint;
import com.belvovio.metadata.internal.awt.colors.Pen;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.errors.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.GraphicsPlayer;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.objects.PenRecord;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.records.Operation;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.records.PolylineOp;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.codecs.ByteCodec;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.dispatch.OpcodeHandler;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters.PenConverter;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;

/// <summary>
/// Defines the algorithms to render the record's points as connected line segments with the referenced pen
/// </summary>
public class PolylineOpHandler implements OpcodeHandler {
    public PolylineOpHandler() {
    }

    @Override
    public void handle(Operation operation, GraphicsPlayer player, MetafileBase image) throws MetafileException {
        PolylineOp polyline = (PolylineOp) operation;

        // The cast requires the slot chosen by the id's low byte to hold a pen record.
        PenRecord penData = (PenRecord) player.getObject((int)(polyline.getObjectId() & 0xFF));
        Pen pen = PenConverter.convertPen(penData);
        // Unlike the line and curve handlers, this handler takes the third codec argument from the
        // record's relative flag instead of a constant, so the record decides both decoding
        // options.
        FloatPoint points[] = ByteCodec.toPoints(polyline.getPointData(), polyline.isCompressed(), polyline.isRelative());

        player.getTarget().drawPolyline(pen, points);
    }
}
