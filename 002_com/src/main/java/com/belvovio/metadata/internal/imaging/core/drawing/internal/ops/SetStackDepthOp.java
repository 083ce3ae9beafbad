/*
 * Sets the player state's stack depth from a record's image index, shifted down by one.
 */
package com.belvovio.metadata.internal.imaging.core.drawing.internal.ops;

import com.belvovio.metadata.internal.imaging.core.drawing.internal.context.PlaybackContext;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.errors.PlaybackException;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.playback.OperationHandler;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.player.Player;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.records.Operation;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.records.SetStackDepthRecord;

public class SetStackDepthOp implements OperationHandler
{
    @Override
    public void execute( Operation operation, Player player, PlaybackContext context)
            throws PlaybackException
    {
        SetStackDepthRecord operation_ty = ( SetStackDepthRecord )operation;

        // After masking, the index runs 0 to 255, so the depth runs -1 to 254: an index of 0 gives
        // -1, and a byte of -1 gives 255 and then 254.
        int imageIndex = operation_ty.getImageIndex() & 0xFF;
        int depth = imageIndex - 1;

        player.getState().setStackDepth( depth );
    }
}
