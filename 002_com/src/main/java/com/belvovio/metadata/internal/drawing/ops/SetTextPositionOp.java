/*
 * Shifts the graphics target's origin by the record's X and Y values.
 */
package com.belvovio.metadata.internal.drawing.ops;

import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.GraphicsPlayer;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.records.SetTextPositionRecord;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.handlers.OpcodeHandler;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;

public class SetTextPositionOp implements OpcodeHandler {
    @Override
    public void execute(MetafileRecord op, GraphicsPlayer player, MetafileBase metafile) throws MetafileException {
        SetTextPositionRecord p = (SetTextPositionRecord) op;
        // The offsets are added through translate on the object that getOrigin returns rather than
        // replacing it, so X 10 and Y -5 move that origin by (10, -5).
        player.getGraphics().getOrigin().translate(p.getX(), p.getY());
    }
}
