/*
 * Sets the line cap on the graphics target from a record that carries an enabled flag and a mode
 * number.
 */
package com.belvovio.metadata.internal.drawing.ops;

import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.GraphicsPlayer;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.records.SetLineCapRecord;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.handlers.OpcodeHandler;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;

public class SetLineCapOp implements OpcodeHandler {
    @Override
    public void execute(MetafileRecord op, GraphicsPlayer player, MetafileBase metafile) throws MetafileException {
        SetLineCapRecord q = (SetLineCapRecord) op;
        // Three cases are checked in order. An enabled record always yields cap 4, and a disabled
        // record with mode 5 also yields 4. Any other mode is passed through unchanged, so mode 2
        // gives setLineCap(2).
        if (q.isEnabled())
            player.getGraphics().setLineCap(4);
        else if (q.getMode() == 5)
            player.getGraphics().setLineCap(4);
        else
            player.getGraphics().setLineCap(q.getMode());
    }
}
