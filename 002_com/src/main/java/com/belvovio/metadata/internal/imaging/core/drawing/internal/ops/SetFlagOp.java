/*
 * Forwards the flag stored in a flag record to the player state's setFlag, unchanged.
 */
package com.belvovio.metadata.internal.imaging.core.drawing.internal.ops;

import com.belvovio.metadata.internal.imaging.core.drawing.internal.context.PlaybackContext;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.errors.PlaybackException;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.playback.OperationHandler;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.player.Player;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.records.Operation;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.records.SetFlagRecord;

public class SetFlagOp implements OperationHandler
{

    @Override
    public void execute( Operation operation, Player player, PlaybackContext context)
            throws PlaybackException
    {
        SetFlagRecord operation_ty = ( SetFlagRecord )operation;

        // The flag is not masked or checked here, so the state receives exactly what the record
        // returns, including its sign.
        player.getState().setFlag(operation_ty.getFlag());
    }
}
