/*
 * Replays a record holding several rectangles. The pen named by the low byte of the record's
 * object id is looked up and converted, and the packed rectangle data is decoded into an array.
 * The target then draws all of the rectangles in one call with the same pen.
 */
package com.belvovio.metadata.internal.drawing.ops;

import com.belvovio.metadata.internal.awt.colors.Pen;
import com.belvovio.metadata.internal.awt.colors.RectangleD;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.errors.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.GraphicsPlayer;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.objects.PenRecord;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.records.Operation;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.records.PolygonOp;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.codecs.TextEncoding;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.dispatch.OpcodeHandler;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters.PenConverter;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;

/// <summary>
/// Defines the algorithms to render the record's rectangles with the referenced pen
/// </summary>
public class PolygonOpHandler implements OpcodeHandler {
    public PolygonOpHandler() {
    }

    @Override
    public void handle(Operation operation, GraphicsPlayer player, MetafileBase image) throws MetafileException {
        PolygonOp poly = (PolygonOp) operation;

        // Masking keeps the lookup within slots 0 to 255, and the cast requires a pen record
        // there.
        PenRecord penData = (PenRecord) player.getObject((int)(poly.getObjectId() & 0xFF));
        Pen pen = PenConverter.convertPen(penData);
        // All rectangles share the one pen, so a single record cannot vary the stroke between
        // them. Decoding produces the array that the batch draw takes.
        RectangleD[] rects = TextEncoding.toRectangles(poly.getRectangleData());
        player.getTarget().drawRectangles(pen, rects);
    }
}
