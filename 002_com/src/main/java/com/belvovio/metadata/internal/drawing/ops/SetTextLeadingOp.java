/*
 * Copies the record's leading value onto the player, leaving the graphics target unchanged; no
 * drawing happens here.
 */
package com.belvovio.metadata.internal.drawing.ops;

import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.GraphicsPlayer;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.records.SetTextLeadingRecord;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.handlers.OpcodeHandler;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;

public class SetTextLeadingOp implements OpcodeHandler {
    @Override
    public void execute(MetafileRecord op, GraphicsPlayer player, MetafileBase metafile) throws MetafileException {
        SetTextLeadingRecord t = (SetTextLeadingRecord) op;
        // The leading is stored as given, with no range check in this handler, so zero or negative
        // values reach the player as they are.
        player.setTextLeading(t.getLeading());
    }
}
