/*
 * Sets the current color of the player state from a color record, converting the stored value with
 * PrimitiveConverter.toColor before passing it on.
 */
package com.belvovio.metadata.internal.imaging.core.drawing.internal.ops;

import com.belvovio.metadata.internal.imaging.core.drawing.internal.context.PlaybackContext;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters.PrimitiveConverter;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.errors.PlaybackException;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.playback.OperationHandler;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.player.Player;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.records.Operation;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.records.SetColorRecord;

public class SetColorOp implements OperationHandler
{
    @Override
    public void execute( Operation operation, Player player, PlaybackContext context)
            throws PlaybackException
    {
        SetColorRecord operation_ty = ( SetColorRecord )operation;

        // The conversion runs before setColor is called, so if the converter throws, the state's
        // color stays unchanged.
        player.getState().setColor(
                PrimitiveConverter.toColor(
                        operation_ty.getColor() )
        );
    }
}
