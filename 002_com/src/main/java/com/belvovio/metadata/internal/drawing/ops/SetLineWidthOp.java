/*
 * Stores the record's width on the player itself; the graphics target is not touched and nothing
 * is drawn.
 */
package com.belvovio.metadata.internal.drawing.ops;

import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.GraphicsPlayer;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.records.SetLineWidthRecord;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.handlers.OpcodeHandler;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;

public class SetLineWidthOp implements OpcodeHandler {
    @Override
    public void execute(MetafileRecord op, GraphicsPlayer player, MetafileBase metafile) throws MetafileException {
        SetLineWidthRecord w = (SetLineWidthRecord) op;
        // The width is forwarded as read, with no check here for zero or negative values.
        player.setLineWidth(w.getWidth());
    }
}
