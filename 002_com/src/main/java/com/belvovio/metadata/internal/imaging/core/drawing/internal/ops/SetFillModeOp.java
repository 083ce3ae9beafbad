/*
 * Passes a fill-mode record's mode to the player state as an int.
 */
package com.belvovio.metadata.internal.imaging.core.drawing.internal.ops;

import com.belvovio.metadata.internal.imaging.core.drawing.internal.context.PlaybackContext;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.errors.PlaybackException;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.playback.OperationHandler;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.player.Player;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.records.Operation;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.records.SetFillModeRecord;

public class SetFillModeOp implements OperationHandler
{
    @Override
    public void execute( Operation operation, Player player, PlaybackContext context)
            throws PlaybackException
    {
        SetFillModeRecord operation_ty = ( SetFillModeRecord )operation;

        // Masking with 0xFF keeps the low eight bits, so setFillMode receives 0 to 255; a byte of
        // -2 arrives as 254, not -2.
        player.getState().setFillMode(
                operation_ty.getFillMode() & 0xFF );
    }
}
