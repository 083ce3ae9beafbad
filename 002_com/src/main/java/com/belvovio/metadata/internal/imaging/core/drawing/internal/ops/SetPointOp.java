/*
 * Builds an IntPoint from a point record's X and Y and sets it as the current point of the player
 * state.
 */
package com.belvovio.metadata.internal.imaging.core.drawing.internal.ops;

import com.belvovio.metadata.internal.imaging.core.drawing.internal.context.PlaybackContext;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.errors.PlaybackException;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.playback.OperationHandler;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.player.Player;
import com.belvovio.metadata.internal.awt.colors.IntPoint;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.records.Operation;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.records.SetPointRecord;

public class SetPointOp implements OperationHandler
{
    @Override
    public void execute( Operation operation, Player player, PlaybackContext context)
            throws PlaybackException
    {
        SetPointRecord operation_ty = ( SetPointRecord )operation;

        // X and Y go in as returned, without the 0xFF mask used on other fields, so negative
        // coordinates keep their sign; a new IntPoint is built on each call.
        player.getState().setPoint(new IntPoint( (operation_ty.getX()), (operation_ty.getY())));
    }
}
