/*
 * Sets the player state's mode from a mode record, as an unsigned byte value.
 */
package com.belvovio.metadata.internal.imaging.core.drawing.internal.ops;

import com.belvovio.metadata.internal.imaging.core.drawing.internal.context.PlaybackContext;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.errors.PlaybackException;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.playback.OperationHandler;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.player.Player;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.records.Operation;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.records.SetModeRecord;

public class SetModeOp implements OperationHandler
{
    @Override
    public void execute( Operation operation, Player player, PlaybackContext context)
            throws PlaybackException
    {
        SetModeRecord operation_ty = ( SetModeRecord )operation;

        // The 0xFF mask limits the mode to 0 to 255, so a byte of -128 reaches setMode as 128.
        player.getState().setMode(operation_ty.getMode() & 0xFF);
    }
}
