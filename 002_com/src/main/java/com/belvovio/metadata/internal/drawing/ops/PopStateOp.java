/*
 * Restores graphics state during playback by reading the graphics target's saved state and
 * applying it back to that same target.
 */
package com.belvovio.metadata.internal.drawing.ops;

import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.GraphicsPlayer;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.handlers.OpcodeHandler;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;

public class PopStateOp implements OpcodeHandler {
    @Override
    public void execute(MetafileRecord op, GraphicsPlayer player, MetafileBase metafile) throws MetafileException {
        // getSavedState is evaluated first and its result is handed to restoreState on the same
        // graphics object; the record is never read.
        player.getGraphics().restoreState(player.getGraphics().getSavedState());
    }
}
