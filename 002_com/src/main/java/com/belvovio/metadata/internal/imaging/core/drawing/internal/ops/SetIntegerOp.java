/*
 * Stores the integer value of its record in the player state.
 */
package com.belvovio.metadata.internal.imaging.core.drawing.internal.ops;

import com.belvovio.metadata.internal.imaging.core.drawing.internal.context.PlaybackContext;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.errors.PlaybackException;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.playback.OperationHandler;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.player.Player;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.records.Operation;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.records.SetIntegerRecord;

public class SetIntegerOp implements OperationHandler
{
    @Override
    public void execute( Operation operation, Player player, PlaybackContext context)
            throws PlaybackException
    {
        SetIntegerRecord operation_ty = ( SetIntegerRecord )operation;

        // Masking keeps only the low eight bits, so the state receives 0 to 255; 0x1FF and a byte
        // of -1 both arrive as 255.
        player.getState().setIntegerValue(operation_ty.getIntegerValue() & 0xFF);
    }
}
