/*
 * Copies the record's spacing value onto the player itself rather than onto its graphics target;
 * this handler draws nothing.
 */
package com.belvovio.metadata.internal.drawing.ops;

import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.GraphicsPlayer;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.records.SetCharSpacingRecord;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.handlers.OpcodeHandler;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;

public class SetCharSpacingOp implements OpcodeHandler {
    @Override
    public void execute(MetafileRecord op, GraphicsPlayer player, MetafileBase metafile) throws MetafileException {
        SetCharSpacingRecord t = (SetCharSpacingRecord) op;
        // The spacing is forwarded as read, with no range check here, so zero or negative values
        // reach the player unchanged.
        player.setCharSpacing(t.getSpacing());
    }
}
