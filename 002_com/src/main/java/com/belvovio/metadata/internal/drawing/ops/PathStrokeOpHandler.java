/*
 * Replays an arc record. The pen object chosen by the low byte of the record's object id is
 * converted to a pen, and the record's rectangle is decoded as the bounds of the figure. The
 * target then draws the part of that figure that begins at the record's start angle and spans its
 * sweep angle.
 */
package com.belvovio.metadata.internal.drawing.ops;

import com.belvovio.metadata.internal.awt.colors.Pen;
import com.belvovio.metadata.internal.awt.colors.RectangleD;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.errors.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.GraphicsPlayer;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.objects.PenRecord;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.records.Operation;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.records.PathStrokeOp;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.codecs.TextEncoding;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.dispatch.OpcodeHandler;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters.PenConverter;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;

/// <summary>
/// Defines the algorithms to render a figure bounded by the record's rectangle with the referenced pen
/// </summary>
public class PathStrokeOpHandler implements OpcodeHandler {
    public PathStrokeOpHandler() {
    }

    @Override
    public void handle(Operation operation, GraphicsPlayer player, MetafileBase image) throws MetafileException {
        PathStrokeOp stroke = (PathStrokeOp) operation;

        // Only the low byte of the id selects the slot, and that slot must hold a pen record.
        PenRecord penData = (PenRecord) player.getObject((int)(stroke.getObjectId() & 0xFF));
        Pen pen = PenConverter.convertPen(penData);
        RectangleD rcD = TextEncoding.toRectangle(stroke.getRectangle());
        // Both angles are passed through unconverted, so they must already be in the unit the
        // target's arc drawing expects.
        player.getTarget().drawArc(pen, rcD, stroke.getStartAngle(), stroke.getSweepAngle());
    }
}
