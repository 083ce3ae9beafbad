/*
 * Stores an object in the player's object table, keyed by the low byte of the record's flags, with
 * the record's object data as its value.
 */
package com.belvovio.metadata.internal.drawing.ops;

import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.GraphicsPlayer;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.records.SetWordSpacingRecord;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.handlers.OpcodeHandler;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;

public class SetWordSpacingOp implements OpcodeHandler {
    @Override
    public void execute(MetafileRecord op, GraphicsPlayer player, MetafileBase metafile) throws MetafileException {
        SetWordSpacingRecord generated = (SetWordSpacingRecord) op;
        // Masking with 0xFF limits keys to 0 through 255, so flags 0x1A07 store under key 7. Other
        // handlers read entries back through getObject using the same mask.
        player.setObject(generated.getFlags() & 0xFF, generated.getObjectData());
    }
}
