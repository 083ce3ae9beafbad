/*
 * Copies the character spacing from its record into the player state with no conversion.
 */
package com.belvovio.metadata.internal.imaging.core.drawing.internal.ops;

import com.belvovio.metadata.internal.imaging.core.drawing.internal.context.PlaybackContext;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.errors.PlaybackException;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.playback.OperationHandler;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.player.Player;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.records.Operation;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.records.SetCharSpacingRecord;

public class SetCharSpacingOp implements OperationHandler
{
    @Override
    public void execute( Operation operation, Player player, PlaybackContext context)
            throws PlaybackException
    {
        // The cast throws ClassCastException if another record type reaches this handler, so each
        // record must be paired with its own handler.
        SetCharSpacingRecord operation_ty = ( SetCharSpacingRecord )operation;

        // The spacing keeps its sign, so negative spacing reaches the state; a byte of
        // -3 arrives as -3.
        player.getState().setCharSpacing( operation_ty.getCharSpacing() );
    }
}
