/*
 * Copies a record's unit and thickness into the player state through two separate setter calls.
 */
package com.belvovio.metadata.internal.imaging.core.drawing.internal.ops;

import com.belvovio.metadata.internal.imaging.core.drawing.internal.context.PlaybackContext;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.errors.PlaybackException;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.playback.OperationHandler;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.player.Player;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.records.Operation;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.records.SetStrokeParamsRecord;

public class SetStrokeParamsOp implements OperationHandler
{
    @Override
    public void execute( Operation operation, Player player, PlaybackContext context)
            throws PlaybackException
    {
        SetStrokeParamsRecord operation_ty = ( SetStrokeParamsRecord )operation;

        // The unit is an int and is not masked, unlike the byte fields in other handlers; the
        // thickness stays a float.
        int unit = operation_ty.getUnit();
        float thickness = operation_ty.getThickness();

        // The two setters are separate calls, so if setThickness throws, the new unit has already
        // been stored.
        player.getState().setUnit(unit);
        player.getState().setThickness(thickness);
    }
}
