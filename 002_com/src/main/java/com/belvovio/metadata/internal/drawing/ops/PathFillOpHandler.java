/*
 * Replays a rectangle record by drawing it with a pen. The pen object named by the low byte of the
 * record's object id is looked up and converted, and the record's rectangle is decoded. The target
 * then draws the rectangle with that pen, so only a pen and no brush is involved.
 */
package com.belvovio.metadata.internal.drawing.ops;

import com.belvovio.metadata.internal.awt.colors.Pen;
import com.belvovio.metadata.internal.awt.colors.RectangleD;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.errors.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.GraphicsPlayer;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.objects.PenRecord;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.records.Operation;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.records.RectangleOp;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.codecs.TextEncoding;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.dispatch.OpcodeHandler;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters.PenConverter;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;

/// <summary>
/// Defines the algorithms to render the record's rectangle with the referenced pen
/// </summary>
public class PathFillOpHandler implements OpcodeHandler {
    public PathFillOpHandler() {
    }

    @Override
    public void handle(Operation operation, GraphicsPlayer player, MetafileBase image) throws MetafileException {
        RectangleOp rect = (RectangleOp) operation;

        // The cast requires the slot chosen by the id's low byte, in the range 0 to 255, to hold a
        // pen record.
        PenRecord penData = (PenRecord) player.getObject((int)(rect.getObjectId() & 0xFF));
        Pen pen = PenConverter.convertPen(penData);
        // The record's rectangle is decoded first so the target receives it in its own rectangle
        // type.
        RectangleD rcD = TextEncoding.toRectangle(rect.getRectangle());
        player.getTarget().drawRectangle(pen, rcD);
    }
}
