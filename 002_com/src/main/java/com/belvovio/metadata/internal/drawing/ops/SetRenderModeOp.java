/*
 * Converts the record's settings into font settings and applies them to the graphics target
 * together with the append-order flag.
 */
package com.belvovio.metadata.internal.drawing.ops;

import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.GraphicsPlayer;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.records.SetRenderModeRecord;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.handlers.OpcodeHandler;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters.PrimitiveConverter;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;

public class SetRenderModeOp implements OpcodeHandler {
    @Override
    public void execute(MetafileRecord op, GraphicsPlayer player, MetafileBase metafile) throws MetafileException {
        SetRenderModeRecord t = (SetRenderModeRecord) op;
        // PrimitiveConverter.toFontSettings runs first. Its result and the flag mapped to 1 or 0
        // then go to applyFontSettings, so a cleared append-order flag passes 0.
        player.getGraphics().applyFontSettings(PrimitiveConverter.toFontSettings(t.getSettings()), t.isAppendOrder() ? 1 : 0);
    }
}
