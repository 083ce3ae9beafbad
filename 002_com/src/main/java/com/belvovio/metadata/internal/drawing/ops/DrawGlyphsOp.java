/*
 * Replays a glyph-drawing record by passing its X and Y values and its append-order flag straight
 * to the player's graphics target.
 */
package com.belvovio.metadata.internal.drawing.ops;

import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.GraphicsPlayer;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.records.DrawGlyphsRecord;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.handlers.OpcodeHandler;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;

public class DrawGlyphsOp implements OpcodeHandler {
    @Override
    public void execute(MetafileRecord op, GraphicsPlayer player, MetafileBase metafile) throws MetafileException {
        DrawGlyphsRecord t = (DrawGlyphsRecord) op;
        // drawGlyphs takes the order as a number, so the boolean flag is turned into 1 when set
        // and 0 when clear; a cleared flag passes 0.
        player.getGraphics().drawGlyphs(t.getX(), t.getY(), t.isAppendOrder() ? 1 : 0);
    }
}
