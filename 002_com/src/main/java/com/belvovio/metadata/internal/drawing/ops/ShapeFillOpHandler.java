/*
 * Replays a record that draws a path with a pen. It looks up a pen by the record's pen id and a
 * font object by the low byte of the record's object id. It then converts the pen, turns the font
 * data into a graphics path through the font converter, and has the target draw that path with the
 * pen.
 */
package com.belvovio.metadata.internal.drawing.ops;

import com.belvovio.metadata.internal.awt.colors.Pen;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.errors.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.GraphicsPlayer;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.objects.FontData;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.objects.PenRecord;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.records.Operation;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.records.ShapeFillOp;
import com.belvovio.metadata.internal.graphics.formats.emf.internal.dispatch.OpcodeHandler;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters.FontConverter;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters.PenConverter;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.GraphicsPath;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;

/// <summary>
/// Defines the algorithms to render the referenced path object with the referenced pen
/// </summary>
public class ShapeFillOpHandler implements OpcodeHandler {
    public ShapeFillOpHandler() {
    }

	@Override
    public void handle(Operation operation, GraphicsPlayer player, MetafileBase image) throws MetafileException {
        ShapeFillOp fillOp = (ShapeFillOp) operation;
        // The pen id goes through Long to int, which keeps its low 32 bits. Unlike the object id
        // on the next line, it is not masked to a byte.
        PenRecord penData = (PenRecord) player.getObject(new Long(fillOp.getPenId()).intValue());
        // The cast requires the slot chosen by the low byte to hold font data.
        FontData fontData = (FontData) player.getObject((int)(fillOp.getObjectId() & 0xFF));

        Pen pen = PenConverter.convertPen(penData);
        GraphicsPath path = FontConverter.convertFontFile(fontData);

        player.getTarget().drawPath(pen, path);
    }
}
