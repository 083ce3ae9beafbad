/*
 * Applies a font-settings record by converting its settings to a graphics state with
 * PrimitiveConverter and handing the result to the player's applyGraphicsState.
 */
package com.belvovio.metadata.internal.imaging.core.drawing.internal.ops;

import com.belvovio.metadata.internal.imaging.core.drawing.internal.context.PlaybackContext;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters.PrimitiveConverter;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.errors.PlaybackException;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.playback.OperationHandler;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.player.Player;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.records.Operation;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.records.SetFontSettingsRecord;

public class SetFontSettingsOp implements OperationHandler
{
    @Override
    public void execute( Operation operation, Player player, PlaybackContext context)
            throws PlaybackException
    {
        SetFontSettingsRecord operation_ty = ( SetFontSettingsRecord )operation;

        // Unlike most handlers here, the call goes to the player directly and not through
        // getState(), so the player decides what applyGraphicsState does to the state.
        player.applyGraphicsState( PrimitiveConverter.toGraphicsState(
                operation_ty.getFontSettings() ) );
    }
}
