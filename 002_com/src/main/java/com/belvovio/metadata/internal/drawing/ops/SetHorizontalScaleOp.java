/*
 * Applies a horizontal scale to the player's graphics target, forwarding the record's scale value
 * and its append-order flag.
 */
package com.belvovio.metadata.internal.drawing.ops;

import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.GraphicsPlayer;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.records.SetHorizontalScaleRecord;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.handlers.OpcodeHandler;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;

public class SetHorizontalScaleOp implements OpcodeHandler {
    @Override
    public void execute(MetafileRecord op, GraphicsPlayer player, MetafileBase metafile) throws MetafileException {
        SetHorizontalScaleRecord t = (SetHorizontalScaleRecord) op;
        // The append-order flag becomes 1 when set and 0 when clear, the same mapping the glyph
        // and render-mode handlers use.
        player.getGraphics().setHorizontalScale(t.getScale(), t.isAppendOrder() ? 1 : 0);
    }
}
