/*
 * Replays a line record. The pen object selected by the low byte of the record's object id is
 * converted to a pen, and the point data is decoded using the record's compression flag. The
 * target then draws connected lines through the points in order.
 */
package com.belvovio.metadata.internal.drawing.ops;

import com.belvovio.metadata.internal.awt.colors.FloatPoint;
import com.belvovio.metadata.internal.awt.colors.Pen;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.errors.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.GraphicsPlayer;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.objects.PenRecord;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.records.LineOp;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.records.Operation;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.codecs.ByteCodec;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.dispatch.OpcodeHandler;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters.PenConverter;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;

/// <summary>
/// Defines the algorithms to render lines connecting the record's points with the referenced pen
/// </summary>
public class LineOpHandler implements OpcodeHandler {
    public LineOpHandler() {
    }

    @Override
    public void handle(Operation operation, GraphicsPlayer player, MetafileBase image) throws MetafileException {
        LineOp line = (LineOp) operation;
        // Masking with 0xFF keeps only the low byte, so ids 0x105 and 0x05 both select slot 5. The
        // slot must hold a pen record.
        PenRecord penData = (PenRecord) player.getObject(line.getObjectId() & 0xFF);
        Pen pen = PenConverter.convertPen(penData);
        // The third codec argument is fixed to false, so points are not decoded as relative
        // values.
        FloatPoint points[] = ByteCodec.toPoints(line.getPointData(), line.isCompressed(), false);
        player.getTarget().drawLines(pen, points);
    }
}
