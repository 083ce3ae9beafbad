/*
 * Sets a rectangle on the player state. The record's rectangle is converted to a RectangleD and
 * passed with an effect value read from the same record.
 */
package com.belvovio.metadata.internal.imaging.core.drawing.internal.ops;

import com.belvovio.metadata.internal.imaging.core.drawing.internal.context.PlaybackContext;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.errors.PlaybackException;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.geometry.RectangleConverter;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.playback.OperationHandler;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.player.Player;
import com.belvovio.metadata.internal.awt.colors.RectangleD;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.records.Operation;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.records.SetRectangleRecord;

public class SetRectangleOp implements OperationHandler
{
    @Override
    public void execute( Operation operation, Player player, PlaybackContext context)
            throws PlaybackException
    {
        SetRectangleRecord operation_ty = ( SetRectangleRecord )operation;

        // The conversion happens first, so if it throws, setRectangle is not called and the state
        // keeps its previous rectangle.
        final RectangleD rectangle =
                RectangleConverter.toRectangle( operation_ty.getRectangle() );

        // The mask keeps the low eight bits, giving 0 to 255; a byte of -3 becomes 253.
        int effect =
                operation_ty.getRectangleEffect() & 0xFF;

        player.getState().setRectangle( rectangle, effect );
    }
}
