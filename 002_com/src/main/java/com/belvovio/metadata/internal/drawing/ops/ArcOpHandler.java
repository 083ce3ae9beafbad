/*
 * Replays one curve record by looking up the pen object the record names in the player's object
 * table and converting it to a drawing pen. It then decodes the packed point data into floating
 * points and passes pen, points and the record's tension to the target's curve drawing.
 */
package com.belvovio.metadata.internal.drawing.ops;

import com.belvovio.metadata.internal.awt.colors.FloatPoint;
import com.belvovio.metadata.internal.awt.colors.Pen;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.errors.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.GraphicsPlayer;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.objects.PenRecord;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.records.ArcOp;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.records.Operation;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.codecs.ByteCodec;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.dispatch.OpcodeHandler;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters.PenConverter;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;

/// <summary>
/// Defines the algorithms to render a curve through the record's points with the referenced pen
/// </summary>
public class ArcOpHandler implements OpcodeHandler {
    public ArcOpHandler() {
    }

    @Override
    public void handle(Operation operation, GraphicsPlayer player, MetafileBase image) throws MetafileException {
        ArcOp arc = (ArcOp) operation;
        // Only the low byte of the object id selects the table slot, so ids 0x0203 and 0x03 both
        // read slot 3. The cast requires that slot to hold a pen record.
        PenRecord penData = (PenRecord) player.getObject((int)(arc.getObjectId() & 0xFF));
        Pen pen = PenConverter.convertPen(penData);
        // The third codec argument is the one PolylineOpHandler fills from the record's relative
        // flag; here it is fixed to true, while compression follows the record.
        FloatPoint points[] =  ByteCodec.toPoints(arc.getPointData(), arc.isCompressed(), true);
        player.getTarget().drawCurve(pen, points, arc.getTension(), 0);
    }
}
