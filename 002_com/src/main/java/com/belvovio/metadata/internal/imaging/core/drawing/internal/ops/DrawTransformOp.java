/*
 * Turns a transform record into a call on the player state, passing its top and left values and an
 * offset taken from the undo flag.
 */
package com.belvovio.metadata.internal.imaging.core.drawing.internal.ops;

import com.belvovio.metadata.internal.imaging.core.drawing.internal.context.PlaybackContext;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.errors.PlaybackException;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.playback.OperationHandler;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.player.Player;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.records.DrawTransformRecord;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.records.Operation;

public class DrawTransformOp implements OperationHandler
{

    @Override
    public void execute( Operation operation, Player player, PlaybackContext context)
            throws PlaybackException
    {
        DrawTransformRecord operation_ty = ( DrawTransformRecord )operation;

        boolean undo = operation_ty.isUndo();

        int top = operation_ty.getTop();
        int left = operation_ty.getLeft();

        // The undo flag becomes 1 when set and 0 when clear, so applyTransform receives an int
        // rather than the boolean.
        int offset = undo ? 1 : 0;

        // All three arguments are int, so swapping top and left would compile but change the
        // result.
        player.getState().applyTransform( top, left, offset );
    }
}
